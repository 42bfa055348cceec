package modules.business.sys.chat.obj;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 
 * 功能说明  推送给websocket客户端的聊天消息（不入库）
 */
public class MsgForSend implements Serializable {

	/**
	 * Keep this value while fields change compatibly, or earlier serialized instances stop
	 * deserializing.
	 */
	private static final long serialVersionUID = -4418207356921850713L;
	/** 消息在库中的编号 */
	private String msgid;
	/** 消息类型，Command.COMMAND_* */
	private int msgtype;
	/** 发送者名称 */
	private String username;
	/** 发送者头像 */
	private String avatar;
	/** 会话id：好友消息为发送者id，群消息为群id */
	private String id;
	/** friend / group */
	private String type;
	/** 消息内容 */
	private String content;
	private String cid;
	/** 是否本人发送 */
	private boolean mine;
	/** 发送者id */
	private String fromid;
	/** 是否系统消息 */
	private boolean system;

	/**
	 * Strings stay null and flags false until set; obj2json requires none of them.
	 */
	public MsgForSend() {
	}

	/**
	 * 与其它推送一致：{msgtype, data}，data 为聊天界面所需字段
	 */
	public JSONObject obj2json() {
		JSONObject data = new JSONObject();
		// Null fields are still put; with default fastjson settings they are left out when the
		// object is written as text.
		data.put("msgid", getMsgid());
		data.put("username", getUsername());
		data.put("avatar", getAvatar());
		data.put("id", getId());
		data.put("type", getType());
		data.put("content", getContent());
		data.put("cid", getCid());
		data.put("mine", isMine());
		data.put("fromid", getFromid());
		data.put("system", isSystem());
		JSONObject returnJson = new JSONObject();
		// msgtype sits beside data, not inside it, so it is not among the chat fields.
		returnJson.put("msgtype", getMsgtype());
		returnJson.put("data", data);
		return returnJson;
	}

	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public int getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(int msgtype) {
		this.msgtype = msgtype;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public boolean isMine() {
		return mine;
	}

	public void setMine(boolean mine) {
		this.mine = mine;
	}

	public String getFromid() {
		return fromid;
	}

	public void setFromid(String fromid) {
		this.fromid = fromid;
	}

	public boolean isSystem() {
		return system;
	}

	public void setSystem(boolean system) {
		this.system = system;
	}
}
