package com.zm.util.netrequset;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import com.zm.util.agent.UserAgentUtils;

import modules.base.sys.util.ResourceUtil;

/**
 * 请求相关：请求IP、请求对应的数据分组
 */
public class RequestUtil {

	/**
	 * 请求IP（代理头优先，其次为连接地址）
	 */
	public static String getReqIP(HttpServletRequest request) {
		// A null request gives "" instead of throwing.
		if (request == null) {
			return "";
		}
		return UserAgentUtils.getRequestMsg(request).getString("RequestIP");
	}

	/**
	 * 域名绑定的数据分组（数据分组缓存 域名:datagroup），未绑定返回空串
	 */
	public static String getDomainDatagroup(String serverName) {
		if (serverName == null) {
			return "";
		}
		String datagroup = ResourceUtil.getInstance().getDOMAINGROUPHT().get(serverName);
		return datagroup == null ? "" : datagroup;
	}

	/**
	 * 系统访问路径绑定的数据分组（数据分组缓存 系统访问路径:datagroup），
	 * 请求地址中包含绑定路径即匹配，未绑定返回空串
	 */
	public static String getRequestDataGroup(HttpServletRequest request) {
		String url = request.getRequestURL().toString();
		// A bound path matches as a substring of the full request URL, and the first hit is
		// returned. If several bound paths occur in one URL, the map's iteration order decides
		// which group is used.
		for (Map.Entry<String, String> entry : ResourceUtil.getInstance().getDOMAINURLGROUPHT().entrySet()) {
			if (url.indexOf(entry.getKey()) >= 0) {
				return entry.getValue();
			}
		}
		return "";
	}
}
