/*
 * Sends SMS, voice-call and broadcast requests as JSON POSTs to HTTP gateways whose URLs are
 * loaded from the database once, when the singleton is first built. The constructor fills
 * ClientKV, which maps each config index number to its API URL. Every send method looks its URL up
 * by index and reports a module-initialisation error when none is mapped. Single-phone and
 * JSONObject overloads wrap their input into a JSONArray and delegate to the array versions. A
 * gateway reply counts as success only when its Reply field equals "OK"; otherwise the reply text
 * becomes errmsg.
 */
package com.zm.base.msg.sms.voicesms;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.netrequset.AjaxPostUtil;
import com.zm.util.properties.cnf.license.LicenseUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Hashtable;

import web.db.DBConnector;
import web.db.ObjectCtl;

public class VoiceSmsUtil {
	
	private static VoiceSmsUtil instance = null;
	
	public static VoiceSmsUtil getInstance() {
		if(instance == null ) {
			instance = new VoiceSmsUtil();
		}
		return instance;
	}
	
	/**
	 * Maps config INDEXNO to gateway URL and is written only by the constructor, so this instance
	 * never sees configs added to the table after it was built.
	 */
	Hashtable<String,String> ClientKV = new Hashtable<>();
	
	/*
	 * 构造函数，初始化
	 * */
	private VoiceSmsUtil() {
        // The connection is released in the finally block whether or not the query succeeds.
        Connection con = DBConnector.getConnection(new Exception());// 获取连接;
	    try {
            ArrayList<Object> parma = new ArrayList<>();
            // The bind order follows the placeholders: first the license unique key for LINKKEY,
            // then "LVSMS" for ACCOUNTTYPE. Only rows with STATE = 1 are loaded.
            parma.add(LicenseUtil.getInstance().getUNIQUEKEY());
            parma.add("LVSMS");
            
        	JSONArray allCnfs =  ObjectCtl.getMulRowValueUpperCaseJsonSafe(con,
            			"SELECT  INDEXNO AS CNFINDEXNO, APIURL FROM Business_useapi_conf WHERE LINKKEY = ? AND ACCOUNTTYPE = ? AND STATE = 1", parma);
			if(allCnfs.size() > 0) {
				for(int i =0;i<allCnfs.size();i++) {
					JSONObject cnf = allCnfs.getJSONObject(i);
					String serverUrl =  StringUtil.getJsonStringVal(cnf, "APIURL","");
					// Rows with a blank APIURL are logged and skipped, so sends that use their
					// index get the initialisation error.
					if(!"".equals(serverUrl)) {
						System.out.println(new StringBuilder("初始化：").append(cnf.getString("CNFINDEXNO")).append("邮件配置！").toString());
						ClientKV.put(cnf.getString("CNFINDEXNO"),serverUrl);
					}else{
						System.out.println(new StringBuilder("当前未初始化邮件配置失败，配置信息：").append(cnf).append(";请检查！").toString());
					}
				}
			}else{
				System.out.println("当前未初始化任何邮件配置，请检查！");
			}
        } catch (Exception e) {
    		DebugUtil.getInstance().DebugMsg(e);
        }finally {
    		DBConnector.freecon(con);
        }
	}
	
