package com.zm.util.properties;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.decode.DecodeUtil;
import com.zm.util.file.FileUtil;

import java.io.StringReader;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * 读取 classpath 根目录下的 properties 文件（如 /properties/dbpool_default.properties）。
 */
public class PropertiesUtil {

	/**
	 * 读取 keys 中列出的值；enKeys 中的键按 DecodeUtil.Decrypt 解密。文件不存在或读取失败返回 null。
	 */
	public static JSONObject getPropValues(String path, String[] keys, String[] enKeys) {
		try {
			String cnt = FileUtil.getFileCntByRootPath(path);
			// An empty file is treated as missing and yields null, not an empty object.
			if ("".equals(cnt)) {
				return null;
			}
			Properties props = new Properties();
			props.load(new StringReader(cnt));
			List<String> enList = Arrays.asList(enKeys == null ? new String[0] : enKeys);
			JSONObject result = new JSONObject();
			for (int i = 0; i < keys.length; i++) {
				// Keys are trimmed before lookup. Absent keys are left out of the result rather
				// than stored as null.
				String key = keys[i].trim();
				String val = props.getProperty(key);
				if (val != null) {
					val = val.trim();
					// A decryption error reaches the outer catch, so one bad encrypted value makes
					// the whole call return null.
					result.put(key, enList.contains(key) ? DecodeUtil.Decrypt(val) : val);
				}
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 读取键和值都加密的文件（DecodeUtil.CreatePropertiesEncryptKV 写的行，如 license.properties），
	 * 返回解密后的键值。# 开头的注释行、不是一个 '=' 分隔的行和无法解密的行跳过；文件不存在返回空对象。
	 */
	public static JSONObject getPropDecrypt(String path) {
		JSONObject result = new JSONObject();
		String[] lines = FileUtil.getFileCntByRootPath(path).split("\n");
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i].trim();
			if ("".equals(line) || line.startsWith("#")) {
				continue;
			}
			// Trailing empty parts are dropped by split, so "k=" gives one part and "a=b=c" gives
			// three. Both kinds of line are skipped.
			String[] kv = line.split("=");
			if (kv.length != 2) {
				continue;
			}
			try {
				// A line that fails to decrypt is logged and skipped. The other lines are still
				// returned.
				result.put(DecodeUtil.Decrypt(kv[0].trim()), DecodeUtil.Decrypt(kv[1].trim()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static JSONObject getJsonFromProperties(Properties props) {
		JSONObject result = new JSONObject();
		// stringPropertyNames also includes keys from the defaults and leaves out entries that are
		// not Strings.
		for (String key : props.stringPropertyNames()) {
			result.put(key, props.getProperty(key));
		}
		return result;
	}
}
