/*
 * Holds application-wide system data in one lazily built singleton. The constructor borrows one
 * connection and, in order, touches SysUnitUtil, loads the safety configuration, runs DataInit for
 * three data types, and starts the cloud server only when Globals.CLOUDSEVER is set. It then
 * builds the cloud client caches, reloads all resources, touches DMJUtil and preloads error
 * messages. An exception at any step skips the remaining steps and is logged. Completion is logged
 * and the connection freed in every case. Later, getErrMsg fills the error-message table on
 * demand, while the key/value map and the push, safety and data-group fields act as plain holders
 * with getters and setters.
 */
package modules.base.com;

import com.alibaba.fastjson.JSONObject;
import com.zm.base.util.DMJUtil;
import com.zm.interfaze.cloud.client.CloudClientCaches;
import com.zm.interfaze.cloud.server.CloudServerStarter;
import com.zm.util.date.DateUtil;
import com.zm.util.debug.DebugUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import modules.base.ctl.T_base_errmsgCtl;
import modules.base.obj.T_base_errmsg;
import modules.base.sys.ctl.Sys_safeconfigCtl;
import modules.base.sys.obj.Sys_datagroup;
import modules.base.sys.obj.Sys_safeconfig;
import modules.base.sys.util.ResourceUtil;
import modules.base.sys.util.SysUnitUtil;
import modules.base.user.UserUtil;

import web.db.DBConnector;
import web.db.ObjectCtl;
import web.sys.Globals;
import web.sys.WebForm;

public class CacheDatas {

    /**
     * 初始化资源数据
     */
    private CacheDatas(){
    	Connection con = DBConnector.getConnection(new Exception());
    	try {
    		SysUnitUtil.getInstance();
			//获取SafeConfig数据
			updateSafeConfig(con);
			DataInit("sys_user", con);
			DataInit("sys_position", con);
			DataInit("business_app_msg", con);//初始化应用相关数据
			if(Globals.CLOUDSEVER) {
				//初始化消息推送相关全局配置
				CloudServerStarter.getInstance();
			}
			
			CloudClientCaches.getInstance();
			
			//资源文件初始化
			ResourceUtil.getInstance().resouceChanged(con,"ALL");
			
			DMJUtil.getInstance();
			
			//异常配置初始化
			initErrConfig(con);
			
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}finally{
			Globals.LogSysMsg("[所有信息初始化结束！[时间："+(new Date())+"](CacheDatas);");
    		DBConnector.freecon(con);
    	}
    }
	
	/**
	 * 获取异常配置信息
	 */
	public void initErrConfig(Connection con) {
		// Only error codes of module SYSCODE0000 with a non-empty errcode are preloaded. Any other
		// code is fetched later, one at a time, by getErrMsg.
		ArrayList<T_base_errmsg> allErrMsgs = T_base_errmsgCtl.list(con, "SELECT * FROM T_BASE_ERRMSG where errcode != '' AND errcode IS NOT NULL AND modecode = 'SYSCODE0000' ", new ArrayList<Object>());
		for(int i=0;i<allErrMsgs.size();i++) {
			T_base_errmsg errmsg = allErrMsgs.get(i);
			// If two rows share an errcode, the later row in the result overwrites the earlier
			// one.
			if(errmsg!=null&&!"".equals(errmsg.getErrcode())) {
				ERRMSGHT.put(errmsg.getErrcode(), errmsg.obj2json());
			}
		}
	}
	
	 /**
     * 全局数据
     */
    private Hashtable<String,Object> KVDATAS = new Hashtable<String,Object>();
	
	/**
	 * @return 全局数据
	 */
	public Hashtable<String, Object> getKVDATAS() {
		return KVDATAS;
	}

	/**
	 * 存入全局数据
	 */
	public void putKVData(String key,Object val) {
		// The store is a Hashtable, so a null key or value throws NullPointerException.
		KVDATAS.put(key, val);
	}
	
	/**
	 * 获取全局数据
	 */
	public Object getKVData(String key) {
		return getKVDATAS().get(key);
	}
	
    /**
     * 推送配置信息
     */
    private Hashtable<String, String> PushConfigHT = new Hashtable<String, String>();		    	
    /**
     * 安全配置信息
     */
    private String[] SafeConfig = new String[0];
    /**
     * 安全配置信息
     */
    private boolean SafeConfigType = false;
    
    /**
     * 所有部门信息
     */
    private ArrayList<Sys_datagroup> ALLDATAGROUPS = new ArrayList<Sys_datagroup>();
    
    /**
	 * 错误信息
	 */
	private Hashtable<String,JSONObject> ERRMSGHT = new Hashtable<String,JSONObject>();
	
