/*
 * Keeps a lazily created single instance holding the TOKENSAVETYPE, TOKENSAVETIME and BASEDBNAME
 * entries, which JsonUtil.getJsonObjByMod projects from SysCNFManager's system configuration.
 * initSysCnf can be called again to rebuild the projection, and since it has no catch, any
 * exception reaches its caller.
 */
package com.zm.util.properties.cnf.sys;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.json.JsonUtil;

import web.sys.config.SysCNFManager;

public class SysCnfUtil {
	private static SysCnfUtil instance = null;
	private JSONObject SysCnf = new JSONObject();

	public static SysCnfUtil getInstance() {
		if (instance == null)
			instance = new SysCnfUtil();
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

	private SysCnfUtil() {
		initSysCnf();
	}

	public void initSysCnf() {
		JSONObject mode = new JSONObject();
		mode.put("TOKENSAVETYPE", "");
		mode.put("TOKENSAVETIME", "");

		mode.put("BASEDBNAME", "");
		SysCnf = JsonUtil.getJsonObjByMod(SysCNFManager.getInstance().getSysCNFObj(), mode);
		this.inited = true;
	}

	public JSONObject getSysCnf() {
		return SysCnf;
	}

}
