/*
 * Stores and loads database connection settings in the code_db_cnf table as Code_db_cnf objects.
 * These settings cover driver class, URL, credentials, connection-pool values and state. add and
 * update bind nineteen fields in a fixed order to a prepared statement. They commit on the
 * caller's connection after disabling auto-commit and report the affected row count, or -1 once an
 * exception has been logged. The remaining methods pass the table name or a fresh Code_db_cnf
 * template to the inherited ObjectCtl helpers.
 */
package modules.base.ctl;

import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;

import modules.base.obj.Code_db_cnf;

import web.db.DBObject;
import web.db.ObjectCtl;

/**
 * @description 涉及数据库动态连接列表操作；
 */
public class Code_db_cnfCtl extends ObjectCtl
{
	/**
	 * Returns executeUpdate's count for the inserted row, or -1 when preparing, binding, executing
	 * or committing throws. No exception reaches the caller.
	 */
	public static int add(Connection con,Code_db_cnf code_db_cnf) 
	{
		DBObject obj=new DBObject();
		obj.setAutoCommit(con, false);
		try 
		{
			// This column order dictates every index below. dbtype, initialsize, maxactive,
			// minidle, maxwait, poolps, mops, tberm, mppspcs and state are bound as ints, and the
			// other nine columns as strings.
			String sql="insert into code_db_cnf (dbname,dbtype,dbdriveclass,dburl,username,password,initialsize,maxactive,minidle,maxwait,"
					+ "poolps,mops,validquery,filters,tberm,mppspcs,creater,creattime,state) "
					+ "values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";  
			obj.prepareStatement(con, sql);

			obj.setString(1, StringUtil.getStrVal(code_db_cnf.getDbname()));
			obj.setInt(2, code_db_cnf.getDbtype());
			obj.setString(3, StringUtil.getStrVal(code_db_cnf.getDbdriveclass()));
			obj.setString(4, StringUtil.getStrVal(code_db_cnf.getDburl()));
			obj.setString(5, StringUtil.getStrVal(code_db_cnf.getUsername()));
			
			obj.setString(6, StringUtil.getStrVal(code_db_cnf.getPassword()));
			obj.setInt(7, code_db_cnf.getInitialsize());
			obj.setInt(8, code_db_cnf.getMaxactive());
			obj.setInt(9, code_db_cnf.getMinidle());
			obj.setInt(10, code_db_cnf.getMaxwait());
			
			obj.setInt(11,code_db_cnf.getPoolps());
			obj.setInt(12, code_db_cnf.getMops());
			obj.setString(13, StringUtil.getStrVal(code_db_cnf.getValidquery()));
			obj.setString(14, StringUtil.getStrVal(code_db_cnf.getFilters()));
			obj.setInt(15,code_db_cnf.getTberm());
			obj.setInt(16, code_db_cnf.getMppspcs());
			obj.setString(17, StringUtil.getStrVal(code_db_cnf.getCreater()));
			obj.setString(18, StringUtil.getStrVal(code_db_cnf.getCreattime()));
			obj.setInt(19, code_db_cnf.getState());

			// A count of 1 means the row was written, while -1 from the fallback return means an
			// exception was logged.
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
	/**
	 * Overwrites all nineteen columns, including creater and creattime, of the row whose id
	 * matches the record. To change one setting safely, load the full record first, for example
	 * through detailById, or the other columns take whatever the object currently holds. Returns 0
	 * when no row matches.
	 */
	public static int update(Connection con,Code_db_cnf code_db_cnf) 
	{
		DBObject obj=new DBObject();
		obj.setAutoCommit(con, false);
		try 
		{
			String sql="update code_db_cnf  set dbname=?,dbtype=?,dbdriveclass=?,dburl=?,username=?,password=?,initialsize=?,maxactive=?,"
					+ "minidle=?,maxwait=?,poolps=?,mops=?,validquery=?,filters=?,tberm=?,mppspcs=?,creater=?,creattime=?,state=? where id=?";
			obj.prepareStatement(con, sql);
			obj.setString(1, StringUtil.getStrVal(code_db_cnf.getDbname()));
			obj.setInt(2, code_db_cnf.getDbtype());
			obj.setString(3, StringUtil.getStrVal(code_db_cnf.getDbdriveclass()));
			obj.setString(4, StringUtil.getStrVal(code_db_cnf.getDburl()));
			obj.setString(5, StringUtil.getStrVal(code_db_cnf.getUsername()));
			
			obj.setString(6, StringUtil.getStrVal(code_db_cnf.getPassword()));
			obj.setInt(7, code_db_cnf.getInitialsize());
			obj.setInt(8, code_db_cnf.getMaxactive());
			obj.setInt(9, code_db_cnf.getMinidle());
			obj.setInt(10, code_db_cnf.getMaxwait());
			
			obj.setInt(11,code_db_cnf.getPoolps());
			obj.setInt(12, code_db_cnf.getMops());
			obj.setString(13, StringUtil.getStrVal(code_db_cnf.getValidquery()));
			obj.setString(14, StringUtil.getStrVal(code_db_cnf.getFilters()));
			obj.setInt(15,code_db_cnf.getTberm());
			obj.setInt(16, code_db_cnf.getMppspcs());
			obj.setString(17, StringUtil.getStrVal(code_db_cnf.getCreater()));
			obj.setString(18, StringUtil.getStrVal(code_db_cnf.getCreattime()));
			obj.setInt(19, code_db_cnf.getState());
			// The id is the twentieth placeholder, after the nineteen set columns, matching the
			// where clause.
			obj.setInt(20, code_db_cnf.getId());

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
	
	public static int deleteById(Connection con,int id) 
	{
		// Fixes the table and key column. The by-name deletes below let the caller choose the
		// column.
		return deleteById(con, "code_db_cnf", "id", id);
	}
	
	public static int deleteByIds(Connection con,String[] ids)
	{
		return deleteByIds(con, "code_db_cnf", "id", ids);
	}
	
	public static int deleteByName(Connection con,String colname,String name) 
	{
		return deleteByName(con, "code_db_cnf", colname, name);
	}
	
	public static int deleteByNames(Connection con,String colname,String[] names)
	{
		return deleteByNames(con, "code_db_cnf", colname, names);
	}
	
	public static Code_db_cnf detailById(Connection con,int id)
	{
		// The id is bound as a parameter, and detailSafe's result is cast to Code_db_cnf.
		String sql="SELECT * FROM code_db_cnf where id= ? ";
		ArrayList<Object> params=new ArrayList<Object>();
		params.add(id);
		return (Code_db_cnf)detailSafe(con, sql,new Code_db_cnf(),params);
	}
	
	public static int executeBySql(Connection con,String sql, ArrayList<Object> params)
	{
		// The caller supplies both the SQL text and its parameters, so the statement is not
		// limited to this table.
		return executeUpdateBySql(con, sql, params);
	}
	
	public static Code_db_cnf detailBySql(Connection con,String sql,ArrayList<Object> params)
	{
		return (Code_db_cnf)detailSafe(con, sql, new Code_db_cnf(),params);
	}
	
	public static boolean executeMulSql(Connection con,ArrayList<String> sqls,ArrayList<ArrayList<Object>> Allparams)
	{
		// Each entry in Allparams is itself a parameter list, passed alongside the list of
		// statements.
		return executeMulSqlSafe(con, sqls,Allparams);
	}

	public static ArrayList<Code_db_cnf> list(Connection con,String sql,ArrayList<Object> params) 
	{
		return listSafe(con, sql,params,new Code_db_cnf());
	}
	
	public static ArrayList<Code_db_cnf> listPage(Connection con,String sql,int curpage,int pagesize,ArrayList<Object> params) 
	{
		// curpage and pagesize are passed through unchanged, and paging is left to listPageSafe.
		return listPageSafe(con, sql, curpage, pagesize, new Code_db_cnf(), params);
	}
	
	public static ArrayList getMulRowValueListSafe(Connection con,String sql, ArrayList<Object> params)
	{
		return ObjectCtl.getMulRowValueListSafe(con, sql, params);
	}
}
