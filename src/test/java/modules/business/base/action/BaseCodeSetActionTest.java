package modules.business.base.action;

import static modules.base.sys.api.appmanage.AppAuthorizationActionTest.count;
import static modules.base.sys.api.appmanage.AppAuthorizationActionTest.row;
import static modules.business.base.action.BaseCodeSetClassifyActionTest.addClass;
import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import web.sys.TestApp;

/** Codes (base_daimjb) and the DMJUtil cache that getDaimByFLCode answers from. */
public class BaseCodeSetActionTest {

	static final String PATH = "/api/public/business/codeset.data";
	String token;
	String top;
	String cls;

	@BeforeEach
	void setUp() throws Exception {
		token = TestApp.login("admin", "Admin@123456");
		// nanoTime keeps the name unique, since addClass finds the new class by its name and would
		// match rows left by earlier runs.
		String name = "j11dic" + System.nanoTime();
		top = addClass(token, name, "");
		// cls lies under top, so the single delete in tearDown removes both classes and their
		// codes.
		cls = addClass(token, name + "c", top);
	}

	@AfterEach
	void tearDown() throws Exception {
		TestApp.call(token, BaseCodeSetClassifyActionTest.PATH, "doAction", "deleteByIndexNo", "indexNo", top);
	}

	String add(String name, String value) throws Exception {
		JSONObject back = TestApp.call(token, PATH, "doAction", "add", "name", name, "value", value, "classifyIndexNo", cls, "comment", "j11");
		assertTrue(back.getBooleanValue("isok"), back.toJSONString());
		// The code value is the one the server generated, looked up by class and name.
		return row("select f_vc_daimz from base_daimjb where ssfl = ? and f_vc_daimmc = ?", cls, name).getString("f_vc_daimz");
	}

	@Test
	public void codesAreAddedAndAnsweredFromTheDictionary() throws Exception {
		String red = add("red", "1");
		String blue = add("blue", "2");
		// A code is the class code plus a four-digit serial starting at 0001. For class
		// "00120001", the codes are "001200010001" and then "001200010002".
		assertEquals(cls + "0001", red);
		assertEquals(cls + "0002", blue);
		JSONArray page = TestApp.call(token, PATH, "doAction", "pageList", "classifyIndexNo", cls).getJSONArray("list");
		assertTrue(BaseCodeSetClassifyActionTest.has(page, "indexno", red) && BaseCodeSetClassifyActionTest.has(page, "indexno", blue), page.toJSONString());

		JSONArray datas = TestApp.call(token, "/api/sys/base.data", "doAction", "getDaimByFLCode", "ssfl", cls).getJSONArray("datas");
		// A leading placeholder entry comes first, then the two codes in the order they were
		// added.
		assertEquals(3, datas.size());
		assertEquals("请选择", datas.getJSONObject(0).getString("showVal"));
		assertEquals(red, datas.getJSONObject(1).getString("val"));
		assertEquals("blue", datas.getJSONObject(2).getString("showVal"));
		// Called without a token: this is the one action that answers without a login.
		JSONObject ht = TestApp.data(PATH, "doAction", "getDaimByFLCodeHT", "ssfl", cls).getJSONObject("codeHT");
		assertEquals("red", ht.getString(red));

		JSONObject obj = TestApp.call(token, PATH, "doAction", "toUpdate", "indexNo", red).getJSONObject("obj");
		assertEquals(cls, obj.getString("classifyindexno"));
		assertTrue(obj.getString("classifyName").endsWith("c"));
		assertTrue(TestApp.call(token, PATH, "doAction", "update", "indexNo", red, "name", "green", "value", "3").getBooleanValue("isok"));
		assertEquals("green", row("select f_vc_daimmc from base_daimjb where f_vc_daimz = ?", red).getString("f_vc_daimmc"));

		// A code in the parent class. getPCodeSet for cls lists only that class's codes.
		assertTrue(TestApp.call(token, PATH, "doAction", "add", "name", "parentcode", "value", "9", "classifyIndexNo", top).getBooleanValue("isok"));
		JSONArray parentCodes = TestApp.call(token, PATH, "doAction", "getPCodeSet", "classifyIndexNo", cls).getJSONArray("list");
		assertEquals(1, parentCodes.size(), "the codes of the parent class");
		assertEquals("parentcode", parentCodes.getJSONObject(0).getString("name"));

		assertTrue(TestApp.call(token, PATH, "doAction", "deleteByIndexNo", "indexNo", red).getBooleanValue("isok"));
		assertTrue(TestApp.call(token, PATH, "doAction", "deleteByIndexNos", "indexNos", blue).getBooleanValue("isok"));
		// Both delete actions, single and list, leave no codes in the class.
		assertEquals(0, count("base_daimjb where ssfl = ?", cls));
	}

	@Test
	public void aNameTakenInTheClassIsRefused() throws Exception {
		String red = add("red", "1");
		// The same name is refused for a new code in the same class. It is accepted for the code
		// that already holds it and in another class.
		assertFalse(TestApp.call(token, PATH, "doAction", "confirm", "name", "red", "classifyIndexNo", cls, "indexNo", "").getBooleanValue("isok"));
		assertTrue(TestApp.call(token, PATH, "doAction", "confirm", "name", "red", "classifyIndexNo", cls, "indexNo", red).getBooleanValue("isok"));
		assertTrue(TestApp.call(token, PATH, "doAction", "confirm", "name", "red", "classifyIndexNo", top, "indexNo", "").getBooleanValue("isok"));
	}

	@Test
	public void missingCodesAndUnknownActionsAreRefused() throws Exception {
		JSONObject back = TestApp.call(token, PATH, "doAction", "update", "indexNo", "j11none", "name", "x");
		assertFalse(back.getBooleanValue("isok"));
		assertEquals("修改失败", back.getString("msg"));
		back = TestApp.call(token, PATH, "doAction", "deleteByIndexNo", "indexNo", "j11none");
		assertEquals("删除失败", back.getString("msg"));
		back = TestApp.call(token, PATH, "doAction", "j11x");
		assertEquals("未知的业务类别参数doAction：j11x,请检查！", back.getString("errmsg"));
		// Called without a login, so pageList must be refused.
		back = TestApp.data(PATH, "doAction", "pageList");
		assertFalse(back.getBooleanValue("isok"), "only getDaimByFLCodeHT answers without a login");
	}
}
