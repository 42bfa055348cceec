/*
 * Keeps a lazily created single instance holding only the WSPORT entry, which
 * JsonUtil.getJsonObjByMod projects from SysCNFManager's system configuration. reloadCaches
 * rebuilds the projection and prints any exception; MsgCnf is reassigned only after the projection
 * returns, so a failure keeps the previous MsgCnf.
 */
package com.zm.util.properties.cnf.msg;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.json.JsonUtil;

import web.sys.config.SysCNFManager;

public class MsgUtil {
	private static MsgUtil instance = null;
	JSONObject MsgCnf = new JSONObject();

	public static MsgUtil getInstance() {
		if (instance == null)
			instance = new MsgUtil();
		return instance;
	}

	private boolean inited = false;
	private String initErrMsg = "";

	public boolean isInited() {
		return inited;
	}

	public String getInitErrMsg() {
		return initErrMsg;
	}

	private MsgUtil() {
		reloadCaches();
	}

	public void reloadCaches() {
		try {
			this.initCnfs();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initCnfs() {
		JSONObject mode = new JSONObject();
		mode.put("WSPORT", "");
		MsgCnf = JsonUtil.getJsonObjByMod(SysCNFManager.getInstance().getSysCNFObj(), mode);
		this.inited = true;
	}

	public JSONObject getMsgCnf() {
		return MsgCnf;
	}

}
