package com.zm.util.netrequset;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;

/**
 * 服务端发起HTTP请求
 * doGet/doPost返回 {isok:是否2xx, statusCode:状态码, responseBody:返回内容}，请求异常时 {isok:false, errmsg}
 */
public class AjaxPostUtil {

	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 30000;

	/**
	 * GET请求
	 * @param url 地址
	 * @param headParams 请求头
	 * @param params 参数(拼接到地址)
	 * @param charset 编码
	 */
	public static JSONObject doGet(String url, JSONObject headParams, JSONObject params, String charset) {
		try {
			return send("GET", appendParams(url, params, charset), headParams, null, null, charset);
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			return errorJson(e);
		}
	}

	/**
	 * POST表单请求
	 * @param url 地址
	 * @param headParams 请求头
	 * @param params 参数(拼接到地址)
	 * @param formParams 表单参数(请求体)
	 * @param charset 编码
	 */
	public static JSONObject doPost(String url, JSONObject headParams, JSONObject params, JSONObject formParams,
			String charset) {
		try {
			// An empty string rather than null, so a POST always sends a body, even when
			// formParams is null.
			String body = buildQuery(formParams, charset);
			return send("POST", appendParams(url, params, charset), headParams,
					"application/x-www-form-urlencoded; charset=" + charsetOf(charset), body, charset);
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			return errorJson(e);
		}
	}

	/**
	 * POST JSON请求体(UTF-8)，返回内容解析为JSON
	 */
	public static JSONObject doPostJson(String url, JSONObject json) throws IOException {
		JSONObject back = send("POST", url, null, "application/json; charset=UTF-8",
				json == null ? "" : json.toJSONString(), "UTF-8");
		// Unlike doGet and doPost, errors propagate, and the body is parsed whatever the status
		// code.
		return JSON.parseObject(back.getString("responseBody"));
	}

	/**
	 * GET获取页面内容(UTF-8)
	 */
	public static String getHtmlCode(String url) throws IOException {
		JSONObject back = send("GET", url, null, null, null, "UTF-8");
		// Any non-2xx status is thrown as an IOException.
		if (!back.getBooleanValue("isok")) {
			throw new IOException("HTTP " + back.getIntValue("statusCode") + " : " + url);
		}
		return back.getString("responseBody");
	}

	/**
	 * 发送请求（body为null时不写请求体）
	 */
	static JSONObject send(String method, String url, JSONObject headParams, String contentType, String body,
			String charset) throws IOException {
		String cs = charsetOf(charset);
		// Only http and https URLs give an HttpURLConnection; other schemes fail the cast.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod(method);
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestProperty("Accept-Charset", cs);
			if (contentType != null) {
				conn.setRequestProperty("Content-Type", contentType);
			}
			// Headers are set after Content-Type and Accept-Charset, so headParams can override
			// both.
			if (headParams != null) {
				for (String key : headParams.keySet()) {
					conn.setRequestProperty(key, headParams.getString(key));
				}
			}
			if (body != null) {
				conn.setDoOutput(true);
				try (OutputStream out = conn.getOutputStream()) {
					// The body is encoded with the same charset declared in Content-Type.
					out.write(body.getBytes(cs));
				}
			}
			int code = conn.getResponseCode();
			// For codes ≥ 400, getInputStream throws, so the error stream is read. It can be null,
			// which gives "".
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			JSONObject back = new JSONObject();
			back.put("isok", code >= 200 && code < 300);
			back.put("statusCode", code);
			// Decoded with the request charset; the response's own Content-Type charset is not
			// used.
			back.put("responseBody", in == null ? "" : readAll(in, cs));
			return back;
		} finally {
			// Runs on every path, including after read errors.
			conn.disconnect();
		}
	}

	static String buildQuery(JSONObject params, String charset) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (String key : params.keySet()) {
				if (sb.length() > 0) {
					sb.append("&");
				}
				Object val = params.get(key);
				// Form encoding turns a space into "+": "a b" gives "a+b". A null value gives
				// "k=".
				sb.append(URLEncoder.encode(key, charsetOf(charset))).append("=")
						.append(URLEncoder.encode(val == null ? "" : String.valueOf(val), charsetOf(charset)));
			}
		}
		return sb.toString();
	}

	static String appendParams(String url, JSONObject params, String charset) throws IOException {
		String query = buildQuery(params, charset);
		if ("".equals(query)) {
			return url;
		}
		// Adds "&" when the URL already has a query string.
		return url + (url.indexOf("?") >= 0 ? "&" : "?") + query;
	}

	private static String charsetOf(String charset) {
		// Null or "" means UTF-8. An unknown charset name throws UnsupportedEncodingException,
		// which doGet and doPost turn into an error result.
		return (charset == null || "".equals(charset)) ? StandardCharsets.UTF_8.name() : charset;
	}

	private static String readAll(InputStream in, String charset) throws IOException {
		try (InputStream is = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = is.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return out.toString(charset);
		}
	}

	private static JSONObject errorJson(Exception e) {
		JSONObject back = new JSONObject();
		back.put("isok", false);
		// errmsg is null for exceptions without a message.
		back.put("errmsg", e.getMessage());
		return back;
	}
}
