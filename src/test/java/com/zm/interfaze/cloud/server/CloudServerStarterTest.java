package com.zm.interfaze.cloud.server;

import static org.junit.jupiter.api.Assertions.*;

import com.zm.util.decode.DecodeUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import web.db.DBConnector;
import web.db.ObjectCtl;
import web.sys.Globals;
import web.sys.TestApp;

/**
 * Refusals of the cloud server side of the settings push (the push itself runs in sysConfigActionTest against
 * an in-process instance of this module).
 */
public class CloudServerStarterTest {

	static final String CLOUD = "/private/sysbase/interfaze.data";

	@Test
	public void refusesWhenNotCloudServerAWrongSecretAndNoToken() throws Exception {
		TestApp.start();
		// While CLOUDSEVER is false, getToken is refused before any account is checked.
		assertEquals("当前系统不是云端服务！", TestApp.data(CLOUD, "doAction", "getToken").getString("errmsg"));
		Connection con = DBConnector.getConnection(new Exception());
		try {
			// Removes a leftover row so the insert cannot collide with an earlier run.
			ObjectCtl.executeUpdateBySqlSafe(con, "DELETE FROM business_app_msg WHERE apikey = 'j10cs'", null);
			// The secret is stored encrypted; "x" must not match it.
			ObjectCtl.executeUpdateBySqlSafe(con, "INSERT INTO business_app_msg (apikey, secretkey, state, appcode, binddb) VALUES ('j10cs', ?, 1, 'j10cs', 'default')",
					new ArrayList<Object>(Arrays.asList(DecodeUtil.Encrypt("j10pass"))));
		} finally {
			DBConnector.freecon(con);
		}
		// Globals is static for the whole JVM, so the finally block must put it back for later
		// tests.
		Globals.CLOUDSEVER = true; // as the instance with ISCLOUDSEVER = 1
		try {
			assertEquals("账号密码错误，请检查！", TestApp.data(CLOUD, "doAction", "getToken", "apikey", "j10cs", "secret", "x").getString("errmsg"));
			assertEquals("获取账号信息失败！", TestApp.data(CLOUD, "doAction", "getToken", "apikey", "j10none", "secret", "x").getString("errmsg"));
			assertEquals("Token异常(未传入Token)", TestApp.data(CLOUD, "doAction", "updateSysCnfs", "apikey", "j10cs").getString("errmsg"));
		} finally {
			Globals.CLOUDSEVER = false;
			// The row is removed even when an assertion above fails.
			con = DBConnector.getConnection(new Exception());
			ObjectCtl.executeUpdateBySqlSafe(con, "DELETE FROM business_app_msg WHERE apikey = 'j10cs'", null);
			DBConnector.freecon(con);
		}
	}
}
