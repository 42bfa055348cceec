/*
 * Persists and reads message records in the business_msg table for Business_msg objects. add and
 * update bind each field by position into a prepared statement on a DBObject, run it, call
 * commitCon and then Globals.Update("business_msg"). They return the executeUpdate count, or -1
 * after logging any exception. Rows are identified by indexno here: update matches on it and
 * detailByIndexno looks it up. The remaining methods pass the fixed table name, or a new
 * Business_msg, to the matching ObjectCtl static helpers.
 */
package com.zm.base.msg.ctl;

import com.zm.base.msg.obj.Business_msg;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;

import web.db.DBObject;
import web.db.ObjectCtl;
import web.sys.Globals;

public class Business_msgCtl extends ObjectCtl
{
	/**
	 * Inserts one row from twenty fields; id is not in the column list. setAutoCommit sits outside
	 * the try, so its exception propagates rather than becoming -1, and freecon then never runs.
	 */
	public static int add(Connection con, Business_msg business_msg)
	{
		DBObject obj = new DBObject();
		obj.setAutoCommit(con,false);
		try 
		{
			// There are twenty placeholders, and the setters below must follow this order; for
			// example, position 8 is state (an int) and position 16 is viewtimes.
			String sql = "insert into business_msg (indexno,title,subtitle,msgcontent,cover_url,sendtime,failuretime,state,linkmodule,linkindexno,linkcindexno,importentmsg,datagroup,params,sender,viewtimes,needback,linkfiles,opurl,templatecode) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";		
			obj.prepareStatement(con, sql);			
			obj.setString(1, StringUtil.getStrVal(business_msg.getIndexno()));
			obj.setString(2, StringUtil.getStrVal(business_msg.getTitle()));
			obj.setString(3, StringUtil.getStrVal(business_msg.getSubtitle()));
			obj.setString(4, StringUtil.getStrVal(business_msg.getMsgcontent()));
			obj.setString(5, StringUtil.getStrVal(business_msg.getCover_url()));
			obj.setString(6, StringUtil.getStrVal(business_msg.getSendtime()));
			obj.setString(7, StringUtil.getStrVal(business_msg.getFailuretime()));
			obj.setInt(8, business_msg.getState());
			obj.setString(9, StringUtil.getStrVal(business_msg.getLinkmodule()));
			obj.setString(10, StringUtil.getStrVal(business_msg.getLinkindexno()));
			obj.setString(11, StringUtil.getStrVal(business_msg.getLinkcindexno()));
			obj.setString(12, StringUtil.getStrVal(business_msg.getImportentmsg()));
			obj.setString(13, StringUtil.getStrVal(business_msg.getDatagroup()));
			obj.setString(14, StringUtil.getStrVal(business_msg.getParams()));
			obj.setString(15, StringUtil.getStrVal(business_msg.getSender()));
			obj.setInt(16, business_msg.getViewtimes());
			obj.setInt(17, business_msg.getNeedback());
			obj.setString(18, StringUtil.getStrVal(business_msg.getLinkfiles()));
			obj.setString(19, StringUtil.getStrVal(business_msg.getOpurl()));
			obj.setString(20, StringUtil.getStrVal(business_msg.getTemplatecode()));				                 
            int returnvalue = obj.executeUpdate();            
            obj.commitCon(con);	
            // This runs only after executeUpdate and commitCon both return, so a failed insert
            // returns -1 without this call.
            Globals.Update("business_msg");
            return returnvalue;                   
		} 
		catch (Exception e) 
		{
			DebugUtil.getInstance().DebugMsg(e);
			return -1;
		}
		finally
		{
			obj.freecon();
		}
	}

