/*
 * Routes each servlet request whose path contains a dot through license, IP and extension checks,
 * then to a configured module's action, and finally to a rendered page. process runs the checks in
 * order, may serve or generate a cached static .shtml copy, builds a WebForm and preloads shared
 * result values. It then verifies rights and calls getResult to run the action. The returned
 * Sys_page is rendered either as a Velocity template through doTemplate, getTemplate,
 * createContext and mergeTemplate, or as a raw file read from the web root. The template cache and
 * the static-generation flag are static, so every processor instance shares them.
 */
package web.sys;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.file.FileUtil;
import com.zm.util.netrequset.AjaxPostUtil;
import com.zm.util.properties.cnf.license.LicenseUtil;
import com.zm.util.str.StringUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import modules.base.com.CacheDatas;
import modules.base.sys.obj.Sys_module;
import modules.base.sys.obj.Sys_page;
import modules.base.sys.obj.Sys_user;
import modules.base.sys.util.ResourceUtil;
import modules.base.user.UserUtil;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;
import org.apache.velocity.context.Context;
import org.apache.velocity.exception.MethodInvocationException;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;
import org.apache.velocity.io.VelocityWriter;

import web.sys.config.SysCNFManager;
import web.sys.config.WebConfigFactory;

public class RequestProcessor {
	
	/**
	 * Owning servlet, used for error pages, the response writer and the servlet context.
	 */
	private ActionServlet servlet;
	/**
	 * Module resolved for the current request; process reassigns it on each call.
	 */
	private Sys_module module ;
	/**
	 * Shared by all instances: template name mapped to its parsed Velocity Template, filled only
	 * when debug and auto-reload are off.
	 */
	private final static Map templateCache = new HashMap();
	private final static WebConfigFactory config = WebConfigFactory.getInstance();
	/**
	 * Static gate for static-page generation: 1 while one request fetches and writes a page, 0
	 * otherwise.
	 */
	private static int flag = 0;

	/**
	 * 公开权限的特殊方法
	 */
	public static ArrayList<String> allowedActions = new ArrayList();
	static{
		// Actions in this list skip both the license check and the per-user right check in
		// process.
		allowedActions.add("toSetLicense"); // 登录前进入license输入界面
		allowedActions.add("setLicense"); // 进行license操作
		allowedActions.add("getJQM");
	}
	/**
	 * 无需会话用户即可执行的方法（仍做license验证）
	 */
	public static ArrayList<String> noLoginActions = new ArrayList();
	static{
		// Actions in this list still pass the license check, and a user found in the session is
		// still right-checked, but a missing session user no longer sends them to the no-login
		// page.
		noLoginActions.add("autoLogin"); // 单点登录：目标平台尚无会话用户
		noLoginActions.add("imlogin"); // 即时通讯登录：尚无会话用户
	}
	// 允许的扩展名
	private String[] allowedExtName = {	
			".zm", // WEB框架默认入口ZM
			".vue"
	};
	// 允许的文件类型
	private String[] allowedFileExtName = {	
			".pdf"  // PDF文件
	};
	public RequestProcessor(ActionServlet servlet) {
		this.servlet = servlet;
	}
	
