/*
 * Appends strings to a Redis list with RPUSH and then bounds its length with LTRIM, taking a
 * single value, a List, a String[] or a JSONArray. The Autoc variants first pad a list that would
 * stay shorter than maxlen, pushing autoDefault until the total reaches maxlen, and then append
 * the values. Each step is a separate command, and the length comes from one LLEN read before any
 * push.
 */
package com.zm.util.redis;

import com.alibaba.fastjson.JSONArray;

import java.util.List;

import redis.clients.jedis.Jedis;

public class RedisOpUtil {

	/**
	 * 用于给list添加成员，该链表有最长长度。
	 * 
	 * @param jedis
	 * @param key
	 * @param maxlen
	 * @param value
	 */
	public static void addLinkList(Jedis jedis, String key, long maxlen, String value) {
		// Example with maxlen 3 and a full list [a,b,c]: pushing d gives [a,b,c,d], and LTRIM from
		// index 1 to 4 leaves [b,c,d]. A list shorter than maxlen just grows by one.
		Long llen = jedis.llen(key);
		if (llen >= maxlen) {
			jedis.rpush(key, value);
			// 增加成员之后再进行裁剪。
			jedis.ltrim(key, llen - (maxlen) + 1, maxlen + 1);
		} else {
			jedis.rpush(key, value);
		}
	}

	/**
	 * 用于给list添加一组成员，该链表有最长长度。
	 * 
	 * @param jedis
	 * @param key
	 * @param maxlen
	 * @param values
	 */
	public static void addLinkLists(Jedis jedis, String key, long maxlen, List<String> values) {
		long llen = jedis.llen(key);
		long addlen = values.size();
		long alllen = llen + addlen;
		// alllen is the length after all pushes, and LTRIM keeps indexes alllen-maxlen onward,
		// i.e. the newest maxlen items. Example: 4 existing, 3 new, maxlen 5 gives alllen 7 and
		// LTRIM 2 to 7, which keeps five items. Below maxlen nothing is trimmed.
		if (alllen >= maxlen) {
			for (int i = 0; i < addlen; i++) {
				jedis.rpush(key, values.get(i));
			}
			// 增加成员之后再进行裁剪。
			jedis.ltrim(key, alllen - maxlen, alllen);
		} else {
			for (int i = 0; i < addlen; i++) {
				jedis.rpush(key, values.get(i));
			}
		}
	}

	/**
	 * Same push-then-trim steps as the List overload, for an array.
	 */
	public static void addLinkLists(Jedis jedis, String key, long maxlen, String[] values) {
		long llen = jedis.llen(key);
		long addlen = values.length;
		long alllen = llen + addlen;
		if (alllen >= maxlen) {
			for (int i = 0; i < addlen; i++) {
				jedis.rpush(key, values[i]);
			}
			// 增加成员之后再进行裁剪。
			jedis.ltrim(key, alllen - maxlen, alllen);
		} else {
			for (int i = 0; i < addlen; i++) {
				jedis.rpush(key, values[i]);
			}
		}
	}

	/**
	 * Same push-then-trim steps as the List overload; getString turns each element into its string
	 * form.
	 */
	public static void addLinkLists(Jedis jedis, String key, long maxlen, JSONArray values) {
		long llen = jedis.llen(key);
		long addlen = values.size();
		long alllen = llen + addlen;
		if (alllen >= maxlen) {
			for (int i = 0; i < addlen; i++) {
				jedis.rpush(key, values.getString(i));
			}
			// 增加成员之后再进行裁剪。
			jedis.ltrim(key, alllen - maxlen, alllen);
		} else {
			for (int i = 0; i < addlen; i++) {
				jedis.rpush(key, values.getString(i));
			}
		}
	}

	
	/**
	 * When the total would stay under maxlen, maxlen-alllen copies of autoDefault are pushed
	 * before the values, so the list ends at exactly maxlen with the values last. Example: an
	 * empty list, 2 values and maxlen 5 give 3 defaults then the 2 values.
	 */
	public static void addLinkListsAutoc(Jedis jedis, String key, long maxlen, List<String> values,String autoDefault) {
		long llen = jedis.llen(key);
		long addlen = values.size();
		long alllen = llen + addlen;
		if (alllen >= maxlen) {
			for (int i = 0; i < addlen; i++) {
				jedis.rpush(key, values.get(i));
			}
			// 增加成员之后再进行裁剪。
			jedis.ltrim(key, alllen - maxlen, alllen);
		} else {
			if (alllen<maxlen) {
				long autoNum = maxlen-alllen;
				for (int j = 0; j < autoNum; j++) {
					jedis.rpush(key, autoDefault);
				}
			}
			for (int i = 0; i < addlen; i++) {
				jedis.rpush(key, values.get(i));
			}
		}
	}
	
	/**
	 * Same padding and trimming as the List overload, with getString for each element.
	 */
	public static void addLinkListsAutoc(Jedis jedis, String key, long maxlen, JSONArray values,String autoDefault) {
		long llen = jedis.llen(key);
		long addlen = values.size();
		long alllen = llen + addlen;
		if (alllen >= maxlen) {
			for (int i = 0; i < addlen; i++) {
				jedis.rpush(key, values.getString(i));
			}
			// 增加成员之后再进行裁剪。
			jedis.ltrim(key, alllen - maxlen, alllen);
		} else {
			if (alllen<maxlen) {
				long autoNum = maxlen-alllen;
				for (int j = 0; j < autoNum; j++) {
					jedis.rpush(key, autoDefault);
				}
			}
			for (int i = 0; i < addlen; i++) {
				jedis.rpush(key, values.getString(i));
			}
		}
	}
	
	/**
	 * Same padding and trimming as the List overload, for an array.
	 */
	public static void addLinkListsAutoc(Jedis jedis, String key, long maxlen, String[] values,String autoDefault) {
		long llen = jedis.llen(key);
		long addlen = values.length;
		long alllen = llen + addlen;
		if (alllen >= maxlen) {
			for (int i = 0; i < addlen; i++) {
				jedis.rpush(key, values[i]);
			}
			// 增加成员之后再进行裁剪。
			jedis.ltrim(key, alllen - maxlen, alllen);
		} else {
			if (alllen<maxlen) {
				long autoNum = maxlen-alllen;
				for (int j = 0; j < autoNum; j++) {
					jedis.rpush(key, autoDefault);
				}
			}
			for (int i = 0; i < addlen; i++) {
				jedis.rpush(key, values[i]);
			}
		}
	}
}
