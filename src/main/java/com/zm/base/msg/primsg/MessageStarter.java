/*
 * Relays a JSON message to every user in its recipients array through the websocket starter, using
 * one lazily created shared instance whose started flag stays true. Success returns an empty
 * object, and failure returns isok false with errmsg.
 */
package com.zm.base.msg.primsg;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zm.base.msg.websocket.ZMWSStarter;

public class MessageStarter {

	private static MessageStarter instance=null;

	private boolean started = true;


	public static MessageStarter getInstance() {
		if (instance==null) {
			instance = new MessageStarter();
		}
		return instance;
	}

	private MessageStarter() {
	}
	
	public boolean isStarted() {
		return started;
	}

	public JSONObject sendMsg(JSONObject msg) {
		JSONObject result = new JSONObject();
		boolean isok = true;
		String errMsg = "";
		
		if(msg.containsKey("recipients")) {
			JSONArray recipients = msg.getJSONArray("recipients");
			if(recipients.size()>0) {
				// The recipients list is removed from the caller's own object before the loop, so
				// every user receives the same message without the list.
				msg.remove("recipients");
				for (int i = 0; i < recipients.size(); i++) {
					String recipient = recipients.getString(i);
					ZMWSStarter.getInstance().sendDataToUser(recipient, msg);
				}
				
			}else {
				isok = false;
				errMsg = "缺少接收对象请检查！";
			}
		}else {
			isok = false;
			errMsg = "缺少接收对象属性请检查！";
		}

		
		if(!isok) {
			result.put("isok", false);
			result.put("errmsg", errMsg);
		}

		return result;
	}

}
