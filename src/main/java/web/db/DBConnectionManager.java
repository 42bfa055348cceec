/*
 * Keeps one process-wide manager of named Druid pools, built from classpath properties files or
 * from Code_db_cnf rows, and hands out connections with bookkeeping. getConLog records each
 * borrowed connection under its hashCode, and freeConnection clears that record through freeConLog
 * before closing. When the requested name has no pool, getConnection reads the configuration row
 * through the default pool, builds the pool and retries. The shared Globals.SYS_DBLOADTIME counter
 * limits these retries. Construction loads only the default pool.
 */
package web.db;

import com.alibaba.druid.pool.DruidDataSource;
import com.alibaba.druid.pool.DruidDataSourceFactory;
import com.alibaba.fastjson.JSONObject;
import com.zm.util.date.DateUtil;
import com.zm.util.decode.DecodeUtil;
import com.zm.util.log.LogUtil;
import com.zm.util.properties.PropertiesUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

import modules.base.ctl.Code_db_cnfCtl;
import modules.base.obj.Code_db_cnf;

import web.sys.Globals;
import web.sys.WebForm;

public class DBConnectionManager
{
	private static DBConnectionManager instance; // 唯一实例
	/**
	 * Maps a pool name to its data source. Only createPools adds entries, and only after init
	 * succeeds.
	 */
	private ConcurrentHashMap<String, DataSource> pools = new ConcurrentHashMap<String, DataSource>();
	private Hashtable<String, String> validationQueryHT = new Hashtable<String, String>();
	/**
	 * Maps a pool name to the hold time in ms above which freeConLog logs a warning. The value is
	 * taken from dbtimeLimit, with 1000 when it is absent.
	 */
	private Hashtable<String, Integer> monitorTimeHT = new Hashtable<String, Integer>();
	/**
	 * Maps a catalog to the hashCode keys of connections borrowed and not yet freed. Each list is
	 * an ArrayList changed in place.
	 */
	private ConcurrentHashMap<String, ArrayList<String>> connUsedHT = new ConcurrentHashMap<String, ArrayList<String>>();
	private ConcurrentHashMap<String, Connection> keyConnHT = new ConcurrentHashMap<String, Connection>();
	/**
	 * Maps a hashCode key to its borrow record: reqTime in ms, caller class, method, line and pool
	 * name.
	 */
	private ConcurrentHashMap<String, JSONObject> conMsgs = new ConcurrentHashMap<String, JSONObject>();
	private Hashtable<String, Properties> DBProperties = new Hashtable<String, Properties>();
	/**
	 * Becomes true once any pool builds successfully. Nothing in this class resets it.
	 */
	private boolean inited = false;

	// 返回唯一实例
	public static synchronized DBConnectionManager getInstance()
	{

		if (instance == null)
		{
			instance = new DBConnectionManager();
		}

		return instance;
	}

	public boolean isInited()
	{

		return inited;
	}

	/**
	 * readPropertiesFile("default") resolves to /properties/dbpool_default.properties. If that
	 * pool fails to build, the error is only added to SYSINITERRMSGS and the manager still exists.
	 */
	private DBConnectionManager()
	{
		initDBPool("default");
	}

	/**
	 * The bookkeeping is cleared first, while the connection can still report its catalog. A
	 * SQLException from either step is only logged.
	 */
	public void freeConnection(Connection con)
	{
		try
		{
			freeConLog(con);
			con.close();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			Globals.DebugMsg(e);

		}
	}

	private String showConnectionUsedMsg(Connection con)
	{
		String useMsgs = "";

		// A connection never logged by getConLog has no record and reports a failure message.
		JSONObject conMsg = conMsgs.get(StringUtil.getStrVal(con.hashCode()));
		String getTime = conMsg == null ? "" : conMsg.getString("reqTime");
		if (!"".equals(getTime))
		{
			long _getTime = StringUtil.getLongVal(getTime);
			useMsgs = "类：" + conMsg.getString("ActionClazz") + "," + "方法：" + conMsg.getString("ActionMethod") + "," + "所在行:"
					+ conMsg.getString("LineNumber") + "," + "链接使用时长：" + (System.currentTimeMillis() - _getTime) + "(ms)";
		}
		else
		{
			useMsgs = "获取数据库链接使用情况失败!";
		}

		return useMsgs;
	}

