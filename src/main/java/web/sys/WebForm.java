/*
 * Wraps one HTTP request for the action layer. The parsed text, file and header parameters sit in
 * three maps filled through setters, and get, getStr and the typed readers search them in that
 * order, falling back to headers stored under an "H_" prefix. Output is gathered either in a plain
 * map or in a JSON object, depending on dataType, and sendRedirect and forwardSysUrl hand control
 * back to the servlet container. The user comes from the session attribute "userSession" or else
 * from cuser. The data group is resolved from the user, the form, an API key, the request and the
 * domain in turn, and the maps, property and request must be set before the readers run.
 */
package web.sys;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zm.base.util.AppMsgUtil;
import com.zm.util.agent.UserAgentUtils;
import com.zm.util.debug.DebugUtil;
import com.zm.util.decode.DecodeUtil;
import com.zm.util.json.JsonUtil;
import com.zm.util.netrequset.RequestUtil;
import com.zm.util.properties.cnf.license.LicenseUtil;
import com.zm.util.str.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import modules.base.sys.obj.Sys_page;
import modules.base.sys.obj.Sys_user;
import modules.base.sys.util.RoleUtil;
import modules.base.sys.util.SysUnitUtil;
import modules.base.user.UserUtil;

import org.apache.commons.fileupload.FileItem;

public class WebForm {
	/**
	 * Text parameters by name. get, set, removePorp and getRequstData read this map directly, so
	 * setTextElement must run first.
	 */
	private Map<String, String> textElement;
	/**
	 * Uploaded files by field name. toPostJson serializes only the "sysuploadfile" entry.
	 */
	private Map<String, List<FileItem>> fileElement;
	/**
	 * Header values. getHeadElement looks keys up with an "H_" prefix, while setHeadElement stores
	 * the key as given.
	 */
	private Map<String, String> headElement;
	/**
	 * Output mode: "JSON" in any letter case sends addResult to ZMWebJsonResult, and any other
	 * value sends it to ZMWebResult.
	 */
	private String dataType = "html";
	/**
	 * Declared property names. For a subclass, get and getHeadElement return null for any name
	 * that is not a key here.
	 */
	private Map property;
	/**
	 * Result map for non-JSON output. addResult and addResultPrivate keep the first value of a key
	 * and only log later ones.
	 */
	private Map ZMWebResult = new HashMap();

	private JSONObject ZMWebJsonResult = new JSONObject();
	private JSONObject reqDatas = new JSONObject();
	/**
	 * When true, addResultPrivate discards its values.
	 */
	private boolean isAjaxMethod = false;
	private HttpServletRequest request;
	private HttpServletResponse response;
	/**
	 * Fallback user for getUser when the session holds no "userSession".
	 */
	private Sys_user cuser = null;
	private String clentType = "PC";
	/**
	 * Cache for getUserDatagroup, where empty means not yet resolved. getDatagroup(boolean) does
	 * not read it.
	 */
	private String datagroup = "";
	/**
	 * Explicit client IP. Empty means getReqIP derives it.
	 */
	private String reqIP = "";
	private String ActionClazz = "";
	private String ActionMethod = "";
	/**
	 * Decides whether destroySession clears server-side session data and whether getHeaderElement
	 * reads the live request header.
	 */
	private boolean isSessionSuport = true;

	/**
	 * Filled lazily by checkLoginData, so the token check runs once per form.
	 */
	private JSONObject checkLoginData = null;
	/**
	 * Collects every header written through setHeadElement, so they can be returned to the client
	 * as well.
	 */
	private JSONObject headBackElement = new JSONObject();

	public JSONObject getHeadBackElement() {
		return headBackElement;
	}

	public JSONObject getReqDatas() {
		return reqDatas;
	}

	public void setReqDatas(JSONObject reqDatas) {
		this.reqDatas = reqDatas;
	}

	public WebForm() {
	};

	public void setReqIP(String reqIP) {
		this.reqIP = reqIP;
	}
 
	/**
	 * Recomputes session support from whether the current client type is in
	 * Globals.SESSIONSUPORTTYPES. Call it after setClentType, which does not do this itself.
	 */
	public void updateSessionSuportState() {
		setSessionSuport(Globals.SESSIONSUPORTTYPES.contains(getClentType()));
	}

