package com.zm.util.netrequset;

import java.io.IOException;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;

/**
 * 服务端发起HTTP请求，直接返回响应内容
 */
public class HtmlCodeUtil {

	/**
	 * GET请求，参数拼接到地址；请求异常时返回空串
	 */
	public static String doGet(String url, JSONObject headParams, JSONObject params, String charset) {
		try {
			return AjaxPostUtil.send("GET", AjaxPostUtil.appendParams(url, params, charset), headParams, null, null,
					charset).getString("responseBody");
		} catch (IOException e) {
			// Failures are logged and turned into "", so callers cannot tell a failed request from
			// an empty body. doPost throws instead.
			DebugUtil.getInstance().DebugMsg(e);
			return "";
		}
	}

	/**
	 * POST表单请求，参数作为请求体；请求异常时抛出
	 */
	public static String doPost(String url, JSONObject headParams, JSONObject params, String charset)
			throws IOException {
		// A null or "" charset falls back to UTF-8, so the content type never ends in a bare
		// "charset=".
		String cs = (charset == null || "".equals(charset)) ? "UTF-8" : charset;
		return AjaxPostUtil.send("POST", url, headParams, "application/x-www-form-urlencoded; charset=" + cs,
				AjaxPostUtil.buildQuery(params, cs), cs).getString("responseBody");
	}
}
