/*
 * Answers error-page AJAX requests with a JSON object of isok=false and an errmsg, chosen by
 * doAction. For "err" a non-empty errMsg from the form is used as is; otherwise, and always for
 * "err-404" and "err-500", the text is looked up in Globals.SYS_ERR_CONFIG by errType. Any other
 * action yields an empty object.
 */
package modules.base.sys;

import com.alibaba.fastjson.JSONObject;

import web.sys.Globals;
import web.sys.IAjaxAction;
import web.sys.WebForm;

public class Sys_commonAction implements IAjaxAction
{
	public Sys_commonAction()
	{
	}

	public JSONObject execute(WebForm form) throws Exception
	{
		String method = form.getStr("doAction");
		JSONObject result = new JSONObject();
		
		if (method.equals("err"))
		{
			String errType = form.getStr("errType");
			String errMsg = form.getStr("errMsg");
			if("".equals(errMsg))
			{
				errMsg = (String) Globals.SYS_ERR_CONFIG.get(errType);
			}
			result.put("errmsg", errMsg);
			result.put("isok", false);
		}
		else if (method.equals("err-404"))
		{
			String errType = form.getStr("errType");
			result.put("errmsg", Globals.SYS_ERR_CONFIG.get(errType));
			result.put("isok",false);
		}
		else if (method.equals("err-500"))
		{
			String errType = form.getStr("errType");
			// Only the 500 branch logs errType before the lookup.
			Globals.DebugLogger("errType="+errType);
			result.put("errmsg", Globals.SYS_ERR_CONFIG.get(errType));
			result.put("isok",false);
		}
		return result;
	}

}
