/*
 * Carries one invite code record as sixteen fields: two int codes, state and encode, and the rest
 * text. An instance is filled either from the current row of a JDBC ResultSet or from a fastjson
 * object. obj2json writes all sixteen fields back out under the same key names the JSON
 * constructor reads. Each conversion catches and logs its own exceptions through DebugUtil instead
 * of throwing, so a bad row or object yields a partly filled instance rather than an error.
 */
package com.zm.base.obj;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.io.Serializable;
import java.sql.ResultSet;

public class Base_invite_code implements Serializable{
	private static final long serialVersionUID = -241003831764766954L;
	private String invitecode; //邀请码
	private String getter; //领取人
	private String user; //使用人
	private String gettime; //领取时间
	/**
	 * Both constructors fall back to 0 for a NULL column or a missing key, which is the same value
	 * a freshly generated code has.
	 */
	private int state; //状态 0：生成 1：已领取 2：已使用
	private String linkmodule; //关联模块
	private String linkcode; //关联模块编码
	private String linkccode; //关联模块子编码
	private String deadline; //过期时间
	private String creater; //生成人
	private String creattime; //生成时间
	/**
	 * Like state, this falls back to 0 when the column is NULL or the key is absent, and 0 selects
	 * random digits.
	 */
	private int encode; //编码 0：随机数字 1：随机数字&&字母 2：随机字母（大写）
	private String codeval; //编码 0：随机生成
	private String valunit; //编码单位
	private String bindappcode; //绑定appcode
	private String callbackurl; //回调地址
	
	public Base_invite_code() {}
	
