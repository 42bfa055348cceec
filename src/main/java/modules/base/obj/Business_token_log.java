/*
 * Represents one token record: when it was created and when it expires, who created it, the app
 * key, the request address and client type, and a state value. It adds two lazily resolved links:
 * the user, obtained by calling UserUtil.InterfaceLogin with creater, datagroup, reqIp, uuid and
 * reqClientType, and the app, looked up through AppMsgUtil by appkey. bindmsg is a JSON
 * description of what the token is bound to. It comes from stored text, from input JSON, or from
 * initBindMsg, which picks the user or the app according to tokenType. Validate() checks only the
 * expiry time. Validate(form) adds the session and IP check, and getTokenDescript reports the
 * fields only when that check passes.
 */
package modules.base.obj;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zm.base.util.AppMsgUtil;
import com.zm.util.date.DateUtil;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.io.Serializable;
import java.sql.ResultSet;
import java.text.ParseException;
import java.util.Date;

import modules.base.app.obj.Business_app_msg;
import modules.base.sys.obj.Sys_user;
import modules.base.user.UserUtil;

import web.sys.WebForm;

/**
 *
 * 功能描述:TOKEN日志表
 *
 */
public class Business_token_log implements Serializable {
	private static final long serialVersionUID = 2253308056270380767L;
	private int id;
	private String createtime;
	private String invalidtime;
	private String creater;
	private String token;
	private String appkey;
	private String requesturl;
	/**
	 * state is stored and serialized, but neither Validate method reads it.
	 */
	private int state;
	private String uuid;
	private String datagroup;
	/**
	 * Stays null until it is set or parsed. getBindmsg builds it through initBindMsg the first
	 * time it is read while still null.
	 */
	private JSONObject bindmsg;// 绑定信息
	/**
	 * initBindMsg treats 0 as a user binding and 1 as a client app binding. Any other value
	 * produces an error object.
	 */
	private int tokenType;// token 类型
	private String reqClientType;
	private String reqIp;
	/**
	 * user and app are caches: getUser and getApp fill them on first use and reuse them
	 * afterwards.
	 */
	private Sys_user user;
	private Business_app_msg app;

	public Business_token_log() {

	}

