/*
 * Serves AJAX requests that list, show, add or update, and delete SMS template rows in the
 * Business_sms_mod table, choosing the handler from the doAction form field. execute runs the
 * login check first and passes its JSON result to one of four private handlers, which add their
 * output to it. Each handler opens its own connection and calls Business_sms_modCtl. A -1 result
 * or an exception becomes isok=false with a message, and the connection is freed in finally.
 */
package com.zm.base.sms.action;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zm.base.sms.ctl.Business_sms_modCtl;
import com.zm.base.sms.obj.Business_sms_mod;
import com.zm.util.date.DateUtil;
import com.zm.util.debug.DebugUtil;

import java.net.URLDecoder;
import java.sql.Connection;
import java.util.ArrayList;

import modules.base.sys.obj.Sys_user;

import web.db.DBConnector;
import web.db.DBUtil;
import web.sys.IAjaxAction;
import web.sys.WebForm;

/**
 * @info 短信配置接口action
 * 
 *
 */
public class MsgConfigInterface implements IAjaxAction {

	@Override
	public JSONObject execute(WebForm form) throws Exception {
		// The login check's JSON is both the gate and the response object; when isok is false it
		// is returned untouched and no handler runs.
		JSONObject returnObj = form.checkLoginData();
		if( returnObj.getBooleanValue("isok") ){
			String doAction = form.getStr("doAction");
			Sys_user user = form.getCuser();
			
			//短信模板列表
			if( "getMessageTempList".equals(doAction) ){
				returnObj = getMessageTempList( form , user , returnObj );
			}else if( "getMessageTempDetail".equals(doAction) ){//短信模板信息
				returnObj = getMessageTempDetail( form , user , returnObj );
			}else if( "message_tempOperate".equals(doAction) ){//短信模板信息增加、修改
				returnObj = message_tempOperate( form , user , returnObj );
			}else if( "deleteMessageTemp".equals(doAction) ){//删除短信模板信息
				returnObj = deleteMessageTemp( form , user , returnObj );
			}else{
				// An unrecognised doAction, including a missing one, yields isok=false with the
				// received value echoed in errmsg.
				returnObj.put("isok", false);
				returnObj.put("errmsg", new StringBuilder("未知的业务类别参数doAction：").append(doAction).append(",请检查！").toString());
			}
		}
		return returnObj;
	}
	
	/**
	 * @info 删除短信模板信息
	 * @param form
	 * @param user
	 * @param returnObj
	 * @return
	 */
	private JSONObject deleteMessageTemp(WebForm form, Sys_user user,
			JSONObject returnObj) {
		Connection con = DBConnector.getConnection(new Exception());
		try{
			int result = -1;
			String indexno = form.getStr("indexno");
			// Only -1 counts as failure here, so any other count, including 0 rows deleted, is
			// reported as success.
			result = Business_sms_modCtl.deleteByName(con, "indexno", indexno);
			if( result != -1 ){
				returnObj.put("isok", true);
				returnObj.put("msg", "删除成功!");
			}else{
				returnObj.put("isok", false);
				returnObj.put("msg", "删除失败！");
			}
		}catch(Exception e){
			DebugUtil.getInstance().DebugMsg(e);
			returnObj.put("isok", false);
			returnObj.put("errmsg", new StringBuilder("程序异常，请检查！异常信息：").append(e.getMessage()).toString());
		}finally{
			// Released in finally so the connection is returned on success, failure and exception
			// alike.
			DBConnector.freecon(con);
		}
		return returnObj;
	}

