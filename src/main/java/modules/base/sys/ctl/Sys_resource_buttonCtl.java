/*
 * Maps Sys_resource_button objects onto the table named by AuthorityUtil's getRESOUCEBUTTONTABLE.
 * Rows are written through its own prepared statements, while reads, deletes and free SQL go to
 * the inherited ObjectCtl helpers. add and update each open a DBObject on the caller's connection,
 * switch auto-commit off, bind every field in column order, commit, and call freecon in finally.
 * The read methods hand a fresh Sys_resource_button to the helper as the template that rows are
 * mapped into, so callers supply only SQL and an ordered parameter list.
 */
package modules.base.sys.ctl;

import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;

import modules.base.sys.obj.Sys_resource_button;
import modules.base.sys.util.AuthorityUtil;

import web.db.DBObject;
import web.db.ObjectCtl;

public class Sys_resource_buttonCtl extends ObjectCtl {

	public Sys_resource_buttonCtl() {
	}

	/**
	 * Inserts one button row with all twelve columns and returns the executeUpdate count. Any
	 * exception is logged and turned into -1, so callers must test for a negative result rather
	 * than for zero.
	 */
	public static int add(Connection con, Sys_resource_button sys_resouce_button) {

		DBObject obj = new DBObject();
		// Auto-commit is turned off before the statement, so the commitCon call below is what
		// makes the insert durable.
		obj.setAutoCommit(con, false);
		try {

			String sql = "insert into " + AuthorityUtil.getInstance().getRESOUCEBUTTONTABLE()
					+ " (indexno,resouceindex,icon,clazz,method,state,"
					+ "creater,creattime,domid,sort,btnname,dataGroup) values " + "(?,?,?,?,?,?,?,?,?,?,?,?) ";

			obj.prepareStatement(con, sql);

			// Each string field passes through StringUtil.getStrVal before binding, while state
			// and sort are bound as ints straight from the object.
			obj.setString(1, StringUtil.getStrVal(sys_resouce_button.getIndexno()));

			obj.setString(2, StringUtil.getStrVal(sys_resouce_button.getResouceindex()));

			obj.setString(3, StringUtil.getStrVal(sys_resouce_button.getIcon()));

			obj.setString(4, StringUtil.getStrVal(sys_resouce_button.getClazz()));

			obj.setString(5, StringUtil.getStrVal(sys_resouce_button.getMethod()));

			obj.setInt(6, sys_resouce_button.getState());

			obj.setString(7, StringUtil.getStrVal(sys_resouce_button.getCreater()));

			obj.setString(8, StringUtil.getStrVal(sys_resouce_button.getCreattime()));

			obj.setString(9, StringUtil.getStrVal(sys_resouce_button.getDomid()));

			obj.setInt(10, sys_resouce_button.getSort());

			obj.setString(11, StringUtil.getStrVal(sys_resouce_button.getBtnname()));

			obj.setString(12, StringUtil.getStrVal(sys_resouce_button.getDatagroup()));

			int returnvalue = obj.executeUpdate();
			obj.commitCon(con);
			return returnvalue;
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			return -1;
		} finally {
			// freecon runs on success and failure alike, so every call releases its DBObject.
			obj.freecon();
		}
	}

