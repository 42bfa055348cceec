package web.sys;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.log.LogUtil;
import com.zm.util.properties.cnf.license.LicenseUtil;
import com.zm.util.str.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import modules.base.com.CacheDatas;
import modules.base.com.ExecutorManager;
import modules.base.com.InitSystem;
import modules.base.sys.obj.Sys_page;

import org.apache.log4j.PropertyConfigurator;
import org.apache.velocity.app.Velocity;
import org.apache.velocity.context.Context;
import org.apache.velocity.util.SimplePool;

import web.db.DBConnectionManager;
import web.sys.config.SysCNFManager;
import web.sys.config.WebConfigFactory;

/**
 * 当前类主要用来将所有 请求 转发给 RequestProcessors 进行处理 <br>
 * 负责一些 初始话 等操作 <br>
 */
public class ActionServlet extends HttpServlet {

	static final long serialVersionUID = 8880L;
	// Public Constants
	public static final String SERVLET_CONTEXT_KEY = ServletContext.class.getName();
	// 用池来管理java.io.Writer
	private static SimplePool writerPool = new SimplePool(60);

	// Public Methods
	// --------------------------------------------------------------------

	/**
	 * <pre>
	 * Wrap servlet initialization and passes any configuration information <br/>
	 * to the Velocity runtime. The following configuration information are <br/>
	 * inserted into the Velocity runtime before initialization: <br/>
	 * 1.input.encoding<br/>
	 * 2.output.encoding<br/>
	 * 3.file.resource.loader.path<br/>
	 * 4.velocimacro.library<br/>
	 * 5.file.resource.loader.cache<br/>
	 * 6.velocimacro.library.autoreload<br/>
	 * 
	 * &#064;param 
	 * 				本应用 application 规定的各种参数．
	 * @throws ServletException
	 * </pre>
	 */
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		// 获取后台应用所在的服务器绝对（真实）路径
		Globals.CONFIG_FILE_FULL_PATH = getServletConfig().getServletContext().getRealPath("/WEB-INF/zm.xml");
		Globals.APP_BASE_NAME = getServletConfig().getServletContext().getServletContextName();
		Globals.APP_BASE_DIR = getServletConfig().getServletContext().getRealPath("/");
		if (!Globals.APP_BASE_DIR.endsWith(File.separator)) {
			Globals.APP_BASE_DIR += File.separator;
		}
		// Every slash and backslash is stripped, so a context path "/shop" gives "shop" and the
		// root context gives "".
		Globals.APP_SERVER_NAME= getServletConfig().getServletContext().getContextPath().replace("/", "").replace("\\", "").replace(File.separator, "");
		String globals_sys_basename = StringUtil.getStrVal(Globals.APP_BASE_NAME);
		// A non-empty context name without a slash gets a leading slash, so "shop" becomes "/shop"
		// in both globals; a name already containing a slash is kept as is.
		if (!"".equals(globals_sys_basename) && globals_sys_basename.indexOf("/")<0 ) {
			globals_sys_basename = "/"+globals_sys_basename;
			Globals.APP_BASE_NAME = "/"+Globals.APP_BASE_NAME;
		}
		Globals.GLOBALS_SYS_BASENAME = globals_sys_basename;
		Properties props = new Properties();
		FileInputStream istream;
		// 装载配置文件
		try {
			File dirs = new File(Globals.APP_BASE_DIR+File.separator+"log");
			if (!dirs.exists()) {
				dirs.mkdirs();
			}
			Globals.LOGFILE =new File(Globals.APP_BASE_DIR+File.separator+"log"+File.separator+"initlog.log");
			if (!Globals.LOGFILE.exists()) {
				Globals.LOGFILE.createNewFile();
			}
			istream = new FileInputStream(Globals.APP_BASE_DIR+"WEB-INF"+File.separator+"classes"+File.separator+"log4j.properties");
			props.load(istream);
			istream.close();
			// 动态指定log4j日志文件的保存路径
			String logFile = Globals.APP_BASE_DIR+"WEB-INF"+File.separator+props.getProperty("log4j.appender.R.File");
			props.setProperty("log4j.appender.R.File", logFile);
			PropertyConfigurator.configure(props);
		} catch (IOException e) {
			e.printStackTrace();
		}

