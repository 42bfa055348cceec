/*
 * Models a page that belongs to a module: its alias name, request url, page type, description and
 * link to the module. The short constructors chain down to the three-argument one and default the
 * type to "template". The row and JSON constructors read all eight fields from stored data
 * instead. obj2json writes the same eight keys, and errors in the conversions are logged through
 * DebugUtil, not rethrown.
 */
package modules.base.sys.obj;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.io.Serializable;
import java.sql.ResultSet;

public class Sys_page implements Serializable {
	private static final long serialVersionUID = 4629698494975314994L;
	private String indexno;// 唯一标识
	private String lnkmodule;// 关联模块
	private String name;// 别名
	private String pdescript;// 描述
	private String url;// 请求路径
	private String type;// 页面类型
	private String creater;// 创建人员
	private String creattime;// 创建时间

	/**
	 * Chains to the two-argument form and then to the three-argument form, so the result has name
	 * "", url "", type "template" and every other field null.
	 */
	public Sys_page() {
		this("", "");
	}

	/**
	 * Fixes the type to "template"; use the three-argument form for any other type.
	 */
	public Sys_page(String name, String url) {
		this(name, url, "template");
	}

	public Sys_page(String name, String url, String type) {
		this.name = name;
		this.url = url;
		this.type = type;
	}

	/**
	 * Does not chain to the other constructors, so type comes only from the column and gets no
	 * "template" default; rs must already be on a row.
	 */
	public Sys_page(ResultSet rs) {
		try {
			this.indexno = StringUtil.getResultStr(rs, "indexno");
			this.lnkmodule = StringUtil.getResultStr(rs, "lnkmodule");
			this.name = StringUtil.getResultStr(rs, "name");
			this.pdescript = StringUtil.getResultStr(rs, "pdescript");
			this.url = StringUtil.getResultStr(rs, "url");
			this.type = StringUtil.getResultStr(rs, "type");
			this.creater = StringUtil.getResultStr(rs, "creater");
			this.creattime = StringUtil.getResultStr(rs, "creattime");
		} catch (Exception e) {
			// A read failure is logged only; fields not yet reached stay null.
			DebugUtil.getInstance().DebugMsg(e);
		}

	}

	/**
	 * Each field falls back to "" when its key is absent, including type, so a JSON page without a
	 * type gets "" here, not "template".
	 */
	public Sys_page(JSONObject json) {
		try {
			this.indexno = StringUtil.getJsonStringVal(json, "indexno", "");
			this.lnkmodule = StringUtil.getJsonStringVal(json, "lnkmodule", "");
			this.name = StringUtil.getJsonStringVal(json, "name", "");
			this.pdescript = StringUtil.getJsonStringVal(json, "pdescript", "");
			this.url = StringUtil.getJsonStringVal(json, "url", "");
			this.type = StringUtil.getJsonStringVal(json, "type", "");
			this.creater = StringUtil.getJsonStringVal(json, "creater", "");
			this.creattime = StringUtil.getJsonStringVal(json, "creattime", "");
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}

	public JSONObject obj2json() {
		// Unordered JSONObject, so the emitted key order need not match the put order.
		JSONObject returnJson = new JSONObject();
		try {
			returnJson.put("indexno", this.getIndexno());
			returnJson.put("lnkmodule", this.getLnkmodule());
			returnJson.put("name", this.getName());
			returnJson.put("pdescript", this.getPdescript());
			returnJson.put("url", this.getUrl());
			returnJson.put("type", this.getType());
			returnJson.put("creater", this.getCreater());
			returnJson.put("creattime", this.getCreattime());
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		// Returned even if a put failed, holding only the keys added before the error.
		return returnJson;
	}

	public String getIndexno() {
		return indexno;
	}

	public void setIndexno(String indexno) {
		this.indexno = indexno;
	}

	public String getLnkmodule() {
		return lnkmodule;
	}

	public void setLnkmodule(String lnkmodule) {
		this.lnkmodule = lnkmodule;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPdescript() {
		return pdescript;
	}

	public void setPdescript(String pdescript) {
		this.pdescript = pdescript;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCreater() {
		return creater;
	}

	public void setCreater(String creater) {
		this.creater = creater;
	}

	public String getCreattime() {
		return creattime;
	}

	public void setCreattime(String creattime) {
		this.creattime = creattime;
	}

}