	/**
	 * Requests whose servlet path has no dot skip all processing and only have the path printed.
	 * Every other branch ends by forwarding, writing a response or returning.
	 */
	public void process(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
	{
		response.setHeader("Pragma", "No-cache");
		
		String path = request.getServletPath();
		// The parameter is read here because the license check below needs the action name before
		// any form exists.
		String method = StringUtil.getStrVal(request.getParameter("doAction")); // 记录doAction，在获取权限之前使用
		
		if(path.indexOf(".")>=0){
			
			/**
			 * license验证
			 */
			if(!allowedActions.contains(method)){ // 去除部分正常的页面连接
				
				try {
					// 获取License信息
					String branch = LicenseUtil.getInstance().getLICENSESTATE();
					// Only an empty license state counts as valid. Any other value, or an
					// exception thrown while reading it, forwards to the license entry page.
					if(!"".equals(branch)){// 验证未通过
						path = "/private/login.zm?doAction=toSetLicense";
						request.getRequestDispatcher(path).forward(request, response);
						return;
					}
				} catch (Exception e) {
					path = "/private/login.zm?doAction=toSetLicense";
					request.getRequestDispatcher(path).forward(request, response);
					return;
				}
				
			}
			
			/**
			 * IP有效性验证
			 */
			if(path.indexOf("/private/common")<0){
				String ip = ActionContext.getContext().getRequest().getRemoteHost();
				boolean isallowdip = true;
				// The rules are checked only when the safe-config type flag is set. Then the first
				// rule that matches the remote host forwards to the forbidden-IP error page. Paths
				// containing /private/common skip this loop, so the error page itself is still
				// reachable.
				for (int j = 0; j < CacheDatas.getInstance().getSafeConfig().length; j++) {
					if(CacheDatas.getInstance().isSafeConfigType()){
						isallowdip = StringUtil.machIt(CacheDatas.getInstance().getSafeConfig()[j].trim(), ip.trim());
						if(isallowdip){
							request.getRequestDispatcher("/private/common.zm?doAction=err&errType=004&errinfo=IP被禁止访问").forward(request, response);
							return ;
						}
					}
				}
				
			}
			String formName = "";
			
		
			// 请求地址
			String moduleName = "";
			// 方法名
			String para = "";
			
			boolean isallowed = false; 
			String extName = "";
			for (int i=0;i<this.allowedExtName.length;i++) {
				String etemp = this.allowedExtName[i];
				// The extension only has to occur after position 0, not at the very end. For
				// "/user.zm", moduleName becomes "/user".
				if(path.lastIndexOf(etemp)>0){
					extName = etemp;
					isallowed = true;
				}
			}
			boolean filePath = false;
			for (int i=0;i<this.allowedFileExtName.length;i++) {
				String etemp = this.allowedFileExtName[i];
				// This loop runs after the page-extension loop, so a path matching ".pdf" always
				// ends up marked as a file, with ".pdf" as extName.
				if(path.lastIndexOf(etemp)>0){
					extName = etemp;
					isallowed = true;
					filePath = true;
				}
			}
			if(!isallowed){ 
				request.getRequestDispatcher(Globals.APP_BASE_NAME + "/private/common.zm?errType=007&errinfo=非法访问").forward(request, response);
				return;
			}else{
				 if(isallowed && !filePath){
					 // 模块路径
					 moduleName = path.substring(0,path.lastIndexOf(extName));
					
				 }else{
					 // 如果是文件，则直接forward
					 if(filePath){
						 // File requests are forwarded unchanged and get no module, right or
						 // template handling.
						 request.getRequestDispatcher(path).forward(request, response);
						 return;
					 }
					 // 页面请求
					 path = request.getRequestURI();
					// 清除/zm/字符串
					if(path.indexOf("/zm/")==0){
						path = path.substring(4);
					}
					 int file = path.lastIndexOf('/');
					 if(file>0){
						 para = path.substring(file+1); // 方法名_参数
						 
						 // 请求地址
						 moduleName = path.substring(0,file);		
						 
						
						 
						 if(para.lastIndexOf('.')>0){
							 para = para.substring(0,para.lastIndexOf('.'));
						 }
					 }
						 
				 } 
				
				// Static caching applies only to paths listed in SYS_STATIC_CONFIG. The value "0"
				// means a generated .shtml is ready; any other value means the page is rendered
				// dynamically and may be regenerated.
				if(Globals.SYS_STATIC_CONFIG!=null&&Globals.SYS_STATIC_CONFIG.containsKey(path))
				{
					String menuid = StringUtil.getStrVal(request.getParameter("menuid"));
					String page = StringUtil.getStrVal(request.getParameter("page"));
					String parmterpath = "";
					if(path.indexOf("?")!=-1){
						parmterpath = path + "&doAction="+method+"&menuid="+menuid+"&page="+page ;
					}else
						parmterpath = path + "?doAction="+method+"&menuid="+menuid+"&page="+page ;
						
						// The menuid and page values must pass isPlainSegment because they become
						// part of a file name. Example: moduleName "/news", doAction "list",
						// menuid "3", page "2" gives "/news_listm3p2", stored as APP_BASE_DIR +
						// "static/news_listm3p2.shtml".
						if((Globals.SYS_STATIC_CONFIG.containsKey(parmterpath)||method.length()==0) && isPlainSegment(menuid) && isPlainSegment(page)){
							String staticpagename = moduleName + "_" + method+"m"+menuid+"p"+page;	
							String staticpath = Globals.APP_BASE_DIR + "static" + staticpagename.replace("/", File.separator) + ".shtml";			
							File f = new File(staticpath);
							
							// A missing file resets the entry to "1". This keeps the forward below
							// from pointing at a file that does not exist.
							if(!f.exists()){
								Globals.SYS_STATIC_CONFIG.put(path, "1");
							}
							if(Globals.SYS_STATIC_CONFIG.get(path).equals("0"))
							{
								request.getRequestDispatcher("/static" + staticpagename+".shtml").forward(request, response);
								return;
							}
							// While another request holds the flag, generation is skipped and this
							// request falls through to normal dynamic processing.
							if(flag==0)
							{
								flag =1;
								try
								{
										// The page is produced by fetching this same URI over HTTP
										// from SYS_DOMAIN. That request sees the entry as "1" and
										// is rendered dynamically.
										byte[] buffer = AjaxPostUtil.getHtmlCode(Globals.SYS_DOMAIN+request.getRequestURI()).getBytes();
										
										f.getParentFile().mkdirs();
										BufferedOutputStream bufferout = new BufferedOutputStream(new FileOutputStream(f));
										bufferout.write(buffer);
										bufferout.flush();
										bufferout.close();
										
								}catch (Exception e) {  
									DebugUtil.getInstance().DebugMsg(e);;
								}
								finally
								{
									// The finally block marks the entry "0" even when fetching or
									// writing failed. The next request then checks whether the
									// file exists and resets the entry to "1" if it is missing.
									flag = 0;
									Globals.SYS_STATIC_CONFIG.put(path, "0");
								}
								Globals.LogSysMsg("生成静态页面：" + staticpath);
							}
						}
					}
				}	
			
			// Only a module configured for the path leads to an action. Any other path gets the
			// not-found page.
			module = config.findModule(moduleName);
			
			if (module != null)
			{
				// 模块表单服务Form
				formName = module.getForm();
				// 创建Form
				
				WebForm form = FrameworkEngine.creatWebForm(request, formName,response);
				
				/**
				 * 提前初始化Form结果集数据
				 */
				Map map = new HashMap();
				// These values are put into the result map before the action runs, so every
				// template can use them whether or not the action adds its own results.
				map.put("globals_sys_name", Globals.SYS_NAME);
				map.put("globals_sys_domain",Globals.SYS_DOMAIN);
				map.put("globals_sys_basename",Globals.GLOBALS_SYS_BASENAME);
				map.put("copyright", SysCNFManager.getInstance().getCNFVal("COPYRIGHT", "acmesoft")); 
				map.put("session_sys_user", form.getUser());
				map.put("ResourceUtil", ResourceUtil.getInstance());
				map.put("useVcode", form.getSessionVal("useVcode"));
				map.put("vue", "$");
				form.setZMWebResult(map);
				
				// 处理请求模块配置的方法 
				if(para!=null && !para.equals("")){
					//如果para是动作
					String[] paras= para.split("_");
					if(paras!=null){
						if(paras.length>0){
							form.getTextElement().put("doAction",paras[0]);
						}
						if(paras.length>1){
							form.getTextElement().put("doActionID",paras[1]);
						}
					}
				}
				
				// 业务逻辑处理action
				IWebAction action = FrameworkEngine.findAction(module);
				
				// 返回页面对象
				Sys_page page = null;
				
				/**
				 * ============================================
				 * 用户权限验证
				 */
				form.addResult("domain",request.getScheme()+"://"+request.getServerName());
				if (action != null)
				{ 
					// The action name comes from the form's doAction parameter, not from the path.
					DebugUtil.getInstance().DebugMsg("进入["+module.getAction()+"]调用："+form.getStr("doAction"));
					String actionName = form.getStr("doAction");
					// Rights are looked up with a key made of the action class and the method, for
					// example "SomeAction:list".
					String pathActionKey = module.getAction() + ":" + actionName;
					
					form.setActionClazz(module.getAction());
					form.setActionMethod(form.getStr("doAction"));
					
					form.updateSessionSuportState();
					System.out.println("doAction:"+method);
					
					if(!allowedActions.contains(actionName)){ // 去除部分正常的页面连接
						
						Sys_user su = form.getUser();
						if(su!=null){ // 获取用户
							
							if(!ResourceUtil.getInstance().checkRight(su, pathActionKey, actionName)){
								// A failed right check sets the page here. Because page is then
								// non-null, getResult below is skipped and the action never
								// executes.
								page = Globals.getNoRightPage();
								System.out.println("权限验证失败，您当前没有该操作权限！");
							}
							
						}else if(!noLoginActions.contains(actionName)){
							
							page = Globals.getNoLoginPage();
							
						}
						
					}
					
					if(page==null){
						// 寻找业务逻辑跳转页面
						page = getResult(module,form,action);
						
					}
					
					// The comparison is case-insensitive through toUpperCase. A JSON form replaces
					// whatever page was chosen, including a no-right or no-login page, with the
					// JSON page.
					if(form.getDataType().toUpperCase().equals("JSON")){
						String result = "";
						// If the JSON result has a "result" key, only that value is sent.
						// Otherwise the whole object is serialized.
						if(form.getZMWebJsonResult().containsKey("result")){
							result = form.getZMWebJsonResult().getString("result");
						}else{
							result = form.getZMWebJsonResult().toJSONString();
						}
						form.getZMWebResult().put("result", result);
						page = Globals.getJSONPage();
					}
					
					// 找到目标页面
					if (page != null)
					{
						
						DebugUtil.getInstance().DebugMsg("跳转到页面" + page.getUrl());
						if(page.getType().equals("template")){
							DebugUtil.getInstance().DebugMsg("合成模板" + page.getName()+":"+page.getUrl());	
							//加载模板方式进行文件显示
							doTemplate(page.getUrl(), form, request, response);
							return;
						}
						else
						{	
							// Pages that are not templates are read from the web root's real path
							// and written out as-is, with no Velocity processing.
							response.setCharacterEncoding(request.getCharacterEncoding());
							response.setContentType("text/html;charset=UTF-8");
							PrintWriter out = response.getWriter();
							String pageHtml = this.getServletContext().getRealPath("/")+ page.getUrl();
							out.write(FileUtil.getFileCnt(pageHtml));
							return;
						}
						 
					} else
					{
						// A null page ends the request without writing any response body.
						DebugUtil.getInstance().DebugMsg("没有任何页面要跳转！" + module.getPath() + module.getDefaultpage());
						return;
					}
				}
				else
				{
					// No action class was found for the module, so the servlet's error handling is
					// used.
					servlet.error(request, response, new Exception("没有找到处理模板的类:" + module.getAction()));
					return;
				}
				
			}else{
				
				
				Globals.toNoFound(path, request, response);
				DebugUtil.getInstance().ErrMsg("没有找到处理模板的类，请检查[" + path + "]是否已配置模块信息，请开发人员检查！");
				return;
				
			}
			
			}
		
		System.out.println(path);
	}
	
	/**
	 * Runs the action only if the session update from checkRight reports isok. Otherwise it
	 * returns the page from the check result, or an error template, and adds an error message. An
	 * exception is passed to the servlet's error handler, and page may then still be null when
	 * returned.
	 */
	public Sys_page getResult(Sys_module module, WebForm form, IWebAction action) throws ServletException{
		Sys_page page=null;
		try{
			JSONObject checkResult = this.checkRight(module, form);
			if(checkResult.getBooleanValue("isok"))
			{
				page = action.execute(form, module);
			}else{
				
				String msg ="权限验证失败！";
				if(checkResult.containsKey("msg")) msg =checkResult.getString("msg");
				if(checkResult.containsKey("page")) {
					// Previous parameters are cleared before switching to the page supplied by the
					// check.
					form.clearnParmas(); //将之前的参数清空掉。
					page = (Sys_page)checkResult.getObject("page", Sys_page.class);
				}else{
					page = new Sys_page("flashpage", "/common/page/error-000.html", "template");
				}
				
				form.addResult("msg", msg);
			}
			
		}catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			this.servlet.error(ActionContext.getContext().getRequest(),
					ActionContext.getContext().getResponse(), e);
		}
		
    	// Only a plain WebForm, not a subclass, has its property map replaced by the text elements
    	// plus the file elements.
    	if(form.getClass()==WebForm.class){
    		form.setProperty(form.getTextElement());
    		form.getProperty().putAll(form.getFileElement()); 
    	}

		// 特殊参数：存在时传入页面结果
		if(form.getProperty()!=null){
			// Two request parameters, fromow and useTop, are copied into the private results only
			// when they are present.
			if(form.getProperty().containsKey("fromow"))
				form.addResultPrivate("fromow", form.getStr("fromow")); 
			if(form.getProperty().containsKey("useTop"))
				form.addResultPrivate("useTop", form.getStr("useTop")); //根据请求参数，如果存在useTop参数，则使用该参数值
		}
		
		
		return page;
	}
	/**
	 * Returns false for any value containing "/" or "\". For example, "a/b" is rejected, so menuid
	 * and page cannot add directory levels to the static file name.
	 */
	private static boolean isPlainSegment(String s) {
		return s.indexOf('/') < 0 && s.indexOf('\\') < 0;
	}
	
