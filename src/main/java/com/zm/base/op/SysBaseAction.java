/*
 * Dispatches single-sign-on and system-configuration requests by the doAction parameter. Each
 * handler puts a JSON result into the form and returns a page. A logged-in user is required except
 * for autoLogin, which is the call that creates the session on the receiving system. Single
 * sign-on takes two calls: getAutoLoginMsg on the source system packages the session's
 * authentication message, the encrypted client IP and the target's URL, and autoLogin on the
 * target checks the IP, verifies the password and signs the user in through ThirdPartyLogin. Each
 * handler that uses the database borrows one connection and frees it in finally.
 */
package com.zm.base.op;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.decode.DecodeUtil;
import com.zm.util.file.FileUtil;
import com.zm.util.properties.cnf.license.LicenseUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.Map;

import modules.base.sys.ctl.Sys_platformCtl;
import modules.base.sys.ctl.Sys_userCtl;
import modules.base.sys.obj.Sys_module;
import modules.base.sys.obj.Sys_page;
import modules.base.sys.obj.Sys_platform;
import modules.base.sys.obj.Sys_user;
import modules.base.sys.util.ResourceUtil;
import modules.base.sys.util.SysTableUtil;

import web.db.DBConnector;
import web.db.DBUtil;
import web.sys.Globals;
import web.sys.IWebAction;
import web.sys.WebForm;

public class SysBaseAction implements IWebAction {

	@Override
	public Sys_page execute(WebForm form, Sys_module module) throws Exception {
		String method = form.getStr("doAction");
		Sys_user user = form.getUser();
		// autoLogin is let through without a user because it is the request that establishes the
		// login; an unrecognised doAction only prints a message and returns a null page.
		if(user!=null||"autoLogin".equals(method)) {
			Sys_page forward = null;
			if("getAutoLoginMsg".equals(method)) {//sso 自动登录
				forward = this.getAutoLoginMsg(form, module, user);
			}else if("autoLogin".equals(method)) {//sso 自动登录
				forward = this.autoLogin(form, module);
			}else if("updateConfig".equals(method)) {
				forward = this.updateConfig(form, module);
			}else if("getInitSysDatas".equals(method)) {
				forward = this.getInitSysDatas(form, module);
			}else {
				 System.out.println("未知的业务处理方法");
			}
			return forward;
		}else {
			form.addResult("msg", "您没有登录或者是超时，请重登录!");
			return Globals.getNoLoginPage();
		}
	}

	/**
	 * 获取系统各项配置内容
	 * @param form
	 * @param module
	 * @return
	 */
	private Sys_page getInitSysDatas(WebForm form, Sys_module module) {
		JSONObject result = new JSONObject();
		// The connection is freed in finally even when an exception is swallowed, in which case
		// the client receives an empty result.
		Connection con = DBConnector.getConnection(new Exception());
		try {
			JSONObject allDatas = new JSONObject();
			String datagroup = form.getStr("datagroup");
			String tabletype = form.getStr("tabletype");
			// The returned object carries isok and errmsg next to the table data, and the whole
			// object, flags included, becomes the backup file's content.
			allDatas = SysTableUtil.getInitTableDataByType(datagroup,tabletype,con);
			result.put("isok", allDatas.getBooleanValue("isok"));
			// The directory comes from the bak upload config; when that entry is absent the file
			// is written directly under the application base directory.
			Map uploadmap = (Map)Globals.SYS_UPLOAD_CONFIG.get("bak");
			String filePath = "";
			if(uploadmap!=null) {
				filePath = StringUtil.getStrVal(uploadmap.get("path"));
			}
			// With datagroup dg1 and tabletype base, the name is init_tables_dg1_base_ followed by
			// a 4-length random code and .bak, so repeated exports of the same group and type get
			// different names.
			String filename = "init_tables_"+datagroup+"_"+tabletype+"_"+DBUtil.getRandomCode(4)+".bak";
			if(allDatas.getBooleanValue("isok")) {
				// The full path is base dir plus configured path plus file name, but only the part
				// after the base dir is returned to the client as path.
				boolean writeed = FileUtil.setFileCnt(Globals.APP_BASE_DIR+filePath+filename, allDatas.toJSONString(),true);
				if(writeed) {
					result.put("path", filePath+filename);
				}else {
					result.put("isok", false);
					result.put("errmsg", "写入文件失败请稍后再试！");
				}
				result.put("path", filePath+filename);
			}else {
				// isok was already copied as false above, so only the export's own error message
				// is passed on.
				result.put("errmsg", allDatas.getString("errmsg"));
			}
		}catch(Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}finally {
			DBConnector.freecon(con);
		}
		form.addResult("result", result);
		return Globals.getJSONPage();
	}

