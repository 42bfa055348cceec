package modules.business.sys.chat.ctl;

import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;

import modules.business.sys.chat.obj.Base_chat_friends;

import web.db.DBObject;
import web.db.ObjectCtl;

/**
 * base_chat_friends 表的数据操作，方法均为静态并使用调用方的连接。
 */
public class Base_chat_friendsCtl extends ObjectCtl {

	/**
	 * Turns off auto-commit, inserts one row and commits on the caller's connection. Returns the
	 * affected row count, or -1 when anything fails; the error is only logged.
	 */
	public static  int add(Connection con,Base_chat_friends base_chat_friends)
	{
		DBObject obj=new DBObject();
		obj.setAutoCommit(con, false);
		try
		{
			String sql="insert into base_chat_friends (formuser,touser,accepttime,launchtime,tunread,funread,state,fromgroup,togroup,datagroup) values (?,?,?,?,?,?,?,?,?,?) ";
			obj.prepareStatement(con, sql);
			obj.setString(1,StringUtil.getStrVal(base_chat_friends.getFormuser()));
			obj.setString(2,StringUtil.getStrVal(base_chat_friends.getTouser()));
			obj.setString(3,StringUtil.getStrVal(base_chat_friends.getAccepttime()));
			obj.setString(4,StringUtil.getStrVal(base_chat_friends.getLaunchtime()));
			obj.setInt(5,base_chat_friends.getTunread());
			obj.setInt(6,base_chat_friends.getFunread());
			obj.setInt(7,base_chat_friends.getState());
			obj.setString(8,StringUtil.getStrVal(base_chat_friends.getFromgroup()));
			obj.setString(9,StringUtil.getStrVal(base_chat_friends.getTogroup()));
			obj.setString(10,StringUtil.getStrVal(base_chat_friends.getDatagroup()));
			int returnvalue= obj.executeUpdate();
			// The commit is done here, so the caller does not commit this insert itself.
			obj.commitCon(con);
			return returnvalue;
		}
		catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			return -1;
		}finally
		{
			obj.freecon();
		}
	}

	/**
	 * Writes every column from the object, not only changed ones, for the row with this id.
	 * Returns rows changed (0 when no id matches) or -1 on error.
	 */
	public static  int update(Connection con,Base_chat_friends base_chat_friends)
	{
		DBObject obj=new DBObject();
		obj.setAutoCommit(con, false);
		try
		{
			String sql="update base_chat_friends  set formuser=?,touser=?,accepttime=?,launchtime=?,tunread=?,funread=?,state=?,fromgroup=?,togroup=?,datagroup=? where id=?";
			obj.prepareStatement(con, sql);
			obj.setString(1,StringUtil.getStrVal(base_chat_friends.getFormuser()));
			obj.setString(2,StringUtil.getStrVal(base_chat_friends.getTouser()));
			obj.setString(3,StringUtil.getStrVal(base_chat_friends.getAccepttime()));
			obj.setString(4,StringUtil.getStrVal(base_chat_friends.getLaunchtime()));
			obj.setInt(5,base_chat_friends.getTunread());
			obj.setInt(6,base_chat_friends.getFunread());
			obj.setInt(7,base_chat_friends.getState());
			obj.setString(8,StringUtil.getStrVal(base_chat_friends.getFromgroup()));
			obj.setString(9,StringUtil.getStrVal(base_chat_friends.getTogroup()));
			obj.setString(10,StringUtil.getStrVal(base_chat_friends.getDatagroup()));
			obj.setInt(11,base_chat_friends.getId());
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

	/**
	 * First row, or null both when nothing matches and when the query failed, since list logs
	 * errors and returns an empty list.
	 */
	public static Base_chat_friends detailBySql(Connection con,String sql,ArrayList<Object> params)
	{
		ArrayList<Base_chat_friends> results = list(con, sql, params);
		return results.size() > 0 ? results.get(0) : null;
	}

	/**
	 * Base_chat_friends 只有 (ResultSet,WebForm) 构造器，ObjectCtl 的反射找不到，这里直接逐行构造。
	 */
	public static ArrayList<Base_chat_friends> list(Connection con,String sql,ArrayList<Object> params)
	{
		// Errors are logged and the rows read so far are returned, so an empty list can mean
		// failure as well as no match.
		ArrayList<Base_chat_friends> results = new ArrayList<Base_chat_friends>();
		DBObject obj = new DBObject();
		try {
			obj.prepareStatement(con, sql);
			if (params != null) {
				setPrepareData(params, obj, sql);
			}
			obj.executeQuery();
			ResultSet rs = obj.getPreparedResultSet();
			// A null result set is treated as no rows.
			while (rs != null && rs.next()) {
				results.add(new Base_chat_friends(rs, null));
			}
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		} finally {
			obj.freecon();
		}
		return results;
	}

}
