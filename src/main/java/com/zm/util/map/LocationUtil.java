/*
 * Provides map helpers in two layers: getGreatCircleDistance computes a haversine distance
 * locally, while the trans and getAddress methods build a GET URL from a base address read through
 * SysCNFManager (with a built-in default), send it with AjaxPostUtil.doGet, and parse responseBody
 * only when the wrapper reports isok and the service reports status 0. transGPS2TX and transGPS2BD
 * chain a second reverse-geocoding request for the address, so each costs two round trips. The
 * isInArea overloads combine distance and geocoding into one JSON result carrying isok, distance
 * and address.
 */
package com.zm.util.map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.netrequset.AjaxPostUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;

import web.sys.config.SysCNFManager;

/**
 * Geo helpers: great-circle distance, coordinate conversion through the map web services, reverse
 * geocoding and area checks. The services' addresses are base_sys_cnf TXMAPURL and BDMAPURL.
 */
public class LocationUtil {
    /**
     * Radius in meters, which is why getGreatCircleDistance returns meters.
     */
    static Double EARTH_RADIUS = 6378137.000;
	static Double PI=3.14159265358979323;
    /**
     * Degrees to radians; for example 180 gives PI and 90 gives PI/2.
     */
    public static Double getRad(Double d){
           return d*PI/180;
    }
    
