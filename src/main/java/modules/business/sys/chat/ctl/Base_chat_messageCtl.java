/*
 * Stores and fetches chat message rows in the base_chat_message table through static methods on a
 * helper that extends ObjectCtl. add and update bind all twenty message columns by position on a
 * DBObject, turn off auto-commit, run one statement, commit, and return the affected-row count. If
 * anything throws, they log it and return -1. The other methods pass the table name, or a fresh
 * Base_chat_message prototype, to the inherited ObjectCtl helpers so rows come back as message
 * objects. The caller supplies the Connection for every call.
 */
package modules.business.sys.chat.ctl;

import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;

import modules.business.sys.chat.obj.Base_chat_message;

import web.db.DBObject;
import web.db.ObjectCtl;

public class Base_chat_messageCtl extends ObjectCtl {

	public static  int add(Connection con,Base_chat_message base_chat_message)
	{
		DBObject obj=new DBObject();
		// Auto-commit is turned off before the statement runs, so the insert only takes effect at
		// commitCon. If executeUpdate throws, commitCon is skipped and the method returns -1
		// without committing here. This call sits outside the try, so a failure in it is not
		// turned into -1.
		obj.setAutoCommit(con, false);
		try
		{
			// The column order here fixes the parameter indexes 1–20 below. Adding a column means
			// adding a placeholder and a matching set call at the right index. id is not written
			// by this statement.
			String sql="insert into base_chat_message (usertype,fromcode,fromicon,fromname,tocode,targettype,msgcontent,contenttype,msgindexno,sendtime,readtime,cmd,msgtype,remark,href,fromgroup,readed,msgopstate,datagroup,indexno) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
			obj.prepareStatement(con, sql);
			// Text fields pass through StringUtil.getStrVal before binding. The five int fields
			// (contenttype, cmd, msgtype, readed, msgopstate) go through setInt instead.
			obj.setString(1,StringUtil.getStrVal(base_chat_message.getUsertype()));
			obj.setString(2,StringUtil.getStrVal(base_chat_message.getFromcode()));
			obj.setString(3,StringUtil.getStrVal(base_chat_message.getFromicon()));
			obj.setString(4,StringUtil.getStrVal(base_chat_message.getFromname()));
			obj.setString(5,StringUtil.getStrVal(base_chat_message.getTocode()));
			obj.setString(6,StringUtil.getStrVal(base_chat_message.getTargettype()));
			obj.setString(7,StringUtil.getStrVal(base_chat_message.getMsgcontent()));
			obj.setInt(8,base_chat_message.getContenttype());
			obj.setString(9,StringUtil.getStrVal(base_chat_message.getMsgindexno()));
			obj.setString(10,StringUtil.getStrVal(base_chat_message.getSendtime()));
			obj.setString(11,StringUtil.getStrVal(base_chat_message.getReadtime()));
			obj.setInt(12,base_chat_message.getCmd());
			obj.setInt(13,base_chat_message.getMsgtype());
			obj.setString(14,StringUtil.getStrVal(base_chat_message.getRemark()));
			obj.setString(15,StringUtil.getStrVal(base_chat_message.getHref()));
			obj.setString(16,StringUtil.getStrVal(base_chat_message.getFromgroup()));
			obj.setInt(17,base_chat_message.getReaded());
			obj.setInt(18,base_chat_message.getMsgopstate());
			obj.setString(19,StringUtil.getStrVal(base_chat_message.getDatagroup()));
			obj.setString(20,StringUtil.getStrVal(base_chat_message.getIndexno()));
			
			// For this single-row insert the update count is the number of rows written.
			int returnvalue= obj.executeUpdate();
			obj.commitCon(con);
			return returnvalue;
			
		}
		catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			// -1 separates a failure from a normal count of 0 or more.
			return -1;
		}finally
		{
			// freecon runs on both the success and failure paths, after the return value is
			// already fixed.
			obj.freecon();
		}
	}
	
	public static  int update(Connection con,Base_chat_message base_chat_message)
	{
		DBObject obj=new DBObject();
		obj.setAutoCommit(con, false);
		try
		{
			// Every column is overwritten, so the object must be fully filled. For example, load a
			// row with detailById, change one field, then call update: all twenty columns are
			// written back. A field left unset on a new object is written as well.
			String sql="update base_chat_message  set usertype=?,fromcode=?,fromicon=?,fromname=?,tocode=?,targettype=?,msgcontent=?,contenttype=?,msgindexno=?,sendtime=?,readtime=?,cmd=?,msgtype=?,remark=?,href=?,fromgroup=?,readed=?,msgopstate=?,datagroup=?,indexno=? where id=?";
			obj.prepareStatement(con, sql);
			obj.setString(1,StringUtil.getStrVal(base_chat_message.getUsertype()));
			obj.setString(2,StringUtil.getStrVal(base_chat_message.getFromcode()));
			obj.setString(3,StringUtil.getStrVal(base_chat_message.getFromicon()));
			obj.setString(4,StringUtil.getStrVal(base_chat_message.getFromname()));
			obj.setString(5,StringUtil.getStrVal(base_chat_message.getTocode()));
			obj.setString(6,StringUtil.getStrVal(base_chat_message.getTargettype()));
			obj.setString(7,StringUtil.getStrVal(base_chat_message.getMsgcontent()));
			obj.setInt(8,base_chat_message.getContenttype());
			obj.setString(9,StringUtil.getStrVal(base_chat_message.getMsgindexno()));
			obj.setString(10,StringUtil.getStrVal(base_chat_message.getSendtime()));
			obj.setString(11,StringUtil.getStrVal(base_chat_message.getReadtime()));
			obj.setInt(12,base_chat_message.getCmd());
			obj.setInt(13,base_chat_message.getMsgtype());
			obj.setString(14,StringUtil.getStrVal(base_chat_message.getRemark()));
			obj.setString(15,StringUtil.getStrVal(base_chat_message.getHref()));
			obj.setString(16,StringUtil.getStrVal(base_chat_message.getFromgroup()));
			obj.setInt(17,base_chat_message.getReaded());
			obj.setInt(18,base_chat_message.getMsgopstate());
			obj.setString(19,StringUtil.getStrVal(base_chat_message.getDatagroup()));
			obj.setString(20,StringUtil.getStrVal(base_chat_message.getIndexno()));
			// id is bound last, at index 21, for the where clause. An id that matches no row gives
			// 0, not -1.
			obj.setInt(21,base_chat_message.getId());
			int returnvalue= obj.executeUpdate();
			obj.commitCon(con);
			return returnvalue;
			
		}catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			return -1;
		}finally
		{
			obj.freecon();
		}
	}
	
	public static  int deleteById(Connection con,int id)
	{
		// Fixes the table to base_chat_message and the key column to id before delegating.
		return ObjectCtl.deleteById(con, "base_chat_message", "id", id);
	}
	public static  int deleteByIds(Connection con,String[] ids)
	{
		return ObjectCtl.deleteByIds(con, "base_chat_message", "id", ids);
	}
	public static  int deleteByName(Connection con,String colname,String name)
	{
		// The caller chooses the column name. Only the value is given as a separate argument.
		return ObjectCtl.deleteByName(con, "base_chat_message", colname, name);
	}
	public static  int deleteByNames(Connection con,String colname,String[] names)
	{
		return ObjectCtl.deleteByNames(con, "base_chat_message", colname, names);
	}
	public static Base_chat_message detailById(Connection con,int id)
	{
		// id travels as the single bound parameter. ObjectCtl.detailSafe fills a fresh
		// Base_chat_message prototype from the result.
		String sql = "SELECT * FROM base_chat_message where id= ? ";
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(id);
		return (Base_chat_message) ObjectCtl.detailSafe(con, sql, new Base_chat_message(), params);
	}
	public static int executeBySql(Connection con,String sql,ArrayList<Object> params)
	{
		return ObjectCtl.executeUpdateBySql(con, sql, params);
	}
	public static Base_chat_message detailBySql(Connection con,String sql,ArrayList<Object> params)
	{
		return (Base_chat_message) ObjectCtl.detailSafe(con, sql, new Base_chat_message(), params);
	}
	public static boolean executeMulSql(Connection con,ArrayList<String> sqls,ArrayList<ArrayList<Object>>  Allparams)
	{
		return ObjectCtl.executeMulSqlSafe(con, sqls, Allparams);
	}
	public static ArrayList<Base_chat_message> list(Connection con,String sql,ArrayList<Object> params)
	{
		return ObjectCtl.listSafe(con, sql, params, new Base_chat_message());
	}
	public static ArrayList<Base_chat_message> listPage(Connection con,String sql,int curpage,int pagesize,ArrayList<Object> params)
	{
		// curpage and pagesize are forwarded unchanged. Paging arithmetic is left to
		// ObjectCtl.listPageSafe.
		return ObjectCtl.listPageSafe(con, sql, curpage, pagesize, new Base_chat_message(), params);
	}
	public static ArrayList getMulRowValueListSafe(Connection con,String sql,ArrayList<Object> params)
	{
		return ObjectCtl.getMulRowValueListSafe(con, sql, params);
	}

}
