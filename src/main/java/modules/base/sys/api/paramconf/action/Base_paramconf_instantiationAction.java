/*
 * Checks the caller's login through the form and returns that login-check JSON without adding
 * anything, whatever doAction says; main prints DecodeUtil.Encrypt applied to a fixed string.
 */
package modules.base.sys.api.paramconf.action;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.decode.DecodeUtil;

import web.sys.IAjaxAction;
import web.sys.WebForm;

public class Base_paramconf_instantiationAction implements IAjaxAction{

	@Override
	public JSONObject execute(WebForm form) throws Exception {
		String method = form.getStr("doAction");
		JSONObject BackJson = form.checkLoginData();
		if (BackJson.getBooleanValue("isok")) {
			boolean isList = "list".equals(method);
		}
		return BackJson;
	}
	
	public static void main(String[] args) {
		System.out.println(DecodeUtil.Encrypt("root"));
	}
	
}
