package modules.base.com;

import com.alibaba.fastjson.JSONObject;

/**
 * 功能：定时器接口类
 */
public interface ExecuteJob {

	/**
	 * 需继承接口类的方法
	 */
	public boolean execut();
	
	/**
	 * 对入参参数做校验
	 * @return JSONObject => {code:"",msg:""}
	 * 正常返回：{code:"success",msg:""}
	 * 异常返回：{code:"false",msg:""}
	 */
	public JSONObject checkParme();
	
	/**
	 * 根据入参执行任务
	 * @return 执行结果
	 */
	public boolean executByparams(JSONObject params);
	
}
