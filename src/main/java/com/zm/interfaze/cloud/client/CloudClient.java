package com.zm.interfaze.cloud.client;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zm.util.date.DateUtil;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Map;

import modules.base.obj.Token;

/**
 * 云端服务客户端
 * 以云端账号（CLOUDKEY/CLOUDPASS）向云端地址（CLOUDADRESS，云端系统的/private/sysbase/interfaze.data）
 * 获取Token，再带Token请求云端接口。请求以表单参数POST，应答为JSON。
 */
public class CloudClient {

	/** 云端账号Key */
	private String appKey;
	/** 云端账号对应密码 */
	private String appSecret;
	/** 云端地址 */
	private String cloudAdress;
	/** 最近一次获取到的Token */
	private Token lastToken = null;
	/** 最近一次获取Token失败的信息 */
	private String tokenErrMsg = "";

	public CloudClient(String appKey, String appSecret, String cloudAdress) {
		this.appKey = appKey;
		this.appSecret = appSecret;
		this.cloudAdress = cloudAdress;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getCloudAdress() {
		return cloudAdress;
	}

	public String getGetTokenErrMsg() {
		return tokenErrMsg;
	}

	/**
	 * 获取Token，没有或已失效时向云端重新获取，获取失败返回null（失败信息见getGetTokenErrMsg）
	 * @return
	 */
	public Token getLastToken() {
		// A new token is fetched when none is held, when it has no expiry, or when the expiry is
		// now or already past.
		if (lastToken == null || lastToken.getInvalidTime() == null || !lastToken.getInvalidTime().after(new Date())) {
			JSONObject params = new JSONObject();
			params.put("doAction", "getToken");
			params.put("apikey", appKey);
			params.put("secret", appSecret);
			JSONObject backJson = post(params);
			// Success needs both isok and a non-empty accessToken. Otherwise the old token is
			// dropped, so the next call retries, and errmsg is kept.
			if (backJson.getBooleanValue("isok") && !"".equals(StringUtil.getJsonStringVal(backJson, "accessToken", ""))) {
				Date now = new Date();
				Token token = new Token();
				token.setAccessToken(backJson.getString("accessToken"));
				token.setExpiresIn(backJson.getIntValue("expiresIn"));
				token.setCreatDate(now);
				// Expiry is counted from local time at receipt. For example, expiresIn 7200 gives
				// now plus two hours.
				token.setInvalidTime(DateUtil.getTimeBySeconds(now, token.getExpiresIn()));
				lastToken = token;
				tokenErrMsg = "";
			} else {
				lastToken = null;
				tokenErrMsg = "获取云端Token失败：" + StringUtil.getJsonStringVal(backJson, "errmsg", "");
			}
		}
		return lastToken;
	}

	/**
	 * 请求云端接口（参数中doAction为云端操作），自动附带apikey及token
	 * @param params
	 * @return 云端应答
	 */
	public JSONObject getInterfazeData(JSONObject params) {
		Token token = getLastToken();
		if (token == null) {
			JSONObject backJson = new JSONObject();
			backJson.put("isok", false);
			backJson.put("errmsg", tokenErrMsg);
			return backJson;
		}
		JSONObject reqParams = new JSONObject();
		// Copies params so the caller's object is left unchanged. apikey and token then override
		// any keys of the same name the caller passed.
		reqParams.putAll(params);
		reqParams.put("apikey", appKey);
		reqParams.put("token", token.getAccessToken());
		return post(reqParams);
	}

	/**
	 * 以表单参数POST到云端地址，非字符串参数按JSON文本传递
	 */
	private JSONObject post(JSONObject params) {
		// Never returns null and never throws. Every failure comes back as isok false with an
		// errmsg.
		JSONObject backJson = new JSONObject();
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			// Builds a form body of key=value pairs joined by &, each part URL-encoded in UTF-8.
			// Null becomes an empty value and non-strings are sent as JSON, e.g. {"a":1}.
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				Object val = entry.getValue();
				String strVal = val == null ? "" : (val instanceof String ? (String) val : JSON.toJSONString(val));
				if (body.length() > 0) {
					body.append("&");
				}
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=").append(URLEncoder.encode(strVal, "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(cloudAdress).openConnection();
			conn.setRequestMethod("POST");
			// Waits 10 s to connect and 30 s for the response.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// Bodies of status 400 and above are read too, so a JSON error from the server reaches
			// the caller.
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			String text = in == null ? "" : new String(in.readAllBytes(), "UTF-8");
			backJson = JSON.parseObject(text);
			// parseObject gives null for an empty body, which is turned into a failure result.
			if (backJson == null) {
				backJson = new JSONObject();
				backJson.put("isok", false);
				backJson.put("errmsg", "云端无应答(HTTP " + conn.getResponseCode() + ")");
			}
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			backJson = new JSONObject();
			backJson.put("isok", false);
			backJson.put("errmsg", "请求云端失败：" + e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return backJson;
	}
}
