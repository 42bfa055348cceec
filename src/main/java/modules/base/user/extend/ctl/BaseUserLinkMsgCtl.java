package modules.base.user.extend.ctl;

import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;

import modules.base.user.extend.obj.BaseUserLinkMsg;

import web.db.DBObject;
import web.db.ObjectCtl;
import web.sys.Globals;

/**
 * 基础数据 控制器 基础数据 <br />
 * 
 * 注意，简单功能或者数据表结构简单！
 * 这里没有进行大量的数据合法性检测
 */
public class BaseUserLinkMsgCtl extends ObjectCtl {

	/**
	 * 添加 基础数据 <br />
	 * Connection con <br /> 数据库连接
	 * BaseUserLinkMsg baseUserLinkMsg <br /> 基础数据
	 * return int <br /> 返回说明 小于0表示异常
	 */
	public static int add(Connection con, BaseUserLinkMsg baseUserLinkMsg) {
		// Starts at 0 and stays 0 only if the insert runs without throwing yet affects no rows;
		// any exception turns it into -1, so callers test for a value below 0.
		int returnvalue = 0;
		DBObject obj = new DBObject();
		// Auto-commit is switched off before the try, so the insert becomes durable only through
		// the explicit commit below.
		obj.setAutoCommit(con, false);
		try {
			// Column order here fixes the placeholder indexes: there are 18 columns and 18
			// markers, and each setter below must use the matching position.
			String sql = ""
					+ "insert into base_user_link_msg "
					+ "(singid,unionid,access_token,expires_in,refresh_token,"
					+ "link_system_type,link_user,nick_name,sex,city,"
					+ "province,country,headimgurl,privilege,appid,"
					+ "datagroup,app_key,state) "
					+ "values "
					+ "(?,?,?,?,?,"
					+"?,?,?,?,?,"
					+"?,?,?,?,?,"
					+"?,?,?) ";
			obj.prepareStatement(con, sql);
			obj.setString(1, StringUtil.getStrVal(baseUserLinkMsg.getSingid()));//singid 唯一标识
			obj.setString(2, StringUtil.getStrVal(baseUserLinkMsg.getUnionid()));//unionid 在某个系统的唯一标识
			obj.setString(3, StringUtil.getStrVal(baseUserLinkMsg.getAccessToken()));//access_token 访问code
			obj.setString(4, StringUtil.getStrVal(baseUserLinkMsg.getExpiresIn()));//expires_in 过期时间
			obj.setString(5, StringUtil.getStrVal(baseUserLinkMsg.getRefreshToken()));//refresh_token 刷新令牌
			obj.setString(6, StringUtil.getStrVal(baseUserLinkMsg.getLinkSystemType()));//link_system_type 系统类型 wx,qywx,douyin
			obj.setString(7, StringUtil.getStrVal(baseUserLinkMsg.getLinkUser()));//link_user 来源用户标识
			obj.setString(8, StringUtil.getStrVal(baseUserLinkMsg.getNickName()));//nick_name 昵称
			// Sex and state are bound as ints, unlike every other column, so these two positions
			// must stay setInt if the column list is reordered.
			obj.setInt(9, (baseUserLinkMsg.getSex()));//sex 性别
			obj.setString(10, StringUtil.getStrVal(baseUserLinkMsg.getCity()));//city city
			obj.setString(11, StringUtil.getStrVal(baseUserLinkMsg.getProvince()));//province province
			obj.setString(12, StringUtil.getStrVal(baseUserLinkMsg.getCountry()));//country 国家
			obj.setString(13, StringUtil.getStrVal(baseUserLinkMsg.getHeadimgurl()));//headimgurl 用户头像
			obj.setString(14, StringUtil.getStrVal(baseUserLinkMsg.getPrivilege()));//privilege 用户特权信息，json 数组，如微信沃卡用户为（chinaunicom）
			obj.setString(15, StringUtil.getStrVal(baseUserLinkMsg.getAppid()));//appid appid
			obj.setString(16, StringUtil.getStrVal(baseUserLinkMsg.getDatagroup()));//datagroup 数据组
			obj.setString(17, StringUtil.getStrVal(baseUserLinkMsg.getAppKey()));//app_key appkey
			obj.setInt(18, (baseUserLinkMsg.getState()));//state state
			// The row count is recorded before the commit. If the commit throws, the value is
			// replaced by -1 even though the statement itself ran.
			returnvalue = obj.executeUpdate();
			obj.commitCon(con);
			// The table name is passed to Globals only after a successful commit. A failed insert
			// goes to the catch block and skips this notification.
			Globals.Update("base_user_link_msg");
		} catch (Exception e) {
			// The exception is logged and swallowed rather than rethrown, so the return value is
			// the caller's only failure signal.
			DebugUtil.getInstance().DebugMsg(e);
			returnvalue = -1;
		} finally {
			// Runs on both success and failure, after the commit or after the catch has set -1.
			obj.freecon();
		}
		return returnvalue;
	}//end add
	
