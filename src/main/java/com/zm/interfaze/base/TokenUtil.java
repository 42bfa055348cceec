package com.zm.interfaze.base;

import com.zm.util.debug.DebugUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Hashtable;

import modules.base.ctl.Business_token_logCtl;
import modules.base.obj.Business_token_log;

import web.db.DBConnector;
import web.db.ObjectCtl;

/**
 * Token缓存及Token日志（business_token_log）
 * 缓存中没有的Token从日志表中取，只认STATE = 1（生效）的记录；回收后的Token置为STATE = -1。
 */
public class TokenUtil {

	/**
	 * Token缓存 （TOKEN[key]关联Business_token_log[value]）
	 */
	private Hashtable<String, Object> TOKENCACHES = new Hashtable<String, Object>();

	/**
	 * Created on the first call to getInstance.
	 */
	private static TokenUtil instance = null;

	public static TokenUtil getInstance() {
		if (instance == null) {
			instance = new TokenUtil();
		}
		return instance;
	}

	private TokenUtil() {
	}

	/**
	 * Returns the live table, not a copy, so changes made by callers act on the cache directly.
	 */
	public Hashtable<String, Object> getTOKENCACHES() {
		return TOKENCACHES;
	}

	/**
	 * 记录Token日志
	 * @param tokenLog
	 */
	public void addTokenLog(Business_token_log tokenLog) {
		// The connection is always freed in finally, even when the insert fails. A failure is only
		// logged, not rethrown.
		Connection con = DBConnector.getConnection(new Exception());
		try {
			Business_token_logCtl.add(con, tokenLog);
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		} finally {
			DBConnector.freecon(con);
		}
	}

	/**
	 * 从Token日志获取生效中的Token记录，没有时返回null
	 * @param token
	 * @return
	 */
	public Business_token_log getTokenLogObj(String token) {
		Business_token_log tokenLog = null;
		Connection con = DBConnector.getConnection(new Exception());
		try {
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(token);
			// Only STATE = 1 rows count. A token set to -1 by recoveryToken is not found, and null
			// is returned.
			tokenLog = Business_token_logCtl.detailBySql(con, "SELECT * FROM business_token_log WHERE TOKEN = ? AND STATE = 1", params);
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		} finally {
			DBConnector.freecon(con);
		}
		return tokenLog;
	}

	/**
	 * 回收Token：移出缓存并将日志置为失效，之后该Token不能再用于请求
	 * @param token
	 */
	public void recoveryToken(String token) {
		// The token leaves the cache first, so it is removed here even if the database update
		// below fails.
		TOKENCACHES.remove(token);
		Connection con = DBConnector.getConnection(new Exception());
		try {
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(token);
			ObjectCtl.executeUpdateBySqlSafe(con, "UPDATE business_token_log SET STATE = -1 WHERE TOKEN = ?", params);
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		} finally {
			DBConnector.freecon(con);
		}
	}
}