	private JSONObject checkRight(Sys_module module, WebForm form){
		
		// The returned JSON object must contain "isok" and may contain "msg" and "page", which
		// getResult reads.
		return UserUtil.getInstance().updateSession(form);
	}
	
	/**
	 * Detects repeated submissions. More than 3 recorded counts for the session, or the same
	 * session, module path, action and sys_random seen again within 20 ms, returns false.
	 * Otherwise the current time is recorded.
	 */
	private boolean checkUser(Sys_module module, WebForm form) {
		/**
		 * ============================================
		 * 重复提交检测
		 */
		boolean isok = true;
		String sessionid = ActionContext.getContext().getSession().getId();
		String urlpath = module.getPath();
		String doAction = form.getStr("doAction");
		
		int dbcount = StringUtil.getIntVal(Globals.SYS_USERDBCOUNT.get(sessionid));
		if(dbcount>3){
			System.out.println(dbcount);
			isok = false;
		}else{
			String random = StringUtil.isNull(ActionContext.getContext().getRequest().getParameter("sys_random"),"");
			System.out.println(sessionid+"_"+ urlpath+"_"+ doAction+"_" + random);
			long pretime = StringUtil.getLongVal(Globals.SYS_USERTIME.get(sessionid+"_"+ urlpath+"_"+ doAction+"_" + random),-1 );
			System.out.println(pretime);
			long curtime = new Date().getTime();
			System.out.println(curtime);
			long usertime = (curtime-pretime);
			System.out.println(usertime);
			if(usertime<20&&pretime!=-1){
				isok = false;
			}else{
				// Both tracking maps are cleared once the time map holds more than 10 entries,
				// which limits their growth.
				if(Globals.SYS_USERTIME.size()>10){
					Globals.SYS_USERTIME.clear();
					Globals.SYS_USERDBCOUNT.clear();
				}
				Globals.SYS_USERTIME.put(sessionid+"_"+ urlpath+"_"+ doAction+"_" + random, curtime+"");
			}
			
		}				
				
		return isok;
	}