	/**
	 * 修改基础数据
	 * by ID
	 * Connection con 数据库连接
	 * BaseUserLinkMsg baseUserLinkMsg 基础数据
	 * return int 返回 影响行数 小于0表示异常
	 */
	public static int update(Connection con, BaseUserLinkMsg baseUserLinkMsg) {
		// 0 means no row had this id; -1 means an exception was caught.
		int returnvalue = 0;
		DBObject obj = new DBObject();
		obj.setAutoCommit(con, false);
		try {
			// The same 18 columns as add, in the same order, so positions 1 to 18 match the
			// insert. The id in the where clause takes position 19.
			String sql = ""
					+ "update base_user_link_msg  "
					+ "set "
					+ "singid=?,unionid=?,access_token=?,expires_in=?,refresh_token=?,link_system_type=?,link_user=?,nick_name=?,sex=?,city=?,"
					+ "province=?,country=?,headimgurl=?,privilege=?,appid=?,datagroup=?,app_key=?,state=? "
					+ "where id=?";
			obj.prepareStatement(con, sql);
			obj.setString(1, StringUtil.getStrVal(baseUserLinkMsg.getSingid()));//singid 唯一标识
			obj.setString(2, StringUtil.getStrVal(baseUserLinkMsg.getUnionid()));//unionid 在某个系统的唯一标识
			obj.setString(3, StringUtil.getStrVal(baseUserLinkMsg.getAccessToken()));//access_token 访问code
			obj.setString(4, StringUtil.getStrVal(baseUserLinkMsg.getExpiresIn()));//expires_in 过期时间
			obj.setString(5, StringUtil.getStrVal(baseUserLinkMsg.getRefreshToken()));//refresh_token 刷新令牌
			obj.setString(6, StringUtil.getStrVal(baseUserLinkMsg.getLinkSystemType()));//link_system_type 系统类型 wx,qywx,douyin
			obj.setString(7, StringUtil.getStrVal(baseUserLinkMsg.getLinkUser()));//link_user 来源用户标识
			obj.setString(8, StringUtil.getStrVal(baseUserLinkMsg.getNickName()));//nick_name 昵称
			obj.setInt(9, (baseUserLinkMsg.getSex()));//sex 性别
			obj.setString(10, StringUtil.getStrVal(baseUserLinkMsg.getCity()));//city city
			obj.setString(11, StringUtil.getStrVal(baseUserLinkMsg.getProvince()));//province province
			obj.setString(12, StringUtil.getStrVal(baseUserLinkMsg.getCountry()));//country 国家
			obj.setString(13, StringUtil.getStrVal(baseUserLinkMsg.getHeadimgurl()));//headimgurl 用户头像
			obj.setString(14, StringUtil.getStrVal(baseUserLinkMsg.getPrivilege()));//privilege 用户特权信息，json 数组，如微信沃卡用户为（chinaunicom）
			obj.setString(15, StringUtil.getStrVal(baseUserLinkMsg.getAppid()));//appid appid
			obj.setString(16, StringUtil.getStrVal(baseUserLinkMsg.getDatagroup()));//datagroup 数据组
			obj.setString(17, StringUtil.getStrVal(baseUserLinkMsg.getAppKey()));//app_key appkey
			obj.setInt(18, (baseUserLinkMsg.getState()));//state state
			// The row is selected by id alone. The id value is never written, so it cannot be
			// changed through this method.
			obj.setInt(19, baseUserLinkMsg.getId());
			returnvalue = obj.executeUpdate();
			obj.commitCon(con);
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			returnvalue = -1;
		} finally {
			obj.freecon();
		}
		return returnvalue;
	}//end update
	
	/**
	 * 根据id 删除 基础数据	
	 * Connection con 数据库连接
	 * int id 
	 */
	public static int deleteById(Connection con, int id) {
		// Delegates to the inherited helper with the table and key column fixed, so callers cannot
		// delete from another table by mistake.
		return deleteById(con, "base_user_link_msg", "id", id);
	}// end deleteById
	
	/**
	 * 根据id(这是一串id) 删除 基础数据	
	 * Connection con 数据库连接
	 * String[] ids 
	 */
	public static int deleteByIds(Connection con, String[] ids) {
		return deleteByIds(con, "base_user_link_msg", "id", ids);
	}// end deleteByIds

