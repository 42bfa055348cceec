/*
 * Persists Sys_user_relation rows in the sys_user_relation table, keyed by indexno, on a
 * connection the caller supplies and keeps. add and update write all eleven columns with
 * autocommit off, commit, then call Globals.Update with the table name. The other methods hand SQL
 * and parameters to ObjectCtl, including paged listing.
 */
package modules.base.sys.ctl;

import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;

import modules.base.sys.obj.Sys_user_relation;

import web.db.DBObject;
import web.db.ObjectCtl;
import web.sys.Globals;

public class Sys_user_relationCtl extends ObjectCtl{
	/**
	 * 增加对象
	 * @param sys_user_relation
	 * @return
	 */
	public static int add(Connection con,Sys_user_relation sys_user_relation)
	{
		
		DBObject obj = new DBObject();
		// Autocommit is off, so the insert takes effect only through commitCon below.
		obj.setAutoCommit(con, false);
		try
		{
			String sql = "insert into sys_user_relation (indexno,loginname,unitid,unitname,relationid,relationname,relationtype,state,creater,creatime,datagroup) values (?,?,?,?,?,?,?,?,?,?,?) ";
			obj.prepareStatement(con,sql);
			obj.setString(1, StringUtil.getStrVal(sys_user_relation.getIndexno()));
			obj.setString(2, StringUtil.getStrVal(sys_user_relation.getLoginname()));
			obj.setString(3, StringUtil.getStrVal(sys_user_relation.getUnitid()));
			obj.setString(4, StringUtil.getStrVal(sys_user_relation.getUnitname()));
			obj.setString(5, StringUtil.getStrVal(sys_user_relation.getRelationid()));
			obj.setString(6, StringUtil.getStrVal(sys_user_relation.getRelationname()));
			obj.setString(7, StringUtil.getStrVal(sys_user_relation.getRelationtype()));
			obj.setInt(8, sys_user_relation.getState());
			obj.setString(9, StringUtil.getStrVal(sys_user_relation.getCreater()));
			obj.setString(10, StringUtil.getStrVal(sys_user_relation.getCreatime()));
			obj.setString(11, StringUtil.getStrVal(sys_user_relation.getDatagroup()));
			// Parameter order must match the eleven columns listed in the insert.
			int returnvalue =obj.executeUpdate();
			
			obj.commitCon(con);
			// Runs only after a successful commit; an exception skips it and returns -1.
			Globals.Update("sys_user_relation");
			return returnvalue;		
		}
		catch(Exception e)
		{
			DebugUtil.getInstance().DebugMsg(e);
			return -1;
		}
		finally
		{
			obj.freecon();
		}
	}

	/**
	 * 修改对象
	 * @param sys_user_relation
	 * @return
	 */
	public static int update(Connection con,Sys_user_relation sys_user_relation)
	{
		
		DBObject obj = new DBObject();
		obj.setAutoCommit(con, false);
		try
		{
			// indexno is both set and matched with the same value, so this method cannot change a
			// row's key.
			String sql = "update sys_user_relation set indexno=?,loginname=?,unitid=?,unitname=?,relationid=?,relationname=?,relationtype=?,state=?,creater=?,creatime=?,datagroup=? where indexno=?";
			obj.prepareStatement(con,sql);
			obj.setString(1, StringUtil.getStrVal(sys_user_relation.getIndexno()));
			obj.setString(2, StringUtil.getStrVal(sys_user_relation.getLoginname()));
			obj.setString(3, StringUtil.getStrVal(sys_user_relation.getUnitid()));
			obj.setString(4, StringUtil.getStrVal(sys_user_relation.getUnitname()));
			obj.setString(5, StringUtil.getStrVal(sys_user_relation.getRelationid()));
			obj.setString(6, StringUtil.getStrVal(sys_user_relation.getRelationname()));
			obj.setString(7, StringUtil.getStrVal(sys_user_relation.getRelationtype()));
			obj.setInt(8, sys_user_relation.getState());
			obj.setString(9, StringUtil.getStrVal(sys_user_relation.getCreater()));
			obj.setString(10, StringUtil.getStrVal(sys_user_relation.getCreatime()));
			obj.setString(11, StringUtil.getStrVal(sys_user_relation.getDatagroup()));
			obj.setString(12, StringUtil.getStrVal(sys_user_relation.getIndexno()));
			int returnvalue =obj.executeUpdate();
			
			obj.commitCon(con);
			// As in add, this follows the commit and is skipped when an exception returns -1.
			Globals.Update("sys_user_relation");
			return returnvalue;		
		}
		catch(Exception e)
		{
			DebugUtil.getInstance().DebugMsg(e);
			return -1;
		}
		finally
		{
			obj.freecon();
		}
	}

	/**
	 * 通过对象主键名称删除对象
	 * @param colname
	 * @param name
	 * @return
	 */
	public static int deleteByName(Connection con,String colname , String name ){
		// Deletes from sys_user_relation the rows whose colname column equals name, through
		// ObjectCtl.
		return ObjectCtl.deleteByName(con,"sys_user_relation", colname, name);
	}

	/**
	 * 通过对象多个主键名称删除多个对象
	 * @param colname
	 * @param names
	 * @return
	 */
	public static int deleteByNames(Connection con,String colname, String[] names){
		return ObjectCtl.deleteByNames(con,"sys_user_relation", colname, names);
	}

	/**
	 * 通过对象编码获取对象
	 * @param name
	 * @return
	 */
	public static Sys_user_relation detailByIndexno(Connection con ,String name   ){
		// Looks up one relation by indexno as a bound parameter.
		String sql = "SELECT * FROM sys_user_relation where indexno= ? ";
		ArrayList<Object> params = new ArrayList<Object>();
		params.add(name);
		return (Sys_user_relation) ObjectCtl.detailSafe(con,sql, new Sys_user_relation(), params);
	}
	
	public static int executeBySql(Connection con, String sql,
			ArrayList<Object> params) {
		return ObjectCtl.executeUpdateBySql(con, sql, params);
	}

	public static Sys_user_relation detailBySql(Connection con, String sql,
			ArrayList<Object> params) {
		return (Sys_user_relation) ObjectCtl.detailSafe(con, sql, new Sys_user_relation(), params);
	}
	
	public static boolean executeMulSql(Connection con, ArrayList<String> sqls,
			ArrayList<ArrayList<Object>> Allparams) {
		return ObjectCtl.executeMulSqlSafe(con, sqls, Allparams);
	}

	public static ArrayList<Sys_user_relation> list(Connection con, String sql,
			ArrayList<Object> params) {
		return (ArrayList<Sys_user_relation>) ObjectCtl.listSafe(con, sql, params, new Sys_user_relation());
	}
	
	public static ArrayList<Sys_user_relation> listPage(Connection con, String sql,
			int curpage,int pagesize,ArrayList<Object> params) {
		// Paging is done by ObjectCtl.listPageSafe with curpage and pagesize passed unchanged.
		return (ArrayList<Sys_user_relation>) ObjectCtl.listPageSafe(con, sql,curpage,pagesize,new Sys_user_relation(), params);
	}
	public static ArrayList getMulRowValueListSafe(Connection con, String sql,
			ArrayList<Object> params) {
		return ObjectCtl.getMulRowValueListSafe(con, sql,params);
	}
}
