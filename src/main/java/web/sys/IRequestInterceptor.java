/*
 * Declares a request interceptor whose doIntercept returns any result object.
 */
package web.sys;

/**
 * 请求拦截器接口
 */
public interface IRequestInterceptor {
	public static final String SUCCESS = "SUCCESS";

	/**
	 * 执行请求拦截
	 * 
	 * @throws Exception
	 */
	public Object doIntercept() throws Exception;

}
