package com.zm.base;

import static modules.base.sys.api.BaseActionTest.makeUser;
import static modules.base.sys.api.BaseActionTest.sql;
import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

import web.sys.TestApp;

/** Bind e-mail / QQ / mobile (the code rows the missing senders would write are inserted here), getMyMenu. */
public class AjaxDoBaseTest {

	static final String AJAX = "/api/sys/ajaxbase.data";

	@Test
	public void bindEmailQqAndMobile() throws Exception {
		makeUser("t8bind", "Bind@123456", 0, "0001");
		// A fresh extend row on each run keeps bindmobil empty, so the last assertion sees only
		// this test's write.
		sql("DELETE FROM base_user_extend WHERE loginname = 't8bind'");
		sql("INSERT INTO base_user_extend (loginname, usercode, datagroup) VALUES ('t8bind', 't8bind', '')");
		sql("DELETE FROM base_email WHERE indexno = 'T8E1'");
		sql("DELETE FROM base_user_email WHERE eindexno = 'T8E1'");
		// The e-mail code that bindAccount compares vcode against, tied to the address through
		// base_user_email.
		sql("INSERT INTO base_email (indexno, kword, creater) VALUES ('T8E1', '246810', 'SYS')");
		sql("INSERT INTO base_user_email (eindexno, loginname, receiveremail, state) VALUES ('T8E1', 't8bind', 't8bind@example.org', 1)");
		sql("DELETE FROM business_msg_sms WHERE receiver = '13900000808'");
		// The SMS code for this number, found by receiver, code and linkmodule; linkmodule matches
		// the typecode passed below.
		sql("INSERT INTO business_msg_sms (receiver, importentmsg, linkmodule) VALUES ('13900000808', '135790', 'BINDMOBIL')");
		String token = TestApp.login("t8bind", "Bind@123456");

		// A wrong code must leave linkemail empty; it is tried before the right code so that an
		// earlier success cannot hide a missing check.
		assertFalse(TestApp.call(token, AJAX, "doAction", "bindAccount", "bindtype", "LINKEMAIL", "rnum", "t8bind@example.org",
				"vcode", "000000").getBooleanValue("isok"));
		assertEquals("", sql("SELECT linkemail FROM BASEDB.SYS_USER WHERE loginname = 't8bind'"));
		assertTrue(TestApp.call(token, AJAX, "doAction", "bindAccount", "bindtype", "LINKEMAIL", "rnum", "t8bind@example.org",
				"vcode", "246810").getBooleanValue("isok"));
		assertEquals("t8bind@example.org", sql("SELECT linkemail FROM BASEDB.SYS_USER WHERE loginname = 't8bind'"));

		// A QQ binding takes no vcode.
		assertTrue(TestApp.call(token, AJAX, "doAction", "bindAccount", "bindtype", "LINKQQ", "rnum", "80808080").getBooleanValue("isok"));
		assertEquals("80808080", sql("SELECT linkqq FROM BASEDB.SYS_USER WHERE loginname = 't8bind'"));

		JSONObject mobil = TestApp.call(token, AJAX, "doAction", "bindAccount", "bindtype", "MOBIL", "rnum", "13900000808",
				"vcode", "135790", "typecode", "BINDMOBIL");
		assertTrue(mobil.getBooleanValue("isok"), mobil.toJSONString());
		assertEquals("13900000808", sql("SELECT mobil FROM BASEDB.SYS_USER WHERE loginname = 't8bind'"));
		assertEquals("13900000808", sql("SELECT bindmobil FROM base_user_extend WHERE loginname = 't8bind'"));
	}

	@Test
	public void bindRefusesATakenMobileAndAnUnknownType() throws Exception {
		makeUser("t8bind2", "Bind@123456", 0, "0001");
		// The number sits on t8bind2's own row, yet binding it is still refused with the
		// already-bound message.
		sql("UPDATE BASEDB.SYS_USER SET mobil = '13900000809' WHERE loginname = 't8bind2'");
		sql("DELETE FROM business_msg_sms WHERE receiver = '13900000809'");
		sql("INSERT INTO business_msg_sms (receiver, importentmsg, linkmodule) VALUES ('13900000809', '112233', 'BINDMOBIL')");
		String token = TestApp.login("t8bind2", "Bind@123456");
		assertEquals("该手机号已经绑定其他账号！", TestApp.call(token, AJAX, "doAction", "bindAccount", "bindtype", "MOBIL",
				"rnum", "13900000809", "vcode", "112233", "typecode", "BINDMOBIL").getString("msg"));
		assertEquals("未知绑定项:WX", TestApp.call(token, AJAX, "doAction", "bindAccount", "bindtype", "WX").getString("msg"));
	}

	@Test
	public void getMyMenu() throws Exception {
		String token = TestApp.login("admin", "Admin@123456");
		// A third-level menu, deleted in finally so that a failed assertion does not leave it
		// behind for later runs.
		JSONObject third = TestApp.call(token, "/api/sys/resource.data", "doAction", "add", "pid", "00010001", "name", "j8menu",
				"title", "j8menu", "path", "j8menu", "component", "sys/j8menu", "platcode", "0001", "location", "50").getJSONObject("resource");
		try {
			JSONObject back = TestApp.call(token, AJAX, "doAction", "getMyMenu");
			assertEquals(0, back.getIntValue("code"), back.toJSONString());
			assertEquals("系统管理员的菜单", back.getString("msg"), back.toJSONString());
			JSONObject system = back.getJSONArray("data").getJSONObject(0);
			assertEquals("system", system.getString("title"), back.toJSONString());
			assertEquals("md-settings", system.getString("icon"), back.toJSONString());
			// Tied to the seeded resource rows; adding or removing a second-level menu under
			// system changes this count.
			assertEquals(34, system.getJSONArray("list").size(), back.toJSONString());
			assertEquals("j8menu", system.getJSONArray("list").getJSONObject(0).getJSONArray("list").getJSONObject(0).getString("title"));
		} finally {
			TestApp.call(token, "/api/sys/resource.data", "doAction", "delete", "indexno", third.getString("indexno"), "treeid", third.getString("treeid"));
		}
	}
}
