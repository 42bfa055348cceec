package modules.base.sys.ctl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.properties.cnf.license.LicenseUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;

import modules.base.sys.obj.Sys_unittype;
import modules.base.sys.util.AuthorityUtil;

import web.db.DBObject;
import web.db.DBUtil;
import web.db.ObjectCtl;
import web.sys.Globals;

/**
 * Data access for the unit type table, named at run time through AuthorityUtil. Rows are keyed by
 * indexno within a datagroup.
 */
public class Sys_unittypeCtl extends ObjectCtl
{

	/**
	 * 新增SQL
	 *
	 * @param con Connection
	 * @param sys_unittype Sys_unittype
	 * @return int
	 */
	public static int add(Connection con, Sys_unittype sys_unittype)
	{
		int returnvalue = -1;
		DBObject obj = new DBObject();
		obj.setAutoCommit(con, false);
		try
		{
			String sql =  new StringBuilder("insert into ")
					.append(AuthorityUtil.getInstance().getUNITTYPETABLE())
					.append(" (name,location,descript,indexno,datagroup) values (?,?,?,?,?) ")
					.toString();

			obj.prepareStatement(con, sql);

			obj.setString(1, StringUtil.getStrVal(sys_unittype.getName()));

			obj.setInt(2, sys_unittype.getLocation());

			obj.setString(3, StringUtil.getStrVal(sys_unittype.getDescript()));

			// indexno is written as a string here, but the batch delete and reSortRowId bind it as
			// an int, so the values must stay numeric.
			obj.setString(4, StringUtil.getStrVal(sys_unittype.getIndexno()));
			obj.setString(5, StringUtil.getStrVal(sys_unittype.getDatagroup()));

			returnvalue = obj.executeUpdate();
			obj.commitCon(con);
			// The cache for the table is refreshed only after the insert commits. update does not
			// refresh it.
			Globals.Update(AuthorityUtil.getInstance().getUNITTYPETABLE());
		}
		catch (Exception ex)
		{
			DebugUtil.getInstance().DebugMsg(ex);
		}
		finally
		{
			obj.freecon();
		}
		return returnvalue;
	}

	/**
	 * 更新SQL
	 *
	 * @param con
	 * @param sys_unittype Sys_unittype
	 * @return int
	 */
	public static int update(Connection con, Sys_unittype sys_unittype)
	{
		int returnvalue = -1;
		DBObject obj = new DBObject();
		obj.setAutoCommit(con, false);
		try
		{

			String sql = new StringBuilder("update ")
					.append(AuthorityUtil.getInstance().getUNITTYPETABLE())
					.append("  set name=?,location=?,descript=? where datagroup = ? and  indexno=?").toString();

			obj.prepareStatement(con, sql);

			obj.setString(1, StringUtil.getStrVal(sys_unittype.getName()));

			obj.setInt(2, sys_unittype.getLocation());

			obj.setString(3, StringUtil.getStrVal(sys_unittype.getDescript()));
			//Where key Col
			obj.setString(4, sys_unittype.getDatagroup());
			obj.setString(5, sys_unittype.getIndexno());

			returnvalue = obj.executeUpdate();
			obj.commitCon(con);
		}
		catch (Exception ex)
		{
			DebugUtil.getInstance().DebugMsg(ex);
		}
		finally
		{
			obj.freecon();
		}
		return returnvalue;
	}

	/**
	 * 删除IndexNo记录
	 * @param con Connection
	 * @param indexno String
	 * @return int
	 */
	public static int deleteByIndexno(Connection con, String indexno)
	{
		ArrayList<Object> params = new ArrayList <Object>();
		params.add(indexno);
		// Deletes are limited to the license key's datagroup, whatever group the caller works in.
		params.add(LicenseUtil.getInstance().getUNIQUEKEY());
		String sql = new StringBuilder("delete from ")
				.append(AuthorityUtil.getInstance().getUNITTYPETABLE())
				.append(" where indexno = ? and datagroup = ?")
				.toString();

		return ObjectCtl.executeUpdateBySql(con, sql, params);

	}

	/**
	 * 批量删除IndexNo记录
	 * @param con Connection
	 * @param indexnos String[]
	 * @return int
	 */
	public static int deleteByIndexnos(Connection con, String[] indexnos)
	{
		ArrayList<Object> params = new ArrayList <Object>();
		// The ids are bound as ints. The number of placeholders from getPrepareStr must equal the
		// number of ids, followed by the datagroup.
		params = DBUtil.getPrepareIntParm(indexnos, params);
		params.add(LicenseUtil.getInstance().getUNIQUEKEY());
		String sql = new StringBuilder("delete from ")
				.append(AuthorityUtil.getInstance().getUNITTYPETABLE())
				 .append(" where indexno in ")
				 .append(DBUtil.getPrepareStr(indexnos)).
				 append(" and datagroup = ?")
				.toString();

		return ObjectCtl.executeUpdateBySql(con, sql, params);

	}

	/**
	 * 根据Name删除数据库中的记录
	 *
	 * @param con
	 * @param colname String
	 * @param name String
	 * @return int
	 */
	public static int deleteByName(Connection con, String colname, String name)
	{
		return ObjectCtl.deleteByName(con, AuthorityUtil.getInstance().getUNITTYPETABLE(), colname, name);
	}

