/*
 * Keeps rows of the BASE_USER_EXTEND table in memory, keyed by data group and login name, next to
 * a shared map from string keys to HTTP sessions. The singleton constructor borrows one
 * connection, creates the session map, bulk-loads every row through InitUserExtendMsg and then
 * frees the connection. getUserExtendMsg reads one column through getUserExtendMsgs, which answers
 * from the cache and, on a miss, queries by login name and data group. When no row exists there,
 * it inserts a blank row and caches a stub. updateUserExtendMsg refreshes one entry, looking it up
 * by login name alone.
 */
package modules.base.com;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.servlet.http.HttpSession;

import modules.base.user.extend.ctl.Base_user_extendCtl;
import modules.base.user.extend.obj.Base_user_extend;

import web.db.DBConnector;
import web.db.ObjectCtl;

public class BusinessCacheDatas {
	public static BusinessCacheDatas instance = null;

    /**
     * The instance is created on the first call, and its constructor performs the full table load,
     * so the first caller pays for the database work.
     */
    public static BusinessCacheDatas getInstance() {
        if(instance == null){
        	instance = new BusinessCacheDatas();
        }
        return instance;
    }

    /**
     * 初始化资源数据
     **/
    private BusinessCacheDatas(){
    	Connection con = DBConnector.getConnection(new Exception());
    	// Any exception during loading is only logged. The instance is still returned with
    	// whatever had been cached so far, and the finally block returns the connection either
    	// way.
    	try {
    		// 初始化随机场景参数Map
    		QRHT = new Hashtable<String, HttpSession>();
    		//初始化用户扩展信息配置
    		InitUserExtendMsg(con);
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}finally{
    		DBConnector.freecon(con);
    	}
    }
    
    /**
     * 随机场景参数Map
     **/
    Hashtable<String,HttpSession> QRHT = new Hashtable<String,HttpSession>();
    /**
     * Key is datagroup + "_" + loginname; for example, data group "g1" and login "alice" give
     * "g1_alice". The value is the whole row as JSON.
     */
    Hashtable<String,JSONObject> USEREXTENDMSG = new Hashtable<String,JSONObject>();
    
	/**
	 * @return qRHT
	 */
	public Hashtable<String, HttpSession> getQRHT() {
		return QRHT;
	}
	
	/**
	 * @return uSEREXTENDMSG
	 */
	public Hashtable<String, JSONObject> getUSEREXTENDMSG() {
		return USEREXTENDMSG;
	}
	
    /**
     * 人员数据
     * @param con 
     **/
    public void InitUserExtendMsg(Connection con) {
    	// Clearing first makes this a full reload, so rows deleted from the table also drop out of
    	// the cache.
    	USEREXTENDMSG.clear();
		JSONArray ALLUSEREXTEND = ObjectCtl.getMulRowValueJsonSafe(con,"SELECT * FROM BASE_USER_EXTEND ",null); 
		for(int i=0;i<ALLUSEREXTEND.size();i++) {
			JSONObject uextend = ALLUSEREXTEND.getJSONObject(i);
			// Rows whose JSON has no loginname key are logged and left out of the cache.
			if(uextend.containsKey("loginname")) {
				USEREXTENDMSG.put(uextend.getString("datagroup")+"_"+uextend.getString("loginname"), uextend);
			}else {
				DebugUtil.getInstance().ErrMsg("BASE_USER_EXTEND 表缺少必要字段loginname请完善！");
			}
		}
    }
    
    
    /**
     * 人员数据(单个)
     * @param con 
     **/
    public void updateUserExtendMsg(Connection con,String loginname) {
    	ArrayList<Object> params = new ArrayList<Object>();
    	params.add(loginname);
		// Only the login name is used to look the row up. The cache key is rebuilt from the row's
		// own datagroup value.
		JSONObject uextend = ObjectCtl.getValueJsonSafe(con,"SELECT * FROM BASE_USER_EXTEND WHERE LOGINNAME = ?",params); 
		if(uextend.containsKey("loginname")) {
			USEREXTENDMSG.put(uextend.getString("datagroup")+"_"+uextend.getString("loginname"), uextend);
		}else if("{}".equals(uextend.toJSONString().trim())) {
			//新增
			DebugUtil.getInstance().ErrMsg("未查到相关人员扩展信息");
			// A result that serializes to "{}" is treated as no row. A new row with only the login
			// name is inserted, and nothing is put in the cache.
			Base_user_extend uextendObj = new Base_user_extend();
			uextendObj.setLoginname(loginname);
			Base_user_extendCtl.add(con, uextendObj);
		}else {
			DebugUtil.getInstance().ErrMsg("BASE_USER_EXTEND 表缺少必要字段loginname请完善！");
		}
    }
    
    /**
     * 获取人员相关信息
     * @param con
     * @param loginname
     * @return
     */
    public JSONObject getUserExtendMsgs(Connection con,String loginname,String datagroup) {
    	// A hit returns the cached JSONObject itself, so a caller that changes it also changes the
    	// cache.
    	JSONObject uextend = USEREXTENDMSG.get(datagroup+"_"+loginname);
    	if(uextend == null) {
        	ArrayList<Object> params = new ArrayList<Object>();
        	params.add(loginname);
        	params.add(datagroup);
    		uextend = ObjectCtl.getValueJsonSafe(con,"SELECT * FROM BASE_USER_EXTEND WHERE LOGINNAME = ? AND DATAGROUP = ?",params); 
    		// Intentionally empty: a complete row falls through and is cached below as it is.
    		if(uextend.containsKey("loginname")) {
    			
    		}else if("{}".equals(uextend.toJSONString().trim())) {
    			//新增
    			DebugUtil.getInstance().ErrMsg("未查到相关人员:"+loginname+"，扩展信息");
    			Base_user_extend uextendObj = new Base_user_extend();
    			uextendObj.setLoginname(loginname);
    			uextendObj.setDatagroup(datagroup);
    			Base_user_extendCtl.add(con, uextendObj);
    			// The returned and cached stub holds only loginname and datagroup, not any other
    			// columns the inserted row may have.
    			uextend = new JSONObject();
    			uextend.put("loginname", loginname);
    			uextend.put("datagroup", datagroup);
    		}else {
    			DebugUtil.getInstance().ErrMsg("BASE_USER_EXTEND :"+loginname+"，表缺少必要字段loginname请完善！");
    			// Returning null keeps this entry out of the cache, so the next call queries the
    			// table again.
    			uextend = null;
    		}
    		if(uextend!=null) {
    			USEREXTENDMSG.put(uextend.getString("datagroup")+"_"+uextend.getString("loginname"), uextend);
    		}
    	}
    	return uextend;
    }
    
    /**
     * 根据key获取相应的值
     * @param con
     * @param loginname
     * @param msgkey
     * @return
     */
    public String getUserExtendMsg(Connection con,String loginname,String datagroup,String msgkey) {
    	String returnStr = null;
    	JSONObject uextend = getUserExtendMsgs(con,loginname,datagroup);
    	// Returns null when no entry could be resolved or the key is absent. Otherwise the value
    	// is converted with StringUtil.getStrVal.
    	if(uextend!=null&&uextend.containsKey(msgkey)) {
    		returnStr = StringUtil.getStrVal(uextend.get(msgkey));
    	}
    	return returnStr;
    }
}
