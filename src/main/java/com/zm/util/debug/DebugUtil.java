/*
 * Keeps one shared instance that copies the DEBUG, DEBUGSQL and RUNPRO switches from the system
 * configuration into Globals and then routes messages by those flags. With RUNPRO on, output goes
 * to LogUtil; otherwise it goes to standard out or standard error. initCnfs has to run first,
 * since every message method reads only the Globals flags.
 */
package com.zm.util.debug;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.json.JsonUtil;
import com.zm.util.log.LogUtil;
import com.zm.util.str.StringUtil;

import web.sys.Globals;

/**
 * 功能描述：调试工具类---包括调试信息，异常输出，SQL调试
 * 
 */
public class DebugUtil {
	JSONObject DebugCnf=new JSONObject();
	private static DebugUtil instance=null;
	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static DebugUtil getInstance(){
		if(instance==null){
			instance=new DebugUtil();
		}
		return instance;
	}
	private boolean inited=false;
	private String initErrMsg="";
	public boolean isInited(){
		return inited;
	}
	public String getInitErrMsg(){
		return initErrMsg;
	}
	private DebugUtil(){
		
	}
	
	/**
	 * Builds DebugCnf from SysCNF with a template holding only the three switch keys, marks the
	 * instance inited, then publishes each switch to Globals for the message methods.
	 */
	public void initCnfs(JSONObject SysCNF){
		JSONObject mode=new JSONObject();
		mode.put("DEBUG", "");
		mode.put("DEBUGSQL", "");
		mode.put("RUNPRO", "");
		DebugCnf=JsonUtil.getJsonObjByMod(SysCNF, mode);
		
		inited=true;
		Globals.DEBUG=getBooleanVal("DEBUG");
		Globals.DEBUGSQL=getBooleanVal("DEBUGSQL");
		Globals.RUNPRO=getBooleanVal("RUNPRO");
		Globals.LogSysMsg("当前Debug状态："+Globals.DEBUG+"当前DebugSql状态："+Globals.DEBUGSQL+",以生产环境运行状态："+Globals.RUNPRO);
	}
	
	/**
	 * A key is on only when its integer value is exactly 1; a missing key defaults to 0 and so
	 * reads as off.
	 */
	public boolean getBooleanVal(String key){
		if(StringUtil.getJsonIntVal(DebugCnf, key, 0)==1){
			return true;
		}else{
			return false;
		}
	}
	
	public void DebugMsg(String msg){
		if(Globals.DEBUG){
			if(Globals.RUNPRO){
				LogUtil.getInstance().logConsole(msg);
			}else{
				System.out.println(msg);
			}
		}
	}
	/**
	 * Unlike the text forms, exceptions are reported whether DEBUG is on or not.
	 */
	public void DebugMsg(Exception e){
		if(Globals.RUNPRO){
			LogUtil.getInstance().logException(e);
		}else{
			e.printStackTrace();
		}
	}
	public void ErrMsg(String errmsg){
		if(Globals.DEBUG){
			if(Globals.RUNPRO){
				LogUtil.getInstance().logErr(errmsg);
			}else{
				System.err.println(errmsg);
			}
		}
	}
	public void WarnMsg(String warnmsg){
		if(Globals.RUNPRO){
			LogUtil.getInstance().logWarning(warnmsg);
		}else{
			System.out.println(warnmsg);
		}
	}
	
	public void DebugSQL(String sql){
		if(Globals.DEBUGSQL){
			if(Globals.RUNPRO){
				LogUtil.getInstance().logSql(sql);
			}else{
				System.out.println(sql);
			}
		}
	}
	
	public void DebugMsg(Object object){
		if(Globals.DEBUG){
			if(Globals.RUNPRO){
				LogUtil.getInstance().logConsole(object.toString());
			}else{
				System.out.println(object.toString());
			}
		}
	}
	
	/**
	 * Prints the milliseconds elapsed since startTime and returns the current time, so the result
	 * can be passed back as startTime to time the next step.
	 */
	public long showTimeUse(long startTime,String descrit){
		long timeNow=System.currentTimeMillis();
		System.out.println("["+descrit+"]消耗时间："+(timeNow-startTime));
		return timeNow;
	}
	
	public long showTimeUse(long startTime){
		long timeNow=System.currentTimeMillis();
		System.out.println("消耗时间："+(timeNow-startTime));
		return timeNow;
	}
}
