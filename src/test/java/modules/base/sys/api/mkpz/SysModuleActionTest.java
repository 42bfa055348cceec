package modules.base.sys.api.mkpz;

import static modules.base.sys.api.sys.action.userActionTest.q;
import static modules.base.sys.api.sys.action.userActionTest.x;
import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import web.sys.TestApp;

/** Routing modules through /api/sys/module, by the seeded administrator. */
public class SysModuleActionTest {

	private static final String M = "/api/sys/module.data";
	private String admin;

	@BeforeEach
	public void login() throws Exception {
		admin = TestApp.login("admin", "Admin@123456");
		// Cleaning first removes rows left by a run that stopped before its AfterEach.
		clean();
	}

	@AfterEach
	public void clean() {
		// Every module name used here starts with this prefix, so only these test rows match.
		x("delete from BASEDB.SYS_MODULE where modulename like 'j9模块%'");
	}

	private String add(String name, String path) throws Exception {
		// An empty indexno makes operate add a new module.
		JSONObject back = TestApp.call(admin, M, "doAction", "operate", "indexno", "", "modulename", name, "path", path,
				"action", "com.zm.base.pub.AjaxDoPub", "defaultpage", "public");
		assertEquals("添加成功！", back.getString("msg"), back.toJSONString());
		return q("select indexno from BASEDB.SYS_MODULE where modulename = ?", name).getJSONObject(0).getString("indexno");
	}

	/**
	 * A module answers if its path serves checkServer. An IllegalArgumentException from
	 * TestApp.data counts as no module at that path.
	 */
	private boolean answers(String path) throws Exception {
		try {
			return TestApp.data(path + ".data", "doAction", "checkServer").getBooleanValue("isok");
		} catch (IllegalArgumentException noModule) {
			return false;
		}
	}

	@Test
	public void aModuleAddedAnswersAtItsPathAndMovesAndGoesWithItsRow() throws Exception {
		String one = add("j9模块一", "/api/j9/one");
		String two = add("j9模块二", "/api/j9/two");
		assertTrue(answers("/api/j9/one"));
		assertTrue(answers("/api/j9/two"));
		assertEquals(2, TestApp.call(admin, M, "doAction", "getModuleList", "moduleName", "j9模块").getIntValue("total"));
		assertEquals("/api/j9/one", TestApp.call(admin, M, "doAction", "toOperate", "indexNo", one).getJSONObject("module").getString("path"));

		JSONObject back = TestApp.call(admin, M, "doAction", "operate", "indexno", one, "modulename", "j9模块一", "path", "/api/j9/uno",
				"action", "com.zm.base.pub.AjaxDoPub", "defaultpage", "public");
		assertEquals("修改成功！", back.getString("msg"));
		// All modules are refreshed so routing picks up the changed path before it is checked.
		assertTrue(TestApp.call(admin, M, "doAction", "refreshModule", "moduleCode", "allRefresh").getBooleanValue("isok"));
		assertTrue(answers("/api/j9/uno"));
		assertFalse(answers("/api/j9/one"));

		// After deletion neither path answers, and no refresh is called first.
		assertEquals("删除成功", TestApp.call(admin, M, "doAction", "multDelete", "checkIds", one + "," + two).getString("msg"));
		assertFalse(answers("/api/j9/uno"));
		assertFalse(answers("/api/j9/two"));
		// A seeded module still answers, so deletion touched only the listed rows.
		assertTrue(answers("/api/public/sys/ajax"));
	}

	@Test
	public void aModuleWhoseNameOrPathIsTakenIsRefused() throws Exception {
		add("j9模块三", "/api/j9/three");
		// Only the path clashes here. The name is new, yet the add is refused.
		JSONObject back = TestApp.call(admin, M, "doAction", "operate", "indexno", "", "modulename", "j9模块四", "path", "/api/j9/three",
				"action", "com.zm.base.pub.AjaxDoPub", "defaultpage", "public");
		assertFalse(back.getBooleanValue("isok"));
		assertEquals("该模块已存在", back.getString("msg"));
		// The refused module leaves no row behind.
		assertEquals(0, q("select * from BASEDB.SYS_MODULE where modulename = 'j9模块四'").size());
	}
}
