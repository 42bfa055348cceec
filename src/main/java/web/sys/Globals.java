/*
 * Holds process-wide configuration flags, path constants and mutable static maps shared by the web
 * layer, plus static helpers that use them. Most maps start as Hashtables, so single calls are
 * synchronized but null keys and values are rejected. SYS_STATIC_TABLES and SYS_STATIC_CONFIG work
 * as a pair: Update finds the static pages that list a changed table and flags them with "1" in
 * SYS_STATIC_CONFIG. LogSysMsg and DebugMsg both write to LOGFILE, which is null until assigned,
 * so it must be set before either runs. Every page helper builds a Sys_page of the "template"
 * type.
 */
package web.sys;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.file.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import modules.base.sys.obj.Sys_page;
import modules.base.sys.util.NotFoundTool;

import org.apache.log4j.Logger;

import web.sys.config.SysCNFManager;

public class Globals {
	
	/*配置加载相关*/
	public static final String CONFIG_FILE = "/WEB-INF/zm.xml";
	public static String CONFIG_FILE_FULL_PATH ="";
	public static final String CONFIG_FACTORY_CLASS = "web.sys.config.XMLConfigFactory";
	
	/*在线用户统计*/
	public static Map SYS_USERDBCOUNT = new Hashtable();
	public static Map SYS_USERTIME = new Hashtable(); //在线用户登陆时间
	
	/* Action相关属性 */
	public static final String DEFAULT_VUEACTION_CLASS ="web.sys.VueAction";
	
	
	/* Action相关属性 */
	public static final String DEFAULT_FORM_CLASS = "web.sys.WebForm";
	public static final String DEFAULT_ACTION_CLASS = "web.sys.Action";
	public static final String DEFAULT_AJAXACTION_CLASS = "web.sys.AjaxAction";
	public static final String DEFAULT_ACTTION_PACKAGE = "web.sys.action";
	
	/*页面模板路径*/
	public static final String DEFAULT_TEMPLATE_PATH = "/";
	public static String DEFAULT_TEMPLATE_EXT = "html";
	public static final String PAGE_TEMPLATE_TYPE = "template";
	
	/*其他级别配置*/
	/*应用程序所在目录*/
	public static String APP_BASE_DIR = "";
	public static String APP_SERVER_NAME;
	public static String APP_BASE_NAME = "";
	public static String SYS_NAME = "";
	public static String SYS_DOMAIN = "";
	/*是否打印DEBUG信息*/
	public static boolean DEBUG = true;
	/*系统是否完成资源初始化*/
	public static boolean SYSLOADED = false;
	//全局SQL日志
	public static boolean DEBUGSQL = true;
	/*是否以生产形式运行*/
	public static boolean RUNPRO = false;
	
	/*页面输出输出编码格式*/
	public static final String DEFAULT_OUTPUT_ENCODING = "UTF-8";
	public static final String CACHE_CONFIG = "web.sys.cache"; 
	public static String SMS_CONFIG = "";
	public static String CACHE = "false";
	public static final String AUTOR_RELOAD_CONFIG = "web.sys.autoreload";
	public static String AUTOR_RELOAD = "true";

	/**
	 * One log4j logger named "sys_logger", shared by every class that references it.
	 */
	public static final Logger logger = Logger.getLogger("sys_logger");
	public static Map SYS_COM_CONFIG = new Hashtable();
	public static Map SYS_ERR_CONFIG = new Hashtable();
	/**
	 * Values are table names separated by ";", e.g. "a_user;a_role", which is the form Update
	 * parses.
	 */
	public static Map SYS_STATIC_TABLES = new Hashtable(); // 静态文件相关联的表（ 格式： <文件路径,相应的表名> ）
	public static Map SYS_STATIC_CONFIG = new Hashtable(); // 静态文件更新内存标志
	public static final String SYS_STATIC_PATH = "/"; // 静态文件路径
	public static String GLOBALS_SYS_BASENAME = ""; // 数据源管理名称
	//UPLOAD 配置
	public static Map SYS_UPLOAD_CONFIG = new Hashtable();
	/*在线用户*/
    public static Map SYS_ONLINEUSER = new Hashtable();
    //所有的机构 key=ID
    public static Map SYS_UNITBYID = new Hashtable();
    //所有的机构 key=TREEID
    public static Map SYS_UNITBYTREEID = new Hashtable();
    /*Base_sys_cnf 配置库 加载的时间*/
    public static int SYS_DBLOADTIME = 0; 
    /**网站页面访问次数*/
    public static Map SYS_SITECLICKCONT = new Hashtable(); 
    
    
    
    /*如果系统发生异常，生成日志文件。注意，该日志文件并非用于记录系统运行特定信息*/
    public static File LOGFILE = null;
    
    //框架属性  格式：<key,value> key: 属性名称；val: 属性值
    public static HashMap<String,String> FRAME_PROPERTY  = null;
    
    //是否需要加载缓存信息的catno
    public static boolean  SYS_CATLOAD = false; 
    
	/** 是否以cloud形式运行 */
	public static boolean CLOUDSEVER = false;
	
	/*存储系统初始化错误信息*/
	public static ArrayList<String> SYSINITERRMSGS = new ArrayList();
	
	/**
	 * Filled through an anonymous ArrayList subclass's instance initializer; the list stays
	 * mutable and the field non-final.
	 */
	public static ArrayList<String> SESSIONSUPORTTYPES = new  ArrayList<String>(){
		{add("PC"); add("MOBIL");}
	};
	/**
	 * 打印logger日志
	 * 可以记录所有系统和异常信息
	 * @param obj
	 */
	public static void DebugLogger(Object obj){
		// Calls obj.toString(), so a null argument throws NullPointerException before anything is
		// logged.
		DebugUtil.getInstance().DebugMsg(obj.toString());
	}
	
