package modules.base.sys.api;

import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.date.DateUtil;
import com.zm.util.decode.DecodeUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import modules.base.com.CacheDatas;
import modules.base.obj.Business_token_log;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import web.db.DBConnector;
import web.sys.ActionContext;
import web.sys.TestApp;
import web.sys.WebForm;

/** Log in / tokens, log out, own profile and password, routes, platforms, dictionaries. */
public class BaseActionTest {

	static final String BASE = "/api/sys/base.data";

	/** Runs one statement on the program's default pool; a query gives its first column of the first row. */
	public static String sql(String sql, Object... params) throws Exception {
		TestApp.start();
		Connection con = DBConnector.getConnection(new Exception());
		try (PreparedStatement ps = con.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			if (!ps.execute()) {
				return String.valueOf(ps.getUpdateCount());
			}
			try (ResultSet rs = ps.getResultSet()) {
				return rs.next() ? rs.getString(1) : null;
			}
		} finally {
			DBConnector.freecon(con);
		}
	}

	static void makeUser(String loginname, String password, int enabled) throws Exception {
		makeUser(loginname, password, enabled, "0003");
	}

	/** A test user of the given role under datagroup "" (the one looked up without a licence). */
	public static void makeUser(String loginname, String password, int enabled, String roleid) throws Exception {
		sql("DELETE FROM BASEDB.SYS_USER WHERE loginname = ?", loginname);
		sql("DELETE FROM BASEDB.SYS_USERROLE WHERE loginname = ?", loginname);
		sql("INSERT INTO BASEDB.SYS_USER (loginname, realname, password, enabled, datagroup) VALUES (?, ?, ?, ?, '')",
				loginname, loginname, DecodeUtil.Encrypt(password), enabled);
		sql("INSERT INTO BASEDB.SYS_USERROLE (loginname, roleid, datagroup) VALUES (?, ?, '')", loginname, roleid);
	}

	static JSONObject dologin(String loginname, String password) throws Exception {
		return TestApp.data(BASE, "doAction", "dologin", "loginname", loginname, "password",
				DecodeUtil.EncryptBase64(password, loginname, true));
	}

	@Test
	public void loginGivesATokenThatOpensTheNextRequest() throws Exception {
		JSONObject back = dologin("admin", "Admin@123456");
		assertTrue(back.getBooleanValue("isok"), back.toJSONString());
		assertFalse(back.getJSONArray("resourceList").isEmpty());
		assertFalse(back.getJSONArray("platList").isEmpty());
		String token = back.getString("H_token");
		JSONObject info = TestApp.call(token, BASE, "doAction", "getUserInfo");
		assertTrue(info.getBooleanValue("isok"), info.toJSONString());
		assertEquals("admin", info.getJSONObject("user").getString("loginname"));
		assertEquals(token, TestApp.call(token, BASE, "doAction", "getToken").getString("token"));
		assertTrue(TestApp.call(token, BASE, "doAction", "checkLoginState").getBooleanValue("isok"));
		assertTrue(TestApp.call(token, BASE, "doAction", "reloadResource").getBooleanValue("isok"));
		assertEquals("MOBIL", sql("SELECT reqClientType FROM business_token_log WHERE token = ?", token)); // no desktop User-Agent
	}

	@Test
	public void clientAppTokenReadFromJsonBindsItsAppNotAUser() throws Exception {
		TestApp.start();
		JSONObject json = JSONObject.parseObject("{\"tokenType\":1,\"appkey\":\"j8none\",\"creater\":\"admin\"}");
		assertEquals("未找到Token相关绑定客户端信息！", new Business_token_log(json).getBindmsg().getString("errmsg"));
	}

	@Test
	public void anyNonPublicCallWithLoginnameAndPasswordLogsInAndGivesAToken() throws Exception {
		JSONObject back = TestApp.data("/api/sys/user.data", "doAction", "getUserList", "page", "1", "limit", "5",
				"loginname", "admin", "password", DecodeUtil.EncryptBase64("Admin@123456", "admin", true));
		assertTrue(back.getBooleanValue("isok"), back.toJSONString());
		String token = back.getString("H_token");
		assertTrue(TestApp.call(token, BASE, "doAction", "getUserInfo").getBooleanValue("isok"));
	}

	@Test
	public void loginOutClosesTheToken() throws Exception {
		makeUser("t8out", "Out@123456", 0);
		String token = TestApp.login("t8out", "Out@123456");
		JSONObject out = TestApp.call(token, BASE, "doAction", "loginOut");
		assertTrue(out.getBooleanValue("isok"), out.toJSONString());
		assertEquals("-1", sql("SELECT state FROM business_token_log WHERE token = ?", token));
		assertNotNull(sql("SELECT id FROM sys_log WHERE operator = 't8out' AND info LIKE '用户[t8out]于%退出登录成功'"));
		assertEquals("用户账号/密码异常请检查！", TestApp.call(token, BASE, "doAction", "getUserInfo").getString("errmsg"));
	}

