package modules.business.sys.chat.ctl;

import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;

import modules.business.sys.chat.obj.Base_chat_group;

import web.db.DBObject;
import web.db.ObjectCtl;

/**
 * base_chat_group 表的数据操作，方法均为静态并使用调用方的连接。
 */
public class Base_chat_groupCtl extends ObjectCtl {

	/**
	 * Inserts one group row and commits on the caller's connection. Returns the affected row
	 * count, or -1 when anything fails; the error is only logged.
	 */
	public static  int add(Connection con,Base_chat_group base_chat_group)
	{
		DBObject obj=new DBObject();
		obj.setAutoCommit(con, false);
		try
		{
			String sql="insert into base_chat_group (groupname,groupid,creater,creattime,maxnum,state,avatar,grouptype,membernum,groupdesc,grouplabel,grouplevel,datagroup) values (?,?,?,?,?,?,?,?,?,?,?,?,?) ";
			obj.prepareStatement(con, sql);
			obj.setString(1,StringUtil.getStrVal(base_chat_group.getGroupname()));
			obj.setString(2,StringUtil.getStrVal(base_chat_group.getGroupid()));
			obj.setString(3,StringUtil.getStrVal(base_chat_group.getCreater()));
			obj.setString(4,StringUtil.getStrVal(base_chat_group.getCreattime()));
			obj.setInt(5,base_chat_group.getMaxnum());
			obj.setInt(6,base_chat_group.getState());
			obj.setString(7,StringUtil.getStrVal(base_chat_group.getAvatar()));
			obj.setString(8,StringUtil.getStrVal(base_chat_group.getGrouptype()));
			obj.setInt(9,base_chat_group.getMembernum());
			obj.setString(10,StringUtil.getStrVal(base_chat_group.getGroupdesc()));
			obj.setString(11,StringUtil.getStrVal(base_chat_group.getGrouplabel()));
			obj.setInt(12,base_chat_group.getGrouplevel());
			obj.setString(13,StringUtil.getStrVal(base_chat_group.getDatagroup()));
			int returnvalue= obj.executeUpdate();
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

	public static Base_chat_group detailBySql(Connection con,String sql,ArrayList<Object> params)
	{
		// Rows go through ObjectCtl helpers with a new Base_chat_group, unlike the friends and
		// group-user classes, which build rows themselves.
		return (Base_chat_group) ObjectCtl.detailSafe(con, sql, new Base_chat_group(), params);
	}

	public static ArrayList<Base_chat_group> list(Connection con,String sql,ArrayList<Object> params)
	{
		// listSafe takes params before the object, while detailSafe takes them after; the orders
		// differ.
		return ObjectCtl.listSafe(con, sql, params, new Base_chat_group());
	}

}
