/*
 * Stores and fetches email template rows in the base_email_modular table over a JDBC Connection
 * the caller supplies, with modularcode as the key. add and update each build their own
 * parameterized statement and switch the connection out of auto-commit. They commit after that one
 * statement and return the executeUpdate result, or -1 if any step inside the try throws. The
 * other methods hand either fixed or caller-written SQL to the ObjectCtl helpers, passing a new
 * Base_email_modular as the row type. Every method is static and the class keeps no fields.
 */
package com.zm.base.msg.email.ctl;

import com.zm.base.msg.email.obj.Base_email_modular;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;

import web.db.DBObject;
import web.db.ObjectCtl;

public class Base_email_modularCtl extends ObjectCtl{

	/**
	 * Binds the eight values in the same order as the insert's column list, so adding a column
	 * means changing the list, the placeholder count and the setter indexes together. A failure
	 * inside the try is logged and reported as -1 rather than thrown, and obj.freecon() runs in
	 * either case.
	 */
	public static int add(Connection con, Base_email_modular base_email_modular){
		DBObject obj = new DBObject();
		// This call sits outside the try, so anything it throws reaches the caller directly
		// instead of being turned into -1.
		obj.setAutoCommit(con, false);
		try {
			String sql = "insert into base_email_modular (modularcode,modularname,creater,creattime,state,modularnote,groupid,grouptype) values (?,?,?,?,?,?,?,?) ";
			obj.prepareStatement(con, sql);
			obj.setString(1, StringUtil.getStrVal(base_email_modular.getModularcode()));
			obj.setString(2, StringUtil.getStrVal(base_email_modular.getModularname()));
			obj.setString(3, StringUtil.getStrVal(base_email_modular.getCreater()));
			obj.setString(4, StringUtil.getStrVal(base_email_modular.getCreattime()));
			obj.setInt(5, base_email_modular.getState());
			obj.setString(6, StringUtil.getStrVal(base_email_modular.getModularnote()));
			obj.setString(7, StringUtil.getStrVal(base_email_modular.getGroupid()));
			obj.setString(8, StringUtil.getStrVal(base_email_modular.getGrouptype()));
			
			int returnvalue = obj.executeUpdate();
			// The commit is reached only after executeUpdate returns; if executeUpdate throws, the
			// catch returns -1 without committing.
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
	 * Rewrites every column of the row whose modularcode equals the object's own code. Because
	 * modularcode is both set and matched with one value, this method cannot change a row's key. A
	 * code with no matching row still returns whatever executeUpdate reports, not -1.
	 */
	public static int update(Connection con, Base_email_modular base_email_modular){
		DBObject obj = new DBObject();
		obj.setAutoCommit(con, false);
		try {
			String sql = "update base_email_modular "
				+ " set modularcode=?,modularname=?,creater=?,creattime=?,state=?,modularnote=?,groupid=?,grouptype=? where modularcode=?";
			obj.prepareStatement(con, sql);
			
			// Each field goes through getStrVal as in add, and slot 9 passes the same value for
			// the lookup.
			obj.setString(1, StringUtil.getStrVal(base_email_modular.getModularcode()));
			obj.setString(2, StringUtil.getStrVal(base_email_modular.getModularname()));
			obj.setString(3, StringUtil.getStrVal(base_email_modular.getCreater()));
			obj.setString(4, StringUtil.getStrVal(base_email_modular.getCreattime()));
			obj.setInt(5, base_email_modular.getState());
			obj.setString(6, StringUtil.getStrVal(base_email_modular.getModularnote()));
			obj.setString(7, StringUtil.getStrVal(base_email_modular.getGroupid()));
			obj.setString(8, StringUtil.getStrVal(base_email_modular.getGrouptype()));
			obj.setString(9, StringUtil.getStrVal(base_email_modular.getModularcode()));
			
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
	 * 根据colname删除
	 * 
	 * @param con
	 * @param colname
	 * @param name
	 * @return 1-成功
	 */
	public static int deleteByName(Connection con, String colname, String name){
		// Only the table name is fixed here; the column to match and how the value is matched are
		// left to ObjectCtl.deleteByName.
		return ObjectCtl.deleteByName(con, "base_email_modular", colname, name);
	}
	
	/**
	 * 根据colname删除，一次删除多条数据
	 * 
	 * @param con
	 * @param colname
	 * @param names
	 * @return 1-成功
	 */
	public static int deleteByNames(Connection con,String colname,String[] names){
		return ObjectCtl.deleteByNames(con, "base_email_modular", colname, names);
	}

/**
 * Binds the code as the single value for the one ? placeholder and hands detailSafe a fresh
 * Base_email_modular together with the SQL.
 */
public static Base_email_modular detailByModularcode(Connection con,String name){
		String sql = "SELECT * FROM base_email_modular where modularcode= ? ";
		ArrayList<Object> params = new ArrayList<Object>();
		params.add(name);
		return ((Base_email_modular) ObjectCtl.detailSafe(con, sql, new Base_email_modular(), params));
	}
/**
 * The caller writes the SQL, and params supplies the values for its placeholders in list order, in
 * the same way that detailByModularcode passes its one value.
 */
public static int executeBySql(Connection con,String sql,ArrayList<Object> params){
		return ObjectCtl.executeUpdateBySql(con, sql, params);
	}
public static Base_email_modular detailBySql(Connection con,String sql,ArrayList<Object> params){
		return ((Base_email_modular) ObjectCtl.detailSafe(con, sql, new Base_email_modular(), params));
	}
/**
 * sqls and Allparams travel together to executeMulSqlSafe, and the result is a boolean rather than
 * a row count.
 */
public static boolean executeMulSql(Connection con,ArrayList<String> sqls,ArrayList<ArrayList<Object>> Allparams){
		return ObjectCtl.executeMulSqlSafe(con, sqls, Allparams);
	}
public static ArrayList<Base_email_modular> list(Connection con,String sql,ArrayList<Object> params){
		return ObjectCtl.listSafe(con, sql, params, new  Base_email_modular());
	}
/**
 * curpage and pagesize are forwarded unchanged; note that listPageSafe takes the prototype object
 * before params, the reverse of the order used by listSafe.
 */
public static ArrayList<Base_email_modular> listPage(Connection con,String sql,int curpage,int pagesize,ArrayList<Object> params){
	return ObjectCtl.listPageSafe(con, sql, curpage, pagesize, new Base_email_modular(),params);
	}

}