	/**
	 * @info 短信模板信息增加、修改
	 * @param form
	 * @param user
	 * @param returnObj
	 * @return
	 */
	private JSONObject message_tempOperate(WebForm form, Sys_user user,
			JSONObject returnObj) {
		Connection con = DBConnector.getConnection(new Exception());
		try{
			int result = -1;
			//获取模版信息
			String indexno = form.getStr("indexno");
			// A non-empty indexno selects the update path for an existing row, and an empty one
			// selects insert with a newly generated code.
			if( indexno != "" && !"".equals(indexno) ){
				// The stored row is loaded first so that fields not taken from the form (indexno,
				// sms_people, add_date) keep their saved values through the full-row update. If no
				// row matches, detailByIndexno returns null and the first setter throws into the
				// catch below.
				Business_sms_mod obj = Business_sms_modCtl.detailByIndexno(con, indexno);
				obj.setSms_signature(form.getStr("sms_signature"));
				obj.setSms_content(form.getStr("sms_content"));
				obj.setTemplate_id(form.getStr("template_id"));
				obj.setSms_provider(form.getStr("sms_provider"));
				obj.setTemplate_status(form.getInt("template_status"));
				obj.setSms_title(form.getStr("sms_title"));
				// sms_use is the only field URL-decoded as UTF-8 before saving, e.g. "a+b%2Cc"
				// becomes "a b,c". The add path decodes it the same way.
				obj.setSms_use(URLDecoder.decode(form.getStr("sms_use"), "utf-8"));
				obj.setSms_indexno(form.getStr("sms_indexno"));
				result = Business_sms_modCtl.update(con, obj);
				if( result != -1 ){
					returnObj.put("isok", true);
					returnObj.put("obj", obj);
					returnObj.put("msg", "修改成功!");
				}else{
					returnObj.put("isok", false);
					returnObj.put("msg", "修改失败！");
				}
				
			}else{
				// getObject copies the form's indexno, sms_people and add_date, but the following
				// lines overwrite all three with server-side values.
				Business_sms_mod obj = getObject(form);
				// 将编码存入数据表中。
					indexno = DBUtil.getIndexCode("Business_sms_mod", "indexno", "", 8, "sms", 4);
					obj.setIndexno(indexno);
					obj.setAdd_date(DateUtil.getCurrentDateTime());
					obj.setSms_people(user.getLoginname());
					obj.setSms_use(URLDecoder.decode(obj.getSms_use(), "utf-8"));
					result = Business_sms_modCtl.add(con, obj);
					if( result != -1 ){
						returnObj.put("isok", true);
						returnObj.put("obj", obj);
						returnObj.put("msg", "添加成功!");
					}else{
						returnObj.put("isok", false);
						returnObj.put("msg", "添加失败！");
					}
			}
		}catch(Exception e){
			DebugUtil.getInstance().DebugMsg(e);
			returnObj.put("isok", false);
			returnObj.put("errmsg", new StringBuilder("程序异常，请检查！异常信息：").append(e.getMessage()).toString());
		}finally{
			DBConnector.freecon(con);
		}
		return returnObj;
	}

	/**
	 * @info 短信模板信息
	 * @param form
	 * @param user
	 * @param returnObj
	 * @return
	 */
	private JSONObject getMessageTempDetail(WebForm form, Sys_user user,
			JSONObject returnObj) {
		Connection con = DBConnector.getConnection(new Exception());
		try{
			String indexno = form.getStr("indexno");
			Business_sms_mod obj = Business_sms_modCtl.detailByIndexno(con, indexno);
			// isok is left as the login check set it, so a missing row returns isok true with a
			// null obj.
			returnObj.put("obj", obj);
		}catch(Exception e){
			DebugUtil.getInstance().DebugMsg(e);
			returnObj.put("isok", false);
			returnObj.put("errmsg", new StringBuilder("程序异常，请检查！异常信息：").append(e.getMessage()).toString());
		}finally{
			DBConnector.freecon(con);
		}
		return returnObj;
	}

	/**
	 * @info 短信模版列表
	 * @param form
	 * @param user
	 * @param returnObj
	 * @return
	 */
	private JSONObject getMessageTempList(WebForm form , Sys_user user , JSONObject returnObj) {
		Connection con = DBConnector.getConnection(new Exception());
		ArrayList<Object> params = new ArrayList<Object>();
		try{
			// "where 1=1" lets each optional filter be appended with " and ..." without tracking
			// whether it is the first.
			String sql = "select * from Business_sms_mod where 1=1 ";
			
			//标题
			String keyword = form.getStr("keyword");
			if( keyword != null && !"".equals(keyword) ){
				sql += " and sms_title like ? ";
				// The keyword is bound as a parameter and wrapped for a substring match, e.g.
				// "notice" becomes "%notice%". An empty or absent keyword leaves the query
				// unfiltered, so every template is returned.
				params.add("%" + keyword + "%");
			}
			
			JSONArray templist = Business_sms_modCtl.getMulRowValueJsonSafe(con, sql, params);
			returnObj.put("templist", templist);
		}catch(Exception e){
			DebugUtil.getInstance().DebugMsg(e);
			returnObj.put("isok", false);
			returnObj.put("errmsg", new StringBuilder("程序异常，请检查！异常信息：").append(e.getMessage()).toString());
		}finally{
			DBConnector.freecon(con);
		}
		return returnObj;
	}
	
	/**
	 * @info 获取在线短信简易实体
	 * @param form
	 * @return
	 */
	private Business_sms_mod getObject(WebForm form){
	   // Each field is copied straight from the form without checks; template_status goes through
	   // getInt and the rest are strings.
	   Business_sms_mod obj = new Business_sms_mod();
	   obj.setIndexno(form.getStr("indexno"));
	   obj.setSms_signature(form.getStr("sms_signature"));
	   obj.setSms_content(form.getStr("sms_content"));
	   obj.setTemplate_id(form.getStr("template_id"));
	   obj.setSms_provider(form.getStr("sms_provider"));
	   obj.setTemplate_status(form.getInt("template_status"));
	   obj.setSms_title(form.getStr("sms_title"));
	   obj.setSms_people(form.getStr("sms_people"));
	   obj.setAdd_date(form.getStr("add_date"));
	   obj.setSms_use(form.getStr("sms_use"));
	   obj.setSms_indexno(form.getStr("sms_indexno"));
	   return obj;
	}
}