	/**
	 * 检查配置类型，不做其他处理
	 * @param form
	 * @param module
	 * @return
	 */
	private Sys_page updateConfig(WebForm form, Sys_module module) {
		// Only ctype is read, and whether or not it is one of the listed types, the method returns
		// the JSON page without adding a result.
		String changeType = form.getStr("ctype");
		if("platform".equals(changeType)||"sysmenu".equals(changeType)||"datadict".equals(changeType)||"sysunit".equals(changeType)||
				"appmsg".equals(changeType)||"sysposion".equals(changeType)||"sysauthority".equals(changeType)||"safeconfig".equals(changeType)||
				"sysresource".equals(changeType)||"syslicense".equals(changeType)||"apiconf".equals(changeType)
				||"userextend".equals(changeType)) {
		}
		return Globals.getJSONPage();
	}

	/**
	 * 获取自动登录所需的信息：会话中的认证信息、加密后的客户端IP及目标系统的自动登录地址
	 * @param form
	 * @param module
	 * @param user 
	 * @return
	 */
	private Sys_page getAutoLoginMsg(WebForm form, Sys_module module, Sys_user user) {
		JSONObject result = new JSONObject();
		String sysCode = form.getStr("sysCode");
		// An empty sysCode skips the database lookup and fails at once.
		if(!"".equals(sysCode)) {
			Connection con = DBConnector.getConnection(new Exception());
			try {
				// The platform is looked up by its code together with the license's unique key.
				Sys_platform platform = Sys_platformCtl.detailByPlatformcode(con,sysCode,LicenseUtil.getInstance().getUNIQUEKEY());
				if(platform!=null) {
					String platformurl = platform.getPlatformurl();
					if(!"".equals(platformurl)) {
						String ipcode = form.getReqIP().replaceAll("\\.","");
						// postmsg is passed on unchanged; autoLogin later decrypts its msg
						// parameter with DecryptBase64, using the dotless IP as key.
						result.put("postmsg", form.getSessionStrVal("AuthenticationMsg"));
						result.put("isok", true);
						result.put("cid", DecodeUtil.Encrypt(ipcode));
						result.put("loginautourl", platformurl+"/private/sysbase.zm");
					}else {
						result.put("isok", false);
						result.put("errmsg", "系统自动登录参数错误，请检查~~");
					}
				}else {
					result.put("isok", false);
					result.put("errmsg", "系统不存在，请检查~");
				}
			}catch (Exception e) {
				DebugUtil.getInstance().DebugMsg(e);
			}finally {
				DBConnector.freecon(con);
			}
		}else {
			result.put("isok", false);
			result.put("errmsg", "系统编码不存在，请检查~");
		}
		form.addResult("result", result);
		return Globals.getJSONPage();
	}
	
