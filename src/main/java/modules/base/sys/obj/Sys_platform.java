/*
 * Holds one platform record and moves it between a JDBC result row, a fastjson object, and back
 * out to a fastjson object. Each constructor copies fourteen named values into fields, and
 * obj2json writes the same fourteen under the same keys, so its output can be passed back to the
 * JSON constructor. Both constructors and obj2json catch any exception and hand it to DebugUtil
 * instead of throwing, so callers always get an object back, possibly only partly filled.
 */
package modules.base.sys.obj;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.io.Serializable;
import java.sql.ResultSet;

public class Sys_platform implements Serializable{

	/**
	 * Fixed identifier for Java serialization; changing it makes instances serialized under the
	 * old value fail to deserialize.
	 */
	private static final long serialVersionUID = 2486784936204324876L;
	private String platformcode;
	private String platformname;
	private String platformsname;
	private String platformalias;
	private String platformicon;
	private String platformoper;
	/**
	 * Kept as an int rather than a boolean, so it matches the integer column and the 0/1 value
	 * read from JSON.
	 */
	private int platformstate;
	private String platformurl;
	private String platformdecript;
	/**
	 * Sort key for ordering platforms, read the same way as the state.
	 */
	private int platformorder;
	private String defaulturl;
	private String datagroup;
	private String platformdomain;
	private String iconname;
	
	/**
	 * Leaves every field null or 0 for callers that fill it through setters.
	 */
	public Sys_platform() {}
	
	/**
	 * Reads the current row of rs by column label. The caller must already have placed the cursor
	 * on a row, for example after rs.next() returned true, and rs is not closed here.
	 */
	public Sys_platform(ResultSet rs) {
		try {
			this.platformcode = StringUtil.getResultStr(rs, "platformcode");//平台代码
			this.platformname = StringUtil.getResultStr(rs, "platformname");//平台名称
			this.platformsname = StringUtil.getResultStr(rs, "platformsname");//平台简称
			this.platformalias = StringUtil.getResultStr(rs, "platformalias"); //平台别名
			this.platformicon = StringUtil.getResultStr(rs, "platformicon");//平台图标
			this.platformoper = StringUtil.getResultStr(rs, "platformoper");//平台操作
			// rs.getInt returns 0 for SQL NULL, so a null state reads as 0, which is the disabled
			// value in the comment.
			this.platformstate = rs.getInt("platformstate");//平台状态（1启用0停用）
			this.platformurl = StringUtil.getResultStr(rs, "platformurl");//平台地址
			this.platformdecript = StringUtil.getResultStr(rs, "platformdecript");//平台描述
			this.platformorder = rs.getInt("platformorder");//平台排序
			this.defaulturl = StringUtil.getResultStr(rs, "defaulturl");//默认访问地址
			this.datagroup = StringUtil.getResultStr(rs, "datagroup");//数据组
			this.platformdomain = StringUtil.getResultStr(rs, "platformdomain");//平台主域名
			this.iconname = StringUtil.getResultStr(rs, "iconname");
		} catch (Exception e) {
			// Any failure, such as a missing column, stops the copy at that field. Fields after it
			// stay null or 0, and the partly filled object is still returned.
			DebugUtil.getInstance().DebugMsg(e);
		}
	}

	/**
	 * Builds the platform from a JSON map using the same keys that obj2json writes, passing "" as
	 * the fallback for each string key.
	 */
	public Sys_platform(JSONObject json) {
		try {
			this.platformcode = StringUtil.getJsonStringVal(json, "platformcode", "");//平台代码
			this.platformname = StringUtil.getJsonStringVal(json, "platformname", "");//平台名称
			this.platformsname = StringUtil.getJsonStringVal(json, "platformsname", "");//平台简称
			this.platformalias = StringUtil.getJsonStringVal(json, "platformalias", ""); //平台别名
			this.platformicon = StringUtil.getJsonStringVal(json, "platformicon", "");//平台图标
			this.platformoper = StringUtil.getJsonStringVal(json, "platformoper", "");//平台操作
			// The raw value, or the fallback 0, is turned into text by appending an empty string
			// and then parsed by getIntVal. For example, both a JSON number 1 and a string "1"
			// become the text "1" before parsing.
			this.platformstate = StringUtil.getIntVal(StringUtil.getJsonVal(json, "platformstate", 0) + "");//平台状态（1启用0停用）
			this.platformurl = StringUtil.getJsonStringVal(json, "platformurl", "");//平台地址
			this.platformdecript = StringUtil.getJsonStringVal(json, "platformdecript", "");//平台描述
			this.platformorder = StringUtil.getIntVal(StringUtil.getJsonVal(json, "platformorder", 0) + "");//平台排序
			this.defaulturl = StringUtil.getJsonStringVal(json, "defaulturl", "");//默认访问地址
			this.datagroup = StringUtil.getJsonStringVal(json, "datagroup", "");//数据组
			this.platformdomain = StringUtil.getJsonStringVal(json, "platformdomain", "");//平台主域名
			this.iconname = StringUtil.getJsonStringVal(json, "iconname", "");
		} catch (Exception e) {
			// As in the row constructor, an exception leaves the remaining fields at null or 0.
			DebugUtil.getInstance().DebugMsg(e);
		}
	}

