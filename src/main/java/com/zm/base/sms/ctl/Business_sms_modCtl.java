package com.zm.base.sms.ctl;

import com.zm.base.sms.obj.Business_sms_mod;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;

import web.db.DBObject;
import web.db.ObjectCtl;
import web.sys.Globals;

/**
 * @info sms模版(Business_sms_mod)的数据处理类
 */

public class Business_sms_modCtl extends ObjectCtl {

	/**
	 * @info 添加sms模版数据.
	 * @param con             数据库连接通道.
	 * @param business_sms_mod                 被执行Business_sms_mod实体对象.
	 * @return 执行是否成功,1:成功,-1:失败.
	 */
	public static int add(Connection con, Business_sms_mod business_sms_mod) {
		// Auto-commit is turned off so the insert is committed explicitly, and only after
		// executeUpdate succeeds.
		DBObject obj = new DBObject();
		obj.setAutoCommit(con, false);
		try {
			
			// The column order here must match parameter indexes 1 to 11 below; template_status is
			// the only int column.
			String sql = "insert into business_sms_mod (indexno,sms_signature,sms_content,template_id,sms_provider,template_status,sms_title,sms_people,add_date,sms_use,sms_indexno) "
			+ "values (?,?,?,?,?,?,?,?,?,?,?) ";
			obj.prepareStatement(con, sql);			
			// getStrVal is applied to every string field before binding, so the values are
			// normalised in one place.
			obj.setString(1, StringUtil.getStrVal(business_sms_mod.getIndexno()));
			obj.setString(2, StringUtil.getStrVal(business_sms_mod.getSms_signature()));
			obj.setString(3, StringUtil.getStrVal(business_sms_mod.getSms_content()));
			obj.setString(4, StringUtil.getStrVal(business_sms_mod.getTemplate_id()));
			obj.setString(5, StringUtil.getStrVal(business_sms_mod.getSms_provider()));
			obj.setInt(6, business_sms_mod.getTemplate_status());
			obj.setString(7, StringUtil.getStrVal(business_sms_mod.getSms_title()));
			obj.setString(8, StringUtil.getStrVal(business_sms_mod.getSms_people()));
			obj.setString(9, StringUtil.getStrVal(business_sms_mod.getAdd_date()));
			obj.setString(10, StringUtil.getStrVal(business_sms_mod.getSms_use()));
			obj.setString(11, StringUtil.getStrVal(business_sms_mod.getSms_indexno()));
			int returnvalue = obj.executeUpdate();
			obj.commitCon(con);
			// Runs only after a successful commit, so Globals is updated only for changes that
			// were actually saved.
			Globals.Update("business_sms_mod");
			return returnvalue;

		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			// Any exception, including a failed commit, ends up as -1; callers treat -1 as the
			// only failure value.
			return -1;
		} finally {
			obj.freecon();
		}
	}

	/**
	 * @info 更新Business_sms_mod对象.
	 * @param con             数据库连接通道.
	 * @param business_sms_mod                   被更新的Business_sms_mod对象.
	 * @return 执行更新是否成功,1:成功,-1:失败.
	 */
	public static int update(Connection con, Business_sms_mod business_sms_mod) {
		// Follows the same commit, Globals update and -1-on-error pattern as add.
		DBObject obj = new DBObject();
		obj.setAutoCommit(con, false);
		try {
			// Every column is rewritten, including indexno, so the caller must pass a fully loaded
			// object; unset fields would be written as well.
			String sql = "update business_sms_mod " + " set indexno=?,sms_signature=?,sms_content=?,template_id=?,sms_provider=?,template_status=?,sms_title=?,sms_people=?,add_date=?,sms_use=?,sms_indexno=?"
			+ " where indexno=?";

			obj.prepareStatement(con, sql);
			obj.setString(1, StringUtil.getStrVal(business_sms_mod.getIndexno()));
			obj.setString(2, StringUtil.getStrVal(business_sms_mod.getSms_signature()));
			obj.setString(3, StringUtil.getStrVal(business_sms_mod.getSms_content()));
			obj.setString(4, StringUtil.getStrVal(business_sms_mod.getTemplate_id()));
			obj.setString(5, StringUtil.getStrVal(business_sms_mod.getSms_provider()));
			obj.setInt(6, business_sms_mod.getTemplate_status());
			obj.setString(7, StringUtil.getStrVal(business_sms_mod.getSms_title()));
			obj.setString(8, StringUtil.getStrVal(business_sms_mod.getSms_people()));
			obj.setString(9, StringUtil.getStrVal(business_sms_mod.getAdd_date()));
			obj.setString(10, StringUtil.getStrVal(business_sms_mod.getSms_use()));
			obj.setString(11, StringUtil.getStrVal(business_sms_mod.getSms_indexno()));
			// Parameter 12 is the WHERE key, and it reuses the object's own indexno, so indexno
			// keeps its value and the row is found by that same key.
			obj.setString(12, StringUtil.getStrVal(business_sms_mod.getIndexno()));
			// This returns the affected row count, so 0 means no row matched and is not treated as
			// -1.
			int returnvalue = obj.executeUpdate();
			obj.commitCon(con);
			Globals.Update("business_sms_mod");
			return returnvalue;

		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			return -1;
		} finally {
			obj.freecon();
		}
	}

