package com.zm.interfaze.cloud.client;

import com.zm.util.properties.cnf.license.LicenseUtil;
import com.zm.util.str.StringUtil;

import java.util.Date;
import java.util.Hashtable;

import web.sys.Globals;
import web.sys.config.SysCNFManager;

/**
 * 云端客户端缓存
 * 客户端按系统配置（base_sys_cnf：CLOUDADRESS 云端地址、CLOUDKEY 云端账号Key、CLOUDPASS 云端账号对应密码）创建，
 * 以云端账号Key缓存；未配置CLOUDKEY时以License用户编码作为客户端Key（用户Token以此为前缀及密钥）。
 */
public class CloudClientCaches {

	/** 云端客户端集合 （客户端Key[key]关联客户端[value]） */
	private Hashtable<String, CloudClient> CLOUDCLIENTS = new Hashtable<String, CloudClient>();

	/** 默认客户端 */
	private CloudClient defaultClient = null;

	private static CloudClientCaches instance = null;

	public static CloudClientCaches getInstance() {
		if (instance == null) {
			instance = new CloudClientCaches();
		}
		return instance;
	}

	private CloudClientCaches() {
		initClient();
	}

	/**
	 * 按当前系统配置创建默认客户端
	 */
	private void initClient() {
		// An empty CLOUDKEY falls back to the License unique key, so the default client always
		// gets some key.
		String cloudKey = SysCNFManager.getInstance().getCNFVal("CLOUDKEY", "");
		if ("".equals(cloudKey)) {
			cloudKey = StringUtil.getStrVal(LicenseUtil.getInstance().getUNIQUEKEY());
		}
		defaultClient = new CloudClient(cloudKey, SysCNFManager.getInstance().getCNFVal("CLOUDPASS", ""),
				SysCNFManager.getInstance().getCNFVal("CLOUDADRESS", ""));
		// Earlier clients stay in the map; only the entry under the current key is added or
		// replaced.
		CLOUDCLIENTS.put(cloudKey, defaultClient);
		Globals.LogSysMsg("[云端客户端初始化：" + cloudKey + "，云端地址：" + defaultClient.getCloudAdress() + "[时间：" + new Date() + "]");
	}

	/**
	 * @return 默认客户端（未配置云端地址时仅用于本地Token）
	 */
	public CloudClient getCloudClient() {
		return defaultClient;
	}

	/**
	 * 根据云端账号Key获取可访问云端的客户端，没有或未配置云端地址时返回null
	 * @param cloudKey
	 * @return
	 */
	public CloudClient getCloudClient(String cloudKey) {
		cloudKey = StringUtil.getStrVal(cloudKey);
		// An unknown key reloads the configuration, so a changed CLOUDKEY takes effect on the next
		// lookup. A key still absent afterwards yields null.
		if (!CLOUDCLIENTS.containsKey(cloudKey)) {
			//配置已修改时按新配置重建
			initClient();
		}
		CloudClient client = CLOUDCLIENTS.get(cloudKey);
		// Clients without a cloud address are returned only by getCloudClient().
		if (client == null || "".equals(client.getCloudAdress())) {
			return null;
		}
		return client;
	}
}
