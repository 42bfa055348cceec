/*
 * Persists and reads upload records in the base_upload table for Base_upload objects. add and
 * update bind the object's fields by position into a prepared statement on a DBObject, run it,
 * call commitCon, and return the executeUpdate count, or -1 after logging any exception. The
 * delete, detail, list and raw SQL methods pass the fixed table name, or a new Base_upload, to the
 * matching ObjectCtl static helpers and return their result. Every method takes its Connection
 * from the caller.
 */
package com.zm.base.file.ctl;

import com.zm.base.file.obj.Base_upload;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;

import web.db.DBObject;
import web.db.ObjectCtl;

public class Base_uploadCtl extends ObjectCtl
{
	/**
	 * Inserts one row without an id column, so the table supplies id. It returns the affected
	 * count, or -1 if preparing, binding, executing or committing throws. setAutoCommit sits
	 * outside the try, so an exception there leaves the method instead of becoming -1, and freecon
	 * then never runs.
	 */
	public static int add(Connection con, Base_upload base_upload)
	{
		DBObject obj = new DBObject();
		obj.setAutoCommit(con,false);
		try 
		{
			// There are thirteen placeholders, and the bind positions below must follow this
			// column order; for example, position 5 is filetype and position 13 is icon.
			String sql = "insert into base_upload (indexno,referid,referindex,url,filetype,oldname,filename,refermodular,creater,creattime,filestate,integralcost,icon) values (?,?,?,?,?,?,?,?,?,?,?,?,?) ";		
			obj.prepareStatement(con, sql);			
			obj.setString(1, StringUtil.getStrVal(base_upload.getIndexno()));
			obj.setInt(2, base_upload.getReferid());
			obj.setString(3, StringUtil.getStrVal(base_upload.getReferindex()));
			obj.setString(4, StringUtil.getStrVal(base_upload.getUrl()));
			obj.setInt(5, base_upload.getFiletype());
			obj.setString(6, StringUtil.getStrVal(base_upload.getOldname()));
			obj.setString(7, StringUtil.getStrVal(base_upload.getFilename()));
			obj.setString(8, StringUtil.getStrVal(base_upload.getRefermodular()));
			obj.setString(9, StringUtil.getStrVal(base_upload.getCreater()));
			obj.setString(10, StringUtil.getStrVal(base_upload.getCreattime()));
			obj.setInt(11, base_upload.getFilestate());
			obj.setInt(12, base_upload.getIntegralcost());	
			obj.setString(13, StringUtil.getStrVal(base_upload.getIcon()));				                 
            int returnvalue = obj.executeUpdate();            
            // This is reached only after executeUpdate returns; if that call throws, control goes
            // to the catch without committing.
            obj.commitCon(con);		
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
	 * Rewrites all thirteen data columns of the row whose id equals the object's id. id is not in
	 * the SET list, so it never changes. Returns the executeUpdate count, or -1 on any exception.
	 */
	public static int update(Connection con, Base_upload base_upload)
	{
		DBObject obj = new DBObject();
		obj.setAutoCommit(con,false);
		try 
		{
			String sql = "update base_upload  set indexno=?,referid=?,referindex=?,url=?,filetype=?,oldname=?,filename=?,refermodular=?,creater=?,creattime=?,filestate=?,integralcost=?,icon=? where id=?";
			obj.prepareStatement(con, sql);			
			obj.setString(1, StringUtil.getStrVal(base_upload.getIndexno()));
			obj.setInt(2, base_upload.getReferid());
			obj.setString(3, StringUtil.getStrVal(base_upload.getReferindex()));
			obj.setString(4, StringUtil.getStrVal(base_upload.getUrl()));
			obj.setInt(5, base_upload.getFiletype());
			obj.setString(6, StringUtil.getStrVal(base_upload.getOldname()));
			obj.setString(7, StringUtil.getStrVal(base_upload.getFilename()));
			obj.setString(8, StringUtil.getStrVal(base_upload.getRefermodular()));
			obj.setString(9, StringUtil.getStrVal(base_upload.getCreater()));
			obj.setString(10, StringUtil.getStrVal(base_upload.getCreattime()));
			obj.setInt(11, base_upload.getFilestate());	
			obj.setInt(12, base_upload.getIntegralcost());
			obj.setString(13, StringUtil.getStrVal(base_upload.getIcon()));
			// Position 14 feeds the WHERE clause. An object never given an id keeps the int
			// default 0 and only matches a row with id 0.
			obj.setInt(14, base_upload.getId());	

			int returnvalue = obj.executeUpdate();                            
            obj.commitCon(con);                 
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
	 * Each delete helper fixes the table to base_upload. The column and values come from the
	 * caller, with id as the column in the two id forms.
	 */
	public static int deleteById(Connection con, int id) 
	{
		return ObjectCtl.deleteById(con, "base_upload", "id", id);  
	}		
	
	public static int deleteByIds(Connection con, String ids[]) 
	{
		return ObjectCtl.deleteByIds(con, "base_upload", "id", ids);  
	}	
	
	public static int deleteByName(Connection con, String colname, String name) 
	{
		return ObjectCtl.deleteByName(con, "base_upload", colname, name);  
	}	
	
	public static int deleteByNames(Connection con, String colname, String names[]) 
	{
		return ObjectCtl.deleteByNames(con, "base_upload", colname, names);
	}
	

	/**
	 * Looks up one row through a one-element parameter list, with the int boxed to Integer for the
	 * single placeholder. The helper's result is cast to Base_upload.
	 */
	public static Base_upload detailById(Connection con, int id) 
	{
		String sql = "SELECT * FROM base_upload where id= ? ";
		ArrayList<Object> params = new ArrayList<Object>();
		params.add(id);
		return (Base_upload) ObjectCtl.detailSafe(con, sql, new Base_upload(), params);
	}
	
	/**
	 * Unlike the delete helpers, the SQL text here comes from the caller, so the statement is not
	 * tied to base_upload.
	 */
	public static int executeBySql(Connection con, String sql, ArrayList<Object> params)	
	{
		return ObjectCtl.executeUpdateBySql(con, sql, params);
	}

	public static Base_upload detailBySql(Connection con, String sql, ArrayList<Object> params)
	{
		return (Base_upload) ObjectCtl.detailSafe(con, sql, new Base_upload(), params);
	}
	
	public static boolean executeMulSql(Connection con, ArrayList sqls, ArrayList<ArrayList<Object>> Allparams)
	{
		return ObjectCtl.executeMulSqlSafe(con, sqls, Allparams);
	}

	public static ArrayList<Base_upload> list(Connection con, String sql, ArrayList<Object> params) 
	{
		return (ArrayList<Base_upload>)ObjectCtl.listSafe(con, sql, params, new Base_upload());
	}
	
	/**
	 * Returns an untyped ArrayList, unlike list. curpage and pagesize go to listPageSafe
	 * unchanged.
	 */
	public static ArrayList listPage(Connection con, String sql, int curpage, int pagesize, ArrayList<Object> params) 
	{
		return (ArrayList)ObjectCtl.listPageSafe(con, sql, curpage, pagesize, new Base_upload(), params);
	}
	

	
	public static ArrayList getMulRowValueListSafe(Connection con , String sql, ArrayList<Object> params)
	{
		return ObjectCtl.getMulRowValueListSafe(con, sql, params);
	}
	
}
