/*
 * Handles AJAX requests that need a valid login and are routed by doAction. The only supported
 * action, uploadFiles, stores the uploaded files through CommUtil and returns their descriptions
 * together with the caller's backKey.
 */
package modules.business.base.action;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import modules.base.sys.obj.Sys_user;
import modules.com.CommUtil;

import web.sys.IAjaxAction;
import web.sys.WebForm;

public class BaseAction implements IAjaxAction {

	@Override
	public JSONObject execute(WebForm form) throws Exception {
		JSONObject returnObj = form.checkLoginData();
		Sys_user user = new Sys_user();
		if(returnObj.getBooleanValue("isok")){
			user = form.getCuser();
			String doAction = form.getStr("doAction");
			// Any other doAction value, including a missing one, turns the successful login result
			// into an error reply.
			if("uploadFiles".equals(doAction)){
				returnObj = uploadFiles(form,user,returnObj);
			}else{
				returnObj.put("isok", false);
				returnObj.put("errmsg", "未知的业务类别参数doAction："+doAction+",请检查！");
			}
		}
		return returnObj;
	}

	private JSONObject uploadFiles(WebForm form, Sys_user user, JSONObject returnObj) {
		JSONArray returnArry = CommUtil.uploadFile(form);
		returnObj.put("files", returnArry);
		returnObj.put("backKey", form.getStr("backKey"));
		return returnObj;
	}

}
