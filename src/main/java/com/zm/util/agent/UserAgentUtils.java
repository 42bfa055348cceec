/*
 * Reads client details from an HTTP request. The User-Agent header is parsed with the bitwalker
 * library into browser, OS and device fields, and getRequestMsg flattens these, plus the caller's
 * IP, into one JSON object. The device-type checks all go through getDeviceType, which parses the
 * header again on each call.
 */
package com.zm.util.agent;

import com.alibaba.fastjson.JSONObject;

import eu.bitwalker.useragentutils.DeviceType;
import eu.bitwalker.useragentutils.UserAgent;

import javax.servlet.http.HttpServletRequest;

public class UserAgentUtils {

	/** 
	 * 根据HttpServletRequest 取得useragent对象
	 * @param request
	 * @return
	 */
	public static UserAgent getUserAgent(HttpServletRequest request){
		UserAgent ua = UserAgent.parseUserAgentString(request.getHeader("User-Agent"));
		return ua;
	}

	/** 
	 * 根据HttpServletRequest 取得信息
	 * @param request
	 * @return
	 */
	public static JSONObject getRequestMsg(HttpServletRequest request){
		UserAgent ua=getUserAgent(request);
		JSONObject resultObj=new JSONObject();
		// The version may be null, and an empty string is stored in that case.
		if(ua.getBrowserVersion()!=null){
			resultObj.put("BrowserVersion", ua.getBrowserVersion().getVersion());//浏览器版本
		}else{
			resultObj.put("BrowserVersion", "");//浏览器版本
		}
		resultObj.put("Browser", ua.getBrowser());//浏览器
		if(ua.getBrowser()!=null){//浏览器信息
			resultObj.put("BrowserType", ua.getBrowser().getBrowserType());//浏览器类型
			resultObj.put("Name", ua.getBrowser().getName());//浏览器名称
			resultObj.put("Group", ua.getBrowser().getGroup());//浏览器组
			resultObj.put("Id", ua.getBrowser().getId());//浏览器代码
			// The engine and manufacturer are read through the Browser object, so these lines run
			// only when a browser was found.
			resultObj.put("RenderingEngineName", ua.getBrowser().getRenderingEngine().getName());//浏览器呈现引擎名称
			resultObj.put("ManufacturerName", ua.getBrowser().getManufacturer().getName());//浏览器厂商
			resultObj.put("ManufacturerId", ua.getBrowser().getManufacturer().getId());//浏览器厂商代码
		}
		if(ua.getOperatingSystem()!=null){//操作系统
			resultObj.put("OSName", ua.getOperatingSystem().getName());//操作系统名称
			resultObj.put("OSDeviceType", ua.getOperatingSystem().getDeviceType());//操作系统设备类型
			resultObj.put("OSGroup", ua.getOperatingSystem().getGroup());//操作系统组
			resultObj.put("OSId", ua.getOperatingSystem().getId());//操作系统代码
			resultObj.put("OSManufacturerName", ua.getOperatingSystem().getManufacturer().getName());//操作系统生产厂商名称
			resultObj.put("OSManufacturerId", ua.getOperatingSystem().getManufacturer().getId());//操作系统生产厂商代码
		}
		resultObj.put("OperatingSystem", ua.getOperatingSystem());//操作系统
		// This parses the User-Agent header a second time to get the device type.
		resultObj.put("DeviceType", getDeviceType(request).getName());//设备类型

		// The IP is taken from the first header that is present, non-empty and not "unknown":
		// x-forwarded-for, then Proxy-Client-IP, then WL-Proxy-Client-IP. If none qualifies, the
		// socket's remote address is used.
		String ReqIP=request.getHeader("x-forwarded-for"); 
		if (ReqIP == null || ReqIP.length() == 0 || "unknown".equalsIgnoreCase(ReqIP)) { 
		ReqIP = request.getHeader("Proxy-Client-IP"); 
		}
		if (ReqIP == null || ReqIP.length() == 0 || "unknown".equalsIgnoreCase(ReqIP)) { 
			ReqIP = request.getHeader("WL-Proxy-Client-IP"); 
	    }
		if (ReqIP == null || ReqIP.length() == 0 || "unknown".equalsIgnoreCase(ReqIP)) { 
			ReqIP = request.getRemoteAddr(); 
	    }
		if(ReqIP.contains(",")){
			ReqIP=ReqIP.split(",")[0];
		}
		resultObj.put("RequestIP", ReqIP);//请求IP
		return resultObj;
	}
	
	/** 
	 * 根据HttpServletRequest 取得设备类型
	 * @param request
	 * @return
	 */
	public static DeviceType getDeviceType(HttpServletRequest request){
		// Re-parses the header and returns the device type of the detected OS.
		return getUserAgent(request).getOperatingSystem().getDeviceType();
	}
	
	/** 
	 * 是否为个人电脑设备
	 * @param request
	 * @return
	 */
	public static boolean isComputer(HttpServletRequest request){
		return DeviceType.COMPUTER.equals(getDeviceType(request));
	}
	
	/** 
	 * 是否为手机设备
	 * @param request
	 * @return
	 */
	public static boolean isMobile(HttpServletRequest request){
		return DeviceType.MOBILE.equals(getDeviceType(request));
	}
	
	/** 
	 * 是否为平板电脑设备
	 * @param request
	 * @return
	 */
	public static boolean isTablet(HttpServletRequest request){
		return DeviceType.TABLET.equals(getDeviceType(request));
	}
	
	/** 
	 * 是否为平板电脑或者手机设备
	 * @param request
	 * @return
	 */
	public static boolean isMobileOrTablet(HttpServletRequest request){
		DeviceType deviceType=getDeviceType(request);
		// True for either MOBILE or TABLET.
		return DeviceType.MOBILE.equals(deviceType) || DeviceType.TABLET.equals(deviceType)?true:false;
	}

	/** 
	 * 是否为微信客户端
	 * @param request
	 * @return
	 */
	public static boolean isWXClent(HttpServletRequest request){
		String User_Agent= request.getHeader("User-Agent"); 
		// A missing header gives false. Otherwise this is a plain substring test for the WeChat
		// marker.
		return User_Agent!=null && User_Agent.contains("MicroMessenger");
	}
}
