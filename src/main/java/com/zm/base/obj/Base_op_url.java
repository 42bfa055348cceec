/*
 * Carries one URL entry as fourteen fields: a use count, a limit rule, links to another module, a
 * state, and their text details. Instances come from the current row of a JDBC ResultSet or from a
 * fastjson object. obj2json turns an instance back into a fastjson object under the same names, so
 * JSON written by obj2json can be read by the JSON constructor. Conversions log exceptions through
 * DebugUtil and carry on, so a failed read gives a partly filled object.
 */
package com.zm.base.obj;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.io.Serializable;
import java.sql.ResultSet;

public class Base_op_url implements Serializable{
	private static final long serialVersionUID = 8633204351254876376L;
	private String indexno; //唯一索引号
	private String authtype; //授权类型
	private String redirecturl; //授权地址
	private String forwardurl; //授权回调地址
	private int usetime; //使用次数
	/**
	 * The sign of the value picks the rule. The default 0, used by both constructors for a NULL
	 * column or a missing key, therefore means an entry with no limit, not one that is used up.
	 */
	private int limittime; //时效 0: 每次都有效 小于 0：截止时间 大于 0：次数
	private String linkmodular; //关联模块
	private String linkindexno; //关联主索引号
	private String linkcindexno; //关联子索引号
	private String creater; //制造人
	private String creattime; //制造时间
	private String failuretime; //失效时间
	private String user; //使用人
	/**
	 * Defaults to 0 on a NULL column or a missing key, and 0 reads as valid, so a caller that
	 * needs a different state has to set it explicitly.
	 */
	private int state; //状态 0：有效 1：失效 -1：已过期
	
	
	public Base_op_url() {}
	
