/*
 * Routes an outgoing SMS by the interface type stored in the config row for the given index. One
 * type goes to SMSSYUtil and another to the VoiceSmsUtil gateway. A missing config or any other
 * type returns isok=false with an errmsg and sends nothing.
 */
package com.zm.base.msg.sms;

import com.alibaba.fastjson.JSONObject;
import com.zm.base.msg.sms.voicesms.VoiceSmsUtil;
import com.zm.base.sms.SMSSYUtil;
import com.zm.base.util.AppMsgUtil;

import modules.base.app.obj.Business_useapi_conf;

/**
 * 短信工具类
 * */
public class SMSUtil {
	
	private static SMSUtil instance =null;
	public static SMSUtil getInstance(){
		if(instance == null ){
			instance = new SMSUtil();
		}
		return instance;
	}

	/**
	 * 构造函数
	 * */
	private SMSUtil(){
	}
	
	/**
	 * 发送短信
	 * 
	 * @param cnfIndexNo    接口 INDEXNO
	 * @param sendData      数据包 JSONObject
	 * {
	 * 	 "receiver":电话号码,
	 *   "sendtime":发送时间 例：2023-10-10 11:11:11,
	 *   "smsContent":"短信内容"
	 * }
	 * */
	public JSONObject sendMsg(String cnfIndexNo, JSONObject sendData) {
		JSONObject sendResult =  new JSONObject();
		// An unknown index gives null here and falls to the parameter-error branch below.
		Business_useapi_conf buc = AppMsgUtil.getInstance().getAPICnf(cnfIndexNo, null);
		if(buc != null) {
			if("LVSMS".equals(buc.getCnftype())){
				sendResult = SMSSYUtil.sendSMSSY(cnfIndexNo, sendData, null);
			}else if("SMSI".equals(buc.getCnftype())){
				// Only the receiver field is passed as the phone; the gateway overload reads
				// smsContent out of sendData itself.
				sendResult = VoiceSmsUtil.getInstance().sendSMSMsg(cnfIndexNo, sendData.getString("receiver"), sendData);
			}else{
				sendResult.put("isok", false);
				sendResult.put("errmsg",new StringBuilder("配置接口类型：").append(buc.getCnftype()).append("错误请检查!").toString());
			}
		}else{
			sendResult.put("isok", false);
			sendResult.put("errmsg","参数异常请检查您传入的参数！");
		}
		return sendResult;
	}
}
