/*
 * Static data-access helpers for the user-position table. The table name is read from
 * AuthorityUtil on each call instead of being fixed in the SQL text. add and update each write
 * through a fresh DBObject on the caller's connection with auto-commit off. They commit on
 * success, and on any exception they log it and return -1; the DBObject is released in finally
 * either way. add, update and detailByLoginname take datagroup from LicenseUtil's UNIQUEKEY, so
 * they act only on rows of the current key. The other methods forward caller SQL and parameters to
 * ObjectCtl, with a new Sys_userposition as the row template.
 */
package modules.base.sys.ctl;

import com.zm.util.debug.DebugUtil;
import com.zm.util.properties.cnf.license.LicenseUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;

import modules.base.sys.obj.Sys_userposition;
import modules.base.sys.util.AuthorityUtil;

import web.db.DBObject;
import web.db.ObjectCtl;

/**
 * <p>
 * Description: sys_userposition表的数据逻辑处理数据类
 * </p>
 */

public class Sys_userpositionCtl extends ObjectCtl {

	/**
	 * 往表中增加一条数据
	 * 
	 * @param sys_userposition
	 *            Sys_userposition
	 * @return int
	 */
	public static int add(Connection con, Sys_userposition sys_userposition) {
		DBObject obj = new DBObject();
		// With auto-commit off, the insert is committed only by commitCon after executeUpdate
		// succeeds; if anything throws first, commitCon is skipped and -1 is returned.
		obj.setAutoCommit(con, false);
		try {
			String sql = "insert into "+AuthorityUtil.getInstance().getUSERPOSITIONTABLE()+" (loginname,datagroup,positionindex,state) "
					+ "values (?,?,?,?) ";
			obj.prepareStatement(con, sql);
			// 设置SQL语句中的参数
			obj.setString(1, StringUtil.getStrVal(sys_userposition
					.getLoginname()));
			// datagroup is never read from sys_userposition; it is always the license UNIQUEKEY,
			// so a row written here is found again by detailByLoginname and update.
			obj.setString(2, LicenseUtil.getInstance().getUNIQUEKEY());
			obj.setString(3, StringUtil.getStrVal(sys_userposition
					.getPositionindex()));
			// state is bound as an int here, while update passes the same field through
			// StringUtil.getStrVal and binds it as text.
			obj.setInt(4, sys_userposition.getState());
			// executeUpdate gives the affected-row count, 1 for this single-row insert; the catch
			// branch's -1 is what callers see as failure.
			int returnvalue = obj.executeUpdate();
			obj.commitCon(con);
			return returnvalue;
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			return -1;
		} finally {
			// freecon runs after both the commit path and the -1 path.
			obj.freecon();
		}
	}

	/**
	 * 更新表中的一条数据
	 * 
	 * @param sys_userposition
	 *            Sys_userposition
	 * @return int
	 */
	public static int update(Connection con, Sys_userposition sys_userposition) {
		DBObject obj = new DBObject();
		obj.setAutoCommit(con, false);
		try {
			// Rows are matched by loginname plus the license key, and only positionindex and state
			// change. If no row matches, executeUpdate returns 0, which is not treated as an
			// error.
			String sql = "update "+AuthorityUtil.getInstance().getUSERPOSITIONTABLE()+" "
					+ " set positionindex=?,state=? where loginname=? and datagroup=?";
			obj.prepareStatement(con, sql);
			// 设置SQL语句中的参数
			obj.setString(1, StringUtil.getStrVal(sys_userposition
					.getPositionindex()));
			obj.setString(2, StringUtil
					.getStrVal(sys_userposition.getState()));
			obj.setString(3, StringUtil.getStrVal(sys_userposition
					.getLoginname()));
			obj.setString(4, LicenseUtil.getInstance().getUNIQUEKEY());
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
		// The table name is resolved at call time; colname and name are passed through to
		// ObjectCtl unchanged.
		return ObjectCtl.deleteByName(con, AuthorityUtil.getInstance().getUSERPOSITIONTABLE(), colname,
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
		return ObjectCtl.deleteByNames(con, AuthorityUtil.getInstance().getUSERPOSITIONTABLE(),
				colname, names);
	}

	/**
	 * getDetailByLoginname
	 * 
	 * @param name
	 *            String
	 * @return Sys_userposition
	 */
	public static Sys_userposition detailByLoginname(Connection con, String name) {
		// Placeholder order is loginname and then datagroup, so params must be added in that same
		// order below.
		String sql = "SELECT * FROM "+AuthorityUtil.getInstance().getUSERPOSITIONTABLE()+" where loginname=?  and datagroup=?";
		ArrayList<Object> params = new ArrayList<Object>();
		params.add(name);
		params.add(LicenseUtil.getInstance().getUNIQUEKEY());
		// detailSafe fills the fresh Sys_userposition template from the result.
		return (Sys_userposition)ObjectCtl.detailSafe(con, sql, new Sys_userposition(), params);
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
	 * @return Sys_userposition
	 */
	public static Sys_userposition detailBySql(Connection con, String sql, ArrayList<Object> params) {
		return (Sys_userposition)ObjectCtl.detailSafe(con, sql, new Sys_userposition(), params);
	}

	/**
	 * getall
	 * 
	 * @param sql
	 *            String
	 * @return ArrayList
	 */
	public static ArrayList list(Connection con, String sql, ArrayList<Object> params) {
		// listSafe takes params before the template, whereas listPageSafe below takes the template
		// before params.
		return ObjectCtl.listSafe(con, sql, params,new Sys_userposition());
	}

	/**
	 * getallBypage
	 * 
	 * @param sql
	 *            String
	 * @return ArrayList
	 */
	public static ArrayList listPage(Connection con, String sql, int curpage, int pagesize, ArrayList<Object> params) {
		return ObjectCtl.listPageSafe(con, sql, curpage, pagesize, new Sys_userposition(), params);
	}
	
	/**
	 * getall
	 * 
	 * @param sql
	 *            String
	 * @return ArrayList
	 */
	public static ArrayList listMul(Connection con, String sql, ArrayList<Object> params) {
		// No row template is given here, so rows come back as raw multi-column values from
		// getMulRowValueSafe.
		return ObjectCtl.getMulRowValueSafe(con, sql, params);
	}

}