	/**
	 * Rewrites all twenty columns of the row whose indexno equals the object's indexno. Positions
	 * 1 and 21 both take getIndexno(), so the SET writes indexno back to the matched value. This
	 * method therefore cannot give a row a new indexno; to target another row, change the object's
	 * indexno first.
	 */
	public static int update(Connection con, Business_msg business_msg)
	{
		DBObject obj = new DBObject();
		obj.setAutoCommit(con,false);
		try 
		{
			String sql = "update business_msg  set indexno=?,title=?,subtitle=?,msgcontent=?,cover_url=?,sendtime=?,failuretime=?,state=?,linkmodule=?,linkindexno=?,linkcindexno=?,importentmsg=?,datagroup=?,params=?,sender=?,viewtimes=?,needback=?,linkfiles=?,opurl=?,templatecode=? where indexno=?";
			obj.prepareStatement(con, sql);			
			obj.setString(1, StringUtil.getStrVal(business_msg.getIndexno()));
			obj.setString(2, StringUtil.getStrVal(business_msg.getTitle()));
			obj.setString(3, StringUtil.getStrVal(business_msg.getSubtitle()));
			obj.setString(4, StringUtil.getStrVal(business_msg.getMsgcontent()));
			obj.setString(5, StringUtil.getStrVal(business_msg.getCover_url()));
			obj.setString(6, StringUtil.getStrVal(business_msg.getSendtime()));
			obj.setString(7, StringUtil.getStrVal(business_msg.getFailuretime()));
			obj.setInt(8, business_msg.getState());
			obj.setString(9, StringUtil.getStrVal(business_msg.getLinkmodule()));
			obj.setString(10, StringUtil.getStrVal(business_msg.getLinkindexno()));
			obj.setString(11, StringUtil.getStrVal(business_msg.getLinkcindexno()));
			obj.setString(12, StringUtil.getStrVal(business_msg.getImportentmsg()));
			obj.setString(13, StringUtil.getStrVal(business_msg.getDatagroup()));
			obj.setString(14, StringUtil.getStrVal(business_msg.getParams()));
			obj.setString(15, StringUtil.getStrVal(business_msg.getSender()));
			obj.setInt(16, business_msg.getViewtimes());
			obj.setInt(17, business_msg.getNeedback());
			obj.setString(18, StringUtil.getStrVal(business_msg.getLinkfiles()));
			obj.setString(19, StringUtil.getStrVal(business_msg.getOpurl()));
			obj.setString(20, StringUtil.getStrVal(business_msg.getTemplatecode()));
			// This is the WHERE value. It is built by the same call on the same getter as position
			// 1.
			obj.setString(21, StringUtil.getStrVal(business_msg.getIndexno()));		                            

			int returnvalue = obj.executeUpdate();                            
            obj.commitCon(con);      
            // As in add, this is skipped whenever the update or the commit throws.
            Globals.Update("business_msg");
            return returnvalue;                   
		} 
		catch (Exception e) 
		{
			DebugUtil.getInstance().DebugMsg(e);
			return -1;
		}
		finally
		{
			obj.freecon();
		}
	}

	
	
	/**
	 * The table is fixed to business_msg. colname and the value or values to delete come from the
	 * caller.
	 */
	public static int deleteByName(Connection con, String colname, String name) 
	{
		return ObjectCtl.deleteByName(con, "business_msg", colname, name);  
	}	
	
	public static int deleteByNames(Connection con, String colname, String names[]) 
	{
		return ObjectCtl.deleteByNames(con, "business_msg", colname, names);
	}
	
	/**
	 * name is the indexno value bound to the single placeholder, and the helper's result is cast
	 * to Business_msg.
	 */
	public static Business_msg detailByIndexno(Connection con, String name) 
	{
		String sql = "SELECT * FROM business_msg where indexno= ? ";
		ArrayList<Object> params = new ArrayList<Object>();
		params.add(name);
		return (Business_msg) ObjectCtl.detailSafe(con, sql, new Business_msg(), params);
	}
	
	/**
	 * The SQL text comes from the caller, so these raw SQL methods are not tied to business_msg.
	 */
	public static int executeBySql(Connection con, String sql, ArrayList<Object> params)	
	{
		return ObjectCtl.executeUpdateBySql(con, sql, params);
	}

	public static Business_msg detailBySql(Connection con, String sql, ArrayList<Object> params)
	{
		return (Business_msg) ObjectCtl.detailSafe(con, sql, new Business_msg(), params);
	}
	
	public static boolean executeMulSql(Connection con, ArrayList<String> sqls, ArrayList<ArrayList<Object>> Allparams)
	{
		return ObjectCtl.executeMulSqlSafe(con, sqls, Allparams);
	}

	public static ArrayList<Business_msg> list(Connection con, String sql, ArrayList<Object> params) 
	{
		return ObjectCtl.listSafe(con, sql, params, new Business_msg());
	}
	
	/**
	 * The helper's list is returned as ArrayList<Business_msg> with no cast here. curpage and
	 * pagesize are passed through unchanged.
	 */
	public static ArrayList<Business_msg> listPage(Connection con, String sql, int curpage, int pagesize, ArrayList<Object> params) 
	{
		return ObjectCtl.listPageSafe(con, sql, curpage, pagesize, new Business_msg(), params);
	}
	

	
	/**
	 * Unlike list, no Business_msg is passed to the helper, and the result is an untyped
	 * ArrayList.
	 */
	public static ArrayList getMulRowValueListSafe(Connection con , String sql, ArrayList<Object> params)
	{
		return ObjectCtl.getMulRowValueListSafe(con, sql, params);
	}
	
}
