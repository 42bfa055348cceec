package web.sys;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import modules.base.sys.obj.Sys_page;

import org.apache.velocity.context.Context;
import org.apache.velocity.util.SimplePool;

/**
 * servlet编程的根本在于请求相应<br>
 * 当前类只负责分配 请求<br>
 */

public class AjaxActionServlet extends HttpServlet {
	static final long serialVersionUID = 8880L;
	// Public Constants
	public static final String SERVLET_CONTEXT_KEY = ServletContext.class.getName();
	// 用池来管理java.io.Writer
	private static SimplePool writerPool = new SimplePool(60);

	// Public Methods
	// --------------------------------------------------------------------

	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

	public void destroy() {
		super.destroy();
	}
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		doRequest(request, response);
	}
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		doRequest(request, response);
	}

	protected void doRequest(
			HttpServletRequest request,
			HttpServletResponse response)
					throws ServletException, IOException {
		// 1)Make contexts structure for VelocityServlets
		// 初始化
		try {
			// A false result means an interceptor has already redirected, so processing stops
			// here.
			if (!doInitRequest(request, response)) {
				return;
			}
		} catch (Exception e) {
			error(request, response, e);
			if (!response.isCommitted()) {
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
			return;
		}
		// handle the request
		Context context = null;
		try {
			if (Globals.SYSLOADED) {
				// 2)Set the content type of the output
				setContentType(request, response);
				AjaxRequestProcessor rp = new AjaxRequestProcessor(this);
				rp.process(request, response);
				// 都是Ajax
			}
			// 系统还未加载完成直接输出对应的信息。
			else {
				JSONObject datamap = new JSONObject();
				datamap.put("isok", false);
				datamap.put("errmsg", "当前系统尚未初始化完成，请稍后再试。");
				datamap.put("opcode", "WaitSysRun");
				// The response charset copies the request's, which may be null; the content type
				// set next fixes it to UTF-8.
				response.setCharacterEncoding(request.getCharacterEncoding());
				response.setContentType("application/json;charset=UTF-8");
				PrintWriter out = response.getWriter();
				out.write(datamap.toJSONString());
				System.err.println(String.join("\n", Globals.SYSINITERRMSGS));
			}
		}
		// some other exception, log it
		catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			// error prints the stack trace; the client then gets a 500 status if the response has
			// not been committed yet.
			error(request, response, e);
			if (!response.isCommitted()) {
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		}
		finally {
			requestCleanup(request, response, context);
		}

	}

	/**
	 * 系统初始化参数开始，业务开始
	 * 
	 * @throws Exception
	 */
	protected boolean doInitRequest(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// 将上下文加入
		Map map = new HashMap();
		map.put("request", request);
		map.put("response", response);
		ActionContext.setContext(new ActionContext(map));
		// 获取全局拦截器
		Iterator interceptors = FrameworkEngine.getRequestInterceptors();
		if (interceptors != null) {
			// 遍历拦截器
			while (interceptors.hasNext()) {
				IRequestInterceptor interceptor = (IRequestInterceptor) interceptors.next();
				Object result = interceptor.doIntercept();
				// The first interceptor returning a page triggers a redirect and skips the rest of
				// the chain.
				if (result instanceof Sys_page) {
					String url = ((Sys_page) result).getUrl();
					response.sendRedirect(url);
					return false;
				}
			}
		}
		return true;
	}

	// Protected Methods
	// -----------------------------------------------------------------
	/**
	 * Cleanup after a request.
	 * 
	 * @param request
	 *            the servlet request we are processing
	 * @param response
	 *            the servlet response we are producing
	 */
	protected void requestCleanup(
			HttpServletRequest request,
			HttpServletResponse response,
			Context context) {
		request = null;
		response = null;
		context = null;
	}


	/*-------------------------------------VelocityViewServlet-------------------------------------------*/
	/** default contentType； */
	private String defaultContentType = "text/html; charset=UTF-8";


	/**
	 * Set the content type for the response.
	 * 
	 * @param request
	 *            the servlet request we are processing
	 * @param response
	 *            the servlet response we are producing
	 */
	protected void setContentType(HttpServletRequest request, HttpServletResponse response)
			throws IOException {
		// Must run before the processor reads any parameters, or POST data is not decoded as
		// UTF-8.
		request.setCharacterEncoding("UTF-8");//解析POST过来的数据
		response.setContentType(this.defaultContentType);
	}
	protected void error(HttpServletRequest request, HttpServletResponse response, Exception e)
			throws ServletException {
		// printStackTrace rarely throws, so the wrapping catch is seldom reached.
		try {
			e.printStackTrace();
		} catch (Exception e2) {
			DebugUtil.getInstance().DebugMsg(e);
			throw new ServletException(e);
		}
	}

	/**
	 * @return Returns the singular writerPool
	 */
	public static SimplePool getWriterPool() {
		return writerPool;
	}
}