		System.out.println("初始化数据库链接");
		// Each subsystem starts only if the one before it succeeded: database, license, thread
		// pool, system config, cache, log. The first failure records one message and skips
		// everything after it.
		if (DBConnectionManager.getInstance().isInited()) {
			System.out.println("初始化License配置信息");
			if (LicenseUtil.getInstance().isInited()) {
				System.out.println("初始化线程池配置信息");
				if (ExecutorManager.getInstance().isInited()) {
					System.out.println("初始化系统配置");
					if (SysCNFManager.getInstance().isInited()) {
						Globals.CLOUDSEVER = SysCNFManager.getInstance().getSysCNFObj().getBooleanValue("ISCLOUDSEVER");
						System.out.println("初始化缓存配置信息");
						CacheDatas.getInstance();
						System.out.println("初始化日志配置信息");
						if (LogUtil.getInstance().isInited()) {
							System.out.println("初始化Debug配置信息");
							// A failed debug setup is reported but does not stop startup.
							if (!DebugUtil.getInstance().isInited()) {
								System.out.println("初始化Debug配置信息失败，失败信息:"+LogUtil.getInstance().getInitErrMsg());
							}
							System.out.println("初始化WebConfig配置信息");
							WebConfigFactory.getInstance().reload();
							System.out.println("初始化模板");
							initTemplate(config);
							System.out.println("初始业务数据");
							InitSystem.getInstance().init();
							// SYSLOADED becomes true only after the template engine and business
							// data have initialised; until then every request gets the
							// "WaitSysRun" JSON reply.
							Globals.SYSLOADED = true;
							System.out.println("初始业务结束 Globals.SYSLOADED："+Globals.SYSLOADED);
						}else {
							Globals.SYSINITERRMSGS.add("初始化日志配置信息失败请检查！");
						}
					} else {
						Globals.SYSINITERRMSGS.add("初始化配置信息失败请检查！");
					}
				} else {
					Globals.SYSINITERRMSGS.add("初始化License信息失败请检查！("+LicenseUtil.getInstance().getLICENSESTATE()+")");
				}
			} else {
				Globals.SYSINITERRMSGS.add("初始化License信息失败请检查！("+LicenseUtil.getInstance().getLICENSESTATE()+")");
			}
		} else {
			Globals.SYSINITERRMSGS.add("初始化数据库失败请检查！");
		}
		// When startup stops early, the collected reasons are printed here and printed again on
		// every request.
		if (!Globals.SYSLOADED) {
			System.err.println(String.join("\n", Globals.SYSINITERRMSGS));
		}
	}
	/**
	 * <p>
	 * 说明 ：销毁servlet时释放数据库连接。
	 * </p>
	 */
	public void destroy() {
		super.destroy();
		System.out.println("开始销毁.....");
		// Database connections are released after the base servlet shutdown has run.
		DBConnectionManager.getInstance().destroy();
		System.out.println("销毁结束.....");
	}
	// Protected Methods
	// -----------------------------------------------------------------
	protected void initTemplate(ServletConfig config) throws ServletException {
		// Lets Velocity resources reach the servlet context under the ServletContext class name.
		Velocity.setApplicationAttribute(SERVLET_CONTEXT_KEY, getServletContext());
		// Define the objects we will be using during this method invocation.
		Properties p = new Properties();
		// A null or empty template base path falls back to "/", the web application root.
		if (WebConfigFactory.getInstance().getTemplateBasePath() == null
				|| WebConfigFactory.getInstance().getTemplateBasePath().equals("")) {
			WebConfigFactory.getInstance().setTemplateBasePath("/");
		}
		String realTemplatePath = config.getServletContext()
				.getRealPath(WebConfigFactory.getInstance().getTemplateBasePath());
		// Both branches resolve the path against the servlet context, so the existence check does
		// not change the result.
		File file = new File(WebConfigFactory.getInstance().getTemplateBasePath());
		if (!file.exists()) {
			realTemplatePath = config.getServletContext()
					.getRealPath(WebConfigFactory.getInstance().getTemplateBasePath());

		}

		// Make the input and output encodings be UTF-8 by default. Those
		// properties
		// are the output encoding of the templates and the input from an HTML
		// form.
		p.setProperty(Velocity.INPUT_ENCODING, "UTF-8");
		p.setProperty(Velocity.OUTPUT_ENCODING, "UTF-8");
		p.setProperty(Velocity.FILE_RESOURCE_LOADER_PATH, realTemplatePath);
		// The macro library path is written with backslashes.
		p.setProperty(Velocity.VM_LIBRARY, "\\WEB-INF\\global.html");
		p.setProperty(Velocity.FILE_RESOURCE_LOADER_CACHE, Globals.CACHE);
		p.setProperty(Velocity.VM_LIBRARY_AUTORELOAD, Globals.AUTOR_RELOAD);
		try {
			// A failed template engine start is rethrown as ServletException. During init that
			// failure propagates before SYSLOADED is set.
			Velocity.init(p);
		} catch (Exception e) {
			System.out.println("ActionServlet: 不能初始化成功： " + e);
			DebugUtil.getInstance().DebugMsg(e);
			throw new ServletException(e);
		}
	}

	/**
	 * Handle GET and POST (and others) requests.
	 * 
	 * @param request
	 *            the servlet request we are processing
	 * @param response
	 *            the servlet response we are producing
	 * @exception IOException
	 *                if an input/output error occurs
	 * @exception ServletException
	 *                if a servlet error occurs
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		doRequest(request, response);
	}

	/**
	 * Handle GET and POST (and others) requests.
	 * 
	 * @param request
	 *            the servlet request we are processing
	 * @param response
	 *            the servlet response we are producing
	 * @exception IOException
	 *                if an input/output error occurs
	 * @exception ServletException
	 *                if a servlet error occurs
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		doRequest(request, response);
	}

	/**
	 * Mainly control logic which allow extending classes to perform operations
	 * prior and post template processing.
	 * 
	 * @param request
	 *            the servlet request we are processing
	 * @param response
	 *            the servlet response we are producing
	 * @exception IOException
	 *                if an input/output error occurs
	 * @exception ServletException
	 *                if a servlet error occurs
	 */
	protected void doRequest(
			HttpServletRequest request,
			HttpServletResponse response)
					throws ServletException, IOException {
		// 1)Make contexts structure for VelocityServlets
		// 初始化
		try {
			// A false result means an interceptor has already sent a redirect, so nothing more may
			// be written to the response.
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

			// 判断当前系统是否已经加载完成所有配置信息
			if (Globals.SYSLOADED) {
				// 2)Set the content type of the output
				setContentType(request, response);
				RequestProcessor rp = new RequestProcessor(this);
				rp.process(request, response);
			}
			// 系统还未加载完成直接输出对应的信息。
			else {
				JSONObject datamap = new JSONObject();
				datamap.put("isok", false);
				datamap.put("errmsg", "当前系统尚未初始化完成，请稍后再试。");
				datamap.put("opcode", "WaitSysRun");
				// The response charset copies the request's, which may be null when the client
				// sent none; the content type that follows sets UTF-8 anyway.
				response.setCharacterEncoding(request.getCharacterEncoding());
				response.setContentType("application/json;charset=UTF-8");
				PrintWriter out = response.getWriter();
				out.write(datamap.toJSONString());
				System.err.println(String.join("\n", Globals.SYSINITERRMSGS));
			}
		}
		// some other exception, log it
		catch (Exception e) {
			System.out.println("ActionServlet出现严重错误:"+e);
			DebugUtil.getInstance().DebugMsg(e);
			// error logs the failure and the full request URL; the client then gets a 500 status
			// if the response has not been committed yet.
			error(request, response, e);
			if (!response.isCommitted()) {
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		} finally {
			requestCleanup(request, response, context);
		}

	}

	/**
	 * Publishes the request and response through ActionContext before anything else, so
	 * interceptors and actions can reach them. Returns false once an interceptor redirects.
	 */
	protected boolean doInitRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// 将上下文加入
		Map map = new HashMap();
		map.put("request", request);
		map.put("response", response);
		ActionContext.setContext(new ActionContext(map));
		// In debug mode the web config and templates are reloaded on every request, so edits show
		// without a restart at the cost of per-request reinitialisation.
		if (Globals.DEBUG) {
			// 重新读取配置并初始化模板
			WebConfigFactory.getInstance().reload();
			initTemplate(getServletConfig());
		}
		// 获取全局拦截器
		Iterator interceptors = FrameworkEngine.getRequestInterceptors();
		if (interceptors != null) {
			// 遍历拦截器
			while (interceptors.hasNext()) {
				IRequestInterceptor interceptor = (IRequestInterceptor) interceptors.next();
				Object result = interceptor.doIntercept();
				// The first interceptor that returns a page ends the chain, and the client is
				// redirected to that page's URL.
				if (result instanceof Sys_page) {
					String url = ((Sys_page) result).getUrl();
					response.sendRedirect(url);
					return false;
				}
			}
		}
		return true;
	}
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
		// Only the local parameters are nulled here; the container's request and response objects
		// are not affected.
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
		// The request encoding must be set before any parameter is read, or form data will not be
		// decoded as UTF-8.
		request.setCharacterEncoding("UTF-8");
		response.setContentType(this.defaultContentType);
	}
	protected void error(HttpServletRequest request, HttpServletResponse response, Exception e)
			throws ServletException {
		try {
			// log the error
			System.out.println(e.getMessage());
			e.printStackTrace();
			String queryStr = request.getQueryString();
			String FullReqUrl = request.getRequestURL().toString();
			// The query string is appended only when it is present and non-empty, e.g. ".../list"
			// plus "a=1" gives ".../list?a=1".
			if (queryStr != null && !"".equals(queryStr)) {
				FullReqUrl += "?" + queryStr;
			}
			System.out.println(FullReqUrl);

		} catch (Exception e2) {
			System.out.println("ActionServlet: 输出到客户端时发生错误 " + e2);
			DebugUtil.getInstance().DebugMsg(e);
			throw new ServletException(e2);
		}
	}

	/**
	 * <p>
	 * Get a Writer. We attempt to get the writer from the response object, and
	 * if that fails with an IllegalStateException, we create a Writer from the
	 * OutputStream.
	 * </p>
	 * 
	 * @param response
	 *            response objext
	 * @return writer from response or from response output stream
	 * @exception UnsupportedEncodingException
	 *                if the response encoding is not supported
	 * @exception IOException
	 *                trying to get writers
	 */
	protected Writer getResponseWriter(HttpServletResponse response)
			throws UnsupportedEncodingException, IOException {
		Writer writer = null;

		// Try to get a Writer.
		try {
			writer = response.getWriter();
		} catch (IllegalStateException ise) {
			// If we attempted to use a Writer, and that failed, the response
			// output stream will be in the right mode for us to try to get
			// that.

			String encoding = response.getCharacterEncoding();

			// When the response has no encoding, falls back to UTF-8, matching the default content
			// type.
			if (encoding == null) {
				encoding = "UTF-8";
			}

			writer = new OutputStreamWriter(response.getOutputStream(), encoding);
		}

		return writer;
	}

	/**
	 * @return Returns the singular writerPool
	 */
	public static SimplePool getWriterPool() {
		return writerPool;
	}
}
