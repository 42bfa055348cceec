package com.zm.util.str;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.regex.Pattern;

import web.sys.WebForm;

/**
 * 字符串及取值工具类
 */
public class StringUtil {

	/**
	 * 转为字符串，null返回""；时间按 yyyy-MM-dd HH:mm:ss 输出（java.sql.Date/Time 按自身格式）
	 */
	public static String getStrVal(Object obj) {
		if (obj == null) {
			return "";
		}
		// java.sql.Date and Time keep their own toString. Timestamp is not excluded, so it is
		// formatted here and loses its fractional seconds.
		if (obj instanceof Date && !(obj instanceof java.sql.Date) && !(obj instanceof java.sql.Time)) {
			// A new formatter is made on each call because SimpleDateFormat instances are not
			// thread-safe.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) obj);
		}
		return obj.toString();
	}

	/**
	 * 转为字符串，null或""返回默认值
	 */
	public static String getStrVal(Object obj, String defVal) {
		String str = getStrVal(obj);
		// Only an exact "" is replaced. Whitespace such as "  " is returned as it is.
		return "".equals(str) ? defVal : str;
	}

	/**
	 * 转为int，null、""或无法转换时返回0
	 */
	public static int getIntVal(Object obj) {
		return getIntVal(obj, 0);
	}

	/**
	 * 转为int，null、""或无法转换时返回默认值；带小数的取整数部分
	 */
	public static int getIntVal(Object obj, int defVal) {
		String str = getStrVal(obj).trim();
		if ("".equals(str)) {
			return defVal;
		}
		try {
			return Integer.parseInt(str);
		} catch (NumberFormatException e) {
			// This fallback handles decimal or exponent text: "12.9" gives 12, "-3.7" gives -3 and
			// "1e3" gives 1000. Out-of-range values keep only the low 32 bits, so "3000000000"
			// gives -1294967296.
			try {
				return new BigDecimal(str).intValue();
			} catch (NumberFormatException e1) {
				return defVal;
			}
		}
	}

	public static long getLongVal(Object obj) {
		return getLongVal(obj, 0L);
	}

	/**
	 * 转为long，null、""或无法转换时返回默认值
	 */
	public static long getLongVal(Object obj, long defVal) {
		String str = getStrVal(obj).trim();
		if ("".equals(str)) {
			return defVal;
		}
		try {
			return Long.parseLong(str);
		} catch (NumberFormatException e) {
			try {
				// This is the same fallback for long: "12.9" gives 12. Values beyond long range
				// keep only the low 64 bits.
				return new BigDecimal(str).longValue();
			} catch (NumberFormatException e1) {
				return defVal;
			}
		}
	}

