package web.sys;

import com.alibaba.fastjson.JSONObject;
import com.zm.timer.BaseTimer;
import com.zm.util.debug.DebugUtil;
import com.zm.util.log.LogUtil;
import com.zm.util.properties.cnf.msg.MsgUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import modules.base.com.BusinessCacheDatas;
import modules.base.com.CacheDatas;
import modules.base.com.ExecutorManager;
import modules.base.sys.obj.Sys_module;
import modules.base.sys.obj.Sys_page;
import modules.base.sys.obj.Sys_user;
import modules.base.sys.util.ResourceUtil;
import modules.business.InitBusinessSystem;
import modules.business.sys.BusinessTimer;
import modules.business.sys.chat.WSChatGlobalCache;

import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

import web.sys.config.SysCNFManager;
import web.sys.config.WebConfigFactory;

/**
 * Test support. Starts the program the way ActionServlet.init does, and, because no licence is
 * installed, goes on behind the licence step with the calls the program makes after it. Requests
 * run through the steps AjaxRequestProcessor.process and RequestProcessor.process take after their
 * licence test. It makes no licence and sets no licence state.
 */
public class TestApp {

	public static final String WEBAPP = new File("target/webapp-test").getAbsolutePath() + File.separator;
	private static MockServletContext context;
	private static ActionServlet servlet;
	private static boolean started = false;

	/** The servlet host's view of the webapp folder: a real path ends with no separator, as Jetty gives it. */
	public static MockServletContext context() {
		if (context == null) {
			copyWebapp();
			context = new MockServletContext("file:" + WEBAPP) {
				@Override
				public String getRealPath(String path) {
					return (WEBAPP + path.replaceFirst("^/", "")).replaceFirst("[/\\\\]+$", "");
				}
			};
			context.setServletContextName("");
		}
		return context;
	}

	private static void copyWebapp() {
		Path from = Paths.get("src/main/webapp");
		try (Stream<Path> files = Files.walk(from)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path to = Paths.get(WEBAPP).resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(to);
				} else {
					Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
				}
			}
			Path classes = Paths.get(WEBAPP, "WEB-INF", "classes");
			Files.createDirectories(classes);
			Files.copy(Paths.get("src/main/resources/log4j.properties"), classes.resolve("log4j.properties"),
					StandardCopyOption.REPLACE_EXISTING);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** ActionServlet.init as the servlet host calls it: it stops at the licence step. */
	public static synchronized ActionServlet servlet() throws Exception {
		if (servlet == null) {
			servlet = new ActionServlet();
			servlet.init(new MockServletConfig(context(), "ActionServlet"));
		}
		return servlet;
	}