	/*
	 * 发送语音短信
	 * @param  接口配置INDEXNO
	 * @parma  接收语音的电话Json数组，大于1个电话即群发。
	 * @param  语音内容
	 * */
	public JSONObject sendVoiceSMS(String indexno, JSONArray phoneArr,String voiceMsg) {
		JSONObject resultObj = new JSONObject();
		String serverUrl = ClientKV.get(indexno);
		if(serverUrl != null && !"".equals(serverUrl)) {
			// A null or empty phone array is rejected before any request is made.
			if(phoneArr != null && phoneArr.size() > 0  ) {
				try {
					JSONObject json = new JSONObject();
					json.put("To", phoneArr);
					json.put("Type", "Call");
					json.put("Encoding", "UTF-8");
					json.put("Text", voiceMsg);
					
					resultObj = AjaxPostUtil.doPostJson(serverUrl, json);
					String Reply = resultObj.getString("Reply");
					// Example: Reply "OK" gives isok true; Reply "ERR" gives isok false with
					// errmsg "ERR"; with no Reply key, isok is false and errmsg is null.
					boolean isok = "OK".equals(Reply);
					resultObj.put("isok", isok);
					if(!isok) {
						resultObj.put("errmsg", Reply);
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				resultObj.put("isok", false);
				resultObj.put("errmsg", "消息接收对象为空请检查！");
			}
		}else{
			resultObj.put("isok", false);
			resultObj.put("errmsg", "模块初始化失败请检查！");
		}
		return resultObj;
	}
	
	/*
	 * 发送语音短信
	 * @param  接口配置INDEXNO
	 * @parma  接收语音的电话
	 * @param  语音内容
	 * */
	public JSONObject sendVoiceSMS(String indexno, String phone,String voiceMsg) {
		JSONArray phoneArr = new JSONArray();
		// Even a null phone becomes a one-element array, so the size check in the array overload
		// still passes.
		phoneArr.add(phone);
		return sendVoiceSMS(indexno,phoneArr,voiceMsg);
	}
	
	/*
	 *  发送广播消息 
	 *  @param 接口配置INDEXNO
	 *  @param 循环次数
	 *  @param 广播内容
	 * */
	public void sendBroadcastSMS(String indexno, String loopTimes,String broadcastMsg) {
		JSONObject resultObj = new JSONObject();
		String serverUrl = ClientKV.get(indexno);
		if(serverUrl != null && !"".equals(serverUrl)) {
			try {
				JSONObject json = new JSONObject();
				// The loop-count string goes into the To field, and unlike the other sends there
				// is no recipient check.
				json.put("To", loopTimes );
				json.put("Type", "Broadcast");
				json.put("Encoding", "UTF-8");
				json.put("Text", broadcastMsg);
				resultObj = AjaxPostUtil.doPostJson(serverUrl, json);
				String Reply = resultObj.getString("Reply");
				boolean isok = "OK".equals(Reply);
				resultObj.put("isok", isok);
				if(!isok) {
					resultObj.put("errmsg", Reply);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			resultObj.put("isok", false);
			resultObj.put("errmsg", "模块初始化失败请检查！");
		}
	}
	
	/*
	 * 发送短信
	 * @param  接口配置INDEXNO
	 * @parma  接收短信的电话Json数组，大于1个电话即群发。
	 * @param  短信内容
	 * */
	public JSONObject sendSMSMsg(String cnfindexno,JSONArray phoneArr,String SMSMsg) {
        JSONObject resultObj = new JSONObject();
        String serverUrl = ClientKV.get(cnfindexno);
        if(serverUrl != null && !"".equals(serverUrl)) {
        	// This applies the same recipient and Reply rules as the voice send, with Type "SMS".
        	if(phoneArr != null && phoneArr.size() > 0   ) {
        		try {
        			JSONObject json = new JSONObject();
        			json.put("To", phoneArr);
        			json.put("Type", "SMS");
        			json.put("Encoding", "UTF-8");
        			json.put("Text", SMSMsg);
        			resultObj = AjaxPostUtil.doPostJson(serverUrl, json);    
        			String Reply = resultObj.getString("Reply");
        			boolean isok = "OK".equals(Reply);
        			resultObj.put("isok", isok);
        			if(!isok) {
        				resultObj.put("errmsg", Reply);
        			}
        		}catch (Exception e) {
        			e.printStackTrace();
        		}
        	}else{
        		resultObj.put("isok", false);
        		resultObj.put("errmsg", "消息接收对象为空请检查！");
        	}
        }else{
        	resultObj.put("isok", false);
        	resultObj.put("errmsg", "模块初始化失败请检查！");
        }
        return resultObj;
    } 
	
	/**
	 * 发送短信
	 * @param indexno      接口配置INDEXNO
	 * @param phone        接收短信的电话
	 * @param sendData     发送内容 JSONObject 格式如下
	 *                     {
	 *                     	  "receiver":电话号码,
	 *                     	  "sendtime":发送时间 例：2023-10-10 11:11:11,
	 *                     	  "smsContent":"发送短信内容"
	 *                     }
	 * */
	public JSONObject sendSMSMsg(String indexno, String phone,JSONObject sendData) {
		JSONArray phoneArr = new JSONArray();
		phoneArr.add(phone);
		// Only smsContent is used from sendData; the phone comes from the separate argument rather
		// than from receiver, and sendtime is not read.
		String SMSMsg = sendData.getString("smsContent");
		return sendSMSMsg(indexno,phoneArr,SMSMsg);
	} 
	
	/**
	 * 模块是否启动
	 * @return true->模块初始化成功|false->模块初始化失败。
	 */
	public boolean isStarted() {
		// Returns true once the constructor has loaded at least one config URL.
		if(this.ClientKV.size() > 0 ) {
			return true;
		}else{
			return false;
		}
	}
}
