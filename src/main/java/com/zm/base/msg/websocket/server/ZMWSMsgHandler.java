/*
 * Authenticates WebSocket clients and routes their text frames. handshake checks the loginname and
 * password request parameters against SYS_USER. On success it binds the user, the token and
 * groups, and stores "uid" and "user" on the ChannelContext. onAfterHandshaked then tells the
 * client whether a user was bound. onText, onChat and onMessage read those channel attributes, so
 * they only work as intended after a successful handshake. Heartbeats are dropped, JSON chat
 * commands go to ChatUtils or ZMWSUtils, and any other text is echoed back to its sender.
 */
package com.zm.base.msg.websocket.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zm.base.msg.websocket.comm.Command;
import com.zm.base.msg.websocket.ZMWSStarter;
import com.zm.util.debug.DebugUtil;
import com.zm.util.decode.DecodeUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Objects;

import modules.base.sys.ctl.Sys_userCtl;
import modules.base.sys.obj.Sys_user;
import modules.business.sys.chat.util.ChatUtils;
import modules.business.sys.chat.util.ZMWSUtils;

import org.tio.core.ChannelContext;
import org.tio.core.Tio;
import org.tio.http.common.HttpRequest;
import org.tio.http.common.HttpResponse;
import org.tio.websocket.common.WsRequest;
import org.tio.websocket.common.WsResponse;
import org.tio.websocket.server.handler.IWsMsgHandler;

import web.db.DBConnector;
import web.db.ObjectCtl;

public class ZMWSMsgHandler implements IWsMsgHandler {

	/** 声明个单例 */
	public static final ZMWSMsgHandler me = new ZMWSMsgHandler();
	
	/**
	 * Private, so the only instance is me.
	 */
	private ZMWSMsgHandler() {
	}
	
	@Override
	public HttpResponse handshake(HttpRequest httpRequest, HttpResponse httpResponse, ChannelContext channelContext) throws Exception {
		String clientip = httpRequest.getClientIp();
		// An empty string here means no user is bound yet, so a channel that already has a user
		// skips the password check.
		String userid = StringUtil.getStrVal(channelContext.userid);
		//尚未绑定用户时，用请求参数中的账号密码校验，通过则绑定用户和群组，否则解绑
		if("".equals(userid)) {
			String loginname = StringUtil.getStrVal(httpRequest.getParam("loginname"));
			String password = StringUtil.getStrVal(httpRequest.getParam("password"));
			JSONObject result = checkLogin(loginname, password, clientip);
			if(result.getBoolean("isok")) {
				Tio.bindUser(channelContext, loginname);
				// Every authenticated connection joins the fixed group datamonitor. bindGroups
				// then adds further groups from the Sys_user.
				Tio.bindGroup(channelContext, "datamonitor");
				// The token is taken straight from the request parameter; checkLogin does not look
				// at it.
				Tio.bindToken(channelContext, httpRequest.getParam("token"));
				// the chat side (ZMWSUtils, ChatUtils) reads the sender from these
				channelContext.set("uid", loginname);
				channelContext.set("UserType", "USER");
				// onText only lets chat commands through when this attribute is non-null.
				channelContext.set("user", result.get("su"));
				ZMWSUtils.bindGroups(channelContext, (Sys_user) result.get("su"));
			} else {
				// A failed login still completes the handshake, but with no user bound, so
				// onAfterHandshaked reports isok false.
				Tio.unbindUser(channelContext);
				Tio.unbindToken(channelContext);
			}
		}
		//因为上面处理方式是默认全部接受，所以这里就不能再做拒绝处理了，如果要做拒绝处理，需要考虑是不是客户端那已经建立连接了的处理方式
		return httpResponse;
	}

	/**
	 * 校验用户名密码是否正确
	 * @param loginname 登录名
	 * @param password 密码
	 * @param clientip 客户端IP
	 * @return 校验结果，isok为是否通过，失败时errmsg为原因
	 */
	private JSONObject checkLogin(String loginname, String password, String clientip) {
		JSONObject backJson = new JSONObject();
		// The connection is opened before the empty-input check, so the finally block frees it on
		// every return path.
		Connection con = DBConnector.getConnection(new Exception());
		try {
			if("".equals(loginname) || "".equals(password)) {
				backJson.put("isok", false);
				backJson.put("errmsg", "账号或密码错误！");
				return backJson;
			}
			String sql = "SELECT * FROM SYS_USER WHERE LOGINNAME = ?";
			ArrayList<Object> params = new ArrayList<>();
			params.add(loginname);
			// The login name is bound as a parameter rather than joined into the SQL.
			JSONObject user = ObjectCtl.getValueJsonSafe(con, sql, params);
			if(user == null ) {
				backJson.put("isok", false);
				backJson.put("errmsg", "账号或密码错误！");
				return backJson;
			}
			// Only an enabled value that converts to 0 counts as active; any other number, for
			// example 1, is reported as locked.
			if(StringUtil.getIntVal(user.getString("enabled")) != 0) {
				backJson.put("isok", false);
				backJson.put("errmsg", "账号已被锁定请检查！");
				return backJson;
			}
			// The stored password is decrypted and the client's password is Base64-decrypted with
			// the login name, so the two are compared as plain strings.
			String userPass = DecodeUtil.Decrypt(user.getString("password"));
			password = DecodeUtil.DecryptBase64(password, loginname, true);
			if(!userPass.equals(password)) {
				backJson.put("isok", false);
				backJson.put("errmsg", "账号密码错误，请检查！");
				return backJson;
			}
			backJson.put("isok", true);
			backJson.put("user", user);
			// su is the Sys_user that handshake passes to bindGroups and stores as the channel's
			// user.
			backJson.put("su", Sys_userCtl.detailByLoginname(con, loginname, user.getString("datagroup")));
		}
		catch(Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			backJson.put("isok", false);
			backJson.put("errmsg", "账号或密码错误！");
			backJson.remove("user");
			return backJson;
		}
		finally {
			DBConnector.freecon(con);
		}
		return backJson;
	}

