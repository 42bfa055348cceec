package modules.business.sys.chat.ctl;

import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;

import modules.business.sys.chat.obj.Base_chat_group_user;

import web.db.DBObject;
import web.db.ObjectCtl;

/**
 * base_chat_group_user 表的数据操作，方法均为静态并使用调用方的连接。
 */
public class Base_chat_group_userCtl extends ObjectCtl {

	/**
	 * Turns off auto-commit, inserts one membership row and commits on the caller's connection.
	 * Returns the affected row count, or -1 when anything fails; the error is only logged.
	 */
	public static  int add(Connection con,Base_chat_group_user base_chat_group_user)
	{
		DBObject obj=new DBObject();
		obj.setAutoCommit(con, false);
		try
		{
			String sql="insert into base_chat_group_user (groupid,userid,jointime,ismanager,state,lastreadtime,unread,datagroup) values (?,?,?,?,?,?,?,?) ";
			obj.prepareStatement(con, sql);
			obj.setString(1,StringUtil.getStrVal(base_chat_group_user.getGroupid()));
			obj.setString(2,StringUtil.getStrVal(base_chat_group_user.getUserid()));
			obj.setString(3,StringUtil.getStrVal(base_chat_group_user.getJointime()));
			obj.setInt(4,base_chat_group_user.getIsmanager());
			obj.setInt(5,base_chat_group_user.getState());
			obj.setString(6,StringUtil.getStrVal(base_chat_group_user.getLastreadtime()));
			obj.setInt(7,base_chat_group_user.getUnread());
			obj.setString(8,StringUtil.getStrVal(base_chat_group_user.getDatagroup()));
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
	public static  int update(Connection con,Base_chat_group_user base_chat_group_user)
	{
		DBObject obj=new DBObject();
		obj.setAutoCommit(con, false);
		try
		{
			String sql="update base_chat_group_user  set groupid=?,userid=?,jointime=?,ismanager=?,state=?,lastreadtime=?,unread=?,datagroup=? where id=?";
			obj.prepareStatement(con, sql);
			obj.setString(1,StringUtil.getStrVal(base_chat_group_user.getGroupid()));
			obj.setString(2,StringUtil.getStrVal(base_chat_group_user.getUserid()));
			obj.setString(3,StringUtil.getStrVal(base_chat_group_user.getJointime()));
			obj.setInt(4,base_chat_group_user.getIsmanager());
			obj.setInt(5,base_chat_group_user.getState());
			obj.setString(6,StringUtil.getStrVal(base_chat_group_user.getLastreadtime()));
			obj.setInt(7,base_chat_group_user.getUnread());
			obj.setString(8,StringUtil.getStrVal(base_chat_group_user.getDatagroup()));
			obj.setInt(9,base_chat_group_user.getId());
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
	public static Base_chat_group_user detailBySql(Connection con,String sql,ArrayList<Object> params)
	{
		ArrayList<Base_chat_group_user> results = list(con, sql, params);
		return results.size() > 0 ? results.get(0) : null;
	}

	/**
	 * Base_chat_group_user 只有 (ResultSet,WebForm) 构造器，ObjectCtl 的反射找不到，这里直接逐行构造。
	 */
	public static ArrayList<Base_chat_group_user> list(Connection con,String sql,ArrayList<Object> params)
	{
		// Errors are logged and the rows read so far are returned, so an empty list can mean
		// failure as well as no match.
		ArrayList<Base_chat_group_user> results = new ArrayList<Base_chat_group_user>();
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
				results.add(new Base_chat_group_user(rs, null));
			}
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		} finally {
			obj.freecon();
		}
		return results;
	}

}
