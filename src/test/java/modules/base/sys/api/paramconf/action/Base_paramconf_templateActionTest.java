package modules.base.sys.api.paramconf.action;

import static modules.base.sys.api.appmanage.AppAuthorizationActionTest.count;
import static modules.base.sys.api.appmanage.AppAuthorizationActionTest.row;
import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import web.sys.TestApp;

/** Parameter templates (base_paramconf_template). */
public class Base_paramconf_templateActionTest {

	static final String PATH = "/api/sys/paramtemplate.data";
	String token;

	@BeforeEach
	void login() throws Exception {
		token = TestApp.login("admin", "Admin@123456");
	}

	/**
	 * configJson is sent URL-encoded and stored decoded, as {"a":1}. State 0 gives a template that
	 * is not yet audited.
	 */
	String add(String name, String format) throws Exception {
		JSONObject back = TestApp.call(token, PATH, "doAction", "add", "name", name, "configJson", "%7B%22a%22%3A1%7D",
				"description", "d", "format", format, "linkCode", "L1", "state", "0");
		assertTrue(back.getBooleanValue("isok"), back.toJSONString());
		return row("select indexno from base_paramconf_template where name = ?", name).getString("indexno");
	}

	int state(String indexno) {
		return row("select state from base_paramconf_template where indexno = ?", indexno).getIntValue("state");
	}

	@Test
	public void templatesAreAuditedAbandonedStartedAndDeleted() throws Exception {
		// Both templates share this format value, which pageList and the cleanup count filter on.
		String name = "j11tpl" + System.nanoTime();
		String one = add(name, name);
		String two = add(name + "b", name);
		assertEquals(2, TestApp.call(token, PATH, "doAction", "pageList", "format", name).getIntValue("total"));
		JSONObject tpl = TestApp.call(token, PATH, "doAction", "toUpdate", "indexNo", one).getJSONObject("template");
		assertEquals("{\"a\":1}", tpl.getString("configjson"));
		assertEquals(0, state(one));

		// State runs 0 on add, 1 after doAudit, -1 after doAbandon, and back to 1 on startUsing.
		assertTrue(TestApp.call(token, PATH, "doAction", "doAudit", "indexNo", one).getBooleanValue("isok"));
		assertEquals(1, state(one));
		assertTrue(TestApp.call(token, PATH, "doAction", "doAbandon", "indexNo", one).getBooleanValue("isok"));
		assertEquals(-1, state(one));
		assertTrue(TestApp.call(token, PATH, "doAction", "startUsing", "indexNo", one).getBooleanValue("isok"));
		assertEquals(1, state(one));

		// %5B%5D decodes to [], which replaces the stored JSON.
		assertTrue(TestApp.call(token, PATH, "doAction", "update", "indexNo", one, "name", name + "u", "configJson", "%5B%5D",
				"format", name, "linkCode", "L2", "state", "0").getBooleanValue("isok"));
		// Column names come back in lower case, unlike the camel-case request parameters.
		JSONObject changed = row("select * from base_paramconf_template where indexno = ?", one);
		assertEquals("[]", changed.getString("configjson"));
		assertEquals("L2", changed.getString("linkcode"));

		assertTrue(TestApp.call(token, PATH, "doAction", "delete", "checkIds", one + "," + two).getBooleanValue("isok"));
		assertEquals(0, count("base_paramconf_template where format = ?", name));
	}

	@Test
	public void malformedConfigIsRefused() throws Exception {
		String name = "j11tpl" + System.nanoTime();
		// %zz is not valid URL encoding, so add fails with an err message and writes no row.
		JSONObject back = TestApp.call(token, PATH, "doAction", "add", "name", name, "configJson", "%zz");
		assertFalse(back.getBooleanValue("isok"));
		assertNotNull(back.getString("err"));
		assertEquals(0, count("base_paramconf_template where name = ?", name));
	}
}
