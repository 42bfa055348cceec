/*
 * Dispatches public AJAX actions by the form's doAction value to one private handler each, and
 * each handler builds its own JSON reply. The actions are a server health check, editor settings
 * read from a properties file, the list of selectable user units, the encrypted MAC-based machine
 * codes, license installation, and a QR code image. The handlers share no fields. Instead they
 * read and change state held by the ResourceUtil, LicenseUtil and BusinessCacheDatas singletons.
 * setLicense accepts a license only after LicenseUtil has checked its PCKey and validated it, and
 * then writes it to disk and reloads the license configuration.
 */
package com.zm.base.pub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.zm.util.debug.DebugUtil;
import com.zm.util.decode.DecodeUtil;
import com.zm.util.file.FileUtil;
import com.zm.util.json.JsonUtil;
import com.zm.util.media.img.MatrixToImageWriter;
import com.zm.util.properties.cnf.license.LicenseUtil;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletResponse;

import modules.base.com.BusinessCacheDatas;
import modules.base.sys.obj.Sys_datagroup;
import modules.base.sys.util.ResourceUtil;
import modules.sysmsg.MacUtils;

import web.sys.IAjaxAction;
import web.sys.WebForm;

public class AjaxDoPub implements IAjaxAction {
	/**
	 * An unknown doAction matches no branch and returns an empty JSONObject. getQRForBusiness
	 * returns null because it has already written an image to the response.
	 */
	@Override
	public JSONObject execute(WebForm form) throws Exception {
		String method = form.getStr("doAction");
		JSONObject backJson = new JSONObject();
		System.out.println("method:" + method);
		if (method.equals("getQRForBusiness")) {
			backJson = getQRForBusiness(form);
		}else if ("setLicense".equals(method)) {
			backJson = setLicense(form);
		}else if ("getJQM".equals(method)) {
			backJson = getJQM(form);
		}else if ("getUnitlist".equals(method)) {
			backJson = getUnitlist(form);
		}else if ("checkServer".equals(method)) {
			backJson = checkServer(form);
		}else if ("ueconfig".equals(method)) {
			backJson = ueconfig(form);
		}
		return backJson;
	}

	/**
	 * The parsed file becomes the whole reply, so its keys reach the client unchanged. Only a read
	 * or parse exception produces the isok=false object with an error message.
	 */
	private JSONObject ueconfig(WebForm form) {
		JSONObject returnObj = new JSONObject();
		String configPath = "/properties/ueconfig.json";
		try {
			String configStr = FileUtil.getFileCntByRootPath(configPath);
			returnObj = JSON.parseObject(configStr);
		} catch (Exception e) {
			returnObj.put("isok", false);
			returnObj.put("errmsg","读取配置文件出错!");
		}
		return returnObj;
	}

	/**
	 * Always answers isok=true; getting any reply shows that the server is reachable.
	 */
	private JSONObject checkServer(WebForm form) {
		JSONObject results = new JSONObject();
		results.put("isok",true);
		return results;
	}

	/**
	 * Builds {name, datagroup} entries for a unit selector. With no data group on the form, every
	 * customer unit known to ResourceUtil is listed. Otherwise the list holds only the user's own
	 * group, or a single notice entry with an empty datagroup.
	 */
	private JSONObject getUnitlist(WebForm form) {
		String dataGroup = form.getDatagroup(false);
		JSONArray units = new JSONArray();
		if("".equals(dataGroup)){
			units = ResourceUtil.getInstance().getCustomerUnitArr();
		}else{
			Sys_datagroup dataGroupObj = (Sys_datagroup) ResourceUtil.getInstance().getDATAGROUPOBJHT().get(dataGroup);
			if(dataGroupObj!=null){
				// Group state 1 counts as active. Any other state gives the "unit disabled" notice
				// instead of the group.
				if(dataGroupObj.getGroupstate()==1){
					JSONObject selectObj = new JSONObject();
					selectObj.put("name",dataGroupObj.getGroupname());
					selectObj.put("datagroup",dataGroupObj.getDatagroup());
					units.add(selectObj);
				}else{
					JSONObject selectObj = new JSONObject();
					selectObj.put("name","当前用户单位已停用");
					selectObj.put("datagroup","");
					units.add(selectObj);
				}
			}else{
				JSONObject selectObj = new JSONObject();
				selectObj.put("name","当前用户单位（"+dataGroup+"）不存在");
				selectObj.put("datagroup","");
				units.add(selectObj);
			}
		}
		JSONObject results = new JSONObject();
		results.put("isok",true);
		// Only the no-datagroup path can leave the array empty, so this gives the selector at
		// least one entry. isok stays true in every case.
		if(units.size()==0){
			JSONObject selectObj = new JSONObject();
			selectObj.put("name","无可选用户单位");
			selectObj.put("datagroup","");
			units.add(selectObj);
		}
		results.put("units",units);
		return results;
	}