	/**
	 * Writes every field under the key the constructors read. It uses a default fastjson
	 * JSONObject, which does not keep insertion order, so key order in the output is not fixed. An
	 * exception part-way through returns only the keys written so far.
	 */
	public JSONObject obj2json() {
		JSONObject returnJson = new JSONObject();
		try {
			returnJson.put("platformcode", this.getPlatformcode());
			returnJson.put("platformname", this.getPlatformname());
			returnJson.put("platformsname", this.getPlatformsname());
			returnJson.put("platformalias", this.getPlatformalias());
			returnJson.put("platformicon", this.getPlatformicon());
			returnJson.put("platformoper", this.getPlatformoper());
			returnJson.put("platformstate", this.getPlatformstate());
			returnJson.put("platformurl", this.getPlatformurl());
			returnJson.put("platformdecript", this.getPlatformdecript());
			returnJson.put("platformorder", this.getPlatformorder());
			returnJson.put("defaulturl", this.getDefaulturl());
			returnJson.put("datagroup", this.getDatagroup());
			returnJson.put("platformdomain", this.getPlatformdomain());
			returnJson.put("iconname", this.getIconname());
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		return returnJson;
	}

	public String getPlatformcode() {
		return platformcode;
	}

	public void setPlatformcode(String platformcode) {
		this.platformcode = platformcode;
	}

	public String getPlatformname() {
		return platformname;
	}

	public void setPlatformname(String platformname) {
		this.platformname = platformname;
	}

	public String getPlatformsname() {
		return platformsname;
	}

	public void setPlatformsname(String platformsname) {
		this.platformsname = platformsname;
	}

	public String getPlatformalias() {
		return platformalias;
	}

	public void setPlatformalias(String platformalias) {
		this.platformalias = platformalias;
	}

	public String getPlatformicon() {
		return platformicon;
	}

	public void setPlatformicon(String platformicon) {
		this.platformicon = platformicon;
	}

	public String getPlatformoper() {
		return platformoper;
	}

	public void setPlatformoper(String platformoper) {
		this.platformoper = platformoper;
	}

	public int getPlatformstate() {
		return platformstate;
	}

	public void setPlatformstate(int platformstate) {
		this.platformstate = platformstate;
	}

	public String getPlatformurl() {
		return platformurl;
	}

	public void setPlatformurl(String platformurl) {
		this.platformurl = platformurl;
	}

	public String getPlatformdecript() {
		return platformdecript;
	}

	public void setPlatformdecript(String platformdecript) {
		this.platformdecript = platformdecript;
	}

	public int getPlatformorder() {
		return platformorder;
	}

	public void setPlatformorder(int platformorder) {
		this.platformorder = platformorder;
	}

	public String getDefaulturl() {
		return defaulturl;
	}

	public void setDefaulturl(String defaulturl) {
		this.defaulturl = defaulturl;
	}

	public String getDatagroup() {
		return datagroup;
	}

	public void setDatagroup(String datagroup) {
		this.datagroup = datagroup;
	}

	public String getPlatformdomain() {
		return platformdomain;
	}

	public void setPlatformdomain(String platformdomain) {
		this.platformdomain = platformdomain;
	}

	public String getIconname() {
		return iconname;
	}

	public void setIconname(String iconname) {
		this.iconname = iconname;
	}

}
