/*
 * Holds one delivery-log record for a sent message: the linked message key, the receiver, the
 * channel used, the send result, the read state and the receipt. The two constructors fill it from
 * a JDBC row or a fastjson JSONObject, and obj2json writes it back to JSON; all three use the
 * column names as keys. Each conversion catches and logs its own exceptions, so a bad row or bad
 * JSON value produces a partly filled object instead of an error.
 */
package com.zm.base.msg.obj;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.io.Serializable;
import java.sql.ResultSet;

/**
 * @see 模块信息推送-日志实体
 *
 */
public class Business_msg_send_log implements Serializable{

private static final long serialVersionUID = -611380992535098636L;

	private String indexno;	//主键ID
	private String linkmsgindexno;	//发送消息主键
	private String receiver;	//接收者
	private String sendtime;	//发送时间
	private String failuretime;	//失效时间
	private String receivetime;	//接收时间
	private int msgtype;	//消息发送类型:1-mq,具体可看tri_msg_sender_channel类定义。
	/**
	 * A NULL state column reads as 0 through rs.getInt, which is indistinguishable from a row
	 * genuinely waiting for its send result.
	 */
	private int state;	//状态:0-等待更新发送结果,1-等待接收者接收，2-已接收，3-超时未接收。
	private int channel;	//发送渠道，针对多发及时准时发送的情况。
	private String channelcode;	//渠道编码
	private String channeid;	//渠道应用ID（短信账号appid，短信回复据此匹配）
	private String codetype;	//接收者类型，对应参数，可为空。
	private String opurl;	//对应未登入用户url参数传值(注：仅对发个人时有效)，可为空。
	private int sendresult;	//发送结果
	private int scantype;	//阅读操作
	private String sendbackstr;	//反馈内容
	/**
	 * Held as an int, so the JSON constructor turns either 1 or "1" into the same value before it
	 * is stored.
	 */
	private int receipted;	//是否回执,0-未回执，1-已回执。
	private String receiptmsg;	//回执内容
	
	public Business_msg_send_log(){	}
	
