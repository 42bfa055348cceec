/*
 * Holds one chat message and converts it between a database row, a JSON object and the JSON shapes
 * sent to chat clients. A message is filled by one of the two converting constructors, or field by
 * field through the setters. obj2json writes every field under the same key that both constructors
 * read, so its output can be read back by the JSON constructor. toMsgShow builds a notification
 * view in which the sender code "SYS" marks a system message with no user. toIMMsgShow builds a
 * compact sender-centred view whose timestamp comes from parsing sendtime.
 */
package modules.business.sys.chat.obj;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.date.DateUtil;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.io.Serializable;
import java.sql.ResultSet;
import java.text.ParseException;

import web.sys.Globals;

/**
 * 
 * 功能说明  聊天消息 - 对象类
 */
public class Base_chat_message  implements Serializable {

	private static final long serialVersionUID = 163817106909116229L;
	private int id;
	/** 唯一编码 */
	private String indexno;
	/** 用户类型 */
	private String usertype;
	/** 消息来源编码 */
	private String fromcode;
	/** 消息来源头像 */
	private String fromicon;
	/** 消息来源名称 */
	private String fromname;
	/** 发送给 */
	private String tocode;
	/** 目标类型 */
	private String targettype;
	/** 消息内容 */
	private String msgcontent;
	/** 内容类型 */
	private int contenttype;
	/** 消息编号 */
	private String msgindexno;
	/** 发送时间 */
	private String sendtime;
	/** 阅读时间 */
	private String readtime;
	/** 操作命令 */
	private int cmd;
	/** 消息类型 */
	private int msgtype;
	/** 备注 */
	private String remark;
	/** 链接 */
	private String href;
	/** 所在群 */
	private String fromgroup;
	/** 阅读状态 */
	private int readed;
	/** 消息操作状态 */
	private int msgopstate;
	/** 数据组 */
	private String datagroup;
	
	public Base_chat_message(){}
	
