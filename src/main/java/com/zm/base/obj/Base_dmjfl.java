/*
 * Holds one category record and moves it between three forms: the current row of a JDBC ResultSet,
 * a fastjson object, and a fastjson object again via obj2json. Both constructors fill the same ten
 * fields from columns or keys of the same names. obj2json writes those names again, so its output
 * can be passed back to the JSON constructor. Every conversion catches its own exceptions and only
 * logs them through DebugUtil, so callers always get an object back, possibly with some fields
 * left unset.
 */
package com.zm.base.obj;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.io.Serializable;
import java.sql.ResultSet;

public class Base_dmjfl implements Serializable{
	/**
	 * Fixed value, so serialized instances stay readable after the class is recompiled; it needs
	 * changing only when the field layout changes in an incompatible way.
	 */
	private static final long serialVersionUID = 5803703316323207388L;
	private int id; //自增主键
	private String flmc; //分类名称
	private String flbm; //分类编码
	private String flbh; //分类编号
	private String cjr; //创建人
	private String cjsj; //创建时间
	private String location; //显示顺序
	private String bz; //备注
	private String datagroup; //数据组
	private String ywbm; //业务编码
	
	public Base_dmjfl() {}
	
	/**
	 * Copies the row the cursor is on, so the caller must have moved the ResultSet onto a row
	 * first. Fields are set in the listed order, and an exception stops the copy at that point.
	 * Later fields are left null, or 0 for id, and the object is still built.
	 */
	public Base_dmjfl(ResultSet rs) {
		try {
			// getInt returns 0 for a SQL NULL, so a NULL key cannot be told apart from a real id
			// of 0.
			this.id = rs.getInt("id");//自增主键
			this.flmc = StringUtil.getResultStr(rs, "flmc");//分类名称
			this.flbm = StringUtil.getResultStr(rs, "flbm");//分类编码
			this.flbh = StringUtil.getResultStr(rs, "flbh");//分类编号
			this.cjr = StringUtil.getResultStr(rs, "cjr");//创建人
			this.cjsj = StringUtil.getResultStr(rs, "cjsj");//创建时间
			this.location = StringUtil.getResultStr(rs, "location");//显示顺序
			this.bz = StringUtil.getResultStr(rs, "bz");//备注
			this.datagroup = StringUtil.getResultStr(rs, "datagroup");//数据组
			this.ywbm = StringUtil.getResultStr(rs, "ywbm");//业务编码
		}catch(Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}
	
	/**
	 * Reads each key with a fallback: "" for the text fields and 0 for id, so a JSON object with
	 * keys missing still yields an instance.
	 */
	public Base_dmjfl(JSONObject json) {
		try {
			// The fetched value is made into text by the +"" concatenation before getIntVal parses
			// it, so a JSON number 12 reaches getIntVal as "12".
			this.id = StringUtil.getIntVal(StringUtil.getJsonVal(json, "id", 0)+"");//自增主键
			this.flmc = StringUtil.getJsonStringVal(json, "flmc", "");//分类名称
			this.flbm = StringUtil.getJsonStringVal(json, "flbm", "");//分类编码
			this.flbh = StringUtil.getJsonStringVal(json, "flbh", "");//分类编号
			this.cjr = StringUtil.getJsonStringVal(json, "cjr", "");//创建人
			this.cjsj = StringUtil.getJsonStringVal(json, "cjsj", "");//创建时间
			this.location = StringUtil.getJsonStringVal(json, "location", "");//显示顺序
			this.bz = StringUtil.getJsonStringVal(json, "bz", "");//备注
			this.datagroup = StringUtil.getJsonStringVal(json, "datagroup", "");//数据组
			this.ywbm = StringUtil.getJsonStringVal(json, "ywbm", "");//业务编码
		}catch(Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}
	
	/**
	 * Builds a new object on each call, with one key per field. If a put fails, the failure is
	 * logged and the keys added before it are still returned.
	 */
	public JSONObject obj2json() {
		JSONObject returnJson = new JSONObject();
		try {
			returnJson.put("id", this.getId());//自增主键
			returnJson.put("flmc", this.getFlmc());//分类名称
			returnJson.put("flbm", this.getFlbm());//分类编码
			returnJson.put("flbh", this.getFlbh());//分类编号
			returnJson.put("cjr", this.getCjr());//创建人
			returnJson.put("cjsj", this.getCjsj());//创建时间
			returnJson.put("location", this.getLocation());//显示顺序
			returnJson.put("bz", this.getBz());//备注
			returnJson.put("datagroup", this.getDatagroup());//数据组
			returnJson.put("ywbm", this.getYwbm());//业务编码
		}catch(Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		return returnJson;
	}
	
	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public String getFlmc() {
		return flmc;
	}
	
	public void setFlmc(String flmc) {
		this.flmc = flmc;
	}
	
	public String getFlbm() {
		return flbm;
	}
	
	public void setFlbm(String flbm) {
		this.flbm = flbm;
	}
	
	public String getFlbh() {
		return flbh;
	}
	
	public void setFlbh(String flbh) {
		this.flbh = flbh;
	}
	
	public String getCjr() {
		return cjr;
	}
	
	public void setCjr(String cjr) {
		this.cjr = cjr;
	}
	
	public String getCjsj() {
		return cjsj;
	}
	
	public void setCjsj(String cjsj) {
		this.cjsj = cjsj;
	}
	
	public String getLocation() {
		return location;
	}
	
	public void setLocation(String location) {
		this.location = location;
	}
	
	public String getBz() {
		return bz;
	}
	
	public void setBz(String bz) {
		this.bz = bz;
	}
	
	public String getDatagroup() {
		return datagroup;
	}
	
	public void setDatagroup(String datagroup) {
		this.datagroup = datagroup;
	}
	
	public String getYwbm() {
		return ywbm;
	}
	
	public void setYwbm(String ywbm) {
		this.ywbm = ywbm;
	}
	
}
