/*
 * Handles AJAX requests for a logged-in user and routes each one by the "doAction" form parameter
 * to a private handler. The login check result from the form is the base response, and most
 * handlers add keys to it and return it. Some handlers build or receive a new JSON object and
 * return that instead, so the login keys are dropped. Handlers that touch the database take a
 * connection from DBConnector and release it in a finally block. The class has no fields, so all
 * request state lives in the WebForm and the JSON objects passed between methods.
 */
package modules.base.sys.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.zm.base.util.DMJUtil;
import com.zm.interfaze.base.TokenUtil;
import com.zm.util.date.DateUtil;
import com.zm.util.debug.DebugUtil;
import com.zm.util.decode.DecodeUtil;
import com.zm.util.json.JsonUtil;
import com.zm.util.properties.SysPropertiesUtil;
import com.zm.util.properties.cnf.license.LicenseUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import modules.base.sys.ctl.Sys_userCtl;
import modules.base.sys.obj.Sys_user;
import modules.base.sys.util.AuthorityUtil;
import modules.base.sys.util.ResourceUtil;
import modules.base.sys.util.RoleUtil;
import modules.base.sys.util.SysLogUtil;
import modules.base.user.extend.ctl.Base_user_extendCtl;
import modules.base.user.extend.obj.Base_user_extend;
import modules.com.CommUtil;

import web.db.DBConnector;
import web.db.ObjectCtl;
import web.sys.IAjaxAction;
import web.sys.WebForm;

public class BaseAction implements IAjaxAction {

	@Override
	public JSONObject execute(WebForm form) throws Exception {
		String method = form.getStr("doAction");
		// The login check runs before any dispatch. When it fails, its own result is returned as
		// is, with no handler run.
		JSONObject BackJson = form.checkLoginData();
		// For "checkLoginState" dispatch is skipped, so the caller gets only the login check
		// result, whether it passed or failed.
		if(!"checkLoginState".equals(method)) {
			if(BackJson.getBooleanValue("isok")){
				Sys_user su = form.getCuser();
				if("checkVersion".equals(method)){ //软件版本检查
					BackJson = checkVersion(form,su,BackJson);
				}else if("changePSW".equals(method)){   //用户密码修改
					BackJson = changePSW(form,su,BackJson);
				}else if(method.equals("uploadFiles")) { //文件上传
					BackJson = uploadFiles(form,su,BackJson);
				}else if(method.equals("getToken")) {		//登录状态下请求并返回Token
					BackJson = getToken(form,su,BackJson);
				}else if(method.equals("loginOut")) {		//退出登录接口
					BackJson = loginOut(form,su,BackJson);
				}else if(method.equals("getRouters")){ //初始化状态下获取路由菜单表
					BackJson = getRouters(form,su,BackJson);
				}else if("getUserInfo".equals(method)) {		//初始化用户信息到前台
					BackJson.put("user", su);
					// The position list is looked up by the session user's data group.
					BackJson.put("positionList", ResourceUtil.getInstance().getPOSITIONSBYGROUP().get(su.getDatagroup()));
				}else if("updateUserExtend".equals(method)) {	//本人更改消息提醒设置
					BackJson = updateUserExtend(form,su,BackJson);
				}else if("setNoDisturbTimes".equals(method)) {		//设置防打扰设置
					BackJson = setNoDisturbTimes(form,su,BackJson);
				}else if("getSettingData".equals(method)) {		//获取基础设置数据
					BackJson = getSettingData(form,su,BackJson);
				}else if("getSysCnfFiles".equals(method)) {		//获取系统配置文件
					BackJson = getSysCnfFiles(form,su,BackJson);
				}else if("reloadResource".equals(method)  || "dologin".equals(method)) {		//登录状态下重新初始化，前台提供的刷新缓存功能按钮专用
					BackJson = doLogin(form, su, BackJson);
				}else if("getDaimByFLCode".equals(method)) { //获取字典数据
					BackJson = getDaimByFLCode(form,su,BackJson);
				}else if("getDaimByFLCodes".equals(method)) { //获取字典数据
					BackJson = getDaimByFLCodes(form,su,BackJson);
				}else if("updateUserInfo".equals(method)) { //更新用户信息
					BackJson = updateUserInfo(form,su,BackJson);
				}else if("getPlatforms".equals(method)){		//获取软件可操作平台列表
					BackJson = getPlatforms(form,su,BackJson);
				}else{
					BackJson.put("isok", false);
					BackJson.put("errmsg",new StringBuilder("未知的业务类别参数doAction：").append(method).append(",请检查！").toString());
				}
			}
		}
		return BackJson;
	}

