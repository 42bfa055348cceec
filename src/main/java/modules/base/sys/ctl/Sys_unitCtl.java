package modules.base.sys.ctl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.properties.cnf.license.LicenseUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;

import modules.base.sys.obj.Sys_unit;
import modules.base.sys.util.AuthorityUtil;

import web.db.DBObject;
import web.db.DBUtil;
import web.db.ObjectCtl;
import web.sys.Globals;

/**
 * Data access for the unit table. The table name is resolved at run time through AuthorityUtil,
 * and rows are scoped by treeid together with datagroup.
 */
public class Sys_unitCtl extends ObjectCtl
{


	/**
	 * 新增SQL
	 *
	 * @param con
	 * @param sys_unit Sys_unit
	 * @return int
	 */
	public static int add(Connection con, Sys_unit sys_unit)
	{
		int returnvalue = -1;
		DBObject obj = new DBObject();
		// Auto-commit is off from here, so the statement is committed only by commitCon. On
		// failure the method returns -1 without rethrowing.
		obj.setAutoCommit(con, false);
		try
		{
			String sql = new StringBuilder("insert into ")
						 .append(AuthorityUtil.getInstance().getUNITTABLE())
						 .append(" (treeid,typeid,name,infotype,location,descript,linkadd,linktel,linkmail,linkweb,pcode,dcode,bindipurl,datagroup) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?) ")
						 .toString();

			obj.prepareStatement(con, sql);

			obj.setString(1, StringUtil.getStrVal(sys_unit.getTreeid()));

			// typeid and datagroup are passed as given, without getStrVal, so a null reaches the
			// driver as null rather than being normalized like the other strings.
			obj.setString(2, sys_unit.getTypeid());

			obj.setString(3, StringUtil.getStrVal(sys_unit.getName()));

			obj.setInt(4, sys_unit.getInfotype());

			obj.setInt(5, sys_unit.getLocation());

			obj.setString(6, StringUtil.getStrVal(sys_unit.getDescript()));

			obj.setString(7, StringUtil.getStrVal(sys_unit.getLinkadd()));

			obj.setString(8, StringUtil.getStrVal(sys_unit.getLinktel()));

			obj.setString(9, StringUtil.getStrVal(sys_unit.getLinkmail()));

			obj.setString(10, StringUtil.getStrVal(sys_unit.getLinkweb()));

			obj.setString(11, StringUtil.getStrVal(sys_unit.getPcode()));

			obj.setString(12, StringUtil.getStrVal(sys_unit.getDcode()));

			obj.setString(13, StringUtil.getStrVal(sys_unit.getBindipurl()));

			obj.setString(14, sys_unit.getDatagroup());

			returnvalue = obj.executeUpdate();
			obj.commitCon(con);
			// Runs only after a successful commit, so the shared cache for this table is refreshed
			// on insert. update and the deletes in this class do not call it.
			Globals.Update(AuthorityUtil.getInstance().getUNITTABLE());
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
	 * @param sys_unit Sys_unit
	 * @return int
	 */
	public static int update(Connection con, Sys_unit sys_unit)
	{
		int returnvalue = -1;
		DBObject obj = new DBObject();
		obj.setAutoCommit(con, false);
		try
		{

			String sql = new StringBuilder("update ")
						 .append(AuthorityUtil.getInstance().getUNITTABLE())
						 .append("  set typeid=?,name=?,infotype=?,location=?,descript=?,linkadd=?,linktel=?,linkmail=?,linkweb=?,pcode=?,dcode=?,bindipurl=? where treeid=? and datagroup=?")
						 .toString();

			obj.prepareStatement(con, sql);

			obj.setString(1, sys_unit.getTypeid());

			obj.setString(2, StringUtil.getStrVal(sys_unit.getName()));

			obj.setInt(3, sys_unit.getInfotype());

			obj.setInt(4, sys_unit.getLocation());

			obj.setString(5, StringUtil.getStrVal(sys_unit.getDescript()));

			obj.setString(6, StringUtil.getStrVal(sys_unit.getLinkadd()));

			obj.setString(7, StringUtil.getStrVal(sys_unit.getLinktel()));

			obj.setString(8, StringUtil.getStrVal(sys_unit.getLinkmail()));

			obj.setString(9, StringUtil.getStrVal(sys_unit.getLinkweb()));

			obj.setString(10, StringUtil.getStrVal(sys_unit.getPcode()));

			obj.setString(11, StringUtil.getStrVal(sys_unit.getDcode()));

			obj.setString(12, StringUtil.getStrVal(sys_unit.getBindipurl()));

			//Where key Col
			obj.setString(13, StringUtil.getStrVal(sys_unit.getTreeid()));

			obj.setString(14, sys_unit.getDatagroup());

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
	 * 删除TREEID记录
	 * @param con Connection
	 * @param treeid String
	 * @return int
	 */
	public static int deleteByTreeId(Connection con, String treeid)
	{
		ArrayList<Object> params = new ArrayList <Object>();
		params.add(treeid);
		// The datagroup is taken from the license key, not from the caller, so only rows of the
		// current installation's group are deleted. The treeid-plus-datagroup overload of
		// detailByTreeid takes it as an argument instead.
		params.add(LicenseUtil.getInstance().getUNIQUEKEY());
		String sql = new StringBuilder("delete from ")
					 .append(AuthorityUtil.getInstance().getUNITTABLE())
					 .append(" where treeid = ? and datagroup = ?").
					 toString();

		return ObjectCtl.executeUpdateBySql(con, sql, params);

	}

	/**
	 * 批量删除TREEID记录
	 * @param con Connection
	 * @param treeids String[]
	 * @return int
	 */
	public static int deleteByTreeids(Connection con, String[] treeids)
	{
		ArrayList<Object> params = new ArrayList <Object>();
		// The placeholder list built from getPrepareStr must have the same length and order as
		// these parameters. The datagroup is appended last to match the trailing "and datagroup =
		// ?".
		params = DBUtil.getPrepareParm(treeids, params);
		params.add(LicenseUtil.getInstance().getUNIQUEKEY());
		String sql = new StringBuilder("delete from ")
					 .append(AuthorityUtil.getInstance().getUNITTABLE())
					 .append(" where treeid in ")
					 .append(DBUtil.getPrepareStr(treeids)).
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
		// Unlike deleteByTreeId, this delete has no datagroup condition, so it can remove rows of
		// every group.
		return ObjectCtl.deleteByName(con, AuthorityUtil.getInstance().getUNITTABLE(), colname,
									  name);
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
		return ObjectCtl.deleteByNames(con, AuthorityUtil.getInstance().getUNITTABLE(), colname,
									   names);
	}

	/**
	 * 只针对单表自定义语句如:select后所有字段全部作为属性处理
	 *
	 * @param con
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
	 * @param con
	 * @param sql String
	 * @param params ArrayList<Object>
	 * @return Sys_unit
	 */
	public static Sys_unit detailBySql(Connection con, String sql,
										  ArrayList<Object> params)
	{

		return (Sys_unit) ObjectCtl.detailSafe(con, sql,
											  new Sys_unit(), params);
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
	 * @param con
	 * @param sql String
	 * @param params ArrayList<Object>
	 * @return ArrayList<Sys_unit>
	 */
	public static ArrayList<Sys_unit> list(Connection con, String sql,
										  ArrayList<Object> params)
	{
		return ObjectCtl.listSafe(con, sql, params, new Sys_unit());
	}

	/**
	 * 在执行单表自定义语句获取分页列表时将select后所有字段全部作为属性处理
	 *
	 * @param con
	 * @param sql String
	 * @param curpage int
	 * @param pagesize int
	 * @param params ArrayList<Object>
	 * @return ArrayList<Sys_unit>
	 */
	public static ArrayList<Sys_unit> listPage(Connection con, String sql, int curpage,
									int pagesize,
									ArrayList<Object> params)
	{
		return ObjectCtl.listPageSafe(con, sql, curpage, pagesize,
									  new Sys_unit(), params);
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
	 * 刷新排序顺序
	 *
	 * @param con Connection
	 * @param tableName String
	 * @param JSONStr String
	 * @param rowName String
	 * @param keyclonm String
	 * @return boolean
	 */
	public static boolean reSortRow(Connection con, String tableName,
							  String JSONStr,
							  String rowName, String keyclonm)
	{
		// This method does not disable auto-commit. Each row update
		// is applied on its own, so a failure partway keeps the earlier rows updated and returns
		// false.
		DBObject obj = new DBObject();
		try
		{
			JSONArray sortData = JSON.parseArray(JSONStr);
			// tableName, rowName and keyclonm are concatenated into the SQL text, so they must
			// come from code, never from request input. Only the values are bound.
			String sql = new StringBuilder("update ").append(tableName)
					 .append(" set ").append(rowName).append("= ? where ").append(keyclonm).append("= ?")
						 .toString();
			obj.prepareStatement(con, sql);

			for (int i = 0; i < sortData.size(); i++)
			{
				JSONObject data = sortData.getJSONObject(i);

				// Each JSON element must carry "index", the new sort value, and "menucode", the
				// key value, whatever keyclonm names. For example, [{"index":2,"menucode":"A"}]
				// sets rowName to 2 where keyclonm equals "A".
				obj.setInt(1, data.getIntValue("index"));
				obj.setString(2, StringUtil.getStrVal(data.getString("menucode")));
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

	/**
	 * Sys_unit计算明细
	 *
	 * @param con
	 *            Connection 数据库连接
	 * @param treeid
	 *            String
	 * @param datagroup
	 *            String
	 * @return Sys_unit
	 */
	public static Sys_unit detailByTreeid(Connection con, String treeid, String datagroup)
	{
		String sql = new StringBuilder("SELECT * FROM ").append(AuthorityUtil.getInstance().getUNITTABLE())
					 .append(" where treeid=?  and datagroup = ? ").toString();
		ArrayList<Object> params = new ArrayList<Object>();
		params.add(treeid);
		params.add(datagroup);
		return (Sys_unit) ObjectCtl.detailSafe(con, sql,
											   new Sys_unit(), params);
	}

	/**
	 * Sys_unit计算明细
	 *
	 * @param con
	 *            Connection 数据库连接
	 * @param treeid
	 *            String
	 * @return Sys_unit
	 */
	public static Sys_unit detailByTreeid(Connection con, String treeid )
	{
		// This overload does not filter on datagroup, so with the same treeid in several groups
		// the returned row depends on detailSafe.
		String sql = new StringBuilder("SELECT * FROM ").append(AuthorityUtil.getInstance().getUNITTABLE())
				.append(" where treeid=?").toString();
		ArrayList<Object> params = new ArrayList<Object>();
		params.add(treeid);

		return (Sys_unit) ObjectCtl.detailSafe(con, sql,
				new Sys_unit(), params);
	}

}