	public Connection getConnection(String name, WebForm form)
	{
		return getConnection(name, form.getActionClazz(), form.getActionMethod(), "-");
	}

	/**
	 * The caller's location is taken from the exception's first stack frame, so an exception
	 * created at the call site yields that site's class, method and line.
	 */
	public Connection getConnection(String name, Exception exception)
	{
		return getConnection(name, exception.getStackTrace()[0].getClassName(), exception.getStackTrace()[0].getMethodName(),
				exception.getStackTrace()[0].getLineNumber() + "");
	}

	/**
	 * The counter bounds the lazy pool loading. Starting from 0, values 0 to 3 each allow one load
	 * attempt and raise the counter, so four attempts run in a row. The next call finds 4, resets
	 * it to 0 and returns null. A pool that builds resets it to 0 as well.
	 */
	public Connection getConnection(String name, String ActionClazz, String ActionMethod, String LineNumber)
	{
		DataSource pool = pools.get(name);
		if (pool != null)
		{
			try
			{
				Connection con = pool.getConnection();
				// A connection that is null or already closed is replaced by exactly one more
				// borrow, and that one is not checked again.
				if (!isSaveCon(con, name))
				{
					// 存在无效的连接
					con = pool.getConnection();
				}
				if (con != null)
				{
					getConLog(con, name, ActionClazz, ActionMethod, LineNumber);
				}
				return con;
			}
			catch (SQLException e)
			{
				Globals.DebugMsg(e);
				return null;
			}
		}
		else if (Globals.SYS_DBLOADTIME <= 3)
		{
			Globals.SYS_DBLOADTIME += 1;
			instance = getInstance();

			// 自动初始化缺少的数据库链接那个。
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(name);
			// If no row matches, cnf is null and the lookup fails.
			Connection con = getConnection("default", ActionClazz, ActionMethod, LineNumber);
			Code_db_cnf cnf = Code_db_cnfCtl.detailBySql(
					con,
					"SELECT * FROM Code_db_cnf WHERE dbname = ? ",
					params);
			// The default connection is freed before the recursive call, so it is not held while
			// the new pool is created.
			freeConnection(con);
			if (cnf != null)
			{
				return getConnection(cnf, ActionClazz, ActionMethod, LineNumber);
			}
		}
		else if (Globals.SYS_DBLOADTIME == 4)
		{

			Globals.SYS_DBLOADTIME = 0;
		}

		Globals.LogSysMsg("初始化数据库连接：" + name + "失败！");
		return null;
	}