	private JSONObject getPlatforms(WebForm form, Sys_user su,JSONObject backJson) {
		if(su != null) {
			//获取配置的所有平台基本信息
			JSONArray platList = ResourceUtil.getInstance().getPlatList(form.getDatagroup());	//获取平台列表
			// An empty platform list counts as a failure, not as a success with an empty array.
			if(platList.size()>0) {
				backJson.put("platList", platList);
				backJson.put("isok", true);
			}else {
				backJson.put("isok", false);
				backJson.put("errmsg", "获取可用系统平台失败请检查");
			}
		}else {
			backJson.put("isok", false);
			backJson.put("errmsg", "鉴权异常建议重新登录系统");
		}
		return backJson;
	}

	private JSONObject updateUserInfo(WebForm form, Sys_user su,JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			// The session user object is changed before the write, so it keeps these values even
			// when the update returns 0 or throws.
			su.setRealname(form.getStr("realname"));
			su.setNickname(form.getStr("nickname"));
			su.setDescript(form.getStr("descript"));
			su.setAddress(form.getStr("address"));
			su.setMobil(form.getStr("mobil"));
			su.setLinkemail(form.getStr("linkemail"));
			su.setLinkqq(form.getStr("linkqq"));
			su.setIconurl(form.getStr("iconurl"));
			su.setSex(form.getStr("sex"));
			// The whole user object is written back, and any result above 0 is taken as success.
			int result = Sys_userCtl.update(con, su);
			if(result>0) {
				backJson.put("msg", "更新成功");
				backJson.put("isok", true);
			}else {
				backJson.put("isok", false);
				backJson.put("errmsg", "更新失败");
			}
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			backJson.put("isok", false);
			backJson.put("errmsg", "操作异常出现异常："+e.getMessage());
		}finally {
			DBConnector.freecon(con);
		}
		return backJson;
	}

	private JSONObject getDaimByFLCodes(WebForm form, Sys_user su,JSONObject backJson) {

		backJson.put("isok", true); 
		String ssfls = form.getStr("ssfls");
		// Takes a comma-separated list of categories. Blank items are skipped after trimming, so
		// "sex, ,nation" gives two entries, "sex" then "nation", in input order. A name given
		// twice gives two entries.
		String[] ssflArr = ssfls.split(",");
		JSONArray datas = new JSONArray();
		for(int i=0;i<ssflArr.length ;i++) {
			String ssfl = ssflArr[i].trim();
			if(!"".equals(ssfl)) {
				JSONObject data = new JSONObject();
				data.put("key", ssfl);
				data.put("datas", DMJUtil.getInstance().getArrForDom(ssfl));
				datas.add(data);
			}
		}
		backJson.put("datas", datas);
 
		return  backJson;
	}
	private JSONObject getDaimByFLCode(WebForm form, Sys_user su,JSONObject backJson) {
 
		// Always reports isok true; the lookup result goes under "datas" as returned.
		backJson.put("isok", true); 
		String ssfl = form.getStr("ssfl");
 
		backJson.put("datas", DMJUtil.getInstance().getArrForDom(ssfl));
 
		return  backJson;
	}

	private JSONObject getSysCnfFiles(WebForm form, Sys_user su,JSONObject backJson) {
		// Both conditions must hold: role "0001" must be among the user's roles, and the license
		// unique key must equal "0000".
		if(RoleUtil.isRolein(su.getRoleArr(), "0001") && "0000".equals(LicenseUtil.getInstance().getUNIQUEKEY())) {
			 // The response is replaced by the properties result, so the login check keys are not
			 // kept.
			 backJson = SysPropertiesUtil.creatProperties(form);
		}else {
			backJson.put("isok", false);
			backJson.put("errmsg", "当前无该操作权限！");
		}
		return backJson;
	}

	/**
	 * Returns a new resultObj, not backJson, and reports failures under "err" rather than
	 * "errmsg".
	 */
	private JSONObject setNoDisturbTimes(WebForm form, Sys_user su,JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception());
		JSONObject resultObj = new JSONObject();
		String loginno =su.getLoginname();
		
		String _havedata = form.getStr("havedata", "false");
		// Boolean.valueOf gives true only for "true", ignoring case. Any other value, including
		// the "false" default, takes the insert branch.
		boolean havedata = Boolean.valueOf(_havedata);
		
		String globalimei = form.getStr("globalimei", "");
		
		// Spaces are removed before comparing, so " 08:00" and "08:00" count as the same time.
		String startTime = form.getStr("startTime", "00:00").replaceAll(" ", "");
		String endTime = form.getStr("endTime", "00:00").replaceAll(" ", "");
		int state = 1;
		// Equal start and end times mean no quiet window and are stored as state -1. For example,
		// 22:00–07:00 gives state 1, while the 00:00–00:00 defaults give -1.
		if(startTime.equals(endTime)) {
			state = -1;
		}
		int result = -1;
		try {
			// This timestamp is used only as SET_TIME in the insert branch; the update branch
			// leaves SET_TIME as it was.
			String currentTime= DateUtil.getMMddYYYY_HHmmss().format(new Date());
			String sql = "";
			ArrayList<Object> parms = new ArrayList<>();
			if(havedata) {
				// Parameters are bound in placeholder order: start, end, imei, state, then the
				// user code.
				sql = "UPDATE BASE_USER_PUSH_SET SET START_TIME = ? , END_TIME = ?, SET_IMEI = ? ,STATE = ? WHERE UCODE = ?  AND DINDEXNO='' ";
				parms = new ArrayList<>();
				parms.add(startTime);
				parms.add(endTime);
				parms.add(globalimei);
				parms.add(state);
				parms.add(loginno);
				 
				result = ObjectCtl.executeUpdateBySql(con, sql, parms);
			}else {
				// CANCEL_TIME, DINDEXNO and CANCEL_IMEI are written as empty strings. The six
				// parameters are added in column order: ucode, start, end, set time, state, imei.
				sql = "INSERT INTO BASE_USER_PUSH_SET (UCODE, START_TIME, END_TIME, SET_TIME, CANCEL_TIME, DINDEXNO, STATE, SET_IMEI, CANCEL_IMEI)\tVALUES\t(?,?,?,?,'','',?,?,'')";
				parms = new ArrayList<>();
				parms.add(loginno);
				parms.add(startTime);
				parms.add(endTime);
				parms.add(currentTime);
				parms.add(state);
				parms.add(globalimei);
				result = ObjectCtl.executeUpdateBySql(con, sql, parms);
			}
			if(result>0) {
				resultObj.put("msg", "设置成功！");
				resultObj.put("isok",true);
			}else {
				resultObj.put("err", "设置失败请稍后再试！");
				resultObj.put("isok",false);
			}
		} catch (Exception e) {
			try {
				resultObj.put("err", "获取数据异常！");
				resultObj.put("isok",false);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}finally {
			DBConnector.freecon(con);
		}
		return resultObj;
	}

	private JSONObject getSettingData(WebForm form, Sys_user su,JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception());
		String msg = "";
		try {
			Base_user_extend extMsg = Base_user_extendCtl.detailByLoginname(con, su.getLoginname());
			// With no extension row, every state key defaults to 0.
			if(extMsg!=null) {
				backJson.put("mobilstate", extMsg.getMobilstate());
				backJson.put("emailstate", extMsg.getEmailstate());
				backJson.put("qqstate", extMsg.getQqstate());
				backJson.put("userstate", extMsg.getUserstate());
				backJson.put("pushstate", extMsg.getPushstate());
				backJson.put("wxstate", extMsg.getWxstate());
				backJson.put("qywxstate", extMsg.getQywxstate());
				backJson.put("socketstate", extMsg.getSocketstate());
				backJson.put("websocketstate", extMsg.getWebsocketstate());
				backJson.put("authstate", extMsg.getAuthstate());
				backJson.put("paybindstate", extMsg.getPaybindstate());
			}else {
				backJson.put("mobilstate", 0);
				backJson.put("emailstate", 0);
				backJson.put("qqstate", 0);
				backJson.put("userstate", 0);
				backJson.put("pushstate", 0);
				backJson.put("wxstate", 0);
				backJson.put("qywxstate", 0);
				backJson.put("socketstate", 0);
				backJson.put("websocketstate", 0);
				backJson.put("authstate", 0);
				backJson.put("paybindstate", 0);
				msg = StringUtil.appendStr(msg, ";", "获取个人配置信息失败，请检查");
			}
			
			//获取防打扰时间范围
			ArrayList<Object> parms = new ArrayList<>();
			parms.add(su.getLoginname());
			parms.add(su.getDatagroup());
			// Reads only the newest row with STATE 1 for this user and data group. A window saved
			// with state -1 is therefore not found, and the 00:00 defaults are returned.
			String sql_pushSet = "SELECT * FROM BASE_USER_PUSH_SET WHERE UCODE = ? AND DATA_GROUP = ? AND STATE = 1 ORDER BY SET_TIME DESC LIMIT 0,1";
			JSONObject pushSet = ObjectCtl.getValueJsonSafe(con, sql_pushSet, parms);
			// On success isok is not set here, so it stays as the login check left it.
			if(pushSet.getBooleanValue("isok")) {
				backJson.put("start_time", pushSet.getString("start_time"));
				backJson.put("end_time", pushSet.getString("end_time"));
			}else {
				backJson.put("start_time", "00:00");
				backJson.put("end_time", "00:00");
			}
		} catch (Exception e) {
			try {
				backJson.put("isok", false);
				backJson.put("errmsg","程序异常，异常信息："+e.getMessage());
			} catch (JSONException e1) {
				DebugUtil.getInstance().DebugMsg(e1);
			}
			DebugUtil.getInstance().DebugMsg(e);
		}finally {
			DBConnector.freecon(con);
		}
		return backJson;
	}

	private JSONObject updateUserExtend(WebForm form, Sys_user su,JSONObject backJson) {
		String loginno =su.getLoginname();
		String fields = form.getStr("fields");
		boolean isok = true;
    	String errmsg = "";
    	// Each listed field becomes one "name = ?" clause, with its value bound in the same order.
    	// The WHERE parameters are appended after all of them.
    	String[] fieldsArr = fields.split(",");
    	if(fieldsArr.length>0) {
        	String updateSql = "UPDATE BASE_USER_EXTEND SET ";
    		ArrayList<Object> parmas = new ArrayList<>();
    		Connection con = DBConnector.getConnection(new Exception());
    		try {
    			int fieldVal = -1;
    			boolean isfirst = true;
    			for(int i=0;i<fieldsArr.length;i++) {
    				String field = fieldsArr[i];
    				if(!"".equals(field)) {
    					//字段名直接拼入SQL，只允许字母、数字和下划线，且仅限本人可设置的提醒字段及签名
    					if(!field.matches("[A-Za-z0-9_]+") || !isUserSettableField(field)) {
    						isok = false;
    						errmsg = StringUtil.appendStr(errmsg, ";", "参数"+field+"名称不合法请检查！");
    						break;
    					}
    					// Names ending in "state" take an integer, where -1 (also the default when
    					// the value is missing) means bad input. Any other allowed name, which can
    					// only be "sign", takes the string as sent.
    					if(field.toLowerCase().endsWith("state")) {
    						fieldVal = form.getInt(field, -1);
        					if(fieldVal!=-1) {
        						parmas.add(fieldVal);
        					}else {
        						isok = false;
        						errmsg = StringUtil.appendStr(errmsg, ";", "参数"+field+"对应值传递错误请检查！");
        					}

    					}else {
        					parmas.add(form.getStr(field));
    					}
    					if(isok) {
        					if(isfirst) {
        						// Example: fields=pushstate,sign with pushstate=1 builds "UPDATE
        						// BASE_USER_EXTEND SET pushstate = ? ,sign = ? " with parameters
        						// [1, sign value], and then the WHERE clause and its two
        						// parameters are added.
        						updateSql += field+" = ? ";
        						isfirst = false;
        					}else {
        						updateSql += ","+field+" = ? ";
        					}
    					}else {
    						break;
    					}
    				}
    			}
    			if(isok) {
    				parmas.add(loginno);
    				// The DATAGROUP condition is bound to the license unique key, not to the
    				// session user's data group.
    				parmas.add(LicenseUtil.getInstance().getUNIQUEKEY());
    				int executeResult = ObjectCtl.executeUpdateBySql(con, updateSql+" WHERE LOGINNAME = ? AND DATAGROUP = ? ", parmas);
    				// Only -1 counts as failure, so an update that matches no rows still reports
    				// isok true.
    				if(executeResult==-1) {
    					isok = false;
    					errmsg = "执行更新失败，请检查！";
    				}
    			}
			} catch (Exception e) {
				isok = false;
    			errmsg = "程序异常，异常信息："+e.getMessage();
				DebugUtil.getInstance().DebugMsg(e);
			}finally {
				DBConnector.freecon(con);	
			}
    	}else {
    		isok = false;
    		errmsg = "参数[fields]异常，请检查！";
    	}
    	
    	// A new object is returned, so no keys from the login check reach the client.
    	JSONObject resultObj = new JSONObject();
    	resultObj.put("isok", isok);
    	if(!isok) {
    		resultObj.put("errmsg", errmsg);
    	}
    	return resultObj;
	}

	private static boolean isUserSettableField(String field) {
		// The match ignores case, so "PushState" passes the check, and the field name is then used
		// in the SQL as the client sent it.
		return Arrays.asList("mobilstate", "emailstate", "qqstate", "userstate", "pushstate", "wxstate",
				"qywxstate", "socketstate", "websocketstate", "sign").contains(field.toLowerCase());
	}

	/**
	 * 提供前台的初始化用的路由表
	 * @param form
	 * @param su
	 * @param backJson
	 * @return
	 */
	private JSONObject getRouters(WebForm form, Sys_user su,JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			// Selects every row of the configured resource table without filtering by user. The
			// parameter list stays empty because the query has no placeholders.
			String sql = "SELECT * FROM "+AuthorityUtil.getInstance().getRESOURCETABLE()+" WHERE 1=1";
			ArrayList<Object> parms = new ArrayList<Object>();
			JSONArray routers = ObjectCtl.getMulRowValueJsonSafe(con, sql, parms);
			backJson.put("routers", routers);
			backJson.put("isok", true);
		} catch (Exception e) {
			try {
				backJson.put("isok", false);
				backJson.put("errmsg","程序异常，异常信息："+e.getMessage());
			} catch (JSONException e1) {
				DebugUtil.getInstance().DebugMsg(e1);
			}
			DebugUtil.getInstance().DebugMsg(e);
		}finally {
			DBConnector.freecon(con);
		}
		return backJson;
	}

	/**
	 * 退出登录
	 * @param form
	 * @param su
	 * @param backJson
	 * @return JSONObject
	 */
	private JSONObject loginOut(WebForm form, Sys_user su,JSONObject backJson) {
		// Logging happens only when the login check still passes. Any failure while writing the
		// log is swallowed, so logout continues.
		if(form.checkLoginData().getBooleanValue("isok")) {
			DebugUtil.getInstance().DebugMsg(new StringBuilder("用户").append(su.getRealname()).append("(").append(su.getLoginname()).append(")退出登录，退出时间：").append(DateUtil.getCurDateTime()).append(",请求IP:").append(form.getReqIP()).toString());
			Connection con = DBConnector.getConnection(new Exception());
			try {
				SysLogUtil.getInstance().addSysLog(con, su,1,"delete", String.format("用户[%s]于%s退出登录成功",su.getLoginname(),DateUtil.getCurDateTime()),form);
			} catch (Exception e) {
			}finally {
				DBConnector.freecon(con);
			}
		}
		// The session is ended and the header token is released whatever the check above returned.
		// An empty token header is skipped.
		form.destroySession();
		String token = form.getHeadElementStr("token");
		if(!"".equals(token)) {
			TokenUtil.getInstance().recoveryToken(token);
		}
		backJson.put("msg", "您已退出登录，你可以重新登录本系统！");
    	backJson.put("isok", true);
    	return backJson;
	}
	/**
	 * 
	 * @param path 菜单路由address
	 * @param name 菜单路由标识
	 * @param title 菜单路由名称
	 * @param icon 菜单路由图标
	 * @param code 菜单路由编号
	 * @param menuType 菜单路由类型
	 * @param children 子菜单
	 * @return 初始的JSONObject菜单路由格式
	 */
    public JSONObject getDefaultMenu(String path,String name,String showName,String title,String icon,String code,String menuType,JSONArray children) {
    	// Title, icon, code and type are nested under "meta". The "children" key is left out
    	// entirely when children is null.
    	JSONObject menuObj = new JSONObject();
    	menuObj.put("path", path);
    	menuObj.put("name", name);
    	menuObj.put("showName", showName);
    	
    	JSONObject metaObj = new JSONObject();
    	metaObj.put("title", title);
    	metaObj.put("icon", icon);
    	metaObj.put("code", code);
    	metaObj.put("type", menuType);
    	menuObj.put("meta", metaObj);
    	if(children!=null) {
    		menuObj.put("children", children);	
    	}
    	
    	return menuObj;
    }
    
    /**
     * 获取当前登录用户Token
     * @param form
     * @param su
     * @param backJson
     * @return JSONObject
     */
    private JSONObject getToken(WebForm form, Sys_user su,JSONObject backJson) {
    	// Returns the token header from the current request.
    	backJson.put("token",form.getHeaderElement("token"));
    	return backJson;
	}

    private JSONObject uploadFiles(WebForm form, Sys_user user,JSONObject backJson) {
		JSONArray returnArry = CommUtil.uploadFile(form);
		backJson.put("files", returnArry);
		// "backKey" is echoed back so the client can match this response to its upload request.
		backJson.put("backKey", form.getStr("backKey"));
		return backJson;
	}
    
    /**
     * 用户登录
     * @param form
     * @param su
     * @param backJson
     * @return JSONObject
     */
    private JSONObject doLogin(WebForm form, Sys_user su,JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			if(su!=null){
				// The user's JSON from getUserJsonMsg("more") is merged into the response before
				// the menus are added.
				backJson = JsonUtil.mergeJsons(backJson,su.getUserJsonMsg("more"),true);
				//1、获取用户对应的菜单列表
				JSONArray resourceList = ResourceUtil.getInstance().getResourceListByUser(su,su.getDatagroup());	//获取菜单列表
				// The steps depend on each other in order: without any menu resources, buttons and
				// platforms are not fetched and the call fails.
				if(resourceList.size()>0) {
					backJson.put("resourceList", resourceList);
					
					
					//2、获取配置的所有按钮资源列表
					backJson.put("BtnList", ResourceUtil.getInstance().getAllUserBtns(su,form.getDatagroup()));	
					//3、获取配置的所有平台基本信息
					JSONArray platList = ResourceUtil.getInstance().getPlatList(form.getDatagroup());	//获取平台列表
					if(platList.size()>0) {
						backJson.put("platList", platList);
						backJson.put("isok", true);
					}else {
						backJson.put("isok", false);
						backJson.put("errmsg", "获取可用系统平台失败请检查");
					}
				}else {
					backJson.put("isok", false);
					backJson.put("errmsg", "获取资源菜单失败请检查");
				}
			}else{
				// A null session user is reported as a wrong account or password.
				backJson.put("isok", false);
	    		backJson.put("errmsg", "账户或密码不正确");
			}
		} catch (Exception e) {
			 e.printStackTrace();
			try {
				backJson.put("isok", false);
				backJson.put("errmsg","程序异常,异常信息："+e.getMessage());
			} catch (JSONException e1) {
				DebugUtil.getInstance().DebugMsg(e1);
			}
			DebugUtil.getInstance().DebugMsg(e);
		}finally {
			try {
				// The finally block runs after both success and exceptions, so the login log
				// records the final isok and errmsg. Only "dologin" is logged, not
				// "reloadResource".
				String doAction = form.getStr("doAction");
				if("dologin".equals(doAction)) {
					SysLogUtil.getInstance().addSysLoginLog(con, su, "账号："+form.getStr("loginname")+"于["+DateUtil.getCurDateTime()+"]尝试登录系统登录结果为："+(backJson.getBoolean("isok")?"登录成功！":"登录失败，失败原因："+backJson.getString("errmsg")), form);
				}
			} catch (JSONException e) {
				DebugUtil.getInstance().DebugMsg(e);
			}
			DBConnector.freecon(con);
		}
		return backJson;
	}
    
    /**
     * 版本检查，当前直接返回传入的数据
     */
    private JSONObject checkVersion(WebForm form, Sys_user sessionsu,JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception()); 
		DBConnector.freecon(con);
		return backJson;
    }
    
    /***
	 * 用户密码修改
	 */
    private JSONObject changePSW(WebForm form, Sys_user sessionsu,JSONObject backJson) {
    	try {
			//当前登录用户
			String usercode = sessionsu.getLoginname();
			// Both the new and old passwords are passed through DecryptBase64 with the login name
			// as the key argument before they are used.
			String new_pass_word = DecodeUtil.DecryptBase64(form.getStr("newpass"),usercode,true); //获取用户新密码
			String old_pass_word = DecodeUtil.DecryptBase64(form.getStr("oldpass"),usercode,true); //获取用户输入的原密码
			Connection con = DBConnector.getConnection(new Exception());
			int result=-1;
			try {
				 String errMsg = "";
				 String password = null;
				 ArrayList<Object> parms = new ArrayList<Object>();
				 parms.add(usercode);
				 parms.add(sessionsu.getDatagroup());
				 // The stored password is read by login name and data group, then decrypted and
				 // compared with the old password the user entered.
				 password = ObjectCtl.getStrRowValueSafe(con, new StringBuilder("SELECT password FROM ").append(AuthorityUtil.getInstance().getUSERTABLE()).append(" WHERE loginName = ? AND dataGroup = ? ").toString(), parms);
				 if(old_pass_word.equals(DecodeUtil.Decrypt(password))) {
					 parms = new ArrayList<Object>();
					 // The new password is stored in encrypted form. The session user gets the
					 // same encrypted value only when at least one row changed.
					 parms.add(DecodeUtil.Encrypt(new_pass_word));
					 parms.add(usercode);
					 parms.add(sessionsu.getDatagroup());
					 result = ObjectCtl.executeUpdateBySql(con, new StringBuilder("UPDATE ").append(AuthorityUtil.getInstance().getUSERTABLE()).append(" SET password = ? WHERE loginName = ? and dataGroup = ?").toString(),parms);
					 if(result > 0){
						 sessionsu.setPassword(DecodeUtil.Encrypt(new_pass_word));
						 SysLogUtil.getInstance().addSysLog(con, sessionsu, 1 , "update", String.format("用户[%s]成功修改了密码",usercode), form);
						 backJson.put("isok",true);
					 }else
					 {
						 backJson.put("isok",false);
						 errMsg = new StringBuilder(errMsg).append("修改密码失败请稍后再试!").toString();
						 backJson.put("errmsg", errMsg);
					 }
				}
				else {
					 // A wrong old password sets isok to false and gives a combined message: the
					 // wrong-password text followed by the generic failure text.
					 errMsg = new StringBuilder(errMsg).append("原始密码错误！").toString();
					 backJson.put("isok", false);
					 errMsg = new StringBuilder(errMsg).append("修改密码失败请稍后再试!").toString();
					 backJson.put("errmsg", errMsg);
				 }
			}catch (Exception e){
				DebugUtil.getInstance().DebugMsg(e);
				backJson.put("isok", false);
				backJson.put("errmsg","程序异常异常信息为："+e.getMessage());
 		    }finally{
				if(con!=null){
					DBConnector.freecon(con);
				}
			}
		}catch (Exception e) {
			// Exceptions from decoding or from getting the connection are only logged here. The
			// response then carries the login check's keys unchanged.
			DebugUtil.getInstance().DebugMsg(e);
		}
		return backJson;
    }
}
