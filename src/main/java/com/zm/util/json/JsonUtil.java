package com.zm.util.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import web.db.ObjectCtl;

/**
 * JSON工具类
 */
public class JsonUtil {

	/**
	 * 对象是否包含数组中列出的所有键
	 */
	public static boolean containsKeys(JSONObject obj, JSONArray keys) {
		// A null object gives false. With an empty key array, any non-null object gives true.
		if (obj == null) {
			return false;
		}
		for (int i = 0; i < keys.size(); i++) {
			if (!obj.containsKey(keys.getString(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 比较新旧对象，返回 {changed:是否有变化, changes:{变化的键:新值}}
	 */
	public static JSONObject getChanges(JSONObject oldObj, JSONObject newObj) {
		JSONObject result = new JSONObject();
		JSONObject changes = new JSONObject();
		if (newObj != null) {
			for (Map.Entry<String, Object> entry : newObj.entrySet()) {
				Object oldVal = oldObj == null ? null : oldObj.get(entry.getKey());
				// Values are compared by their StringUtil.getStrVal text. Keys present only in
				// oldObj are not reported.
				if (oldObj == null || !oldObj.containsKey(entry.getKey())
						|| !StringUtil.getStrVal(oldVal).equals(StringUtil.getStrVal(entry.getValue()))) {
					changes.put(entry.getKey(), entry.getValue());
				}
			}
		}
		result.put("changed", changes.size() > 0);
		result.put("changes", changes);
		return result;
	}

	/**
	 * 由数组生成键值对象；cnfs: keyclums/valclums 键列、值列，keysplit/valsplit 多列时的连接符
	 */
	public static JSONObject getJson2Cloum(JSONArray rows, JSONObject cnfs) {
		// An ordered object keeps row order. For a repeated key the later row's value wins, but
		// the key stays at its first position.
		JSONObject result = new JSONObject(true);
		JSONArray keyClums = cnfs.getJSONArray("keyclums");
		JSONArray valClums = cnfs.getJSONArray("valclums");
		String keySplit = StringUtil.getJsonStringVal(cnfs, "keysplit", "");
		String valSplit = StringUtil.getJsonStringVal(cnfs, "valsplit", "");
		// cnfs must be non-null; it is read before this check.
		if (rows == null || keyClums == null || valClums == null) {
			return result;
		}
		for (int i = 0; i < rows.size(); i++) {
			JSONObject row = rows.getJSONObject(i);
			result.put(joinClums(row, keyClums, keySplit), joinClums(row, valClums, valSplit));
		}
		return result;
	}

	private static String joinClums(JSONObject row, JSONArray clums, String split) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < clums.size(); i++) {
			if (i > 0) {
				sb.append(split);
			}
			sb.append(StringUtil.getStrVal(row.get(clums.getString(i))));
		}
		return sb.toString();
	}

	/**
	 * 查询结果第一列为键、第二列为值
	 */
	public static JSONObject getJSONFromDB(Connection con, String sql, ArrayList<Object> params) {
		return ObjectCtl.getJson2Cloum(con, sql, params);
	}

	public static JSONObject getJsonFromMap(Map<String, String> map) {
		JSONObject json = new JSONObject();
		if (map != null) {
			json.putAll(map);
		}
		return json;
	}

	/**
	 * 按模板取值：只保留mode中的键，source中没有的取mode中的值
	 */
	public static JSONObject getJsonObjByMod(JSONObject source, JSONObject mode) {
		JSONObject result = new JSONObject();
		for (Map.Entry<String, Object> entry : mode.entrySet()) {
			String key = entry.getKey();
			// A null value in source counts as missing and falls back to mode's value. Keys absent
			// from mode are dropped.
			if (source != null && source.get(key) != null) {
				result.put(key, source.get(key));
			} else {
				result.put(key, entry.getValue());
			}
		}
		return result;
	}

	/**
	 * 用params中的值替换字符串中的{key}
	 */
	public static String getMachRegexStr(String str, JSONObject params) {
		if (str == null || params == null) {
			return str;
		}
		// Placeholders cannot contain braces. Unknown keys stay literal: "{a}-{b}" with {a:1}
		// gives "1-{b}". Replaced text is not scanned again.
		Matcher m = Pattern.compile("\\{([^{}]+)\\}").matcher(str);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String key = m.group(1);
			String val = params.containsKey(key) ? StringUtil.getStrVal(params.get(key)) : m.group();
			// quoteReplacement keeps "$" and "\" in values literal instead of treating them as
			// group references.
			m.appendReplacement(sb, Matcher.quoteReplacement(val));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/**
	 * 按int字段升序排序
	 */
	public static JSONArray jsonArraySortByInt(JSONArray arr, final String key) {
		if (arr == null) {
			return null;
		}
		// Sorts a copy, so the input array keeps its order. List.sort is stable, so equal keys
		// keep their relative order. A missing key sorts as 0.
		List<Object> list = new ArrayList<Object>(arr);
		list.sort(new Comparator<Object>() {
			public int compare(Object o1, Object o2) {
				return Integer.compare(StringUtil.getJsonIntVal((JSONObject) o1, key, 0),
						StringUtil.getJsonIntVal((JSONObject) o2, key, 0));
			}
		});
		return new JSONArray(list);
	}

	/**
	 * 合并两个数组并去重；newArr为true时返回新数组，否则直接加到arr1中
	 */
	public static JSONArray mergeJANoRepeat(JSONArray arr1, JSONArray arr2, boolean newArr) {
		JSONArray result = arr1;
		if (result == null) {
			result = new JSONArray();
		} else if (newArr) {
			result = new JSONArray(new ArrayList<Object>(arr1));
		}
		if (arr2 != null) {
			for (int i = 0; i < arr2.size(); i++) {
				// Uses equals with a linear search. Duplicates already inside arr1 are kept.
				if (!result.contains(arr2.get(i))) {
					result.add(arr2.get(i));
				}
			}
		}
		return result;
	}

	/**
	 * 合并对象，cover为true时json2中的值覆盖json1中的同名键
	 */
	public static JSONObject mergeJsons(JSONObject json1, JSONObject json2, boolean cover) {
		JSONObject result = new JSONObject();
		if (json1 != null) {
			result.putAll(json1);
		}
		if (json2 != null) {
			for (Map.Entry<String, Object> entry : json2.entrySet()) {
				// Without cover, json1's values win for shared keys.
				if (cover || !result.containsKey(entry.getKey())) {
					result.put(entry.getKey(), entry.getValue());
				}
			}
		}
		return result;
	}

	/**
	 * 转为JSON可输出的对象
	 */
	public static Object objectTojson(Object obj) {
		return JSON.toJSON(obj);
	}

	/**
	 * 多个数组取并集（去重），null数组跳过
	 */
	public static JSONArray receiveUnionArr(JSONArray[] arrs) {
		JSONArray result = new JSONArray();
		if (arrs != null) {
			for (JSONArray arr : arrs) {
				// The accumulated result is extended in place, and each array's items are compared
				// against everything gathered so far.
				result = mergeJANoRepeat(result, arr, false);
			}
		}
		return result;
	}
}
