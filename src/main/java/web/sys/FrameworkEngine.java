/*
 * Turns an incoming servlet request into a filled WebForm and uses reflection to create the form,
 * action, Ajax and Vue classes that handle it. creatWebForm reads the headers first. It then picks
 * multipart parsing, reading an XML body, or plain parameters based on the content type, and hands
 * the three maps, the request and the response to the form from findForm. request2map flattens the
 * parameters and unpacks one encoded JSON parameter, while form2Obj and Obj2Map copy such maps to
 * and from bean properties through Commons BeanUtils. The class keeps no fields: interceptors come
 * from the WebConfigFactory singleton and fallback modules are built anew on each call.
 */
package web.sys;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zm.util.agent.UserAgentUtils;
import com.zm.util.debug.DebugUtil;
import com.zm.util.decode.DecodeUtil;
import com.zm.util.str.StringUtil;

import java.beans.PropertyDescriptor;
import java.io.File;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import modules.base.sys.obj.Sys_module;
import modules.base.sys.obj.Sys_page;

import org.apache.commons.beanutils.BeanUtilsBean;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

import web.sys.config.WebConfigFactory;

/**
 * 框架引擎类
 * 
 */
public abstract class FrameworkEngine {
	/**
	 * 根据表单名称、请求和响应对象，创建对应的表单实例，获取action参数信息
	 * 
	 * @param request
	 * @param formName
	 * @param response
	 * @return
	 */
	public static WebForm creatWebForm(HttpServletRequest request, String formName,
			HttpServletResponse response) { // 根据表单名称创建表单实例
		Map<String, String> textElement = new HashMap<String, String>();// 文本元素
		Map<String, List<FileItem>> fileElement = new HashMap<String, List<FileItem>>();// 文件元素
		Map<String, String> headElement = new HashMap<String, String>();
		// Header keys come back lowercased with an H_ prefix, so later lookups such as
		// H_content-type must use that form.
		headElement = getHeaderparams(request);

		String contentType = StringUtil.getStrVal(request.getContentType(), "");
		String reMethod = request.getMethod();

		// Only a POST whose content type starts with multipart/form-data takes this branch; a
		// multipart GET falls through to plain parameter handling.
		if (contentType != null && contentType.startsWith("multipart/form-data") && reMethod.equalsIgnoreCase("POST")) {// 处理带有文件上传的表单数据
			DiskFileItemFactory factory = new DiskFileItemFactory();
			// Items up to this many bytes stay in memory and larger ones are written under the
			// upload/temp directory of the web app.
			factory.setSizeThreshold(52768);
			factory.setRepository(new File(request.getSession().getServletContext().getRealPath("upload/temp/")));
			ServletFileUpload upload = new ServletFileUpload(factory);// 从request实例创建上传处理实例

			List<FileItem> reqPars = null;
			try {
				reqPars = upload.parseRequest(request);// 从request实例解析获得参数对应的数组

				// The whole parsed item list, text fields included, is stored under the single key
				// sysuploadfile. If parsing throws, the key is never added and fileElement stays
				// empty.
				fileElement.put("sysuploadfile", reqPars);// 文件列表按指定的名称入库
			} catch (Exception e) {
				DebugUtil.getInstance().DebugMsg(e);
			}
			// 表单对应的文本元素,即非文件信息
			textElement = request2map(request);

		} else if (contentType != null && contentType.equals("text/xml")) {// 处理XML流上传
			StringBuffer buffer = new StringBuffer();
			try {
				String s = request.getReader().readLine();
				while (s != null) {
					// Each line gets a newline appended, so the stored xml text always ends with
					// one, even for a one-line body.
					buffer.append(s + "\n");
					s = request.getReader().readLine();
				}
			} catch (Exception e) {
				DebugUtil.getInstance().DebugMsg(e);
			}
			textElement.put("xml", buffer.toString());
		} else {// 表单对应的文本元素,即非文件信息
			textElement = request2map(request);
		}
		Globals.LogSysMsg("表单数据处理完毕！");

		WebForm wf = findForm(formName);// 根据表单名称获得表单实例
		// findForm returns null when reflection fails, and then null is returned with nothing
		// attached.
		if (wf != null) {
			wf.setFileElement(fileElement);// 设置文件
			wf.setTextElement(textElement);// 设置文本信息
			wf.setHeadElement(headElement);// 设置请求头信息
			wf.setRequest(request);// 关联请求实例到表单实例
			wf.setResponse(response);// 关联响应实例到表单实例
			if ("Ajax".equals(headElement.get("requestMethod"))
					|| "XMLHttpRequest".equals(request.getHeader("X-Requested-With"))) {
				wf.setAjaxMethod(true);
			}

			// Both header values may override defaults. A missing content type counts as JSON, and
			// a missing client type is guessed from the user agent.
			String _contentType = StringUtil.getStrVal(headElement.get("H_content-type"), "application/json;charset=UTF-8");
			wf.setClentType(StringUtil.getStrVal(headElement.get("H_client-type"), UserAgentUtils.isComputer(request) ? "PC" : "MOBIL"));
			// Any type containing json in any case becomes JSON, so application/json;charset=UTF-8
			// gives JSON, while text/html is kept as text/html.
			wf.setDataType(_contentType.toLowerCase().indexOf("json")>=0 ? "JSON":_contentType );
			// Called last, after every element, the request and the response have been set on the
			// form.
			wf.getRequestMsgs();
		}

		return wf;
	}

