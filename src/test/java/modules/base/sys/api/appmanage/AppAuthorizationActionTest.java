package modules.base.sys.api.appmanage;

import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSONObject;
import com.zm.base.util.AppMsgUtil;
import com.zm.util.decode.DecodeUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

import web.db.DBConnector;
import web.db.ObjectCtl;
import web.sys.TestApp;

/** API client apps (business_app_msg + BUSINESS_APP_CNF) and third-party API accounts (Business_useapi_conf). */
public class AppAuthorizationActionTest {

	static final String PATH = "/api/sys/appauth.data";
	String token;

	@BeforeEach
	void login() throws Exception {
		// Each test gets a fresh admin token.
		token = TestApp.login("admin", "Admin@123456");
	}

	/** Test reads of the shared database (also used by the other tests). */
	public static JSONObject row(String sql, Object... params) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			return ObjectCtl.getValueJsonSafe(con, sql, new ArrayList<Object>(Arrays.asList(params)));
		} finally {
			DBConnector.freecon(con);
		}
	}

	public static int count(String from, Object... params) {
		// from carries the table and its where clause; the count comes back under the alias n.
		return row("select count(*) n from " + from, params).getIntValue("n");
	}

	public static int exec(String sql, Object... params) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			return ObjectCtl.executeUpdateBySql(con, sql, new ArrayList<Object>(Arrays.asList(params)));
		} finally {
			DBConnector.freecon(con);
		}
	}

	/** Adds an app through the action and gives its row. */
	JSONObject addApp(String name, String secret) throws Exception {
		// The apikey must come from getAddData before add is called.
		String apikey = TestApp.call(token, PATH, "doAction", "getAddData").getString("apikey");
		JSONObject back = TestApp.call(token, PATH, "doAction", "add", "appname", name, "apikey", apikey,
				"secretkey", secret, "authorizeurl", "http://127.0.0.1/" + name, "datagroup", "0000", "manger", "admin");
		assertTrue(back.getBooleanValue("isok"), back.toJSONString());
		// The row is found by appname, which the nanoTime suffix keeps unique.
		return row("select * from business_app_msg where appname = ?", name);
	}

	@Test
	public void appLifeAndItsApiAccounts() throws Exception {
		// The nanoTime suffix keeps names apart between runs and between tests.
		String name = "j11app" + System.nanoTime();
		JSONObject app = addApp(name, "sk-one");
		String appcode = app.getString("appcode");
		// The secret is stored encrypted, and detail gives it back in plain text.
		assertNotEquals("sk-one", app.getString("secretkey"));
		assertEquals("sk-one", DecodeUtil.Decrypt(app.getString("secretkey")));
		// A new app's config row starts with smslimit -1.
		assertEquals(-1, row("select smslimit from business_app_cnf where appcode = ?", appcode).getIntValue("smslimit"));

		JSONObject obj = TestApp.call(token, PATH, "doAction", "detail", "appcode", appcode).getJSONObject("obj");
		assertEquals("sk-one", obj.getString("secretkey"));
		assertEquals("http://127.0.0.1/" + name, obj.getString("authorizeurl"));

		assertTrue(TestApp.call(token, PATH, "doAction", "update", "appcode", appcode, "appname", name + "u",
				"authorizeurl", "http://127.0.0.1/u", "datagroup", "0000", "appindexno", app.getString("appindexno")).getBooleanValue("isok"));
		assertEquals(name + "u", row("select appname from business_app_msg where appcode = ?", appcode).getString("appname"));

		// The old key is sent in plain text and must match the stored one.
		assertTrue(TestApp.call(token, PATH, "doAction", "updatePsw", "appcode", appcode, "oldsecretkey", "sk-one",
				"secretkey", "sk-two").getBooleanValue("isok"));
		assertEquals("sk-two", DecodeUtil.Decrypt(row("select secretkey from business_app_msg where appcode = ?", appcode).getString("secretkey")));

		assertTrue(TestApp.call(token, PATH, "doAction", "changeState", "appcode", appcode, "state", "1").getBooleanValue("isok"));
		assertEquals(1, row("select state from business_app_msg where appcode = ?", appcode).getIntValue("state"));

		// e-mail, SMS, push and voice accounts for this app (app codes come back after a delete: drop old orphans)
		exec("delete from business_useapi_conf where linkkey = ?", appcode);
		// Each pair is a cnftype and its accounttype.
		String[][] kinds = { { "EMAILI", "EMAIL" }, { "SMSI", "SMS" }, { "PUSHI", "PUSH" }, { "VSMSI", "LVSMS" } };
		for (String[] k : kinds) {
			// An empty indexno makes a new account; the call below passes an existing indexno to
			// change it.
			JSONObject back = TestApp.call(token, PATH, "doAction", "domanager", "indexno", "", "linkkey", appcode,
					"cnftype", k[0], "accounttype", k[1], "apiurl", "http://127.0.0.1/" + k[1], "account", "acc" + k[1],
					"verificcode", "pw" + k[1], "state", "1", "linkmodular", k[0], "portmsg", "25");
			assertTrue(back.getBooleanValue("isok"), back.toJSONString());
		}
		JSONObject mail = row("select * from business_useapi_conf where linkkey = ? and cnftype = 'EMAILI'", appcode);
		assertEquals("pwEMAIL", DecodeUtil.Decrypt(mail.getString("verificcode")));
		assertEquals(4, count("business_useapi_conf where linkkey = ?", appcode));
		// The account is in the cached API config table right after it is saved.
		assertNotNull(AppMsgUtil.getInstance().getAPICNFOBJHT().get(mail.getString("indexno")));

		assertTrue(TestApp.call(token, PATH, "doAction", "domanager", "indexno", mail.getString("indexno"), "linkkey", appcode,
				"cnftype", "EMAILI", "accounttype", "EMAIL", "apiurl", "smtp.127.0.0.1", "account", "acc2",
				"verificcode", "pw2", "state", "0", "portmsg", "465").getBooleanValue("isok"));
		mail = row("select * from business_useapi_conf where indexno = ?", mail.getString("indexno"));
		assertEquals("acc2", mail.getString("account"));
		assertEquals("pw2", DecodeUtil.Decrypt(mail.getString("verificcode")));

		// fild names the column and newVal gives its value.
		assertTrue(TestApp.call(token, PATH, "doAction", "updateAPPCnf", "appcode", appcode, "fild", "smslimit", "newVal", "100").getBooleanValue("isok"));
		assertEquals(100, row("select smslimit from business_app_cnf where appcode = ?", appcode).getIntValue("smslimit"));

		assertTrue(TestApp.call(token, PATH, "doAction", "delete", "appcode", appcode).getBooleanValue("isok"));
		assertEquals(0, count("business_app_msg where appcode = ?", appcode));
		assertEquals(0, count("business_app_cnf where appcode = ?", appcode));
		// The test removes its own business_useapi_conf rows after the app delete.
		exec("delete from business_useapi_conf where linkkey = ?", appcode);
	}

	@Nested
	class Refusals {
		@Test
		void secretKeyChangeNeedsTheOldKey() throws Exception {
			String name = "j11app" + System.nanoTime();
			String appcode = addApp(name, "sk-old").getString("appcode");
			JSONObject back = TestApp.call(token, PATH, "doAction", "updatePsw", "appcode", appcode, "oldsecretkey", "wrong", "secretkey", "sk-new");
			assertFalse(back.getBooleanValue("isok"));
			// This refusal puts its text in "msg", not "errmsg".
			assertEquals("原密码错误！", back.getString("msg"));
			assertEquals("sk-old", DecodeUtil.Decrypt(row("select secretkey from business_app_msg where appcode = ?", appcode).getString("secretkey")));
			TestApp.call(token, PATH, "doAction", "delete", "appcode", appcode);
		}

		@Test
		void stateOfAMissingAppIsRefused() throws Exception {
			JSONObject back = TestApp.call(token, PATH, "doAction", "changeState", "appcode", "j11none", "state", "1");
			assertFalse(back.getBooleanValue("isok"));
			assertEquals("对应APP不存在请检查", back.getString("errmsg"));
		}

		@Test
		void limitsNeedAnAppANumberAndAPlainColumn() throws Exception {
			JSONObject back = TestApp.call(token, PATH, "doAction", "updateAPPCnf", "appcode", "j11none", "fild", "smslimit", "newVal", "5");
			assertFalse(back.getBooleanValue("isok"));
			assertEquals("对应APP配置信息不存在请检查", back.getString("msg"));

			String name = "j11app" + System.nanoTime();
			String appcode = addApp(name, "sk").getString("appcode");
			// With no newVal the limit is refused before any write.
			back = TestApp.call(token, PATH, "doAction", "updateAPPCnf", "appcode", appcode, "fild", "smslimit");
			assertEquals("传入限制参数错误！", back.getString("msg"));
			// A column name carrying "=" and "," is refused, and pushlimit keeps its starting -1.
			back = TestApp.call(token, PATH, "doAction", "updateAPPCnf", "appcode", appcode, "fild", "smslimit=1,pushlimit", "newVal", "5");
			assertFalse(back.getBooleanValue("isok"));
			assertEquals("更新限制失败", back.getString("msg"));
			assertEquals(-1, row("select pushlimit from business_app_cnf where appcode = ?", appcode).getIntValue("pushlimit"));
			TestApp.call(token, PATH, "doAction", "delete", "appcode", appcode);
		}

		@Test
		void appsAreForAdminsOnly() throws Exception {
			String user = TestApp.login("user1", "User@123456");
			// user1 is refused at the rights check before the action runs.
			JSONObject back = TestApp.call(user, PATH, "doAction", "list");
			assertFalse(back.getBooleanValue("isok"));
			assertEquals("权限验证失败，您当前没有该接口访问权限！", back.getString("errmsg"));
		}
	}
}
