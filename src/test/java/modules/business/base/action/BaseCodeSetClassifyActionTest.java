package modules.business.base.action;

import static modules.base.sys.api.appmanage.AppAuthorizationActionTest.count;
import static modules.base.sys.api.appmanage.AppAuthorizationActionTest.row;
import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

import web.sys.TestApp;

/** Code classes (base_dmjfl) and, with BaseCodeSetActionTest, the codes under them. */
public class BaseCodeSetClassifyActionTest {

	static final String PATH = "/api/business/codeclassify.data";
	String token;

	@BeforeEach
	void login() throws Exception {
		token = TestApp.login("admin", "Admin@123456");
	}

	/** Adds a class under parent ("" = top level) and gives its code. */
	static String addClass(String token, String name, String parent) throws Exception {
		JSONObject back = TestApp.call(token, PATH, "doAction", "add", "name", name, "p_id", parent, "comment", "j11");
		assertTrue(back.getBooleanValue("isok"), back.toJSONString());
		// The class is found by its name, so callers pass names made unique with nanoTime.
		return row("select flbm from base_dmjfl where flmc = ?", name).getString("flbm");
	}

	static boolean has(JSONArray list, String key, String value) {
		return list.stream().anyMatch(o -> value.equals(((JSONObject) o).getString(key)));
	}

	@Test
	public void classTreeIsBuiltRenamedAndDeletedWithItsChildrenAndCodes() throws Exception {
		String name = "j11cls" + System.nanoTime();
		String top = addClass(token, name, "");
		String child = addClass(token, name + "c", top);
		// Top-level codes have 4 characters, and each child adds a four-digit serial. The first
		// child of "0012" is "00120001".
		assertEquals(4, top.length());
		assertEquals(top + "0001", child);

		assertTrue(has(TestApp.call(token, PATH, "doAction", "pageList", "pageSize", "1000").getJSONArray("list"), "flbm", top));
		// A length of 8 asks for the direct children of a top-level class.
		JSONArray children = TestApp.call(token, PATH, "doAction", "loadData", "p_id", top, "length", "8").getJSONArray("list");
		// one row per user of that login name (the test data holds admin in two datagroups)
		assertTrue(children.stream().allMatch(o -> child.equals(((JSONObject) o).getString("flbm"))), children.toJSONString());
		assertTrue(has(TestApp.call(token, PATH, "doAction", "treeData").getJSONArray("treeList"), "id", child));

		assertEquals(name, TestApp.call(token, PATH, "doAction", "toUpdate", "indexNo", child).getJSONObject("obj").getString("p_name"));
		assertTrue(TestApp.call(token, PATH, "doAction", "update", "indexNo", child, "name", name + "d", "comment", "x").getBooleanValue("isok"));
		assertEquals(name + "d", row("select flmc from base_dmjfl where flbm = ?", child).getString("flmc"));

		assertTrue(TestApp.call(token, BaseCodeSetActionTest.PATH, "doAction", "add", "name", name, "value", "1", "classifyIndexNo", child).getBooleanValue("isok"));
		// Deleting the top class also removes its child class and the codes under it.
		assertTrue(TestApp.call(token, PATH, "doAction", "deleteByIndexNo", "indexNo", top).getBooleanValue("isok"));
		// The prefix match covers every descendant of the top class.
		assertEquals(0, count("base_dmjfl where flbm like ?", top + "%"));
		assertEquals(0, count("base_daimjb where ssfl = ?", child));
	}

	@Nested
	class Rules {
		@Test
		void aNameUsedByAnotherClassIsRefused() throws Exception {
			String name = "j11cls" + System.nanoTime();
			String top = addClass(token, name, "");
			assertFalse(TestApp.call(token, PATH, "doAction", "confirm", "name", name, "indexNo", "").getBooleanValue("isok"));
			assertTrue(TestApp.call(token, PATH, "doAction", "confirm", "name", name, "indexNo", top).getBooleanValue("isok"));
			// The result is not checked here; the count on the next line is.
			TestApp.call(token, PATH, "doAction", "deleteByIndexNos", "indexNos", top);
			assertEquals(0, count("base_dmjfl where flbm = ?", top));
		}

		@Test
		void childrenNeedAParentAndALength() throws Exception {
			// An empty parent is refused and no list is returned.
			JSONObject back = TestApp.call(token, PATH, "doAction", "loadData", "p_id", "", "length", "8");
			assertFalse(back.getBooleanValue("isok"));
			assertNull(back.get("list"));
		}

		@Test
		void deletingNothingIsRefused() throws Exception {
			// "," splits into no codes and gets the same refusal as an empty single code.
			JSONObject back = TestApp.call(token, PATH, "doAction", "deleteByIndexNos", "indexNos", ",");
			assertFalse(back.getBooleanValue("isok"));
			assertEquals("请检查需删除的数据项是否为空", back.getString("msg"));
			back = TestApp.call(token, PATH, "doAction", "deleteByIndexNo", "indexNo", "j11none");
			assertFalse(back.getBooleanValue("isok"));
			assertEquals("删除失败", back.getString("msg"));
			// This class shows that a delete with an empty indexNo removes nothing, not even an
			// existing class.
			String kept = addClass(token, "j11kept" + System.nanoTime(), "");
			back = TestApp.call(token, PATH, "doAction", "deleteByIndexNo", "indexNo", "");
			assertEquals("请检查需删除的数据项是否为空", back.getString("msg"));
			assertEquals(1, count("base_dmjfl where flbm = ?", kept));
			// Cleanup of the class kept above.
			TestApp.call(token, PATH, "doAction", "deleteByIndexNo", "indexNo", kept);
		}

		@Test
		void unknownActionIsNamed() throws Exception {
			JSONObject back = TestApp.call(token, PATH, "doAction", "j11x");
			assertFalse(back.getBooleanValue("isok"));
			assertEquals("未知的业务类别参数doAction：j11x,请检查！", back.getString("errmsg"));
		}
	}
}
