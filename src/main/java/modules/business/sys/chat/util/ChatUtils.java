/*
 * Turns a client's parsed websocket request into chat actions and hands the delivery work to
 * ZMWSUtils. sendMsg fills a Base_chat_message from the request, the channel's "UserType"
 * attribute and the session user, then passes it on for sending. exitGroup asks ZMWSUtils to
 * remove the sender from a group; on success it stores a system notice, notifies the group and
 * unbinds the channel from it. In either outcome the sender receives a system reply.
 */
package modules.business.sys.chat.util;

import com.alibaba.fastjson.JSONObject;
import com.zm.base.msg.websocket.comm.Command;
import com.zm.util.date.DateUtil;
import com.zm.util.str.StringUtil;

import java.util.Date;

import modules.base.sys.obj.Sys_user;
import modules.business.sys.chat.obj.Base_chat_message;
import modules.business.sys.chat.obj.MsgForSend;

import org.tio.core.ChannelContext;
import org.tio.core.Tio;

import web.sys.Globals;

/**
 * 
 * 功能说明  聊天工具类
 */
public class ChatUtils {
	/**
	 * "cmd" must be in the request, because its Integer is unboxed to int and a missing key
	 * throws; "msgType" is optional and defaults to 0.
	 */
	public static void sendMsg(JSONObject JSONMsg,ChannelContext channelContext,Sys_user su,String from){
		String to = StringUtil.getStrVal(JSONMsg.getString("to"));
		Base_chat_message zmwsm = new Base_chat_message();
		int msgType = 0;
		if(JSONMsg.containsKey("msgType")){
			msgType = JSONMsg.getInteger("msgType");
		}
		String content = StringUtil.getStrVal(JSONMsg.getString("content"));
		String chatType = StringUtil.getStrVal(JSONMsg.getString("chatType"));
		// For a friend chat the message has no group, so fromgroup is ""; for any other chat type
		// the "to" value is treated as the group code.
		String roomcode = "friend".equals(chatType)? "" : to;
		String UserType = StringUtil.getStrVal(channelContext.get("UserType"));
		int cmd = JSONMsg.getInteger("cmd");
		zmwsm.setCmd(cmd);
		zmwsm.setMsgcontent(content);
		zmwsm.setFromcode(from);
		zmwsm.setMsgopstate(0);
		zmwsm.setContenttype(1);
		zmwsm.setMsgtype(msgType);
		zmwsm.setReadtime("");
		zmwsm.setFromgroup(roomcode);
		zmwsm.setSendtime(DateUtil.getMMddYYYY_HHmmss().format(new Date()));
		zmwsm.setTocode(to);
		zmwsm.setTargettype(chatType);
		zmwsm.setUsertype(UserType);
		// The avatar path is always built from the login name here, so the empty-icon fallback in
		// Base_chat_message never applies to messages sent this way.
		zmwsm.setFromicon(Globals.APP_BASE_NAME+"/upload/avatar/"+su.getLoginname()+".png");
		// The real name is used only when the nickname is exactly ""; a null nickname is passed
		// through as the name.
		zmwsm.setFromname("".equals(su.getNickname()) ? su.getRealname() : su.getNickname());
		ZMWSUtils.sendMsg(channelContext, zmwsm);
	}
	
	/**
	 * 退出群
	 */
	public static void exitGroup(JSONObject JSONMsg,ChannelContext channelContext,Sys_user su,String from){
		String to = StringUtil.getStrVal(JSONMsg.getString("to"));
		JSONObject opMsg = ZMWSUtils.exitGroup(channelContext, from, to);
		String UserType = StringUtil.getStrVal(channelContext.get("UserType"));
		String backcontent = "";
		if(opMsg.getBooleanValue("isok")){
			JSONObject noticeJson = new JSONObject();
			noticeJson.put("cmd", Command.COMMAND_EXIT_GROUP_NOTIFY_RESP);
			noticeJson.put("code", 0);
			noticeJson.put("from", from);
			noticeJson.put("content", opMsg.getString("content"));
			noticeJson.put("to", to);
			// In the leaver's own copy the nickname in the result text is replaced with "您"
			// ("you"), unless the nickname is null or empty, in which case the text is used
			// unchanged.
			backcontent = (su.getNickname() == null || su.getNickname().isEmpty()) ? opMsg.getString("content") : opMsg.getString("content").replace(su.getNickname(), "您");
			Base_chat_message bcm = new Base_chat_message();
			bcm.setCmd(Command.COMMAND_SYS_MSG);
			bcm.setContenttype(1);
			bcm.setUsertype(UserType);
			// The sender code "SYS" makes toMsgShow show this stored notice as a system message.
			bcm.setFromcode("SYS");
			bcm.setFromgroup(from);
			bcm.setTocode(from);
			bcm.setFromicon(Globals.APP_BASE_NAME+"/upload/avatar/SYS.png");
			bcm.setFromname(Globals.SYS_NAME+"通知");
			bcm.setMsgcontent(backcontent);
			bcm.setSendtime(DateUtil.getMMddYYYY_HHmmss().format(new Date()));
			bcm.setTargettype("group");
			bcm.setMsgopstate(1);
			ZMWSUtils.addMsgToDB(bcm);
			// The group is notified before the channel is unbound from it.
			ZMWSUtils.NotieGroup(channelContext,noticeJson,UserType);
			Tio.unbindGroup(to, channelContext);
		}else{
			backcontent = "退出失败，失败原因："+opMsg.getString("msg");
		}
		// This reply is sent whether or not leaving succeeded: it carries the personalised notice
		// on success and the failure reason from "msg" otherwise.
		MsgForSend mfs = new MsgForSend();
		mfs.setCid("0");
		mfs.setContent(backcontent);
		mfs.setFromid("SYS");
		mfs.setId("SYS");
		mfs.setMine(true);
		mfs.setMsgtype(Command.COMMAND_EXIT_GROUP_NOTIFY_RESP);
		mfs.setType("group");
		mfs.setUsername("系统通知");
		ZMWSUtils.sendMsgToUid(channelContext,mfs,from);
	}
}
