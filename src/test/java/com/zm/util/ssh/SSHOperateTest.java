package com.zm.util.ssh;

import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.decode.DecodeUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;

import modules.base.sys.util.ResourceUtil;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import web.db.DBConnector;
import web.db.ObjectCtl;
import web.sys.TestApp;

/**
 * sshd status through AjaxDoBase opComment. Only the status is read (`service sshd status`);
 * the switch (`service sshd start|stop` in sshChange) is never run here.
 */
public class SSHOperateTest {

	static final String AJAX = "/api/sys/ajaxbase.data";

	/**
	 * A user j10user (datagroup "") with role 9010, which holds the rights on AjaxDoBase, sysConfigAction, the interface
	 * registry, the parameter units and BaseAction (to log in) but is neither role 0001 nor 0002, so the actions' own role tests are reached.
	 */
	public static void operationsUser() throws Exception {
		TestApp.start();
		String t = "'2025-01-01 00:00:00'";
		String[] sqls = {
				"DELETE FROM BASEDB.SYS_ROLE WHERE roleid = '9010'",
				"DELETE FROM BASEDB.SYS_ROLERESOURCE WHERE roleid = '9010'",
				"DELETE FROM BASEDB.SYS_USER WHERE loginname = 'j10user'",
				"DELETE FROM BASEDB.SYS_USERROLE WHERE loginname = 'j10user'",
				"DELETE FROM BASEDB.SYS_USERUNIT WHERE loginname = 'j10user'",
				"DELETE FROM base_user_extend WHERE loginname = 'j10user'",
				"INSERT INTO BASEDB.SYS_ROLE (roleid, name, type, location, descript, creater, creattime, creatunitid, platformcode, datagroup) VALUES ('9010', 'j10运维', 2, 9, 'j10', 'admin', " + t + ", '0000', '0001', '')",
				"INSERT INTO BASEDB.SYS_ROLERESOURCE (roleid, resourceid, state, creater, createtime, datagroup) VALUES ('9010', '00010034', 1, 'admin', " + t + ", ''), ('9010', '00010011', 1, 'admin', " + t + ", ''), ('9010', '00020001', 1, 'admin', " + t + ", ''), ('9010', '00010014', 1, 'admin', " + t + ", ''), ('9010', '00010017', 1, 'admin', " + t + ", '')",
				"INSERT INTO BASEDB.SYS_USER (loginname, realname, password, descript, mobil, location, logincount, enabled, nickname, datagroup, unittreeid) VALUES ('j10user', 'j10', ?, 'j10', '', 9, 0, 0, 'j10user', '', '0000')",
				"INSERT INTO BASEDB.SYS_USERROLE (loginname, roleid, optime, opter, datagroup) VALUES ('j10user', '9010', " + t + ", 'admin', '')",
				"INSERT INTO BASEDB.SYS_USERUNIT (loginname, unitindex, datagroup, state, isdefault) VALUES ('j10user', '0000', '', 1, 1)",
				"INSERT INTO base_user_extend (loginname, usercode, datagroup, userstate) VALUES ('j10user', 'j10user', '', 1)" };
		Connection con = DBConnector.getConnection(new Exception());
		try {
			for (String sql : sqls) {
				ArrayList<Object> params = sql.contains("?") ? new ArrayList<Object>(Arrays.asList(DecodeUtil.Encrypt("J10@user123"))) : null;
				String failed = ObjectCtl.executeUpdateBySqlSafe(con, sql, params);
				if (sql.startsWith("INSERT")) {
					assertEquals("", failed, sql);
				}
			}
			ResourceUtil.getInstance().resouceChanged(con, "ALL");
		} finally {
			DBConnector.freecon(con);
		}
	}

	@BeforeAll
	static void users() throws Exception {
		operationsUser();
	}

	@Test
	public void statusIsReadWithTheSocketSettings() throws Exception {
		String admin = TestApp.login("admin", "Admin@123456");
		JSONObject back = TestApp.call(admin, AJAX, "doAction", "opComment", "opType", "getSSHStatus");
		assertTrue(back.getBooleanValue("isok"), back.toJSONString());
		assertTrue(back.containsKey("open"), back.toJSONString());
		assertEquals("ws", back.getString("socketProtocol"));
	}

	@Test
	public void refusedWithoutRole0001OrWithAnUnknownParameter() throws Exception {
		String user = TestApp.login("j10user", "J10@user123");
		assertEquals("您没有该操作权限请检查", TestApp.call(user, AJAX, "doAction", "opComment", "opType", "getSSHStatus").getString("errmsg"));
		String admin = TestApp.login("admin", "Admin@123456");
		assertEquals("参数targetStatus错误，当前参数值：restart", TestApp.call(admin, AJAX, "doAction", "opComment",
				"opType", "changeSSHStatus", "targetStatus", "restart").getString("errmsg"));
		assertEquals("参数opType错误，当前参数值：reboot", TestApp.call(admin, AJAX, "doAction", "opComment", "opType", "reboot").getString("errmsg"));
	}
}
