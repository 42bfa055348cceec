package com.zm.base.op;

import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zm.util.decode.DecodeUtil;

import modules.base.sys.obj.Sys_user;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;

import web.sys.TestApp;

/** Single sign-on between platforms (/private/sysbase): a user logged in on one platform signs on at another. */
public class SysBaseActionTest {

	MockHttpSession s;
	JSONObject msg;

	/** admin logs in on this platform and asks for the sign-on message of platform 0001. */
	@BeforeEach
	void login() throws Exception {
		s = TestApp.loginSession("admin", "Admin@123456");
		// Each test starts from admin's sign-on message for 0001. The refusals reuse its cid and
		// postmsg.
		msg = JSON.parseObject(zm(s, "doAction", "getAutoLoginMsg", "sysCode", "0001"));
	}

	static String zm(MockHttpSession session, String... params) throws Exception {
		return TestApp.zm(TestApp.pageRequest(session, "/private/sysbase.zm", params)).getContentAsString();
	}

	/** autoLogin from a browser that has no session on the other platform. */
	static MockHttpSession fresh() {
		// Shares the servlet context but holds no login, like a browser new to that platform.
		return new MockHttpSession(TestApp.context());
	}

	@Test
	public void signOnMessageOfOnePlatformLogsInAFreshSessionAtTheOther() throws Exception {
		assertTrue(msg.getBooleanValue("isok"), msg.toJSONString());
		// loginautourl points back at this instance, so platform 0001 is the local one.
		assertEquals("http://127.0.0.1:8080/private/sysbase.zm", msg.getString("loginautourl"));
		MockHttpSession b = fresh();
		String page = zm(b, "doAction", "autoLogin", "sysCode", "0001", "cid", msg.getString("cid"), "msg", msg.getString("postmsg"));
		assertTrue(page.contains("window.location.href = \"http://127.0.0.1:8080/private/login.zm?doAction=welcome\""), page);
		// The sign-on stores the user in the fresh session's userSession attribute.
		assertEquals("admin", ((Sys_user) b.getAttribute("userSession")).getLoginname());
		// signed on there, the user can sign on again at a third platform
		assertFalse(JSON.parseObject(zm(b, "doAction", "getAutoLoginMsg", "sysCode", "0001")).getString("postmsg").isEmpty());
	}

	@Test
	public void refusals() throws Exception {
		assertEquals("系统编码不存在，请检查~", JSON.parseObject(zm(s, "doAction", "getAutoLoginMsg")).getString("errmsg"));
		assertEquals("系统不存在，请检查~", JSON.parseObject(zm(s, "doAction", "getAutoLoginMsg", "sysCode", "j14none")).getString("errmsg"));
		// Without a login there is no message to hand over, so the reply has no postmsg.
		assertFalse(zm(fresh(), "doAction", "getAutoLoginMsg", "sysCode", "0001").contains("postmsg"));
		MockHttpSession b = fresh();
		// A cid made from another value fails the client IP check even with a valid postmsg.
		assertTrue(zm(b, "doAction", "autoLogin", "sysCode", "0001", "cid", DecodeUtil.Encrypt("10001"), "msg", msg.getString("postmsg"))
				.contains("自动登录失败：客户端IP校验失败，请重新登录！"));
		JSONObject wrong = new JSONObject().fluentPut("uname", "admin").fluentPut("psw", DecodeUtil.Encrypt("wrong-j14"));
		// The message is keyed as a real one is, with 127001. A psw that doesn't match reports the
		// user as not found.
		assertTrue(zm(b, "doAction", "autoLogin", "sysCode", "0001", "cid", msg.getString("cid"), "msg",
				DecodeUtil.EncryptBase64(wrong.toJSONString(), "127001", true)).contains("自动登录失败：未获取到当前登录用户信息请检查用户信息是否已同步！"));
		assertTrue(zm(b, "doAction", "autoLogin", "sysCode", "0001", "cid", msg.getString("cid"), "msg",
				DecodeUtil.EncryptBase64("{\"uname\":\"admin\"}", "127001", true)).contains("自动登录失败：参数异常请检查,异常信息：缺少psw"));
		assertTrue(zm(b, "doAction", "autoLogin", "sysCode", "0001", "cid", msg.getString("cid"), "msg", "j14 not a message")
				.contains("自动登录失败：参数msg异常请检查"));
		// None of the failed attempts above logged the session in.
		assertNull(b.getAttribute("userSession"));
		// An unknown sysCode at autoLogin gives this text, exactly as the program words it.
		assertTrue(zm(b, "doAction", "autoLogin", "sysCode", "j14none", "cid", msg.getString("cid"), "msg", msg.getString("postmsg"))
				.contains("自动登录失败：为获取到对应的系统平台信息。"));
	}
}
