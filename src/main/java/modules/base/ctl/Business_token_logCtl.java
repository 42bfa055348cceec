/*
 * Stores token-log records in the business_token_log table and reads them back as
 * Business_token_log objects. add and update bind the record's fields to a fixed column list in a
 * prepared statement. They turn auto-commit off on the caller's connection, commit explicitly, and
 * return the affected row count, or -1 after logging an exception. The delete, detail, list and
 * raw-SQL methods fix the table name or supply a fresh Business_token_log as a row template, then
 * hand the work to the inherited ObjectCtl helpers.
 */
package modules.base.ctl;

import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;

import modules.base.obj.Business_token_log;

import web.db.DBObject;
import web.db.ObjectCtl;
import web.sys.Globals;

/**
 * @description 涉及token列表操作；
 * 
 */
public class Business_token_logCtl extends ObjectCtl
{
	/**
	 * Inserts one row and returns executeUpdate's count, or -1 when any step throws. The exception
	 * is logged and never reaches the caller, so callers must test for -1 rather than catch.
	 */
	public static int add(Connection con, Business_token_log business_token_log) 
	{
		DBObject obj=new DBObject();
		// With auto-commit off, the insert takes effect only at the explicit commitCon call below.
		obj.setAutoCommit(con, false);
		try 
		{
			String sql="insert into business_token_log (createtime,invalidtime,creater,token,requesturl,state,uuid,datagroup,appkey,bindmsg,tokenType,reqClientType,reqIp) "
					+ "values (?,?,?,?,?,?,?,?,?,?,?,?,?)";  
			obj.prepareStatement(con, sql);
			// getBindmsg() is dereferenced here and again for parameter 10. A record whose bindmsg
			// is null therefore throws before the insert runs, and the method returns -1.
			System.out.println("===="+business_token_log.getBindmsg().toJSONString());
			// Indexes follow the column list one to one, so adding a column means a new
			// placeholder and shifting every later index. Only state and tokenType are bound as
			// ints.
			obj.setString(1, StringUtil.getStrVal(business_token_log.getCreatetime()));
			obj.setString(2, StringUtil.getStrVal(business_token_log.getInvalidtime()));
			obj.setString(3, StringUtil.getStrVal(business_token_log.getCreater()));
			obj.setString(4, StringUtil.getStrVal(business_token_log.getToken()));
			obj.setString(5, StringUtil.getStrVal(business_token_log.getRequesturl()));
			obj.setInt(6, business_token_log.getState());
			obj.setString(7, StringUtil.getStrVal(business_token_log.getUuid()));
			obj.setString(8, StringUtil.getStrVal(business_token_log.getDatagroup()));
			obj.setString(9, StringUtil.getStrVal(business_token_log.getAppkey()));
			obj.setString(10, StringUtil.getStrVal(business_token_log.getBindmsg().toJSONString()));
			obj.setInt(11, business_token_log.getTokenType());
			obj.setString(12, StringUtil.getStrVal(business_token_log.getReqClientType()));
			obj.setString(13, StringUtil.getStrVal(business_token_log.getReqIp()));
			int returnvalue=obj.executeUpdate();
			obj.commitCon(con);
			// Called only after a successful commit, with the table name as its argument. update
			// makes no such call.
			Globals.Update("business_token_log");
			return returnvalue;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			DebugUtil.getInstance().DebugMsg(e);
		} 
		finally 
		{
			obj.freecon();
		}
		return -1;
	}
		
	/**
	 * Rewrites all thirteen data columns of the row with the record's id, so every field is
	 * written as the object holds it. Returns the row count (0 when no row has that id) or -1
	 * after a logged exception.
	 */
	public static int update(Connection con,Business_token_log business_token_log) 
	{
		DBObject obj=new DBObject();
		obj.setAutoCommit(con, false);
		try 
		{
			String sql="update business_token_log  set createtime=?,invalidtime=?,creater=?,token=?,requesturl=?,state=?,uuid=?,datagroup=?,appkey=?,bindmsg=?,tokenType=?,reqClientType=?,reqIp=? where id=?";
			obj.prepareStatement(con, sql);
			obj.setString(1, StringUtil.getStrVal(business_token_log.getCreatetime()));
			obj.setString(2, StringUtil.getStrVal(business_token_log.getInvalidtime()));
			obj.setString(3, StringUtil.getStrVal(business_token_log.getCreater()));
			obj.setString(4, StringUtil.getStrVal(business_token_log.getToken()));
			obj.setString(5, StringUtil.getStrVal(business_token_log.getRequesturl()));
			obj.setInt(6, business_token_log.getState());
			obj.setString(7, StringUtil.getStrVal(business_token_log.getUuid()));
			obj.setString(8, StringUtil.getStrVal(business_token_log.getDatagroup()));
			obj.setString(9, StringUtil.getStrVal(business_token_log.getAppkey()));
			obj.setString(10, StringUtil.getStrVal(business_token_log.getBindmsg().toJSONString()));
			obj.setInt(11, business_token_log.getTokenType());
			obj.setString(12, StringUtil.getStrVal(business_token_log.getReqClientType()));
			obj.setString(13, StringUtil.getStrVal(business_token_log.getReqIp()));
			// The id is the fourteenth placeholder, matching the where clause after the thirteen
			// set columns.
			obj.setInt(14, business_token_log.getId());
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
		// Fixes the table and key column so callers pass only the id. The by-name forms below
		// leave the column choice to the caller.
		return deleteById(con, "business_token_log", "id", id);
	}
	
	public static int deleteByIds(Connection con,String[] ids)
	{
		return deleteByIds(con, "business_token_log", "id", ids);
	}
	
	public static int deleteByName(Connection con,String colname,String name) 
	{
		return deleteByName(con, "business_token_log", colname, name);
	}
	
	public static int deleteByNames(Connection con,String colname,String[] names)
	{
		return deleteByNames(con, "business_token_log", colname, names);
	}
	
	public static Business_token_log detailById(Connection con,int id)
	{
		// The id is bound as a parameter rather than concatenated. detailSafe's result is cast
		// back to Business_token_log.
		String sql="SELECT * FROM business_token_log where id= ? ";
		ArrayList<Object> params=new ArrayList<Object>();
		params.add(id);
		return (Business_token_log)detailSafe(con, sql,new Business_token_log(),params);
	}
	
	public static int executeBySql(Connection con,String sql, ArrayList<Object> params)
	{
		return executeUpdateBySql(con, sql, params);
	}
	
	public static Business_token_log detailBySql(Connection con,String sql,ArrayList<Object> params)
	{
		return (Business_token_log)detailSafe(con, sql, new Business_token_log(),params);
	}
	
	public static boolean executeMulSql(Connection con,ArrayList<String> sqls,ArrayList<ArrayList<Object>> Allparams)
	{
		return executeMulSqlSafe(con, sqls,Allparams);
	}

	public static ArrayList<Business_token_log> list(Connection con,String sql,ArrayList<Object> params) 
	{
		return listSafe(con, sql,params,new Business_token_log());
	}
	
	public static ArrayList<Business_token_log> listPage(Connection con,String sql,int curpage,int pagesize,ArrayList<Object> params) 
	{
		return listPageSafe(con, sql, curpage, pagesize, new Business_token_log(), params);
	}
	
	public static ArrayList getMulRowValueListSafe(Connection con,String sql, ArrayList<Object> params)
	{
		return ObjectCtl.getMulRowValueListSafe(con, sql, params);
	}
}