	public static double getDoubleVal(String str) {
		// getStrVal turns null into "", so a null argument returns 0.
		str = getStrVal(str).trim();
		if ("".equals(str)) {
			return 0;
		}
		try {
			// Double.parseDouble also accepts text such as "NaN", "Infinity" and "1e3".
			return Double.parseDouble(str);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static float getFloatVal(String str) {
		return getFloatVal(str, 0f);
	}

	/**
	 * 转为float，null、""或无法转换时返回默认值
	 */
	public static float getFloatVal(String str, float defVal) {
		str = getStrVal(str).trim();
		if ("".equals(str)) {
			return defVal;
		}
		try {
			return Float.parseFloat(str);
		} catch (NumberFormatException e) {
			return defVal;
		}
	}

	/**
	 * 取JSON中的字符串，json为null、没有该键或值为null时返回默认值
	 */
	public static String getJsonStringVal(JSONObject json, String key, String defVal) {
		if (json == null || json.get(key) == null) {
			return defVal;
		}
		// getString returns non-string values as text, so a stored 5 gives "5".
		return json.getString(key);
	}

	/**
	 * 取JSON中的int，没有该键或无法转换时返回默认值
	 */
	public static int getJsonIntVal(JSONObject json, String key, int defVal) {
		if (json == null) {
			return defVal;
		}
		// An absent key passes null to getIntVal, which then returns defVal.
		return getIntVal(json.get(key), defVal);
	}

	/**
	 * 取JSON中的原始值，json为null、没有该键或值为null时返回默认值
	 */
	public static Object getJsonVal(JSONObject json, String key, Object defVal) {
		if (json == null || json.get(key) == null) {
			return defVal;
		}
		return json.get(key);
	}

	/**
	 * 取结果集当前行的列值，SQL NULL返回""
	 */
	public static String getResultStr(ResultSet rs, String column) throws SQLException {
		return getStrVal(rs.getString(column));
	}

	public static boolean isEmpty(String str) {
		// This trims, unlike isNull below: "  " counts as empty here, but isNull returns it
		// unchanged.
		return str == null || "".equals(str.trim());
	}

	/**
	 * 为null或""时返回默认值
	 */
	public static String isNull(String str, String defVal) {
		return (str == null || "".equals(str)) ? defVal : str;
	}

	public static boolean equals(String str1, String str2) {
		return str1 == null ? str2 == null : str1.equals(str2);
	}

	/**
	 * 用分隔符连接数组，数组为null时返回""
	 */
	public static String joinArr(String[] arr, String split) {
		if (arr == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < arr.length; i++) {
			if (i > 0) {
				sb.append(split);
			}
			// Null elements become "", so {"a", null, "b"} joined with "," gives "a,,b".
			sb.append(getStrVal(arr[i]));
		}
		return sb.toString();
	}

	/**
	 * 追加字符串，原串为空时不加分隔符
	 */
	public static String appendStr(String str, String split, String addStr) {
		str = getStrVal(str);
		// appendStr("", ",", "x") gives "x", and appendStr("a", ",", "x") gives "a,x".
		return "".equals(str) ? getStrVal(addStr) : str + split + getStrVal(addStr);
	}

	/**
	 * 下划线名称转驼峰，upFirst为true时首字母大写，如 sys_user -> SysUser / sysUser
	 */
	public static String getHumpName(String name, boolean upFirst) {
		// The input is lower-cased first, so "SYS_USER" and "sys_user" give the same result.
		String str = getStrVal(name).toLowerCase();
		StringBuilder sb = new StringBuilder();
		boolean upNext = false;
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// An underscore is dropped only after some output and before the last character. So
			// "_id" stays "_id", "a_" stays "a_", and "a__b" gives "aB".
			if (c == '_' && sb.length() > 0 && i < str.length() - 1) {
				upNext = true;
			} else {
				sb.append(upNext ? Character.toUpperCase(c) : c);
				upNext = false;
			}
		}
		if (sb.length() > 0) {
			char first = sb.charAt(0);
			sb.setCharAt(0, upFirst ? Character.toUpperCase(first) : Character.toLowerCase(first));
		}
		return sb.toString();
	}

	/**
	 * 通配符匹配，*代表任意个字符，如 192.168.*.* 匹配 192.168.1.10；其余字符按原样比较
	 */
	public static boolean machIt(String pattern, String str) {
		if (pattern == null || str == null) {
			return false;
		}
		StringBuilder regex = new StringBuilder();
		// Limit -1 keeps empty parts, so "a*" splits into "a" and "" and still gets its trailing
		// ".*".
		String[] parts = pattern.split("\\*", -1);
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				regex.append(".*");
			}
			// quote makes "." and every other regex character literal, so only "*" acts as a
			// wildcard.
			regex.append(Pattern.quote(parts[i]));
		}
		return Pattern.matches(regex.toString(), str);
	}

	/**
	 * 检查跳转地址，指向其他站点的绝对地址改为当前站点根目录
	 */
	public static String checkUrl(String url, String serverName, WebForm form) {
		url = getStrVal(url).trim();
		// Backslashes count as slashes, so "/\host" goes through the protocol-relative host check
		// like "//host".
		String u = url.replace('\\', '/');
		String host = null;
		if (u.startsWith("//")) {
			host = u.substring(2);
		} else if (Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*:").matcher(u).find()) {
			String lower = u.toLowerCase();
			if (lower.startsWith("http://") || lower.startsWith("https://")) {
				host = u.substring(u.indexOf("//") + 2);
			} else {
				host = "";
			}
		}
		// host stays null for relative paths such as "/a/b". These are returned trimmed but
		// otherwise unchanged.
		if (host != null) {
			for (int i = 0; i < host.length(); i++) {
				char c = host.charAt(i);
				if (c == '/' || c == '?' || c == '#') {
					host = host.substring(0, i);
					break;
				}
			}
			if (host.lastIndexOf('@') >= 0) {
				host = host.substring(host.lastIndexOf('@') + 1);
			}
			// The port is dropped, so "site.com:8080" is checked as "site.com".
			if (host.indexOf(':') >= 0) {
				host = host.substring(0, host.indexOf(':'));
			}
			// This is a case-insensitive but exact host comparison, so a subdomain of serverName
			// is also replaced.
			if (!host.equalsIgnoreCase(getStrVal(serverName))) {
				DebugUtil.getInstance().ErrMsg("跳转地址不是本站地址，已改为站点根目录：" + url);
				url = form.getFullReqDomain() + "/";
			}
		}
		return url;
	}

	/**
	 * 键值互换
	 */
	public static Hashtable<String, String> ReversalHT(Hashtable<String, String> ht) {
		// Duplicate values collapse into one entry, and Hashtable iteration order decides which
		// key survives. A Hashtable holds no nulls, so put never receives one here.
		Hashtable<String, String> result = new Hashtable<String, String>();
		if (ht != null) {
			for (Map.Entry<String, String> entry : ht.entrySet()) {
				result.put(entry.getValue(), entry.getKey());
			}
		}
		return result;
	}

	/**
	 * 从Hashtable取值，没有时返回默认值
	 */
	public static String getStrFromHTDef(Hashtable<String, String> ht, String key, String defVal) {
		// Hashtable.get(null) would throw, so a null key returns defVal instead.
		if (ht == null || key == null) {
			return defVal;
		}
		String val = ht.get(key);
		return val == null ? defVal : val;
	}
}
