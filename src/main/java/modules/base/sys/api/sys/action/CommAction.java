/*
 * Serves the "err404" action: it reads the URI of the request that failed from the servlet error
 * attribute and logs it. A missing picture file is redirected to a placeholder image, and a
 * missing .ico file is redirected to the common favicon. Any other URI goes to the not-found
 * handler. The method returns null on every path.
 */
package modules.base.sys.api.sys.action;

import javax.servlet.RequestDispatcher;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import web.sys.Globals;
import web.sys.IAjaxAction;
import web.sys.WebForm;

public class CommAction implements IAjaxAction {

	@Override
	public JSONObject execute(WebForm form) throws Exception {
		//page404
		String method = form.getStr("doAction");
		if("err404".equals(method)) {			
			String errUrl = StringUtil.getStrVal(form.getRequest().getAttribute(RequestDispatcher.ERROR_REQUEST_URI));
			
			DebugUtil.getInstance().DebugMsg(new StringBuilder("404Url:").append(errUrl).toString());
			String redirectUrl = "";
			if(errUrl.endsWith(".png") || errUrl.endsWith(".jpg") || errUrl.endsWith(".gif") 
					|| errUrl.endsWith(".jpeg") || errUrl.endsWith(".bmp")) {
				redirectUrl = "/common/images/pic404.png";
			}else if(errUrl.endsWith(".ico")){
				redirectUrl = "/common/favicon.ico";
			}
			// An empty redirectUrl means the file is neither a picture nor an icon. If the failing
			// URI is the redirect target itself, redirecting would just repeat the same 404, so
			// both cases fall through to the not-found page.
			if("".equals(redirectUrl) || errUrl.equals(redirectUrl)) {
				Globals.toNoFound(errUrl , form.getRequest() , form.getResponse());
				DebugUtil.getInstance().ErrMsg(new StringBuilder("errUrl:").append(errUrl).toString());
				DebugUtil.getInstance().ErrMsg(new StringBuilder("redirectUrl:").append(redirectUrl).toString());
			}else {
				form.sendRedirect(redirectUrl);
			}
		}
		return null;
	}

}
