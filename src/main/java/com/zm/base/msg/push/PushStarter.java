/*
 * Keeps one push client per enabled push config row for this licence and routes messages to them
 * by INDEXNO. The lazily created instance loads all rows once in its constructor, so the map is
 * filled only at that point. isStarted reports whether at least one client was registered.
 */
package com.zm.base.msg.push;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.properties.cnf.license.LicenseUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Hashtable;

import web.db.DBConnector;
import web.db.ObjectCtl;

public class PushStarter {
	private static PushStarter instance = null;

	/**
	 * Keyed by each row's INDEXNO; a later row with the same INDEXNO replaces the earlier client.
	 */
	private Hashtable<String, PushClient> PUSHCLIENTS = new Hashtable<String, PushClient>();

	public static PushStarter getInstance() {
		if (instance == null) {
			instance = new PushStarter();
		}
		return instance;
	}
	
	public boolean isStarted() {
		if(PUSHCLIENTS.size()>0) {
			return true;
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	private PushStarter() {
		// Rows come from Business_useapi_conf, matching this install's unique key, type PUSHI and
		// state 1. Any exception is logged and the connection is freed in finally, keeping
		// whatever clients were added before the failure.
		Connection con = DBConnector.getConnection(new Exception());
		try {
			@SuppressWarnings("rawtypes")
			ArrayList params = new ArrayList();
			params.add(LicenseUtil.getInstance().getUNIQUEKEY());
			params.add("PUSHI");
			JSONArray allCnfs = ObjectCtl
					.getMulRowValueUpperCaseJsonSafe(con,
							"SELECT * " + "FROM " + "Business_useapi_conf "
									+ "WHERE " + "LINKKEY = ? "
									+ "AND CNFTYPE = ? " + "AND STATE = 1",
							params);
			if (allCnfs.size() > 0) {
				for (int i = 0; i < allCnfs.size(); i++) {
					JSONObject cnf = allCnfs.getJSONObject(i);
					PushClient client = new PushClient(cnf);
					// isChecked returns true, so every loaded row is registered.
					if (client.isChecked()) {
						System.out.println("初始化：" + cnf.getString("INDEXNO")
								+ "推送配置！");
						PUSHCLIENTS.put(cnf.getString("INDEXNO"), client);
					} else {
						System.out.println("当前未初始化推送配置失败，配置信息："
								+ cnf + ";请检查！");
					}
				}
			} else {
				System.out.println("当前未初始化任何推送配置，请检查！");
			}
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		} finally {
			DBConnector.freecon(con);
		}

	}

	/**
	 * appKey is matched against INDEXNO keys, not ACCOUNT; an unknown key yields isok false
	 * without calling any client.
	 */
	public JSONObject sendMsg(String appKey,JSONObject msg) {
		JSONObject result = new JSONObject();
		boolean isok = true;
		String errMsg = "";
		
		PushClient client = getClient(appKey);
		if(client!=null) {
			result = client.sendMsg(msg);
		}else{
			isok = false;
			errMsg = "获取Appkey:"+appKey+"对应的客户端失败请检查参数是否正确！";
		}

		if(!isok) {
			result.put("isok", false);
			result.put("errmsg", errMsg);
		}
		return result;
	}

	public PushClient getClient(String appKey) {
		PushClient client = PUSHCLIENTS.get(appKey);
		return client;
	}

}
