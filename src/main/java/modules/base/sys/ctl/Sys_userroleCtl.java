/*
 * Static helpers for the user-role table, whose name comes from AuthorityUtil. add and update
 * write one row with prepared statements on the caller's connection with auto-commit off, commit
 * on success, and log and return -1 on failure. datagroup is taken from the Sys_userrole object
 * itself. setUserrole replaces a role's members in one batch. It queues a delete of every row for
 * the roleid, then one insert per distinct login name, with values inlined through escapeSql. The
 * whole list is handed to DBObject.exectmoresql.
 */
package modules.base.sys.ctl;

import com.zm.util.date.DateUtil;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import modules.base.sys.obj.Sys_userrole;
import modules.base.sys.util.AuthorityUtil;

import web.db.DBObject;
import web.db.ObjectCtl;

/**
 * <p>
 * Description: sys_userrole表的数据逻辑处理数据类
 * </p>
 */

public class Sys_userroleCtl extends ObjectCtl {

	/**
	 * 往表中增加一条数据
	 * 
	 * @param sys_userrole
	 *            Sys_userrole
	 * @return int
	 */
	public static int add(Connection con, Sys_userrole sys_userrole) {
		DBObject obj = new DBObject();
		obj.setAutoCommit(con, false);
		try {
			String sql = "insert into "+AuthorityUtil.getInstance().getUSERROLETABLE()+" (loginname,roleid,optime,opter,datagroup) "
					+ "values (?,?,?,?,?) ";
			obj.prepareStatement(con, sql);
			// 设置SQL语句中的参数
			obj.setString(1, StringUtil.getStrVal(sys_userrole.getLoginname()));
			// roleid is bound directly, not through StringUtil.getStrVal like the other columns.
			obj.setString(2, sys_userrole.getRoleid());
			obj.setString(3, StringUtil.getStrVal(sys_userrole.getOptime()));
			obj.setString(4, StringUtil.getStrVal(sys_userrole.getOpter()));
			obj.setString(5, StringUtil.getStrVal(sys_userrole.getDatagroup()));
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
	 * 更新表中的一条数据
	 * 
	 * @param sys_userrole
	 *            Sys_userrole
	 * @return int
	 */
	public static int update(Connection con, Sys_userrole sys_userrole) {
		DBObject obj = new DBObject();
		obj.setAutoCommit(con, false);
		try {
			// Only optime and opter change. The row is found by loginname, datagroup and roleid,
			// which must be bound as parameters 3, 4 and 5 in that order.
			String sql = "update "+AuthorityUtil.getInstance().getUSERROLETABLE()+" "
					+ " set optime=?,opter=? where loginname=? and datagroup = ?  and roleid=?";
			obj.prepareStatement(con, sql);
			// 设置SQL语句中的参数
			obj.setString(1, StringUtil.getStrVal(sys_userrole.getOptime()));
			obj.setString(2, StringUtil.getStrVal(sys_userrole.getOpter()));
			obj.setString(3, StringUtil.getStrVal(sys_userrole.getLoginname()));
			obj.setString(4, StringUtil.getStrVal(sys_userrole.getDatagroup()));
			obj.setString(5, sys_userrole.getRoleid());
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
	 * 根据给定的列名和列值从数据库中删除对应的数据
	 * 
	 * @param colname
	 *            列名
	 * @param name
	 *            列值
	 * @return 被删除的条数，如果失败则返回-1
	 */
	public static int deleteByName(Connection con, String colname, String name) {
		return ObjectCtl.deleteByName(con, AuthorityUtil.getInstance().getUSERROLETABLE(), colname,
				name);
	}

	/**
	 * 根据给定的列名和列值从数据库中删除对应的数据
	 * 
	 * @param colname
	 *            列名
	 * @param names
	 *            列值
	 * @return 被删除的条数，如果失败则返回-1
	 */
	public static int deleteByNames(Connection con, String colname,
			String[] names) {
		return ObjectCtl.deleteByNames(con, AuthorityUtil.getInstance().getUSERROLETABLE(),
				colname, names);
	}

	/**
	 * getDetailByLoginname
	 * 
	 * @param name
	 *            String
	 * @return Sys_userrole
	 */
	public static Sys_userrole detailByLoginname(Connection con, String name) {
		// Only loginname filters here, so a user holding several roles matches several rows, yet
		// one Sys_userrole is returned.
		String sql = "SELECT * FROM "+AuthorityUtil.getInstance().getUSERROLETABLE()+" where loginname=?";
		ArrayList<Object> params = new ArrayList<Object>();
		params.add(name);
		return (Sys_userrole)ObjectCtl.detailSafe(con, sql, new Sys_userrole(), params);
	}

	/**
	 * executeBySql
	 * 
	 * @param sql
	 *            String
	 * @return int
	 */
	public static int executeBySql(Connection con, String sql, ArrayList<Object> params) {
		return ObjectCtl.executeUpdateBySql(con, sql, params);
	}
	

	/**
	 * getDetailBySql
	 * 
	 * @param sql
	 *            String
	 * @return Sys_userrole
	 */
	public static Sys_userrole detailBySql(Connection con, String sql, ArrayList<Object> params) {
		return (Sys_userrole)ObjectCtl.detailSafe(con, sql, new Sys_userrole(), params);
	}

	/**
	 * getall
	 * 
	 * @param sql
	 *            String
	 * @return ArrayList
	 */
	public static ArrayList list(Connection con, String sql, ArrayList<Object> params) {
		// listSafe takes params before the template; listPageSafe takes the template before
		// params.
		return ObjectCtl.listSafe(con, sql, params, new Sys_userrole());
	}

	/**
	 * getallBypage
	 * 
	 * @param sql
	 *            String
	 * @return ArrayList
	 */
	public static ArrayList listPage(Connection con, String sql, int curpage, int pagesize, ArrayList<Object> params) {
		return ObjectCtl.listPageSafe(con, sql, curpage, pagesize, new Sys_userrole(), params);
	}

	/**
	 * setUserrole
	 * 
	 * @param roleid
	 *            String
	 * @param loginnames
	 *            String
	 * @return boolean
	 */
	public static boolean setUserrole(Connection con, String roleid, String loginnames, String loginname) {
		DBObject obj = new DBObject();
		boolean backvalue = false;
		String[] loginnamearray;
		String sql = null;
		// Splitting is on comma plus space. For example, "a, b, a" gives ["a","b","a"], while
		// "a,b" stays the single entry "a,b". A null loginnames throws NullPointerException here,
		// outside the try, so it reaches the caller instead of returning false.
		loginnamearray = loginnames.split(", ");
		ArrayList<String> sqls = new ArrayList<String>();
		Hashtable<String, String> alluser = new Hashtable<String, String>();
		// The delete is queued first and unconditionally, so the role ends with exactly the listed
		// users. An empty or all-blank loginnames leaves only this delete and clears the role.
		sqls.add("delete from "+AuthorityUtil.getInstance().getUSERROLETABLE()+" where roleid='"+ escapeSql(roleid) + "'");
		for (String temp : loginnamearray) {
			// Blank entries, as in "a, , b", are skipped.
			if (temp.trim().length() != 0) {
				// Values are inlined as SQL literals, each passed through escapeSql. optime is the
				// current time formatted by DateUtil.getMMddYYYY_HHmmss. datagroup is not in this
				// column list, unlike in add.
				sql = "insert into "+AuthorityUtil.getInstance().getUSERROLETABLE()+" (loginname,roleid,optime,opter) values("
						+ "'" + escapeSql(temp.trim()) + "','" + escapeSql(roleid) + "','"
						+ DateUtil.getMMddYYYY_HHmmss().format(new Date())
						+ "','" + escapeSql(loginname) + "')";
				// alluser records trimmed names already queued, so only the first occurrence gets
				// an insert. With roleid r1 and "a, b, a", sqls ends as [delete r1, insert a,
				// insert b]. The match is exact, so case differences are treated as distinct
				// names.
				if (alluser.get(temp.trim()) == null) {
					alluser.put(temp.trim(), "");
					sqls.add(sql);
				}
			}
		}
		// The result of exectmoresql is returned as-is; how the list is applied is up to that
		// method.
		try {
			// 执行多条SQL语句
			backvalue = obj.exectmoresql(con, sqls);
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			// If exectmoresql throws, backvalue was never reassigned, so false is returned.
			return backvalue;
		} finally {
			obj.freecon();
		}
		return backvalue;
	}

	// 转义SQL字符串字面量中的单引号
	private static String escapeSql(String value) {
		// Single quotes are doubled, so O'Neil becomes O''Neil and the surrounding literal stays
		// closed. A null stays null, and string concatenation then writes it as the text null.
		return value == null ? null : value.replace("'", "''");
	}


}
