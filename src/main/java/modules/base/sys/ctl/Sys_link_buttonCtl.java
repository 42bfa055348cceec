/*
 * Persists Sys_link_button objects to the sys_link_button table. add and update bind fourteen
 * fields to fixed prepared SQL on the caller's connection with auto-commit off, and commit after
 * the statement. Any exception is logged and leaves the result at -1. Unlike the other Ctl classes
 * in this document, no Globals.Update call follows the commit. The remaining methods wrap
 * ObjectCtl helpers with the table name or a Sys_link_button template, and listMul passes no
 * template at all.
 */
package modules.base.sys.ctl;

import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;

import modules.base.sys.obj.Sys_link_button;

import web.db.DBObject;
import web.db.ObjectCtl;

public class Sys_link_buttonCtl extends ObjectCtl {

	public static int add(Connection con,Sys_link_button sys_link_button){
		int returnvalue = -1;
		DBObject obj  = new DBObject();
		obj.setAutoCommit(con, false);
		try{
			// Indexes 9 and 13 are the two int columns, state and sort, and all the others are
			// strings. The fourteen setters must follow the column list of this insert.
			String sql = "insert into sys_link_button (indexno,relyindex,relytype,relyclazzmethod,resoucetype,icon,clazz,method,state,creater,creattime,domid,sort,description) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
			obj.prepareStatement(con, sql);
			obj.setString(1, StringUtil.getStrVal(sys_link_button.getIndexno()));
			obj.setString(2, StringUtil.getStrVal(sys_link_button.getRelyindex()));
			obj.setString(3, StringUtil.getStrVal(sys_link_button.getRelytype()));
			obj.setString(4, StringUtil.getStrVal(sys_link_button.getRelyclazzmethod()));
			obj.setString(5, StringUtil.getStrVal(sys_link_button.getResoucetype()));
			obj.setString(6, StringUtil.getStrVal(sys_link_button.getIcon()));
			obj.setString(7, StringUtil.getStrVal(sys_link_button.getClazz()));
			obj.setString(8, StringUtil.getStrVal(sys_link_button.getMethod()));
			obj.setInt(9, sys_link_button.getState());
			obj.setString(10, StringUtil.getStrVal(sys_link_button.getCreater()));
			obj.setString(11, StringUtil.getStrVal(sys_link_button.getCreattime()));
			obj.setString(12, StringUtil.getStrVal(sys_link_button.getDomid()));
			obj.setInt(13, sys_link_button.getSort());
			obj.setString(14, StringUtil.getStrVal(sys_link_button.getDescription()));
			 returnvalue = obj.executeUpdate();
			 obj.commitCon(con);
		}catch(Exception e){
			DebugUtil.getInstance().DebugMsg(e);
		}finally{
			// freecon runs on every path, whether after a commit or after a logged exception.
			obj.freecon();}
		return returnvalue;
	}

	public static int update(Connection con,Sys_link_button sys_link_button){
		int returnvalue = -1;
		DBObject obj  = new DBObject();
		obj.setAutoCommit(con, false);
		try{
			// indexno is bound both at 1 and at 15, so the update is keyed by the current indexno
			// and cannot move a button to a new indexno.
			String sql = "update sys_link_button  set indexno=?,relyindex=?,relytype=?,relyclazzmethod=?,resoucetype=?,icon=?,clazz=?,method=?,state=?,creater=?,creattime=?,domid=?,sort=?,description=? where indexno=?";
			obj.prepareStatement(con, sql);
			obj.setString(1, StringUtil.getStrVal(sys_link_button.getIndexno()));
			obj.setString(2, StringUtil.getStrVal(sys_link_button.getRelyindex()));
			obj.setString(3, StringUtil.getStrVal(sys_link_button.getRelytype()));
			obj.setString(4, StringUtil.getStrVal(sys_link_button.getRelyclazzmethod()));
			obj.setString(5, StringUtil.getStrVal(sys_link_button.getResoucetype()));
			obj.setString(6, StringUtil.getStrVal(sys_link_button.getIcon()));
			obj.setString(7, StringUtil.getStrVal(sys_link_button.getClazz()));
			obj.setString(8, StringUtil.getStrVal(sys_link_button.getMethod()));
			obj.setInt(9, sys_link_button.getState());
			obj.setString(10, StringUtil.getStrVal(sys_link_button.getCreater()));
			obj.setString(11, StringUtil.getStrVal(sys_link_button.getCreattime()));
			obj.setString(12, StringUtil.getStrVal(sys_link_button.getDomid()));
			obj.setInt(13, sys_link_button.getSort());
			obj.setString(14, StringUtil.getStrVal(sys_link_button.getDescription()));
			obj.setString(15, StringUtil.getStrVal(sys_link_button.getIndexno()));
			 returnvalue = obj.executeUpdate();
			 obj.commitCon(con);
		}catch(Exception e){
			DebugUtil.getInstance().DebugMsg(e);
		}finally{
			obj.freecon();}
		return returnvalue;
	}

	/**
	 * Deletes from sys_link_button where the caller-named column matches name; colname is chosen
	 * by the caller and is not fixed to indexno.
	 */
	public static int deleteByName(Connection con,String colname,String name){
		return deleteByName(con,"sys_link_button",colname,name);
	}

	public static int deleteByNames(Connection con,String colname,String[] names){
		return deleteByNames(con,"sys_link_button",colname,names);
	}

	/**
	 * Fetches one button by indexno with the key as a bound value; a fresh Sys_link_button is
	 * passed to detailSafe as the result type.
	 */
	public  static Sys_link_button detailByIndexno(Connection con,String indexno){
		String sql = "SELECT * FROM sys_link_button where indexno=?";
		ArrayList<Object> params = new ArrayList<Object>();
		params.add(indexno);
		return (Sys_link_button)detailSafe(con,sql,new Sys_link_button(),params);
	}
	
	public static int executeBySql(Connection con,String sql,ArrayList<Object> params){
		return executeUpdateBySql(con,sql,params);
	}
		
	public static Sys_link_button detailBySql(Connection con,String sql,ArrayList<Object> params){
		return (Sys_link_button)detailSafe(con,sql,new Sys_link_button(),params);
	}
	
	public static ArrayList<Sys_link_button> list(Connection con,String sql,ArrayList<Object> params){
		return listSafe(con,sql,params,new Sys_link_button());
	}
		
	public static ArrayList<Sys_link_button> listPage(Connection con,String sql,int curpage,int pagesize,ArrayList<Object> params){
		return listPageSafe(con,sql,curpage,pagesize,new Sys_link_button(),params);
	}
	
	/**
	 * Sends the caller's SQL and parameters to getMulRowValueSafe with no template object, which
	 * is why the element type is left open as ArrayList<?>.
	 */
	public static ArrayList<?> listMul(Connection con,String sql,ArrayList<Object> params){
		return getMulRowValueSafe(con,sql,params);
	}
}
