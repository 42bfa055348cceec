package modules.base.sys.api.syscnf;

import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.zm.interfaze.cloud.client.CloudClientCaches;
import com.zm.util.decode.DecodeUtil;
import com.zm.util.ssh.SSHOperateTest;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import web.db.DBConnector;
import web.db.ObjectCtl;
import web.sys.Globals;
import web.sys.TestApp;
import web.sys.config.SysCNFManager;
import web.sys.config.WebConfigFactory;
import web.sys.filter.FrameAllow;

/** System parameters (with the push to a cloud server), cache refresh and table repair. */
public class sysConfigActionTest {

	static final String CNF = "/api/sys/config.data";
	static final String CLOUD = "/private/sysbase/interfaze.data";
	String admin;

	@BeforeEach
	void login() throws Exception {
		admin = TestApp.login("admin", "Admin@123456");
	}

	static String sql(String sql, Object... params) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			if (sql.startsWith("SELECT")) {
				ArrayList<?> rows = ObjectCtl.getMulRowValueListSafe(con, sql, new ArrayList<Object>(Arrays.asList(params)));
				return rows.isEmpty() ? null : String.valueOf(rows.get(0));
			}
			return ObjectCtl.executeUpdateBySqlSafe(con, sql, new ArrayList<Object>(Arrays.asList(params)));
		} finally {
			DBConnector.freecon(con);
		}
	}

	/**
	 * The other instance, which runs as cloud server (ISCLOUDSEVER = 1): each POST goes to this
	 * program's own processor path for the module /private/sysbase/interfaze.
	 */
	static HttpServer cloudServer() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext(CLOUD, exchange -> {
			MockHttpServletRequest req = TestApp.request(CLOUD);
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for (String pair : body.split("&")) {
				String[] kv = pair.split("=", 2);
				req.addParameter(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
			JSONObject answer = new JSONObject();
			boolean client = Globals.CLOUDSEVER;
			Globals.CLOUDSEVER = true;
			try {
				TestApp.data(req).forEach((k, v) -> {
					if (!k.startsWith("H_")) {
						answer.put(k, v);
					}
				});
			} catch (Exception e) {
				answer.put("isok", false);
				answer.put("errmsg", String.valueOf(e));
			} finally {
				Globals.CLOUDSEVER = client;
			}
			byte[] out = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, out.length);
			exchange.getResponseBody().write(out);
			exchange.close();
		});
		server.start();
		return server;
	}

	@Test
	public void settingsAreReadAndUpdatedAndPushedToTheCloudServer() throws Exception {
		sql("DELETE FROM business_app_msg WHERE apikey = 'j10cloud'");
		sql("INSERT INTO business_app_msg (apikey, secretkey, state, appname, appcode, binddb, datagroup) VALUES ('j10cloud', ?, 1, 'j10', 'j10cloud', 'default', '')",
				DecodeUtil.Encrypt("j10pass"));
		assertTrue(TestApp.call(admin, CNF, "doAction", "refreshConfig", "ctype", "apiconf").getBooleanValue("isok"));
		HttpServer server = cloudServer();
		try {
			JSONArray updates = new JSONArray();
			updates.add(JSONObject.parseObject("{key:'CLOUDKEY',value:'j10cloud'}"));
			updates.add(JSONObject.parseObject("{key:'CLOUDPASS',value:'j10pass'}"));
			updates.add(JSONObject.parseObject("{key:'CLOUDADRESS',value:'http://127.0.0.1:" + server.getAddress().getPort() + CLOUD + "'}"));
			JSONObject back = TestApp.call(admin, CNF, "doAction", "updateSysCnfData", "updateData", updates.toJSONString());
			assertEquals("修改成功！", back.getString("msg"), back.toJSONString());
			JSONObject pushed = back.getJSONObject("updateResult");
			assertTrue(pushed.getBooleanValue("isok"), pushed.toJSONString());
			assertTrue(pushed.getString("msg").startsWith("已更新到云端，配置项："), pushed.toJSONString());
			assertNotEquals("", sql("SELECT token FROM business_app_msg WHERE apikey = 'j10cloud'"));

			// the new key is stored encrypted and read back plain
			assertNotEquals("j10pass", sql("SELECT pval FROM base_sys_cnf WHERE pkey = 'CLOUDPASS'"));
			JSONObject data = TestApp.call(admin, CNF, "doAction", "getSysCnfData");
			assertEquals("j10pass", data.getJSONObject("sysCnfData").getString("CLOUDPASS"), data.toJSONString());
			assertEquals("1", data.getJSONObject("sysCnfDataHt").getJSONObject("CLOUDPASS").getString("ENCRYPT"));
			assertEquals("j10cloud", data.getJSONObject("sysCnfData").getString("CLOUDKEY"));
		} finally {
			server.stop(0);
			sql("UPDATE base_sys_cnf SET pval = '' WHERE pkey = 'CLOUDKEY'");
			sql("DELETE FROM base_sys_cnf WHERE pkey IN ('CLOUDPASS', 'CLOUDADRESS')");
			sql("DELETE FROM business_app_msg WHERE apikey = 'j10cloud'");
			assertTrue(TestApp.call(admin, CNF, "doAction", "refreashParams").getBooleanValue("isok"));
			CloudClientCaches.getInstance().getCloudClient("j10 none"); // builds the default client anew from CLOUDKEY ""
		}
		assertEquals("", SysCNFManager.getInstance().getCNFVal("CLOUDKEY", "x"));
	}

	@Test
	public void anEncryptedSettingStaysEncryptedWhenUpdated() throws Exception {
		try {
			JSONObject back = TestApp.call(admin, CNF, "doAction", "updateSysCnfData", "updateData",
					"[{key:'J21SECRET',value:'first'},{key:'SYSTHEME',value:'zmui'}]");
			assertEquals("修改成功！", back.getString("msg"), back.toJSONString());
			back = TestApp.call(admin, CNF, "doAction", "updateSysCnfData", "updateData", "[{key:'J21SECRET',value:'second'}]");
			assertEquals("修改成功！", back.getString("msg"), back.toJSONString());
			assertNotEquals("second", sql("SELECT pval FROM base_sys_cnf WHERE pkey = 'J21SECRET'"));
			assertEquals("second", SysCNFManager.getInstance().getCNFVal("J21SECRET", ""));
			JSONObject data = TestApp.call(admin, CNF, "doAction", "getSysCnfData");
			assertEquals("second", data.getJSONObject("sysCnfData").getString("J21SECRET"), data.toJSONString());
		} finally {
			sql("DELETE FROM base_sys_cnf WHERE pkey = 'J21SECRET'");
			assertTrue(TestApp.call(admin, CNF, "doAction", "refreashParams").getBooleanValue("isok"));
		}
	}

	@Test
	public void eachRefreshTheCodeNames() throws Exception {
		String[][] ctypes = { { "ctype", "platform" }, { "ctype", "sysmenu", "menutype", "PC" }, { "ctype", "sysmenu", "menutype", "APP" },
				{ "ctype", "sysmenu", "menutype", "ALL" }, { "ctype", "datadict" }, { "ctype", "sysunit" }, { "ctype", "appmsg" },
				{ "ctype", "sysposion" }, { "ctype", "sysauthority" }, { "ctype", "sysuser" }, { "ctype", "safeconfig" },
				{ "ctype", "sysresource" }, { "ctype", "syslicense" }, { "ctype", "apiconf" }, { "ctype", "userextend" },
				{ "ctype", "refreshAllModule" }, { "ctype", "initTablesGroup", "base", "false", "business", "false" },
				{ "ctype", "syserrmsgs" } };
		for (String[] ctype : ctypes) {
			String[] params = new String[ctype.length + 2];
			params[0] = "doAction";
			params[1] = "refreshConfig";
			System.arraycopy(ctype, 0, params, 2, ctype.length);
			JSONObject back = TestApp.call(admin, CNF, params);
			assertTrue(back.getBooleanValue("isok"), Arrays.toString(ctype) + back.toJSONString());
		}
		// after the refreshes the program still answers from its caches
		assertTrue(TestApp.call(admin, CNF, "doAction", "getSysCnfData").getJSONObject("sysCnfData").containsKey("SYSTHEME"));
	}

	@Test
	public void oneModuleIsLoadedByItsCode() throws Exception {
		sql("DELETE FROM BASEDB.SYS_MODULE WHERE modulecode = 'J44M'");
		sql("INSERT INTO BASEDB.SYS_MODULE (indexno, modulecode, path, form, scope, action, defaultpage, modulename, ordernum, creater, creattime)"
				+ " VALUES ('SMJ44M', 'J44M', '/api/j44/one', '', '', 'com.zm.base.AjaxDoBase', '', 'j44', 99, 'admin', '2025-01-01 00:00:00')");
		try {
			JSONObject back = TestApp.call(admin, CNF, "doAction", "refreshConfig", "ctype", "refreshModule", "mcode", "J44M");
			assertTrue(back.getBooleanValue("isok"), back.toJSONString());
			assertEquals("com.zm.base.AjaxDoBase", WebConfigFactory.getInstance().findModule("/api/j44/one").getAction());
		} finally {
			sql("DELETE FROM BASEDB.SYS_MODULE WHERE modulecode = 'J44M'");
		}
	}

	@Test
	public void aRefreshedPlatformLetsItsOriginThroughTheFrameFilter() throws Exception {
		assertTrue(TestApp.call(admin, CNF, "doAction", "refreshConfig", "ctype", "platform").getBooleanValue("isok"));
		MockHttpServletRequest req = new MockHttpServletRequest("GET", "/api/sys/base.data");
		req.addHeader("Origin", sql("SELECT platformurl FROM BASEDB.SYS_PLATFORM WHERE platformcode = '0001' AND datagroup = '0000'"));
		MockHttpServletResponse res = new MockHttpServletResponse();
		new FrameAllow().doFilter(req, res, new MockFilterChain());
		assertEquals(req.getHeader("Origin"), res.getHeader("Access-Control-Allow-Origin"));
	}

	@Test
	public void repairTableRunsTheRepairAndReportsAFailure() throws Exception {
		sql("CREATE TABLE IF NOT EXISTS j44_repair (id INT) ENGINE=MyISAM"); // a table whose engine repairs
		try {
			JSONObject back = TestApp.call(admin, CNF, "doAction", "refreshConfig", "ctype", "repairtable", "schema", "zmweb", "tname", "j44_repair");
			assertTrue(back.getBooleanValue("isok"), back.toJSONString());
			assertEquals("1", sql("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'zmweb' AND TABLE_NAME = 'j44_repair' AND CHECK_TIME IS NOT NULL"));
		} finally {
			sql("DROP TABLE IF EXISTS j44_repair");
		}
		// zmweb also holds views (sys_user ...): REPAIR TABLE answers Error "is not of type 'BASE TABLE'" for them
		JSONObject back = TestApp.call(admin, CNF, "doAction", "refreshConfig", "ctype", "repairtables", "schema", "zmweb");
		assertFalse(back.getBooleanValue("isok"));
		assertEquals("修复表格失败，数据库：zmweb", back.getString("errmsg"));
	}

	@Nested
	class Refusals {

		@Test
		public void refreshNeedsAnAdminRoleAndAKnownType() throws Exception {
			SSHOperateTest.operationsUser();
			String user = TestApp.login("j10user", "J10@user123");
			assertEquals("当前账号没有权限此项操作！", TestApp.call(user, CNF, "doAction", "refreshConfig", "ctype", "platform").getString("errmsg"));
			assertEquals("未知的刷新项[j10x]", TestApp.call(admin, CNF, "doAction", "refreshConfig", "ctype", "j10x").getString("errmsg"));
		}

		@Test
		public void updateWithNothingToChangeAndUnknownActions() throws Exception {
			assertEquals("暂无可修改的配置项！", TestApp.call(admin, CNF, "doAction", "updateSysCnfData", "updateData", "[]").getString("errmsg"));
			assertEquals("未查询到相关操作代码：j10x", TestApp.call(admin, CNF, "doAction", "j10x").getString("errmsg"));
		}
	}
}
