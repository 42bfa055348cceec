/*
 * Answers every call with a fixed reply: isok false and a msg asking the user to log in, whatever
 * the request holds.
 */
package modules.business.sys;

import com.alibaba.fastjson.JSONObject;

import web.sys.IAjaxAction;
import web.sys.WebForm;

public class AjaxDoBase implements IAjaxAction {

	public JSONObject execute(WebForm form) throws Exception{
		JSONObject returnJSON = new JSONObject();
		returnJSON.put("isok", false);
		returnJSON.put("msg", "您没有登录或者是超时，请登录!");
		JSONObject checkResultJSON = form.checkLoginData();
		checkResultJSON.getBooleanValue("isok");
		return returnJSON;
	}
	
}