	/**
	 * Reads the row under the cursor in field order. An exception at any column skips the rest and
	 * is only logged, leaving later text fields null and later int fields 0.
	 */
	public Base_op_url(ResultSet rs) {
		try {
			this.indexno = StringUtil.getResultStr(rs, "indexno");//唯一索引号
			this.authtype = StringUtil.getResultStr(rs, "authtype");//授权类型
			this.redirecturl = StringUtil.getResultStr(rs, "redirecturl");//授权地址
			this.forwardurl = StringUtil.getResultStr(rs, "forwardurl");//授权回调地址
			// The three int columns use getInt, which returns 0 for a SQL NULL.
			this.usetime = rs.getInt("usetime");//使用次数
			this.limittime = rs.getInt("limittime");//时效 0: 每次都有效 小于 0：截止时间 大于 0：次数
			this.linkmodular = StringUtil.getResultStr(rs, "linkmodular");//关联模块
			this.linkindexno = StringUtil.getResultStr(rs, "linkindexno");//关联主索引号
			this.linkcindexno = StringUtil.getResultStr(rs, "linkcindexno");//关联子索引号
			this.creater = StringUtil.getResultStr(rs, "creater");//制造人
			this.creattime = StringUtil.getResultStr(rs, "creattime");//制造时间
			this.failuretime = StringUtil.getResultStr(rs, "failuretime");//失效时间
			this.user = StringUtil.getResultStr(rs, "user");//使用人
			this.state = rs.getInt("state");//状态 0：有效 1：失效 -1：已过期
		}catch(Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}
	
	/**
	 * Missing text keys fall back to "" and missing int keys fall back to 0. Each int value is
	 * first made into text with +"" and then parsed by getIntVal; for example, a limittime of -1
	 * arrives as "-1".
	 */
	public Base_op_url(JSONObject json) {
		try {
			this.indexno = StringUtil.getJsonStringVal(json, "indexno", "");//唯一索引号
			this.authtype = StringUtil.getJsonStringVal(json, "authtype", "");//授权类型
			this.redirecturl = StringUtil.getJsonStringVal(json, "redirecturl", "");//授权地址
			this.forwardurl = StringUtil.getJsonStringVal(json, "forwardurl", "");//授权回调地址
			this.usetime = StringUtil.getIntVal(StringUtil.getJsonVal(json, "usetime", 0)+"");//使用次数
			this.limittime = StringUtil.getIntVal(StringUtil.getJsonVal(json, "limittime", 0)+"");//时效 0: 每次都有效 小于 0：截止时间 大于 0：次数
			this.linkmodular = StringUtil.getJsonStringVal(json, "linkmodular", "");//关联模块
			this.linkindexno = StringUtil.getJsonStringVal(json, "linkindexno", "");//关联主索引号
			this.linkcindexno = StringUtil.getJsonStringVal(json, "linkcindexno", "");//关联子索引号
			this.creater = StringUtil.getJsonStringVal(json, "creater", "");//制造人
			this.creattime = StringUtil.getJsonStringVal(json, "creattime", "");//制造时间
			this.failuretime = StringUtil.getJsonStringVal(json, "failuretime", "");//失效时间
			this.user = StringUtil.getJsonStringVal(json, "user", "");//使用人
			this.state = StringUtil.getIntVal(StringUtil.getJsonVal(json, "state", 0) + "");//状态 0：有效 1：失效 -1：已过期
		}catch(Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}
	
	/**
	 * Puts all fourteen fields under their column names into a new object on each call, with ints
	 * written as numbers. A failure partway through is logged, and the object is returned with the
	 * keys put so far.
	 */
	public JSONObject obj2json() {
		JSONObject returnJson = new JSONObject();
		try {
			returnJson.put("indexno", this.getIndexno());//唯一索引号
			returnJson.put("authtype", this.getAuthtype());//授权类型
			returnJson.put("redirecturl", this.getRedirecturl());//授权地址
			returnJson.put("forwardurl", this.getForwardurl());//授权回调地址
			returnJson.put("usetime", this.getUsetime());//使用次数
			returnJson.put("limittime", this.getLimittime());//时效 0: 每次都有效 小于 0：截止时间 大于 0：次数
			returnJson.put("linkmodular", this.getLinkmodular());//关联模块
			returnJson.put("linkindexno", this.getLinkindexno());//关联主索引号
			returnJson.put("linkcindexno", this.getLinkcindexno());//关联子索引号
			returnJson.put("creater", this.getCreater());//制造人
			returnJson.put("creattime", this.getCreattime());//制造时间
			returnJson.put("failuretime", this.getFailuretime());//失效时间
			returnJson.put("user", this.getUser());//使用人
			returnJson.put("state", this.getState());//状态 0：有效 1：失效 -1：已过期
		}catch(Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		return returnJson;
	}
	
	
	public String getIndexno() {
		return indexno;
	}
	
	public void setIndexno(String indexno) {
		this.indexno = indexno;
	}
	
	public String getAuthtype() {
		return authtype;
	}
	
	public void setAuthtype(String authtype) {
		this.authtype = authtype;
	}
	
	public String getRedirecturl() {
		return redirecturl;
	}
	
	public void setRedirecturl(String redirecturl) {
		this.redirecturl = redirecturl;
	}
	
	public String getForwardurl() {
		return forwardurl;
	}
	
	public void setForwardurl(String forwardurl) {
		this.forwardurl = forwardurl;
	}
	
	public int getUsetime() {
		return usetime;
	}
	
	public void setUsetime(int usetime) {
		this.usetime = usetime;
	}
	
	public int getLimittime() {
		return limittime;
	}
	
	public void setLimittime(int limittime) {
		this.limittime = limittime;
	}
	
	public String getLinkmodular() {
		return linkmodular;
	}
	
	public void setLinkmodular(String linkmodular) {
		this.linkmodular = linkmodular;
	}
	
	public String getLinkindexno() {
		return linkindexno;
	}
	
	public void setLinkindexno(String linkindexno) {
		this.linkindexno = linkindexno;
	}
	
	public String getLinkcindexno() {
		return linkcindexno;
	}
	
	public void setLinkcindexno(String linkcindexno) {
		this.linkcindexno = linkcindexno;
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
	
	public String getFailuretime() {
		return failuretime;
	}
	
	public void setFailuretime(String failuretime) {
		this.failuretime = failuretime;
	}
	
	public String getUser() {
		return user;
	}
	
	public void setUser(String user) {
		this.user = user;
	}
	
	public int getState() {
		return state;
	}
	
	public void setState(int state) {
		this.state = state;
	}
	
}
