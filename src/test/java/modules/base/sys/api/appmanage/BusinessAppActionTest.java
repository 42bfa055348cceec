package modules.base.sys.api.appmanage;

import static modules.base.sys.api.appmanage.AppAuthorizationActionTest.count;
import static modules.base.sys.api.appmanage.AppAuthorizationActionTest.row;
import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import web.sys.TestApp;

/** Mobile app releases (business_app). */
public class BusinessAppActionTest {

	static final String PATH = "/api/sys/app.data";
	String token;

	@BeforeEach
	void login() throws Exception {
		token = TestApp.login("admin", "Admin@123456");
	}

	/**
	 * Adds a release through the API and returns its stored row, found by app name, so each call
	 * needs a distinct name.
	 */
	JSONObject release(String appcode, String name) throws Exception {
		JSONObject back = TestApp.call(token, PATH, "doAction", "add", "appcode", appcode, "appname", name, "appos", "android",
				"serverversion", "3", "appversioncode", "1.0", "appfileurl", "/upload/" + name + ".apk", "appupdatedesc", "first");
		assertTrue(back.getBooleanValue("isok"), back.toJSONString());
		return row("select * from business_app where appname = ?", name);
	}

	@Test
	public void releasesAreNumberedPublishedWithdrawnAndDeleted() throws Exception {
		// The nanoTime suffix keeps app codes distinct between runs, so rows left by an earlier
		// run cannot change the counts below.
		String code = "j11rel" + System.nanoTime();
		JSONObject first = release(code, code + "a");
		JSONObject second = release(code, code + "b");
		// Releases under one app code are numbered in the order they were added, starting at 1.
		assertEquals(1, first.getIntValue("appversion"));
		assertEquals(2, second.getIntValue("appversion"));

		JSONObject list = TestApp.call(token, PATH, "doAction", "getAPPList", "searchName", code, "pageSize", "10", "currentPage", "1");
		assertTrue(list.getBooleanValue("isok"), list.toJSONString());
		// rowCount covers only the two releases whose names carry this run's code.
		assertEquals(2, list.getJSONObject("pagelist").getIntValue("rowCount"));

		String a = first.getString("indexno");
		assertEquals(code + "a", TestApp.call(token, PATH, "doAction", "detail", "indexno", a).getJSONObject("app").getString("appname"));
		assertTrue(TestApp.call(token, PATH, "doAction", "update", "indexno", a, "appcode", code, "appname", code + "a2", "appos", "android",
				"serverversion", "3", "appversioncode", "1.1", "mustupload", "1").getBooleanValue("isok"));
		JSONObject updated = row("select * from business_app where indexno = ?", a);
		assertEquals("1.1", updated.getString("appversioncode"));
		assertEquals(1, updated.getIntValue("mustupload"));

		// Publishing sets state 1 and withdrawing sets -1. Both go through isPublish, with the
		// target state passed in.
		assertTrue(TestApp.call(token, PATH, "doAction", "isPublish", "indexno", a, "state", "1").getBooleanValue("isok"));
		assertEquals(1, row("select state from business_app where indexno = ?", a).getIntValue("state"));
		assertTrue(TestApp.call(token, PATH, "doAction", "isPublish", "indexno", a, "state", "-1").getBooleanValue("isok"));
		assertEquals(-1, row("select state from business_app where indexno = ?", a).getIntValue("state"));

		// indexnos takes a comma-separated list, so one call removes both releases and none of
		// this run's rows remain.
		assertTrue(TestApp.call(token, PATH, "doAction", "delete", "indexnos", a + "," + second.getString("indexno")).getBooleanValue("isok"));
		assertEquals(0, count("business_app where appcode = ?", code));
	}

	@Test
	public void missingReleaseIsRefused() throws Exception {
		JSONObject back = TestApp.call(token, PATH, "doAction", "detail", "indexno", "j11none");
		assertFalse(back.getBooleanValue("isok"));
		// detail and update each report a missing release with their own text under errmsg, and
		// both texts are matched exactly.
		assertEquals("APP信息不存在！", back.getString("errmsg"));
		back = TestApp.call(token, PATH, "doAction", "update", "indexno", "j11none", "appname", "x");
		assertFalse(back.getBooleanValue("isok"));
		assertEquals("修改对象不存在！", back.getString("errmsg"));
	}
}
