/*
 * Holds one business message record, covering title, content, send and expiry times, links to
 * other modules, sender and template data, and converts it to and from a fastjson JSONObject. It
 * can also be filled from a JDBC row. The ResultSet constructor, the JSONObject constructor and
 * obj2json each handle the same twenty fields under identical key names. A column renamed in the
 * table must therefore be renamed in all three places, as well as in the matching getter and
 * setter. Each conversion catches and logs any Exception itself, so none escapes and the caller
 * may get a partly filled object.
 */
package com.zm.base.msg.obj;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.io.Serializable;
import java.sql.ResultSet;

/**
 * @see 业务消息实体
 *
 */
public class Business_msg implements Serializable{

/**
 * A fixed value keeps serialized instances readable after the class is recompiled.
 */
private static final long serialVersionUID = 1717119756518954489L;

	private String indexno;	//主键ID，以BM0000开头的订单号。
	private String title;	//标题
	private String subtitle;	//副标题
	private String msgcontent;	//消息内容
	private String cover_url;	//封面链接
	private String sendtime;	//信息发送时间
	private String failuretime;	//信息失效时间
	/**
	 * Stored as an int, so a NULL state column arrives as 0 through rs.getInt and cannot be told
	 * apart from a real 0.
	 */
	private int state;	//消息状态
	private String linkmodule;	//关联模块
	private String linkindexno;	//关联的主要索引号
	private String linkcindexno;	//关联的次要索引号，可不填。
	/**
	 * Kept as text even though it holds a 0/1 flag, so code testing it compares strings. The JSON
	 * constructor also passes "" rather than "0" as its fallback argument for this field.
	 */
	private String importentmsg;	//是否重要消息，0-否，1-是。
	private String datagroup;	//数据分组
	/**
	 * params is held as a single string, and nothing in this class splits, parses or checks it.
	 */
	private String params;	//模板参数
	private String sender;	//发送人
	/**
	 * viewtimes and needback are ints read with rs.getInt, so NULL columns become 0, the same
	 * value as "not viewed" or "no receipt needed".
	 */
	private int viewtimes;	//浏览次数
	private int needback;	//是否需回执
	private String linkfiles;	//关联文件
	private String opurl;	//消息链接地址跳转
	private String templatecode;	//模板编号
	
	public Business_msg(){	}
	
