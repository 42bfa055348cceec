package web.sys;

import modules.base.sys.obj.Sys_module;
import modules.base.sys.obj.Sys_page;

/**
 * 触发业务的入口接口，请实现该方法。
 */
public interface IWebAction {
	
	/**
	 * 执行模板或者真实的业务方法
	 * @param form
	 * @param module
	 */
	public Sys_page execute(WebForm form,Sys_module module)throws Exception;
}