	/** The rest of the start, behind the licence step, in ActionServlet.init's order. */
	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		ActionServlet s = servlet();
		if (ExecutorManager.getInstance().isInited() && SysCNFManager.getInstance().isInited()) {
			Globals.CLOUDSEVER = SysCNFManager.getInstance().getSysCNFObj().getBooleanValue("ISCLOUDSEVER");
			CacheDatas.getInstance();
			if (LogUtil.getInstance().isInited()) {
				DebugUtil.getInstance().isInited();
				WebConfigFactory.getInstance().reload();
				s.initTemplate(s.getServletConfig());
				// InitSystem.init after its licence test
				BaseTimer.getInstance();
				ResourceUtil.getInstance();
				BusinessCacheDatas.getInstance();
				BusinessTimer.getInstance();
				MsgUtil.getInstance();
				WSChatGlobalCache.getInstance();
				InitBusinessSystem.getInstance();
				started = true;
			}
		}
		if (!started) {
			throw new IllegalStateException("start failed: " + Globals.SYSINITERRMSGS);
		}
	}

	/** A request as the servlet host hands it on; params are name, value pairs. */
	public static MockHttpServletRequest request(String servletPath, String... params) {
		return fill(new MockHttpServletRequest(context(), "POST", servletPath), servletPath, params);
	}

	private static MockHttpServletRequest fill(MockHttpServletRequest req, String servletPath, String... params) {
		req.setServletPath(servletPath);
		req.setRemoteAddr("127.0.0.1");
		req.setRemoteHost("127.0.0.1");
		for (int i = 0; i + 1 < params.length; i += 2) {
			req.addParameter(params[i], params[i + 1]);
		}
		return req;
	}

	/** A .data request through AjaxActionServlet and AjaxRequestProcessor, after the licence test. */
	public static JSONObject data(MockHttpServletRequest request) throws Exception {
		start();
		MockHttpServletResponse response = new MockHttpServletResponse();
		AjaxActionServlet ajax = new AjaxActionServlet();
		ajax.doInitRequest(request, response);
		ajax.setContentType(request, response);
		JSONObject datamap = new JSONObject();
		datamap.put("isok", true);
		String path = request.getServletPath();
		String ip = ActionContext.getContext().getRequest().getRemoteHost();
		for (int i = 0; i < CacheDatas.getInstance().getSafeConfig().length; i++) {
			if (CacheDatas.getInstance().isSafeConfigType()
					&& com.zm.util.str.StringUtil.machIt(CacheDatas.getInstance().getSafeConfig()[i].trim(), ip.trim())) {
				datamap.put("isok", false);
				datamap.put("errmsg", "当前IP地址：" + ip + ",被禁止访问");
			}
		}
		Sys_module module = WebConfigFactory.getInstance().findModule(path.substring(0, path.lastIndexOf(".data")));
		if (module == null) {
			throw new IllegalArgumentException("no module for " + path);
		}
		WebForm form = FrameworkEngine.creatWebForm(request, module.getForm(), response);
		String method = form.getStr("doAction");
		if (datamap.getBooleanValue("isok")) {
			IAjaxAction action = FrameworkEngine.findAjaxAction(module);
			form.setActionClazz(module.getAction());
			form.setActionMethod(method);
			form.updateSessionSuportState();
			if (!"public".equals(module.getDefaultpage())) {
				datamap = form.checkLoginData();
				if (datamap.getBooleanValue("isok")) {
					Sys_user su = form.getCuser();
					form.setAjaxMethod(true);
					if (!ResourceUtil.getInstance().checkRight(su, module.getAction(), method)) {
						datamap.put("isok", false);
						datamap.put("errmsg", "权限验证失败，您当前没有该接口访问权限！");
					}
				}
			}
			if (datamap.getBooleanValue("isok")) {
				form.setZMWebJsonResult(datamap);
				datamap = new AjaxRequestProcessor(ajax).getResult(module, form, action);
			}
		}
		if (datamap == null) {
			datamap = new JSONObject();
		}
		for (String h : response.getHeaderNames()) {
			datamap.put("H_" + h, response.getHeader(h));
		}
		datamap.put("H_body", response.getContentAsString());
		return datamap;
	}

	public static JSONObject data(String servletPath, String... params) throws Exception {
		return data(request(servletPath, params));
	}

	/** A .zm request through ActionServlet and RequestProcessor, after the licence test; the answer's text. */
	public static MockHttpServletResponse zm(MockHttpServletRequest request) throws Exception {
		start();
		MockHttpServletResponse response = new MockHttpServletResponse();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("request", request);
		map.put("response", response);
		ActionContext.setContext(new ActionContext(map));
		request.setCharacterEncoding("UTF-8");
		String path = request.getServletPath();
		Sys_module module = WebConfigFactory.getInstance().findModule(path.substring(0, path.lastIndexOf(".")));
		WebForm form = FrameworkEngine.creatWebForm(request, module.getForm(), response);
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("session_sys_user", form.getUser());
		result.put("vue", "$");
		form.setZMWebResult(result);
		IWebAction action = FrameworkEngine.findAction(module);
		RequestProcessor rp = new RequestProcessor(servlet);
		String actionName = form.getStr("doAction");
		form.setActionClazz(module.getAction());
		form.setActionMethod(actionName);
		form.updateSessionSuportState();
		Sys_page page = null;
		if (!RequestProcessor.allowedActions.contains(actionName)) {
			Sys_user su = form.getUser();
			if (su != null) {
				if (!ResourceUtil.getInstance().checkRight(su, module.getAction() + ":" + actionName, actionName)) {
					page = Globals.getNoRightPage();
				}
			} else if (!RequestProcessor.noLoginActions.contains(actionName)) {
				page = Globals.getNoLoginPage();
			}
		}
		if (page == null) {
			page = rp.getResult(module, form, action);
		}
		if (form.getDataType().toUpperCase().equals("JSON")) {
			form.getZMWebResult().put("result", form.getZMWebJsonResult().containsKey("result")
					? form.getZMWebJsonResult().getString("result") : form.getZMWebJsonResult().toJSONString());
			page = Globals.getJSONPage();
		}
		if (page != null && "template".equals(page.getType())) {
			rp.doTemplate(page.getUrl(), form, request, response);
		}
		return response;
	}

	/** A dologin request with the password sent as the program's clients send it. */
	private static MockHttpServletRequest loginRequest(String loginname, String password, String... extra) {
		MockHttpServletRequest req = request("/api/sys/base.data", "doAction", "dologin", "loginname", loginname,
				"password", com.zm.util.decode.DecodeUtil.EncryptBase64(password, loginname, true));
		for (int i = 0; i + 1 < extra.length; i += 2) {
			req.addParameter(extra[i], extra[i + 1]);
		}
		return req;
	}

	private static String token(JSONObject back) {
		String token = back.getString("H_token");
		if (!back.getBooleanValue("isok") || token == null || token.isEmpty()) {
			throw new IllegalStateException("login failed: " + back);
		}
		return token;
	}

	/** Logs in through the program (BaseAction dologin) and gives the token its answer carries. */
	public static String login(String loginname, String password) throws Exception {
		return token(data(loginRequest(loginname, password)));
	}

	/** A .data request that carries the token in its header, as the program's clients send it. */
	public static JSONObject call(String token, String servletPath, String... params) throws Exception {
		MockHttpServletRequest req = request(servletPath, params);
		req.addHeader("token", token);
		return data(req);
	}

	/** Logs in under a datagroup (dologin's "datagroup" field; "0000" makes admin the superadmin) and gives the token. */
	public static String loginGroup(String datagroup, String loginname, String password) throws Exception {
		return token(data(loginRequest(loginname, password, "datagroup", datagroup)));
	}

	/** Logs in a PC client through dologin and gives the session the login put the user in, for .zm requests. */
	public static org.springframework.mock.web.MockHttpSession loginSession(String loginname, String password) throws Exception {
		MockHttpServletRequest req = loginRequest(loginname, password);
		req.addHeader("client-type", "PC");
		JSONObject back = data(req);
		if (!back.getBooleanValue("isok") || req.getSession().getAttribute("userSession") == null) {
			throw new IllegalStateException("login failed: " + back);
		}
		return (org.springframework.mock.web.MockHttpSession) req.getSession();
	}

	/** A .zm page request in a session, sent as a form post; its Content-Type header keeps the host's case. */
	public static MockHttpServletRequest pageRequest(javax.servlet.http.HttpSession session, String servletPath, String... params) {
		MockHttpServletRequest req = new MockHttpServletRequest(context(), "POST", servletPath);
		fill(req, servletPath, params);
		req.setContentType("application/x-www-form-urlencoded");
		req.setSession(session);
		return req;
	}
}
