package com.zm.base.op;

import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zm.util.decode.DecodeUtil;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;

import web.sys.TestApp;

/** J28: single sign-on between platforms (/private/sysbase) for a logged-in user. */
public class SysBaseActionTest {

	static final String IPCODE = "127001"; // the client IP 127.0.0.1 without its dots
	MockHttpSession s;

	@BeforeEach
	void login() throws Exception {
		s = TestApp.loginSession("admin", "Admin@123456");
	}

	String zm(String... params) throws Exception {
		return TestApp.zm(TestApp.pageRequest(s, "/private/sysbase.zm", params)).getContentAsString();
	}

	/** The sign-on message the other platform posts: {uname, psw} encrypted with the client's IP code. */
	static String msg(String uname, String psw) throws Exception {
		JSONObject m = new JSONObject();
		m.put("uname", uname);
		if (psw != null) {
			m.put("psw", DecodeUtil.Encrypt(psw));
		}
		return DecodeUtil.EncryptBase64(m.toJSONString(), IPCODE, true);
	}

	@Test
	public void signOnMessageOfOnePlatformLogsInAtTheOther() throws Exception {
		JSONObject msg = JSON.parseObject(zm("doAction", "getAutoLoginMsg", "sysCode", "0001"));
		assertTrue(msg.getBooleanValue("isok"), msg.toJSONString());
		assertEquals("http://127.0.0.1:8080/private/sysbase.zm", msg.getString("loginautourl"));
		String page = zm("doAction", "autoLogin", "sysCode", "0001", "cid", msg.getString("cid"), "msg", msg("admin", "Admin@123456"));
		assertTrue(page.contains("window.location.href = \"http://127.0.0.1:8080/private/login.zm?doAction=welcome\""), page);
	}

	@Test
	public void refusals() throws Exception {
		assertEquals("系统编码不存在，请检查~", JSON.parseObject(zm("doAction", "getAutoLoginMsg")).getString("errmsg"));
		assertEquals("系统不存在，请检查~", JSON.parseObject(zm("doAction", "getAutoLoginMsg", "sysCode", "j14none")).getString("errmsg"));
		String cid = DecodeUtil.Encrypt(IPCODE);
		assertTrue(zm("doAction", "autoLogin", "sysCode", "0001", "cid", DecodeUtil.Encrypt("10001"), "msg", msg("admin", "Admin@123456"))
				.contains("自动登录失败：客户端IP校验失败，请重新登录！"));
		assertTrue(zm("doAction", "autoLogin", "sysCode", "0001", "cid", cid, "msg", msg("admin", "wrong-j14"))
				.contains("自动登录失败：未获取到当前登录用户信息请检查用户信息是否已同步！"));
		assertTrue(zm("doAction", "autoLogin", "sysCode", "0001", "cid", cid, "msg", msg("admin", null))
				.contains("自动登录失败：参数异常请检查,异常信息：缺少psw"));
		assertTrue(zm("doAction", "autoLogin", "sysCode", "j14none", "cid", cid, "msg", msg("admin", "Admin@123456"))
				.contains("自动登录失败：为获取到对应的系统平台信息。"));
	}
}
