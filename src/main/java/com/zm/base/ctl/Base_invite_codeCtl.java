/*
 * Maps Base_invite_code objects to rows of table base_invite_code, keyed by invitecode, through
 * static methods that work on a Connection the caller supplies. add and update build their own
 * prepared statements on a new DBObject. Each turns auto-commit off, binds every column from the
 * object's getters, commits, and then calls Globals.Update with the table name; any exception
 * inside the try becomes a logged -1. The other methods pass either the fixed table name or a new
 * empty Base_invite_code on to static helpers of ObjectCtl.
 */
package com.zm.base.ctl;

import com.zm.base.obj.Base_invite_code;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;

import web.db.DBObject;
import web.db.ObjectCtl;
import web.sys.Globals;

/**
 * 系统邀请码
 * <p>
 * 表base_invite_code，主键：invitecode<br>
 * 实体类：Base_invite_code
 * </p>
 */
public class Base_invite_codeCtl extends ObjectCtl {
	
	/**
	 * 增加
	 * @param con
	 * @param base_invite_code
	 * @return
	 */
	public static int add(Connection con, Base_invite_code base_invite_code){ 
		DBObject obj = new DBObject();
		// Auto-commit is switched off before the try block, so an exception thrown here is not
		// caught below and does not become -1. The explicit commit further down is what makes the
		// insert take effect.
		obj.setAutoCommit(con, false);
		try {
			// The column list and its 16 placeholders must stay in the same order as the bind
			// indexes below. Adding a column means adding a placeholder and a bind at the next
			// free index.
			String sql="insert into base_invite_code (invitecode,getter,user,gettime,state,linkmodule,linkcode,linkccode,deadline,creater,creattime,encode,codeval,valunit,bindappcode,callbackurl) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";

			obj.prepareStatement(con, sql);		
			// Every text column is bound after passing through StringUtil.getStrVal, while state
			// and encode are bound as ints straight from their getters.
			obj.setString(1, StringUtil.getStrVal(base_invite_code.getInvitecode()));
			obj.setString(2, StringUtil.getStrVal(base_invite_code.getGetter()));
			obj.setString(3, StringUtil.getStrVal(base_invite_code.getUser()));
			obj.setString(4, StringUtil.getStrVal(base_invite_code.getGettime()));
			obj.setInt(5, base_invite_code.getState());
			obj.setString(6, StringUtil.getStrVal(base_invite_code.getLinkmodule()));
			obj.setString(7, StringUtil.getStrVal(base_invite_code.getLinkcode()));
			obj.setString(8, StringUtil.getStrVal(base_invite_code.getLinkccode()));
			obj.setString(9, StringUtil.getStrVal(base_invite_code.getDeadline()));
			obj.setString(10, StringUtil.getStrVal(base_invite_code.getCreater()));
			obj.setString(11, StringUtil.getStrVal(base_invite_code.getCreattime()));
			obj.setInt(12, base_invite_code.getEncode());
			obj.setString(13, StringUtil.getStrVal(base_invite_code.getCodeval()));
			obj.setString(14, StringUtil.getStrVal(base_invite_code.getValunit()));
			obj.setString(15, StringUtil.getStrVal(base_invite_code.getBindappcode()));
			obj.setString(16, StringUtil.getStrVal(base_invite_code.getCallbackurl()));
			// The affected row count from executeUpdate becomes the method's result.
			int returnvalue= obj.executeUpdate();
			obj.commitCon(con);
			// Runs only after the commit has returned, so Globals.Update is told about the table
			// only for writes that went through. If commitCon throws, control jumps to the catch
			// and this call is skipped.
			Globals.Update("base_invite_code");
			return returnvalue;		
		} catch (Exception e) {
			// Failures in prepare, bind, execute, commit or Globals.Update all end here and are
			// reported as -1, so callers cannot tell them apart.
			DebugUtil.getInstance().DebugMsg(e);
			return -1;
    	} finally{
			// freecon is called on every path that entered the try, after the return value has
			// already been chosen.
			obj.freecon();
		}
	}
	
