/*
 * Maps Base_op_url objects to rows of table base_op_url, keyed by indexno, through static methods
 * that use the caller's Connection. add and update prepare their own statements on a new DBObject
 * with auto-commit off. They bind each column from the getters, commit, and then call
 * Globals.Update with the table name, turning any exception inside the try into a logged -1. The
 * other methods forward to ObjectCtl helpers with the table name or a fresh Base_op_url.
 */
package com.zm.base.ctl;

import com.zm.base.obj.Base_op_url;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;

import web.db.DBObject;
import web.db.ObjectCtl;
import web.sys.Globals;

/**
 * URL授权表
 * <p>
 * 表base_op_url，主键：indexno<br>
 * 实体类：Base_op_url
 * </p>
 */
public class Base_op_urlCtl extends ObjectCtl {
	
	/**
	 * 增加
	 * @param con
	 * @param base_op_url
	 * @return
	 */
	public static int add(Connection con, Base_op_url base_op_url){ 
		DBObject obj = new DBObject();
		// Sits outside the try, so a failure while turning off auto-commit propagates to the
		// caller instead of returning -1. Nothing is written until commitCon runs.
		obj.setAutoCommit(con, false);
		try {
			// The 14 columns and 14 placeholders line up one-to-one with bind indexes 1 to 14
			// below, so any change to the list must keep that order.
			String sql="insert into base_op_url (indexno,authtype,redirecturl,forwardurl,usetime,limittime,linkmodular,linkindexno,linkcindexno,creater,creattime,failuretime,user,state) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";

			obj.prepareStatement(con, sql);		
			obj.setString(1, StringUtil.getStrVal(base_op_url.getIndexno()));
			obj.setString(2, StringUtil.getStrVal(base_op_url.getAuthtype()));
			obj.setString(3, StringUtil.getStrVal(base_op_url.getRedirecturl()));
			obj.setString(4, StringUtil.getStrVal(base_op_url.getForwardurl()));
			// usetime and limittime, like state at index 14, are bound as ints straight from the
			// getters. The text columns are first passed through StringUtil.getStrVal.
			obj.setInt(5, base_op_url.getUsetime());
			obj.setInt(6, base_op_url.getLimittime());
			obj.setString(7, StringUtil.getStrVal(base_op_url.getLinkmodular()));
			obj.setString(8, StringUtil.getStrVal(base_op_url.getLinkindexno()));
			obj.setString(9, StringUtil.getStrVal(base_op_url.getLinkcindexno()));
			obj.setString(10, StringUtil.getStrVal(base_op_url.getCreater()));
			obj.setString(11, StringUtil.getStrVal(base_op_url.getCreattime()));
			obj.setString(12, StringUtil.getStrVal(base_op_url.getFailuretime()));
			obj.setString(13, StringUtil.getStrVal(base_op_url.getUser()));
			obj.setInt(14, base_op_url.getState());
			int returnvalue= obj.executeUpdate();
			// The commit comes before Globals.Update, so if commitCon throws, the catch returns -1
			// and Globals.Update is never called for this insert.
			obj.commitCon(con);
			Globals.Update("base_op_url");
			return returnvalue;		
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			// Every failure in the try collapses to -1, which differs from a 0 row count returned
			// by a statement that ran but matched nothing.
			return -1;
    	} finally{
			// freecon runs whether the method returns the count or -1.
			obj.freecon();
		}
	}
	