	   protected void doForward(String uri, HttpServletRequest request,
	    		HttpServletResponse response) throws IOException, ServletException 
	    {
	    	// The URI is resolved against the servlet context, so it is relative to the web
	    	// application root.
	    	RequestDispatcher rd = getServletContext().getRequestDispatcher(uri);
	      	rd.forward(request, response);

	    }
	    
	   @SuppressWarnings({ "deprecation" })
	   protected void doTemplate(String uri, WebForm form,HttpServletRequest request, HttpServletResponse response)
	            throws IOException, ServletException
	    {
	        // Failures are handled by type: a missing template forwards to the 404 error page, a
	        // parse error goes to the servlet's error page with the full template path, and other
	        // errors are only logged.
	        Context context = createContext(form);
	       
	        	try
	            {
	                Template template = getTemplate(uri, request.getCharacterEncoding());
	                if(context != null && template != null)
	                {
	                    mergeTemplate(template, context, response,form);
	                } else
	                {
	                  servlet.error(request, response, new Exception("模块合成出错!"));
	                }
	            }
	            catch(ResourceNotFoundException rnfe)
	            {
	                DebugUtil.getInstance().ErrMsg("找不到模板文件!" + rnfe);
	                request.getRequestDispatcher("/private/common.zm?doAction=err&errType=404").forward(request, response);
	               
	            }
	            catch(ParseErrorException pee)
	            {
	                DebugUtil.getInstance().ErrMsg("模板语法错误");
	                
	                servlet.error(request, response, new Exception("模板文件中存在语法错误，不能正常解析!" + WebConfigFactory.getInstance().getTemplateBasePath() + uri));
	               
	            }
	            catch(MethodInvocationException mie)
	            {
	                DebugUtil.getInstance().ErrMsg("模板方法调用错误:");    	    	
	            }catch (Exception e) {
	            	DebugUtil.getInstance().DebugMsg(e);;
	            }
	 
	        
	    }
	   