	@Override
	public void onAfterHandshaked(HttpRequest httpRequest, HttpResponse httpResponse, ChannelContext channelContext) throws Exception {
		String clientip = httpRequest.getClientIp();
		String userid = StringUtil.getStrVal(channelContext.userid);
		JSONObject resultObj = new JSONObject();
		// isok is true only if handshake bound a user. The msg text is the same whether or not
		// login succeeded.
		resultObj.put("isok", !"".equals(userid));
		resultObj.put("msg", "登录成功！登录IP：" + clientip);
		
		WsResponse wsResponse = ZMWSStarter.getInstance().getWsResponseByStr(resultObj.toJSONString());
		
		Tio.send(channelContext, wsResponse);
	}

	@Override
	public Object onBytes(WsRequest wsRequest, byte[] bytes, ChannelContext channelContext) throws Exception {
		// Binary frames get no reply.
		return null;
	}
	
	@Override
	public Object onClose(WsRequest wsRequest, byte[] bytes, ChannelContext channelContext) throws Exception {
		// Closes and removes the channel from t-io's bindings when the client sends a close frame.
		Tio.remove(channelContext, "receive close flag");
		return null;
	}

	@Override
	public Object onText(WsRequest wsRequest, String text, ChannelContext channelContext) throws Exception {
		// The heartbeat text _zmhb_ is swallowed without a reply.
		if (Objects.equals("_zmhb_", text)) {
			return null;
		} else if (channelContext.get("user") != null && text.startsWith("{") && JSON.parseObject(text).containsKey("cmd")) {
			onChat(channelContext, JSON.parseObject(text));
			return null;
		} else {
			onMessage(channelContext, text);
			return null;
		}
	}
	
	/** 聊天指令：发消息、退群、加好友、加群 */
	private void onChat(ChannelContext channelContext, JSONObject msg) {
		// Both attributes were set in handshake; the cast holds because only a Sys_user is stored
		// under "user".
		Sys_user su = (Sys_user) channelContext.get("user");
		String from = StringUtil.getStrVal(channelContext.get("uid"));
		int cmd = msg.getIntValue("cmd");
		if (cmd == Command.COMMAND_CHAT_REQ) {
			ChatUtils.sendMsg(msg, channelContext, su, from);
		} else if (cmd == Command.COMMAND_EXIT_GROUP_REQ) {
			ChatUtils.exitGroup(msg, channelContext, su, from);
		} else if (cmd == Command.COMMAND_ADD_FRENID_REQ) {
			ZMWSUtils.addFriendREQ(channelContext, msg);
		} else if (cmd == Command.COMMAND_JOIN_GROUP_REQ) {
			ZMWSUtils.addGroupREQ(channelContext, msg);
		} else {
			// An unrecognised cmd, such as 13, is echoed back re-serialised through onMessage.
			onMessage(channelContext, msg.toJSONString());
		}
	}

	/**
	 * 处理收到的文本消息，并把结果回复给发送者
	 * @param  channelContext 发送者的连接
	 * @param  msg 消息内容
	 */
	public void onMessage(ChannelContext channelContext, String msg) {
		JSONObject resultObj = new JSONObject();
		/* 发送消息者 */
		String from = StringUtil.getStrVal(channelContext.userid);
		try {
			// An unauthenticated sender still gets isok true, but with errmsg in place of msg.
			if("".equals(from)) {
				resultObj.put("isok", true);
				resultObj.put("send", from);
				resultObj.put("errmsg", "鉴权失败请检查您当前登录状态");
			} else {
				resultObj.put("isok", true);
				resultObj.put("send", from);
				resultObj.put("msg", msg);
			}
		}catch (Exception e) {
			e.printStackTrace();
			resultObj.put("isok", false);
			resultObj.put("send", "");
			resultObj.put("errmsg", "程序异常，请稍后再试！");
		}
		// The reply goes only to the sending channel, not to any group.
		WsResponse wsResponse = ZMWSStarter.getInstance().getWsResponseByStr(resultObj.toJSONString());
		Tio.send(channelContext, wsResponse);
	}

}
