/*
 * Static data-access methods for the business_integral_log table, each working on a Connection
 * supplied by the caller. add and update write every column of a Business_integral_log through a
 * DBObject: they turn autocommit off, bind parameters in column order, commit, and release the
 * DBObject in a finally block. Any exception is logged and reported as -1. The other methods
 * delegate to ObjectCtl. They fix the table name and the key column "id", or pass a new
 * Business_integral_log as the prototype for mapping result rows.
 */
package modules.base.integral.ctl;

import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;

import modules.base.integral.obj.Business_integral_log;

import web.db.DBObject;
import web.db.ObjectCtl;
import web.sys.Globals;

/**
 *
 * 功能描述:积分变动明细Controller
 *
 */
public class Business_integral_logCtl extends ObjectCtl {
	/**
	 * 功能描述:积分变动明细新增
	 *
	 * @param con
	 * @param business_integral_log
	 * @return
	 */
	public static int add(Connection con, Business_integral_log business_integral_log) {
		// Autocommit is turned off on con before the statement is prepared, so the insert becomes
		// durable only through the explicit commitCon call below.
		DBObject obj = new DBObject();
		obj.setAutoCommit(con, false);
		try {
			// id is not in the column list, so the value held in the object's id field is not
			// written by an insert. The eleven placeholders must stay in the same order as the
			// setX calls that follow.
			String sql = "insert into business_integral_log (op_index,op_time,op_oper,op_type,op_num,op_descrip,op_account,op_relationindex,op_module,datagroup,link_code) values (?,?,?,?,?,?,?,?,?,?,?) ";
			obj.prepareStatement(con, sql);
			// Each string field goes through StringUtil.getStrVal before binding. op_num is the
			// only value bound with setInt.
			obj.setString(1, StringUtil.getStrVal(business_integral_log.getOp_index()));
			obj.setString(2, StringUtil.getStrVal(business_integral_log.getOp_time()));
			obj.setString(3, StringUtil.getStrVal(business_integral_log.getOp_oper()));
			obj.setString(4, StringUtil.getStrVal(business_integral_log.getOp_type()));
			obj.setInt(5, business_integral_log.getOp_num());
			obj.setString(6, StringUtil.getStrVal(business_integral_log.getOp_descrip()));
			obj.setString(7, StringUtil.getStrVal(business_integral_log.getOp_account()));
			obj.setString(8, StringUtil.getStrVal(business_integral_log.getOp_relationindex()));
			obj.setString(9, StringUtil.getStrVal(business_integral_log.getOp_module()));
			obj.setString(10, StringUtil.getStrVal(business_integral_log.getDatagroup()));
			obj.setString(11, StringUtil.getStrVal(business_integral_log.getLink_code()));
			// The value from executeUpdate is passed back to the caller unchanged once the commit
			// succeeds.
			int returnvalue = obj.executeUpdate();
			obj.commitCon(con);
			// Only add calls Globals.Update with the table name, and only after the commit has
			// succeeded. update does not call it.
			Globals.Update("business_integral_log");
			return returnvalue;
		} catch (Exception e) {
			// An exception from preparing, binding, executing or committing lands here and is only
			// logged. Control then falls through to return -1, and commitCon is skipped if the
			// failure came before it.
			DebugUtil.getInstance().DebugMsg(e);
		} finally {
			// freecon runs on both the success path and the failure path.
			obj.freecon();
		}
		// -1 is the failure signal. Callers can tell it apart from a statement that affected 0
		// rows.
		return -1;
	}

	/**
	 * 功能描述:积分变动明细更新
	 *
	 * @param con
	 * @param business_integral_log
	 * @return
	 */
	public static int update(Connection con, Business_integral_log business_integral_log) {
		DBObject obj = new DBObject();
		obj.setAutoCommit(con, false);
		try {
			// Every column except id is overwritten. Any field left unset on the object is written
			// to the row as whatever StringUtil.getStrVal makes of it, or 0 for op_num.
			String sql = "update business_integral_log  set op_index=?,op_time=?,op_oper=?,op_type=?,op_num=?,op_descrip=?,op_account=?,op_relationindex=?,op_module=?,datagroup=?,link_code=? where id=?";
			obj.prepareStatement(con, sql);
			obj.setString(1, StringUtil.getStrVal(business_integral_log.getOp_index()));
			obj.setString(2, StringUtil.getStrVal(business_integral_log.getOp_time()));
			obj.setString(3, StringUtil.getStrVal(business_integral_log.getOp_oper()));
			obj.setString(4, StringUtil.getStrVal(business_integral_log.getOp_type()));
			obj.setInt(5, business_integral_log.getOp_num());
			obj.setString(6, StringUtil.getStrVal(business_integral_log.getOp_descrip()));
			obj.setString(7, StringUtil.getStrVal(business_integral_log.getOp_account()));
			obj.setString(8, StringUtil.getStrVal(business_integral_log.getOp_relationindex()));
			obj.setString(9, StringUtil.getStrVal(business_integral_log.getOp_module()));
			obj.setString(10, StringUtil.getStrVal(business_integral_log.getDatagroup()));
			obj.setString(11, StringUtil.getStrVal(business_integral_log.getLink_code()));
			// id is the twelfth and last placeholder. An object built with the no-argument
			// constructor still has id 0, so the WHERE clause matches id = 0.
			obj.setInt(12, business_integral_log.getId());
			int returnvalue = obj.executeUpdate();
			obj.commitCon(con);
			return returnvalue;
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		} finally {
			obj.freecon();
		}
		return -1;
	}