	public Business_token_log(ResultSet rs) {
		try {
			id = rs.getInt("id");
			createtime = StringUtil.getResultStr(rs, "createtime");
			invalidtime = StringUtil.getResultStr(rs, "invalidtime");
			creater = StringUtil.getResultStr(rs, "creater");
			token = StringUtil.getResultStr(rs, "token");
			requesturl = StringUtil.getResultStr(rs, "requesturl");
			state = rs.getInt("state");
			uuid = StringUtil.getResultStr(rs, "uuid");
			appkey = StringUtil.getResultStr(rs, "appkey");
			datagroup = StringUtil.getResultStr(rs, "datagroup");
			String bmsg = StringUtil.getResultStr(rs, "bindmsg");
			// An empty bindmsg column leaves the field null, so the binding is built on demand by
			// getBindmsg later.
			if (!"".equals(bmsg)) {
				try {
					bindmsg = JSON.parseObject(bmsg);
				} catch (Exception e) {
					// tokenType is read further down, so this fallback runs with tokenType still
					// at its default 0 and takes the user branch. That branch calls getUser while
					// reqIp and reqClientType have not been read yet.
					bindmsg = this.initBindMsg();
					DebugUtil.getInstance().DebugMsg(e);
				}
			}
			tokenType = rs.getInt("tokenType");
			reqClientType = StringUtil.getResultStr(rs, "reqClientType");
			reqIp = StringUtil.getResultStr(rs, "reqIp");

		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}

	public Business_app_msg getApp() {
		if (null == this.app) {
			// A null result is not cached, so each call with no matching app repeats the lookup.
			this.app = AppMsgUtil.getInstance().getAppByApiKey(this.appkey);
		}
		return this.app;
	}

	public void setApp(Business_app_msg app) {
		this.app = app;
	}

	public void setUser(Sys_user user) {
		this.user = user;
	}

	/**
	 * Assigns the built object to the bindmsg field as well as returning it. For example,
	 * tokenType 1 with no matching app yields {"isok": false, "errmsg": ...}.
	 */
	private JSONObject initBindMsg() {
		if (this.tokenType == 0) {
			// Calling getUser here can trigger an InterfaceLogin when no user is cached yet.
			if (null != this.getUser()) {
				bindmsg = this.getUser().getUserJsonMsg("full");
			} else {
				bindmsg = new JSONObject();
				bindmsg.put("isok", false);
				bindmsg.put("errmsg", "未找到Token相关绑定用户信息！");
			}
		} else if (this.tokenType == 1) {// 客户端
			if (null != this.getApp()) {
				bindmsg = this.getApp().getAppJsonMsg();
			} else {
				bindmsg = new JSONObject();
				bindmsg.put("isok", false);
				bindmsg.put("errmsg", "未找到Token相关绑定客户端信息！");
			}
		} else {
			bindmsg = new JSONObject();
			bindmsg.put("isok", false);
			bindmsg.put("errmsg", "未知类型得Token");
		}
		return bindmsg;
	}

	public Business_token_log(JSONObject json) {

		try {
			id = StringUtil.getIntVal("" + StringUtil.getJsonVal(json, "id", 0));
			createtime = StringUtil.getJsonStringVal(json, "createtime", "");
			invalidtime = StringUtil.getJsonStringVal(json, "invalidtime", "");
			creater = StringUtil.getJsonStringVal(json, "creater", "");
			token = StringUtil.getJsonStringVal(json, "token", "");
			requesturl = StringUtil.getJsonStringVal(json, "requesturl", "");
			state = StringUtil.getIntVal("" + StringUtil.getJsonVal(json, "state", 0));
			uuid = StringUtil.getJsonStringVal(json, "uuid", "");
			datagroup = StringUtil.getJsonStringVal(json, "datagroup", "");
			appkey = StringUtil.getJsonStringVal(json, "appkey", "");
			tokenType = StringUtil.getIntVal("" + StringUtil.getJsonVal(json, "tokenType", 0));
			reqClientType = StringUtil.getJsonStringVal(json, "reqClientType", "");
			reqIp = StringUtil.getJsonStringVal(json, "reqIp", "");
			// appkey, tokenType and the other fields used by initBindMsg are set above this line.
			if (json.containsKey("bindmsg")) {
				// A present "bindmsg" key is used as given, and initBindMsg is not consulted.
				bindmsg = json.getJSONObject("bindmsg");
			} else {
				bindmsg = this.initBindMsg();
			}

		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}

	public JSONObject obj2json() {
		JSONObject returnJson = new JSONObject();

		try {

			returnJson.put("id", this.getId());
			returnJson.put("createtime", this.getCreatetime());
			returnJson.put("invalidtime", this.getInvalidtime());
			returnJson.put("creater", this.getCreater());
			returnJson.put("token", this.getToken());
			returnJson.put("requesturl", this.getRequesturl());
			returnJson.put("state", this.getState());
			returnJson.put("uuid", this.getUuid());
			returnJson.put("datagroup", this.getDatagroup());
			returnJson.put("appkey", this.getAppkey());
			// getBindmsg may build the binding here, so serializing can cause a user login or an
			// app lookup.
			returnJson.put("bindmsg", this.getBindmsg());
			returnJson.put("tokenType", this.getTokenType());
			returnJson.put("reqClientType", this.getReqClientType());
			returnJson.put("reqIp", this.getReqIp());
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		return returnJson;
	}

	public String getReqIp() {
		return reqIp;
	}

	public void setReqIp(String reqIp) {
		this.reqIp = reqIp;
	}

	public String getReqClientType() {
		return reqClientType;
	}

	public void setReqClientType(String reqClientType) {
		this.reqClientType = reqClientType;
	}

	public int getTokenType() {
		return tokenType;
	}

	public void setTokenType(int tokenType) {
		this.tokenType = tokenType;
	}

	public JSONObject getBindmsg() {
		if (null == this.bindmsg) {
			this.bindmsg = this.initBindMsg();
		}
		return bindmsg;
	}

	public void setBindmsg(JSONObject bindmsg) {
		this.bindmsg = bindmsg;
	}

	public String getAppkey() {
		return appkey;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getInvalidtime() {
		return invalidtime;
	}

	public void setInvalidtime(String invalidtime) {
		this.invalidtime = invalidtime;
	}

	public String getCreater() {
		return creater;
	}

	public void setCreater(String creater) {
		this.creater = creater;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getRequesturl() {
		return requesturl;
	}

	public void setRequesturl(String requesturl) {
		this.requesturl = requesturl;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getDatagroup() {
		return datagroup;
	}

	public void setDatagroup(String datagroup) {
		this.datagroup = datagroup;
	}

	/**
	 * 功能描述: 验证当前token是否生效中
	 *
	 * @return
	 */
	public boolean Validate() {
		// A token with no invalidtime is never valid.
		if (!"".equals(StringUtil.getStrVal(this.invalidtime))) {
			try {
				// The text must match the DateUtil.getMMddYYYY_HHmmss format, and any parse
				// failure counts as invalid. after() is strict: an invalidtime one minute ahead
				// gives true, while one that has already passed gives false.
				Date invalidTime = DateUtil.getMMddYYYY_HHmmss().parse(StringUtil.getStrVal(this.invalidtime));
				return invalidTime.after(new Date());
			} catch (ParseException e) {
				e.printStackTrace();
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * 功能描述:获取用户---自动的方式
	 *
	 * @return
	 */
	public Sys_user getUser() {
		if (null == this.user) {
			// Runs only while no user is cached. A failed login leaves user null, so the next call
			// tries the login again.
			JSONObject userMsg = UserUtil.getInstance().InterfaceLogin(this.creater, this.datagroup, this.reqIp,
					this.uuid, this.reqClientType);
			// Both conditions are required: isok must be true and the userObj key must be present
			// before the value is cast to Sys_user.
			if (userMsg.getBooleanValue("isok") && userMsg.containsKey("userObj")) {
				Object userObj = userMsg.get("userObj");
				this.user = (Sys_user) userObj;
			}
		}
		return this.user;
	}

	/**
	 * 功能描述:获取当前Token相关说明信息JSON
	 *
	 * @return
	 */
	public JSONObject getTokenDescript(WebForm form) {
		JSONObject returnJson = new JSONObject();
		// The form is passed on so that the check can store the token in the session.
		if (this.Validate(form)) {
			try {

				returnJson.put("createtime", this.getCreatetime());
				returnJson.put("invalidtime", this.getInvalidtime());
				returnJson.put("creater", this.getCreater());
				returnJson.put("state", this.getState());
				returnJson.put("datagroup", this.getDatagroup());
				returnJson.put("appkey", this.getAppkey());
				returnJson.put("bindmsg", this.getBindmsg());
				returnJson.put("tokenType", this.getTokenType());
				returnJson.put("reqClientType", this.getReqClientType());
			} catch (Exception e) {
				// When an exception occurs, the fields put before it stay in the result alongside
				// isok and errmsg.
				returnJson.put("isok", false);
				returnJson.put("errmsg", "程序异常，异常信息：" + e.getMessage());
				DebugUtil.getInstance().DebugMsg(e);
			}
		} else {
			returnJson.put("isok", false);
			returnJson.put("errmsg", "token已失效请重新获取！");
			returnJson.put("opcode", "getToken");
		}
		return returnJson;
	}

	/**
	 * 功能描述:验证Token是否有效
	 *
	 * @param form
	 * @return
	 */
	public boolean Validate(WebForm form) {
		// The expiry check always applies. When a form is given and the session does not hold
		// this token yet, the request IP must also equal reqIp, and on a match this token is saved
		// to the session. Once the session holds this token, only the expiry time is checked.
		boolean validate = this.Validate();
		if (null != form) {
			// The session value goes through StringUtil.getStrVal before being compared with this
			// token.
			String sessionToken = StringUtil.getStrVal(form.getSessionStrVal("token"));
			if (!sessionToken.equals(this.token)) {
				validate = (validate && this.reqIp.equals(form.getReqIP()));
				// Saving the token to the session depends only on the IP match, not on expiry.
				// Example: an expired token from a matching IP gives false here, but it is still
				// stored. A later call with the same session then skips the IP check and fails on
				// expiry alone.
				if (this.reqIp.equals(form.getReqIP())) {
					form.setSessionVal("token", this.token);
				}
			}
			if (!validate) {
				// Only whether a session token existed is printed, never its value.
				System.out.println("sessionToken present:" + !"".equals(sessionToken));
				System.out.println("token validation failed");
			}
		}
		return validate;
	}

}