	/**
	 * 根据name 删除 基础数据	
	 * Connection con 数据库连接
	 * String colname 字段名称
	 * String name 
	 */
	public static int deleteByName(Connection con, String colname, String name) {
		// colname is passed through as given and names the column to match, so it must be a real
		// column of base_user_link_msg.
		return deleteByName(con, "base_user_link_msg", colname, name);
	}// end deleteByName

	/**
	 * 根据name(这是一串name) 删除 基础数据	
	 * @param Connection con 数据库连接
	 * @param String colname 字段名称
	 * @param String[] names 
	 */
	public static int deleteByNames(Connection con, String colname, String[] names) {
		return deleteByNames(con, "base_user_link_msg", colname, names);
	}// end deleteByNames
	
	/**
	 * 根据 ID 查询
	 *
	 *@param Connection con
	 *@param int id
	 *@return 基础数据
	 */
	public static BaseUserLinkMsg detailById(Connection con, int id) {

		// id is bound as a parameter rather than concatenated into the SQL string.
		String sql = "SELECT * FROM base_user_link_msg where id= ? ";
		ArrayList<Object> params = new ArrayList<Object>();
		params.add(id);

		// A fresh empty BaseUserLinkMsg is passed in for the inherited helper to fill, and the
		// result is cast back to this type.
		return 	(BaseUserLinkMsg)detailSafe(con, sql, new BaseUserLinkMsg(), params);
	}// end detailById
	
	/**
	 * 根据SQL和参数数组执行更新，返回影响行数
	 * @param con
	 * @param sql
	 * @param params
	 * @return
	 */
	public static int executeBySql(Connection con, String sql, ArrayList<Object> params) {
		
		// The caller supplies the whole statement. This method adds no table restriction and sends
		// params by position.
		return executeUpdateBySql(con, sql, params);
	}//end executeBySql
	
	/**
	 * 根据SQL和参数数组，返回查询到的结果对象
	 * @param con
	 * @param sql
	 * @param params
	 * @return
	 */
	public static BaseUserLinkMsg detailBySql(Connection con, String sql, ArrayList<Object> params) {
		return 	(BaseUserLinkMsg)detailSafe(con, sql, new BaseUserLinkMsg(), params);
	}//end detailBySql
	
	
	/**
	 * 根据多条SQL和参数数组，返回执行结果
	 * @param con
	 * @param sqls
	 * @param AllParms
	 * @return
	 */
	public static boolean executeMulSql(Connection con, ArrayList<String> sqls, ArrayList<ArrayList<Object>> AllParms) {
		return executeMulSqlSafe(con, sqls, AllParms);
	}//end executeMulSql

	/**
	 * 根据SQL 返回查询到的结果集
	 *
	 *@param Connection con
	 *@param String SQL 只能是查询 SELECT * FROM 表;
	 *@param ArrayList<Object> params 数据
	 *@return ArrayList<BaseUserLinkMsg>
	 */
	public static ArrayList<BaseUserLinkMsg> list(Connection con, String sql, ArrayList<Object> params) {

		// The sql must select columns that BaseUserLinkMsg can be filled from, since each row is
		// built into that type.
		return listSafe(con, sql, params, new BaseUserLinkMsg());
	}//end list

	/**
	 * 根据SQL 返回查询到的结果集 分页
	 *
	 *@param Connection con
	 *@param String SQL 只能是查询 SELECT * FROM 表;
	 *@param curpage 当前页
	 *@param pagesize 每页条数
	 *@param ArrayList<Object> params 数据
	 *@return ArrayList<BaseUserLinkMsg>
	 */
	public static ArrayList<BaseUserLinkMsg> listPage(Connection con, String sql, int curpage, int pagesize, ArrayList<Object> params) {
		// Paging values go to the inherited helper unchanged; this method does no range check on
		// curpage or pagesize.
		return listPageSafe(con, sql, curpage, pagesize, new BaseUserLinkMsg(), params);
	}//end listPage
	
	/**
	 * 根据SQL 返回查询到的值集
	 *
	 *@param Connection con
	 *@param String SQL 只能是查询 SELECT * FROM 表;
	 *@param ArrayList<Object> params 数据
	 *@return ArrayList
	 */
	public static ArrayList getMulRowValueListSafe(Connection con, String sql, ArrayList<Object> params) {
		return ObjectCtl.getMulRowValueListSafe(con, sql, params);
	}//end getMulRowValueListSafe
}