	/**
	 * 更新
	 * @param con
	 * @param base_invite_code
	 * @return
	 */
	public static int update(Connection con, Base_invite_code base_invite_code){ 
		DBObject obj = new DBObject();
		obj.setAutoCommit(con, false);
		try {
			// invitecode is both in the SET list and in the WHERE clause, bound from the same
			// getter, so this method never changes a row's key. It rewrites every other column
			// with the object's current values, including ones the caller did not touch.
			String sql="update base_invite_code  set invitecode=?,getter=?,user=?,gettime=?,state=?,linkmodule=?,linkcode=?,linkccode=?,deadline=?,creater=?,creattime=?,encode=?,codeval=?,valunit=?,bindappcode=?,callbackurl=? where invitecode=?";
			obj.prepareStatement(con, sql);		
			obj.setString(1, StringUtil.getStrVal(base_invite_code.getInvitecode()));
			obj.setString(2, StringUtil.getStrVal(base_invite_code.getGetter()));
			obj.setString(3, StringUtil.getStrVal(base_invite_code.getUser()));
			obj.setString(4, StringUtil.getStrVal(base_invite_code.getGettime()));
			obj.setInt(5, base_invite_code.getState());
			obj.setString(6, StringUtil.getStrVal(base_invite_code.getLinkmodule()));
			obj.setString(7, StringUtil.getStrVal(base_invite_code.getLinkcode()));
			obj.setString(8, StringUtil.getStrVal(base_invite_code.getLinkccode()));
			obj.setString(9, StringUtil.getStrVal(base_invite_code.getDeadline()));
			obj.setString(10, StringUtil.getStrVal(base_invite_code.getCreater()));
			obj.setString(11, StringUtil.getStrVal(base_invite_code.getCreattime()));
			obj.setInt(12, base_invite_code.getEncode());
			obj.setString(13, StringUtil.getStrVal(base_invite_code.getCodeval()));
			obj.setString(14, StringUtil.getStrVal(base_invite_code.getValunit()));
			obj.setString(15, StringUtil.getStrVal(base_invite_code.getBindappcode()));
			obj.setString(16, StringUtil.getStrVal(base_invite_code.getCallbackurl()));
			// Index 17 fills the WHERE placeholder, giving 16 SET binds plus 1 key. For a key that
			// matches no row, executeUpdate returns 0, which is passed through as 0 rather than
			// -1, and Globals.Update still runs.
			obj.setString(17, StringUtil.getStrVal(base_invite_code.getInvitecode()));
			int returnvalue = obj.executeUpdate();
			obj.commitCon(con);
			Globals.Update("base_invite_code");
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
		// The table name is fixed here, and colname is passed on as given, so the caller picks
		// both the column and the value to match.
		return ObjectCtl.deleteByName(con, "base_invite_code", colname, name);
	}
	
	/**
	 * 批量删除
	 * @param con
	 * @param colname (列名，如indexno)
	 * @param names (值列表)
	 * @return 
	 */
	public static int deleteByNames(Connection con,String colname,String[] names){ 
		return ObjectCtl.deleteByNames(con, "base_invite_code", colname, names);
	}
	
	/**
	 * 根据关键字字段取详细信息
	 * @param con
	 * @param name (值，如：2111101101)
	 * @return 
	 */
	public static  Base_invite_code detailByInvitecode(Connection con,String name){ 
		// Looks up by the primary key, with the value bound as the only parameter.
		String sql="SELECT * FROM base_invite_code where invitecode= ? ";
		ArrayList<Object> params= new ArrayList<Object> ();
		params.add(name);
		// A new empty Base_invite_code goes to detailSafe, and the result is cast to
		// Base_invite_code.
		return (Base_invite_code) ObjectCtl.detailSafe(con, sql, new Base_invite_code(),params);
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
	public static Base_invite_code detailBySql(Connection con,String sql,ArrayList<Object> params) { 
		return (Base_invite_code) ObjectCtl.detailSafe(con, sql,new Base_invite_code(),params);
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
	public static ArrayList<Base_invite_code> list(Connection con,String sql,ArrayList<Object> params) { 
		// listSafe takes params before the entity instance, while listPageSafe below takes the
		// entity before params. The argument order differs between the two helpers.
		return ObjectCtl.listSafe(con,sql,params,new Base_invite_code());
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
	public static ArrayList<Base_invite_code> listPage(Connection con,String sql,int curpage,int pagesize,ArrayList<Object> params) { 
		// curpage and pagesize are not checked here; whatever range rules apply are left to
		// listPageSafe.
		return ObjectCtl.listPageSafe(con,sql, curpage, pagesize,new Base_invite_code(),params); 
	}
	
	/**
	 * 取一列多行值
	 * @param con
	 * @param sql
	 * @param params
	 * @return
	 */
	public static ArrayList getMulRowValueListSafe(Connection con,String sql,ArrayList<Object> params) {
		// Returns a raw ArrayList, so callers cast the elements themselves.
		return ObjectCtl.getMulRowValueListSafe(con,sql,params);
	}
}