	/**
	 * Works like the by-name lookup, but builds a missing pool straight from the row. After
	 * createPools it retries by name. If the build failed, that retry goes back through the row
	 * lookup, which is still bounded by the same counter.
	 */
	public Connection getConnection(
			Code_db_cnf dbcnf,
			String ActionClazz,
			String ActionMethod,
			String LineNumber)
	{
		String dbname = dbcnf.getDbname();
		DataSource pool = pools.get(dbname);
		if (pool != null)
		{
			try
			{
				Connection con = pool.getConnection();
				if (!isSaveCon(con, dbname))
				{
					// 存在无效的连接
					con = pool.getConnection();
				}
				if (con != null)
				{
					// Only this overload tags the connection's client info with its pool name. In
					// DEBUG mode getConLog prints these entries.
					con.setClientInfo("poolname", dbname);
					getConLog(con, dbname, ActionClazz, ActionMethod, LineNumber);
				}
				return con;
			}
			catch (SQLException e)
			{
				// Unlike the by-name overload, a SQLException here falls through to the final
				// return null.
				Globals.DebugMsg(e);
			}
		}
		else if (Globals.SYS_DBLOADTIME <= 3)
		{
			// 按数据库配置创建缺少的连接池后再次获取连接
			Globals.SYS_DBLOADTIME += 1;
			instance = getInstance();
			Properties dbprops = new Properties();
			dbprops.setProperty("name", StringUtil.getStrVal(dbcnf.getDbname()));
			dbprops.setProperty("filters", StringUtil.getStrVal(dbcnf.getFilters()));
			dbprops.setProperty("driverClassName", StringUtil.getStrVal(dbcnf.getDbdriveclass()));
			dbprops.setProperty("url", StringUtil.getStrVal(dbcnf.getDburl()));
			dbprops.setProperty("username", StringUtil.getStrVal(dbcnf.getUsername()));
			// The stored password is decrypted before Druid receives it. createPools removes it
			// from any failure message it logs.
			dbprops.setProperty("password", DecodeUtil.Decrypt(StringUtil.getStrVal(dbcnf.getPassword())));
			dbprops.setProperty("maxActive", StringUtil.getStrVal(dbcnf.getMaxactive()));
			dbprops.setProperty("initialSize", StringUtil.getStrVal(dbcnf.getInitialsize()));
			dbprops.setProperty("maxWait", StringUtil.getStrVal(dbcnf.getMaxwait()));
			dbprops.setProperty("useSSL", "false");
			dbprops.setProperty("timeBetweenEvictionRunsMillis", StringUtil.getStrVal(dbcnf.getTberm()));
			// These values are fixed whatever the row says: idle connections are evicted after
			// 300000 ms (5 minutes), they are tested while idle instead of on borrow, every new
			// connection runs set names utf8mb4, and statement caching is off.
			dbprops.setProperty("minEvictableIdleTimeMillis", "300000");
			dbprops.setProperty("testWhileIdle", "true");
			dbprops.setProperty("testOnBorrow", "false");
			dbprops.setProperty("connectionInitSqls", "set names utf8mb4;");
			dbprops.setProperty("poolPreparedStatements", "false");
			dbprops.setProperty("maxPoolPreparedStatementPerConnectionSize",
					StringUtil.getStrVal(dbcnf.getMppspcs()));
			dbprops.setProperty("validationQuery",
					StringUtil.getStrVal(dbcnf.getValidquery()));
			dbprops.setProperty("dbtype", StringUtil.getStrVal(dbcnf.getDbtype()));
			Globals.LogSysMsg("初始化数据库连接：" + dbname + "失败！");
			createPools(dbprops);
			return getConnection(dbname, ActionClazz, ActionMethod, LineNumber);
		}
		else if (Globals.SYS_DBLOADTIME == 4)
		{

			Globals.SYS_DBLOADTIME = 0;
		}

		return null;
	}

	/**
	 * The name becomes a file suffix. For example, "default" reads
	 * /properties/dbpool_default.properties. Keys that are missing, or whose value is null, are
	 * left out of the Properties. Only password is passed in enKeys.
	 */
	private Properties readPropertiesFile(String dbname)
	{
		dbname = StringUtil.getStrVal(dbname);
		if (!"".equals(dbname))
		{
			dbname = "_" + dbname;
		}
		Properties prop = new Properties();
		String resourcePath = "/properties/dbpool" + dbname + ".properties";
		String[] keys = new String[]{
				"driverClassName",
				"name",
				"url",
				"username",
				"password",
				"filters",
				"initialSize",
				"maxActive",
				"maxWait",
				"timeBetweenEvictionRunsMillis",
				"minEvictableIdleTimeMillis",
				"testWhileIdle",
				"testOnBorrow",
				"testOnReturn",
				"poolPreparedStatements",
				"maxPoolPreparedStatementPerConnectionSize",
				"dbtype",
				"validationQuery",
				"connectionInitSqls",
				"removeAbandoned",
				"removeAbandonedTimeout",
				"logAbandoned",
				"dbType"
				};
		String[] enKeys = new String[]{
				"password" };

		JSONObject obj = PropertiesUtil.getPropValues(resourcePath, keys, enKeys);
		if (obj != null)
		{
			for (int i = 0; i < keys.length; i++)
			{
				String key = keys[i].trim();
				if (obj.containsKey(key))
				{
					if (obj.getString(key) != null)
					{
						prop.setProperty(key, obj.getString(key));
					}
				}
			}
		}
		return prop;
	}

	/**
	 * Returns true only for a non-null, open connection. If isClosed throws, the failure is logged
	 * and the connection counts as unusable.
	 */
	private boolean isSaveCon(Connection con, String name)
	{
		boolean rs = false;
		try
		{
			if (con != null)
			{
				if (!con.isClosed())
				{
					rs = true;
				}
			}
		}
		catch (SQLException e)
		{
			Globals.LogSysMsg(DateUtil.getTime("yyyy-MM-dd HH:mm:ss")+":发生连接无效，系统将新建立一个连接-"+e.getMessage());
			Globals.DebugMsg(e);
		}
		return rs;
	}

