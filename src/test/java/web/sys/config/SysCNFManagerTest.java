package web.sys.config;

import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.date.DateUtil;
import com.zm.util.debug.DebugUtil;
import com.zm.util.decode.DecodeUtil;
import com.zm.util.log.LogUtil;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import web.db.DBConnector;
import web.db.ObjectCtl;
import web.sys.Globals;
import web.sys.TestApp;

/** Settings, log and debug output: values come from base_sys_cnf, logs go where its paths say. */
public class SysCNFManagerTest {

	/**
	 * The connection is freed even when the update throws, so a failing statement does not leak
	 * it.
	 */
	static void sql(String sql, Object... params) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			ObjectCtl.executeUpdateBySql(con, sql, new ArrayList<Object>(Arrays.asList(params)));
		} finally {
			DBConnector.freecon(con);
		}
	}

	static String logOf(String pathKey) throws Exception {
		// <BASEDIR or the webapp folder>/<server name or ROOT>/<path setting>/<yyyy-MM-dd>.log
		File f = new File(Globals.APP_BASE_DIR + "ROOT" + File.separator + SysCNFManager.getInstance().getCNFVal(pathKey, "")
				+ File.separator + DateUtil.getCurDate() + ".log");
		// A missing log file gives "", so the contains checks below fail as assertions instead of
		// throwing.
		return f.isFile() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : "";
	}

	@Test
	public void settingsReloadAndLogsGoWhereTheySay() throws Exception {
		TestApp.start();
		SysCNFManager cnf = SysCNFManager.getInstance();
		// After start the flags in Globals must match base_sys_cnf, where "1" means on.
		assertEquals("1".equals(cnf.getCNFVal("DEBUG", "")), Globals.DEBUG);
		assertEquals("1".equals(cnf.getCNFVal("RUNPRO", "")), Globals.RUNPRO);
		try {
			// Deleting first clears rows left by an aborted run, which would make the insert fail.
			sql("DELETE FROM base_sys_cnf WHERE pkey IN ('J10PLAIN', 'J10SECRET')");
			sql("INSERT INTO base_sys_cnf (pkey, pval, encrypt, encryptcode, state) VALUES ('J10PLAIN', 'a', 0, '', 1), ('J10SECRET', ?, 1, 'j10code', 1)",
					DecodeUtil.EncryptBase64("b", "j10code", true));
			cnf.reLoadFromDB();
			assertEquals("a", cnf.getCNFVal("J10PLAIN", ""));
			assertEquals("b", cnf.getCNFVal("J10SECRET", ""));
		} finally {
			sql("DELETE FROM base_sys_cnf WHERE pkey IN ('J10PLAIN', 'J10SECRET')");
		}

		// nanoTime makes the mark unique, so an older line in the same day's log cannot pass the
		// check.
		String mark = "j10-" + System.nanoTime();
		LogUtil.getInstance().logErr(mark + "-err");
		assertTrue(logOf("ERRLOGPATH").contains(mark + "-err"));
		JSONObject production = JSONObject.parseObject("{DEBUG:'0',DEBUGSQL:'0',RUNPRO:'1'}");
		// WarnMsg must reach the warn log even with DEBUG off and RUNPRO on; finally restores the
		// loaded settings for later tests.
		DebugUtil.getInstance().initCnfs(production);
		try {
			DebugUtil.getInstance().WarnMsg(mark + "-warn");
		} finally {
			DebugUtil.getInstance().initCnfs(cnf.getSysCNFObj());
		}
		assertTrue(logOf("WARNLOGPATH").contains(mark + "-warn"));
	}
}
