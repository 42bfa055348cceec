package com.zm.base.cache;

import com.alibaba.fastjson.JSONObject;

public class CommonCachesUtil {

	// 缓存的空实现：读取返回默认值，写入直接返回成功
	public static String getStrFromCaches(String key){
		// Always empty, so getUserMsgFromCaches in CommonUtil always takes its database branch.
		return "";
	}
	public static boolean putStrToCaches(String key,String val){
		return true;
	}
	
	public static int getIntFromCaches(String key){
		// Always -9999, so callers cannot tell a missing key from a stored value; treat -9999 as a
		// miss.
		return -9999;
	}
	public static boolean putIntToCaches(String key, int val) {
		return true;
	}
	public static Object getObjFromCaches(String key){
		return null;
	}
	public static boolean putObjToCaches(String key,Object val){
		return true;
	}
	
	/**
	 * 根据表名刷新相关表的缓存（当前为空实现）
	 * @param tname
	 * @param newObj
	 * @param oldObj
	 * @param optype
	 * @param keys
	 * @param oper
	 * @param datagroup
	 * @param ip
	 * @param lnkmodule
	 * @param opresult
	 */
	public static void cachDataByTName(String tname ,JSONObject newObj, JSONObject oldObj, int optype, String[] keys, String oper, String datagroup, String ip, String lnkmodule, String opresult){

	}	

}
