/*
 * Writes and reads role-to-button links in the table from AuthorityUtil's getROLEBTNTABLE. add
 * inserts one link, commits it, and then reports the new row to SysTableUtil.updateTableRows as an
 * ADD, passing the object's JSON and an empty key array. The other methods forward to ObjectCtl's
 * inherited helpers, either with that table or with a Sys_role_button template.
 */
package modules.base.sys.ctl;

import com.alibaba.fastjson.JSONArray;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;

import modules.base.sys.obj.Sys_role_button;
import modules.base.sys.util.AuthorityUtil;
import modules.base.sys.util.SysTableUtil;

import web.db.DBObject;
import web.db.ObjectCtl;

public class Sys_role_buttonCtl extends ObjectCtl {

	public Sys_role_buttonCtl() {
	}

	/**
	 * Inserts the six link columns, taking datagroup from the object, and returns the insert count
	 * or -1 after a logged exception.
	 */
	public static int add(Connection con, Sys_role_button sys_role) {

		DBObject obj = new DBObject();
		obj.setAutoCommit(con, false);
		try {

			String sql = "insert into " + AuthorityUtil.getInstance().getROLEBTNTABLE() + " (roleid,btninidexno,"
					+ "state,creater,createtime,datagroup) values (?,?,?,?,?,?) ";

			obj.prepareStatement(con, sql);

			obj.setString(1, StringUtil.getStrVal(sys_role.getRoleid()));

			obj.setString(2, StringUtil.getStrVal(sys_role.getBtninidexno()));

			obj.setInt(3, sys_role.getState());

			obj.setString(4, StringUtil.getStrVal(sys_role.getCreater()));

			obj.setString(5, StringUtil.getStrVal(sys_role.getCreatetime()));

			obj.setString(6, StringUtil.getStrVal(sys_role.getDatagroup()));

			int returnvalue = obj.executeUpdate();
			obj.commitCon(con);
			// The SysTableUtil call runs after commitCon, so if it throws, the catch returns -1
			// even though the inserted row stays committed.
			JSONArray prikeyArr = new JSONArray();

			SysTableUtil.getInstance().updateTableRows(AuthorityUtil.getInstance().getROLEBTNTABLE(),
					sys_role.obj2json(), prikeyArr, "ADD", "");
			return returnvalue;
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			return -1;
		} finally {
			obj.freecon();
		}
	}

	/**
	 * No data group filter is added here; the column and value alone pick the links removed.
	 */
	public static int deleteByName(Connection con, String colname, String name) {
		return deleteByName(con, AuthorityUtil.getInstance().getROLEBTNTABLE(), colname, name);
	}

	public static int deleteByNames(Connection con, String colname, String[] names) {
		return deleteByNames(con, AuthorityUtil.getInstance().getROLEBTNTABLE(), colname, names);
	}

	public static int executeBySql(Connection con, String sql, ArrayList<Object> params) {

		return executeUpdateBySql(con, sql, params);
	}

	public static Sys_role_button detailBySql(Connection con, String sql, ArrayList<Object> params) {
		return (Sys_role_button) detailSafe(con, sql, new Sys_role_button(), params);
	}

	public static boolean executeMulSql(Connection con, @SuppressWarnings("rawtypes") ArrayList sqls,
			ArrayList<ArrayList<Object>> Allparams) {
		return executeMulSqlSafe(con, sqls, Allparams);
	}

	@SuppressWarnings("rawtypes")
	public static ArrayList list(Connection con, String sql, ArrayList<Object> params) {
		return listSafe(con, sql, params, new Sys_role_button());
	}

	@SuppressWarnings("rawtypes")
	public static ArrayList listPage(Connection con, String sql, int curpage, int pagesize, ArrayList<Object> params) {
		return listPageSafe(con, sql, curpage, pagesize, new Sys_role_button(), params);
	}

	/**
	 * Qualified with ObjectCtl because an unqualified call to this same-signature static method
	 * would recurse into itself.
	 */
	@SuppressWarnings("rawtypes")
	public static ArrayList getMulRowValueListSafe(Connection con, String sql, ArrayList<Object> params) {
		return ObjectCtl.getMulRowValueListSafe(con, sql, params);
	}
}
