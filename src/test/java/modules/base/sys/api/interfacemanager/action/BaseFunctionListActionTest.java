package modules.base.sys.api.interfacemanager.action;

import static modules.base.sys.api.appmanage.AppAuthorizationActionTest.count;
import static modules.base.sys.api.appmanage.AppAuthorizationActionTest.row;
import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import web.sys.TestApp;

/** Function list (base_function_list). */
public class BaseFunctionListActionTest {

	static final String PATH = "/api/sys/function.data";
	String token;

	@BeforeEach
	void login() throws Exception {
		token = TestApp.login("admin", "Admin@123456");
	}

	/**
	 * operate with no indexno adds a row, and with one it updates that row. The new indexno is
	 * looked up by the function name, which is unique per run.
	 */
	String add(String name) throws Exception {
		JSONObject back = TestApp.call(token, PATH, "doAction", "operate", "functionname", name, "clazz", "J11Clazz",
				"packagepath", "j11.pkg", "keywords", name, "state", "1");
		assertTrue(back.getBooleanValue("isok"), back.toJSONString());
		return row("select indexno from base_function_list where functionname = ?", name).getString("indexno");
	}

	@Test
	public void functionsAreListedChangedAndDeleted() throws Exception {
		// Each row's keywords start with this name, so getList and the cleanup count, both
		// matching on it, see exactly this run's two rows.
		String name = "j11fn" + System.nanoTime();
		String one = add(name);
		String two = add(name + "b");
		assertEquals(2, TestApp.call(token, PATH, "doAction", "getList", "keywords", name).getIntValue("total"));
		assertEquals(name, TestApp.call(token, PATH, "doAction", "toOperate", "indexno", one).getJSONObject("obj").getString("functionname"));

		// params is sent URL-encoded and stored decoded: a%3D1 becomes a=1.
		assertTrue(TestApp.call(token, PATH, "doAction", "operate", "indexno", one, "functionname", name + "u", "clazz", "J11Other",
				"params", "a%3D1", "returndata", "", "content", "", "exp", "", "keywords", name, "state", "0").getBooleanValue("isok"));
		JSONObject changed = row("select * from base_function_list where indexno = ?", one);
		assertEquals("J11Other", changed.getString("clazz"));
		assertEquals("a=1", changed.getString("params"));

		// checkids takes a comma-separated list of indexnos.
		assertTrue(TestApp.call(token, PATH, "doAction", "multDelete", "checkids", one + "," + two).getBooleanValue("isok"));
		assertEquals(0, count("base_function_list where keywords like ?", name + "%"));
	}

	@Test
	public void missingFunctionIsRefused() throws Exception {
		JSONObject back = TestApp.call(token, PATH, "doAction", "toOperate", "indexno", "j11none");
		assertFalse(back.getBooleanValue("isok"));
		// This action reports failures under msg, not errmsg.
		assertEquals("对象不存在！", back.getString("msg"));
		back = TestApp.call(token, PATH, "doAction", "operate", "indexno", "j11none", "functionname", "x");
		assertFalse(back.getBooleanValue("isok"));
		assertEquals("修改对象不存在！", back.getString("msg"));
	}
}
