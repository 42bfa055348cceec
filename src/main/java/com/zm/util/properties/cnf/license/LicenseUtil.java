/*
 * Loads a decrypted license properties resource into a JSON object and keeps it in a lazily
 * created single instance. It judges whether the license permits this machine: the PCKey entry
 * must equal one of the host's MAC strings, and usedDate must parse to a moment after now. The
 * constructor runs initCnfs up to five times, pausing 500 ms after each run, until isusedlicense
 * yields the empty string. initErrMsg carries the latest verdict, and inited turns true once a
 * pass succeeds. checkLisence separately reports a missing uniqueKey or usedDate, and
 * getJsonObjByPropertiType parses raw key=value text, optionally decrypting both sides.
 */
package com.zm.util.properties.cnf.license;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.zm.util.date.DateUtil;
import com.zm.util.decode.DecodeUtil;
import com.zm.util.file.FileUtil;
import com.zm.util.properties.PropertiesUtil;
import com.zm.util.str.StringUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import modules.sysmsg.MacUtils;

import web.sys.Globals;

public class LicenseUtil {
	/**
	 * Replaced wholesale by each initCnfs call; checkLisence and the no-argument isusedlicense
	 * read this cached copy rather than the file.
	 */
	JSONObject LicenseCnf = new JSONObject();
	String LicenseContent = "";
	/**
	 * Latest verdict text; the empty string means the license is valid, and the constructor loop
	 * stops on it.
	 */
	private String initErrMsg = "检验License失败！";

	private String UNIQUEKEY = "";
	private JSONArray PLATCODE = new JSONArray();
	private static LicenseUtil instance = null;

	/**
	 * Counts constructor attempts, caps retries at five and is written into the log line.
	 */
	private int loopTime = 0;

	private boolean inited = false;

	public boolean isInited() {
		return inited;
	}

	public String getInitErrMsg() {
		return initErrMsg;
	}

	/**
	 * The first call runs the constructor's retry loop, so it can block for up to five 500 ms
	 * pauses.
	 */
	public static LicenseUtil getInstance() {
		if (instance == null)
			instance = new LicenseUtil();
		return instance;
	}

	public void setLICENSESTATE(String LICENSESTATE) {
		this.initErrMsg = LICENSESTATE;
	}

	public void setLicenseContent(String licenseContent) {
		LicenseContent = licenseContent;
	}

	/**
	 * The contains check keeps PLATCODE free of duplicate codes.
	 */
	public void addPLATCODE(String PLATCODE) {
		if (!this.PLATCODE.contains(PLATCODE)) {
			this.PLATCODE.add(PLATCODE);
		}
	}

	private LicenseUtil() {
		// The do-while runs initCnfs at least once; with a valid license the loop ends after one
		// pass and one pause.
		do {
			this.initCnfs();
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			loopTime++;
		} while (!"".equals(initErrMsg) && loopTime < 5);
		Globals.LogSysMsg("校验License，校验" + loopTime + "次后成功！");
	}

	public void initCnfs() {

		String resourcePath = "/properties/license.properties";
		this.LicenseCnf = PropertiesUtil.getPropDecrypt(resourcePath);
		try {
			if (LicenseCnf.containsKey("uniqueKey")) {
				UNIQUEKEY = LicenseCnf.getString("uniqueKey");
			}
			// The verdict is stored before the raw file text is read, so a failure reading the
			// file still leaves this pass's verdict in initErrMsg.
			initErrMsg = this.isusedlicense(LicenseCnf);
			LicenseContent = FileUtil.getFileCntByRootPath(resourcePath);
		} catch (Exception e) {
			Globals.LogSysMsg("初始化License异常请检查!");
			e.printStackTrace();
		}
		Globals.LogSysMsg("UNIQUEKEY:" + UNIQUEKEY);
	}