	// 设置License
	private JSONObject setLicense(WebForm form) {

		// Checks run in this order: license state, required keys, machine code, then LicenseUtil's
		// own validation. The first failure returns isok=false with opcode errLicense. An
		// exception instead returns a msg and no opcode.
		JSONObject returnJSON = new JSONObject();

		// An empty license state is refused here, with the message telling the user to log in and
		// change the license inside the system.
		if (!"".equals(LicenseUtil.getInstance().getLICENSESTATE())) {
			String license = form.getStr("license");
			try {
				JSONObject licenseObj = LicenseUtil.getInstance()
						.getJsonObjByPropertiType(license, true);
				JSONArray checkedKeys = new JSONArray();
				checkedKeys.add("PCKey");
				checkedKeys.add("usedDate");
				checkedKeys.add("uniqueKey");
				checkedKeys.add("unName");
				checkedKeys.add("deviceNum");
				// All five keys must be present; if one is missing, the license is rejected before
				// the machine-code check runs.
				if (JsonUtil.containsKeys(licenseObj, checkedKeys)) {
					if (checkcpu(licenseObj.getString("PCKey"))) {
						// 先进行License校验
						String checkResult = LicenseUtil.getInstance()
								.isusedlicense(licenseObj);
						// An empty string from isusedlicense means the license passed; any other
						// value is sent back as errmsg.
						if ("".equals(checkResult)) {
							String resourcePath = "/properties/license.properties";
							// The submitted license text is written to the file, not the decoded
							// object.
							boolean setOK = FileUtil.setFileCntByRootPath(
									resourcePath, license, false);
							if (setOK) {
								form.addResult("usedDate",
										licenseObj.get("usedDate"));
								// initCnfs runs only after the file write succeeded. The unique
								// key and the recomputed license state are then set on the same
								// singleton.
								LicenseUtil.getInstance().initCnfs();
								if (licenseObj.containsKey("uniqueKey")) {
									LicenseUtil.getInstance().setUNIQUEKEY(
											licenseObj.getString("uniqueKey"));
									LicenseUtil.getInstance()
											.setLICENSESTATE(
													LicenseUtil.getInstance()
															.isusedlicense());
									returnJSON.put("isok", true);
									returnJSON.put("msg", "配置已保存！");
								} else {
									returnJSON.put("isok", false);
									returnJSON.put("errmsg",
											"License格式错误!(uniqueKey)");
									returnJSON.put("opcode", "errLicense");
								}
							} else {
								returnJSON.put("isok", false);
								returnJSON.put("errmsg", "保存License失败请检查！");
								returnJSON.put("opcode", "errLicense");
							}
						} else {
							returnJSON.put("isok", false);
							returnJSON.put("errmsg", checkResult);
							returnJSON.put("opcode", "errLicense");
						}

					} else {
						returnJSON.put("isok", false);
						returnJSON.put("errmsg", "机器码校验失败请检查License");
						returnJSON.put("opcode", "errLicense");
					}
				} else {
					returnJSON.put("isok", false);
					returnJSON.put("errmsg", "提交加密License格式错误，请检查!");
					returnJSON.put("opcode", "errLicense");
				}
			} catch (Exception e) {
				DebugUtil.getInstance().DebugMsg(e);
				returnJSON.put("isok", false);
				returnJSON.put("msg", "设置License错误,错误信息："+e.getMessage());
			}

		} else {
			returnJSON.put("isok", false);
			returnJSON.put("msg", "当前License可用请登陆系统后系统内修改！");
		}
		return returnJSON;
	}

	// 机器码校验
	private boolean checkcpu(String license) {
		// Any exception from the MAC check is logged and treated as a mismatch, so setLicense
		// reports a machine-code failure instead of throwing.
		try {
			return LicenseUtil.getInstance().checkmac(license);
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}

		return false;
	}

	// 获取机器码
	private JSONObject getJQM(WebForm form) {
		// Returns one {CPUID} entry per MAC address from MacUtils, each encrypted with DecodeUtil.
		// With no addresses, signs is an empty array and isok is still true.
		JSONObject returnJSON = new JSONObject();
		try {
			// 获取机器码 网卡 MAC
			JSONArray returnArry = new JSONArray();
			ArrayList<String> macs = MacUtils.getMac();
			for (int i = 0; i < macs.size(); i++) {
				String mac = macs.get(i);
				JSONObject temp = new JSONObject();
				temp.put("CPUID", DecodeUtil.Encrypt(mac));
				returnArry.add(temp);
			}
			returnJSON.put("signs", returnArry);
			returnJSON.put("isok", true);
			return returnJSON;
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			DebugUtil.getInstance().DebugMsg(e);
			returnJSON.put("isok", false);
			returnJSON.put("msg", "获取机器码失败，错误信息："+e.getMessage());
		}

		return returnJSON;
	}

	// 二维码业务
	private JSONObject getQRForBusiness(WebForm form) {
		// Writes a 240x240 PNG QR code straight to the servlet response and returns null, so the
		// caller gets no JSON body.
		HttpServletResponse response = form.getResponse();
		// These headers stop browsers and proxies from caching the image, so each request fetches
		// a fresh code.
		response.setHeader("Pragma", "No-cache");
		response.setHeader("P3P", "CP=CAO PSA OUR");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);
		response.setContentType("image/png");
		String linkmodule = form.getStr("mcode");
		try {
			String msg = "";
			// Only mcode getLoginQR fills msg. The session is cached under its raw id, and the QR
			// text is the encrypted string "login:" plus that id. Any other mcode leaves msg
			// empty.
			if ("getLoginQR".equals(linkmodule)) {
				msg = form.getSessionId();
				BusinessCacheDatas.getInstance().getQRHT()
						.put(msg, form.getSession());
				msg = DecodeUtil.Encrypt("login:" + msg);
			}
			MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
			Map hints = new HashMap();
			// Encodes any non-ASCII content as UTF-8 bytes in the QR code.
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			BitMatrix bitMatrix = multiFormatWriter.encode(msg,
					BarcodeFormat.QR_CODE, 240, 240, hints);
			BufferedImage image = MatrixToImageWriter.toBufferedImage(bitMatrix);

			ImageIO.write(image, "png", response.getOutputStream());
			// Exceptions after the headers are set are only logged, so the client gets an empty or
			// partial image body.
			response.flushBuffer();
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}

		return null;
	}
}
