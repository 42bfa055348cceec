/*
 * Static helpers for the sys_userunit table, which is named directly in the SQL text. add and
 * update bind each column as a prepared-statement parameter on the caller's connection with
 * auto-commit off. They commit on success, and they log and return -1 on any exception, releasing
 * the DBObject in finally. Rows are keyed only by loginname, with no datagroup involved. Delete,
 * detail and list methods forward to ObjectCtl, supplying a fresh Sys_userunit as the row template
 * where one is needed.
 */
package modules.base.sys.ctl;

import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;

import modules.base.sys.obj.Sys_userunit;

import web.db.DBObject;
import web.db.ObjectCtl;

/**
 * <p>
 * Description: sys_userunit表的数据逻辑处理数据类
 * </p>
 */

public class Sys_userunitCtl extends ObjectCtl {

	/**
	 * 往表中增加一条数据
	 * 
	 * @param sys_userunit
	 *            Sys_userunit
	 * @return int
	 */
	public static int add(Connection con, Sys_userunit sys_userunit) {
		DBObject obj = new DBObject();
		obj.setAutoCommit(con, false);
		try {
			String sql = "insert into sys_userunit (loginname,unitid,ext1,ext2,ext3) "
					+ "values (?,?,?,?,?) ";
			obj.prepareStatement(con, sql);
			// 设置SQL语句中的参数
			obj.setString(1, StringUtil.getStrVal(sys_userunit.getLoginname()));
			// unitid and ext1 are bound as ints, while ext2 and ext3 are converted to text with
			// StringUtil.getStrVal.
			obj.setInt(2, sys_userunit.getUnitid());
			obj.setInt(3, sys_userunit.getExt1());
			obj.setString(4, StringUtil.getStrVal(sys_userunit.getExt2()));
			obj.setString(5, StringUtil.getStrVal(sys_userunit.getExt3()));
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
	 * @param sys_userunit
	 *            Sys_userunit
	 * @return int
	 */
	public static int update(Connection con, Sys_userunit sys_userunit) {
		DBObject obj = new DBObject();
		obj.setAutoCommit(con, false);
		try {
			// Parameters 1 and 6 both come from getLoginname, so loginname is set to the value it
			// is matched on and cannot be renamed here. Every row with that loginname receives the
			// new unitid and ext values.
			String sql = "update sys_userunit  set loginname=?,unitid=?,ext1=?,ext2=?,ext3=? where loginname=?";
			obj.prepareStatement(con, sql);
			// 设置SQL语句中的参数
			obj.setString(1, StringUtil.getStrVal(sys_userunit.getLoginname()));
			obj.setInt(2, sys_userunit.getUnitid());
			obj.setInt(3, sys_userunit.getExt1());
			obj.setString(4, StringUtil.getStrVal(sys_userunit.getExt2()));
			obj.setString(5, StringUtil.getStrVal(sys_userunit.getExt3()));
			obj.setString(6, StringUtil.getStrVal(sys_userunit.getLoginname()));
			// The count of changed rows is returned; 0 means no row had that loginname and is not
			// treated as failure.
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
		// The table name is a literal here, not read from AuthorityUtil.
		return ObjectCtl.deleteByName(con, "sys_userunit", colname,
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
		return ObjectCtl.deleteByNames(con, "sys_userunit",
				colname, names);
	}

	/**
	 * getDetailByLoginname
	 * 
	 * @param name
	 *            String
	 * @return Sys_userunit
	 */
	public static Sys_userunit detailByLoginname(Connection con, String name) {
		// A user with several unit rows still yields a single Sys_userunit.
		String sql = "SELECT * FROM sys_userunit where loginname=?";
		ArrayList<Object> params = new ArrayList<Object>();
		params.add(name);
		return (Sys_userunit)ObjectCtl.detailSafe(con, sql, new Sys_userunit(), params);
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
	 * @return Sys_userunit
	 */
	public static Sys_userunit detailBySql(Connection con, String sql, ArrayList<Object> params) {
		return (Sys_userunit)ObjectCtl.detailSafe(con, sql, new Sys_userunit(), params);
	}

	/**
	 * getall
	 * 
	 * @param sql
	 *            String
	 * @return ArrayList
	 */
	public static ArrayList list(Connection con, String sql, ArrayList<Object> params) {
		// listSafe takes params before the template, whereas listPageSafe takes the template
		// before params.
		return ObjectCtl.listSafe(con, sql, params, new Sys_userunit());
	}

	/**
	 * getallBypage
	 * 
	 * @param sql
	 *            String
	 * @return ArrayList
	 */
	public static ArrayList listPage(Connection con, String sql, int curpage, int pagesize, ArrayList<Object> params) {
		// curpage and pagesize are passed to listPageSafe unchanged.
		return ObjectCtl.listPageSafe(con, sql, curpage, pagesize, new Sys_userunit(), params);
	}
	
}