	/**
	 * Compares pckey exactly with each string MacUtils.getMac returns and answers true on the
	 * first match, false if none matches.
	 */
	public boolean checkmac(String pckey) {
		try {
			ArrayList<String> macs = MacUtils.getMac();
			for (int i = 0; i < macs.size(); i++) {
				String temp = macs.get(i);
				if (pckey.equals(temp)) {
					return true;
				}
			}
			return false;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns the empty string and sets inited only when PCKey is non-empty, matches a local MAC,
	 * and usedDate parses with DateUtil's format to a moment after now. Each failure maps to its
	 * own message, and any other exception yields a message carrying its text. inited is not reset
	 * to false here.
	 */
	public String isusedlicense(JSONObject lisJson) {
		String result = "License监测异常";
		try {
			String PCKey = StringUtil.getJsonStringVal(lisJson, "PCKey", "");
			if (!"".equals(StringUtil.getStrVal(PCKey))) {
				if (this.checkmac(PCKey)) {
					try {
						String lastdate = lisJson.getString("usedDate");
						try {
							Date lastDate = DateUtil.getMMddYYYY_HHmmss().parse(lastdate);
							Date loc = new Date();
							// after is strict: a usedDate one second past now passes, while one
							// equal to now counts as expired.
							if (lastDate.after(loc)) {
								this.inited = true;
								result = "";
							} else {
								result = "License已过期，请检查！";
							}
						} catch (ParseException e) {
							result = "核查License失败，请检查！";
							e.printStackTrace();
						}
					} catch (JSONException e) {
						result = "核查License失败，请检查！";
						e.printStackTrace();
					}
				} else {

					result = "核查License失败，请检查！";
				}
			} else {
				result = "未检查到License文件";
			}

		} catch (Exception e) {
			e.printStackTrace();
			result = "License监测异常，异常信息：" + e.getMessage();
		}
		return result;
	}

	public String getLicenseContent() {
		return LicenseContent;
	}

	public JSONObject getLicenseCnf() {
		return LicenseCnf;
	}

	public String getLICENSESTATE() {
		return initErrMsg;
	}

	public String getUNIQUEKEY() {
		return UNIQUEKEY;
	}

	public JSONArray getPLATCODE() {
		return PLATCODE;
	}

	/**
	 * Returns empty when uniqueKey and usedDate are both present and non-empty in the cached
	 * config; otherwise it returns the HTML-marked message for each missing entry, uniqueKey's
	 * first.
	 */
	public String checkLisence() {
		String errMsgs = "";
		try {

			String uniquekey = "";
			String usedDate = "";

			if (this.LicenseCnf.containsKey("uniqueKey")) {
				uniquekey = this.LicenseCnf.getString("uniqueKey");
			}
			if (this.LicenseCnf.containsKey("usedDate")) {
				usedDate = this.LicenseCnf.getString("usedDate");
			}
			if ("".equals(uniquekey)) {
				if (!"".equals(errMsgs)) {
					errMsgs += "许可缺少唯一编码请联系厂商重新获取<span style='color:red;'>[重要]</span>";
				} else {
					errMsgs = "许可缺少唯一编码请联系厂商重新获取<span style='color:red;'>[重要]</span>";
				}
			}

			if ("".equals(usedDate)) {
				if (!"".equals(errMsgs)) {
					errMsgs += "许可缺少有效期请联系厂商重新获取<span style='color:red;'>[重要]</span>";
				} else {
					errMsgs = "许可缺少有效期请联系厂商重新获取<span style='color:red;'>[重要]</span>";
				}
			}

		} catch (Exception e) {
			errMsgs = "解析许可异常，请检查许可的完整性！";
		}
		return errMsgs;
	}

	public void setUNIQUEKEY(String uniquekey) {
		this.UNIQUEKEY = uniquekey;
	}

	public String isusedlicense() {
		return isusedlicense(this.getLicenseCnf());
	}

	/**
	 * Splits on newlines and keeps only lines that split on '=' into exactly two parts. "a=b=c"
	 * gives three parts and "a=" gives one, so both are dropped, as are lines whose trimmed key or
	 * value is empty. A later duplicate key overwrites an earlier one.
	 */
	public JSONObject getJsonObjByPropertiType(String license, boolean Encrypted) {
		JSONObject result = new JSONObject();
		String[] lines = license.split("\n");
		for (int i = 0; i < lines.length; i++) {
			String lineMsgs = StringUtil.getStrVal(lines[i]).trim();
			String[] lineArrs = lineMsgs.split("=");
			if (lineArrs.length == 2) {
				String key = StringUtil.getStrVal(lineArrs[0]).trim();
				String val = StringUtil.getStrVal(lineArrs[1]).trim();
				if (!"".equals(key) && !"".equals(val)) {
					if (Encrypted) {
						result.put(DecodeUtil.Decrypt(key), DecodeUtil.Decrypt(val));
					} else {
						result.put(key, val);
					}
				}
			}
		}
		return result;
	}

}