	/**
	 * 新建立一个表单，记录异常发生的类和方法
	 * @param exception
	 */
	public static WebForm getConecttionForm(Exception exception){
		// Only the top stack frame is used, and the method field becomes name and line joined by a
		// colon, e.g. "save:42". An empty stack trace makes index 0 throw.
		WebForm form = new WebForm();
		form.setActionClazz(exception.getStackTrace()[0].getClassName());
		form.setActionMethod(exception.getStackTrace()[0].getMethodName() + ":" + exception.getStackTrace()[0].getLineNumber());
		return form;
	}
	   
   /**
    * 记录日志系统相关信息
    */
   public static void LogSysMsg(String msg){
	   // Writes nothing unless DEBUG is true, so turning DEBUG off silences these messages.
	   if(DEBUG){
	   FileUtil.setFileCnt(LOGFILE, msg, true);
	   }
   }
   /**
    * 获取json返回的界面
    */
   public static Sys_page getJSONPage(){
	   return new Sys_page("JSONPage", "/common/page/JsonXml.html", Globals.PAGE_TEMPLATE_TYPE);
   }
   /**
    * 获取提交成功返回页面并刷新父页面
    * @param form
    */
   public static Sys_page getSubmitBackPage(WebForm form){
	   // Tells the client page to refresh its parent and copies the request's useTop value into
	   // the result, then returns the same page as the no-argument overload.
	   form.addResult("refreshParent", true);
	   form.addResult("useTop", form.getBoolean("useTop"));
	   return getSubmitBackPage();
   }
   /**
    * 获得提交成功的返回界面
    */
   public static Sys_page getSubmitBackPage(){
	   return new Sys_page("SubmitBack", "/common/page/SubmitBack.html", Globals.PAGE_TEMPLATE_TYPE);
   }
   
   /**
    * 获取默认页面
    */
   public static Sys_page getDefaultPage(String url){
	   return new Sys_page("newpage", url,Globals.PAGE_TEMPLATE_TYPE);
   }
   
   public static Sys_page getNoLoginPage(){
	   // The theme comes from the SYSTHEME setting and falls back to "zmui", e.g.
	   // "/private/theme/zmui/login.html".
	   return getDefaultPage("/private/theme/"+SysCNFManager.getInstance().getCNFVal("SYSTHEME","zmui")+"/login.html");
   }
   
   public static Sys_page getNoRightPage(){
	   return getDefaultPage("/common/page/checkRightErr.html");
   }
	
   /**
	 * 判断table是否被加载中，是则更新
	 * @param tablename
	 */
	public static void Update(String tablename){
		// Only this check trims and ignores case. The page matching below uses tablename exactly
		// as passed, and a null tablename throws here.
		if(tablename.trim().toLowerCase().equals("base_sys_cnf")){
			SysCNFManager.getInstance().reLoadFromDB();	
		}
		Iterator it = Globals.SYS_STATIC_TABLES.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry entry = (Map.Entry) it.next();
			String page = (String) entry.getKey();
			String tables = ((String)entry.getValue()).trim();
			// A substring hit is only a first filter. The checks below also require the name to be
			// followed by ";" or to end the list. With "a_user;a_role", "a_role" starts at 7 and
			// 7+6 equals the length 13, so it matches. "a_rol" ends at 12 and is skipped.
			if(tables.indexOf(tablename) == -1){
				continue;
			}
			
			if(tables.indexOf(tablename + ";") != -1){ //避免两个字段出现重复的情况，如果中间存出;则更新
				Globals.SYS_STATIC_CONFIG.put(page, "1");
			}else if(tables.indexOf(tablename) + tablename.length() == tables.length()){//如果出现在最后位置,则更新
				Globals.SYS_STATIC_CONFIG.put(page, "1");
			}
		}
	}
	
	/**
	 * 根据未找到页面的配置进行页面跳转或请求转发
	 * @param url
	 * @param request
	 * @param response
	 */
	public static void toNoFound(String url,HttpServletRequest request,HttpServletResponse response){
		// No matching rule, or a rule without "tourl", leaves the response untouched.
		JSONObject jsob= NotFoundTool.getInstance().getMatchNotFoundsCnf(url);
		if(jsob != null){
			if(jsob.containsKey("tourl")){
				String tourl = jsob.getString("tourl");
				// The Integer is unboxed, so a rule with "tourl" but no "totype" throws
				// NullPointerException here.
				int totype = jsob.getInteger("totype");
				// 0 sends a client redirect to tourl. Any other value forwards on the server
				// within the same request.
				if(totype==0){//页面跳转
					try {
						response.sendRedirect(tourl);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}else{//请求转发
					try {
						request.getRequestDispatcher(tourl).forward(request, response);
					} catch (ServletException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * 记录系统错误日志(务必使用此方法记录异常信息到日志文件)
	 * @param e
	 */
	public static void DebugMsg(Exception e){
		// Each call appends its stack trace to the end of the file;
		// LOGFILE must have been set beforehand.
		try (PrintWriter writer = new PrintWriter(new FileOutputStream(LOGFILE, true))) {
			e.printStackTrace(writer);
		} catch (FileNotFoundException e1) {
			// When LOGFILE cannot be opened, only this open failure is printed, and the exception
			// e passed in is not written anywhere.
			e1.printStackTrace();
		}
	}
}