	/**
	 * @info 通过字段名称删除Business_sms_mod对象.
	 * @param con        数据库连接通道.
	 * @param colname    指定的字段名称.
	 * @param name       指定的值.
	 * @return 执行更新是否成功,1:成功,-1:失败.
	 */
	public static int deleteByName(Connection con, String colname, String name) {
		// The table name is fixed here, so callers provide only the column and its value.
		return deleteByName(con, "business_sms_mod", colname, name);
	}

	/** 通过字段名称删除Business_sms_mod对象.
	 * @param con        数据库连接通道.
	 * @param colname    指定的字段名称.
	 * @param names      指定值的数组.
	 * @return 执行更新是否成功,1:成功,-1:失败.
	 */
	public static int deleteByNames(Connection con, String colname, String[] names) {
		return deleteByNames(con, "business_sms_mod", colname, names);
	}
	
	/** 通过索引编号获取Business_sms_mod对象.
	 * @param con        数据库连接通道.
	 * @param name       指定indexno的值.
	 * @return 存在返回Business_sms_mod对象,不存在返回null.
	 */
	public static Business_sms_mod detailByIndexno(Connection con, String name) {
	    String sql = "SELECT * FROM business_sms_mod where indexno= ? ";
	    ArrayList<Object> params = new ArrayList<Object>();
	    params.add(name);
	    // The indexno is bound as a parameter, and the method returns null when no row matches.
	    return (Business_sms_mod)detailSafe(con,sql,new Business_sms_mod(),params);
	}

	/** 通过sql语句执行增加,删除,修改指令, 只包括单条sql.
	 * @param con   数据库连接通道.
	 * @param sql   执行的sql语句.
	 * @param params   执行参数对象数组,必须存在时按sql语包含的?的先后顺序存入相应的参数对象.
	 * @return 执行的最终成功失败.-1失败,其他为受影响的行数.
	 */
	public static int executeBySql(Connection con, String sql, ArrayList<Object> params) {
	    return executeUpdateBySql(con,sql,params);
	}

	/** 通过sql语句获取Business_sms_mod对象.
	 * @param con        数据库连接通道.
	 * @param sql        指定的sql语句.
	 * @param params     执行参数对象数组,必须存在时按sql语包含的?的先后顺序存入相应的参数对象.
	 * @return 存在返回Business_sms_mod对象,不存在返回null.
	 */
	public static Business_sms_mod detailBySql(Connection con, String sql, ArrayList<Object> params) {
	    return (Business_sms_mod)detailSafe(con,sql,new Business_sms_mod(),params);
	}

	/** 执行多条sql语句.
	 * @param con      数据库连接通道.
	 * @param sqls     执行的sql语句整体,(顺序执行).
	 * @param Allparams      所有sql语句,每条sql语句的执行参数(顺序执行).
	 * @return   所有sql语句执行成功为true.
	 */
	public static boolean executeMulSql(Connection con, ArrayList<String> sqls, ArrayList<ArrayList<Object>> Allparams) {
	    return executeMulSqlSafe(con,sqls,Allparams);
	}

	/** 通过sql语句返回Business_sms_mod对象.
	 * 注意: sql生成的表格必须和Business_sms_mod对应才可执行成功.
	 * @param con          数据库连接通道.
	 * @param sql          执行的sql语句.
	 * @param parames      执行参数对象数组,必须存在时按sql语包含的?的先后顺序存入相应的参数对象.
	 * @return Business_sms_mod对象集合,不存在返回空ArrayList.
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<Business_sms_mod> list(Connection con, String sql, ArrayList<Object> parames) {
		return listSafe(con,sql,parames,new Business_sms_mod());
	}

	/** 通过sql语句返回Business_sms_mod对象.
	 * 注意: sql生成的表格必须和Business_sms_mod对应才可执行成功.
	 * @param con          数据库连接通道.
	 * @param sql          执行的sql语句.
	 * @param curpage      当前页
	 * @param pagesize     每页多少行
	 * @param parames      执行参数对象数组,必须存在时按sql语包含的?的先后顺序存入相应的参数对象.
	 * @return Business_sms_mod对象集合,不存在返回空ArrayList.
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<Business_sms_mod> listPage(Connection con, String sql, int curpage, int pagesize, ArrayList<Object> parames) {
		return listPageSafe(con,sql,curpage,pagesize,new Business_sms_mod(),parames);
	}

	/** 获取任意字段的结果集合.
	 * @param con          数据库连接通道.
	 * @param sql          执行的sql语句.
	 * @param parames      执行参数对象数组,必须存在时按sql语包含的?的先后顺序存入相应的参数对象.
	 * @return 所有字段的结果集合.
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList getMulRowValueListSafe(Connection con, String sql, ArrayList<Object> parames) {
		return ObjectCtl.getMulRowValueListSafe(con,sql,parames);
	}

}
