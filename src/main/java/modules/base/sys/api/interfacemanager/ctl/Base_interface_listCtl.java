/*
 * Reads and writes rows of the base_interface_list table as Base_interface_list objects. add and
 * update build a fixed 18-column statement, bind every field of the object in column order, commit
 * on the caller's connection and then call Globals.Update with the table name; any exception makes
 * them return -1 instead of throwing. The other methods pass the table name, or the caller's SQL
 * and parameter list, to the shared ObjectCtl helpers. Where rows are mapped, a fresh
 * Base_interface_list is passed as the template. The caller supplies the Connection to every
 * method.
 */
package modules.base.sys.api.interfacemanager.ctl;

import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;

import modules.base.sys.api.interfacemanager.obj.Base_interface_list;

import web.db.DBObject;
import web.db.ObjectCtl;
import web.sys.Globals;

public class Base_interface_listCtl extends ObjectCtl{
	/**
	 * 新增对象到Base_interface_list表。
	 * @param con数据库连接对象
	 * @param Base_interface_list对象实例
	 * @return返回影响记录数，出现异常返回-1
	 */
	public static int add(Connection con,Base_interface_list base_interface_list){
 		// A new DBObject is made for each call, and autocommit is turned off on the caller's
 		// connection so that the insert is committed explicitly by commitCon below.
 		DBObject obj = new DBObject();
		obj.setAutoCommit(con, false);
		try{
 			String sql = "insert into base_interface_list ";
 			// The column order here fixes the parameter indexes below: 18 columns and 18
 			// placeholders across the two values lines, so adding a column means adding a
 			// placeholder and a matching set call.
 			sql += "(indexno,path,name,creater,createtime,state,params,returndata,type,icode,exp,selfsystem,sysname,";
			sql += "needtoken,tokenstr,ip,dk,platformcode) ";
			sql += "values (?,?,?,?,?,?,?,?,?,?,";
			sql += "?,?,?,?,?,?,?,?) ";
			obj.prepareStatement(con, sql);
			obj.setString(1, StringUtil.getStrVal(base_interface_list.getIndexno()));
			obj.setString(2, StringUtil.getStrVal(base_interface_list.getPath()));
			obj.setString(3, StringUtil.getStrVal(base_interface_list.getName()));
			obj.setString(4, StringUtil.getStrVal(base_interface_list.getCreater()));
			obj.setString(5, StringUtil.getStrVal(base_interface_list.getCreatetime()));
			// state, type (9), selfsystem (12) and needtoken (14) are bound as ints; the other
			// fourteen parameters are bound as strings through StringUtil.getStrVal.
			obj.setInt(6, base_interface_list.getState());
			obj.setString(7, StringUtil.getStrVal(base_interface_list.getParams()));
			obj.setString(8, StringUtil.getStrVal(base_interface_list.getReturndata()));
			obj.setInt(9, base_interface_list.getType());
			obj.setString(10, StringUtil.getStrVal(base_interface_list.getIcode()));
			obj.setString(11, StringUtil.getStrVal(base_interface_list.getExp()));
			obj.setInt(12, base_interface_list.getSelfsystem());
			obj.setString(13, StringUtil.getStrVal(base_interface_list.getSysname()));
			obj.setInt(14, base_interface_list.getNeedtoken());
			obj.setString(15, StringUtil.getStrVal(base_interface_list.getTokenstr()));
			obj.setString(16, StringUtil.getStrVal(base_interface_list.getIp()));
			obj.setString(17, StringUtil.getStrVal(base_interface_list.getDk()));
			obj.setString(18, StringUtil.getStrVal(base_interface_list.getPlatformcode()));
			// The row count is returned only after commitCon and Globals.Update have both
			// completed; if either throws, the catch returns -1 instead.
			int returnvalue = obj.executeUpdate();
			obj.commitCon(con);
			// Globals.Update runs only after a successful commit, so it is skipped whenever the
			// insert or commit fails.
			Globals.Update("base_interface_list");
			return returnvalue;
		}catch(Exception e){
			// Errors here are printed to the console and also passed to DebugUtil, whereas update
			// only uses DebugUtil.
			e.printStackTrace();
			DebugUtil.getInstance().DebugMsg(e);
			return -1;	
		}finally{
			// freecon sits in finally, so it runs on both the success path and the -1 path.
			obj.freecon();
		}
	 }
	/**
	 * 根据对象是实例更新Base_interface_list表。
	 * @param con数据库连接对象
	 * @param Base_interface_list对象实例
	 * @return返回影响记录数，出现异常返回-1
	 */	 
	public static int update(Connection con,Base_interface_list base_interface_list){
		DBObject obj = new DBObject();
		obj.setAutoCommit(con, false);
		try{
			String sql="update base_interface_list  set ";
			sql=sql+"indexno=?,path=?,name=?,creater=?,createtime=?,";
			sql=sql+"state=?,params=?,returndata=?,type=?,";
			sql=sql+"icode=?,exp=?,selfsystem=?,sysname=?,";
			sql=sql+"needtoken=?,tokenstr=?,ip=?,dk=?,platformcode=?";
			// indexno appears in the set list and is also the key, and both slots are bound from
			// the same getter (parameters 1 and 19), so this method cannot change a row's indexno.
			// An object whose indexno has no row matches nothing and yields 0.
			sql=sql+" where indexno=?";
			obj.prepareStatement(con, sql);
			// The text parameters are bound the same way as in add, so a null field is stored as
			// an empty value.
			obj.setString(1, StringUtil.getStrVal(base_interface_list.getIndexno()));
			obj.setString(2, StringUtil.getStrVal(base_interface_list.getPath()));
			obj.setString(3, StringUtil.getStrVal(base_interface_list.getName()));
			obj.setString(4, StringUtil.getStrVal(base_interface_list.getCreater()));
			obj.setString(5, StringUtil.getStrVal(base_interface_list.getCreatetime()));
			obj.setInt(6, base_interface_list.getState());
			obj.setString(7, StringUtil.getStrVal(base_interface_list.getParams()));
			obj.setString(8, StringUtil.getStrVal(base_interface_list.getReturndata()));
			obj.setInt(9, base_interface_list.getType());
			obj.setString(10, StringUtil.getStrVal(base_interface_list.getIcode()));
			obj.setString(11, StringUtil.getStrVal(base_interface_list.getExp()));
			obj.setInt(12, base_interface_list.getSelfsystem());
			obj.setString(13, StringUtil.getStrVal(base_interface_list.getSysname()));
			obj.setInt(14, base_interface_list.getNeedtoken());
			obj.setString(15, StringUtil.getStrVal(base_interface_list.getTokenstr()));
			obj.setString(16, StringUtil.getStrVal(base_interface_list.getIp()));
			obj.setString(17, StringUtil.getStrVal(base_interface_list.getDk()));
			obj.setString(18, StringUtil.getStrVal(base_interface_list.getPlatformcode()));
			// Parameter 19 feeds the where clause.
			obj.setString(19, StringUtil.getStrVal(base_interface_list.getIndexno()));
			int returnvalue = obj.executeUpdate();
			obj.commitCon(con);
			Globals.Update("base_interface_list");
			return returnvalue;
		}catch(Exception e){
			DebugUtil.getInstance().DebugMsg(e);
			return -1;
		}finally{
			obj.freecon();
		}
	 }
	/**
	 * 根据字段值删除表数据。
	 * @param con
	 * @param colname字段名
	 * @param name字段值
	 * @return
	 */
	public static int deleteByName(Connection con,String colname,String name){
		// colname is passed to the helper as a column name, separately from the value name.
		return ObjectCtl.deleteByName(con, "base_interface_list", colname, name);
	}
	/**
	 * 根据字段值批量删除表数据。
	 * @param con
	 * @param colname字段名
	 * @param names字段值数组
	 * @return
	 */
	public static int deleteByNames(Connection con,String colname,String[] names){
		return ObjectCtl.deleteByNames(con, "base_interface_list", colname, names);
	}
	/**
	 * 根据indexno获取对象实例,使用参数化查询
	 * @param con
	 * @param 指定字段的值
	 * @return
	 */
	public static Base_interface_list detailByIndexno(Connection con,String name){
		// The indexno value goes in as a bound parameter rather than being spliced into the SQL
		// text.
		String sql = "SELECT * FROM base_interface_list where indexno= ? ";
		ArrayList<Object> params = new ArrayList<Object>();
		params.add(name);
		return (Base_interface_list) ObjectCtl.detailSafe(con, sql, new Base_interface_list(),params);
	}
	/**
	 * 根据sql语句执行更新,条件值通过params传入
	 * @param con
	 * @param sql
	 * @param params
	 * @return
	 */
	public static int executeBySql(Connection con, String sql,ArrayList<Object> params) {
		// This runs any statement the caller supplies, and unlike add and update it does not call
		// Globals.Update here.
		return ObjectCtl.executeUpdateBySql(con,sql,params);
	}
			/**
			 * 根据sql语句获取对象实例,条件值通过params传入
			 * @param con
			 * @param sql
			 * @param params
			 * @return
			 */
			public static Base_interface_list detailBySql(Connection con,String sql,ArrayList<Object> params){
				return (Base_interface_list) ObjectCtl.detailSafe(con, sql, new Base_interface_list(),params); 	
			}
			