	   protected Template getTemplate(String name, String encoding)
	        throws ResourceNotFoundException, ParseErrorException, MethodInvocationException , Exception {
	    	// With debug or auto-reload on, the template is loaded fresh each time so edits show
	    	// up immediately. Otherwise the first load of each name is cached.
	    	if(Globals.DEBUG||Globals.AUTOR_RELOAD.equals("true"))
	    		return Velocity.getTemplate(name, encoding);
	    	// 非调试模式下缓存模板
	    	Template template = (Template)templateCache.get(name);
	    	if(template == null)
	    	{
	    		// The load and the put happen inside one lock on the cache map.
	    		synchronized(templateCache)
	    		{
	    			template = Velocity.getTemplate(name, encoding);
	    			templateCache.put(name, template);
	    		}
	    	}
	    	return template;
	    }
	    
	    protected Context createContext(WebForm form)
	    {
	    	// Every entry of the form's result map is copied into a new VelocityContext under the
	    	// same key.
	    	Map result = form.getZMWebResult();
	    	Context context = new VelocityContext();
	    	Iterator it = result.keySet().iterator();
	    	while(it.hasNext()){
	    		String name = (String)it.next();
	    		context.put(name, result.get(name));
	        	createUtilContext(context);
	    	}
	        return context;
	    }

