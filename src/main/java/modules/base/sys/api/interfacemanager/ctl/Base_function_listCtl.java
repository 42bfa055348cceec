/*
 * Stores and reads rows of the base_function_list table through static methods, each working on a
 * connection the caller passes in. add and update build their own prepared statements, binding the
 * entity's twelve fields in the same column order, then commit and call Globals.Update with the
 * table name. The delete, detail, list, paging and raw-SQL methods pass their arguments to the
 * matching ObjectCtl helpers, supplying the table name or a fresh Base_function_list instance as
 * needed. On an exception, add and update log it and return -1, and Globals.Update is skipped.
 */
package modules.base.sys.api.interfacemanager.ctl;

import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;

import modules.base.sys.api.interfacemanager.obj.Base_function_list;

import web.db.DBObject;
import web.db.ObjectCtl;
import web.sys.Globals;

public class Base_function_listCtl extends ObjectCtl{
	/**
	 *创建实体
	 *@param base_function_list 实体对象
	 *@return int
	 */
	public static int add(Connection con, Base_function_list base_function_list){
		DBObject obj = new DBObject();
		// Auto-commit is set to false on the caller's connection before the insert, and commitCon
		// runs only after executeUpdate succeeds.
		obj.setAutoCommit(con, false);
		
		try{
			String sql="insert into base_function_list (indexno,packagepath,clazz,functionname,params,returndata,content,exp,creater,createtime,state,keywords) values (?,?,?,?,?,?,?,?,?,?,?,?) ";
			obj.prepareStatement(con,sql);
						
			// Parameter indexes 1 to 12 must follow the column order in the insert statement;
			// adding a column means changing both the SQL and these indexes.
			obj.setString(1,StringUtil.getStrVal(base_function_list.getIndexno()));
			obj.setString(2,StringUtil.getStrVal(base_function_list.getPackagepath()));
			obj.setString(3,StringUtil.getStrVal(base_function_list.getClazz()));
			obj.setString(4,StringUtil.getStrVal(base_function_list.getFunctionname()));
			obj.setString(5,StringUtil.getStrVal(base_function_list.getparams()));
			obj.setString(6,StringUtil.getStrVal(base_function_list.getReturndata()));
			obj.setString(7,StringUtil.getStrVal(base_function_list.getContent()));
			obj.setString(8,StringUtil.getStrVal(base_function_list.getExp()));
			obj.setString(9,StringUtil.getStrVal(base_function_list.getCreater()));
			obj.setString(10,StringUtil.getStrVal(base_function_list.getCreatetime()));
			// state is the only field bound with setInt; every other field goes through
			// StringUtil.getStrVal first.
			obj.setInt(11,base_function_list.getState());
			obj.setString(12,StringUtil.getStrVal(base_function_list.getKeywords()));
			// returnvalue is the update count from executeUpdate. It is returned only after the
			// commit and the Globals.Update call below, so -1 from the catch block is the sole
			// failure signal.
			int returnvalue = obj.executeUpdate();
			obj.commitCon(con);
			// Reached only after a successful commit; any exception before this point skips it.
			Globals.Update("base_function_list");
			return returnvalue;
		}catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			return -1;
		}finally{
			// freecon runs on both the success and the -1 path, after the return value has been
			// computed.
			obj.freecon(); 
		}
	}
	
	/**
	 *更新实体
	 *@param base_function_list 实体对象
	 *@return int
	 */
	public static int update(Connection con, Base_function_list base_function_list){
		DBObject obj = new DBObject();
		obj.setAutoCommit(con, false);
		
		try{
			// indexno is both a SET column and the WHERE key, and both take getIndexno, so this
			// method cannot change a row's indexno. If no row has that indexno, the count returned
			// is 0.
			String sql="update base_function_list  set indexno=?,packagepath=?,clazz=?,functionname=?,params=?,returndata=?,content=?,exp=?,creater=?,createtime=?,state=?,keywords=? where indexno=?";
			obj.prepareStatement(con,sql);
						
			obj.setString(1,StringUtil.getStrVal(base_function_list.getIndexno()));
			obj.setString(2,StringUtil.getStrVal(base_function_list.getPackagepath()));
			obj.setString(3,StringUtil.getStrVal(base_function_list.getClazz()));
			obj.setString(4,StringUtil.getStrVal(base_function_list.getFunctionname()));
			obj.setString(5,StringUtil.getStrVal(base_function_list.getparams()));
			obj.setString(6,StringUtil.getStrVal(base_function_list.getReturndata()));
			obj.setString(7,StringUtil.getStrVal(base_function_list.getContent()));
			obj.setString(8,StringUtil.getStrVal(base_function_list.getExp()));
			obj.setString(9,StringUtil.getStrVal(base_function_list.getCreater()));
			obj.setString(10,StringUtil.getStrVal(base_function_list.getCreatetime()));
			obj.setInt(11,base_function_list.getState());
			obj.setString(12,StringUtil.getStrVal(base_function_list.getKeywords()));
			// The thirteenth parameter fills the WHERE indexno placeholder, not a column value.
			obj.setString(13,StringUtil.getStrVal(base_function_list.getIndexno()));
			int returnvalue = obj.executeUpdate();
			obj.commitCon(con);
			Globals.Update("base_function_list");
			return returnvalue;
		}catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			return -1;
		}finally{
			obj.freecon(); 
		}
	}
	
	/**
	 *根据字段删除实体
	 *@param colname 字段名
	 *@param name 字段值
	 *@return int
	 */
	public static int deleteByName(Connection con, String colname, String name){
		// The table name is fixed here, while colname and name come from the caller.
		return ObjectCtl.deleteByName(con, "base_function_list", colname, name);
	}
	
	/**
	 *根据字段删除实体(批量删除)
	 *@param colname 字段名
	 *@param names 字段值
	 *@return int
	 */
	public static int deleteByNames(Connection con, String colname, String[] names){
		return ObjectCtl.deleteByNames(con, "base_function_list", colname, names);
	}
	
	/**
	 *根据编号查询实体
	 *@param name 编号
	 *@return Base_function_list
	 */
	public static Base_function_list detailByIndexno(Connection con, String name){
		// The indexno value is bound as a parameter rather than joined into the SQL text.
		String sql = "SELECT * FROM base_function_list where indexno= ? ";
		ArrayList<Object> params = new ArrayList<Object>();
		params.add(name);
    	// The new Base_function_list is handed to detailSafe along with the SQL, and the result is
    	// cast back to Base_function_list.
    	return (Base_function_list)ObjectCtl.detailSafe(con,sql, new Base_function_list(), params);
    }
	
	/**
	 *执行sql（考虑注入问题）
	 *@param sql 执行的sql
	 *@param params sql语句的参数
	 *@return int
	 */
	public static int executeBySql(Connection con, String sql, ArrayList<Object> params){
		return ObjectCtl.executeUpdateBySql(con, sql, params);
	}
		
	/**
	 *根据实体查询列表结果（考虑注入问题）
	 *@param sql 执行的sql
	 *@param params sql语句的参数
	 *@return Base_function_list
	 */
	public static Base_function_list detailBySql(Connection con, String sql, ArrayList<Object> params){
    	// The caller's SQL is used as given; it is not limited to base_function_list.
    	return (Base_function_list)ObjectCtl.detailSafe(con,sql, new Base_function_list(), params);
    }
	
	/**
	 *执行多条sql（每次sql会清空之前的参数缓存）<br/>
	 *（采用java预编译sql防止注入）
	 *@param sqls 执行的sql
	 *@param Allparams sql语句的参数
	 *@return boolean
	 */
	public static boolean executeMulSql(Connection con, ArrayList<String> sqls, ArrayList<ArrayList<Object>> Allparams){
		// sqls and Allparams are paired list to list, as the method comment describes for the
		// parameter cache.
		return ObjectCtl.executeMulSqlSafe(con, sqls, Allparams);
	}
		
	/**
	 *根据语句查询结果
	 *@param sql 执行的sql
	 *@param params sql语句的参数
	 *@return ArrayList<Base_function_list>
	 */
	public static ArrayList<Base_function_list> list(Connection con, String sql, ArrayList<Object> params){
		// The ObjectCtl result is cast to ArrayList<Base_function_list> without a check.
		return (ArrayList<Base_function_list>)ObjectCtl.listSafe(con,sql, params, new Base_function_list());
	}
	
	/**
	 *根据语句按分页查询结果
	 *@param sql 执行的sql
	 *@param curpage 当前页面
	 *@param pagesize 页面数据条数
	 *@param params sql语句的参数
	 *@return ArrayList<Base_function_list>
	 */
	public static ArrayList<Base_function_list> listPage(Connection con, String sql, int curpage, int pagesize, ArrayList<Object> params){
		// Unlike list, the prototype comes before params in this call; curpage and pagesize are
		// passed through unchanged.
		return (ArrayList<Base_function_list>)ObjectCtl.listPageSafe(con, sql, curpage, pagesize, new Base_function_list(),params);
	}
	
	/**
	 *根据语句查询多列结果，返回集合里面的每一项 是一个map对象（列名首字母小写，一般用来查询多表连接的列）（考虑注入问题）
	 *@param sql 执行的sql
	 *@param params sql语句的参数
	 *@return ArrayList
	 */
	public static ArrayList getMulRowValueListSafe(Connection con, String sql, ArrayList<Object> params){
		// Returns the raw ArrayList from ObjectCtl, with no Base_function_list typing.
		return ObjectCtl.getMulRowValueListSafe(con, sql, params);
	}
	
}