	/**
	 * 获取请求头信息，键名加前缀H_，忽略空值
	 * 
	 * @param request
	 * @return
	 */
	private static Map getHeaderparams(HttpServletRequest request) {
		// getHeader returns only the first value of a repeated header, so extra values are lost.
		Enumeration headerNames = request.getHeaderNames();
		Map map = new HashMap();
		while (headerNames.hasMoreElements()) {
			String name = (String) headerNames.nextElement();
			if (!"".equals(request.getHeader(name))) {
				map.put("H_" + name.toLowerCase(), request.getHeader(name));
			}
		}
		return map;
	}

	/**
	 * 根据表单名称创建表单实例，表单类固定为web.sys.WebForm
	 * 
	 * @param formName
	 * @return 表单实例，创建失败时返回null
	 */
	public static WebForm findForm(String formName) {
		WebForm wf = null;
		String formClass = "web.sys.WebForm";
		// A null or empty name skips reflection and returns a plain WebForm; a non-empty name
		// reflects the fixed class name, and that path can return null.
		if (formName != null && !formName.equals("")) {
			Globals.LogSysMsg("创建配置文件中的表单！" + formClass);
			if (formClass == null || formClass.equals("")) {
				formClass = "web.sys.WebForm";
			}

			try {
				wf = (WebForm) Class.forName(formClass).getDeclaredConstructor().newInstance();// 获取表单类的实例
			} catch (Exception e) {
				Globals.LogSysMsg("创建表单错误[" + formClass + "]:" + e);
				DebugUtil.getInstance().DebugMsg(e);
			}
		} else {
			wf = new WebForm();
		}

		return wf;
	}

