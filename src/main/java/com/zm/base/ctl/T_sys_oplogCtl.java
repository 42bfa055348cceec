/*
 * Maps T_sys_oplog objects to rows of table t_sys_oplog, keyed by indexno, with every static
 * method working on the caller's Connection. add and update prepare statements on a new DBObject
 * with auto-commit off. They bind all 11 columns, commit, call Globals.Update with the table name,
 * and log any exception inside the try as -1. The other methods forward to ObjectCtl helpers with
 * the table name or a new T_sys_oplog.
 */
package com.zm.base.ctl;

import com.zm.base.obj.T_sys_oplog;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;

import web.db.DBObject;
import web.db.ObjectCtl;
import web.sys.Globals;

/**
 * 系统操作日志
 * <p>
 * 表t_sys_oplog，主键：indexno<br>
 * 实体类：T_sys_oplog
 * </p>
 */
public class T_sys_oplogCtl extends ObjectCtl {
	
	/**
	 * 增加
	 * @param con
	 * @param t_sys_oplog
	 * @return
	 */
	public static int add(Connection con, T_sys_oplog t_sys_oplog){ 
		DBObject obj = new DBObject();
		// Called before the try, so an exception here reaches the caller rather than becoming -1.
		// The commit below is required for the insert to take effect.
		obj.setAutoCommit(con, false);
		try {
			// The order of these 11 columns fixes the bind indexes below. optype, the last column,
			// is the only one bound as an int.
			String sql="insert into t_sys_oplog (indexno,optime,oper,oldobj,newobj,changedescript,targettable,primikeys,lnkmodule,opip,optype) values (?,?,?,?,?,?,?,?,?,?,?) ";

			obj.prepareStatement(con, sql);		
			// Text values are passed through StringUtil.getStrVal before binding; the int at index
			// 11 is not.
			obj.setString(1, StringUtil.getStrVal(t_sys_oplog.getIndexno()));
			obj.setString(2, StringUtil.getStrVal(t_sys_oplog.getOptime()));
			obj.setString(3, StringUtil.getStrVal(t_sys_oplog.getOper()));
			obj.setString(4, StringUtil.getStrVal(t_sys_oplog.getOldobj()));
			obj.setString(5, StringUtil.getStrVal(t_sys_oplog.getNewobj()));
			obj.setString(6, StringUtil.getStrVal(t_sys_oplog.getChangedescript()));
			obj.setString(7, StringUtil.getStrVal(t_sys_oplog.getTargettable()));
			obj.setString(8, StringUtil.getStrVal(t_sys_oplog.getPrimikeys()));
			obj.setString(9, StringUtil.getStrVal(t_sys_oplog.getLnkmodule()));
			obj.setString(10, StringUtil.getStrVal(t_sys_oplog.getOpip()));
			obj.setInt(11, t_sys_oplog.getOptype());
			int returnvalue= obj.executeUpdate();
			// Globals.Update follows the commit, so a failed commit skips it and returns -1 from
			// the catch.
			obj.commitCon(con);
			Globals.Update("t_sys_oplog");
			return returnvalue;		
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			// Any failure in the try, including in Globals.Update, yields -1, while a statement
			// that runs but matches nothing yields 0.
			return -1;
    	} finally{
			// freecon runs on every exit from the try.
			obj.freecon();
		}
	}
	
	/**
	 * 更新
	 * @param con
	 * @param t_sys_oplog
	 * @return
	 */
	public static int update(Connection con, T_sys_oplog t_sys_oplog){ 
		DBObject obj = new DBObject();
		obj.setAutoCommit(con, false);
		try {
			// indexno is written from the same value the WHERE clause matches on, so it never
			// changes, while the other ten columns are replaced wholesale from the object.
			String sql="update t_sys_oplog  set indexno=?,optime=?,oper=?,oldobj=?,newobj=?,changedescript=?,targettable=?,primikeys=?,lnkmodule=?,opip=?,optype=? where indexno=?";
			obj.prepareStatement(con, sql);		
			obj.setString(1, StringUtil.getStrVal(t_sys_oplog.getIndexno()));
			obj.setString(2, StringUtil.getStrVal(t_sys_oplog.getOptime()));
			obj.setString(3, StringUtil.getStrVal(t_sys_oplog.getOper()));
			obj.setString(4, StringUtil.getStrVal(t_sys_oplog.getOldobj()));
			obj.setString(5, StringUtil.getStrVal(t_sys_oplog.getNewobj()));
			obj.setString(6, StringUtil.getStrVal(t_sys_oplog.getChangedescript()));
			obj.setString(7, StringUtil.getStrVal(t_sys_oplog.getTargettable()));
			obj.setString(8, StringUtil.getStrVal(t_sys_oplog.getPrimikeys()));
			obj.setString(9, StringUtil.getStrVal(t_sys_oplog.getLnkmodule()));
			obj.setString(10, StringUtil.getStrVal(t_sys_oplog.getOpip()));
			obj.setInt(11, t_sys_oplog.getOptype());
			// Index 12 binds the WHERE key after 11 SET values. If no row has that indexno, the
			// result is 0 and Globals.Update still runs.
			obj.setString(12, StringUtil.getStrVal(t_sys_oplog.getIndexno()));
			int returnvalue = obj.executeUpdate();
			obj.commitCon(con);
			Globals.Update("t_sys_oplog");
			return returnvalue;		
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			return -1;
    	} finally{
			obj.freecon();
		}
	}
	
