package com.zm.interfaze.cloud.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zm.base.util.AppMsgUtil;
import com.zm.util.date.DateUtil;
import com.zm.util.debug.DebugUtil;
import com.zm.util.decode.DecodeUtil;
import com.zm.util.properties.cnf.sys.SysCnfUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;

import modules.base.app.obj.Business_app_msg;
import modules.base.sys.api.syscnf.ctl.BaseSysCnfCtl;
import modules.base.sys.api.syscnf.obj.BaseSysCnf;

import web.db.DBConnector;
import web.db.ObjectCtl;
import web.sys.Globals;
import web.sys.IAjaxAction;
import web.sys.WebForm;

/**
 * 云端服务（ISCLOUDSEVER = true 的系统）
 * 启动时加载云端客户端账号（BUSINESS_APP_MSG：APIKEY/SECRETKEY，BINDDB为存放该客户端配置的数据库连接池）。
 * 接口为本系统的Ajax模块：SYS_MODULE中PATH = /private/sysbase/interfaze，ACTION = 本类，DEFAULTPAGE = public，
 * 即客户端的云端地址（CLOUDADRESS）为 http(s)://云端域名/应用名/private/sysbase/interfaze.data。
 * doAction：
 * 	getToken       参数apikey、secret，校验账号后返回accessToken、expiresIn（秒，TOKENSAVETIME）
 * 	updateSysCnfs  参数apikey、token、updateDatas（base_sys_cnf行的JSON数组），按PKEY保存到客户端绑定数据库的base_sys_cnf
 */
public class CloudServerStarter implements IAjaxAction {

	private static CloudServerStarter instance = null;

	/**
	 * Only the instance created here runs start(). Instances built through the public constructor
	 * do not.
	 */
	public static CloudServerStarter getInstance() {
		if (instance == null) {
			instance = new CloudServerStarter();
			instance.start();
		}
		return instance;
	}

	/**
	 * 框架按模块配置实例化处理请求
	 */
	public CloudServerStarter() {
	}

	private void start() {
		//加载云端客户端账号
		AppMsgUtil.getInstance();
		Globals.LogSysMsg("[云端服务启动，客户端账号数：" + AppMsgUtil.getInstance().getAPPSHT().size() + "[时间：" + new Date() + "]");
	}

	@Override
	public JSONObject execute(WebForm form) throws Exception {
		String method = form.getStr("doAction");
		JSONObject backJson = new JSONObject();
		// Every action, getToken included, is refused unless Globals.CLOUDSEVER is set.
		if (!Globals.CLOUDSEVER) {
			backJson.put("isok", false);
			backJson.put("errmsg", "当前系统不是云端服务！");
		} else if ("getToken".equals(method)) {
			backJson = getToken(form);
		} else {
			//其余操作需有效Token
			JSONObject appMsg = AppMsgUtil.getInstance().getAppMsgByToken(form.getStr("token"), form.getStr("apikey"));
			if (!appMsg.getBooleanValue("isok")) {
				backJson = appMsg;
			} else if ("updateSysCnfs".equals(method)) {
				backJson = updateSysCnfs(form, appMsg);
			} else {
				backJson.put("isok", false);
				backJson.put("errmsg", "未查询到相关操作代码：" + method);
			}
		}
		return backJson;
	}

	/**
	 * 校验云端账号并生成Token（apikey,失效时间,appcode 以apikey加密），记录到客户端账号及缓存
	 */
	private JSONObject getToken(WebForm form) {
		JSONObject backJson = new JSONObject();
		String apikey = form.getStr("apikey");
		JSONObject checkResult = AppMsgUtil.getInstance().checkAccount(apikey, form.getStr("secret"));
		if (!checkResult.getBooleanValue("isok")) {
			backJson.put("isok", false);
			backJson.put("errmsg", checkResult.getString("msg"));
			return backJson;
		}
		Connection con = DBConnector.getConnection(new Exception());
		try {
			Business_app_msg app = AppMsgUtil.getInstance().getAppByApiKey(apikey);
			// Lifetime comes from TOKENSAVETIME, or 7200 seconds when it is not set. The same
			// number is returned as expiresIn.
			int expiresIn = StringUtil.getJsonIntVal(SysCnfUtil.getInstance().getSysCnf(), "TOKENSAVETIME", 7200);
			// Stored as yyyy-MM-dd HH:mm:ss text. A request at 10:00:00 with 7200 seconds gives
			// 12:00:00 the same day.
			String endTime = DateUtil.getMMddYYYY_HHmmss().format(DateUtil.getTimeBySeconds(new Date(), expiresIn));
			// Encrypts apikey,endTime,appcode with apikey as the key. DecodeUtil is deterministic,
			// so the same account and the same endTime give the same token.
			String token = DecodeUtil.EncryptBase64(apikey + "," + endTime + "," + app.getAppcode(), apikey, true);
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(token);
			params.add(endTime);
			params.add(apikey);
			// The new token replaces the account's previous one, first in the database and then in
			// AppMsgUtil's cache.
			ObjectCtl.executeUpdateBySqlSafe(con, "UPDATE business_app_msg SET TOKEN = ?, TOKENINVALIDTIME = ? WHERE APIKEY = ?", params);
			app.setToken(token);
			app.setTokeninvalidtime(endTime);
			AppMsgUtil.getInstance().updateLastTokenMsg(app);
			backJson.put("isok", true);
			backJson.put("accessToken", token);
			backJson.put("expiresIn", expiresIn);
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			backJson.put("isok", false);
			backJson.put("errmsg", "获取Token失败，程序异常，异常信息：" + e.getMessage());
		} finally {
			DBConnector.freecon(con);
		}
		return backJson;
	}

	/**
	 * 保存客户端上传的系统配置（按PKEY更新，不存在则新增）到客户端绑定数据库的base_sys_cnf
	 */
	private JSONObject updateSysCnfs(WebForm form, JSONObject appMsg) {
		JSONObject backJson = new JSONObject();
		// Configuration rows are written through the client's bound pool, not this system's
		// default connection.
		String binddb = StringUtil.getJsonStringVal(appMsg, "binddb", "");
		if ("".equals(binddb)) {
			backJson.put("isok", false);
			backJson.put("errmsg", "云端客户端账号未绑定数据库(BINDDB)，无法保存配置！");
			return backJson;
		}
		Connection con = DBConnector.getConnection(binddb, new Exception());
		try {
			// A missing updateDatas is treated as an empty array and reports 0 items.
			JSONArray updateDatas = JSONArray.parseArray(form.getStr("updateDatas", "[]"));
			int count = 0;
			for (int i = 0; i < updateDatas.size(); i++) {
				BaseSysCnf cnf = new BaseSysCnf(updateDatas.getJSONObject(i));
				// Rows without a PKEY are skipped and not counted.
				if (!"".equals(cnf.getPkey())) {
					int result = BaseSysCnfCtl.update(con, cnf);
					// An update that touches no row means the PKEY is new, so the row is inserted
					// instead. count includes only rows where either call affected something.
					if (result == 0) {
						result = BaseSysCnfCtl.add(con, cnf);
					}
					if (result > 0) {
						count++;
					}
				}
			}
			backJson.put("isok", true);
			backJson.put("msg", "已更新到云端，配置项：" + count);
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			backJson.put("isok", false);
			backJson.put("errmsg", "程序异常，异常信息：" + e.getMessage());
		} finally {
			DBConnector.freecon(con);
		}
		return backJson;
	}
}