	/**
	 * 根据模块获取对应的Ajax处理实例
	 * 
	 * @param module
	 * @return
	 */
	public static IAjaxAction findAjaxAction(Sys_module module) {
		IAjaxAction wf = null;
		String actionClass = null;
		// A null module, or one with an empty action name, falls back to the default AjaxAction; a
		// class that fails to load or cast gives null.
		if (module != null) {
			
			actionClass = module.getAction();
		}
		if (actionClass == null || actionClass.equals("")) {
			actionClass = "web.sys.AjaxAction";
		}
		try {
			wf = (IAjaxAction) Class.forName(actionClass).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		return wf;
	}
	
	/**
	 * 根据模块获取对应的Vue处理实例
	 * 
	 * @param module
	 * @return
	 */
	public static IVueAction findVueAction(Sys_module module) {
		IVueAction wf = null;
		String actionClass = null;
		// Same lookup as findAjaxAction, but with VueAction as the fallback class.
		if (module != null) {
			
			actionClass = module.getAction();
		}
		if (actionClass == null || actionClass.equals("")) {
			actionClass = "web.sys.VueAction";
		}
		try {
			wf = (IVueAction) Class.forName(actionClass).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		return wf;
	}

	/**
	 * 根据模块获取该模块是所示对应的的Action
	 * 
	 * @param module
	 * @return
	 */
	public static IWebAction findAction(Sys_module module) {
		IWebAction wf = null;
		String actionClass = null;
		// Same lookup again, with web.sys.Action as the fallback class.
		if (module != null) {
			actionClass = module.getAction();
			System.out.println("1actionClass：" + actionClass);
		}
		if (actionClass == null || actionClass.equals("")) {
			actionClass = "web.sys.Action";
			System.out.println("2actionClass：" + actionClass);
		}
		try {

			wf = (IWebAction) Class.forName(actionClass).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		return wf;
	}

	/**
	 * 根据指定的路径创建一个模块信息：
	 * 模型名为指定的路径，有一个页面，页面URL跟路径名相同，并加指定的页面扩展名
	 * 
	 * @param pathName
	 * @param extName
	 * @return
	 */
	public static Sys_module findModule(String pathName, String extName) {
		// Builds a new module on every call rather than looking one up. For example, pathName
		// user/list with extName html gives one template page named default with URL
		// user/list.html.
		Sys_module m = new Sys_module();
		String actionClass = "web.sys.Action";
		System.out.println(pathName);
		m.setAction(actionClass);// 获取该路径的action对象名称
		// 只有一个页面，名称是default
		m.setDefaultpage("default");
		m.setPath(pathName);
		Sys_page p = new Sys_page();
		p.setName("default");
		p.setType("template");
		p.setUrl(pathName + "." + extName);
		Hashtable<String, Sys_page> pages = new Hashtable<String, Sys_page>();
		pages.put(p.getName(), p);
		m.setPages(pages);
		return m;
	}

	/**
	 * 获取pathName 对应的模块
	 * 
	 * @param pathName
	 * @return
	 */
	public static Sys_module findModule(String pathName) {
		return findModule(pathName, Globals.DEFAULT_TEMPLATE_EXT);
	}

	/**
	 * 获得指定名称的请求预处理拦截器实例
	 * 
	 * @param name
	 * @return
	 */
	public static IRequestInterceptor findRequestInterceptor(String name) {
		// Returns whatever the configured interceptor map holds under name, cast to the
		// interceptor type.
		IRequestInterceptor interceptor = (IRequestInterceptor) WebConfigFactory.getInstance().getInterceptors()
				.get(name);

		return interceptor;
	}

	/**
	 * Iterates the same configured interceptor map; the order follows that map's own iteration
	 * order.
	 */
	public static Iterator getRequestInterceptors() {
		return WebConfigFactory.getInstance().getInterceptors().values().iterator();
	}

	/**
	 * 根据请求路径获得对应的处理对象名称
	 * 
	 * @param pathName
	 * @return
	 */
	public static String getActionName(String pathName) {
		// Empty segments are skipped, so /user/list splits into an empty string, user and list,
		// and yields web.sys.action.user_listAction.
		String[] s = pathName.split("/");
		String actionName = "";
		if (s != null) {
			for (int i = 0; i < s.length; i++) {
				if (s[i] != null && !s[i].equals("")) {
					actionName += s[i] + (i < (s.length - 1) ? "_" : "");
				}
			}
		}
		String actionClass = "web.sys.action." + actionName + "Action";
		return actionClass;
	}

	/**
	 * 请求参数转MAP
	 * 
	 * @param request
	 * @return
	 */
	public static Map<String, String> request2map(HttpServletRequest request) {
		Map<String, String> map = new HashMap<String, String>();
		Enumeration<String> s = request.getParameterNames();
		while (s.hasMoreElements()) {
			String name = s.nextElement();
			// Parameters with an empty value are dropped, and only the first value of a repeated
			// parameter is kept.
			if (!request.getParameter(name).equals("")) {
				if ("zmurlparmas".equals(name)) {
					String zmurlparmas = request.getParameter(name);
					try {
						// This parameter is Base64-decrypted and parsed as a JSON object, and each
						// of its keys goes into the map as its own entry, stored as a string.
						// These keys can overwrite, or be overwritten by, ordinary parameters with
						// the same name, depending on enumeration order.
						zmurlparmas = DecodeUtil.DecryptBase64(zmurlparmas, "", true);
						JSONObject paramsObj = JSON.parseObject(zmurlparmas);
						Iterator<String> keys = paramsObj.keySet().iterator();
						while (keys.hasNext()) {
							String key = keys.next();
							map.put(key, paramsObj.getString(key));
						}
					} catch (Exception e) {
						DebugUtil.getInstance().DebugMsg(e);
						// If decoding or parsing fails, the raw encoded value is kept under
						// zmurlparmas itself.
						map.put(name, request.getParameter(name));
					}
				} else {
					map.put(name, request.getParameter(name));
				}
			}
		}
		return map;
	}

	/**
	 * 根据请求参数的属性值，设置Form对应的属性值。这里把所有的请求参看赋给Form
	 * 
	 * @param map
	 * @param obj
	 */
	public static void form2Obj(Map map, Object obj) {
		Iterator names = map.keySet().iterator();
		while (names.hasNext()) {
			String name = (String) names.next();
			// Keys whose path reaches a class segment are never copied onto the bean.
			if (name == null || refersToClassProperty(name)) {
				continue;
			}
			// 如果form所对应的类存在对应的属性，则设置属性值
			if (BeanUtilsBean.getInstance().getPropertyUtils().isWriteable(obj, name)) {
				try {
					Object value = map.get(name);
					// 设置属性值
					BeanUtilsBean.getInstance().copyProperty(obj, name, value);
				} catch (Exception e) {
					DebugUtil.getInstance().DebugMsg(e);
				}
			}
		}
	}

	/**
	 * 判断属性路径中是否包含class属性
	 * 
	 * @param name
	 * @return
	 */
	private static boolean refersToClassProperty(String name) {
		// Each dotted part is cut at its first [ or ( before comparing. So items[0].class and
		// class.name return true, while name and a(class) return false.
		for (String part : name.split("\\.")) {
			int end = part.length();
			int idx = part.indexOf('[');
			if (idx >= 0) {
				end = idx;
			}
			idx = part.indexOf('(');
			if (idx >= 0 && idx < end) {
				end = idx;
			}
			if ("class".equals(part.substring(0, end).trim())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 将指定对象的属性值保存到指定的map中
	 * 
	 * @param obj
	 * @param map
	 */
	public static void Obj2Map(Object obj, Map map) {
		// Properties with no getter are skipped, and a getter that throws is logged, so the map
		// may hold only some properties.
		if (map == null) {
			map = new HashMap();
		}
		PropertyDescriptor[] descriptors = BeanUtilsBean.getInstance().getPropertyUtils()
				.getPropertyDescriptors(obj);
		for (int i = 0; i < descriptors.length; i++) {
			String name = descriptors[i].getName();
			try {
				if (descriptors[i].getReadMethod() != null) {
					map.put(name, BeanUtilsBean.getInstance().getPropertyUtils().getProperty(obj, name));
				}
			} catch (Exception e) {
				DebugUtil.getInstance().DebugMsg(e);
			}
		}
	}
}