	/**
	 * Reads the row in field order inside one try block; a missing or mistyped column stops the
	 * reads that follow, leaving later fields null or 0, and the error is only logged. msgcontent
	 * is the only string read with rs.getString rather than getResultStr, so it keeps exactly what
	 * getString returns, including null for a NULL column.
	 */
	public Business_msg(ResultSet rs){
		try {
		this.indexno=StringUtil.getResultStr(rs, "indexno");
		this.title=StringUtil.getResultStr(rs, "title");
		this.subtitle=StringUtil.getResultStr(rs, "subtitle");
		this.msgcontent=rs.getString("msgcontent");
		this.cover_url=StringUtil.getResultStr(rs, "cover_url");
		this.sendtime=StringUtil.getResultStr(rs, "sendtime");
		this.failuretime=StringUtil.getResultStr(rs, "failuretime");
		this.state=rs.getInt("state");
		this.linkmodule=StringUtil.getResultStr(rs, "linkmodule");
		this.linkindexno=StringUtil.getResultStr(rs, "linkindexno");
		this.linkcindexno=StringUtil.getResultStr(rs, "linkcindexno");
		this.importentmsg=StringUtil.getResultStr(rs, "importentmsg");
		this.datagroup=StringUtil.getResultStr(rs, "datagroup");
		this.params=StringUtil.getResultStr(rs, "params");
		this.sender=StringUtil.getResultStr(rs, "sender");
		this.viewtimes=rs.getInt("viewtimes");
		this.needback=rs.getInt("needback");
		this.linkfiles=StringUtil.getResultStr(rs, "linkfiles");
		this.opurl=StringUtil.getResultStr(rs, "opurl");
		this.templatecode=StringUtil.getResultStr(rs, "templatecode");
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}
	/**
	 * Text fields are read with getJsonStringVal, passing "" as the fallback argument. The three
	 * ints, state, viewtimes and needback, are fetched with fallback 0, turned into text with +""
	 * and parsed by getIntVal, so a value of 5 or "5" both reach getIntVal as "5".
	 */
	public Business_msg(JSONObject json){
		try {
		this.indexno=StringUtil.getJsonStringVal(json, "indexno", "");
		this.title=StringUtil.getJsonStringVal(json, "title", "");
		this.subtitle=StringUtil.getJsonStringVal(json, "subtitle", "");
		this.msgcontent=StringUtil.getJsonStringVal(json, "msgcontent", "");
		this.cover_url=StringUtil.getJsonStringVal(json, "cover_url", "");
		this.sendtime=StringUtil.getJsonStringVal(json, "sendtime", "");
		this.failuretime=StringUtil.getJsonStringVal(json, "failuretime", "");
		this.state=StringUtil.getIntVal(StringUtil.getJsonVal(json, "state",0)+"");
		this.linkmodule=StringUtil.getJsonStringVal(json, "linkmodule", "");
		this.linkindexno=StringUtil.getJsonStringVal(json, "linkindexno", "");
		this.linkcindexno=StringUtil.getJsonStringVal(json, "linkcindexno", "");
		this.importentmsg=StringUtil.getJsonStringVal(json, "importentmsg", "");
		this.datagroup=StringUtil.getJsonStringVal(json, "datagroup", "");
		this.params=StringUtil.getJsonStringVal(json, "params", "");
		this.sender=StringUtil.getJsonStringVal(json, "sender", "");
		this.viewtimes=StringUtil.getIntVal(StringUtil.getJsonVal(json, "viewtimes",0)+"");
		this.needback=StringUtil.getIntVal(StringUtil.getJsonVal(json, "needback",0)+"");
		this.linkfiles=StringUtil.getJsonStringVal(json, "linkfiles", "");
		this.opurl=StringUtil.getJsonStringVal(json, "opurl", "");
		this.templatecode=StringUtil.getJsonStringVal(json, "templatecode", "");
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}
	/**
	 * Writes all twenty fields under the names the JSON constructor reads. The three int fields go
	 * in as numbers and the rest as strings, and a failure partway is logged while the partly
	 * filled object is still returned.
	 */
	public JSONObject obj2json(){
		JSONObject returnJson = new JSONObject();
		try {
			returnJson.put("indexno", this.getIndexno());
			returnJson.put("title", this.getTitle());
			returnJson.put("subtitle", this.getSubtitle());
			returnJson.put("msgcontent", this.getMsgcontent());
			returnJson.put("cover_url", this.getCover_url());
			returnJson.put("sendtime", this.getSendtime());
			returnJson.put("failuretime", this.getFailuretime());
			returnJson.put("state", this.getState());
			returnJson.put("linkmodule", this.getLinkmodule());
			returnJson.put("linkindexno", this.getLinkindexno());
			returnJson.put("linkcindexno", this.getLinkcindexno());
			returnJson.put("importentmsg", this.getImportentmsg());
			returnJson.put("datagroup", this.getDatagroup());
			returnJson.put("params", this.getParams());
			returnJson.put("sender", this.getSender());
			returnJson.put("viewtimes", this.getViewtimes());
			returnJson.put("needback", this.getNeedback());
			returnJson.put("linkfiles", this.getLinkfiles());
			returnJson.put("opurl", this.getOpurl());
			returnJson.put("templatecode", this.getTemplatecode());
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		return returnJson;
	}
	/**
	 * @return 主键ID，以BM0000开头的订单号。
	 */
	public String getIndexno() {
		return indexno;
	}
	/**
	 * @param 主键ID，以BM0000开头的订单号。
	 */
	public void setIndexno(String indexno) {
		this.indexno = indexno;
	}

	/**
	 * @return 标题
	 */
	public String getTitle() {
		return title;
	}
	/**
	 * @param 标题
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return 副标题
	 */
	public String getSubtitle() {
		return subtitle;
	}
	/**
	 * @param 副标题
	 */
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	/**
	 * @return 消息内容
	 */
	public String getMsgcontent() {
		return msgcontent;
	}
	/**
	 * @param 消息内容
	 */
	public void setMsgcontent(String msgcontent) {
		this.msgcontent = msgcontent;
	}

	/**
	 * @return 封面链接
	 */
	public String getCover_url() {
		return cover_url;
	}
	/**
	 * @param 封面链接
	 */
	public void setCover_url(String cover_url) {
		this.cover_url = cover_url;
	}

	/**
	 * @return 信息发送时间
	 */
	public String getSendtime() {
		return sendtime;
	}
	/**
	 * @param 信息发送时间
	 */
	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}

	/**
	 * @return 信息失效时间
	 */
	public String getFailuretime() {
		return failuretime;
	}
	/**
	 * @param 信息失效时间
	 */
	public void setFailuretime(String failuretime) {
		this.failuretime = failuretime;
	}

	/**
	 * @return 消息状态
	 */
	public int getState() {
		return state;
	}
	/**
	 * @param 消息状态
	 */
	public void setState(int state) {
		this.state = state;
	}

	/**
	 * @return 关联模块
	 */
	public String getLinkmodule() {
		return linkmodule;
	}
	/**
	 * @param 关联模块
	 */
	public void setLinkmodule(String linkmodule) {
		this.linkmodule = linkmodule;
	}

	/**
	 * @return 关联的主要索引号
	 */
	public String getLinkindexno() {
		return linkindexno;
	}
	/**
	 * @param 关联的主要索引号
	 */
	public void setLinkindexno(String linkindexno) {
		this.linkindexno = linkindexno;
	}

	/**
	 * @return 关联的次要索引号，可不填。
	 */
	public String getLinkcindexno() {
		return linkcindexno;
	}
	/**
	 * @param 关联的次要索引号，可不填。
	 */
	public void setLinkcindexno(String linkcindexno) {
		this.linkcindexno = linkcindexno;
	}

	/**
	 * @return 是否重要消息，0-否，1-是。
	 */
	public String getImportentmsg() {
		// Returns the flag as stored text, so a test for an important message compares against the
		// string "1" rather than an int.
		return importentmsg;
	}
	/**
	 * @param 是否重要消息，0-否，1-是。
	 */
	public void setImportentmsg(String importentmsg) {
		this.importentmsg = importentmsg;
	}

	/**
	 * @return 数据分组
	 */
	public String getDatagroup() {
		return datagroup;
	}
	/**
	 * @param 数据分组
	 */
	public void setDatagroup(String datagroup) {
		this.datagroup = datagroup;
	}

	/**
	 * @return 模板参数
	 */
	public String getParams() {
		return params;
	}
	/**
	 * @param 模板参数
	 */
	public void setParams(String params) {
		this.params = params;
	}

	/**
	 * @return 发送人
	 */
	public String getSender() {
		return sender;
	}
	/**
	 * @param 发送人
	 */
	public void setSender(String sender) {
		this.sender = sender;
	}

	/**
	 * @return 浏览次数
	 */
	public int getViewtimes() {
		// Returns the stored count only; nothing in this class increments it, so a view is counted
		// only when a caller sets a new value.
		return viewtimes;
	}
	/**
	 * @param 浏览次数
	 */
	public void setViewtimes(int viewtimes) {
		this.viewtimes = viewtimes;
	}

	/**
	 * @return 是否需回执
	 */
	public int getNeedback() {
		return needback;
	}
	/**
	 * @param 是否需回执
	 */
	public void setNeedback(int needback) {
		// Any int is accepted; no check limits it to a yes/no value.
		this.needback = needback;
	}

	/**
	 * @return 关联文件
	 */
	public String getLinkfiles() {
		return linkfiles;
	}
	/**
	 * @param 关联文件
	 */
	public void setLinkfiles(String linkfiles) {
		this.linkfiles = linkfiles;
	}

	/**
	 * @return 消息链接地址跳转
	 */
	public String getOpurl() {
		return opurl;
	}
	/**
	 * @param 消息链接地址跳转
	 */
	public void setOpurl(String opurl) {
		this.opurl = opurl;
	}

	/**
	 * @return 模板编号
	 */
	public String getTemplatecode() {
		return templatecode;
	}
	/**
	 * @param 模板编号
	 */
	public void setTemplatecode(String templatecode) {
		// Stored as given, with no check that the code names an existing template.
		this.templatecode = templatecode;
	}

}
