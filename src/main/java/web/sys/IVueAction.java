/*
 * Contract for actions that turn a WebForm into a JSONObject.
 */
package web.sys;

import com.alibaba.fastjson.JSONObject;

/**
 * VUE 请求的业务接口
 */
public interface IVueAction {
	
	public JSONObject execute(final WebForm form)throws Exception;
   
}