	@Nested
	class LoginRefusals {

		@Test
		public void wrongPasswordUnknownUserAndLockedUser() throws Exception {
			makeUser("t8lock", "Lock@123456", 1);
			assertEquals("账号密码错误，请检查！", dologin("admin", "nottheone").getString("errmsg"));
			assertEquals("账号不存在请检查！", dologin("t8nobody", "Whatever@1").getString("errmsg"));
			assertEquals("账号已被锁定请检查！", dologin("t8lock", "Lock@123456").getString("errmsg"));
		}

		@Test
		public void blacklistedIp() throws Exception {
			String ip = "10.88.0.8";
			String note = sql("SELECT note FROM Sys_safeconfig WHERE ext1 = 1");
			try {
				sql("UPDATE Sys_safeconfig SET note = ? WHERE ext1 = 1", ip);
				MockHttpServletRequest req = TestApp.request(BASE, "doAction", "dologin", "loginname", "admin",
						"password", DecodeUtil.EncryptBase64("Admin@123456", "admin", true));
				req.setRemoteAddr(ip);
				assertEquals("恶意IP地址！", TestApp.data(req).getString("errmsg"));
				reloadSafeConfig();
				req = TestApp.request(BASE, "doAction", "dologin");
				req.setRemoteAddr(ip);
				req.setRemoteHost(ip);
				assertEquals("当前IP地址：" + ip + ",被禁止访问", TestApp.data(req).getString("errmsg"));
			} finally {
				sql("UPDATE Sys_safeconfig SET note = ? WHERE ext1 = 1", note);
				reloadSafeConfig();
			}
		}

		@Test
		public void tokenFromAnotherIpIsRefused() throws Exception {
			MockHttpServletRequest req = TestApp.request(BASE, "doAction", "getUserInfo");
			req.addHeader("token", TestApp.login("admin", "Admin@123456"));
			req.setRemoteAddr("10.88.0.9");
			assertEquals("Token失效，请重新获取！", TestApp.data(req).getString("errmsg"));
		}

		@Test
		public void aNewTokenFromAnotherIpIsRefusedInASessionThatHoldsOne() throws Exception {
			MockHttpServletRequest req = TestApp.request(BASE);
			req.getSession().setAttribute("token", "j8held");
			Map<String, Object> context = new HashMap<String, Object>();
			context.put("request", req);
			ActionContext.setContext(new ActionContext(context));
			WebForm form = new WebForm();
			form.setRequest(req);
			Business_token_log other = new Business_token_log();
			other.setToken("j8other");
			other.setReqIp("10.88.0.9");
			other.setInvalidtime(DateUtil.getMMddYYYY_HHmmss().format(new Date(System.currentTimeMillis() + 60000)));
			assertFalse(other.Validate(form));
			assertEquals("j8held", req.getSession().getAttribute("token"));
		}

		private void reloadSafeConfig() {
			Connection con = DBConnector.getConnection(new Exception());
			try {
				CacheDatas.getInstance().updateSafeConfig(con);
			} finally {
				DBConnector.freecon(con);
			}
		}
	}

	@Nested
	class OwnProfile {

		@Test
		public void changePswTakesTheOldPasswordAndTheNewOneLogsIn() throws Exception {
			makeUser("t8psw", "Old@123456", 0);
			String token = TestApp.login("t8psw", "Old@123456");
			JSONObject wrong = TestApp.call(token, BASE, "doAction", "changePSW",
					"oldpass", DecodeUtil.EncryptBase64("Bad@123456", "t8psw", true),
					"newpass", DecodeUtil.EncryptBase64("New@123456", "t8psw", true));
			assertEquals("原始密码错误！修改密码失败请稍后再试!", wrong.getString("errmsg"));
			JSONObject back = TestApp.call(token, BASE, "doAction", "changePSW",
					"oldpass", DecodeUtil.EncryptBase64("Old@123456", "t8psw", true),
					"newpass", DecodeUtil.EncryptBase64("New@123456", "t8psw", true));
			assertTrue(back.getBooleanValue("isok"), back.toJSONString());
			assertEquals("账号密码错误，请检查！", dologin("t8psw", "Old@123456").getString("errmsg"));
			assertTrue(dologin("t8psw", "New@123456").getBooleanValue("isok"));
		}

