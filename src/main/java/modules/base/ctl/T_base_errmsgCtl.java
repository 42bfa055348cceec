/*
 * Reads and writes error-message definitions in the t_base_errmsg table as T_base_errmsg objects.
 * add and update bind ten fields to a prepared statement in column order, commit explicitly with
 * auto-commit off, and return the affected row count or -1 after logging an exception. Query and
 * delete methods forward to the inherited ObjectCtl helpers with the table name or a new
 * T_base_errmsg template.
 */
package modules.base.ctl;

import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;

import modules.base.obj.T_base_errmsg;

import web.db.DBObject;
import web.db.ObjectCtl;

public class T_base_errmsgCtl extends ObjectCtl {
	/**
	 * Returns the insert count, or -1 when any step throws. The exception is logged and swallowed.
	 */
	public static int add(Connection con, T_base_errmsg t_base_errmsg) {
		DBObject obj = new DBObject();
		obj.setAutoCommit(con, false);
		try {
			String sql="insert into t_base_errmsg (errmsgzh,errmsgen,errcode,creater,modecode,modename,state,creattime,solution,errlevel) "
					+ "values (?,?,?,?,?,?,?,?,?,?) ";  
			obj.prepareStatement(con, sql);
			// Indexes must match the column list above: state (7) and errlevel (10) are ints, and
			// the other eight values are strings.
			obj.setString(1, StringUtil.getStrVal(t_base_errmsg.getErrmsgzh()));
			obj.setString(2, StringUtil.getStrVal(t_base_errmsg.getErrmsgen()));
			obj.setString(3, StringUtil.getStrVal(t_base_errmsg.getErrcode()));
			obj.setString(4, StringUtil.getStrVal(t_base_errmsg.getCreater()));
			obj.setString(5, StringUtil.getStrVal(t_base_errmsg.getModecode()));
			obj.setString(6, StringUtil.getStrVal(t_base_errmsg.getModename()));
			obj.setInt(7, t_base_errmsg.getState());
			obj.setString(8, StringUtil.getStrVal(t_base_errmsg.getCreattime()));
			obj.setString(9, StringUtil.getStrVal(t_base_errmsg.getSolution()));
			obj.setInt(10, t_base_errmsg.getErrlevel());
			int returnvalue=obj.executeUpdate();
			obj.commitCon(con);
			return returnvalue;
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		} finally {
			obj.freecon();
		}
		return -1;
	}

	/**
	 * Rewrites all ten columns of the row with the record's id. Returns 0 when no row matches, or
	 * -1 after a logged exception.
	 */
	public static int update(Connection con, T_base_errmsg t_base_errmsg) {
		DBObject obj = new DBObject();
		obj.setAutoCommit(con, false);
		try {
			String sql="update t_base_errmsg  set errmsgzh=?,errmsgen=?,errcode=?,creater=?,modecode=?,modename=?,state=?,creattime=?,solution=?,errlevel=? where id=?";

			obj.prepareStatement(con, sql);	
			obj.setString(1, StringUtil.getStrVal(t_base_errmsg.getErrmsgzh()));
			obj.setString(2, StringUtil.getStrVal(t_base_errmsg.getErrmsgen()));
			obj.setString(3, StringUtil.getStrVal(t_base_errmsg.getErrcode()));
			obj.setString(4, StringUtil.getStrVal(t_base_errmsg.getCreater()));
			obj.setString(5, StringUtil.getStrVal(t_base_errmsg.getModecode()));
			obj.setString(6, StringUtil.getStrVal(t_base_errmsg.getModename()));
			obj.setInt(7, t_base_errmsg.getState());
			obj.setString(8, StringUtil.getStrVal(t_base_errmsg.getCreattime()));
			obj.setString(9, StringUtil.getStrVal(t_base_errmsg.getSolution()));
			obj.setInt(10, t_base_errmsg.getErrlevel());
			// The id is the eleventh placeholder and feeds the where clause.
			obj.setInt(11, t_base_errmsg.getId());

			int returnvalue=obj.executeUpdate();
			obj.commitCon(con);
			return returnvalue;
		}
		catch (Exception e) 
		{
			DebugUtil.getInstance().DebugMsg(e);
		} 
		finally 
		{
			obj.freecon();
		}
		return -1;
	}

	public static int deleteById(Connection con, int id) {
		// Fixes the table name and key column, so callers pass only the id.
		return deleteById(con, "t_base_errmsg", "id", id);
	}

	public static int deleteByIds(Connection con, String[] ids) {
		return deleteByIds(con, "t_base_errmsg", "id", ids);
	}

	public static int deleteByName(Connection con, String colname, String name) {
		return deleteByName(con, "t_base_errmsg", colname, name);
	}

	public static int deleteByNames(Connection con, String colname,
			String[] names) {
		return deleteByNames(con, "t_base_errmsg", colname, names);
	}

	public static T_base_errmsg detailById(Connection con, int id) {
		String sql="SELECT * FROM t_base_errmsg where id= ?";
		ArrayList<Object> params=new ArrayList<Object>();
		params.add(id);
		// The id is bound as a parameter, and detailSafe's result is cast to T_base_errmsg.
		return (T_base_errmsg)detailSafe(con, sql,new T_base_errmsg(),params);
	}

	public static int executeBySql(Connection con, String sql,ArrayList<Object> params) {
		return executeUpdateBySql(con, sql,params);
	}

	public static T_base_errmsg detailBySql(Connection con, String sql,ArrayList<Object> params) {
		return (T_base_errmsg)detailSafe(con, sql, new T_base_errmsg(),params);
	}

	public static ArrayList<T_base_errmsg> list(Connection con, String sql,ArrayList<Object> params) {
		return listSafe(con, sql,params,new T_base_errmsg());
	}

	/**
	 * Unlike list, this returns a raw ArrayList, so callers cast elements themselves. curpage and
	 * pagesize are forwarded unchanged.
	 */
	public static ArrayList listPage(Connection con, String sql, int curpage,
			int pagesize,ArrayList<Object> params) {
		return listPageSafe(con, sql, curpage, pagesize, new T_base_errmsg(), params);
	}
	
	/**
	 * Calls getMulRowValueSafe with no T_base_errmsg template, so rows come back in whatever shape
	 * that helper builds.
	 */
	public static ArrayList listMul(Connection con,String sql, ArrayList<Object> params) {
		return getMulRowValueSafe(con, sql, params);
	}
}