	/**
	 * 接受对应的请求参数 并执行登录操作
	 * @param form
	 * @param module
	 * @return
	 */
	private Sys_page autoLogin(WebForm form, Sys_module module) {
		JSONObject result = new JSONObject();
		String msgs = form.getStr("msg");
		String cid = DecodeUtil.Decrypt(form.getStr("cid"));
		String ipcode = form.getReqIP().replaceAll("\\.", "");
		String sysCode = form.getStr("sysCode");
		result.put("sysCode", sysCode);
		String url = "";
		try {
			// cid must decrypt to this request's dotless IP; on a mismatch the method returns
			// before msg is read.
			if(!cid.equals(ipcode)) {//判断ip是否一致
				System.out.println("存在IP篡改的风险~~");
				result.put("isok", false);
				result.put("errmsg", "客户端IP校验失败，请重新登录！");
				form.addResult("result", result);
				// Every outcome, success or failure, is rendered through JsonAutoLogin.html rather
				// than the plain JSON page.
				return Globals.getDefaultPage("/common/page/JsonAutoLogin.html");
			}
			// A failure while decrypting or parsing msg falls to the outer catch, which reports a
			// msg parameter error.
			String msg = DecodeUtil.DecryptBase64(msgs,ipcode,true);
			JSONObject MsgJson = JSON.parseObject(msg);
			if(MsgJson.containsKey("uname")&&MsgJson.containsKey("psw")) {
				String uname = MsgJson.getString("uname");
				String psw = MsgJson.getString("psw");
				Connection con = DBConnector.getConnection(new Exception());
				try {
					// The user is found by login name within the datagroup of the current request.
					Sys_user su = Sys_userCtl.detailByLoginname(con, uname,form.getDatagroup());
					// Both the stored password and the supplied psw are decrypted before being
					// compared, so psw must arrive in the same encrypted form as the stored value.
					if(DecodeUtil.Decrypt(su.getPassword()).equals(DecodeUtil.Decrypt(psw))) {
						// LoginByUserObj does the session login and marks the user online; a false
						// return gives the generic login failure.
						if(ThirdPartyLogin.LoginByUserObj(su, form)) {
							boolean getit = false;//判断是否获取到跳转url
							// the platform caches the start fills: codes per datagroup, platforms by datagroup_code
							JSONArray platforms = ResourceUtil.getInstance().getGROUPPLATFORMOBJ().get(form.getDatagroup());
							// Every platform code of the datagroup is scanned without stopping
							// early, so if several platforms match sysCode, the last match sets
							// gourl, sysName and sysIcon.
							for(int i=0;i<platforms.size();i++) {
								String platmCode = platforms.getString(i);
								Sys_platform platform = ResourceUtil.getInstance().getPLATFORMOBJHT().get(form.getDatagroup()+"_"+platmCode);
								if(sysCode.equals(platform.getPlatformcode())) {
									getit = true;
									String defaultUrl = platform.getDefaulturl();//判断自定义跳转路径
									// A non-empty custom default URL wins; otherwise the platform
									// domain plus the welcome action of /private/login.zm is used.
									if(!"".equals(defaultUrl)) {
										url = defaultUrl;
									}else {
										url = platform.getPlatformdomain()+"/private/login.zm?doAction=welcome";
									}
									result.put("sysName", platform.getPlatformname());
									result.put("sysIcon", platform.getPlatformicon());
									result.put("gourl", url);
								}
							}
							if(getit) {
								result.put("isok", true);
							}else {
								result.put("isok", false);
								result.put("errmsg", "为获取到对应的系统平台信息。");
							}
						}else {
							result.put("isok", false);
							result.put("errmsg", "登录失败");
						}
					}else {
						result.put("isok", false);
						result.put("errmsg", "未获取到当前登录用户信息请检查用户信息是否已同步！");
					}
				}catch (Exception e) {
					DebugUtil.getInstance().DebugMsg(e);
					result.put("isok", false);
					// The exception message is returned to the client inside errmsg.
					result.put("errmsg", "程序异常，异常信息："+e.getMessage());
				}finally {
					DBConnector.freecon(con);
				}
			}else {
				result.put("isok", false);
				// The note names each missing key; with both absent it reads 缺少uname缺少psw.
				result.put("errmsg", "参数异常请检查"+",异常信息："+(MsgJson.containsKey("uname")?"":"缺少uname")+((MsgJson.containsKey("psw"))?"":"缺少psw"));
			}
		}catch(Exception e) {
			result.put("isok", false);
			result.put("errmsg", "参数msg异常请检查"+",异常信息："+e.getMessage());
		}
		form.addResult("result", result);
		return Globals.getDefaultPage("/common/page/JsonAutoLogin.html");
	}
	
}