	/**
	 * 功能描述:积分变动明细删除
	 *
	 * @param con
	 * @param id
	 * @return
	 */
	public static int deleteById(Connection con, int id) {
		// Removes the rows of business_integral_log whose id equals the given value.
		return ObjectCtl.deleteById(con, "business_integral_log", "id", id);
	}

	/**
	 * 功能描述:积分变动明细删除
	 *
	 * @param con
	 * @param ids
	 * @return
	 */
	public static int deleteByIds(Connection con, String[] ids) {
		return ObjectCtl.deleteByIds(con, "business_integral_log", "id", ids);
	}

	/**
	 * 功能描述:通过索引删除
	 *
	 * @param con
	 * @param colname
	 * @param name
	 * @return
	 */
	public static int deleteByName(Connection con, String colname, String name) {
		// colname picks which column of business_integral_log is compared with name.
		return ObjectCtl.deleteByName(con, "business_integral_log", colname, name);
	}

	/**
	 * 功能描述:通过索引删除
	 *
	 * @param con
	 * @param colname
	 * @param names
	 * @return
	 */
	public static int deleteByNames(Connection con, String colname, String[] names) {
		return ObjectCtl.deleteByNames(con, "business_integral_log", colname, names);
	}

	/**
	 * 功能描述:积分变动明细详情
	 *
	 * @param con
	 * @param id
	 * @return
	 */
	public static Business_integral_log detailById(Connection con, int id) {
		String sql = "SELECT * FROM business_integral_log where id= ? ";
		ArrayList<Object> params = new ArrayList<Object>();
		params.add(id);
		// The id is passed as a bound parameter rather than concatenated into the SQL. The new
		// Business_integral_log is the prototype ObjectCtl.detailSafe is given, and the result is
		// cast back to this type.
		return (Business_integral_log) ObjectCtl.detailSafe(con, sql, new Business_integral_log(), params);
	}

	/**
	 * 功能描述:[基本方法]执行Sql语句
	 *
	 * @param con
	 * @param sql
	 * @param params
	 * @return
	 */
	public static int executeBySql(Connection con, String sql, ArrayList<Object> params) {
		// The statement is not tied to business_integral_log: the caller supplies both the SQL and
		// its parameters.
		return ObjectCtl.executeUpdateBySql(con, sql, params);
	}

	/**
	 * 通过Sql语句获取详情
	 * 
	 * @param con
	 * @param sql
	 * @param params
	 * @return
	 */
	public static Business_integral_log detailBySql(Connection con, String sql, ArrayList<Object> params) {
		return (Business_integral_log) ObjectCtl.detailSafe(con, sql, new Business_integral_log(), params);
	}

	/**
	 * 安全性更新数据------多条sql语句
	 * 
	 * @param con
	 * @param sqls
	 * @param Allparams
	 * @return
	 */
	public static boolean executeMulSql(Connection con, ArrayList<String> sqls, ArrayList<ArrayList<Object>> Allparams) {
		// The list of statements and the list of parameter lists are handed to
		// ObjectCtl.executeMulSqlSafe in one call, with the result returned as a boolean.
		return ObjectCtl.executeMulSqlSafe(con, sqls, Allparams);
	}

	/**
	 * [基本方法]获取对象集合安全方法
	 *
	 * @param con
	 * @param sql
	 * @param params
	 * @return
	 */
	public static ArrayList<Business_integral_log> list(Connection con, String sql, ArrayList<Object> params) {
		return ObjectCtl.listSafe(con, sql, params, new Business_integral_log());
	}

	/**
	 * [基本方法]分页获取对象集合-安全方法
	 *
	 * @param con
	 * @param sql
	 * @param curpage 请求页数
	 * @param pagesize 分页大小
	 * @param params 参数列表
	 * @return
	 */
	public static ArrayList<Business_integral_log> listPage(Connection con, String sql, int curpage, int pagesize,
			ArrayList<Object> params) {
		// curpage and pagesize are forwarded without any checking or adjustment here.
		return ObjectCtl.listPageSafe(con, sql, curpage, pagesize, new Business_integral_log(), params);
	}

	/**
	 * 功能描述：查询多行但只有一列值的方法，即查询id集合等类似方法
	 *
	 * @param con
	 * @param sql
	 * @param params
	 * @return
	 */
	public static ArrayList getMulRowValueListSafe(Connection con, String sql, ArrayList<Object> params) {
		return ObjectCtl.getMulRowValueListSafe(con, sql, params);
	}

}
