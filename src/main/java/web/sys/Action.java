/*
 * Default page action: for a given module it looks up the module's default page, prints the page
 * name, page and URL to standard output, and returns that page.
 */
package web.sys;

import modules.base.sys.obj.Sys_module;
import modules.base.sys.obj.Sys_page;

public class Action implements IWebAction{
	
	protected ActionServlet servlet;
	public Action() {
	}
	public Action(ActionServlet servlet, Sys_module module) {
		this.servlet = servlet;
	}
	@Override
	public Sys_page execute(WebForm form, Sys_module m) throws Exception {
		Sys_page p = null;
		// A null module skips the lookup, so execute returns null.
		if (m!=null) {
			System.out.println(m.getDefaultpage());
			p = m.findPage(m.getDefaultpage());//返回默认打开的页面
			System.out.println(p);
			System.out.println(p.getUrl());
		}
			return p;
	}
	public ActionServlet getServlet() {
		return servlet;
	}
	public void setServlet(ActionServlet servlet) {
		this.servlet = servlet;
	}

}
