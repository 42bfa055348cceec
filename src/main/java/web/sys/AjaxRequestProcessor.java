/*
 * Handles an AJAX request ending in ".data" in four steps: a license check (skipped for the public
 * sys path), a blocked-IP check on the caller's host, module lookup from the path, and, for
 * non-public modules, login and function-right checks before getResult runs the module's action.
 * Each check only sets "isok" to false and an "errmsg" in one JSON map. Later steps still run, but
 * the action is skipped once a check has failed. The final map is written as the JSON response.
 */
package web.sys;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.decode.DecodeUtil;
import com.zm.util.properties.cnf.license.LicenseUtil;
import com.zm.util.str.StringUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import modules.base.com.CacheDatas;
import modules.base.sys.obj.Sys_module;
import modules.base.sys.obj.Sys_user;
import modules.base.sys.util.ResourceUtil;
import modules.base.user.UserUtil;
import modules.sysmsg.MacUtils;

import web.sys.config.WebConfigFactory;

public class AjaxRequestProcessor {
	private AjaxActionServlet servlet = null;
	/**
	 * Set from the path on each process call and read only within that call.
	 */
	private Sys_module module = null;
	private final static WebConfigFactory config = WebConfigFactory.getInstance();

	public AjaxRequestProcessor(AjaxActionServlet servlet) {
		this.servlet = servlet;
	}

	public void process(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		response.setHeader("Pragma", "No-cache");
		response.setHeader("x-frame-options", "ALLOW-FROM *");
		response.setHeader("Access-Control-Allow-Origin", "*");

		String path = request.getServletPath();// 获得请求路径
		JSONObject datamap = new JSONObject();
		datamap.put("isok", true);
		// The public sys path skips the license check. On other paths, any non-empty license state
		// or an exception while reading it marks the request failed with opcode errLicense.
		if (!"/api/public/sys/ajax.data".equals(path)) {
			try {
				String licenseState = LicenseUtil.getInstance().getLICENSESTATE();
				if (!"".equals(licenseState)) {
					datamap.put("isok", false);
					ArrayList<String> macs = MacUtils.getMac();
					// Only the first reported MAC is encrypted and shown.
					String mac = macs.size() > 0 ? "机器识别码：" + DecodeUtil.Encrypt(macs.get(0)) : "";
					datamap.put("errmsg", "系统License无效！" + mac);
					datamap.put("pckey", mac);
					datamap.put("opcode", "errLicense");
				}

			} catch (Exception e) {
				datamap.put("isok", false);
				datamap.put("errmsg", "获取系统License失败，错误信息" + StringUtil.getStrVal(e.getMessage()));
				datamap.put("opcode", "errLicense");
			}
		}
		String ip = ActionContext.getContext().getRequest().getRemoteHost();

		// Entries are compared only when the safe-config type flag is on. Any matching entry
		// blocks the request, and later matches overwrite the same message.
		for (int i = 0; i < CacheDatas.getInstance().getSafeConfig().length; i++) {
			if (CacheDatas.getInstance().isSafeConfigType()
					&& StringUtil.machIt(CacheDatas.getInstance().getSafeConfig()[i].trim(), ip.trim())) {
				datamap.put("isok", false);
				datamap.put("errmsg", "当前IP地址：" + ip + ",被禁止访问");
			}
		}
		// For example, "/sys/user.data" gives the module name "/sys/user". A path without ".data",
		// or one that starts with it, is rejected as illegal.
		if (path.lastIndexOf(".data") > 0) {
			String moduleName = path.substring(0, path.lastIndexOf(".data"));
			module = config.findModule(moduleName);
			
			if (module != null) {
				String formName = module.getForm();
				
				WebForm form = FrameworkEngine.creatWebForm(request, formName, response);// 创建表单实例

				// The form is built and doAction is read even when an earlier check failed, but
				// the action is looked up and run only while isok is still true.
				String method = form.getStr("doAction");// 获取访问方法

				if (datamap.getBooleanValue("isok")) {
					IAjaxAction action = FrameworkEngine.findAjaxAction(module);// 获取模板对应的实例
					if (action == null) {
						datamap.put("isok", false);
						datamap.put("errmsg", "没有找到处理模板的类:" + module.getAction());
					} else {
						DebugUtil.getInstance().DebugMsg("进入[" + module.getAction() + "]调用：" + method);

						String pathActionKey = module.getAction();
						form.setActionClazz(module.getAction());// 设置action类名
						form.setActionMethod(method);// 设置访问方法
						form.updateSessionSuportState();
						// 验证登录
						if (!"public".equals(module.getDefaultpage())) {
							
							// For non-public modules the login result replaces the whole map. The
							// right check then uses the module's action class name and the
							// doAction value.
							datamap = form.checkLoginData();

							
							if (datamap.getBooleanValue("isok")) {
								Sys_user su = form.getCuser();// 获取用户信息
								
								form.setAjaxMethod(true);
								// 验证功能权限
								if (!ResourceUtil.getInstance().checkRight(su, pathActionKey, method)) {
									datamap.put("isok", false);
									datamap.put("errmsg", "权限验证失败，您当前没有该接口访问权限！");
								}
							}
						}
						if (datamap.getBooleanValue("isok")) {
							form.setZMWebJsonResult(datamap);
							datamap = getResult(module, form, action);
						}
					}
				}

			} else {
				datamap.put("isok", false);
				datamap.put("errmsg", "没有找到处理模板的类，请检查[" + path + "]是否已配置模块信息");
				DebugUtil.getInstance().ErrMsg("没有获取到:" + path + "对应的Module");
			}
		} else {
			datamap.put("isok", false);
			datamap.put("errmsg", "非法访问,请检查您的连接是否符合规范。");
		}
		// When getResult returned null, nothing is written here.
		if (datamap != null) {
			System.out.println(datamap);
			response.setCharacterEncoding(request.getCharacterEncoding());
			response.setContentType("application/json;charset=UTF-8");
			PrintWriter out = response.getWriter();
			out.write(datamap.toJSONString());
		}

	}

	// 校验会话后执行action并返回处理结果
	public JSONObject getResult(Sys_module module, WebForm form, IAjaxAction action) throws ServletException {
		// The session update runs before the action. If it fails, its "msg" text, or a default
		// message, becomes errmsg.
		JSONObject checkResult = checkRight(form);// 更新会话并获取校验结果
		try {
			if (checkResult.getBooleanValue("isok")) {
				
				checkResult = action.execute(form);// 执行action
			} else {
				String errmsg = "权限验证失败！";
				if (checkResult.containsKey("msg")) {
					errmsg = checkResult.getString("msg");
				}
				checkResult.put("errmsg", errmsg);
				checkResult.put("isok", false);
			}
		} catch (Exception e) {
			// Exceptions from the action are logged and passed to the servlet's error handler, and
			// the map is still returned as a failed result.
			checkResult.put("errmsg", "程序异常，异常信息：" + e.getMessage());
			checkResult.put("isok", false);
			DebugUtil.getInstance().DebugMsg(e);
			servlet.error(ActionContext.getContext().getRequest(),
					ActionContext.getContext().getResponse(), e);// 出错处理
		}
		if (checkResult != null) checkResult.put("timestamp", System.currentTimeMillis()); // null: the action wrote the answer itself
		return checkResult;
	}

	private JSONObject checkRight(WebForm form) {
		return UserUtil.getInstance().updateSession(form);
	}
}
