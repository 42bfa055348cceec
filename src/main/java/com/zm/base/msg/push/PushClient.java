/*
 * Wraps one JPush account in four steps: sendMsg validates a message, pushMsg unpacks its fields,
 * buildPushObjectAuto turns them into a payload, and sendPushAuto sends it and reports the
 * outcome. The account key and secret come from a config row given to the constructor and stay
 * fixed for the client's life. Every returned object carries isok, and on failure errmsg explains
 * why.
 */
package com.zm.base.msg.push;

import cn.jiguang.common.ClientConfig;
import cn.jiguang.common.resp.APIConnectionException;
import cn.jiguang.common.resp.APIRequestException;
import cn.jpush.api.JPushClient;
import cn.jpush.api.push.PushResult;
import cn.jpush.api.push.model.Platform;
import cn.jpush.api.push.model.PushPayload;
import cn.jpush.api.push.model.audience.Audience;
import cn.jpush.api.push.model.notification.AndroidNotification;
import cn.jpush.api.push.model.notification.IosNotification;
import cn.jpush.api.push.model.notification.Notification;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zm.util.decode.DecodeUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PushClient {

	/* 极光推送配置信息 **/
	String APP_KEY;
	String MASTER_SECRET;

	/**
	 * Holds the raw config row as given, exposed through getCnfParams.
	 */
	private JSONObject cnfParams;

	public JSONObject pushMsg(JSONObject msg) {
		String platform = msg.getString("platform");
		JSONArray tags = msg.getJSONArray("tags");
		JSONArray alias = msg.getJSONArray("alias");
		String content = msg.getString("content");
		String title = msg.getString("title");
		JSONObject _extras = msg.getJSONObject("extras");
		JSONArray regids = msg.getJSONArray("regids");
		// Absent keys come through as null; regids is passed on although sendMsg does not check
		// it.
		return this.sendPushAuto(platform, tags, alias, regids, content, title, _extras);
	}

    public JSONObject getCnfParams() {
        return cnfParams;
    }

	/**
	 * ACCOUNT becomes the app key and VERIFICCODE is decrypted into the master secret.
	 */
	public PushClient(JSONObject cnfParams) {
		this.cnfParams = cnfParams;
		APP_KEY = cnfParams.getString("ACCOUNT");
		MASTER_SECRET = DecodeUtil.Decrypt(cnfParams.getString("VERIFICCODE"));
	}

	/**
	 * 统一推送
	 * 
	 * @param platform 平台参数
	 */
	public JSONObject sendPushAuto(String platform, JSONArray tags, JSONArray alias, JSONArray regids, String content,
			String title, JSONObject _extras) {
		JSONObject resultObj = new JSONObject();
		ClientConfig clientConfig = ClientConfig.getInstance();
		// A new JPushClient is built for every send from the stored secret and key, in the
		// constructor's secret-first order, with no proxy.
		final JPushClient jpushClient = new JPushClient(MASTER_SECRET, APP_KEY, null, clientConfig);
		PushPayload payload = buildPushObjectAuto(platform, tags, alias, regids, content, title, _extras);
		try {
			PushResult result = jpushClient.sendPush(payload);
			resultObj.put("msg_id", result.msg_id);
			resultObj.put("sendno", result.sendno);
			resultObj.put("statusCode", result.statusCode);
			resultObj.put("isok", true);

		} catch (APIConnectionException e) {
			resultObj.put("isok", false);
			resultObj.put("errmsg", "连接错误；请稍后再试！");
			resultObj.put("ErrorMsg: ", e.getMessage());
		} catch (APIRequestException e) {
			resultObj.put("isok", false);
			resultObj.put("errmsg", "来自JPush服务器的错误响应。请检查并修复它");
			resultObj.put("HTTPStatus: ", e.getStatus());
			resultObj.put("ErrorCode: ", e.getErrorCode());
			resultObj.put("ErrorMsg: ", e.getErrorMessage());
			resultObj.put("MsgID: ", e.getMsgId());
			resultObj.put("Sendno: ", payload.getSendno());
		}
		System.out.println("推送结果！" + resultObj);
		return resultObj;
	}

	public PushPayload buildPushObjectAuto(String platform, JSONArray tags, JSONArray alias, JSONArray regids,
			String content, String title, JSONObject _extras) {

		PushPayload.Builder builder = PushPayload.newBuilder();

		// Extras values are copied as strings via getString, because the platform notification
		// builders take a String map; a null _extras leaves the map empty.
		Map<String, String> extras = new HashMap<String, String>();
		if (_extras != null) {
			Iterator<String> keys = _extras.keySet().iterator();
			while (keys.hasNext()) {
				final String key = keys.next();
				extras.put(key, _extras.getString(key));
			}
		}
		cn.jpush.api.push.model.notification.Notification.Builder notification = Notification.newBuilder();
		// Android alerts with content and titles with title; ios and android_ios alert with title
		// and do not send content, and both iOS variants raise the badge by one. Any other
		// platform value sets no platform.
		if ("android".equals(platform.toLowerCase())) {
			builder.setPlatform(Platform.android());
			notification = notification.setAlert(content)
					.addPlatformNotification(AndroidNotification.newBuilder().setTitle(title).addExtras(extras).build());
		} else if ("ios".equals(platform.toLowerCase())) {
			builder.setPlatform(Platform.ios());
			notification.setAlert(title).addPlatformNotification(IosNotification.newBuilder().incrBadge(1)
					.addExtras(extras).build());
		} else if ("android_ios".equals(platform.toLowerCase())) {
			builder.setPlatform(Platform.android_ios());
			notification = notification.setAlert(title)
					.addPlatformNotification(AndroidNotification.newBuilder().setTitle(title).addExtras(extras).build())
					.addPlatformNotification(
							IosNotification.newBuilder().incrBadge(1).addExtras(extras).build());
		}
		// Each non-empty list calls setAudience again, so the last one set wins: regids over alias
		// over tags. For example, tags [a] with alias [u1] targets alias u1 only.
		if (tags != null && tags.size() > 0) {
			String[] _tags = new String[tags.size()];
			for (int i = 0; i < tags.size(); i++) {
				_tags[i] = tags.getString(i);
			}
			builder.setAudience(Audience.tag(_tags));
		}
		if (alias != null && alias.size() > 0) {
			String[] _alias = new String[alias.size()];
			for (int i = 0; i < alias.size(); i++) {
				_alias[i] = alias.getString(i);
			}
			builder.setAudience(Audience.alias(_alias));
		}
		if (regids != null && regids.size() > 0) {
			String[] _ids = new String[regids.size()];
			for (int i = 0; i < regids.size(); i++) {
				_ids[i] = regids.getString(i);
			}
			builder.setAudience(Audience.registrationId(_ids));
		}

		return builder.setNotification(notification.build()).build();

	}

	public boolean isChecked() {
		// TODO 校验配置信息
		return true;
	}

	/**
	 * Checks in order that platform is exactly android, ios or android_ios (case-sensitive), that
	 * tags or alias exists with at least one non-empty, and that content and title exist. The
	 * first failed check sets errmsg and nothing is sent.
	 */
	public JSONObject sendMsg(JSONObject msg) {

		JSONObject result = new JSONObject();
		boolean isok = true;
		String errMsg = "";

		//推送目标平台
		if(msg.containsKey("platform")) {
			String platform = msg.getString("platform");
			//platform值包括：android_ios、android、ios
			if("ios".equals(platform) || "android".equals(platform) ||"android_ios".equals(platform)) {
				//验证参数
				if(msg.containsKey("tags") || msg.containsKey("alias")) {
					// Empty defaults keep the size check working when one of the two keys is
					// missing.
					JSONArray tags = new JSONArray();
					JSONArray alias = new JSONArray();
					if(msg.containsKey("tags")){
						tags = msg.getJSONArray("tags");
					}
					if(msg.containsKey("alias")){
						alias = msg.getJSONArray("alias");
					}
					// For example, tags [] with alias [u1] passes, but tags [] alone fails with
					// the configuration error.
					if(tags.size()>0 || alias.size()>0 ) {
						//验证推送内容
						if(msg.containsKey("content")) {
							//验证推送内容标题是否存在
							if(msg.containsKey("title")) {
								//推送内容
								result = this.pushMsg(msg);
							}else {
								isok = false;
								errMsg = "缺少推送标题请检查！";
							}

						}else {
							isok = false;
							errMsg = "缺少推送内容请检查！";
						}
					}else {
						isok = false;
						errMsg = "推送对象配置错误请检查[tags,alias]参数！";
					}
				}else {
					isok = false;
					errMsg = "缺少推送对象请检查[tags,alias]参数！";
				}
			}else {
				isok = false;
				errMsg = "推送目标平台错误请检查[platform]参数！";
			}
		}else {
			isok = false;
			errMsg = "缺少接收对象请检查！";
		}


		// On success, result is whatever pushMsg returned, which already carries isok.
		if(!isok) {
			result.put("isok", isok);
			result.put("errmsg", errMsg);
		}

		return result;
	}

}
