/*
 * Provides login helpers for other actions, plus a dispatcher that maps doAction names to module
 * pages. Both static helpers call Sys_userCtl.login on their own connection and treat result code
 * 002 as success. On success they set t_online=1 in the configured user table, and on either
 * outcome they write a login-log entry. LoginByUserObj returns a boolean and is what
 * SysBaseAction.autoLogin relies on. loginByUserAuto returns a message string and exposes the
 * session user to the page.
 */
package com.zm.base.op;

import com.zm.util.date.DateUtil;
import com.zm.util.debug.DebugUtil;
import com.zm.util.decode.DecodeUtil;

import java.sql.Connection;
import java.util.ArrayList;

import modules.base.sys.ctl.Sys_userCtl;
import modules.base.sys.obj.Sys_module;
import modules.base.sys.obj.Sys_page;
import modules.base.sys.obj.Sys_user;
import modules.base.sys.util.AuthorityUtil;
import modules.base.sys.util.SysLogUtil;

import web.db.DBConnector;
import web.sys.ActionContext;
import web.sys.Globals;
import web.sys.IWebAction;
import web.sys.WebForm;

/**
 * 系统登录类
 */
public class ThirdPartyLogin implements IWebAction{

	/**
	 * No login check is made here. doAction must be non-null because equals is called on it
	 * directly, and an unknown action returns a null page.
	 */
	@Override
	public Sys_page execute(WebForm form, Sys_module module) throws Exception{
		String method = form.getStr("doAction");
		Sys_user user = form.getUser();//当前登录人
		Sys_page forward = null;
		if(method.equals("WebSockeDemo")){
			forward = this.WebSockeDemo(form, module, user);
		}else if(method.equals("ckplayer")){
			forward = module.findPage("ckplayer");
		}else if(method.equals("ckplayerppt")){
			forward = module.findPage("ckplayerppt");
		}else if(method.equals("chplayer")){
			forward = module.findPage("chplayer");
		}else if(method.equals("chplayerppt")){
			forward = module.findPage("chplayerppt");
		}else if("QQOAuthBack".equals(method)) {
		    // QQOAuthBack always reports isok true before its page is shown.
		    form.addResult("isok", true);
		    forward = module.findPage("QQOAuthBack");
		}else{System.out.println("未知业务！");}
		return forward;
	}
	
	/**
	 * 通过对象进行登录验证
	 * @param su
	 * @param form
	 * @return
	 */
	public static boolean LoginByUserObj(Sys_user su,WebForm form) {
		Connection con = DBConnector.getConnection(new Exception());
		String loginname = su.getLoginname();
		// The stored password is decrypted before login, whereas loginByUserAuto passes the stored
		// value unchanged.
		String password = DecodeUtil.Decrypt(su.getPassword());
		String result = "009";
		try {
			result = Sys_userCtl.login(con, loginname, password,0, form,su.getDatagroup());
			// Any code other than 002 is looked up in SYS_ERR_CONFIG to give the failure reason in
			// the log.
			if(result.equals("002")){
				ArrayList<Object> params = new ArrayList<Object>();
				params.add(loginname);
				Sys_userCtl.executeBySql(con,
						"update "+AuthorityUtil.getInstance().getUSERTABLE()+" set t_online=1 where loginname=?", params);
				// su is replaced by the userSession attribute read from the session, and that
				// object is what the success log records.
				su = (Sys_user)ActionContext.getContext().getSession().getAttribute("userSession");
				ActionContext.getContext().getSession().setAttribute("userSession", su);
				 //登录日志
				 SysLogUtil.getInstance().addSysLoginLog(con,su, "账号："+loginname
						 	+"于["+DateUtil.getCurDateTime()+"]通过PC端尝试登录系统登录结果为："
							+"登录成功！", form);
				 return true;
			}else{
				 //登录日志
				 SysLogUtil.getInstance().addSysLoginLog(con,su, "账号："+loginname
						 	+"于["+DateUtil.getCurDateTime()+"]通过PC端尝试登录系统登录结果为："
							+"登录失败，失败原因："+Globals.SYS_ERR_CONFIG.get(String.valueOf(result)), form);
			}
		} catch (Exception e) {
			 //登录日志
			 SysLogUtil.getInstance().addSysLoginLog(con,su, "账号："+loginname
					 	+"于["+DateUtil.getCurDateTime()+"]通过PC端尝试登录系统登录结果为："
						+"登录失败，失败原因："+e.getMessage(), form);
			DebugUtil.getInstance().DebugMsg(e);
			// On an exception the failure is logged with the exception text and false is returned,
			// while finally still frees the connection.
			return false;
		}finally{
			DBConnector.freecon(con);
		}
		return false;
	}
	
	/**
	 * 自动登录
	 * @param user
	 * @param form
	 */
	public static String loginByUserAuto(Sys_user user,WebForm form){
		String errMsg = "未知异常";
		Connection con = DBConnector.getConnection(new Exception());
		try {
			String loginname = user.getLoginname();
			// The password is passed to login exactly as stored, with no decryption.
			String password = user.getPassword();
			String result = Sys_userCtl.login(con, loginname, password,0,form, user.getDatagroup());
			if(result.equals("002")){
				 ArrayList<Object> params = new ArrayList<Object>();
				 params.add(loginname);
				 Sys_userCtl.executeBySql(con, "update "+AuthorityUtil.getInstance().getUSERTABLE()+" set t_online=1 where loginname=?", params);
				 errMsg = "登录成功";
				 // The session's userSession is put into the form as user only on success.
				 form.addResult("user", form.getSessionVal("userSession"));
				 //登录日志
				 SysLogUtil.getInstance().addSysLoginLog(con,user, "账号："+loginname
						 	+"于["+DateUtil.getCurDateTime()+"]通过PC端[微信扫码]尝试登录系统登录结果为："
							+"登录成功！", form);
			}else{
				//登录日志
				SysLogUtil.getInstance().addSysLoginLog(con,user, "账号："+loginname
						 	+"于["+DateUtil.getCurDateTime()+"]通过PC端[微信扫码]尝试登录系统登录结果为："
							+"登录失败，失败原因："+Globals.SYS_ERR_CONFIG.get(String.valueOf(result)), form);
				// On failure the caller receives the configured error text for the result code
				// instead of a success message.
				errMsg = (String)Globals.SYS_ERR_CONFIG.get(String.valueOf(result));
			}
		} catch (Exception e) {
			errMsg = "程序异常:"+e.getMessage();
			DebugUtil.getInstance().DebugMsg(e);
		}finally{
			DBConnector.freecon(con);
		}
		return errMsg;
	}
	
	/**
	 * Only returns the module's WebSockeDemo page; form and user are not used.
	 */
	private Sys_page WebSockeDemo(WebForm form, Sys_module module, Sys_user user) {
		return module.findPage("WebSockeDemo");
	}

}