	/**
	 * Reads each column by the name of its field. Any exception is only logged, so fields set
	 * before the failing column keep their values and the rest stay at null or 0. msgcontent is
	 * the one text column read with plain getString rather than the helper.
	 */
	public Base_chat_message(ResultSet rs){
		try {
			this.id = rs.getInt("id");
			this.indexno = StringUtil.getResultStr(rs, "indexno");
			this.usertype = StringUtil.getResultStr(rs, "usertype");
			this.fromcode = StringUtil.getResultStr(rs, "fromcode");
			this.fromicon = StringUtil.getResultStr(rs, "fromicon");
			this.fromname = StringUtil.getResultStr(rs, "fromname");
			this.tocode = StringUtil.getResultStr(rs, "tocode");
			this.targettype = StringUtil.getResultStr(rs, "targettype");
			this.msgcontent = rs.getString("msgcontent");
			this.contenttype = rs.getInt("contenttype");
			this.msgindexno = StringUtil.getResultStr(rs, "msgindexno");
			this.sendtime = StringUtil.getResultStr(rs, "sendtime");
			this.readtime = StringUtil.getResultStr(rs, "readtime");
			this.cmd = rs.getInt("cmd");
			this.msgtype = rs.getInt("msgtype");
			this.remark = StringUtil.getResultStr(rs, "remark");
			this.href = StringUtil.getResultStr(rs, "href");
			this.fromgroup = StringUtil.getResultStr(rs, "fromgroup");
			this.readed = rs.getInt("readed");
			this.msgopstate = rs.getInt("msgopstate");
			this.datagroup = StringUtil.getResultStr(rs, "datagroup");
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}
	
	/**
	 * String fields default to "" when the key is absent. Each numeric field is read with a
	 * default of 0, turned into text with String.valueOf and parsed back by getIntVal, so a value
	 * sent as either a number or a numeric string gives the same int. An exception is logged and
	 * leaves the remaining fields unset.
	 */
	public Base_chat_message(JSONObject json) {
		try {
			this.id = StringUtil.getIntVal(String.valueOf(StringUtil.getJsonVal(json,"id",0)));
			this.indexno = StringUtil.getJsonStringVal(json,"indexno","");
			this.usertype = StringUtil.getJsonStringVal(json,"usertype","");
			this.fromcode = StringUtil.getJsonStringVal(json,"fromcode","");
			this.fromicon = StringUtil.getJsonStringVal(json,"fromicon","");
			this.fromname = StringUtil.getJsonStringVal(json,"fromname","");
			this.tocode = StringUtil.getJsonStringVal(json,"tocode","");
			this.targettype = StringUtil.getJsonStringVal(json,"targettype","");
			this.msgcontent = StringUtil.getJsonStringVal(json,"msgcontent","");
			this.contenttype = StringUtil.getIntVal(String.valueOf(StringUtil.getJsonVal(json,"contenttype",0)));
			this.msgindexno = StringUtil.getJsonStringVal(json,"msgindexno","");
			this.sendtime = StringUtil.getJsonStringVal(json,"sendtime","");
			this.readtime = StringUtil.getJsonStringVal(json,"readtime","");
			this.cmd = StringUtil.getIntVal(String.valueOf(StringUtil.getJsonVal(json,"cmd",0)));
			this.msgtype = StringUtil.getIntVal(String.valueOf(StringUtil.getJsonVal(json,"msgtype",0)));
			this.remark = StringUtil.getJsonStringVal(json,"remark","");
			this.href = StringUtil.getJsonStringVal(json,"href","");
			this.fromgroup = StringUtil.getJsonStringVal(json,"fromgroup","");
			this.readed = StringUtil.getIntVal(String.valueOf(StringUtil.getJsonVal(json,"readed",0)));
			this.msgopstate = StringUtil.getIntVal(String.valueOf(StringUtil.getJsonVal(json,"msgopstate",0)));
			this.datagroup = StringUtil.getJsonStringVal(json,"datagroup","");
		}catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}
	
	/**
	 * The keys written here match the names read by both constructors. Only the key set is fixed;
	 * getter values are copied as they are, so nulls from a partly filled object are put as well.
	 */
	public JSONObject obj2json(){
		JSONObject returnJson = new JSONObject();
		try {
			returnJson.put("id", this.getId());
			returnJson.put("indexno", this.getIndexno());
			returnJson.put("usertype", this.getUsertype());
			returnJson.put("fromcode", this.getFromcode());
			returnJson.put("fromicon", this.getFromicon());
			returnJson.put("fromname", this.getFromname());
			returnJson.put("tocode", this.getTocode());
			returnJson.put("targettype", this.getTargettype());
			returnJson.put("msgcontent", this.getMsgcontent());
			returnJson.put("contenttype", this.getContenttype());
			returnJson.put("msgindexno", this.getMsgindexno());
			returnJson.put("sendtime", this.getSendtime());
			returnJson.put("readtime", this.getReadtime());
			returnJson.put("cmd", this.getCmd());
			returnJson.put("msgtype", this.getMsgtype());
			returnJson.put("remark", this.getRemark());
			returnJson.put("href", this.getHref());
			returnJson.put("fromgroup", this.getFromgroup());
			returnJson.put("readed", this.getReaded());
			returnJson.put("msgopstate", this.getMsgopstate());
			returnJson.put("datagroup", this.getDatagroup());
		}catch(Exception e){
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

	public String getDatagroup() {
		return datagroup;
	}

	public void setDatagroup(String datagroup) {
		this.datagroup = datagroup;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUsertype() {
		return usertype;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	public String getFromcode() {
		return fromcode;
	}

	public void setFromcode(String fromcode) {
		this.fromcode = fromcode;
	}

	public String getFromicon() {
		return fromicon;
	}

	public void setFromicon(String fromicon) {
		this.fromicon = fromicon;
	}

	public String getFromname() {
		return fromname;
	}

	public void setFromname(String fromname) {
		this.fromname = fromname;
	}

	public String getTocode() {
		return tocode;
	}

	public void setTocode(String tocode) {
		this.tocode = tocode;
	}

	public String getTargettype() {
		return targettype;
	}

	public void setTargettype(String targettype) {
		this.targettype = targettype;
	}

	public String getMsgcontent() {
		return msgcontent;
	}

	public void setMsgcontent(String msgcontent) {
		this.msgcontent = msgcontent;
	}

	public int getContenttype() {
		return contenttype;
	}

	public void setContenttype(int contenttype) {
		this.contenttype = contenttype;
	}

	public String getMsgindexno() {
		return msgindexno;
	}

	public void setMsgindexno(String msgindexno) {
		this.msgindexno = msgindexno;
	}

	public String getSendtime() {
		return sendtime;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}

	public String getReadtime() {
		return readtime;
	}

	public void setReadtime(String readtime) {
		this.readtime = readtime;
	}

	public int getCmd() {
		return cmd;
	}

	public void setCmd(int cmd) {
		this.cmd = cmd;
	}

	public int getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(int msgtype) {
		this.msgtype = msgtype;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public String getFromgroup() {
		return fromgroup;
	}

	public void setFromgroup(String fromgroup) {
		this.fromgroup = fromgroup;
	}

	public int getReaded() {
		return readed;
	}

	public void setReaded(int readed) {
		this.readed = readed;
	}

	public int getMsgopstate() {
		return msgopstate;
	}

	public void setMsgopstate(int msgopstate) {
		this.msgopstate = msgopstate;
	}
	
	/**
	 * Builds the notification view. "type" is 1 only when targettype is exactly "friend" and 0
	 * otherwise. "time" holds whatever DateUtil.getTimeDiff gives for sendtime, not the raw send
	 * time.
	 */
	public JSONObject toMsgShow(){
		JSONObject returnObj = new JSONObject();
		returnObj.put("id", this.getId());
		returnObj.put("content", this.getMsgcontent());
		returnObj.put("uid",this.getTocode()); //接收对象ID
		// The sender code "SYS" marks a system message, so "from" is null instead of a user code.
		returnObj.put("from",("SYS".equals(this.getFromcode()) ? null :this.getFromcode())); //消息来源会话ID
		returnObj.put("from_group",this.getFromgroup()); //消息来源群ID
		returnObj.put("type","friend".equals(this.getTargettype())? 1 : 0); //聊天类型（1：好友 0：其他）
		returnObj.put("remark", this.getRemark());
		returnObj.put("msgopstate", this.getMsgopstate());
		returnObj.put("href",this.getHref());
		returnObj.put("read", this.getReaded());
		returnObj.put("time", DateUtil.getTimeDiff(this.getSendtime()));
		JSONObject userObj = new JSONObject();
		// A system message gets a user object whose only entry is a null id, with no avatar, name
		// or sign.
		if("SYS".equals(this.getFromcode())){
			userObj.put("id", null);
		}else{
			userObj.put("id", this.getFromcode());
			// Only an empty fromicon falls back to the avatar path built from the sender code:
			// with fromcode "u1" and fromicon "", the avatar is APP_BASE_NAME +
			// "/upload/avatar/u1.png". A null fromicon fails the equals check and is put as null.
			userObj.put("avatar",("".equals(this.getFromicon())? Globals.APP_BASE_NAME+"/upload/avatar/"+this.getFromcode()+".png" : this.getFromicon()));
			userObj.put("username", this.getFromname());
			// "sign" repeats the message text rather than any stored user signature.
			userObj.put("sign", this.getMsgcontent());
		}	
		returnObj.put("user",userObj);
		return returnObj;
	}
	
	/**
	 * Builds the sender-centred view: "id" is the sender code, not the message id, and the avatar
	 * falls back to the same path as in toMsgShow.
	 */
	public Object toIMMsgShow(){
		JSONObject returnObj = new JSONObject();
		returnObj.put("id", this.getFromcode());
		returnObj.put("content", this.getMsgcontent());
		returnObj.put("username", this.getFromname());
		returnObj.put("avatar", ("".equals(this.getFromicon())? Globals.APP_BASE_NAME+"/upload/avatar/"+this.getFromcode()+".png" : this.getFromicon()));
		try {
			// sendtime must be in the format produced by getMMddYYYY_HHmmss, the same formatter
			// ChatUtils uses to write it, so a message built there parses back to epoch
			// milliseconds.
			returnObj.put("timestamp", DateUtil.getMMddYYYY_HHmmss().parse(this.getSendtime()).getTime());
		} catch (ParseException e) {
			e.printStackTrace();
			// An unparseable send time does not fail the view; it yields timestamp 0, which a
			// client sees as the epoch.
			returnObj.put("timestamp", 0);
		}
		return returnObj;
	}
}