    /**
        * 计算两个经纬度之间的球面距离
     * @param lat1 纬度1
     * @param lng1 经度1
     * @param lat2 纬度2
     * @param lng2 经度2
     * @return 单位:米
     */
    public static Double getGreatCircleDistance(Double lat1,Double lng1,Double lat2,Double lng2){
        // Haversine formula: a and b are the latitude and longitude differences in radians, and s
        // is the central angle between the two points.
        Double radLat1=getRad(lat1);
        Double radLat2=getRad(lat2);
        Double a=(radLat1-radLat2);
        Double b=(getRad(lng1)-getRad(lng2));
        
        Double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a/2),2)+
                Math.cos(radLat1)*Math.cos(radLat2)*Math.pow(Math.sin(b/2),2)));
        // Scaling by the radius turns the angle into meters; two equator points one degree of
        // longitude apart give 0.0174533 rad times 6378137, about 111319.49 m.
        s = s * EARTH_RADIUS;
        // Rounds to four decimals: 111319.49079 times 10000 rounds to 1113194908, and dividing by
        // 10000.0 gives the double 111319.4908.
        s = Math.round(s*10000)/10000.0;
        return s;
    }
	// 国测局偏移
	public static JSONObject transGPS2TX(Double lat, Double lng) {
        // The two %s slots receive lat then lng.
        String requestUrl = SysCNFManager.getInstance().getCNFVal("TXMAPURL", "http://apis.map.qq.com") + "/ws/coord/v1/translate?"
                + "locations=%s,%s&type=1" + "&key=YOUR_TX_MAP_KEY";
        requestUrl = String.format(requestUrl, lat,lng);
        // When isok is missing or false, this doGet result is returned unchanged, so callers get
        // the wrapper's own fields rather than lng and lat.
        JSONObject BackJson = AjaxPostUtil.doGet(requestUrl, null, null, "UTF-8");
        // 请求成功则对返回结果进行判断
        if (BackJson.containsKey("isok") && BackJson.getBooleanValue("isok")) {
            String responseBody = BackJson.getString("responseBody");
            JSONObject jsonObject = JSON.parseObject(responseBody);
            // A fresh object replaces the wrapper, so responseBody is not passed on; the caller
            // sees only lng, lat, isok and address, or isok and msg.
            BackJson = new JSONObject();
            if (jsonObject.getIntValue("status") == 0) {
                // 获取返回的结果中的 locations
                BackJson.put("lng",jsonObject.getJSONArray("locations").getJSONObject(0).getFloat("lng"));
                // Only the first entry of locations is read, and getFloat narrows both coordinates
                // to float precision.
                BackJson.put("lat",jsonObject.getJSONArray("locations").getJSONObject(0).getFloat("lat"));
                BackJson.put("isok",true);
                // The address lookup uses the original GPS coordinates, not the translated ones,
                // and adds a second HTTP request.
                BackJson.put("address", getAddressByTXLL(lat, lng, 1));
            }else{
                BackJson.put("isok", false);
                BackJson.put("msg", jsonObject.getString("message"));
            }
        }
        return BackJson;
    }
	
	// 坐标转换
	public static JSONObject transGPS2BD(Double lng,Double lat) {
        // Same request shape as transGPS2TX, but against BDMAPURL; format fills coords with lng
        // first, then lat.
        String requestUrl = SysCNFManager.getInstance().getCNFVal("BDMAPURL", "http://api.map.baidu.com") + "/geoconv/v1/?"
                + "coords=%s,%s&from=1&to=5" + "&ak=YOUR_BD_MAP_AK";
        requestUrl = String.format(requestUrl,lng,lat);
        JSONObject BackJson = AjaxPostUtil.doGet(requestUrl, null, null, "UTF-8");
        // 请求成功则对返回结果进行判断
        if (BackJson.containsKey("isok") && BackJson.getBooleanValue("isok")) {
            String responseBody = BackJson.getString("responseBody");
            JSONObject jsonObject = JSON.parseObject(responseBody);
            BackJson = new JSONObject();
            if (jsonObject.getIntValue("status") == 0) {
                // 获取返回的结果中的 result
                BackJson.put("lng",jsonObject.getJSONArray("result").getJSONObject(0).getFloat("x"));
                // x is stored as lng and y as lat, both read as floats from the first result
                // entry.
                BackJson.put("lat",jsonObject.getJSONArray("result").getJSONObject(0).getFloat("y"));
                BackJson.put("isok",true);
                // getAddressByBDLL receives the untranslated coordinates, which its URL labels
                // wgs84ll.
                BackJson.put("address", getAddressByBDLL(lat, lng));
            }else{
                BackJson.put("isok", false);
                BackJson.put("msg", jsonObject.getString("message"));
            }
        }
        return BackJson;
    }
	
	/**
	 * Same conversion as transGPS2BD without the address request; the parameters come lat first
	 * here, yet format still places lng first in coords.
	 */
	public static JSONObject transGPS2BDNoAddr(Double lat,Double lng) {
        String requestUrl = SysCNFManager.getInstance().getCNFVal("BDMAPURL", "http://api.map.baidu.com") + "/geoconv/v1/?"
                + "coords=%s,%s&from=1&to=5" + "&ak=YOUR_BD_MAP_AK";
        requestUrl = String.format(requestUrl,lng,lat);
        JSONObject BackJson = AjaxPostUtil.doGet(requestUrl, null, null, "UTF-8");
        // 请求成功则对返回结果进行判断
        if (BackJson.containsKey("isok") && BackJson.getBooleanValue("isok")) {
            String responseBody = BackJson.getString("responseBody");
            JSONObject jsonObject = JSON.parseObject(responseBody);
            BackJson = new JSONObject();
            if (jsonObject.getIntValue("status") == 0) {
                // 获取返回的结果中的 result
                BackJson.put("lng",jsonObject.getJSONArray("result").getJSONObject(0).getFloat("x"));
                BackJson.put("lat",jsonObject.getJSONArray("result").getJSONObject(0).getFloat("y"));
                BackJson.put("isok",true);
            }else{
                BackJson.put("isok", false);
                BackJson.put("msg", jsonObject.getString("message"));
            }
        }
        return BackJson;
    }
	
	/*
		type 坐标类型 1:GPS
	*/
	public static String getAddressByTXLL(Double lat, Double lng, int type) {
		// Three placeholders are filled: lat, lng and the coord_type value taken from type.
		String requestUrl = SysCNFManager.getInstance().getCNFVal("TXMAPURL", "http://apis.map.qq.com") + "/ws/geocoder/v1/?"
				+ "location=%s,%s&get_poi=1&coord_type=%s&output=json" + "&key=YOUR_TX_MAP_KEY";
		requestUrl = String.format(requestUrl, lat, lng, type);
		JSONObject BackJson = AjaxPostUtil.doGet(requestUrl, null, null, "UTF-8");
		// 请求成功则对返回结果进行判断
		String address = "";
		if (BackJson.containsKey("isok") && BackJson.getBooleanValue("isok")) {
			String responseBody = BackJson.getString("responseBody");
			JSONObject jsonObject = JSON.parseObject(responseBody);
			if (jsonObject.getIntValue("status") == 0) {// 获取返回的结果中的 address
				JSONObject result = jsonObject.getJSONObject("result");
				address = result.getString("address");
				// When formatted_addresses is present, its recommend text replaces result.address,
				// even if recommend is missing and yields null.
				JSONObject formatted_addresses = result.getJSONObject("formatted_addresses");
				if (formatted_addresses != null) {
					address = formatted_addresses.getString("recommend");
				}
			} else {
				// A failed status still yields a non-empty string, so callers cannot tell an error
				// from an address by emptiness alone.
				address = new StringBuilder("获取地址描述失败，失败原因：").append(jsonObject.getString("message")).toString();
			}
		}
		return address;
	}

	public static String getAddressByBDLL(Double lat,Double lng) {
        String requestUrl = SysCNFManager.getInstance().getCNFVal("BDMAPURL", "http://api.map.baidu.com") + "/geocoder/v2/?"
                + "location=%s,%s&coordtype=wgs84ll&output=json&pois=1"
                + "&ak=YOUR_BD_MAP_AK";
        // lat fills the first slot and lng the second, matching the location=lat,lng order of the
        // URL.
        requestUrl = String.format(requestUrl,lat,lng);
        JSONObject BackJson = AjaxPostUtil.doGet(requestUrl, null, null, "UTF-8");
        // 请求成功则对返回结果进行判断
        String address = "";
        if (BackJson.containsKey("isok") && BackJson.getBooleanValue("isok")) {
            String responseBody = BackJson.getString("responseBody");
            JSONObject jsonObject = JSON.parseObject(responseBody);
            if (jsonObject.getIntValue("status") == 0) {
                // 获取返回的结果中的 sematic_description
                JSONObject result = jsonObject.getJSONObject("result");
                // The key is read with the spelling sematic_description exactly as written; an
                // error status puts the status code into the message text instead.
                address = result.getString("sematic_description");
            }else{
                address = new StringBuilder("获取地址描述失败，status：").append(jsonObject.getString("status")).toString();
            }
        }
        return address;
    }

	/**
	 * Target coordinates and radius arrive as strings parsed by StringUtil.getDoubleVal; a
	 * distance equal to the limit counts as inside, so 150.0 m against "200" gives inarea true and
	 * 250.0 m gives false.
	 */
	public static JSONObject isInArea(String targetlat,String targetlon,Double lat,Double lon,String allDistance) {
		JSONObject transLocation=new JSONObject();
		try {
			Double targetLng=StringUtil.getDoubleVal(targetlon);
			Double targetLat=StringUtil.getDoubleVal(targetlat);
			Double distance=getGreatCircleDistance(targetLat,targetLng,lat,lon);
			if(distance>StringUtil.getDoubleVal(allDistance)){
				transLocation.put("inarea", false);
			}else{
				transLocation.put("inarea", true);
			}
			transLocation.put("distance", distance);
			transLocation.put("isok", true);
		} catch (Exception e) {
			// On any parse or distance failure the point is reported as inside, with distance "--"
			// and isok false, so callers must check isok before trusting inarea.
			transLocation.put("inarea", true);
			transLocation.put("distance", "--");
			transLocation.put("isok", false);
			DebugUtil.getInstance().DebugMsg(e);
		}
		// Runs after the try block, so an address is fetched even when the distance failed; lat
		// and lon are sent as GPS (type 1).
		transLocation.put("address", getAddressByTXLL(lat,lon,1));
		return transLocation;
	}
	
	/**
	 * lat and lon are first translated by transGPS2TX, which also fetches the address, and the
	 * distance is then measured from the target to the translated point; a failed translation is
	 * returned as it is, without a distance.
	 */
	public static JSONObject isInArea(String mindexno,Double lat,Double lon,Double targetLng,Double targetLat,Double Allowdistance,Connection con) {
		JSONObject transLocation=transGPS2TX(lat,lon);
		if(transLocation.getBoolean("isok")) {
			try {
				ArrayList<Object> params =new ArrayList<Object>();
				params.add(mindexno);
				// getDouble reads back the float values stored by transGPS2TX.
				Double distance=getGreatCircleDistance(targetLat,targetLng,transLocation.getDouble("lat"),transLocation.getDouble("lng"));
				if(distance>Allowdistance) {
					transLocation.put("isok", false);
					// isok is reused as the in-range verdict, so false here means out of range,
					// with msg explaining it.
					transLocation.put("msg", "不在规定范围内！");
				}else {
					transLocation.put("isok", true);
				}
				transLocation.put("distance", distance);
			} catch (Exception e) {
				transLocation.put("isok", false);
				DebugUtil.getInstance().DebugMsg(e);
			}
		}
		return transLocation;
	}
}
