/*
 * Persists Sys_datagroup objects to the data-group table whose name AuthorityUtil supplies at each
 * call rather than a fixed literal. add and update concatenate that name into prepared SQL and
 * bind eleven fields in column order. They commit on the caller's connection with auto-commit off,
 * then pass the same table name to Globals.Update. The delete and detail methods forward that name
 * to the ObjectCtl helpers, while executeBySql, detailBySql, list and listPage run whatever SQL
 * the caller hands in. Exceptions in add and update are logged and show up only as a -1 return.
 */
package modules.base.sys.ctl;

import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;

import modules.base.sys.obj.Sys_datagroup;
import modules.base.sys.util.AuthorityUtil;

import web.db.DBObject;
import web.db.ObjectCtl;
import web.sys.Globals;

public class Sys_datagroupCtl extends ObjectCtl {

	public static int add(Connection con,Sys_datagroup sys_datagroup){
		int returnvalue = -1;
		DBObject obj  = new DBObject();
		obj.setAutoCommit(con, false);
		try{
			// The table name is joined into the text because a JDBC placeholder cannot stand for a
			// table. Only the values go through the eleven ? marks, whose order must match setters
			// 1 to 11.
			String sql = "insert into " + AuthorityUtil.getInstance().getDATAGROUPTABLE() + " (datagroup,groupname,groupdes,groupstate,groupdname,creater,creattime,bindsysurls,locationorder,grouptype,odatagroup) values (?,?,?,?,?,?,?,?,?,?,?) ";
			obj.prepareStatement(con, sql);
			obj.setString(1, StringUtil.getStrVal(sys_datagroup.getDatagroup()));
			obj.setString(2, StringUtil.getStrVal(sys_datagroup.getGroupname()));
			obj.setString(3, StringUtil.getStrVal(sys_datagroup.getGroupdes()));
			obj.setInt(4, sys_datagroup.getGroupstate());
			obj.setString(5, StringUtil.getStrVal(sys_datagroup.getGroupdname()));
			obj.setString(6, StringUtil.getStrVal(sys_datagroup.getCreater()));
			obj.setString(7, StringUtil.getStrVal(sys_datagroup.getCreattime()));
			obj.setString(8, StringUtil.getStrVal(sys_datagroup.getBindsysurls()));
			obj.setInt(9, sys_datagroup.getLocationorder());
			obj.setInt(10, sys_datagroup.getGrouptype());
			obj.setString(11, StringUtil.getStrVal(sys_datagroup.getOdatagroup()));
			 returnvalue = obj.executeUpdate();
			 obj.commitCon(con);
			// Runs only after the commit succeeds, with the same table name used in the statement;
			// if any earlier step throws, this call is skipped and -1 is returned.
			Globals.Update(AuthorityUtil.getInstance().getDATAGROUPTABLE());
		}catch(Exception e){
			DebugUtil.getInstance().DebugMsg(e);
		}finally{
			obj.freecon();}
		return returnvalue;
	}

	public static int update(Connection con,Sys_datagroup sys_datagroup){
		int returnvalue = -1;
		DBObject obj  = new DBObject();
		obj.setAutoCommit(con, false);
		try{
			// datagroup is bound at 1 and again at 12, so the row is matched by its current key
			// and that key column is written back unchanged. odatagroup at 11 is an ordinary
			// column in this statement.
			String sql = "update " + AuthorityUtil.getInstance().getDATAGROUPTABLE() + "  set datagroup=?,groupname=?,groupdes=?,groupstate=?,groupdname=?,creater=?,creattime=?,bindsysurls=?,locationorder=?,grouptype = ?,odatagroup=? where datagroup=?";
			obj.prepareStatement(con, sql);
			obj.setString(1, StringUtil.getStrVal(sys_datagroup.getDatagroup()));
			obj.setString(2, StringUtil.getStrVal(sys_datagroup.getGroupname()));
			obj.setString(3, StringUtil.getStrVal(sys_datagroup.getGroupdes()));
			obj.setInt(4, sys_datagroup.getGroupstate());
			obj.setString(5, StringUtil.getStrVal(sys_datagroup.getGroupdname()));
			obj.setString(6, StringUtil.getStrVal(sys_datagroup.getCreater()));
			obj.setString(7, StringUtil.getStrVal(sys_datagroup.getCreattime()));
			obj.setString(8, StringUtil.getStrVal(sys_datagroup.getBindsysurls()));
			obj.setInt(9, sys_datagroup.getLocationorder());
			obj.setInt(10, sys_datagroup.getGrouptype());
			obj.setString(11, StringUtil.getStrVal(sys_datagroup.getOdatagroup()));
			obj.setString(12, StringUtil.getStrVal(sys_datagroup.getDatagroup()));
			 returnvalue = obj.executeUpdate();
			 obj.commitCon(con);
			Globals.Update(AuthorityUtil.getInstance().getDATAGROUPTABLE());
		}catch(Exception e){
			DebugUtil.getInstance().DebugMsg(e);
		}finally{
			obj.freecon();}
		return returnvalue;
	}

	public static int deleteByName(Connection con,String colname,String name){
		// Passes the current data-group table name, so colname and name are applied to that table
		// by the inherited helper.
		return deleteByName(con,AuthorityUtil.getInstance().getDATAGROUPTABLE(),colname,name);
	}

	public static int deleteByNames(Connection con,String colname,String[] names){
		return deleteByNames(con,AuthorityUtil.getInstance().getDATAGROUPTABLE(),colname,names);
	}

	/**
	 * Reads one data group by key with the value bound as a parameter; a new Sys_datagroup tells
	 * detailSafe which type to build.
	 */
	public  static Sys_datagroup detailByDatagroup(Connection con,String name){
		String sql = "SELECT * FROM " + AuthorityUtil.getInstance().getDATAGROUPTABLE() + " where datagroup= ? ";
		ArrayList<Object> params = new ArrayList<Object>();
		params.add(name);
		return (Sys_datagroup)detailSafe(con,sql,new Sys_datagroup(),params);
	}
	
	public static int executeBySql(Connection con,String sql,ArrayList<Object> params){
		return executeUpdateBySql(con,sql,params);
	}
		
	public static Sys_datagroup detailBySql(Connection con,String sql,ArrayList<Object> params){
		return (Sys_datagroup)detailSafe(con,sql,new Sys_datagroup(),params);
	}
	
	public static boolean executeMulSql(Connection con,ArrayList<String> sqls,ArrayList<ArrayList<Object>> Allparams){
		return executeMulSqlSafe(con,sqls,Allparams);
	}
	
	public static ArrayList<Sys_datagroup> list(Connection con,String sql,ArrayList<Object> params){
		return listSafe(con,sql,params,new Sys_datagroup());
	}
		
	public static ArrayList<Sys_datagroup> listPage(Connection con,String sql,int curpage,int pagesize,ArrayList<Object> params){
		return listPageSafe(con,sql,curpage,pagesize,new Sys_datagroup(),params);
	}
	
	public static ArrayList getMulRowValueListSafe(Connection con,String sql,ArrayList<Object> params){
		return ObjectCtl.getMulRowValueListSafe(con,sql,params);
	}
}