	/**
	 * Rewrites the row matched by indexno and dataGroup. indexno is both set and used as the key,
	 * so this cannot change a button's key, and dataGroup appears only in the where clause, so a
	 * button never moves to another group here. Returns the row count, which is 0 when nothing
	 * matches, or -1 after a logged exception.
	 */
	public static int update(Connection con, Sys_resource_button sys_resouce_button) {

		DBObject obj = new DBObject();
		obj.setAutoCommit(con, false);
		try {

			String sql = "update " + AuthorityUtil.getInstance().getRESOUCEBUTTONTABLE() + "  set indexno=?,"
					+ "resouceindex=?," + "icon=?," + "clazz=?," + "method=?," + "state=?," + "creater=?,"
					+ "creattime=?," + "domid=?," + "sort=?," + "btnname=? where indexno=? and dataGroup = ?";

			obj.prepareStatement(con, sql);
			obj.setString(1, StringUtil.getStrVal(sys_resouce_button.getIndexno()));

			obj.setString(2, StringUtil.getStrVal(sys_resouce_button.getResouceindex()));

			obj.setString(3, StringUtil.getStrVal(sys_resouce_button.getIcon()));

			obj.setString(4, StringUtil.getStrVal(sys_resouce_button.getClazz()));

			obj.setString(5, StringUtil.getStrVal(sys_resouce_button.getMethod()));

			obj.setInt(6, sys_resouce_button.getState());

			obj.setString(7, StringUtil.getStrVal(sys_resouce_button.getCreater()));

			obj.setString(8, StringUtil.getStrVal(sys_resouce_button.getCreattime()));

			obj.setString(9, StringUtil.getStrVal(sys_resouce_button.getDomid()));

			obj.setInt(10, sys_resouce_button.getSort());

			obj.setString(11, StringUtil.getStrVal(sys_resouce_button.getBtnname()));

			// Parameters 12 and 13 fill the where clause, so the binding order must follow the SQL
			// text exactly: eleven set columns, then the key, then the group.
			obj.setString(12, StringUtil.getStrVal(sys_resouce_button.getIndexno()));

			obj.setString(13, StringUtil.getStrVal(sys_resouce_button.getDatagroup()));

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

	public static int deleteByName(Connection con, String colname, String name) {
		return deleteByName(con, AuthorityUtil.getInstance().getRESOUCEBUTTONTABLE(), colname, name);
	}

	public static int deleteByNames(Connection con, String colname, String[] names) {
		return deleteByNames(con, AuthorityUtil.getInstance().getRESOUCEBUTTONTABLE(), colname, names);
	}

	/**
	 * Looks up one button by indexNo within a data group; the two params are added in placeholder
	 * order, indexNo first.
	 */
	public static Sys_resource_button detailByIndexno(Connection con, String indexNo, String dataGroup) {

		String sql = "SELECT * FROM " + AuthorityUtil.getInstance().getRESOUCEBUTTONTABLE()
				+ " where indexNo=? and dataGroup = ?";

		ArrayList<Object> params = new ArrayList<Object>();
		params.add(indexNo);
		params.add(dataGroup);
		return (Sys_resource_button) detailSafe(con, sql, new Sys_resource_button(), params);

	}

	/**
	 * Runs caller-supplied DML with positional params through the inherited helper; the table is
	 * not fixed here, so the SQL must name it.
	 */
	public static int executeBySql(Connection con, String sql, ArrayList<Object> params) {

		return executeUpdateBySql(con, sql, params);
	}

	public static Sys_resource_button detailBySql(Connection con, String sql, ArrayList<Object> params) {
		return (Sys_resource_button) detailSafe(con, sql, new Sys_resource_button(), params);
	}

	@SuppressWarnings("rawtypes")
	public static ArrayList listSafe(Connection con, String sql, ArrayList<Object> params) {
		return listSafe(con, sql, params, new Sys_resource_button());
	}

	/**
	 * curpage and pagesize pass straight through to listPageSafe, which maps each row of the page
	 * into a Sys_resource_button.
	 */
	@SuppressWarnings("rawtypes")
	public static ArrayList listPage(Connection con, String sql, int curpage, int pagesize, ArrayList<Object> params) {
		return listPageSafe(con, sql, curpage, pagesize, new Sys_resource_button(), params);
	}

	/**
	 * Unlike listSafe, no template object is passed, so rows come back as whatever
	 * getMulRowValueSafe builds rather than as Sys_resource_button instances.
	 */
	@SuppressWarnings("rawtypes")
	public static ArrayList listMul(Connection con, String sql, ArrayList<Object> params) {
		return getMulRowValueSafe(con, sql, params);
	}
}