	/**
	 * 删除
	 * @param con
	 * @param colname (列名，如indexno)
	 * @param name (值，如2111101101)
	 * @return
	 */
	public static int deleteByName(Connection con,String colname,String name){ 
		// The table is fixed; the column and value are whatever the caller passes.
		return ObjectCtl.deleteByName(con, "t_sys_oplog", colname, name);
	}
	
	/**
	 * 批量删除
	 * @param con
	 * @param colname (列名，如indexno)
	 * @param names (值列表)
	 * @return 
	 */
	public static int deleteByNames(Connection con,String colname,String[] names){ 
		return ObjectCtl.deleteByNames(con, "t_sys_oplog", colname, names);
	}
	
	/**
	 * 根据关键字字段取详细信息
	 * @param con
	 * @param name (值，如：2111101101)
	 * @return 
	 */
	public static  T_sys_oplog detailByIndexno(Connection con,String name){ 
		String sql="SELECT * FROM t_sys_oplog where indexno= ? ";
		ArrayList<Object> params= new ArrayList<Object> ();
		params.add(name);
		// A new empty T_sys_oplog goes to detailSafe for the single-parameter key lookup, and the
		// result is cast to T_sys_oplog.
		return (T_sys_oplog) ObjectCtl.detailSafe(con, sql, new T_sys_oplog(),params);
	}
	
	/**
	 * 根据sql删除或更新
	 * @param con
	 * @param sql
	 * @param params
	 * @return
	 */
	public static int executeBySql(Connection con,String sql,ArrayList<Object> params) { 
		return  ObjectCtl.executeUpdateBySql(con, sql,params);
	}
	
	/**
	 * 根据sql取详细信息
	 * @param con
	 * @param sql
	 * @param params
	 * @return
	 */
	public static T_sys_oplog detailBySql(Connection con,String sql,ArrayList<Object> params) { 
		return (T_sys_oplog) ObjectCtl.detailSafe(con, sql,new T_sys_oplog(),params);
	}
	
	/**
	 * 执行多个sql，事务
	 * @param con
	 * @param sqls
	 * @param Allparams
	 * @return
	 */
	public static boolean executeMulSql(Connection con,ArrayList<String> sqls,ArrayList<ArrayList<Object>> Allparams) { 
		return  ObjectCtl.executeMulSqlSafe(con, sqls,Allparams);
	}
	
	/**
	 * 取列表（非分页）
	 * @param con
	 * @param sql (sql语句)
	 * @param params
	 * @return
	 */
	public static ArrayList<T_sys_oplog> list(Connection con,String sql,ArrayList<Object> params) { 
		// Argument order here puts params before the entity, the reverse of listPageSafe below.
		return ObjectCtl.listSafe(con,sql,params,new T_sys_oplog());
	}
	
	/**
	 * 取分页列表
	 * @param con
	 * @param sql (sql语句)
	 * @param curpage (当前页)
	 * @param pagesize (每页记录数)
	 * @param params
	 * @return
	 */
	public static ArrayList<T_sys_oplog> listPage(Connection con,String sql,int curpage,int pagesize,ArrayList<Object> params) { 
		// curpage and pagesize are forwarded unchecked.
		return ObjectCtl.listPageSafe(con,sql, curpage, pagesize,new T_sys_oplog(),params); 
	}
	
	/**
	 * 取一列多行值
	 * @param con
	 * @param sql
	 * @param params
	 * @return
	 */
	public static ArrayList getMulRowValueListSafe(Connection con,String sql,ArrayList<Object> params) {
		// Returns a raw ArrayList whose elements callers must cast.
		return ObjectCtl.getMulRowValueListSafe(con,sql,params);
	}
}