	/**
	 * Reads columns in field order inside one try, so a failure on any column leaves every field
	 * after it null or 0. The six int fields (msgtype, state, channel, sendresult, scantype and
	 * receipted) use rs.getInt, which returns 0 for a NULL column.
	 */
	public Business_msg_send_log(ResultSet rs){
		try {
		this.indexno=StringUtil.getResultStr(rs, "indexno");
		this.linkmsgindexno=StringUtil.getResultStr(rs, "linkmsgindexno");
		this.receiver=StringUtil.getResultStr(rs, "receiver");
		this.sendtime=StringUtil.getResultStr(rs, "sendtime");
		this.failuretime=StringUtil.getResultStr(rs, "failuretime");
		this.receivetime=StringUtil.getResultStr(rs, "receivetime");
		this.msgtype=rs.getInt("msgtype");
		this.state=rs.getInt("state");
		this.channel=rs.getInt("channel");
		this.channelcode=StringUtil.getResultStr(rs, "channelcode");
		this.codetype=StringUtil.getResultStr(rs, "codetype");
		this.opurl=StringUtil.getResultStr(rs, "opurl");
		this.sendresult=rs.getInt("sendresult");
		this.scantype=rs.getInt("scantype");
		this.sendbackstr=StringUtil.getResultStr(rs, "sendbackstr");
		this.receipted=rs.getInt("receipted");
		this.receiptmsg=StringUtil.getResultStr(rs, "receiptmsg");
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}
	/**
	 * Text keys are read with getJsonStringVal, passing "" as the fallback argument. The six int
	 * keys are fetched with fallback 0, turned into text with +"" and parsed by getIntVal; for
	 * example, a state given as 2 becomes "2" before it is parsed.
	 */
	public Business_msg_send_log(JSONObject json){
		try {
		this.indexno=StringUtil.getJsonStringVal(json, "indexno", "");
		this.linkmsgindexno=StringUtil.getJsonStringVal(json, "linkmsgindexno", "");
		this.receiver=StringUtil.getJsonStringVal(json, "receiver", "");
		this.sendtime=StringUtil.getJsonStringVal(json, "sendtime", "");
		this.failuretime=StringUtil.getJsonStringVal(json, "failuretime", "");
		this.receivetime=StringUtil.getJsonStringVal(json, "receivetime", "");
		this.msgtype=StringUtil.getIntVal(StringUtil.getJsonVal(json, "msgtype",0)+"");
		this.state=StringUtil.getIntVal(StringUtil.getJsonVal(json, "state",0)+"");
		this.channel=StringUtil.getIntVal(StringUtil.getJsonVal(json, "channel",0)+"");
		this.channelcode=StringUtil.getJsonStringVal(json, "channelcode", "");
		this.codetype=StringUtil.getJsonStringVal(json, "codetype", "");
		this.opurl=StringUtil.getJsonStringVal(json, "opurl", "");
		this.sendresult=StringUtil.getIntVal(StringUtil.getJsonVal(json, "sendresult",0)+"");
		this.scantype=StringUtil.getIntVal(StringUtil.getJsonVal(json, "scantype",0)+"");
		this.sendbackstr=StringUtil.getJsonStringVal(json, "sendbackstr", "");
		this.receipted=StringUtil.getIntVal(StringUtil.getJsonVal(json, "receipted",0)+"");
		this.receiptmsg=StringUtil.getJsonStringVal(json, "receiptmsg", "");
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}
	/**
	 * Uses the same key names the JSON constructor reads, writing int fields as numbers and text
	 * fields as strings. A failure partway is logged and the partly built object is still
	 * returned.
	 */
	public JSONObject obj2json(){
		JSONObject returnJson = new JSONObject();
		try {
			returnJson.put("indexno", this.getIndexno());
			returnJson.put("linkmsgindexno", this.getLinkmsgindexno());
			returnJson.put("receiver", this.getReceiver());
			returnJson.put("sendtime", this.getSendtime());
			returnJson.put("failuretime", this.getFailuretime());
			returnJson.put("receivetime", this.getReceivetime());
			returnJson.put("msgtype", this.getMsgtype());
			returnJson.put("state", this.getState());
			returnJson.put("channel", this.getChannel());
			returnJson.put("channelcode", this.getChannelcode());
			returnJson.put("codetype", this.getCodetype());
			returnJson.put("opurl", this.getOpurl());
			returnJson.put("sendresult", this.getSendresult());
			returnJson.put("scantype", this.getScantype());
			returnJson.put("sendbackstr", this.getSendbackstr());
			returnJson.put("receipted", this.getReceipted());
			returnJson.put("receiptmsg", this.getReceiptmsg());
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		return returnJson;
	}
	/**
	 * @return 主键ID
	 */
	public String getIndexno() {
		return indexno;
	}
	/**
	 * @param 主键ID
	 */
	public void setIndexno(String indexno) {
		this.indexno = indexno;
	}

	/**
	 * @return 发送消息主键
	 */
	public String getLinkmsgindexno() {
		return linkmsgindexno;
	}
	/**
	 * @param 发送消息主键
	 */
	public void setLinkmsgindexno(String linkmsgindexno) {
		this.linkmsgindexno = linkmsgindexno;
	}

	/**
	 * @return 接收者
	 */
	public String getReceiver() {
		return receiver;
	}
	/**
	 * @param 接收者
	 */
	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	/**
	 * @return 发送时间
	 */
	public String getSendtime() {
		return sendtime;
	}
	/**
	 * @param 发送时间
	 */
	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}

	/**
	 * @return 失效时间
	 */
	public String getFailuretime() {
		return failuretime;
	}
	/**
	 * @param 失效时间
	 */
	public void setFailuretime(String failuretime) {
		this.failuretime = failuretime;
	}

	/**
	 * @return 接收时间
	 */
	public String getReceivetime() {
		return receivetime;
	}
	/**
	 * @param 接收时间
	 */
	public void setReceivetime(String receivetime) {
		this.receivetime = receivetime;
	}

	/**
	 * @return 消息发送类型:1-mq,具体可看tri_msg_sender_channel类定义。
	 */
	public int getMsgtype() {
		return msgtype;
	}
	/**
	 * @param 消息发送类型:1-mq,具体可看tri_msg_sender_channel类定义。
	 */
	public void setMsgtype(int msgtype) {
		this.msgtype = msgtype;
	}

	/**
	 * @return 状态:0-等待更新发送结果,1-等待接收者接收，2-已接收，3-超时未接收。
	 */
	public int getState() {
		// Returns the raw code; nothing in this class moves state from one value to the next, so
		// changes such as marking a row received are made by callers through setState.
		return state;
	}
	/**
	 * @param 状态:0-等待更新发送结果,1-等待接收者接收，2-已接收，3-超时未接收。
	 */
	public void setState(int state) {
		this.state = state;
	}

	/**
	 * @return 发送渠道，针对多发及时准时发送的情况。
	 */
	public int getChannel() {
		return channel;
	}
	/**
	 * @param 发送渠道，针对多发及时准时发送的情况。
	 */
	public void setChannel(int channel) {
		this.channel = channel;
	}

	/**
	 * @return 渠道编码
	 */
	public String getChannelcode() {
		return channelcode;
	}
	/**
	 * @param 渠道编码
	 */
	public void setChannelcode(String channelcode) {
		this.channelcode = channelcode;
	}

	/**
	 * @return 渠道应用ID（短信账号appid，短信回复据此匹配）
	 */
	public String getChanneid() {
		return channeid;
	}
	/**
	 * @param 渠道应用ID（短信账号appid，短信回复据此匹配）
	 */
	public void setChanneid(String channeid) {
		this.channeid = channeid;
	}

	/**
	 * @return 接收者类型，对应参数，可为空。
	 */
	public String getCodetype() {
		return codetype;
	}
	/**
	 * @param 接收者类型，对应参数，可为空。
	 */
	public void setCodetype(String codetype) {
		this.codetype = codetype;
	}

	/**
	 * @return 对应未登入用户url参数传值(注：仅对发个人时有效)，可为空。
	 */
	public String getOpurl() {
		return opurl;
	}
	/**
	 * @param 对应未登入用户url参数传值(注：仅对发个人时有效)，可为空。
	 */
	public void setOpurl(String opurl) {
		this.opurl = opurl;
	}

	/**
	 * @return 发送结果
	 */
	public int getSendresult() {
		return sendresult;
	}
	/**
	 * @param 发送结果
	 */
	public void setSendresult(int sendresult) {
		// Any int is accepted; no range check is made.
		this.sendresult = sendresult;
	}

	/**
	 * @return 阅读操作
	 */
	public int getScantype() {
		return scantype;
	}
	/**
	 * @param 阅读操作
	 */
	public void setScantype(int scantype) {
		this.scantype = scantype;
	}

	/**
	 * @return 反馈内容
	 */
	public String getSendbackstr() {
		return sendbackstr;
	}
	/**
	 * @param 反馈内容
	 */
	public void setSendbackstr(String sendbackstr) {
		this.sendbackstr = sendbackstr;
	}

	/**
	 * @return 是否回执,0-未回执，1-已回执。
	 */
	public int getReceipted() {
		return receipted;
	}
	/**
	 * @param 是否回执,0-未回执，1-已回执。
	 */
	public void setReceipted(int receipted) {
		// Setting receipted does not touch receiptmsg or receivetime, so callers that record a
		// receipt update those fields separately.
		this.receipted = receipted;
	}

	/**
	 * @return 回执内容
	 */
	public String getReceiptmsg() {
		return receiptmsg;
	}
	/**
	 * @param 回执内容
	 */
	public void setReceiptmsg(String receiptmsg) {
		this.receiptmsg = receiptmsg;
	}

}