	    /**
	     * Empty in this class. Because it is protected, a subclass can override it to add helper
	     * objects to the context.
	     */
	    protected void createUtilContext(Context context)
	    {
	    }

	    protected void mergeTemplate(Template template, Context context,
	        HttpServletResponse response, WebForm form)
	    {
	        Writer writer = null;
	        VelocityWriter vw = null;
	        try{
	                // The character encoding comes from the template, while the content type
	                // header always names UTF-8.
	                response.setCharacterEncoding(template.getEncoding());
	                response.setContentType("text/html;charset=UTF-8");		     		      
	                writer = servlet.getResponseWriter(response);
	                // A VelocityWriter is taken from the servlet's shared pool. If the pool has
	                // none, a new one is made with a 4096-character buffer. A pooled writer is
	                // instead pointed at this response's writer.
	                vw = (VelocityWriter)ActionServlet.getWriterPool().get();
	                if(vw == null)
	                {
	                    vw = new VelocityWriter(writer, 4096, true);
	                } else
	                {
	                    vw.recycle(writer);
	                }
	                template.merge(context, vw);	                
	            }
	            catch(ResourceNotFoundException e)
	            {
	                DebugUtil.getInstance().DebugMsg(e);;
	            }
	            catch(ParseErrorException e)
	            {
	                DebugUtil.getInstance().DebugMsg(e);;
	            }
	            catch(MethodInvocationException e)
	            {
	                DebugUtil.getInstance().DebugMsg(e);;
	            }
	            catch(UnsupportedEncodingException e)
	            {
	                DebugUtil.getInstance().DebugMsg(e);;
	            }
	            catch(IOException e)
	            {
	                DebugUtil.getInstance().DebugMsg(e);;
	            }
	            catch(Exception e)
	            {
	            	DebugUtil.getInstance().DebugMsg(e);
	            }
	            finally
	            {
	                // The finally block always flushes the writer, detaches it from the response
	                // and returns it to the pool. Merge exceptions are only logged, so part of the
	                // page may already have been sent.
	                if(vw != null)
	                {
	                    try
	                    {
	                        vw.flush();
	                        vw.recycle(null);
	                        ActionServlet.getWriterPool().put(vw);
	                    }
	                    catch(Exception e)
	                    {
	                    	DebugUtil.getInstance().DebugMsg(e);;
	                    }
	                }
	            }
	          
	    }
	    protected ServletContext getServletContext()
	    {
	        return servlet.getServletContext();
	    }

}
