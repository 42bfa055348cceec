package com.zm.base;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zm.util.date.DateUtil;
import com.zm.util.debug.DebugUtil;
import com.zm.util.json.JsonUtil;
import com.zm.util.ssh.SSHOperate;

import java.sql.Connection;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import modules.base.sys.ctl.Sys_resourceCtl;
import modules.base.sys.obj.Sys_resource;
import modules.base.sys.obj.Sys_user;
import modules.base.sys.util.AuthorityUtil;
import modules.base.sys.util.ResourceUtil;

import web.db.DBConnector;
import web.db.ObjectCtl;
import web.sys.IAjaxAction;
import web.sys.WebForm;
import web.sys.config.SysCNFManager;

public class AjaxDoBase  implements IAjaxAction {

	/**
	 * Description:执行相应的doAction方法并返回结果
	 * 
	 * @param form
	 * @return
	 */
	@Override
	public JSONObject execute(WebForm form) throws Exception {
		String method = form.getStr("doAction");
		JSONObject returnJSON = form.checkLoginData();
		if (returnJSON.getBooleanValue("isok")  ) {
			Sys_user user = form.getUser();
			if (method.equals("bindAccount")) {
				returnJSON = bindAccount(form);
			}else if (("setTime".equals(method)||"synTime".equals(method)||"formajax".equals(method))&&!user.getRoleArr().contains("0001")){
				returnJSON = new JSONObject();
				returnJSON.put("isok", false);
				returnJSON.put("msg", "您没有该操作权限请检查");
			}else if ("setTime".equals(method)){
				returnJSON = setTime(form,user);
			}else if ("synTime".equals(method)){
				returnJSON = synTime(form,user);
			}else if("getMyMenu".equals(method)) {
				returnJSON = getMyMenu(form,user);
			}else if("formajax".equals(method)) {
				returnJSON = formAjax(form,user);
			}else if("opComment".equals(method)) {
				returnJSON = opComment(form,user);
			}else {
				System.out.println("没有编写：doAction="+method+"的相关代码！");
			}
		}
		return returnJSON ;
	}
	//Ajax操作命令
	private JSONObject opComment(WebForm form, Sys_user user) {
		JSONObject returnJSON = new JSONObject();
		if(user.getRoleArr().contains("0001")) {
			String opType = form.getStr("opType");
			if("getSSHStatus".equals(opType)) {
				returnJSON = SSHOperate.getSSHStatus();
			}else if("changeSSHStatus".equals(opType)) {
				String targetStatus = form.getStr("targetStatus");
				if("on".equals(targetStatus)||"off".equals(targetStatus)) {
					returnJSON = SSHOperate.sshChange(targetStatus);
				}else {
					returnJSON.put("isok", false);
					returnJSON.put("errmsg", "参数targetStatus错误，当前参数值："+targetStatus);
				}
			}else {
				returnJSON.put("isok", false);
				returnJSON.put("errmsg", "参数opType错误，当前参数值："+opType);
			}
		}else {
			returnJSON.put("isok", false);
			returnJSON.put("errmsg", "您没有该操作权限请检查");
		}
		if(returnJSON.getBooleanValue("isok")) {
			returnJSON.put("socketPort", SysCNFManager.getInstance().getCNFVal("WSSSHPORT", ""));
			returnJSON.put("socketProtocol", SysCNFManager.getInstance().getCNFVal("WSPROTOCOL", "ws"));
		}
		return returnJSON;
	}
	//Ajax查询数据
	private JSONObject formAjax(WebForm form, Sys_user user) {
		JSONObject returnJSON = new JSONObject() ;
		Connection con = DBConnector.getConnection(new Exception()) ;
		JSONArray jsondata = new JSONArray() ;
		try {
			String sql = form.getStr("sql");
			if(checkSQL(sql)) {
				ArrayList<ArrayList<String>> data = ObjectCtl.getMulRowValueListSafe(con, sql, null);
				if(data.size()>0) {
					for(int i=0;i<data.size();i++) {
						ArrayList<String> d = data.get(i) ;
						JSONObject jobj = new JSONObject() ;
						jobj.put("key", d.get(0));
						jobj.put("val", d.get(1));
						jsondata.add(jobj);
					}
				}
				returnJSON.put("isok", true);
			}else {
				returnJSON.put("isok", false) ;
				returnJSON.put("msg", "非法sql语句！") ;
			}
			returnJSON.put("data", jsondata) ;
			
		}catch(Exception e ) {
			DebugUtil.getInstance().DebugMsg(e);
		}finally {
			DBConnector.freecon(con);
		}
		return returnJSON;
	}

	private boolean checkSQL(String sql) {
		boolean backBoolean = false ;
		if("".equals(sql)||sql.toUpperCase().indexOf("DELETE")>=0||sql.toUpperCase().indexOf("DROP")>=0||sql.toUpperCase().indexOf("TRUNCATE")>=0||sql.toUpperCase().indexOf("--")>=0 ) {
			
		}else {
			backBoolean = true ;
		}
		return backBoolean ;
	}