	/**
	 * The key is the connection's hashCode as a string. Borrowing a connection with the same
	 * hashCode replaces the earlier record, but its key is appended to the catalog list again.
	 * Returns false only when getClientInfo or getCatalog throws.
	 */
	public boolean getConLog(
			Connection con,
			String poolName,
			String ActionClazz,
			String ActionMethod,
			String LineNumber)
	{
		try
		{
			// 排查数据库链接使用问题时打印数据库链接信息
			if (Globals.DEBUG)
			{
				Iterator<Object> ite = con.getClientInfo().keySet().iterator();
				while (ite.hasNext())
				{
					String key = StringUtil.getStrVal(ite.next());
					Globals.LogSysMsg("key:" + key + ",value:" + con.getClientInfo().getProperty(key));
				}
			}
			String reqId = StringUtil.getStrVal(con.hashCode());
			JSONObject conMsg = new JSONObject();
			conMsg.put("reqTime", StringUtil.getStrVal(System.currentTimeMillis()));
			conMsg.put("ActionClazz", ActionClazz);
			conMsg.put("ActionMethod", ActionMethod);
			conMsg.put("LineNumber", LineNumber);
			conMsg.put("poolName", poolName);
			conMsgs.put(reqId, conMsg);
			String Catalog = con.getCatalog();
			ArrayList<String> conList = new ArrayList<String>();
			// An existing list is reused, so keys from one catalog build up together. The put
			// below matters only for a catalog's first borrow.
			if (connUsedHT.get(Catalog) != null)
			{

				conList = connUsedHT.get(Catalog);

			}
			conList.add(reqId);
			keyConnHT.put(reqId, con);
			connUsedHT.put(Catalog, conList);

			Globals.LogSysMsg(
					"获取数据库链接(" + con.hashCode() + ")，" + "调用ActionClass:" + ActionClazz + "," + "方法："
							+ ActionMethod + "," + "所在行:" + LineNumber);
			return true;
		}
		catch (SQLException e)
		{
			Globals.DebugMsg(e);
			return false;
		}
	}