	/**
	 * 根据Names删除数据库中的记录
	 *
	 * @param con
	 * @param colname String
	 * @param names String[]
	 * @return int
	 */
	public static int deleteByNames(Connection con, String colname,
									String[] names)
	{
		return ObjectCtl.deleteByNames(con, AuthorityUtil.getInstance().getUNITTYPETABLE(), colname, names);
	}

	/**
	 * Sys_unittype计算明细
	 *
	 * @param con Connection 数据库连接
	 * @param indexno String
	 * @return Sys_unittype
	 */
	public static Sys_unittype detailByIndexno(Connection con, String indexno)
	{

		String sql = new StringBuilder("SELECT * FROM ")
						.append(AuthorityUtil.getInstance().getUNITTYPETABLE())
						.append(" where indexno=?  and datagroup = ? ")
						.toString();
		ArrayList<Object> params = new ArrayList<Object>();
		params.add(indexno);
		// The lookup is also limited to the license key's datagroup, so a unit type from another
		// group is not found here.
		params.add(LicenseUtil.getInstance().getUNIQUEKEY());
		return (Sys_unittype) ObjectCtl.detailSafe(con, sql, new Sys_unittype(), params);
	}

	/**
	 * 只针对单表自定义语句如:select后所有字段全部作为属性处理
	 *
	 * @param con Connection
	 * @param sql String
	 * @param params ArrayList<Object>
	 * @return int
	 */
	public static int executeBySql(Connection con, String sql,
								   ArrayList<Object> params)
	{
		return ObjectCtl.executeUpdateBySql(con, sql, params);
	}

	/**
	 * 在执行单表自定义语句计算明细时将select后所有字段全部作为属性处理
	 *
	 * @param con Connection
	 * @param sql String
	 * @param params ArrayList<Object>
	 * @return Sys_unittype
	 */
	public static Sys_unittype detailBySql(Connection con, String sql,
									ArrayList<Object> params)
	{
		return (Sys_unittype) ObjectCtl.detailSafe(con, sql,
											 new Sys_unittype(), params);
	}

	/**
	 * 执行多条SQL语句
	 *
	 * @param con
	 * @param sqls ArrayList<String>
	 * @param Allparams ArrayList<ArrayList<Object>>
	 * @return boolean
	 */
	public static boolean executeMulSql(Connection con, ArrayList<String> sqls,
										ArrayList <ArrayList<Object>> Allparams)
	{
		return ObjectCtl.executeMulSqlSafe(con, sqls, Allparams);
	}

	/**
	 * 在执行单表自定义语句获取列表时将select后所有字段全部作为属性处理
	 *
	 * @param con Connection
	 * @param sql String
	 * @param params ArrayList<Object>
	 * @return ArrayList<Sys_unittype>
	 */
	public static ArrayList<Sys_unittype> list(Connection con, String sql,
											  ArrayList<Object> params)
	{
		return ObjectCtl.listSafe(con, sql, params, new Sys_unittype());
	}

	/**
	 * 在执行单表自定义语句获取分页列表时将select后所有字段全部作为属性处理
	 *
	 * @param con Connection
	 * @param sql String
	 * @param curpage int
	 * @param pagesize int
	 * @param params ArrayList<Object>
	 * @return ArrayList<Sys_unittype>
	 */
	public static ArrayList<Sys_unittype> listPage(Connection con, String sql, int curpage,
										int pagesize,
										ArrayList<Object> params)
	{
		return ObjectCtl.listPageSafe(con, sql, curpage, pagesize,
									  new Sys_unittype(), params);
	}

	/**
	 * 返回多行值集合
	 *
	 * @param con Connection
	 * @param sql String
	 * @param params ArrayList<Object>
	 * @return ArrayList
	 */
	public static ArrayList getMulRowValueListSafe(Connection con,
			String sql, ArrayList<Object> params)
	{
		return ObjectCtl.getMulRowValueListSafe(con,
				sql, params);
	}

	/**
	 * 刷新INDEX顺序
	 * @param con Connection
	 * @param tableName String
	 * @param JSONStr String
	 * @param rowName String
	 * @return boolean
	 */

	public static boolean reSortRowId(Connection con, String tableName,
							String JSONStr,
							String rowName)
	{
		// Auto-commit is left as is and the DBObject is freed on return. A failure midway leaves earlier
		// rows changed and returns false.
		DBObject obj = new DBObject();
		try
		{
			JSONArray sortData = JSON.parseArray(JSONStr);
			// tableName and rowName go into the SQL unescaped, so they must be fixed by code. The
			// key column is always indexno.
			String sql = new StringBuilder("update ").append(tableName)
					.append(" set ").append(rowName).append("= ? where indexno= ?")
			.toString();
			obj.prepareStatement(con, sql);
			for (int i = 0; i < sortData.size(); i++)
			{
				JSONObject data = sortData.getJSONObject(i);
				obj.setInt(1, data.getIntValue("index"));
				// "menucode" is read with getIntValue, so it must hold the numeric indexno. For
				// example, {"index":3,"menucode":12} sets rowName to 3 on indexno 12.
				obj.setInt(2, data.getIntValue("menucode"));
				obj.executeUpdate();

			}
		}
		catch (Exception ex)
		{
			DebugUtil.getInstance().DebugMsg(ex);
			return false;
		}
		finally
		{
			obj.freecon();
		}
		return true;
	}

}