	private JSONObject getMyMenu(WebForm form, Sys_user user) {
		JSONObject returnJSON = new JSONObject();
		try {
			returnJSON.put("code", 0);
			returnJSON.put("msg", user.getRealname()+"的菜单");
			JSONArray topMenu = ResourceUtil.getInstance().getTopResource(user.getRoleArr(), form.getDatagroup());
			JSONArray held = ResourceUtil.getInstance().getResourcesByRoles(user.getRoleArr(), "", form.getDatagroup());
			JSONArray data = new JSONArray();
			for(int i = 0;i<topMenu.size();i++) {
				String mid = topMenu.getJSONObject(i).getString("indexno");
				Sys_resource srt = ResourceUtil.getInstance().getResource(form.getDatagroup(), mid);
				JSONObject tm = getMenuJson(srt.obj2json());	
				//查二级菜单
				JSONArray SecondMenu = getChildMenu(srt.getTreeid(),held);
				if(SecondMenu!=null&&SecondMenu.size()>0) {
					JSONArray list = new JSONArray();
					for(int j = 0;j<SecondMenu.size();j++) {
						String smid = SecondMenu.getString(j);
						Sys_resource smenu = ResourceUtil.getInstance().getResource(form.getDatagroup(), smid);
						JSONObject smenuJson = getMenuJson(smenu.obj2json());	
						JSONArray ThreeMenu = getChildMenu(smenu.getTreeid(),held);
						if(ThreeMenu!=null&&ThreeMenu.size()>0) {
							JSONArray tlist = new JSONArray();
							for(int k = 0;k<ThreeMenu.size();k++) {
								tlist.add(getMenuJson(ResourceUtil.getInstance().getResource(form.getDatagroup(), ThreeMenu.getString(k)).obj2json()));
							}
							smenuJson.put("list", tlist);
						}
						list.add(smenuJson);
					}
					tm.put("list", list);
				}
				data.add(tm);
			}
			returnJSON.put("data", data);
		}catch(Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		return returnJSON;
	}

	//查找用户角色拥有的下级菜单
	private JSONArray getChildMenu(String pid, JSONArray held) {
		Connection con = DBConnector.getConnection(new Exception()) ;
		JSONArray clist = new JSONArray() ;
		try {
			ArrayList<Object> params = new ArrayList<Object>() ;
			params.add(pid+"____");
			clist = Sys_resourceCtl.getMulRowValueJASafe(con, "SELECT * FROM "+AuthorityUtil.getInstance().getRESOURCETABLE()+" WHERE TREEID LIKE ? ", params) ;
			clist.retainAll(held);
			clist = JsonUtil.mergeJANoRepeat(null, clist, true);// 各数据组同一资源只留一个
		}catch(Exception e ) {
			DebugUtil.getInstance().DebugMsg(e);
		}finally {
			DBConnector.freecon(con);
		}
		
		return clist;
	}
	
	private JSONObject getMenuJson(JSONObject srt) {
		JSONObject tm = new JSONObject();
		tm.put("name", srt.getString("treeid"));
		tm.put("title", srt.getString("name"));
		tm.put("icon", srt.getString("icon"));
		tm.put("jump", srt.getString("treeid"));
		return tm;
	}
	//同步时间
	private JSONObject synTime(WebForm form, Sys_user user) {
		JSONObject returnJSON = new JSONObject() ;
		Date dateNow;
		try {
			dateNow = DateUtil.getMMddYYYY_HHmmss().parse(DateUtil.synTimeToLocation());
			boolean setK = DateUtil.setTime(dateNow);
			if(setK) {
				returnJSON.put("isok", true);
			}else {
				returnJSON.put("isok", false);
				returnJSON.put("msg", "更新时间异常请稍后再试！");
			}
		} catch (ParseException e) {
			DebugUtil.getInstance().DebugMsg(e);
			returnJSON.put("isok", false);
			returnJSON.put("msg", "更新时间失败，设置的时间格式错误！");
		}
		return returnJSON;
	}
	//设置系统时间
	private JSONObject setTime(WebForm form, Sys_user user) {
		JSONObject returnJSON = new JSONObject() ;
		String time = form.getStr("time");
		Date dateNow;
		try {
			dateNow = DateUtil.getMMddYYYY_HHmmss().parse(time);
			boolean setK = DateUtil.setTime(dateNow);
			if(setK) {
				returnJSON.put("isok", true);
			}else {
				returnJSON.put("isok", false);
				returnJSON.put("msg", "更新时间异常请稍后再试！");
			}
		} catch (ParseException e) {
			DebugUtil.getInstance().DebugMsg(e);
			returnJSON.put("isok", false);
			returnJSON.put("msg", "更新时间失败，设置的时间格式错误！");
		}
		return returnJSON;
	}
	
	/**
	 * Description://绑定联系方式
	 * @param form
	 * @return
	 */
	private JSONObject bindAccount(WebForm form) {
		JSONObject returnJSON = new JSONObject() ;
		if(form.checkLoginData().getBooleanValue("isok")) {
			Sys_user su = form.getUser() ;
			String loginname = su.getLoginname() ;
			returnJSON.put("msg","绑定失败请稍后再试！");
			Connection con = DBConnector.getConnection(new Exception()) ;
			try { 
				String rNum = form.getStr("rnum");
				String typecode = form.getStr("typecode");
				String vcode = form.getStr("vcode");
				String bindtype = form.getStr("bindtype");
				boolean bindOk = false ;
				ArrayList<Object> params  = new ArrayList<Object>() ;
				if("LINKEMAIL".equals(bindtype)) {
					params.add(loginname);
					params.add(vcode);
					params.add(rNum) ;
					bindOk = ObjectCtl.getIntRowValueSafe(con, "SELECT COUNT(0) FROM BASE_EMAIL BE,BASE_USER_EMAIL BUE WHERE BE.INDEXNO =BUE.EINDEXNO AND BUE.LOGINNAME = ? AND BUE.STATE = 1 AND BE.CREATER='SYS' AND BE.KWORD = ? AND BUE.RECEIVEREMAIL = ?", params) > 0 ;
					if(bindOk&&su!=null) {
						params = new ArrayList<Object>() ;
						params.add(rNum);//邮箱
						params.add(su.getLoginname());//登陆名
						bindOk = "".equals(ObjectCtl.executeUpdateBySqlSafe(con, "UPDATE "+AuthorityUtil.getInstance().getUSERTABLE()+" SET LINKEMAIL = ? WHERE LOGINNAME = ?" , params)) ;
						if(bindOk) {
							su.setLinkemail(rNum);
							form.setSessionVal("userSession", su);
							returnJSON.put("isok", true);
						}
					}
				}else if("LINKQQ".equals(bindtype)) {
					if(su!=null) {
						params = new ArrayList<Object>() ;
						params.add(rNum);//QQ
						params.add(su.getLoginname());//登陆信息
						bindOk = "".equals(ObjectCtl.executeUpdateBySqlSafe(con, "UPDATE "+AuthorityUtil.getInstance().getUSERTABLE()+" SET LINKQQ = ? WHERE LOGINNAME = ?" , params)) ;
						if(bindOk) {
							su.setLinkqq(rNum);
							form.setSessionVal("userSession", su);
							returnJSON.put("isok", true);
						}
					}
					
					
				}else if("MOBIL".equals(bindtype)) {
					params.add(rNum) ;
					params.add(vcode);
					params.add(typecode);
					bindOk = ObjectCtl.getIntRowValueSafe(con, "SELECT COUNT(0) FROM BUSINESS_MSG_SMS WHERE RECEIVER = ? AND IMPORTENTMSG = ? AND LINKMODULE = ?", params) > 0 ;
					if(bindOk) {//验证通过
						params = new ArrayList<Object>();
						params.add(rNum);params.add(rNum);
						int mobilbinded = ObjectCtl.getIntRowValueSafe(con, "SELECT SU.NUM+BM.NUM FROM ( SELECT COUNT(LOGINNAME) AS NUM FROM "+AuthorityUtil.getInstance().getUSERTABLE()+" WHERE MOBIL = ?) SU ,(SELECT COUNT(LOGINNAME) AS NUM FROM "+AuthorityUtil.getInstance().getUSERTABLE() +" WHERE  MOBIL = ?) AS  BM", params);//检查是否已经绑定
						if(mobilbinded==0) {//未被绑定
							if(su!=null) {
								params = new ArrayList<Object>() ;
								params.add(rNum);//手机
								params.add(su.getLoginname());//登陆信息
								params.add(su.getDatagroup());//组织
								bindOk = "".equals(ObjectCtl.executeUpdateBySqlSafe(con, "UPDATE "+AuthorityUtil.getInstance().getUSERTABLE()+" SET MOBIL = ? WHERE LOGINNAME = ? AND DATAGROUP = ?" , params)) ;
								if(bindOk) {
									ObjectCtl.executeUpdateBySql(con, "UPDATE BASE_USER_EXTEND SET BINDMOBIL = ? WHERE LOGINNAME = ? AND DATAGROUP = ?" , params) ;
									su.setMobil(rNum);
									form.setSessionVal("userSession", su);
								}
								
							}
							returnJSON.put("isok", true);
							
						}else {
							bindOk =false;
							returnJSON.put("isok",false);
							returnJSON.put("msg","该手机号已经绑定其他账号！");
						}
						
					}
					
				}else {
					returnJSON.put("isok", false);
					returnJSON.put("msg", "未知绑定项:"+bindtype);
					System.out.println("未知绑定项"+bindtype);
				}
			}catch(Exception e) {
				DebugUtil.getInstance().DebugMsg(e);
				returnJSON.put("isok", false);
				returnJSON.put("msg", "出现异常："+e);
			}finally {
				DBConnector.freecon(con);
			}
		}else {
			returnJSON.put("isok", false);
			returnJSON.put("msg","您没有登录系统请先登录后再操作！");
		}
		return returnJSON;
	}

	
}