	/**
	 * The hold time is now minus reqTime. For example, reqTime 1000 freed at 2500 gives 1500 ms,
	 * which is over the default limit of 1000, so a suggestion goes to LogUtil. If the catalog has
	 * no list, the records stay in place and false is returned.
	 */
	public boolean freeConLog(Connection con)
	{
		try
		{
			if (Globals.DEBUG)
			{
				Globals.LogSysMsg("释放数据库链接，" + "释放连接相关信息如下，" + showConnectionUsedMsg(con));
			}
			String reqId = StringUtil.getStrVal(con.hashCode());
			String Catalog = con.getCatalog();
			JSONObject conMsg = conMsgs.get(reqId);
			String getTime = conMsg == null ? "" : conMsg.getString("reqTime");

			if (!"".equals(getTime))
			{
				String poolName = conMsg.getString("poolName");
				long _getTime = StringUtil.getLongVal(getTime);
				// A pool name that has no entry in monitorTimeHT falls back to 1000 ms.
				final int TimeLimit = StringUtil.getIntVal(monitorTimeHT.get(poolName), 1000);
				long usedTime = System.currentTimeMillis() - _getTime;
				if (usedTime > TimeLimit)
				{
					String suggestMsgs = "数据库:[" + Catalog + "]" + "," + "类[" + conMsg.getString("ActionClazz") + "],"
							+ "方法["
							+
							conMsg.getString("ActionMethod") + "]," + "所在行[" + conMsg.getString("LineNumber") + "],"
							+ "链接使用时长["
							+
							usedTime + "(ms)]；" + "数据库链接使用时长超过设定值请注意，建议优化该功能模块！";
					LogUtil.getInstance().logSuggestMsgs(suggestMsgs);
				}
			}

			// The result is true whenever the catalog list exists, even if the key was not in it.
			// remove deletes only the first matching key.
			ArrayList<String> conList = connUsedHT.get(Catalog);
			if (conList != null)
			{
				conList.remove(reqId);
				connUsedHT.put(Catalog, conList);
				keyConnHT.remove(reqId);
				conMsgs.remove(reqId);

				if (Globals.DEBUG)
				{
					Globals.LogSysMsg("当前还有：" + Integer.toString(conMsgs.size()) + "个链接未释放！");
					if (conMsgs.size() > 0)
					{
						for (Map.Entry<String, JSONObject> entry : conMsgs.entrySet())
						{
							JSONObject tempConMsg = entry.getValue();
							if (tempConMsg != null)
							{
								try
								{
									Globals.LogSysMsg("调用ActionClass:" + tempConMsg.getString("ActionClazz") + ","
											+ "方法："
											+
											tempConMsg.getString("ActionMethod") + "," + "所在行:" + tempConMsg.getString("LineNumber"));
								}
								catch (Exception e)
								{
									Globals.LogSysMsg(e.getMessage());
								}

							}
						}
					}
				}
				return true;
			}
			else
			{
				Globals.LogSysMsg("当前已用链接池中没有找到对应的链接列表！");
				return false;
			}

		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * The old instance's pools are closed and dropped. The new instance starts from the
	 * default pool only.
	 */
	public synchronized void release()
	{
		Globals.LogSysMsg("删除所有连接！");
		closePools();
		instance = null;
		// The replacement manager starts with empty bookkeeping. Connections still out from the
		// closed pools have no records in it.
		instance = new DBConnectionManager();
	}

	/*
	 * This creates the pools based on the properties specified in the Properties
	 * object.
	 */
	private void createPools(Properties props)
	{
		// The validation query and time limit are stored before the URL check, so a config without
		// a URL still registers them.
		String poolName = props.getProperty("name");
		String URL = props.getProperty("url");
		String validationQuery = props.getProperty("validationQuery");
		if (poolName == null)
		{
			Globals.SYSINITERRMSGS.add("没有为连接池指定name");
			return;
		}
		if (validationQuery != null)
		{
			validationQueryHT.put(poolName, validationQuery);
		}
		monitorTimeHT.put(poolName,
				StringUtil.getIntVal(props.getProperty("dbtimeLimit"), 1000));
		if (URL == null)
		{
			Globals.SYSINITERRMSGS.add("没有为连接池" + poolName + "指定URL");
			return;
		}

		try
		{
			// The factory reads the same Druid keys that readPropertiesFile and the Code_db_cnf
			// overload set. setBreakAfterAcquireFailure(true) makes the pool stop retrying once
			// acquiring a connection fails.
			DruidDataSource dataSource = (DruidDataSource) DruidDataSourceFactory.createDataSource(props);
			dataSource.setBreakAfterAcquireFailure(true);
			dataSource.init();
			// On success the shared load counter drops back to 0, so pools requested later get the
			// full set of attempts.
			pools.put(poolName, dataSource);
			// 连接池建成后重新计算加载次数
			Globals.SYS_DBLOADTIME = 0;
			inited = true;
			DBProperties.put(poolName, props);
		}
		catch (Exception e)
		{
			// Any earlier pool and properties stored under this name are dropped from the maps.
			pools.remove(poolName);
			DBProperties.remove(poolName);
			Globals.DebugMsg(e);
			// 错误信息中不输出密码
			Properties logProps = new Properties();
			logProps.putAll(props);
			logProps.remove("password");
			Globals.SYSINITERRMSGS
					.add("初始化连接池" + poolName + "失败,数据库配置：" + PropertiesUtil.getJsonFromProperties(logProps));
		}
	}

	/** 初始化指定名称的连接池 */
	public void initDBPool(String dbname)
	{
		Properties props = readPropertiesFile(dbname);
		createPools(props);
	}

	public Hashtable<String, Properties> getDBProperties()
	{
		return DBProperties;
	}

	private void closePools()
	{
		// Only Druid sources are closed. The entries stay in the map.
		for (DataSource ds : pools.values())
		{
			if (ds instanceof DruidDataSource)
			{
				((DruidDataSource) ds).close();
			}
		}
	}

	/**
	 * The pools are closed and the reference is cleared. The next getInstance() builds a fresh
	 * manager and reloads the default pool.
	 */
	public void destroy()
	{
		Globals.LogSysMsg("删除所有连接！");
		closePools();
		// Unlike release, no replacement is built here. The next getInstance() constructs one.
		instance = null;
	}

	public Connection getConnection(Code_db_cnf obj, WebForm form)
	{
		// The form carries no line number, so "-" is logged as the line.
		return getConnection(obj, form.getActionClazz(), form.getActionMethod(), "-");
	}

}
