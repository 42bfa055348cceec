package com.zm.base.obj;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.io.Serializable;
import java.sql.ResultSet;

/**代码集表（码值），按 ssfl 归属代码集分类
 */

public class Base_daimjb implements Serializable{
	/**
	 * Fixed so serialized instances stay readable as long as this value is unchanged.
	 */
	private static final long serialVersionUID = 5418843620093578152L;
	private int id;
	private String f_vc_daimmc;
	private String f_vc_daimxh;
	private String f_vc_sxbh;
	private String f_vc_ysjbm;
	private String f_vc_daimz;
	private String f_vc_daimjbh;
	private String f_vc_daimjmc;
	private String f_vc_biaozh;
	private String f_vc_daimjbj;
	private String f_vc_daimsm;
	private String f_vc_beiz;
	private String f_vc_caozr;
	/**
	 * Held as text in both constructors and in obj2json; it is never parsed as a date here.
	 */
	private String f_dt_caozsj;
	private int f_nb_caozlx;
	private String ssfl;
	private String bz;
	private String pid;
	private int location;
	private String datagroup;

	public Base_daimjb() {
	}

	/**
	 * Reads the row at the cursor's current position, so the caller must already have moved rs
	 * onto a row. Any failure is logged and ends reading. Fields after the failing column keep
	 * their defaults: 0 for ints and null for strings.
	 */
	public Base_daimjb(ResultSet rs) {
		try {
			this.id = rs.getInt("id");
			this.f_vc_daimmc = StringUtil.getResultStr(rs,"f_vc_daimmc");
			this.f_vc_daimxh = StringUtil.getResultStr(rs,"f_vc_daimxh");
			this.f_vc_sxbh = StringUtil.getResultStr(rs,"f_vc_sxbh");
			this.f_vc_ysjbm = StringUtil.getResultStr(rs,"f_vc_ysjbm");
			this.f_vc_daimz = StringUtil.getResultStr(rs,"f_vc_daimz");
			this.f_vc_daimjbh = StringUtil.getResultStr(rs,"f_vc_daimjbh");
			this.f_vc_daimjmc = StringUtil.getResultStr(rs,"f_vc_daimjmc");
			this.f_vc_biaozh = StringUtil.getResultStr(rs,"f_vc_biaozh");
			this.f_vc_daimjbj = StringUtil.getResultStr(rs,"f_vc_daimjbj");
			this.f_vc_daimsm = StringUtil.getResultStr(rs,"f_vc_daimsm");
			this.f_vc_beiz = StringUtil.getResultStr(rs,"f_vc_beiz");
			this.f_vc_caozr = StringUtil.getResultStr(rs,"f_vc_caozr");
			this.f_dt_caozsj = StringUtil.getResultStr(rs,"f_dt_caozsj");
			// getInt returns 0 for SQL NULL, so a NULL f_nb_caozlx cannot be told apart from 0.
			// The same holds for id and location.
			this.f_nb_caozlx = rs.getInt("f_nb_caozlx");
			this.ssfl = StringUtil.getResultStr(rs,"ssfl");
			this.bz = StringUtil.getResultStr(rs,"bz");
			this.pid = StringUtil.getResultStr(rs,"pid");
			this.location = rs.getInt("location");
			this.datagroup = StringUtil.getResultStr(rs,"datagroup");
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}

	/**
	 * Missing string keys become empty strings and missing numeric keys become 0. Unlike the
	 * ResultSet constructor, unset strings here are "" rather than null. An exception is logged
	 * and the remaining fields keep their defaults.
	 */
	public Base_daimjb(JSONObject json) {
		try {
			// Appending "" turns whatever getJsonVal returns, number or text, into a string for
			// getIntVal. For example, 12 and "12" both become "12".
			this.id = StringUtil.getIntVal(StringUtil.getJsonVal(json, "id", 0)+"");
			this.f_vc_daimmc = StringUtil.getJsonStringVal(json, "f_vc_daimmc", "");
			this.f_vc_daimxh = StringUtil.getJsonStringVal(json, "f_vc_daimxh", "");
			this.f_vc_sxbh = StringUtil.getJsonStringVal(json, "f_vc_sxbh", "");
			this.f_vc_ysjbm = StringUtil.getJsonStringVal(json, "f_vc_ysjbm", "");
			this.f_vc_daimz = StringUtil.getJsonStringVal(json, "f_vc_daimz", "");
			this.f_vc_daimjbh = StringUtil.getJsonStringVal(json, "f_vc_daimjbh", "");
			this.f_vc_daimjmc = StringUtil.getJsonStringVal(json, "f_vc_daimjmc", "");
			this.f_vc_biaozh = StringUtil.getJsonStringVal(json, "f_vc_biaozh", "");
			this.f_vc_daimjbj = StringUtil.getJsonStringVal(json, "f_vc_daimjbj", "");
			this.f_vc_daimsm = StringUtil.getJsonStringVal(json, "f_vc_daimsm", "");
			this.f_vc_beiz = StringUtil.getJsonStringVal(json, "f_vc_beiz", "");
			this.f_vc_caozr = StringUtil.getJsonStringVal(json, "f_vc_caozr", "");
			this.f_dt_caozsj = StringUtil.getJsonStringVal(json, "f_dt_caozsj", "");
			this.f_nb_caozlx = StringUtil.getIntVal(StringUtil.getJsonVal(json, "f_nb_caozlx", 0)+"");
			this.ssfl = StringUtil.getJsonStringVal(json, "ssfl", "");
			this.bz = StringUtil.getJsonStringVal(json, "bz", "");
			this.pid = StringUtil.getJsonStringVal(json, "pid", "");
			this.location = StringUtil.getIntVal(StringUtil.getJsonVal(json, "location", 0)+"");
			this.datagroup = StringUtil.getJsonStringVal(json, "datagroup", "");
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}

	/**
	 * Keys match the names read by the JSON constructor and the column names read from the
	 * ResultSet. Null string fields are put as null values. An exception is logged and the partly
	 * filled object is still returned, never null.
	 */
	public JSONObject obj2json() {
		JSONObject returnJson = new JSONObject();
		try {
			returnJson.put("id", getId());
			returnJson.put("f_vc_daimmc", getF_vc_daimmc());
			returnJson.put("f_vc_daimxh", getF_vc_daimxh());
			returnJson.put("f_vc_sxbh", getF_vc_sxbh());
			returnJson.put("f_vc_ysjbm", getF_vc_ysjbm());
			returnJson.put("f_vc_daimz", getF_vc_daimz());
			returnJson.put("f_vc_daimjbh", getF_vc_daimjbh());
			returnJson.put("f_vc_daimjmc", getF_vc_daimjmc());
			returnJson.put("f_vc_biaozh", getF_vc_biaozh());
			returnJson.put("f_vc_daimjbj", getF_vc_daimjbj());
			returnJson.put("f_vc_daimsm", getF_vc_daimsm());
			returnJson.put("f_vc_beiz", getF_vc_beiz());
			returnJson.put("f_vc_caozr", getF_vc_caozr());
			returnJson.put("f_dt_caozsj", getF_dt_caozsj());
			returnJson.put("f_nb_caozlx", getF_nb_caozlx());
			returnJson.put("ssfl", getSsfl());
			returnJson.put("bz", getBz());
			returnJson.put("pid", getPid());
			returnJson.put("location", getLocation());
			returnJson.put("datagroup", getDatagroup());
		} catch (Exception e) {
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

	public String getF_vc_daimmc() {
		return f_vc_daimmc;
	}

	public void setF_vc_daimmc(String f_vc_daimmc) {
		this.f_vc_daimmc = f_vc_daimmc;
	}

	public String getF_vc_daimxh() {
		return f_vc_daimxh;
	}

	public void setF_vc_daimxh(String f_vc_daimxh) {
		this.f_vc_daimxh = f_vc_daimxh;
	}

	public String getF_vc_sxbh() {
		return f_vc_sxbh;
	}

	public void setF_vc_sxbh(String f_vc_sxbh) {
		this.f_vc_sxbh = f_vc_sxbh;
	}

	public String getF_vc_ysjbm() {
		return f_vc_ysjbm;
	}

	public void setF_vc_ysjbm(String f_vc_ysjbm) {
		this.f_vc_ysjbm = f_vc_ysjbm;
	}

	public String getF_vc_daimz() {
		return f_vc_daimz;
	}

	public void setF_vc_daimz(String f_vc_daimz) {
		this.f_vc_daimz = f_vc_daimz;
	}

	public String getF_vc_daimjbh() {
		return f_vc_daimjbh;
	}

	public void setF_vc_daimjbh(String f_vc_daimjbh) {
		this.f_vc_daimjbh = f_vc_daimjbh;
	}

	public String getF_vc_daimjmc() {
		return f_vc_daimjmc;
	}

	public void setF_vc_daimjmc(String f_vc_daimjmc) {
		this.f_vc_daimjmc = f_vc_daimjmc;
	}

	public String getF_vc_biaozh() {
		return f_vc_biaozh;
	}

	public void setF_vc_biaozh(String f_vc_biaozh) {
		this.f_vc_biaozh = f_vc_biaozh;
	}

	public String getF_vc_daimjbj() {
		return f_vc_daimjbj;
	}

	public void setF_vc_daimjbj(String f_vc_daimjbj) {
		this.f_vc_daimjbj = f_vc_daimjbj;
	}

	public String getF_vc_daimsm() {
		return f_vc_daimsm;
	}

	public void setF_vc_daimsm(String f_vc_daimsm) {
		this.f_vc_daimsm = f_vc_daimsm;
	}

	public String getF_vc_beiz() {
		return f_vc_beiz;
	}

	public void setF_vc_beiz(String f_vc_beiz) {
		this.f_vc_beiz = f_vc_beiz;
	}

	public String getF_vc_caozr() {
		return f_vc_caozr;
	}

	public void setF_vc_caozr(String f_vc_caozr) {
		this.f_vc_caozr = f_vc_caozr;
	}

	public String getF_dt_caozsj() {
		return f_dt_caozsj;
	}

	public void setF_dt_caozsj(String f_dt_caozsj) {
		this.f_dt_caozsj = f_dt_caozsj;
	}

	public int getF_nb_caozlx() {
		return f_nb_caozlx;
	}

	public void setF_nb_caozlx(int f_nb_caozlx) {
		this.f_nb_caozlx = f_nb_caozlx;
	}

	public String getSsfl() {
		return ssfl;
	}

	public void setSsfl(String ssfl) {
		this.ssfl = ssfl;
	}

	public String getBz() {
		return bz;
	}

	public void setBz(String bz) {
		this.bz = bz;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public int getLocation() {
		return location;
	}

	public void setLocation(int location) {
		this.location = location;
	}

	public String getDatagroup() {
		return datagroup;
	}

	public void setDatagroup(String datagroup) {
		this.datagroup = datagroup;
	}

}