	/**
	 * Builds a JSON snapshot of the request: headers, text fields, request metadata, the action
	 * target and the files, each file as its name plus its full content bytes under "btyes". It
	 * calls getRequestMsgs, which may fill reqDatas as a side effect.
	 */
	public JSONObject toPostJson() {
		JSONObject reqData = new JSONObject();
		reqData.put("headElement", JsonUtil.getJsonFromMap(headElement));
		reqData.put("textElement", JsonUtil.getJsonFromMap(textElement));
		reqData.put("reqMsg", getRequestMsgs());

		JSONArray files = new JSONArray();
		// Only the "sysuploadfile" field is included. Files under other field names are left out.
		if (fileElement != null && fileElement.containsKey("sysuploadfile")) {
			List<FileItem> fitems = fileElement.get("sysuploadfile");
			if (fitems.size() > 0) {
				for (int i = 0; i < fitems.size(); i++) {
					FileItem item = fitems.get(i);
					JSONObject file = new JSONObject();
					file.put("fileName", item.getName());
					file.put("btyes", item.get());
					files.add(file);
				}
			}
		}
		reqData.put("fileElement", files);
		reqData.put("ActionClazz", ActionClazz);
		reqData.put("ActionMethod", ActionMethod);
		return reqData;
	}

	public String getActionClazz() {
		return ActionClazz;
	}

	public void setActionClazz(String actionClazz) {
		ActionClazz = actionClazz;
	}

	public String getActionMethod() {
		return ActionMethod;
	}

	public void setActionMethod(String actionMethod) {
		ActionMethod = actionMethod;
	}

	/**
	 * Resolves once and caches the result in datagroup, trying the user's group first and then the
	 * license unique key. Later calls return the cached value even if the user changes, until
	 * setDatagroup resets it.
	 */
	public String getUserDatagroup( ) {

		if ("".equals(datagroup) && getCuser() != null) {
			datagroup = getCuser().getDatagroup();
		}
		if ("".equals(datagroup)) {
			datagroup = LicenseUtil.getInstance().getUNIQUEKEY();
		}
		return datagroup;
	}
	
	/**
	 * Starts from the user's own group, replaced by the form field "datagroup" when the user has
	 * role "0001" and the field is non-empty. If that is empty it tries the API-key mapping, then
	 * the request, then the server domain, and finally the license key when useUniquekey is true.
	 * Example: with no user, an apikey mapped to "g1" and a domain mapped to "g2", the result is
	 * "g1".
	 */
	public String getDatagroup(boolean useUniquekey) {

		String _datagroup = "";
		Sys_user su = getCuser();
		if (su != null) {
			_datagroup = su.getDatagroup();
			if (RoleUtil.isRolein(su.getRoleArr(), "0001")) {
				String formdatagroup = this.getStr("datagroup");
				if (!"".equals(formdatagroup)) {
					_datagroup = formdatagroup;
				}
			}
		}

		if ("".equals(_datagroup)) {
			// All three lookups are computed before choosing, so each one runs even when the first
			// wins, and the domain and request lookups need a request.
			String domainDataGroup = this.getDomainDataGroup();
			String requestDataGroup = this.getRequestDataGroup();
			String interDataGroup = this.getInterDataGroup();
			if (!"".equals(interDataGroup)) {
				_datagroup = interDataGroup;
			} else if (!"".equals(requestDataGroup)) {
				_datagroup = requestDataGroup;
			} else if (!"".equals(domainDataGroup)) {
				_datagroup = domainDataGroup;
			}
		}
		if ("".equals(_datagroup) && useUniquekey) {
			_datagroup = LicenseUtil.getInstance().getUNIQUEKEY();
		}
		return _datagroup;
	}

	public String getDatagroup() {
		return this.getDatagroup(true);
	}

	public void setDatagroup(String datagroup) {
		this.datagroup = datagroup;
	}

	public String getClentType() {
		return clentType;
	}

