/*
 * Holds one email template record and converts it from a database row or a fastjson JSONObject,
 * and back out to JSON. The ResultSet constructor, the JSONObject constructor and obj2json all
 * cover the same eight fields under the table's column names. The insert and update column lists
 * in Base_email_modularCtl use those same names, so a rename must be made in all of these places
 * together. Each conversion logs and swallows its own exception, which can leave the object only
 * partly filled.
 */
package com.zm.base.msg.email.obj;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.io.Serializable;
import java.sql.ResultSet;

/**
 * @see 邮箱模板实体
 *
 */
public class 	Base_email_modular implements Serializable{

/**
 * A fixed value keeps the serialized form compatible across recompiles; change it only if older
 * serialized instances should be rejected.
 */
private static final long serialVersionUID = 5571459113567699203L;

	private String modularcode;	//主键
	private String modularname;	//模板名称
	private String creater;	//创建者
	private String creattime;	//创建时间
	/**
	 * A NULL state column reads as 0 through rs.getInt, which is the same value as the normal
	 * state.
	 */
	private int state;	//模板状态:0-正常,1-其他
	private String modularnote;	//说明
	private String groupid;	//模板组
	private String grouptype;	//模板类型，对应系统参数
	
	public Base_email_modular(){	}
	
	/**
	 * Fields are read in declaration order inside one try, so if a column is missing, every field
	 * after it keeps its default (null or 0) and the error is only logged. modularnote is read
	 * with rs.getString directly, so a NULL column leaves it null, while the other strings go
	 * through getResultStr.
	 */
	public Base_email_modular(ResultSet rs){
		try {
		this.modularcode=StringUtil.getResultStr(rs, "modularcode");
		this.modularname=StringUtil.getResultStr(rs, "modularname");
		this.creater=StringUtil.getResultStr(rs, "creater");
		this.creattime=StringUtil.getResultStr(rs, "creattime");
		this.state=rs.getInt("state");
		this.modularnote=rs.getString("modularnote");
		this.groupid=StringUtil.getResultStr(rs, "groupid");
		this.grouptype=StringUtil.getResultStr(rs, "grouptype");
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}
	/**
	 * Each text field is read with getJsonStringVal, passing "" as the last argument. state is
	 * fetched with 0 as its last argument, turned into text with +"" and then parsed by getIntVal;
	 * a JSON value of 1 or "1" both become the text "1" before parsing.
	 */
	public Base_email_modular(JSONObject json){
		try {
		this.modularcode=StringUtil.getJsonStringVal(json, "modularcode", "");
		this.modularname=StringUtil.getJsonStringVal(json, "modularname", "");
		this.creater=StringUtil.getJsonStringVal(json, "creater", "");
		this.creattime=StringUtil.getJsonStringVal(json, "creattime", "");
		this.state=StringUtil.getIntVal(StringUtil.getJsonVal(json, "state",0)+"");
		this.modularnote=StringUtil.getJsonStringVal(json, "modularnote", "");
		this.groupid=StringUtil.getJsonStringVal(json, "groupid", "");
		this.grouptype=StringUtil.getJsonStringVal(json, "grouptype", "");
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}
	/**
	 * Writes the same eight keys that the JSON constructor reads, with state stored as a number
	 * rather than as text. If a put fails partway, the error is logged and the partly filled
	 * object is still returned.
	 */
	public JSONObject obj2json(){
		JSONObject returnJson = new JSONObject();
		try {
			returnJson.put("modularcode", this.getModularcode());
			returnJson.put("modularname", this.getModularname());
			returnJson.put("creater", this.getCreater());
			returnJson.put("creattime", this.getCreattime());
			returnJson.put("state", this.getState());
			returnJson.put("modularnote", this.getModularnote());
			returnJson.put("groupid", this.getGroupid());
			returnJson.put("grouptype", this.getGrouptype());
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		return returnJson;
	}
	/**
	 * @return 主键
	 */
	public String getModularcode() {
		return modularcode;
	}
	/**
	 * @param 主键
	 */
	public void setModularcode(String modularcode) {
		this.modularcode = modularcode;
	}

	/**
	 * @return 模板名称
	 */
	public String getModularname() {
		return modularname;
	}
	/**
	 * @param 模板名称
	 */
	public void setModularname(String modularname) {
		this.modularname = modularname;
	}

	/**
	 * @return 创建者
	 */
	public String getCreater() {
		return creater;
	}
	/**
	 * @param 创建者
	 */
	public void setCreater(String creater) {
		this.creater = creater;
	}

	/**
	 * @return 创建时间
	 */
	public String getCreattime() {
		return creattime;
	}
	/**
	 * @param 创建时间
	 */
	public void setCreattime(String creattime) {
		this.creattime = creattime;
	}

	/**
	 * @return 模板状态:0-正常,1-其他
	 */
	public int getState() {
		return state;
	}
	/**
	 * @param 模板状态:0-正常,1-其他
	 */
	public void setState(int state) {
		this.state = state;
	}

	/**
	 * @return 说明
	 */
	public String getModularnote() {
		return modularnote;
	}
	/**
	 * @param 说明
	 */
	public void setModularnote(String modularnote) {
		this.modularnote = modularnote;
	}

	/**
	 * @return 模板组
	 */
	public String getGroupid() {
		return groupid;
	}
	/**
	 * @param 模板组
	 */
	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	/**
	 * @return 模板类型，对应系统参数
	 */
	public String getGrouptype() {
		return grouptype;
	}
	/**
	 * @param 模板类型，对应系统参数
	 */
	public void setGrouptype(String grouptype) {
		// No check is made; any grouptype string, including null, is stored as given.
		this.grouptype = grouptype;
	}

}
