package com.zm.base.sms.action;

import static modules.base.sys.api.appmanage.AppAuthorizationActionTest.count;
import static modules.base.sys.api.appmanage.AppAuthorizationActionTest.row;
import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import web.sys.TestApp;

/** SMS templates (business_sms_mod). */
public class MsgConfigInterfaceTest {

	static final String PATH = "/api/sys/smsconfig.data";
	String token;

	@BeforeEach
	void login() throws Exception {
		token = TestApp.login("admin", "Admin@123456");
	}

	String add(String title) throws Exception {
		// An empty indexno adds a template. A given one changes that row.
		JSONObject back = TestApp.call(token, PATH, "doAction", "message_tempOperate", "indexno", "", "sms_title", title,
				"sms_signature", "J11", "sms_content", "code ${code}", "template_id", "T1", "sms_provider", "lv",
				"template_status", "1", "sms_use", "%E7%99%BB%E5%BD%95");
		assertTrue(back.getBooleanValue("isok"), back.toJSONString());
		assertEquals("添加成功!", back.getString("msg"));
		return back.getJSONObject("obj").getString("indexno");
	}

	@Test
	public void templatesAreListedChangedAndDeleted() throws Exception {
		// The unique title limits the keyword search and the final count to this run. The second
		// title starts with the first.
		String title = "j11sms" + System.nanoTime();
		String one = add(title);
		String two = add(title + "b");
		JSONObject stored = row("select * from business_sms_mod where indexno = ?", one);
		assertEquals("登录", stored.getString("sms_use"));
		assertEquals("admin", stored.getString("sms_people"));
		// The keyword matches both titles because one is a prefix of the other.
		assertEquals(2, TestApp.call(token, PATH, "doAction", "getMessageTempList", "keyword", title).getJSONArray("templist").size());
		assertEquals(title, TestApp.call(token, PATH, "doAction", "getMessageTempDetail", "indexno", one).getJSONObject("obj").getString("sms_title"));

		JSONObject back = TestApp.call(token, PATH, "doAction", "message_tempOperate", "indexno", one, "sms_title", title + "u",
				"sms_content", "new ${code}", "template_id", "T2", "template_status", "0", "sms_use", "reset");
		assertEquals("修改成功!", back.getString("msg"));
		JSONObject changed = row("select * from business_sms_mod where indexno = ?", one);
		assertEquals("T2", changed.getString("template_id"));
		// A change keeps the original add_date.
		assertEquals(stored.getString("add_date"), changed.getString("add_date"));

		assertTrue(TestApp.call(token, PATH, "doAction", "deleteMessageTemp", "indexno", one).getBooleanValue("isok"));
		assertTrue(TestApp.call(token, PATH, "doAction", "deleteMessageTemp", "indexno", two).getBooleanValue("isok"));
		// like title% also covers the changed title, which ends in "u".
		assertEquals(0, count("business_sms_mod where sms_title like ?", title + "%"));
	}

	@Test
	public void missingTemplateAndUnknownActionAreRefused() throws Exception {
		// Changing a row that doesn't exist fails as a program error, not as not-found.
		JSONObject back = TestApp.call(token, PATH, "doAction", "message_tempOperate", "indexno", "j11none", "sms_title", "x");
		assertFalse(back.getBooleanValue("isok"));
		assertTrue(back.getString("errmsg").startsWith("程序异常，请检查！"), back.toJSONString());
		back = TestApp.call(token, PATH, "doAction", "j11x");
		assertFalse(back.getBooleanValue("isok"));
		assertEquals("未知的业务类别参数doAction：j11x,请检查！", back.getString("errmsg"));
	}
}
