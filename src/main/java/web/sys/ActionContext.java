package web.sys;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 请求上下文：ActionServlet/AjaxActionServlet 在每个请求开始时放入当前线程，
 * 保存 "request" 与 "response"。
 */
public class ActionContext {
	/**
	 * One context per thread; getContext returns null on a thread where setContext was never
	 * called.
	 */
	private static ThreadLocal<ActionContext> ctx = new ThreadLocal<ActionContext>();
	private Map context;

	public ActionContext(Map context) {
		this.context = context;
	}

	public static ActionContext getContext() {
		return ctx.get();
	}

	public static void setContext(ActionContext context) {
		ctx.set(context);
	}

	public HttpServletRequest getRequest() {
		return (HttpServletRequest) context.get("request");
	}

	public HttpServletResponse getResponse() {
		return (HttpServletResponse) context.get("response");
	}

	public HttpSession getSession() {
		// getSession() creates a session when the request has none.
		return getRequest().getSession();
	}
}
