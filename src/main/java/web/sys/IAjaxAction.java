package web.sys;

import com.alibaba.fastjson.JSONObject;

/**
 * ajax模式的业务接口，返回json格式的结果。
 */
public interface IAjaxAction {
	
	/**
	 * 执行ajax模式的业务方法
	 * @param form
	 */
	public JSONObject execute(final WebForm form)throws Exception;
}