	/**
	 * 根据错误码获取错误信息
	 */
	public JSONObject getErrMsg(String errCode) {
		// On a miss, the method opens and frees its own connection instead of taking one from the
		// caller.
		if(!ERRMSGHT.containsKey(errCode)){
			Connection con = DBConnector.getConnection(new Exception());
			try {
				ArrayList<Object> params = new ArrayList<Object>();
				params.add(errCode);
				JSONObject errMsg = ObjectCtl.getJsonObjSafe(con, "SELECT * FROM T_BASE_ERRMSG where errcode = ? ", params);
				// Both a found row and the generated placeholder are cached. A code missing from
				// the table therefore queries only once for this instance, and later calls get the
				// same placeholder, whose solution text names the requested code.
				if(errMsg!=null){
					ERRMSGHT.put(errCode, errMsg);
				}else{
					errMsg = new JSONObject();
					errMsg.put("id", 0);
					errMsg.put("errmsgzh" ,"未知异常请检查错误配置信息");
					errMsg.put("errmsgen" ,"");
					errMsg.put("errcode" ,"00099");
					errMsg.put("creater" ,"superadmin");
					errMsg.put("modecode" ,"SYS0001");
					errMsg.put("modename" ,"系统框架");
					errMsg.put("state" ,1);
					errMsg.put("creattime" ,DateUtil.getCurDateTime());
					errMsg.put("solution" ,"未知异常请检查对应配置表过错误配置信息:检查表t_base_errmsg中errCode["+errCode+"]是否存在！");
					errMsg.put("errlevel" ,1);
					ERRMSGHT.put(errCode, errMsg);
				}
			} catch (Exception e) {
				DebugUtil.getInstance().DebugMsg(e);
			}finally {
				DBConnector.freecon(con);
			}
		}
		// If the query threw, nothing was cached, so this returns null and the next call for the
		// same code retries the query.
		return ERRMSGHT.get(errCode);
	}
	
	/////////////////////////////////////////////////////////////////////////////////
	//单例模式
	private static CacheDatas instance = null;
    /**
	 * @return 单例模式对象
     */
    public static CacheDatas getInstance() {
        // The first call runs the whole constructor sequence, including every database load.
        if(instance == null){
        	instance = new CacheDatas();
        }
        return instance;
    }
    
    /**
     * 初始化相应信息
     * @param dataType
     */
    public boolean DataInit(String dataType,Connection con){
    	boolean returnResult = true;
    	try {
	    	// Only "sys_user" (compared case-insensitively) or exactly "all" triggers the user
	    	// reload. Other types, such as sys_position and business_app_msg passed by the
	    	// constructor, do nothing here. A null dataType throws inside the try and is only
	    	// logged.
	    	if("sys_user".equals(dataType.toLowerCase())||"all".equals(dataType)){
				//重新初始化用户信息
				UserUtil.getInstance();
	    	}
    	} catch (Exception e) {
    		DebugUtil.getInstance().DebugMsg(e);
    	}
    	if(!returnResult){
    		System.out.println("更新["+dataType+"]相关数据失败");
    	}
    	return returnResult;
    }

    /**
     * TreeList初始化
     */
    public Hashtable<String,String> getFlowHTByTypeCode(String typeCode,WebForm form){
    	Hashtable<String,String> returnResult = new Hashtable<String,String>();
    	Connection con = DBConnector.getConnection(new Exception());
    	try {
    		String sql = "SELECT F_VC_DAIMZ,F_VC_DAIMMC FROM base_daimjb WHERE SSFL = ? ";
    		ArrayList<Object> params = new ArrayList<Object>();
    		params.add(typeCode);
    		// The result is built by getHTableSafe from the two selected columns for the given
    		// SSFL. On any exception, an empty table is returned instead.
    		returnResult = ObjectCtl.getHTableSafe(con, sql,params);
    	} catch (Exception e) {
    		returnResult = new Hashtable<String,String>();
    		DebugUtil.getInstance().DebugMsg(e);
    	}finally{
    		Globals.LogSysMsg("[TreeList初始化！[时间："+(new Date())+"]");
    		DBConnector.freecon(con);
    	}
    	return returnResult;
    }
    
    /**
     * 加載安全配置信息
     */
    public void updateSafeConfig(Connection con){
    	try {
	    	// Reads the config row with ext1 = 1 and splits its note on newlines; for example,
	    	// "a\nb" gives ["a","b"]. If any step throws, for instance because no row was found,
	    	// the fields not yet reassigned keep their previous values.
	    	Sys_safeconfig config = Sys_safeconfigCtl.detailBySql(con,"select * from Sys_safeconfig where ext1=1",null);
	    	SafeConfig = config.getNote().split("\\n");
	    	SafeConfigType = config.getSafetype()==0;
    	} catch (Exception e) {
    		DebugUtil.getInstance().DebugMsg(e);
    	}finally{
    		Globals.LogSysMsg("[安全配置信息初始化！[时间："+(new Date())+"]");
    	}
    }

	/**
	 * @return 推送配置信息
	 */
	public Hashtable<String, String> getPushConfigHT() {
		return PushConfigHT;
	}

	public String[] getSafeConfig() {
		return SafeConfig;
	}

	public boolean isSafeConfigType() {
		return SafeConfigType;
	}

	/**
	 * @return 所有部门信息
	 */
	public ArrayList<Sys_datagroup> getALLDATAGROUPS() {
		return ALLDATAGROUPS;
	}

	/**
	 * @param pushConfigHT 推送配置信息
	 */
	public void setPushConfigHT(Hashtable<String, String> pushConfigHT) {
		// Setters replace the stored references outright. Callers that hold the old collections
		// keep seeing the old ones.
		PushConfigHT = pushConfigHT;
	}

	public void setSafeConfig(String[] safeConfig) {
		SafeConfig = safeConfig;
	}

	public void setSafeConfigType(boolean safeConfigType) {
		this.SafeConfigType = safeConfigType;
	}

	/**
	 * @param aLLDATAGROUPS 所有部门信息
	 */
	public void setALLDATAGROUPS(ArrayList<Sys_datagroup> aLLDATAGROUPS) {
		ALLDATAGROUPS = aLLDATAGROUPS;
	}
    
}
