package modules.base.sys.ctl;

import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;

import modules.base.sys.obj.Sys_safeconfig;

import web.db.DBObject;
import web.db.ObjectCtl;

/**
 * Data access for the sys_safeconfig table. Rows are keyed by safetype for update and lookup but
 * by id for the id-based deletes.
 */
public class Sys_safeconfigCtl extends ObjectCtl
{

	/**
	 * 新增SQL
	 *
	 * @param con
	 * @param sys_safeconfig Sys_safeconfig
	 * @return int
	 */
	public static int add(Connection con, Sys_safeconfig sys_safeconfig)
	{
		int returnvalue = -1;
		DBObject obj = new DBObject();
		// Auto-commit is turned off before the try, so the insert is committed only by the
		// explicit commitCon call below.
		obj.setAutoCommit(con, false);
		try
		{

			String sql = "insert into sys_safeconfig (safetype,note,ext1,ext2,ext3) values (?,?,?,?,?) ";

			obj.prepareStatement(con, sql);

			obj.setInt(1, sys_safeconfig.getSafetype());

			obj.setString(2, StringUtil.getStrVal(sys_safeconfig.getNote()));

			obj.setInt(3, sys_safeconfig.getExt1());

			obj.setString(4, StringUtil.getStrVal(sys_safeconfig.getExt2()));

			obj.setString(5, StringUtil.getStrVal(sys_safeconfig.getExt3()));

			// Stays -1 when any step throws, because the exception is logged and swallowed.
			// Callers must check for -1, since nothing is rethrown.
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
	 * 更新SQL
	 *
	 * @param con
	 * @param sys_safeconfig Sys_safeconfig
	 * @return int
	 */
	public static int update(Connection con, Sys_safeconfig sys_safeconfig)
	{
		int returnvalue = -1;
		DBObject obj = new DBObject();
		obj.setAutoCommit(con, false);
		try
		{

			// safetype is both assigned and used as the key, so this statement never changes a
			// row's safetype. Setting it to the same value keeps the parameter layout matching the
			// insert.
			String sql = "update sys_safeconfig "
						+ " set safetype=?,note=?,ext1=?,ext2=?,ext3=? "
						+ "where safetype=?";

			obj.prepareStatement(con, sql);

			obj.setInt(1, sys_safeconfig.getSafetype());

			obj.setString(2, StringUtil.getStrVal(sys_safeconfig.getNote()));

			obj.setInt(3, sys_safeconfig.getExt1());

			obj.setString(4, StringUtil.getStrVal(sys_safeconfig.getExt2()));

			obj.setString(5, StringUtil.getStrVal(sys_safeconfig.getExt3()));

			//Where key Col
			obj.setInt(6, sys_safeconfig.getSafetype());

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
	 * 根据ID删除数据库中的记录
	 *
	 * @param con
	 * @param id int
	 * @return int
	 */
	public static int deleteById(Connection con, int id)
	{
		// Deletes by the id column, not by safetype, so an id has to be found first, for example
		// through list.
		return ObjectCtl.deleteById(con, "sys_safeconfig", "id", id);
	}

	/**
	 * 根据ID删除数据库中的记录
	 *
	 * @param con
	 * @param ids String[]
	 * @return int
	 */
	public static int deleteByIds(Connection con, String[] ids)
	{
		return ObjectCtl.deleteByIds(con, "sys_safeconfig", "id", ids);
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
		return ObjectCtl.deleteByName(con, "sys_safeconfig", colname, name);
	}

	/**
	 * 根据Names删除数据库中的记录
	 *
	 * @param con
	 * @param colname String
	 * @param names String[]
	 * @return int
	 */
	public static int deleteByNames(Connection con, String colname, String[] names)
	{
		return ObjectCtl.deleteByNames(con, "sys_safeconfig", colname, names);
	}

	/**
	 * Sys_safeconfig计算明细
	 *
	 * @param con
	 * @param id int safetype
	 * @return Sys_safeconfig
	 */
	public static Sys_safeconfig detailBySafetype(Connection con, int id)
	{
		// At most one row is read. If several rows share a safetype, which one is returned depends
		// on detailSafe.
		String sql = "SELECT * FROM sys_safeconfig where safetype=?";

		ArrayList<Object> params = new ArrayList<Object>();
		params.add(id);

		return (Sys_safeconfig) ObjectCtl.detailSafe(con, sql,
				new Sys_safeconfig(), params);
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
	 * @return Sys_safeconfig
	 */
	public static Sys_safeconfig detailBySql(Connection con, String sql,
											 ArrayList<Object> params)
	{
		return (Sys_safeconfig) ObjectCtl.detailSafe(con, sql,
				new Sys_safeconfig(), params);
	}


	/**
	 * 在执行单表自定义语句获取列表时将select后所有字段全部作为属性处理
	 *
	 * @param con
	 * @param sql String
	 * @param params ArrayList<Object>
	 * @return ArrayList
	 */
	public static ArrayList list(Connection con, String sql,
								 ArrayList<Object> params)
	{
		return ObjectCtl.listSafe(con, sql, params, new Sys_safeconfig());
	}

	/**
	 * 在执行单表自定义语句获取分页列表时将select后所有字段全部作为属性处理
	 *
	 * @param con
	 * @param sql String
	 * @param curpage int
	 * @param pagesize int
	 * @param params ArrayList<Object>
	 * @return ArrayList
	 */
	public static ArrayList listPage(Connection con, String sql, int curpage,
									 int pagesize,
									 ArrayList<Object> params)
	{
		return ObjectCtl.listPageSafe(con, sql, curpage, pagesize,
									 new Sys_safeconfig(), params);
	}

}
