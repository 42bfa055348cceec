package modules.base.sys.api.sys.action;

import static modules.base.sys.api.sys.action.userActionTest.q;
import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import web.sys.TestApp;

/**
 * Security through /api/sys/safety, by the seeded administrator. The IP lists only name addresses other than
 * 127.0.0.1, and the Sys_safeconfig rows are put back after each test.
 */
public class safetyActionTest {

	private static final String S = "/api/sys/safety.data";
	private String admin;
	private JSONObject saved;

	@BeforeEach
	public void login() throws Exception {
		admin = TestApp.login("admin", "Admin@123456");
		// The config as found is kept so restore can save it back through the same action.
		saved = TestApp.call(admin, S, "doAction", "call");
	}

	@AfterEach
	public void restore() throws Exception {
		// Runs even after a failed test, so a list saved by one test never carries into the next.
		TestApp.call(admin, S, "doAction", "save", "safeType", saved.getString("safeType"), "ip_refuse", saved.getString("ip_refuse"),
				"ip_safe", saved.getString("ip_safe"));
	}

	private JSONObject from(String ip, String... params) throws Exception {
		MockHttpServletRequest req = TestApp.request("/api/sys/base.data", params);
		// Address and host are both set to the same ip, so the request appears to come only from
		// it.
		req.setRemoteAddr(ip);
		req.setRemoteHost(ip);
		return TestApp.data(req);
	}

	private JSONObject loginFrom(String ip) throws Exception {
		return from(ip, "doAction", "dologin", "loginname", "user1",
				"password", com.zm.util.decode.DecodeUtil.EncryptBase64("User@123456", "user1", true));
	}

	@Test
	public void theBlacklistIsSavedAndRefusesItsAddressesOnEveryRequest() throws Exception {
		JSONObject back = TestApp.call(admin, S, "doAction", "save", "safeType", "0", "ip_refuse", "10.9.9.9\n10.8.*", "ip_safe", "127.0.0.1");
		assertEquals("修改成功!", back.getString("msg"), back.toJSONString());
		back = TestApp.call(admin, S, "doAction", "call");
		assertEquals("0", back.getString("safeType"));
		assertEquals("10.9.9.9\n10.8.*", back.getString("ip_refuse"));
		assertEquals("当前IP地址：10.9.9.9,被禁止访问", from("10.9.9.9", "doAction", "getUserInfo").getString("errmsg"));
		assertEquals("当前IP地址：10.8.1.2,被禁止访问", loginFrom("10.8.1.2").getString("errmsg"));
		assertTrue(loginFrom("10.7.1.2").getBooleanValue("isok"));
		// Calls from the test address still pass after the save.
		assertTrue(TestApp.call(admin, S, "doAction", "call").getBooleanValue("isok"));
	}

	@Test
	public void theWhitelistIsSavedAndOnlyItsAddressesLogIn() throws Exception {
		JSONObject back = TestApp.call(admin, S, "doAction", "save", "safeType", "1", "ip_refuse", "10.9.9.9", "ip_safe", "127.0.0.1\n10.6.6.6");
		assertEquals("修改成功!", back.getString("msg"));
		assertEquals("1", TestApp.call(admin, S, "doAction", "call").getString("safeType"));
		// Under safeType 1, an address missing from ip_safe cannot log in.
		back = loginFrom("10.5.5.5");
		assertFalse(back.getBooleanValue("isok"));
		assertEquals("恶意IP地址！", back.getString("errmsg"));
		assertTrue(loginFrom("10.6.6.6").getBooleanValue("isok"));
	}

	@Test
	public void onlineUsersAndTheLoginAndOperationLogsAreShownAndExported() throws Exception {
		JSONObject back = TestApp.call(admin, S, "doAction", "pageList");
		assertTrue(back.getJSONArray("list").toJSONString().contains("\"loginname\":\"admin\""), back.toJSONString());

		back = TestApp.call(admin, S, "doAction", "systemLogList", "logType", "0", "keyCode", "admin", "pageSize", "5");
		assertTrue(back.getIntValue("total") > 0, back.toJSONString());
		assertTrue(back.getJSONArray("list").getJSONObject(0).getString("info").contains("登录成功"));
		// Saving the config as found changes nothing, but it writes the operation log entry
		// searched for next.
		TestApp.call(admin, S, "doAction", "save", "safeType", saved.getString("safeType"), "ip_refuse", saved.getString("ip_refuse"),
				"ip_safe", saved.getString("ip_safe"));
		back = TestApp.call(admin, S, "doAction", "systemLogList", "logType", "1", "keyCode", "安全配置修改");
		assertTrue(back.getIntValue("total") > 0, back.toJSONString());

		back = TestApp.call(admin, S, "doAction", "exportData", "logType", "1", "keyCode", "安全配置修改");
		assertTrue(back.getString("H_Content-Disposition").endsWith("用户操作日志.xls"), back.getString("H_Content-Disposition"));
		assertFalse(back.getString("H_body").isEmpty());
		// A keyword that matches no entry gives an error rather than an empty file.
		back = TestApp.call(admin, S, "doAction", "exportData", "logType", "0", "keyCode", "j9-no-such-entry");
		assertFalse(back.getBooleanValue("isok"));
		assertEquals("没有可以导出的数据，请检查", back.getString("errmsg"));
	}
}
