/*
 * Stores and reads Sys_role rows in the table from AuthorityUtil's getROLETABLE. add and update
 * issue their own statements, and the other methods delegate to ObjectCtl's inherited helpers.
 * Writes follow one pattern: auto-commit off on the caller's connection, bind in column order,
 * commit, then freecon. Lookups and updates by role id are scoped to the data group from
 * LicenseUtil's getUNIQUEKEY, but add stores whatever datagroup the Sys_role carries, so a role
 * added under another group is not reached by detailByRoleid or update.
 */
package modules.base.sys.ctl;

import com.zm.util.debug.DebugUtil;
import com.zm.util.properties.cnf.license.LicenseUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;

import modules.base.sys.obj.Sys_role;
import modules.base.sys.util.AuthorityUtil;

import web.db.DBObject;
import web.db.ObjectCtl;

public class Sys_roleCtl extends ObjectCtl {

	public Sys_roleCtl() {
	}

	/**
	 * Inserts all ten columns, with type and location bound as ints, and returns the row count or
	 * -1 after a logged exception.
	 */
	public static int add(Connection con, Sys_role sys_role) {

		DBObject obj = new DBObject();
		obj.setAutoCommit(con, false);
		try {

			String sql = "insert into " + AuthorityUtil.getInstance().getROLETABLE() + " (roleid,name,type,location,"
					+ "descript,creater,creattime,creatunitid,platformcode,datagroup) values "
					+ "(?,?,?,?,?,?,?,?,?,?) ";

			obj.prepareStatement(con, sql);

			obj.setString(1, StringUtil.getStrVal(sys_role.getRoleid()));

			obj.setString(2, StringUtil.getStrVal(sys_role.getName()));

			obj.setInt(3, sys_role.getType());

			obj.setInt(4, sys_role.getLocation());

			obj.setString(5, StringUtil.getStrVal(sys_role.getDescript()));

			obj.setString(6, StringUtil.getStrVal(sys_role.getCreater()));

			obj.setString(7, StringUtil.getStrVal(sys_role.getCreattime()));

			obj.setString(8, StringUtil.getStrVal(sys_role.getCreatunitid()));
			
			obj.setString(9, StringUtil.getStrVal(sys_role.getPlatformcode()));
			
			obj.setString(10, StringUtil.getStrVal(sys_role.getDatagroup()));

			int returnvalue = obj.executeUpdate();
			obj.commitCon(con);
			return returnvalue;
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			return -1;
		} finally {
			obj.freecon();
		}
	}

	/**
	 * Updates every column except roleid and datagroup, which form the where clause, so neither
	 * can be changed here. Returns 0 when no row in the license key's group has this roleid.
	 */
	public static int update(Connection con, Sys_role sys_role) {

		DBObject obj = new DBObject();
		obj.setAutoCommit(con, false);
		try {

			String sql = "update " + AuthorityUtil.getInstance().getROLETABLE() + "  set name=?," + "type=?,"
					+ "location=?," + "descript=?," + "creater=?," + "creattime=?," + "creatunitid=?,"+ "platformcode=?"
					+ " where roleid=? and datagroup=?";

			obj.prepareStatement(con, sql);

			obj.setString(1, StringUtil.getStrVal(sys_role.getName()));

			obj.setInt(2, sys_role.getType());

			obj.setInt(3, sys_role.getLocation());

			obj.setString(4, StringUtil.getStrVal(sys_role.getDescript()));

			obj.setString(5, StringUtil.getStrVal(sys_role.getCreater()));

			obj.setString(6, StringUtil.getStrVal(sys_role.getCreattime()));

			obj.setString(7, StringUtil.getStrVal(sys_role.getCreatunitid()));
			
			obj.setString(8, StringUtil.getStrVal(sys_role.getPlatformcode()));

			obj.setString(9, StringUtil.getStrVal(sys_role.getRoleid()));
			
			// The group bound here is the license key, not sys_role.getDatagroup, so the object's
			// own datagroup value is ignored by update.
			obj.setString(10, LicenseUtil.getInstance().getUNIQUEKEY());

			int returnvalue = obj.executeUpdate();
			obj.commitCon(con);
			return returnvalue;
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			return -1;
		} finally {
			obj.freecon();
		}
	}

	/**
	 * Forwards to the inherited overload with the role table; no data group filter is added here,
	 * so the column and value alone decide which rows go.
	 */
	public static int deleteByName(Connection con, String colname, String name) {
		return deleteByName(con, AuthorityUtil.getInstance().getROLETABLE(), colname, name);
	}

	public static int deleteByNames(Connection con, String colname, String[] names) {
		return deleteByNames(con, AuthorityUtil.getInstance().getROLETABLE(), colname, names);
	}

	/**
	 * Returns the role with this id inside the license key's data group; params are added roleid
	 * first, then the key, matching the placeholders.
	 */
	public static Sys_role detailByRoleid(Connection con, String roleid) {

		String sql = "SELECT * FROM " + AuthorityUtil.getInstance().getROLETABLE() + " where roleid= ? and datagroup = ?";

		ArrayList<Object> params = new ArrayList<Object>();
		params.add(roleid);
		params.add(LicenseUtil.getInstance().getUNIQUEKEY());
		return (Sys_role) detailSafe(con, sql, new Sys_role(), params);

	}

	public static int executeBySql(Connection con, String sql, ArrayList<Object> params) {

		return executeUpdateBySql(con, sql, params);
	}

	public static Sys_role detailBySql(Connection con, String sql, ArrayList<Object> params) {
		return (Sys_role) detailSafe(con, sql, new Sys_role(), params);
	}

	/**
	 * Hands the statements and their parameter lists to executeMulSqlSafe as two parallel lists.
	 */
	public static boolean executeMulSql(Connection con, @SuppressWarnings("rawtypes") ArrayList sqls,
			ArrayList<ArrayList<Object>> Allparams) {
		return executeMulSqlSafe(con, sqls, Allparams);
	}

	@SuppressWarnings("rawtypes")
	public static ArrayList list(Connection con, String sql, ArrayList<Object> params) {
		return listSafe(con, sql, params, new Sys_role());
	}

	@SuppressWarnings("rawtypes")
	public static ArrayList listPage(Connection con, String sql, int curpage, int pagesize, ArrayList<Object> params) {
		return listPageSafe(con, sql, curpage, pagesize, new Sys_role(), params);
	}

	/**
	 * The call is qualified with ObjectCtl because this static method has the same name and
	 * parameters; an unqualified call would recurse into itself.
	 */
	@SuppressWarnings("rawtypes")
	public static ArrayList getMulRowValueListSafe(Connection con, String sql, ArrayList<Object> params) {
		return ObjectCtl.getMulRowValueListSafe(con, sql, params);

	}
}
