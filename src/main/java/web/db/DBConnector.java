/*
 * Static shortcuts that route every call through DBConnectionManager.getInstance(), so the first
 * use builds the default pool. Overloads without a pool name use "default".
 */
package web.db;

import java.sql.Connection;

import modules.base.obj.Code_db_cnf;

import web.sys.WebForm;

public class DBConnector {
	/**
	 * 释放连接
	 *
	 * @param con
	 * 需要释放的连接
	 */
	public static void freecon(Connection con) {
		// Connections from any overload should come back through here, so that the manager's
		// borrow records are cleared before closing.
		DBConnectionManager.getInstance().freeConnection(con);
	}

	/**
	 * 获取连接
	 *
	 * @param poolname
	 * 连接池名称
	 */
	public static Connection getConnection(String poolname, WebForm form) {

		return DBConnectionManager.getInstance().getConnection(poolname, form);
	}

	public static Connection getConnection(WebForm form) {
		return getConnection("default", form);
	}

	public static Connection getConnection(String poolName, Exception exception)
	{
		return DBConnectionManager.getInstance().getConnection(poolName, exception);
	}

	public static Connection getConnection(Code_db_cnf obj, WebForm form) {
		return DBConnectionManager.getInstance().getConnection(obj, form);
	}

	public static Connection getConnection(Exception exception) {
		return getConnection("default", exception);
	}
}