	/**
	 * Copies the row under the cursor, so the caller must have positioned the ResultSet first.
	 * Columns are read top to bottom. If one read throws, the remaining fields keep their defaults
	 * (null for text, 0 for state and encode), and the half-filled object is still returned.
	 */
	public Base_invite_code(ResultSet rs) {
		try {
			this.invitecode = StringUtil.getResultStr(rs, "invitecode");//邀请码
			this.getter = StringUtil.getResultStr(rs, "getter");//领取人
			this.user = StringUtil.getResultStr(rs, "user");//使用人
			this.gettime = StringUtil.getResultStr(rs, "gettime");//领取时间
			// getInt maps a SQL NULL to 0, unlike the text columns, which go through getResultStr.
			this.state = rs.getInt("state");//状态 0：生成 1：已领取 2：已使用
			this.linkmodule = StringUtil.getResultStr(rs, "linkmodule");//关联模块
			this.linkcode = StringUtil.getResultStr(rs, "linkcode");//关联模块编码
			this.linkccode = StringUtil.getResultStr(rs, "linkccode");//关联模块子编码
			this.deadline = StringUtil.getResultStr(rs, "deadline");//过期时间
			this.creater = StringUtil.getResultStr(rs, "creater");//生成人
			this.creattime = StringUtil.getResultStr(rs, "creattime");//生成时间
			this.encode = rs.getInt("encode");//编码 0：随机数字 1：随机数字&&字母 2：随机字母（大写）
			this.codeval = StringUtil.getResultStr(rs, "codeval");//编码 0：随机生成
			this.valunit = StringUtil.getResultStr(rs, "valunit");//编码单位
			this.bindappcode = StringUtil.getResultStr(rs, "bindappcode");//绑定appcode
			this.callbackurl = StringUtil.getResultStr(rs, "callbackurl");//回调地址
		}catch(Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}
	
	/**
	 * Every text key falls back to "" and the two int keys fall back to 0, so an empty JSON object
	 * produces an instance with state 0 and encode 0.
	 */
	public Base_invite_code(JSONObject json) {
		try {
			this.invitecode = StringUtil.getJsonStringVal(json, "invitecode", "");//邀请码
			this.getter = StringUtil.getJsonStringVal(json, "getter", "");//领取人
			this.user = StringUtil.getJsonStringVal(json, "user", "");//使用人
			this.gettime = StringUtil.getJsonStringVal(json, "gettime", "");//领取时间
			// The fetched value is concatenated with "" to give text for getIntVal; for example, a
			// JSON value 2 becomes "2" before it is parsed.
			this.state = StringUtil.getIntVal(StringUtil.getJsonVal(json, "state", 0)+"");//状态 0：生成 1：已领取 2：已使用
			this.linkmodule = StringUtil.getJsonStringVal(json, "linkmodule", "");//关联模块
			this.linkcode = StringUtil.getJsonStringVal(json, "linkcode", "");//关联模块编码
			this.linkccode = StringUtil.getJsonStringVal(json, "linkccode", "");//关联模块子编码
			this.deadline = StringUtil.getJsonStringVal(json, "deadline", "");//过期时间
			this.creater = StringUtil.getJsonStringVal(json, "creater", "");//生成人
			this.creattime = StringUtil.getJsonStringVal(json, "creattime", "");//生成时间
			// Same text-then-parse step as state, applied to the encode key.
			this.encode = StringUtil.getIntVal(StringUtil.getJsonVal(json, "encode", 0)+"");//编码 0：随机数字 1：随机数字&&字母 2：随机字母（大写）
			this.codeval = StringUtil.getJsonStringVal(json, "codeval", "");//编码 0：随机生成
			this.valunit = StringUtil.getJsonStringVal(json, "valunit", "");//编码单位
			this.bindappcode = StringUtil.getJsonStringVal(json, "bindappcode", "");//绑定appcode
			this.callbackurl = StringUtil.getJsonStringVal(json, "callbackurl", "");//回调地址
		}catch(Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}
	
	/**
	 * Writes state and encode as numbers and the rest as the stored strings, under the same names
	 * both constructors read. A failure inside the try is logged, and the object is returned with
	 * the keys added so far.
	 */
	public JSONObject obj2json() {
		JSONObject returnJson = new JSONObject();
		try {
			returnJson.put("invitecode", this.getInvitecode());//邀请码
			returnJson.put("getter", this.getGetter());//领取人
			returnJson.put("user", this.getUser());//使用人
			returnJson.put("gettime", this.getGettime());//领取时间
			returnJson.put("state", this.getState());//状态 0：生成 1：已领取 2：已使用
			returnJson.put("linkmodule", this.getLinkmodule());//关联模块
			returnJson.put("linkcode", this.getLinkcode());//关联模块编码
			returnJson.put("linkccode", this.getLinkccode());//关联模块子编码
			returnJson.put("deadline", this.getDeadline());//过期时间
			returnJson.put("creater", this.getCreater());//生成人
			returnJson.put("creattime", this.getCreattime());//生成时间
			returnJson.put("encode", this.getEncode());//编码 0：随机数字 1：随机数字&&字母 2：随机字母（大写）
			returnJson.put("codeval", this.getCodeval());//编码 0：随机生成
			returnJson.put("valunit", this.getValunit());//编码单位
			returnJson.put("bindappcode", this.getBindappcode());//绑定appcode
			returnJson.put("callbackurl", this.getCallbackurl());//回调地址
		}catch(Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		return returnJson;
	}
	
	public String getInvitecode() {
		return invitecode;
	}
	
	public void setInvitecode(String invitecode) {
		this.invitecode = invitecode;
	}
	
	public String getGetter() {
		return getter;
	}
	
	public void setGetter(String getter) {
		this.getter = getter;
	}
	
	public String getUser() {
		return user;
	}
	
	public void setUser(String user) {
		this.user = user;
	}
	
	public String getGettime() {
		return gettime;
	}
	
	public void setGettime(String gettime) {
		this.gettime = gettime;
	}
	
	public int getState() {
		return state;
	}
	
	public void setState(int state) {
		this.state = state;
	}
	
	public String getLinkmodule() {
		return linkmodule;
	}
	
	public void setLinkmodule(String linkmodule) {
		this.linkmodule = linkmodule;
	}
	
	public String getLinkcode() {
		return linkcode;
	}
	
	public void setLinkcode(String linkcode) {
		this.linkcode = linkcode;
	}
	
	public String getLinkccode() {
		return linkccode;
	}
	
	public void setLinkccode(String linkccode) {
		this.linkccode = linkccode;
	}
	
	public String getDeadline() {
		return deadline;
	}
	
	public void setDeadline(String deadline) {
		this.deadline = deadline;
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
	
	public int getEncode() {
		return encode;
	}
	
	public void setEncode(int encode) {
		this.encode = encode;
	}
	
	public String getCodeval() {
		return codeval;
	}
	
	public void setCodeval(String codeval) {
		this.codeval = codeval;
	}
	
	public String getValunit() {
		return valunit;
	}
	
	public void setValunit(String valunit) {
		this.valunit = valunit;
	}
	
	public String getBindappcode() {
		return bindappcode;
	}
	
	public void setBindappcode(String bindappcode) {
		this.bindappcode = bindappcode;
	}
	
	public String getCallbackurl() {
		return callbackurl;
	}
	
	public void setCallbackurl(String callbackurl) {
		this.callbackurl = callbackurl;
	}
	
}