	/**
	 * Fills reqDatas only on a call where it is still empty and a request exists, and later calls
	 * return that same object. "requuid" is the login name of the user from getUser, or "".
	 */
	public JSONObject getRequestMsgs() {
		if (reqDatas.keySet().size() == 0 && this.getRequest() != null) {
			reqDatas = UserAgentUtils.getRequestMsg(this.getRequest());
			Sys_user reqUser = this.getUser();
			if (reqUser != null) {
				reqDatas.put("requuid", reqUser.getLoginname());
			}else{
				reqDatas.put("requuid", "");
			}
		}
		return reqDatas;
	}

	public void setClentType(String clentType) {
		this.clentType = clentType;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public Sys_user getCuser() {
		return cuser;
	}

	public void setCuser(Sys_user cuser) {
		this.cuser = cuser;
	}

	/**
	 * Prefixes the name with "H_" before the lookup, so getHeadElement("token") reads the key
	 * "H_token". For a subclass the prefixed name must be declared in property. Returns null when
	 * the key is missing.
	 */
	public Object getHeadElement(String name) {
		name = "H_" + name;
		Object returnObj = null;
		if (this.getClass() != WebForm.class && !property.containsKey(name)) {
			returnObj = null;
		} else {
			if (headElement.containsKey(name)) {
				returnObj = headElement.get(name);
			}
		}
		return returnObj;
	}

	public String getHeadElementStr(String name, String defReturn) {
		return StringUtil.getStrVal(this.getHeadElement(name), defReturn);
	}

	public String getHeadElementStr(String name) {
		return StringUtil.getStrVal(this.getHeadElement(name), "");
	}

	/**
	 * An AJAX request (X-Requested-With: XMLHttpRequest) is not redirected. It gets a REDIRECT
	 * header, the current JSON result in REDIRECTMSG and status 403, and client script must act on
	 * these. Other requests get a normal redirect to the URL returned by StringUtil.checkUrl, and
	 * nothing happens when the request or response is null.
	 */
	public void sendRedirect(String url) {
		if (getResponse() != null && getRequest() != null) {
			try {
				url = StringUtil.checkUrl(url, getRequest().getServerName(),this);
				if ("XMLHttpRequest".equals(request.getHeader("X-Requested-With"))) {
					response.setHeader("REDIRECT", "REDIRECT");// 添加响应头信息
					if (!this.getDataType().equals("html") && !this.getDataType().equals("")) {
 						response.setHeader("REDIRECTMSG", this.getZMWebJsonResult().toJSONString());
					} else {
 						response.setHeader("REDIRECTMSG", this.getZMWebJsonResult().toJSONString());
					}
	                response.setStatus(403);
				} else {
					this.getResponse().sendRedirect(url);
				}
			} catch (IOException e) {
				DebugUtil.getInstance().DebugMsg(e);
			}
		}
	}
 
	/**
	 * Server-side forward to a path inside the application. Exceptions are printed and swallowed,
	 * so the caller cannot tell whether the forward ran.
	 */
	public void forwardSysUrl(String url) {
		if (getResponse() != null && getRequest() != null) {
			try {
				  getRequest().getRequestDispatcher(url).forward(getRequest(),getResponse());

				 
			} catch (Exception e) {
				
				  e.printStackTrace();
			}
		}
	}

	/**
	 * Searches text fields first, then files. If nothing is found it falls back to the header for
	 * the lower-cased name, which getHeadElement prefixes with "H_". Example: get("Token") with no
	 * such field returns the header stored as "H_token".
	 */
	public Object get(String name) {
		Object returnObj = null;
		// subclasses only expose the properties they declare
		if (this.getClass() != WebForm.class && !property.containsKey(name)) {
			returnObj = null;
		} else {
			if (textElement.containsKey(name)) {
				returnObj = textElement.get(name);
			} else {
				// fileElement.get yields null for an absent name, which triggers the header
				// fallback below.
				returnObj = fileElement.get(name);
			}
		}
		if (returnObj == null) {
			returnObj = this.getHeadElement(name.toLowerCase());
		}
		return returnObj;
	}

	public String getStr(String name) {
		return StringUtil.getStrVal(get(name));
	}

	/**
	 * Reads multi-valued parameters straight from the servlet request rather than from
	 * textElement, so values added with set are not seen here.
	 */
	public String[] getStrArr(String name) {
		return this.getRequest().getParameterValues(name);
	}

	/**
	 * Removes the key from the first map that holds it, checking text, then files, then headers. A
	 * key found in none of them is only logged.
	 */
	public void removePorp(String key) {

		if (textElement.containsKey(key)) {
			textElement.remove(key);
		} else if (fileElement.containsKey(key)) {
			fileElement.remove(key);
		} else if (headElement.containsKey(key)) {
			headElement.remove(key);
		} else {
			DebugUtil.getInstance().DebugMsg("表单中没有该属性[" + key + "]！");
		}
	}

	/**
	 * Updates the key in whichever map already holds it, and a new key goes into textElement as a
	 * string. A value for a file key is cast to List<FileItem> unchecked, so a wrong type only
	 * fails when it is read.
	 */
	public void set(String key, Object value) {

		if (textElement.containsKey(key)) {
			textElement.put(key, StringUtil.getStrVal(value));
		} else if (fileElement.containsKey(key)) {
			fileElement.put(key, (List<FileItem>) value);
		} else if (headElement.containsKey(key)) {
			headElement.put(key, StringUtil.getStrVal(value));
		} else {
			textElement.put(key, StringUtil.getStrVal(value));
			DebugUtil.getInstance().DebugMsg("添加[" + key + "]--->[" + value + "]");
		}

	}

	/**
	 * Returns true even when there is no session and nothing was stored. It returns false only
	 * when an exception is thrown.
	 */
	public boolean setSessionVal(String name, Object obj) {
		try {
			HttpSession session = this.getSession();
			if (session != null) {
				if (session.getAttribute(name) != null) {
					session.removeAttribute(name);
				}
				session.setAttribute(name, obj);
			}
			return true;
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			return false;
		}

	}

	/**
	 * A null session throws inside the try and is logged, so the caller gets null rather than an
	 * exception.
	 */
	public Object getSessionVal(String name) {
		try {
			HttpSession session = this.getSession();
			return session.getAttribute(name);
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			return null;
		}
	}

	public void removeSessionVal(String name) {
		try {
			HttpSession session = this.getSession();
			session.removeAttribute(name);
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}

	/**
	 * Logs the user out. It destroys the header token if one exists, and with session support
	 * removes this session id from the UserUtil registries and from the user's list for this
	 * client type, then strips every session attribute. The token header is cleared last and the
	 * no-login page is returned.
	 */
	public Sys_page destroySession() {
		String token = this.getHeadElementStr("token");
		 
		if(!"".equals(token)){
			UserUtil.getInstance().DestroyToken(token,this);
		}
		
		if (isSessionSuport) {
			// The session is not invalidated here, only removed from the registries and emptied
			// below.
			UserUtil.getInstance().getINVALIDSESSIONS().remove(this.getSession().getId());
			UserUtil.getInstance().getSIDSESSIONSHT().remove(getSession().getId());
			if (this.getUser() != null && !"".equals(this.getUser().getLoginname())) {
				HashMap<String, ArrayList<String>> oldHT = UserUtil.getInstance().getUIDSESSIONSHT()
						.get(this.getUser().getLoginname());
				if (oldHT != null) {
					ArrayList<String> sessionsStr = oldHT.get(this.getClentType());
					if (sessionsStr == null) {
						sessionsStr = new ArrayList<String>();
					}
					// The list for this client type is created if absent and written back, so the
					// user's map ends up with an entry for this client type.
					if (sessionsStr.contains(this.getSession().getId())) {
						sessionsStr.remove(this.getSession().getId());
					}
					oldHT.put(this.getClentType(), sessionsStr);
					if (UserUtil.getInstance().getUIDSESSIONSHT() != null && this.getUser() != null
							&& this.getUser().getLoginname() != null && oldHT != null) {
						UserUtil.getInstance().getUIDSESSIONSHT().put(this.getUser().getLoginname(), oldHT);
					} else {
						System.out
								.println("UIDSESSIONSHT==null?" + (UserUtil.getInstance().getUIDSESSIONSHT() == null));
						System.out.println("getUser()==null?" + (this.getUser() == null));
						System.out.println("getLoginname==null?" + (this.getUser().getLoginname() == null));
						System.out.println("oldHT==null?" + (oldHT == null));
					}
				}
			}

			// Removing every attribute, including userSession, means getUser afterwards falls back
			// to cuser.
			Enumeration<String> allNames = this.getSession().getAttributeNames();
			while (allNames.hasMoreElements()) {
				String _name = (String) allNames.nextElement();
				this.getSession().removeAttribute(_name);
			}
		}
		// Writes an empty token to the response header, to headElement and to headBackElement.
		this.setHeadElement("token",  "");

		if ("WX".equals(this.getClentType())) {
			return Globals.getNoLoginPage();
		} else if ("MOBIL".equals(this.getClentType())) {
			return Globals.getNoLoginPage();
		} else if ("PAD".equals(this.getClentType())) {
			return Globals.getNoLoginPage();
		} else {
			return Globals.getNoLoginPage();
		}
	}

	/**
	 * Unlike getSessionVal, a missing session returns null without logging.
	 */
	public String getSessionStrVal(String name) {
		try {
			HttpSession session = this.getSession();
			if (session == null) {
				return null;
			}
			return StringUtil.getStrVal(session.getAttribute(name));
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			return null;
		}
	}
 
	public boolean isAjaxMethod() {
		return isAjaxMethod;
	}

	public void setAjaxMethod(boolean isAjaxMethod) {
		this.isAjaxMethod = isAjaxMethod;
	}

	/**
	 * Uses the explicit reqIP first, then "RequestIP" from reqDatas, then the address RequestUtil
	 * derives from the servlet request.
	 */
	public String getReqIP() {
		return "".equals(reqIP) ? (reqDatas.containsKey("RequestIP") ? reqDatas.getString("RequestIP")
				: (StringUtil.getStrVal(RequestUtil.getReqIP(request)))) : reqIP;
	}

	public String getFullReqDomain() {
		return this.getRequest().getScheme() + "://" + this.getRequest().getServerName();
	}

	/**
	 * The session comes from the thread's ActionContext, not from the stored request, so it is
	 * only available inside that context.
	 */
	public HttpSession getSession() {
		return ActionContext.getContext().getSession();
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public void setRequest(HttpServletRequest request) {
		this.request = request;
	}

	public HttpServletResponse getResponse() {
		return response;
	}

	public void setResponse(HttpServletResponse response) {
		this.response = response;
	}

	public Map<String, String> getHeadElement() {
		return headElement;
	}

	public void setHeadElement(Map headElement) {
		this.headElement = headElement;
	}

	public Map getFileElement() {
		return fileElement;
	}

	public void setFileElement(Map fileElement) {
		this.fileElement = fileElement;
	}

	public Map<String, String> getTextElement() {
		return textElement;
	}

	public void setTextElement(Map textElement) {
		this.textElement = textElement;
	}

	public Map getProperty() {
		return property;
	}

	public void setProperty(Map property) {
		this.property = property;
	}

	public Map getZMWebResult() {
		return ZMWebResult;
	}

	public void setZMWebResult(Map ZMWebResult) {
		this.ZMWebResult = ZMWebResult;
	}

	public JSONObject getZMWebJsonResult() {
		return ZMWebJsonResult;
	}

	public void setZMWebJsonResult(JSONObject zMWebJsonResult) {
		ZMWebJsonResult = zMWebJsonResult;
	}

	/**
	 * In JSON mode the value is converted by JsonUtil and a repeated key overwrites the old one.
	 * Otherwise the first value wins and duplicates are only logged. dataType is upper-cased
	 * before the check, so "json" also counts.
	 */
	public void addResult(String key, Object value) {
		if (this.getDataType().toUpperCase().equals("JSON")) {
			ZMWebJsonResult.put(key, JsonUtil.objectTojson(value));
		} else {
			if (!ZMWebResult.containsKey(key)) {
				ZMWebResult.put(key, value);
			} else {
				DebugUtil.getInstance().DebugMsg("表单中存在属性重复！组件名：" + key + ",值：" + value);
			}
		}
	}

	/**
	 * Writes straight to the JSON result with no conversion, whatever dataType is.
	 */
	public void addData(String key, Object value) {
		ZMWebJsonResult.put(key, value);
	}

	public String getDomainDataGroup() {
		return RequestUtil.getDomainDatagroup(getRequest().getServerName());
	}

	public String getRequestDataGroup() {
		return RequestUtil.getRequestDataGroup(getRequest());
	}

	/**
	 * Maps the "apikey" header (stored as "H_apikey") to a group through AppMsgUtil. Returns empty
	 * when no key is sent or the key has no mapping.
	 */
	public String getInterDataGroup() {
		String apikey = getHeadElementStr("apikey");
		if (!"".equals(apikey)) {
			return this.getInterDataGroup(apikey);
		}
		return "";
	}

	public String getInterDataGroup(String appKey) {
		return StringUtil.getStrVal(AppMsgUtil.getInstance().getAKGIDHT().get(appKey));
	}

	/**
	 * The session user wins, and cuser is used when the session holds none, as for clients without
	 * session support.
	 */
	public Sys_user getUser() {
		Object uobj = this.getSessionVal("userSession");
		if (uobj != null) {
			return (Sys_user) uobj;
		}
		return this.getCuser();
	}

	/**
	 * The encryption key is the client IP with its dots removed, so getReqIP must already give the
	 * right address before this call. A null user only removes userSession, and cuser is set in
	 * both cases.
	 */
	public void setUser(Sys_user uobj) {
		if (uobj != null) {
			this.setSessionVal("userSession", uobj);
			// 单点登录认证信息：{uname, psw(库中加密密码)} 以客户端IP(去点)加密，由getAutoLoginMsg转交autoLogin
			this.setSessionVal("AuthenticationMsg", DecodeUtil.EncryptBase64(new JSONObject().fluentPut("uname", uobj.getLoginname())
					.fluentPut("psw", uobj.getPassword()).toJSONString(), this.getReqIP().replaceAll("\\.", ""), true));
		} else {
			this.removeSessionVal("userSession");
		}

		this.setCuser(uobj);
	}

	/**
	 * Same first-value-wins rule as the non-JSON branch of addResult, but it ignores dataType and
	 * drops everything for AJAX calls.
	 */
	public void addResultPrivate(String key, Object value) {
		if (!this.isAjaxMethod()) {
			if (!ZMWebResult.containsKey(key)) {
				ZMWebResult.put(key, value);
			} else {
				DebugUtil.getInstance().DebugMsg("表单中存在属性重复！组件名：" + key + ",值：" + value);
			}
		}
	}

	/**
	 * Logs and returns null when the key is absent.
	 */
	public Object getResult(String key) {
		if (!ZMWebResult.containsKey(key)) {
			DebugUtil.getInstance().DebugMsg("表单中存在属性重复！组件名：" + key + "的值");
			return null;
		}
		return ZMWebResult.get(key);
	}

	public int getInt(String name) {
		return StringUtil.getIntVal(this.getStr(name));
	}

	public int getInt(String name, int def) {
		return StringUtil.getIntVal(this.getStr(name), def);
	}

	/**
	 * Boolean.parseBoolean gives true only for "true" in any letter case, and every other string
	 * gives false.
	 */
	public boolean getBoolean(String name, String defaultStr) {
		return Boolean.parseBoolean(this.getStr(name, defaultStr));
	}

	/**
	 * An empty or missing value yields defStr, and a non-empty value is returned unchanged.
	 */
	public String getStr(String name, String defStr) {
		String returnStr = StringUtil.getStrVal(get(name));
		returnStr = "".equals(returnStr) ? defStr : returnStr;
		return returnStr;
	}

	public float getFloat(String name, float def) {
		return StringUtil.getFloatVal(StringUtil.getStrVal(this.get(name)), def);
	}

	public String getStrArrJoined(String name, String joinStr) {
		return StringUtil.joinArr(getStrArr(name), joinStr);
	}

	/**
	 * Uses "FullRqeUrl" from reqDatas when present. Otherwise it rebuilds the URL from the
	 * request, adding "?" and the query string when there is one, and returns "" when there is no
	 * request.
	 */
	public String getFullRqeUrl() {
		String FullReqUrl = "";
		if (reqDatas.containsKey("FullRqeUrl")) {
			FullReqUrl = reqDatas.getString("FullRqeUrl");
		} else {
			if (this.getRequest() != null) {
				String queryStr = getRequest().getQueryString();

				FullReqUrl = this.getRequest().getRequestURL().toString();

				if (queryStr != null && !"".equals(queryStr)) {
					FullReqUrl += "?" + queryStr;
				}
			}
		}
		return FullReqUrl;
	}

	/**
	 * Clears the three parameter maps and the map result. The JSON result, reqDatas and the cached
	 * datagroup are kept.
	 */
	public void clearnParmas() {
		textElement.clear();
		fileElement.clear();
		headElement.clear();
		ZMWebResult.clear();
	}

	/**
	 * Looks up the unit name for the resolved data group, and uses Globals.APP_BASE_NAME when the
	 * group has no entry.
	 */
	public String getReqSiteName() {
		String siteId = this.getDatagroup();
		String siteName = Globals.APP_BASE_NAME;
		if (!"".equals(siteId)) {
			if (SysUnitUtil.getInstance().getUNITHT().get(siteId) != null) {
				siteName = SysUnitUtil.getInstance().getUNITHT().get(siteId);
			}
		}
		return siteName;
	}

	public boolean getBoolean(String name) {
		return getBoolean(name, "false");
	}

	public void setCheckLoginData(JSONObject checkLoginData) {
		this.checkLoginData = checkLoginData;
	}

	/**
	 * Runs the token check only on the first call. setCheckLoginData(null) forces a new check.
	 */
	public JSONObject checkLoginData() {
		if (this.checkLoginData == null) {
			this.checkLoginData = UserUtil.getInstance().checkToken(this);
		}
		return this.checkLoginData;
	}

	/**
	 * Only PC clients copy cuser into the session, while other clients keep the user only in
	 * cuser.
	 */
	public void updateUserMsg() {
		if ("PC".equals(this.getClentType())) {
			this.setUser(this.getCuser());
		}
	}

	public boolean isSessionSuport() {
		return isSessionSuport;
	}

	public void setSessionSuport(boolean isSessionSuport) {
		this.isSessionSuport = isSessionSuport;
	}

	public void setResponeHeaderElement(String key, String val) {
		this.response.setHeader(key, val);
	}

	public String getFormDatagroup() {
		return this.getStr("datagroup");
	}

	/**
	 * Merges the three maps in the order text, files, headers, so a header key overwrites a text
	 * key of the same name. Header keys keep their stored form.
	 */
	public JSONObject getRequstData() {
		JSONObject data = new JSONObject();
		if (textElement.size() > 0) {
			for (Map.Entry<String, String> entry : textElement.entrySet()) {
				data.put(entry.getKey(), entry.getValue());
			}
		}
		if (fileElement.size() > 0) {
			for (Map.Entry<String, List<FileItem>> entry : fileElement.entrySet()) {
				data.put(entry.getKey(), entry.getValue());
			}
		}
		if (headElement.size() > 0) {
			for (Map.Entry<String, String> entry : headElement.entrySet()) {
				data.put(entry.getKey(), entry.getValue());
			}
		}
		return data;
	}

	public String getSessionId() {
		if (this.getSession() != null) {
			return this.getSession().getId();
		}
		return "";
	}

	/**
	 * Writes the header to the response when one exists and records it in both headElement and
	 * headBackElement. Unlike getHeadElement, no "H_" prefix is added.
	 */
	public void setHeadElement(String key, String value) {
		if (this.getResponse() != null) {
			this.getResponse().setHeader(key, value);
		}
		headElement.put(key, value);
		headBackElement.put(key, value);
	}

	/**
	 * With session support and a response, it reads the live request header. Otherwise it reads
	 * the stored map with the key as given, without the "H_" prefix.
	 */
	public Object getHeaderElement(String key) {

		if (this.isSessionSuport && this.getResponse() != null) {
			return this.getRequest().getHeader(key);
		} else {
			return headElement.get(key);
		}

	}

}
