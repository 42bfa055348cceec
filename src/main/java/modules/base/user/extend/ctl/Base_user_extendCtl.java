package modules.base.user.extend.ctl;

import com.zm.util.debug.DebugUtil;
import com.zm.util.properties.cnf.license.LicenseUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;

import modules.base.user.extend.obj.Base_user_extend;

import web.db.DBObject;
import web.db.ObjectCtl;

/**
 * 基础数据 控制器 基础数据 <br>
 * 
 * 注意，简单功能或者数据表结构简单！
 * 这里没有进行大量的数据合法性检测
 */
public class Base_user_extendCtl extends ObjectCtl {

	/**
	 * 添加 基础数据 <br>
	 * Connection con <br> 数据库连接
	 * Base_user_extend base_user_extend <br> 基础数据
	 * return int <br> 返回说明 小于0表示异常
	 */
	public static int add(Connection con, Base_user_extend base_user_extend) {
		// 0 means the insert affected no rows; -1 means an exception was caught and logged.
		int returnvalue = 0;
		DBObject obj = new DBObject();
		// Auto-commit is turned off before the try, so the insert persists only when commitCon is
		// reached.
		obj.setAutoCommit(con, false);
		try {
			//start 变量设置 
			String sql = ""
					+ "insert into base_user_extend "
					+ "(loginname,usercode,bindmobil,bindemail,bindqq,"
					+ "bindwxopenid,bindqywxopenid,bindsocket,bindwebsocket,bindpushid,"
					+ "authcode,bindpushtag,mobilstate,emailstate,qqstate,"
					+ "userstate,pushstate,wxstate,qywxstate,socketstate,"
					+ "websocketstate,authstate,datagroup,ucode,psw,"
					+ "idcard,idname,paybindstate,sign,invitecode,"
					+ "bindpushalias) "
					+ "values "
					+ "(?,?,?,?,?,"
					+"?,?,?,?,?,"
					+"?,?,?,?,?,"
					+"?,?,?,?,?,"
					+"?,?,?,?,?,"
					+"?,?,?,?,?,"
					+"?) ";
			//start 参数赋值 
			obj.prepareStatement(con, sql);
			obj.setString(1, StringUtil.getStrVal(base_user_extend.getLoginname()));//loginname 登陆用户名
			obj.setString(2, StringUtil.getStrVal(base_user_extend.getUsercode()));//usercode 用户代码
			obj.setString(3, StringUtil.getStrVal(base_user_extend.getBindmobil()));//bindmobil 绑定的手机
			obj.setString(4, StringUtil.getStrVal(base_user_extend.getBindemail()));//bindemail 绑定的邮箱
			obj.setString(5, StringUtil.getStrVal(base_user_extend.getBindqq()));//bindqq 绑定的qq号码
			obj.setString(6, StringUtil.getStrVal(base_user_extend.getBindwxopenid()));//bindwxopenid 绑定的微信openid
			obj.setString(7, StringUtil.getStrVal(base_user_extend.getBindqywxopenid()));//bindqywxopenid bindqywxopenid
			obj.setString(8, StringUtil.getStrVal(base_user_extend.getBindsocket()));//bindsocket bindsocket
			obj.setString(9, StringUtil.getStrVal(base_user_extend.getBindwebsocket()));//bindwebsocket 绑定的websocket
			obj.setString(10, StringUtil.getStrVal(base_user_extend.getBindpushid()));//bindpushid 绑定的通知id
			obj.setString(11, StringUtil.getStrVal(base_user_extend.getAuthcode()));//authcode 验证码
			obj.setString(12, StringUtil.getStrVal(base_user_extend.getBindpushtag()));//bindpushtag 绑定订阅的标签
			// Positions 13 to 22 are all int state flags bound with setInt. Position 28,
			// paybindstate, is also an int, while the positions around it are strings.
			obj.setInt(13, (base_user_extend.getMobilstate()));//mobilstate 绑定到手机
			obj.setInt(14, (base_user_extend.getEmailstate()));//emailstate 绑定到邮箱
			obj.setInt(15, (base_user_extend.getQqstate()));//qqstate 绑定到qq
			obj.setInt(16, (base_user_extend.getUserstate()));//userstate 用户状态
			obj.setInt(17, (base_user_extend.getPushstate()));//pushstate 绑定到推送
			obj.setInt(18, (base_user_extend.getWxstate()));//wxstate 绑定到微信
			obj.setInt(19, (base_user_extend.getQywxstate()));//qywxstate 绑定到企业微信
			obj.setInt(20, (base_user_extend.getSocketstate()));//socketstate 绑定到socket
			obj.setInt(21, (base_user_extend.getWebsocketstate()));//websocketstate 绑定到websocket
			obj.setInt(22, (base_user_extend.getAuthstate()));//authstate 邮件验证状态
			obj.setString(23, StringUtil.getStrVal(base_user_extend.getDatagroup()));//datagroup 数据组
			obj.setString(24, StringUtil.getStrVal(base_user_extend.getUcode()));//ucode 用户码
			obj.setString(25, StringUtil.getStrVal(base_user_extend.getPsw()));//psw 二级密码
			obj.setString(26, StringUtil.getStrVal(base_user_extend.getIdcard()));//idcard 身份证号
			obj.setString(27, StringUtil.getStrVal(base_user_extend.getIdname()));//idname 身份证姓名
			obj.setInt(28, (base_user_extend.getPaybindstate()));//paybindstate 支付绑定状态
			obj.setString(29, StringUtil.getStrVal(base_user_extend.getSign()));//sign 签名
			obj.setString(30, StringUtil.getStrVal(base_user_extend.getInvitecode()));//invitecode 邀请码
			obj.setString(31, StringUtil.getStrVal(base_user_extend.getBindpushalias()));//bindpushalias bindpushalias
			// The affected-row count is kept only if the commit that follows also succeeds;
			// otherwise the catch block sets it to -1.
			returnvalue = obj.executeUpdate();
			obj.commitCon(con);
		} catch (Exception e) {
			// Errors are logged and not rethrown, so callers see only the negative return value.
			DebugUtil.getInstance().DebugMsg(e);
			returnvalue = -1;
		} finally {
			obj.freecon();
		}
		return returnvalue;
	}//end add
	/**
	 * 修改基础数据
	 * by loginname 和 datagroup
	 * Connection con 数据库连接
	 * Base_user_extend base_user_extend 基础数据
	 * return int 返回 影响行数 小于0表示异常
	 */
	public static int update(Connection con, Base_user_extend base_user_extend) {
		// Returns the number of rows matched by loginname and datagroup, 0 if none, or -1 on an
		// exception.
		int returnvalue = 0;
		DBObject obj = new DBObject();
		obj.setAutoCommit(con, false);
		try {
			// The set list repeats add's 31 columns in the same order. The where clause then adds
			// positions 32 and 33.
			String sql = ""
					+ "update base_user_extend  "
					+ "set "
					+ "loginname=?,usercode=?,bindmobil=?,bindemail=?,bindqq=?,bindwxopenid=?,bindqywxopenid=?,bindsocket=?,bindwebsocket=?,bindpushid=?,"
					+ "authcode=?,bindpushtag=?,mobilstate=?,emailstate=?,qqstate=?,userstate=?,pushstate=?,wxstate=?,qywxstate=?,socketstate=?,"
					+ "websocketstate=?,authstate=?,datagroup=?,ucode=?,psw=?,idcard=?,idname=?,paybindstate=?,sign=?,invitecode=?,"
					+ "bindpushalias=? "
					+ "where loginname=? and datagroup = ?";
			obj.prepareStatement(con, sql);
			obj.setString(1, StringUtil.getStrVal(base_user_extend.getLoginname()));//loginname 登陆用户名
			obj.setString(2, StringUtil.getStrVal(base_user_extend.getUsercode()));//usercode 用户代码
			obj.setString(3, StringUtil.getStrVal(base_user_extend.getBindmobil()));//bindmobil 绑定的手机
			obj.setString(4, StringUtil.getStrVal(base_user_extend.getBindemail()));//bindemail 绑定的邮箱
			obj.setString(5, StringUtil.getStrVal(base_user_extend.getBindqq()));//bindqq 绑定的qq号码
			obj.setString(6, StringUtil.getStrVal(base_user_extend.getBindwxopenid()));//bindwxopenid 绑定的微信openid
			obj.setString(7, StringUtil.getStrVal(base_user_extend.getBindqywxopenid()));//bindqywxopenid bindqywxopenid
			obj.setString(8, StringUtil.getStrVal(base_user_extend.getBindsocket()));//bindsocket bindsocket
			obj.setString(9, StringUtil.getStrVal(base_user_extend.getBindwebsocket()));//bindwebsocket 绑定的websocket
			obj.setString(10, StringUtil.getStrVal(base_user_extend.getBindpushid()));//bindpushid 绑定的通知id
			obj.setString(11, StringUtil.getStrVal(base_user_extend.getAuthcode()));//authcode 验证码
			obj.setString(12, StringUtil.getStrVal(base_user_extend.getBindpushtag()));//bindpushtag 绑定订阅的标签
			obj.setInt(13, (base_user_extend.getMobilstate()));//mobilstate 绑定到手机
			obj.setInt(14, (base_user_extend.getEmailstate()));//emailstate 绑定到邮箱
			obj.setInt(15, (base_user_extend.getQqstate()));//qqstate 绑定到qq
			obj.setInt(16, (base_user_extend.getUserstate()));//userstate 用户状态
			obj.setInt(17, (base_user_extend.getPushstate()));//pushstate 绑定到推送
			obj.setInt(18, (base_user_extend.getWxstate()));//wxstate 绑定到微信
			obj.setInt(19, (base_user_extend.getQywxstate()));//qywxstate 绑定到企业微信
			obj.setInt(20, (base_user_extend.getSocketstate()));//socketstate 绑定到socket
			obj.setInt(21, (base_user_extend.getWebsocketstate()));//websocketstate 绑定到websocket
			obj.setInt(22, (base_user_extend.getAuthstate()));//authstate 邮件验证状态
			obj.setString(23, StringUtil.getStrVal(base_user_extend.getDatagroup()));//datagroup 数据组
			obj.setString(24, StringUtil.getStrVal(base_user_extend.getUcode()));//ucode 用户码
			obj.setString(25, StringUtil.getStrVal(base_user_extend.getPsw()));//psw 二级密码
			obj.setString(26, StringUtil.getStrVal(base_user_extend.getIdcard()));//idcard 身份证号
			obj.setString(27, StringUtil.getStrVal(base_user_extend.getIdname()));//idname 身份证姓名
			obj.setInt(28, (base_user_extend.getPaybindstate()));//paybindstate 支付绑定状态
			obj.setString(29, StringUtil.getStrVal(base_user_extend.getSign()));//sign 签名
			obj.setString(30, StringUtil.getStrVal(base_user_extend.getInvitecode()));//invitecode 邀请码
			obj.setString(31, StringUtil.getStrVal(base_user_extend.getBindpushalias()));//bindpushalias bindpushalias
			
			// The key values are read from the same object as the new values. Changing loginname
			// or datagroup on the object therefore looks up a row under the new values. For
			// example, renaming "a" to "b" matches only an existing "b" row, and returns 0 if none
			// exists. So this method cannot rename a row's key.
			obj.setString(32, StringUtil.getStrVal(base_user_extend.getLoginname()));
			// Both key parts are required. Matching on loginname alone would touch rows in every
			// data group that share that name.
			obj.setString(33, StringUtil.getStrVal(base_user_extend.getDatagroup()));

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
	 * 根据name 删除 基础数据	
	 * Connection con 数据库连接
	 * String colname 字段名称
	 * String name 
	 */
	public static int deleteByName(Connection con, String colname, String name) {
		// colname is used as the column to match, so it must name a column of base_user_extend.
		// Every row whose value equals name is removed.
		return deleteByName(con, "base_user_extend", colname, name);
	}// end deleteByName
	/**
	 * 根据name(这是一串name) 删除 基础数据	
	 * @param Connection con 数据库连接
	 * @param String colname 字段名称
	 * @param String[] names 
	 */
	public static int deleteByNames(Connection con, String colname, String[] names) {
		// Like deleteByName, but matches against a set of values in the same column.
		return deleteByNames(con, "base_user_extend", colname, names);
	}// end deleteByNames
	/**
	 * 根据 loginname 和 datagroup 查询
	 *
	 *@param Connection con
	 *@param String name 登陆用户名
	 *@param String datagroup 数据组
	 *@return 基础数据
	 */
	public static Base_user_extend detailByLoginname(Connection con, String name, String datagroup) {
		// A loginname is only looked up within a data group. The same name in two groups is two
		// separate rows.
		String sql = "SELECT * FROM base_user_extend where loginname= ?  and datagroup = ?";
		ArrayList<Object> params = new ArrayList<Object>();
		params.add(name);
		params.add(datagroup);
		// A new empty Base_user_extend is supplied as the target for the inherited helper to fill,
		// and the result is cast back to this type.
		return 	(Base_user_extend)detailSafe(con, sql, new Base_user_extend(), params);
	}// end detailByLoginname
	
	/**
	 * 根据SQL和参数数组执行更新，返回影响行数
	 * @param con
	 * @param sql
	 * @param params
	 * @return
	 */
	public static int executeBySql(Connection con, String sql, ArrayList<Object> params) {
		
		// The statement and its parameters come entirely from the caller. Nothing here limits
		// which table it touches.
		return executeUpdateBySql(con, sql, params);
	}//end executeBySql
	
	/**
	 * 根据SQL和参数数组，返回查询到的结果对象
	 * @param con
	 * @param sql
	 * @param params
	 * @return
	 */
	public static Base_user_extend detailBySql(Connection con, String sql, ArrayList<Object> params) {
		return 	(Base_user_extend)detailSafe(con, sql, new Base_user_extend(), params);
	}//end detailBySql
	
	
	/**
	 * 根据多条SQL和参数数组，返回执行结果
	 * @param con
	 * @param sqls
	 * @param Allparams
	 * @return
	 */
	public static boolean executeMulSql(Connection con, ArrayList<String> sqls,  ArrayList<ArrayList<Object>> Allparams) {
		// The statements and parameter lists are paired by index, so sqls and Allparams must have
		// the same order and length.
		return executeMulSqlSafe(con, sqls, Allparams);
	}//end executeMulSql
	/**
	 * 根据SQL 返回查询到的结果集
	 *
	 *@param Connection con
	 *@param String SQL 只能是查询 SELECT * FROM 表;
	 *@param ArrayList<Object> params 数据
	 *@return ArrayList<Base_user_extend>
	 */
	public static ArrayList<Base_user_extend> list(Connection con, String sql, ArrayList<Object> params) {

		// The rows returned must map onto Base_user_extend fields, because each row is built into
		// that type.
		return listSafe(con, sql, params, new Base_user_extend());
	}//end list
	
	/**
	 * 根据SQL 返回查询到的结果集 分页
	 *
	 *@param Connection con
	 *@param String SQL 只能是查询 SELECT * FROM 表;
	 *@param curpage 当前页
	 *@param pagesize 每页条数
	 *@param ArrayList<Object> params 数据
	 *@return ArrayList<Base_user_extend>
	 */
	public static ArrayList<Base_user_extend> listPage(Connection con, String sql, int curpage, int pagesize, ArrayList<Object> params) {
		// curpage and pagesize are forwarded unchecked to the inherited paging helper.
		return listPageSafe(con, sql, curpage, pagesize, new Base_user_extend(), params);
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
		// Returns raw values rather than Base_user_extend objects, so the columns selected are up
		// to the caller.
		return ObjectCtl.getMulRowValueListSafe(con, sql, params);
	}//end getMulRowValueListSafe

	/**
	 * 根据loginname 查询 基础数据，数据组取授权唯一键
	 * Connection con 数据库连接
	 * String loginname 登陆用户名
	 */
	public static Base_user_extend detailByLoginname(Connection con, String loginname) {

		
		// The data group is taken from LicenseUtil's unique key, so this overload only finds rows
		// stored under that group. Rows in any other group need the three-argument form.
		return detailByLoginname(con, loginname, LicenseUtil.getInstance().getUNIQUEKEY());
	}// end detailByLoginname

}