		@Test
		public void profileUpdateAfterChangePswKeepsTheNewPassword() throws Exception {
			makeUser("t8psw2", "Old@123456", 0);
			String token = TestApp.login("t8psw2", "Old@123456");
			assertTrue(TestApp.call(token, BASE, "doAction", "changePSW",
					"oldpass", DecodeUtil.EncryptBase64("Old@123456", "t8psw2", true),
					"newpass", DecodeUtil.EncryptBase64("New@123456", "t8psw2", true)).getBooleanValue("isok"));
			assertTrue(TestApp.call(token, BASE, "doAction", "updateUserInfo", "realname", "t8psw2").getBooleanValue("isok"));
			assertTrue(dologin("t8psw2", "New@123456").getBooleanValue("isok"));
		}

		@Test
		public void updateUserInfoWritesTheUserRow() throws Exception {
			makeUser("t8info", "Info@123456", 0);
			String token = TestApp.login("t8info", "Info@123456");
			JSONObject back = TestApp.call(token, BASE, "doAction", "updateUserInfo", "realname", "T8 Real",
					"nickname", "t8nick", "sex", "1");
			assertTrue(back.getBooleanValue("isok"), back.toJSONString());
			assertEquals("T8 Real", sql("SELECT realname FROM BASEDB.SYS_USER WHERE loginname = 't8info'"));
			assertEquals("t8nick", sql("SELECT nickname FROM BASEDB.SYS_USER WHERE loginname = 't8info'"));
		}

		@Test
		public void settingsExtendFlagsAndNoDisturbWindow() throws Exception {
			makeUser("t8set", "Set@123456", 0);
			sql("DELETE FROM base_user_extend WHERE loginname = 't8set'");
			sql("DELETE FROM base_user_push_set WHERE ucode = 't8set'");
			sql("INSERT INTO base_user_extend (loginname, usercode, datagroup) VALUES ('t8set', 't8set', '')");
			String token = TestApp.login("t8set", "Set@123456");
			JSONObject ext = TestApp.call(token, BASE, "doAction", "updateUserExtend", "fields", "mobilstate,sign",
					"mobilstate", "1", "sign", "t8 sign");
			assertTrue(ext.getBooleanValue("isok"), ext.toJSONString());
			assertEquals("t8 sign", sql("SELECT sign FROM base_user_extend WHERE loginname = 't8set'"));
			JSONObject push = TestApp.call(token, BASE, "doAction", "setNoDisturbTimes", "havedata", "false",
					"startTime", "22:00", "endTime", "07:00");
			assertTrue(push.getBooleanValue("isok"), push.toJSONString());
			JSONObject set = TestApp.call(token, BASE, "doAction", "getSettingData");
			assertEquals(1, set.getIntValue("mobilstate"), set.toJSONString());
			assertEquals("22:00", set.getString("start_time"));
			assertEquals("07:00", set.getString("end_time"));
		}

		@Test
		public void updateUserExtendRefusesBadFieldNamesAndStateValues() throws Exception {
			String token = TestApp.login("admin", "Admin@123456");
			assertEquals("参数sign;drop名称不合法请检查！", TestApp.call(token, BASE, "doAction", "updateUserExtend",
					"fields", "sign;drop").getString("errmsg"));
			assertEquals("参数mobilstate对应值传递错误请检查！", TestApp.call(token, BASE, "doAction", "updateUserExtend",
					"fields", "mobilstate").getString("errmsg"));
		}
	}

	@Test
	public void routersPlatformsAndDictionaries() throws Exception {
		sql("DELETE FROM base_daimjb WHERE ssfl IN ('T8FLA', 'T8FLB')");
		sql("INSERT INTO base_daimjb (f_vc_daimz, f_vc_daimmc, ssfl, datagroup) VALUES ('1', '男', 'T8FLA', ''), ('2', '女', 'T8FLA', ''), ('9', '其他', 'T8FLB', '')");
		String token = TestApp.login("admin", "Admin@123456");
		assertFalse(TestApp.call(token, BASE, "doAction", "getRouters").getJSONArray("routers").isEmpty());
		assertFalse(TestApp.call(token, BASE, "doAction", "getPlatforms").getJSONArray("platList").isEmpty());
		JSONObject one = TestApp.call(token, BASE, "doAction", "getDaimByFLCode", "ssfl", "T8FLA");
		assertEquals("[{\"val\":\"\",\"showVal\":\"请选择\"},{\"val\":\"1\",\"showVal\":\"男\"},{\"val\":\"2\",\"showVal\":\"女\"}]",
				one.getJSONArray("datas").toJSONString());
		JSONObject two = TestApp.call(token, BASE, "doAction", "getDaimByFLCodes", "ssfls", "T8FLA, T8FLB");
		assertEquals("T8FLB", two.getJSONArray("datas").getJSONObject(1).getString("key"));
		assertEquals("其他", two.getJSONArray("datas").getJSONObject(1).getJSONArray("datas").getJSONObject(1).getString("showVal"));
	}
}
