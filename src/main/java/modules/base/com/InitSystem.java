/*
 * Drives startup. init proceeds only when the license state is an empty string; otherwise it logs
 * that state and builds nothing. Each step is a plain getInstance call whose constructor does the
 * work. The order is timers, resources, business caches, business timers, messages and the chat
 * cache, with business application setup last, after the others are constructed. destroy only logs
 * the shutdown.
 */
package modules.base.com;

import com.zm.timer.BaseTimer;
import com.zm.util.debug.DebugUtil;
import com.zm.util.properties.cnf.license.LicenseUtil;
import com.zm.util.properties.cnf.msg.MsgUtil;

import java.lang.reflect.Method;
import java.util.Date;

import modules.base.sys.util.ResourceUtil;
import modules.business.InitBusinessSystem;
import modules.business.sys.BusinessTimer;
import modules.business.sys.chat.WSChatGlobalCache;

import web.sys.Globals;

/**
 * @ClassName InitSystem
 * @Description 项目启动加载<br>
 * 		init对项目实现初始化，destroy在项目停止时记录日志<br>
 * 		初始化主要分为以下几步：<br>
 * 			1.基础相关信息初始化<br>
 *			2.业务相关信息初始化<br>
 */
public class InitSystem {

	
	private static InitSystem instance = null;
	
	 /**
	 * @return 单例模式对象
     */
    public static InitSystem getInstance() {
        // Lazily created; the private constructor does nothing, so all work happens in init.
        if(instance == null){
        	instance = new InitSystem();
        }
        return instance;
    }
	
	private InitSystem(){
	}
	/**
	 * License校验通过后初始化基础及业务数据
	 */
	public void init() {
		if("".equals(LicenseUtil.getInstance().getLICENSESTATE())) {
			System.out.println("初始化基础数据......");
			//timer相关
			BaseTimer.getInstance();
			//初始化资源文件
			ResourceUtil.getInstance();
			//业务相关数据
			BusinessCacheDatas.getInstance();
			//timer相关
			BusinessTimer.getInstance();
			MsgUtil.getInstance();
			//全局长连接缓存相关
			WSChatGlobalCache.getInstance();
			//////////////////////////构造完成后进行应用配置初始化////////////////////////////////////////////
			
			//业务应用初始化(业务应用值初始化，各自的业务数据初始化方法放在对应的类中，各应用独立初始化)
			InitBusinessSystem.getInstance();
	    
		}else {
			DebugUtil.getInstance().DebugMsg("系统异常，检查License不通过，异常信息"+LicenseUtil.getInstance().getLICENSESTATE());
		}
	}
	
	
	 /**
     * 获取对象所属类中声明的无参方法，不存在时返回null
     * @param obj 对象
     * @param Method 方法名称
     * @return
     */
    public static Method CheckClazzMethod(Object obj,String Method){
    	Method method = null;
    	try {
			// getDeclaredMethod finds only no-argument methods declared on the object's runtime
			// class itself, including private ones, but not inherited methods. A missing method or
			// a SecurityException yields null.
			method = obj.getClass().getDeclaredMethod(Method);
		} catch (NoSuchMethodException | SecurityException e) {}
		return method;
    }
    
    /**
     * Only writes a log line; no pools or caches are released here.
     */
    public void destroy(){
    	Globals.LogSysMsg("[系统销户！[时间："+(new Date())+"]");
    }
	
	
}