	/**
	 * 更新
	 * @param con
	 * @param base_op_url
	 * @return
	 */
	public static int update(Connection con, Base_op_url base_op_url){ 
		DBObject obj = new DBObject();
		obj.setAutoCommit(con, false);
		try {
			// indexno is set from the same value that the WHERE clause matches on, so the key is
			// effectively read-only here. All 14 columns are overwritten with the object's values,
			// so the object should hold the full current row.
			String sql="update base_op_url  set indexno=?,authtype=?,redirecturl=?,forwardurl=?,usetime=?,limittime=?,linkmodular=?,linkindexno=?,linkcindexno=?,creater=?,creattime=?,failuretime=?,user=?,state=? where indexno=?";
			obj.prepareStatement(con, sql);		
			obj.setString(1, StringUtil.getStrVal(base_op_url.getIndexno()));
			obj.setString(2, StringUtil.getStrVal(base_op_url.getAuthtype()));
			obj.setString(3, StringUtil.getStrVal(base_op_url.getRedirecturl()));
			obj.setString(4, StringUtil.getStrVal(base_op_url.getForwardurl()));
			obj.setInt(5, base_op_url.getUsetime());
			obj.setInt(6, base_op_url.getLimittime());
			obj.setString(7, StringUtil.getStrVal(base_op_url.getLinkmodular()));
			obj.setString(8, StringUtil.getStrVal(base_op_url.getLinkindexno()));
			obj.setString(9, StringUtil.getStrVal(base_op_url.getLinkcindexno()));
			obj.setString(10, StringUtil.getStrVal(base_op_url.getCreater()));
			obj.setString(11, StringUtil.getStrVal(base_op_url.getCreattime()));
			obj.setString(12, StringUtil.getStrVal(base_op_url.getFailuretime()));
			obj.setString(13, StringUtil.getStrVal(base_op_url.getUser()));
			obj.setInt(14, base_op_url.getState());
			// Binds the WHERE key at index 15, after the 14 SET values. An object whose indexno
			// matches no row yields 0, not -1, and Globals.Update is still called.
			obj.setString(15, StringUtil.getStrVal(base_op_url.getIndexno()));
			int returnvalue = obj.executeUpdate();
			obj.commitCon(con);
			Globals.Update("base_op_url");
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
		// Only the table is fixed; colname and name come from the caller and are passed on
		// unchanged.
		return ObjectCtl.deleteByName(con, "base_op_url", colname, name);
	}
	
	/**
	 * 批量删除
	 * @param con
	 * @param colname (列名，如indexno)
	 * @param names (值列表)
	 * @return 
	 */
	public static int deleteByNames(Connection con,String colname,String[] names){ 
		return ObjectCtl.deleteByNames(con, "base_op_url", colname, names);
	}
	
	/**
	 * 根据关键字字段取详细信息
	 * @param con
	 * @param name (值，如：2111101101)
	 * @return 
	 */
	public static  Base_op_url detailByIndexno(Connection con,String name){ 
		// The key value is bound as the sole parameter of a primary-key lookup.
		String sql="SELECT * FROM base_op_url where indexno= ? ";
		ArrayList<Object> params= new ArrayList<Object> ();
		params.add(name);
		// detailSafe receives a new empty Base_op_url, and its result is cast to Base_op_url.
		return (Base_op_url) ObjectCtl.detailSafe(con, sql, new Base_op_url(),params);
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
	public static Base_op_url detailBySql(Connection con,String sql,ArrayList<Object> params) { 
		return (Base_op_url) ObjectCtl.detailSafe(con, sql,new Base_op_url(),params);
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
	public static ArrayList<Base_op_url> list(Connection con,String sql,ArrayList<Object> params) { 
		// The entity instance comes last here, after params, whereas listPageSafe takes it before
		// params.
		return ObjectCtl.listSafe(con,sql,params,new Base_op_url());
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
	public static ArrayList<Base_op_url> listPage(Connection con,String sql,int curpage,int pagesize,ArrayList<Object> params) { 
		// No bounds are checked on curpage or pagesize in this method.
		return ObjectCtl.listPageSafe(con,sql, curpage, pagesize,new Base_op_url(),params); 
	}
	
	/**
	 * 取一列多行值
	 * @param con
	 * @param sql
	 * @param params
	 * @return
	 */
	public static ArrayList getMulRowValueListSafe(Connection con,String sql,ArrayList<Object> params) {
		// The raw ArrayList return type leaves element casting to the caller.
		return ObjectCtl.getMulRowValueListSafe(con,sql,params);
	}
}
