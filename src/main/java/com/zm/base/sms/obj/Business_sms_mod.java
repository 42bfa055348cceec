/*
 * Holds one SMS template record and converts it between a database row, a fastjson JSONObject and
 * back to JSONObject. Both loading constructors read the same eleven keys that obj2json writes, so
 * a record turned into JSON can be rebuilt by the JSON constructor. Failures in any conversion are
 * logged through DebugUtil and not thrown, so callers get a partly filled object instead of an
 * exception.
 */
package com.zm.base.sms.obj;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.io.Serializable;
import java.sql.ResultSet;

public class Business_sms_mod implements Serializable {
	
	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 1407936420556748770L;
	
	/**
	 * 唯一标识
	 */
	private String indexno;
	
	/**
	 * 短信签名
	 */
	private String sms_signature;
	
	/**
	 * 短信内容
	 */
	private String sms_content;
	
	/**
	 * 短信模板ID
	 */
	private String template_id;
	
	/**
	 * 短信服务商
	 */
	private String sms_provider;
	
	/**
	 * 短信模板状态
	 */
	private int template_status;
	
	/**
	 * 模板标题
	 */
	private String sms_title;
	
	/**
	 * 发送人
	 */
	private String sms_people;
	
	/**
	 * 创建时间
	 */
	private String add_date;
	
	/**
	 * 发送短信号码
	 */
	private String sms_use;
	
	/**
	 * 关联短信供应商ID
	 */
	private String sms_indexno;
	

	/**
	 * 默认构造函数
	 */
	public Business_sms_mod(){
		
	}
	
	/**
	 * 通过db实例化对象
	 */
	public Business_sms_mod(ResultSet rs){
		// Columns are read in declaration order inside one try; if one read throws, every field
		// after it keeps its Java default (null for the strings, 0 for template_status) and the
		// caller is not told.
		try{
			this.indexno = StringUtil.getResultStr(rs, "indexno");
			this.sms_signature = StringUtil.getResultStr(rs, "sms_signature");
			this.sms_content = StringUtil.getResultStr(rs, "sms_content");
			this.template_id = StringUtil.getResultStr(rs, "template_id");
			this.sms_provider = StringUtil.getResultStr(rs, "sms_provider");
			// template_status is read with ResultSet.getInt, which yields 0 for SQL NULL, while
			// the string columns go through StringUtil.getResultStr.
			this.template_status = rs.getInt("template_status");
			this.sms_title = StringUtil.getResultStr(rs, "sms_title");
			this.sms_people = StringUtil.getResultStr(rs, "sms_people");
			this.add_date = StringUtil.getResultStr(rs, "add_date");
			this.sms_use = StringUtil.getResultStr(rs, "sms_use");
			this.sms_indexno = StringUtil.getResultStr(rs, "sms_indexno");
		}catch (Exception ex) {
			DebugUtil.getInstance().DebugMsg(ex);
		}
	}
	
	/**
	 * 通过JSONObject实例化对象
	 */
	public Business_sms_mod(JSONObject json){
		// Each string key is read with "" passed as the default, so this constructor is given an
		// empty string rather than null to use for absent keys, unlike the ResultSet constructor,
		// whose fields stay null when a read fails.
		try {
			this.indexno = StringUtil.getJsonStringVal(json,"indexno","");
			this.sms_signature = StringUtil.getJsonStringVal(json,"sms_signature","");
			this.sms_content = StringUtil.getJsonStringVal(json,"sms_content","");
			this.template_id = StringUtil.getJsonStringVal(json,"template_id","");
			this.sms_provider = StringUtil.getJsonStringVal(json,"sms_provider","");
			// template_status is fetched as a raw value with 0 as default, turned into text by
			// concatenation and then parsed by StringUtil.getIntVal, so a JSON number 3 and the
			// string "3" both reach the parser as the same text "3".
			this.template_status = StringUtil.getIntVal(StringUtil.getJsonVal(json,"template_status",0)+"");
			this.sms_title = StringUtil.getJsonStringVal(json,"sms_title","");
			this.sms_people = StringUtil.getJsonStringVal(json,"sms_people","");
			this.add_date = StringUtil.getJsonStringVal(json,"add_date","");
			this.sms_use = StringUtil.getJsonStringVal(json,"sms_use","");
			this.sms_indexno = StringUtil.getJsonStringVal(json,"sms_indexno","");
		} catch (Exception ex) {
			DebugUtil.getInstance().DebugMsg(ex);
		}
	}
	
	/**
	 * 通过对象生成JSONObject
	 * @return
	 */
	public JSONObject obj2json(){
		// The result object is created before the try, so on a failure the method still returns
		// it, holding whichever keys were put before the exception.
		JSONObject returnJson = new JSONObject();
		try {
			returnJson.put("indexno", this.getIndexno());
			returnJson.put("sms_signature", this.getSms_signature());
			returnJson.put("sms_content", this.getSms_content());
			returnJson.put("template_id", this.getTemplate_id());
			returnJson.put("sms_provider", this.getSms_provider());
			// template_status is written as an int, not text, while the JSON constructor accepts
			// either form when reading it back.
			returnJson.put("template_status", this.getTemplate_status());
			returnJson.put("sms_title", this.getSms_title());
			returnJson.put("sms_people", this.getSms_people());
			returnJson.put("add_date", this.getAdd_date());
			returnJson.put("sms_use", this.getSms_use());
			returnJson.put("sms_indexno", this.getSms_indexno());
		} catch (Exception ex) {
			DebugUtil.getInstance().DebugMsg(ex);
		}
		return returnJson;
	}
	
	public String getIndexno() {
		return indexno;
	}
	
	public void setIndexno(String indexno) {
		this.indexno = indexno;
	}
	
	public String getSms_signature() {
		return sms_signature;
	}
	
	public void setSms_signature(String sms_signature) {
		this.sms_signature = sms_signature;
	}
	
	public String getSms_content() {
		return sms_content;
	}
	
	public void setSms_content(String sms_content) {
		this.sms_content = sms_content;
	}
	
	public String getTemplate_id() {
		return template_id;
	}
	
	public void setTemplate_id(String template_id) {
		this.template_id = template_id;
	}
	
	public String getSms_provider() {
		return sms_provider;
	}
	
	public void setSms_provider(String sms_provider) {
		this.sms_provider = sms_provider;
	}
	
	public int getTemplate_status(){
		return this.template_status;
	}
	
	public void setTemplate_status(int template_status) {
		this.template_status = template_status;
	}
	
	public String getSms_title() {
		return sms_title;
	}
	
	public void setSms_title(String sms_title) {
		this.sms_title = sms_title;
	}
	
	public String getSms_people() {
		return sms_people;
	}
	
	public void setSms_people(String sms_people) {
		this.sms_people = sms_people;
	}
	
	public String getAdd_date() {
		return add_date;
	}
	
	public void setAdd_date(String add_date) {
		this.add_date = add_date;
	}
	
	public String getSms_use() {
		return sms_use;
	}
	
	public void setSms_use(String sms_use) {
		this.sms_use = sms_use;
	}
	
	public String getSms_indexno() {
		return sms_indexno;
	}
	
	public void setSms_indexno(String sms_indexno) {
		this.sms_indexno = sms_indexno;
	}
}
