/*
 * Default Ajax action that returns the JSON result the form already holds, unchanged; the servlet
 * is only stored and read back through its accessors.
 */
package web.sys;

import com.alibaba.fastjson.JSONObject;

public class AjaxAction implements IAjaxAction {
	protected ActionServlet servlet;
	public AjaxAction() {
	}
	public AjaxAction(ActionServlet servlet) {
		this.servlet = servlet;
	}
	@Override
	public JSONObject execute(WebForm form) throws Exception{
		JSONObject backdata = null;
		// With no form, execute returns null.
		if (form != null) {
			backdata = form.getZMWebJsonResult();
		}
		return backdata;
	}
	public ActionServlet getServlet() {
		return servlet;
	}
	public void setServlet(ActionServlet servlet) {
		this.servlet = servlet;
	}

}