			/**
			 * 批量更新sql
			 * @return
			 */
			public static boolean executeMulSql(Connection con,ArrayList<String> sqls,ArrayList<ArrayList<Object>> Allparams){
				// This returns the helper's boolean rather than a row count, so callers get no
				// per-statement counts.
				return ObjectCtl.executeMulSqlSafe(con, sqls, Allparams);
			}

				/**
				 * 根据sql语句获取对象列表，条件值通过params传入
				 * @param con
				 * @param sql
				 * @param params
				 * @return
				 */
				public static ArrayList<Base_interface_list> list(Connection con,String sql,ArrayList<Object> params){
					// Note the argument order: listSafe takes params before the template, while
					// detailSafe takes them after it.
					return (ArrayList<Base_interface_list>) ObjectCtl.listSafe(con, sql,params,new Base_interface_list()); 
				}
				/**
				 * 根据sql语句分页获取对象列表，条件值通过params传入
				 * @param con
				 * @param sql
				 * @param curpage
				 * @param pagesize
				 * @param params
				 * @return
				 */
				public static ArrayList<Base_interface_list>  listPage(Connection con,String sql, int curpage, int pagesize,ArrayList<Object> params){
					// curpage and pagesize are passed through unchanged, and the template comes
					// before params, the opposite of listSafe.
					return (ArrayList<Base_interface_list> ) ObjectCtl.listPageSafe(con, sql, curpage, pagesize, new Base_interface_list(),params);
				}
				/**
				 * 根据sql语句获得查询list<String[]>列表。
				 * @param con
				 * @param sql
				 * @param params
				 * @return
				 */
				public static ArrayList getMulRowValueListSafe(Connection con,String sql,ArrayList<Object> params){
					// This returns a raw ArrayList of the helper's row values, with no mapping to
					// Base_interface_list.
					return ObjectCtl.getMulRowValueListSafe(con, sql, params);
				}
}
