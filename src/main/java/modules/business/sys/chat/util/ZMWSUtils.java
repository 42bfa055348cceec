/*
 * Handles the server side of a WebSocket chat. It stores messages through the chat controllers and
 * pushes them as JSON text frames through t-io to single users or to bound groups. Incoming
 * commands come in as a connection plus a message or JSON body. The connection's "uid", "user" (a
 * Sys_user) and "UserType" values act as the sender's identity. Each public entry point opens its
 * own pooled connection and frees it in finally, and logs exceptions rather than rethrowing them.
 * For friend and group requests, the row is saved first, then a receipt goes to the requester,
 * then a stored system notice goes to the other side.
 */
package modules.business.sys.chat.util;

import com.alibaba.fastjson.JSONObject;
import com.zm.base.msg.websocket.ZMWSStarter;
import com.zm.base.msg.websocket.comm.Command;
import com.zm.util.date.DateUtil;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;

import modules.base.sys.obj.Sys_user;
import modules.business.sys.chat.ctl.Base_chat_friendsCtl;
import modules.business.sys.chat.ctl.Base_chat_groupCtl;
import modules.business.sys.chat.ctl.Base_chat_group_userCtl;
import modules.business.sys.chat.ctl.Base_chat_messageCtl;
import modules.business.sys.chat.obj.Base_chat_friends;
import modules.business.sys.chat.obj.Base_chat_group;
import modules.business.sys.chat.obj.Base_chat_group_user;
import modules.business.sys.chat.obj.Base_chat_message;
import modules.business.sys.chat.obj.MsgForSend;

import org.tio.core.ChannelContext;
import org.tio.core.ChannelContextFilter;
import org.tio.core.Tio;
import org.tio.http.common.session.HttpSession;
import org.tio.websocket.common.WsResponse;

import web.db.DBConnector;
import web.db.DBUtil;
import web.db.ObjectCtl;
import web.sys.Globals;

public class ZMWSUtils {
	/**
	 * @Description: 转存聊天消息到数据库
	 * @return boolean 全部保存成功时为true
	 */
	public static boolean fushMsgToDB(ArrayList<Base_chat_message> cachemsgs) {
		// All messages in the batch share this one connection. An exception on any message stops
		// the loop, and the method returns false.
		Connection con = DBConnector.getConnection(new Exception());
		int addNum = 0;
		boolean returnResult = false;
		try {
			for (int i = 0; i < cachemsgs.size(); i++) {
				Base_chat_message base_chat_message = cachemsgs.get(i);
				// Every message gets a fresh MSGINDEXNO from DBUtil.getIndexCode before insert,
				// keyed on the sender code.
				base_chat_message.setMsgindexno(DBUtil.getIndexCode("BASE_CHAT_MESSAGE", "MSGINDEXNO",
						base_chat_message.getFromcode(), 8, "IMMSG", 6));
				if (Base_chat_messageCtl.add(con, base_chat_message) > 0)
					addNum++;
			}
			// The result is true only if every add reported more than zero rows. For example, 3
			// messages with 2 inserted gives false. An empty list gives 0 == 0, which is true.
			if (addNum == cachemsgs.size())
				returnResult = true;
			else
				returnResult = false;
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		} finally {
			DBConnector.freecon(con);
		}
		// If an exception was thrown, returnResult is still false at this point.
		return returnResult;
	}

	/**
	 * @Description: 转存聊天消息到数据库
	 * @return String 返回消息在数据库中的ID
	 */
	public static String addMsgToDB(Base_chat_message cachemsgs) {
		// This connection is separate from any connection the caller holds. When NotieGroup,
		// NoticeFriend or NoticeGroup call in, the insert uses its own connection.
		Connection con = DBConnector.getConnection(new Exception());
		try {
			// 系统消息：先将双方之间未处理的旧系统消息置为失效
			ArrayList<Object> params = new ArrayList<>();
			// The four parameters bind the OR clause in the UPDATE below as (from, to) or (to,
			// from). This retires pending system messages in both directions between the pair.
			params.add(cachemsgs.getFromcode());
			params.add(cachemsgs.getTocode());
			params.add(cachemsgs.getTocode());
			params.add(cachemsgs.getFromcode());
			// The invalidation runs only for COMMAND_SYS_MSG. Ordinary chat messages are inserted
			// without touching older rows.
			if (cachemsgs.getCmd() == Command.COMMAND_SYS_MSG)
				Base_chat_messageCtl.executeBySql(con,
						"UPDATE  BASE_CHAT_MESSAGE SET MSGOPSTATE = -99 WHERE ((FROMCODE = ? AND  TOCODE=?) OR (FROMCODE = ? AND  TOCODE=?)) AND MSGOPSTATE = 0 AND CMD = "
								+ Command.COMMAND_SYS_MSG,
						params);
			// 流水号补充
			cachemsgs.setMsgindexno(DBUtil.getIndexCode("BASE_CHAT_MESSAGE", "MSGINDEXNO",
					cachemsgs.getFromcode(), 8, "IMMSG", 6));
			Base_chat_messageCtl.add(con, cachemsgs);
			// The index number is returned even if add inserted nothing. Only an exception leads
			// to the empty string returned below.
			return cachemsgs.getMsgindexno();
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		} finally {
			DBConnector.freecon(con);
		}
		return "";
	}

	/**
	 * The connection must carry a Sys_user under "user", because its real name is read for either
	 * target type.
	 */
	public static JSONObject sendMsg(ChannelContext channelContext, Base_chat_message msg) {
		JSONObject backMsg = new JSONObject();
		Sys_user su = (Sys_user) channelContext.get("user");
		// 发送者以当前连接的登录用户为准
		msg.setFromcode(StringUtil.getStrVal(channelContext.get("uid")));
		if (checkMsg(msg)) {
			// A target type other than "friend" or "group" falls through, and the caller gets an
			// empty JSONObject.
			if ("friend".equals(msg.getTargettype())) {
				backMsg = sendToFriend(channelContext, msg, su.getRealname());
			} else if ("group".equals(msg.getTargettype())) {
				backMsg = sendToGroup(channelContext, msg, su.getRealname());
			}
		} else {
			backMsg.put("isok", false);
			backMsg.put("errmsg", "消息体为空");
			DebugUtil.getInstance().ErrMsg("消息体为空");
		}
		System.out.println(backMsg);
		return backMsg;
	}

	/**
	 * @Description: 转发消息到某个聊天组
	 */
	private static JSONObject sendToGroup(ChannelContext channelContext, Base_chat_message msg, String nickname) {
		// A message to a group uses tocode as the group id.
		String groupid = msg.getTocode();
		String errmsg = "";
		if (!"".equals(groupid)) {
			Connection con = DBConnector.getConnection(new Exception());
			try {
				MsgForSend mfs = new MsgForSend();// 消息接收到前台的对象
				mfs.setAvatar(msg.getFromicon());// 头像
				mfs.setCid("0");
				mfs.setContent(msg.getMsgcontent());// 内容
				mfs.setFromid(msg.getFromcode());// 发送者ID
				// For a "group" target, this sets the id to the group id, so receivers file the
				// message under the group conversation.
				mfs.setId("friend".equals(msg.getTargettype()) ? msg.getFromcode() : msg.getTocode());// 接收群组的ID
				mfs.setMine(false);
				mfs.setMsgtype(Command.COMMAND_CHAT_RESP);
				mfs.setType(msg.getTargettype());
				mfs.setUsername(nickname);// 发送者的昵称

				// The INDEXNO is set before any check, so error results below can still report a
				// msgid.
				msg.setIndexno(DBUtil.getIndexCode("Base_chat_message", "INDEXNO", "", 10, "BCMG", 6));
				ArrayList<Object> params = new ArrayList<>();// sql参数序列
				params.add(groupid);
				Base_chat_group bcg = Base_chat_groupCtl.detailBySql(con,
						"SELECT * FROM Base_chat_group WHERE groupid = ?", params);
				if (bcg != null) {
					if (bcg.getState() == 1) {
						// Appending the sender reuses the list, so the membership query binds
						// (groupid, fromcode) in that order.
						params.add(msg.getFromcode());// 查看合法性
						Base_chat_group_user BCGU = Base_chat_group_userCtl.detailBySql(con,
								"SELECT * FROM BASE_CHAT_GROUP_USER WHERE GROUPID = ? AND USERID =?", params);
						if (BCGU != null) {
							if (BCGU.getState() == 1) {
								// The message is stored before it is broadcast. The broadcast
								// skips the sender's own connections.
								Base_chat_messageCtl.add(con, msg);
								sendMsgToGid(channelContext, mfs, groupid);
							} else {
								errmsg = "您已退出该群。";
							}
						} else {
							errmsg = "您还不是该群组中的成员无法发消息。";
						}
					} else {
						errmsg = "该群组当前不可用或已解散";
					}
				} else {
					errmsg = "该群组不存在";
				}
			} catch (Exception e) {
				DebugUtil.getInstance().DebugMsg(e);
				// A failure here also sets errmsg, so the sender gets the error receipt below as
				// well.
				errmsg = "程序异常：" + e.getMessage();
			} finally {
				DBConnector.freecon(con);
			}
		} else {
			System.out.println("接收群组编号不存在，处理代码待写");
		}
		JSONObject sendMsgResult = new JSONObject();
		// A non-empty errmsg means one of the checks failed. The result carries isok false, and a
		// COMMAND_SYS_RECEIPT with the reason is pushed back to the sender.
		if (!"".equals(errmsg)) {
			sendMsgResult.put("isok", false);
			sendMsgResult.put("msgid", msg.getIndexno());
			sendMsgResult.put("errmsg", errmsg);

			// 返回错误信息
			MsgForSend mfs = new MsgForSend();
			mfs.setCid("0");
			mfs.setContent(errmsg);
			mfs.setFromid("SYS");
			mfs.setId(msg.getFromcode());
			mfs.setMine(false);
			mfs.setMsgtype(Command.COMMAND_SYS_RECEIPT);
			mfs.setType("friend");
			mfs.setUsername(Globals.SYS_NAME);
			sendMsgToUid(channelContext, mfs, msg.getFromcode());
		} else {
			sendMsgResult.put("isok", true);
			sendMsgResult.put("msgid", msg.getIndexno());
		}
		return sendMsgResult;
	}

	/**
	 * @Description: 转发消息到某个聊天好友
	 */
	public static JSONObject sendToFriend(ChannelContext channelContext, Base_chat_message msg, String nickName) {
		// 接收方的信息
		MsgForSend mfs = new MsgForSend();// 消息接收到前台的对象
		mfs.setAvatar("");// 头像
		mfs.setCid("0");
		mfs.setContent(msg.getMsgcontent());// 内容
		mfs.setFromid(msg.getFromcode());
		// For a "friend" target, the id is the sender's code. The receiver then shows the message
		// in the conversation with the sender, not with itself.
		mfs.setId("friend".equals(msg.getTargettype()) ? msg.getFromcode() : msg.getTocode());
		mfs.setMine(false);
		mfs.setMsgtype(Command.COMMAND_CHAT_RESP);
		mfs.setType(msg.getTargettype());
		mfs.setUsername(nickName);// 发送者的昵称
		Connection con = DBConnector.getConnection(new Exception());
		JSONObject sendResult = new JSONObject();
		try {
			// The insert happens before the push, so the message is stored even when the recipient
			// is offline.
			msg.setIndexno(DBUtil.getIndexCode("Base_chat_message", "INDEXNO", "", 10, "BCMG", 6));

			Base_chat_messageCtl.add(con, msg);
			// The returned isok reflects only whether the push succeeded, not whether the insert
			// did.
			sendResult = sendMsgToUid(channelContext, mfs, msg.getTocode());
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			// If the exception comes from getIndexCode or add, no push is attempted.
			sendResult.put("isok", false);
			sendResult.put("errmsg", "程序异常，异常信息：" + e.getMessage());
		} finally {
			DBConnector.freecon(con);
		}

		return sendResult;
	}

	/**
	 * @Description: 向某个好友发消息
	 */
	public static JSONObject sendMsgToUid(ChannelContext channelContext, MsgForSend mfs, String touid) {
		JSONObject sendResult = new JSONObject();

		// The message object is serialized through obj2json and sent to every connection bound to
		// touid.
		boolean isSended = ZMWSUtils.sendJsonToUid(channelContext, mfs.obj2json(), touid);
		sendResult.put("isok", isSended);
		// msgindexno echoes whatever msgid the MsgForSend carries. Only the notice paths set it,
		// from addMsgToDB.
		sendResult.put("msgindexno", mfs.getMsgid());
		return sendResult;
	}

	/**
	 * @Description: 向某个群组发消息
	 */
	public static JSONObject sendMsgToGid(ChannelContext channelContext, MsgForSend mfs, String touid) {
		JSONObject sendResult = new JSONObject();
		// The sender's id comes from the MsgForSend, and sendJsonToGid uses it to leave the sender
		// out of the broadcast.
		boolean isSended = ZMWSUtils.sendJsonToGid(channelContext, mfs.obj2json(), touid, mfs.getFromid());
		sendResult.put("isok", isSended);
		sendResult.put("msgindexno", mfs.getMsgid());
		return sendResult;
	}

	/**
	 * @Description: 向某个好友发Json信息
	 */
	public static boolean sendJsonToUid(ChannelContext channelContext, JSONObject json, String touid) {
		// The JSON is sent as a UTF-8 text frame.
		WsResponse wsResponse = WsResponse.fromText(json.toJSONString(), "UTF-8");
		// ChatAction sends with no connection of its own (channelContext null)
		return Tio.sendToUser(ZMWSStarter.getInstance().getServerTioConfig(), touid, wsResponse);
	}

	/**
	 * @Description: 向群组发Json信息，发送者本人除外
	 */
	public static boolean sendJsonToGid(ChannelContext channelContext, JSONObject json, String togid, String sender) {
		WsResponse wsResponse = WsResponse.fromText(json.toJSONString(), "UTF-8");
		// The filter drops any connection whose userid equals the sender. Other members of the
		// group, including the sender's other users' connections, receive the frame.
		ChannelContextFilter fileter = new ChannelContextFilter() {
			@Override
			public boolean filter(ChannelContext channelContext) {
				System.out.println("channelContext.userid:" + channelContext.userid);
				return !channelContext.userid.equals(sender);
			}
		};
		// Unlike sendJsonToUid, this uses the caller's connection to find the t-io config, so
		// channelContext must not be null here.
		Tio.sendToGroup(channelContext.getTioConfig(), togid, wsResponse, fileter);
		// The result is fixed at true and does not reflect whether any member received the frame.
		return true;
	}

	/**
	 * @Description: 可补充消息合法性的检测
	 */
	private static boolean checkMsg(Base_chat_message msg) {
		// Accepts every message.
		return true;
	}

	/**
	 * @Description: 退群业务处理
	 */
	public static JSONObject exitGroup(ChannelContext channelContext, String from, String to) {
		JSONObject result = new JSONObject();
		Connection con = DBConnector.getConnection(new Exception());
		try {
			ArrayList<Object> params = new ArrayList<>();
			// The same (from, to) list binds both queries below. The first reads as USERID = from
			// and GROUPID = to. The second reads as creater = from and GROUPID = to.
			params.add(from);
			params.add(to);
			Base_chat_group_user bcgu = Base_chat_group_userCtl.detailBySql(con,
					"SELECT * FROM BASE_CHAT_GROUP_USER WHERE USERID = ? AND GROUPID = ? AND STATE = 1", params);
			// A non-null result means from created this active group.
			Base_chat_group bcg = Base_chat_groupCtl.detailBySql(con,
					"SELECT * FROM BASE_CHAT_GROUP WHERE creater = ? AND GROUPID = ? AND STATE = 1", params);
			
			// 不能让创建退群
			boolean go = true;
			if (bcg != null) {
				String fromuid = StringUtil.getStrVal(channelContext.get("uid"));
				// The creator check compares against the connection's uid, not the from argument.
				// If from is the creator but the uid differs, go stays true.
				if (fromuid.equals(bcg.getCreater())) {
					result.put("isok", false);
					result.put("msg", "您是该群组的管理员，无法退出！");
					go = false;
				}
			}

			// 如果存在则更改关系为退群状态，并准备通知内容
			if (go) {
				if (bcgu != null) {
					// Leaving sets the membership state to -1 rather than deleting the row.
					// addGroupREQ later treats such a row as reapplying.
					bcgu.setState(-1);
					Base_chat_group_userCtl.update(con, bcgu);
					result.put("isok", true);
					// ==============准备通知内容====================
					params = new ArrayList<>();
					params.add(to);
					Sys_user su = (Sys_user) channelContext.get("user");
					// The notice text is built from the user's real name, the current time
					// formatted by DateUtil, and the group name looked up by id. For example, it
					// reads like "Name于<time>退出[GroupName]群".
					result.put("content", su.getRealname() + "于"
							+ DateUtil.getMMddYYYY_HHmmss().format(new Date()) + "退出["
							+ ObjectCtl.getStrRowValueSafe(con, "SELECT GROUPNAME FROM BASE_CHAT_GROUP WHERE GROUPID = ?", params)
							+ "]群");
				} else {
					// Without an active membership row (STATE = 1), the user cannot leave,
					// including users who are pending or have already left.
					result.put("isok", false);
					result.put("msg", "您不在该群组中无法退出!");
				}
			}
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			result.put("isok", false);
			result.put("msg", "程序异常：" + e.getMessage());
		} finally {
			DBConnector.freecon(con);
		}
		return result;
	}

	/**
	 * @Description: 通知群管理员系统消息
	 */
	public static void NotieGroup(ChannelContext channelContext, JSONObject noticeJson, String usertype) {
		// Missing keys default to "". The method does nothing unless both from and to are
		// non-empty.
		String from = StringUtil.getJsonStringVal(noticeJson, "from", "");
		String to = StringUtil.getJsonStringVal(noticeJson, "to", "");
		String content = StringUtil.getJsonStringVal(noticeJson, "content", "");

		if (!"".equals(from) && !"".equals(to)) {
			Connection con = DBConnector.getConnection(new Exception());
			try {
				ArrayList<Object> params = new ArrayList<>();
				params = new ArrayList<>();
				// The "from" value from the notice is used as the group id when listing that
				// group's active managers.
				params.add(from);
				ArrayList<Base_chat_group_user> bcgus = Base_chat_group_userCtl.list(con,
						"SELECT * FROM BASE_CHAT_GROUP_USER WHERE GROUPID = ? AND ISMANAGER = 1 AND STATE = 1", params);
				// Each active manager gets a separately stored system message and a live push.
				// With no managers, nothing is stored or sent.
				for (int i = 0; i < bcgus.size(); i++) {
					Base_chat_message bcm = new Base_chat_message();
					bcm.setUsertype(usertype);
					bcm.setCmd(Command.COMMAND_SYS_MSG);
					bcm.setContenttype(1);// 文本
					bcm.setFromcode("SYS");
					bcm.setFromgroup(from);
					bcm.setTocode(bcgus.get(i).getUserid());
					bcm.setFromicon(Globals.APP_BASE_NAME + "/upload/avatar/" + "SYS.png");
					bcm.setFromname(Globals.SYS_NAME + "通知");
					bcm.setMsgcontent(content);
					bcm.setSendtime(DateUtil.getMMddYYYY_HHmmss().format(new Date()));
					bcm.setTargettype("GROUP");
					MsgForSend mfs = new MsgForSend();
					// addMsgToDB stores this message as COMMAND_SYS_MSG from SYS. First it retires
					// any pending system messages between SYS and this manager, then it returns
					// the new index number used as the msgid.
					mfs.setMsgid(addMsgToDB(bcm));// 消息在数据库中的id,用以跟踪处理
					mfs.setCid("0");
					mfs.setContent(content);
					mfs.setFromid("SYS");
					// The push is keyed to the group id, so the client shows it in that group's
					// conversation.
					mfs.setId(from);
					mfs.setMine(false);
					mfs.setSystem(true);// 标记为系统消息
					mfs.setMsgtype(Command.COMMAND_EXIT_GROUP_NOTIFY_RESP);
					mfs.setType("friend");
					mfs.setUsername(Globals.SYS_NAME + "通知");
					// 发送消息
					sendMsgToUid(channelContext, mfs, bcgus.get(i).getUserid());
				}
			} catch (Exception e) {
				DebugUtil.getInstance().DebugMsg(e);
			} finally {
				DBConnector.freecon(con);
			}
		}
	}

	/**
	 * @Description: 对象转换为前端格式的对象
	 */
	public static MsgForSend MsgTrans(Base_chat_message bcm) {
		MsgForSend mfs = new MsgForSend();
		mfs.setAvatar(bcm.getFromicon());// 头像
		// The stored recipient code is used as the cid, and the sender code doubles as the
		// conversation id.
		mfs.setCid(bcm.getTocode());
		mfs.setContent(bcm.getMsgcontent());// 内容
		mfs.setFromid(bcm.getFromcode());
		mfs.setId(bcm.getFromcode());
		mfs.setMine(false);
		// The stored command becomes the front-end message type unchanged.
		mfs.setMsgtype(bcm.getCmd());
		mfs.setType(bcm.getTargettype());
		mfs.setUsername(bcm.getFromname());// 发送者的昵称
		return mfs;
	}

	/**
	 * @Description: 在线状态变更时候通知好友
	 */
	public static void NotieStateChange(ChannelContext channelContext, String state, String type) {
		// 上线下线的通知处理
		if ("friend".equals(type)) {
			Connection con = DBConnector.getConnection(new Exception());
			try {
				// Only "friend" type changes are processed. Any other type does nothing.
				String from = StringUtil.getStrVal(channelContext.get("uid"));
				// 查询到好友主动式通知出去
				ArrayList<Object> params = new ArrayList<>();
				params.add(from);
				params.add(from);
				// Friendships are stored once per pair, so the query matches rows where this user
				// is on either side, with active state 1.
				ArrayList<Base_chat_friends> allfriends = Base_chat_friendsCtl.list(con,
						"SELECT * FROM BASE_CHAT_FRIENDS WHERE (FORMUSER = ? OR  TOUSER=?) AND STATE = 1", params);
				for (int i = 0; i < allfriends.size(); i++) {
					Base_chat_friends bcf = allfriends.get(i);
					String friendcode = "";// 好友的编号
					// The friend is the other side of the row. For example, with from = "b" and a
					// row FORMUSER = "a", TOUSER = "b", friendcode becomes "a".
					if (from.equals(bcf.getTouser())) {
						friendcode = bcf.getFormuser();
					} else {
						friendcode = bcf.getTouser();
					}
					// 跳过自己
					if(!from.equals(friendcode)) {
						Sys_user fromsu = (Sys_user) channelContext.get("user");
					
						MsgForSend mfs = new MsgForSend();
						mfs.setAvatar(fromsu.getIconurl());// 头像
						mfs.setCid(from);// 自己的ID
						mfs.setContent(state);// 内容
						mfs.setFromid(from);
						// Using the user's own id as both the id and the cid makes friends file
						// the state change under this user's conversation.
						mfs.setId(from);//所谓的发送者，会组成聊天的哪一端
						mfs.setMine(false);
						mfs.setMsgtype(Command.COMMAND_STATE_CHANGE_NOTIFY_RESP);
						mfs.setType(type);
						mfs.setUsername(fromsu.getRealname());// 发送者的昵称
						// A false isok is only logged, as an offline friend. The loop continues to
						// the next friend.
						if (!sendMsgToUid(channelContext, mfs, friendcode).getBooleanValue("isok"))
							DebugUtil.getInstance().DebugMsg("好友：" + friendcode + "的客户端不在线不通知");
					}
					}
				
			} catch (Exception e) {
				DebugUtil.getInstance().DebugMsg(e);
			} finally {
				DBConnector.freecon(con);
			}
		} else if ("group".equals(type)) {
			// 当前没处理

		}
	}

	/**
	 * @Description: 添加好友的请求和处理
	 */
	public static void addFriendREQ(ChannelContext channelContext, JSONObject jSONMsg) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			Sys_user fromsu = (Sys_user) channelContext.get("user");
			String from = StringUtil.getStrVal(channelContext.get("uid"));
			// The target user code comes from the client's "to" field. The sender comes from the
			// connection.
			String to = StringUtil.getStrVal(jSONMsg.getString("to"));
			ArrayList<Object> params = new ArrayList<>();
			params.add(from);
			params.add(to);
			params.add(to);
			params.add(from);
			// Rows in state -1 are ignored, so a friendship in state -1 is handled like no row and
			// gets a new request row. The pair is matched in either direction.
			Base_chat_friends friend = Base_chat_friendsCtl.detailBySql(con,
					"SELECT * FROM BASE_CHAT_FRIENDS WHERE  state <> -1 and ((FORMUSER = ? AND  TOUSER=?) OR  (FORMUSER = ? AND  TOUSER=?) )",
					params);
			if (friend != null) {
				if (friend.getState() != 1) {
					// =============保存好友关系==================
					friend.setState(0);// 等待确认即可
					// These branches compare the login name with the stored sides, while from is
					// taken from the uid. If the login name matches neither side, nothing is
					// written or sent.
					if (fromsu.getLoginname().equals(friend.getFormuser())) {
						// If the user is the original requester, the request is re-issued: the
						// state goes back to pending and the requester's group choice is
						// refreshed.
						friend.setFromgroup(StringUtil.getStrVal(jSONMsg.getString("groupid")));
						Base_chat_friendsCtl.update(con, friend);
						// 系统消息通知=======================
						MsgForSend mfs = new MsgForSend();
						mfs.setCid("0");
						mfs.setContent("好友申请已发送请等待对方同意！");
						mfs.setFromid("SYS");
						mfs.setId("SYS");
						mfs.setMine(false);
						mfs.setMsgtype(Command.COMMAND_SYS_RECEIPT);
						mfs.setType("group");
						mfs.setUsername("系统通知");
						// 发送消息
						sendMsgToUid(channelContext, mfs, from);
						// 消息通知============
						jSONMsg.put("msgcontent", "[" + fromsu.getNickname() + "]请求添加您为好友，请处理");
						NoticeFriend(channelContext, to, jSONMsg);
					} else if (fromsu.getLoginname().equals(friend.getTouser())) {
						// ====================确立关系开始=====================
						friend.setTogroup(StringUtil.getStrVal(jSONMsg.getString("groupid")));
						// If the user is the original recipient, the request is accepted: state 1
						// with an accept time, and the recipient's group choice goes into togroup.
						friend.setState(1);
						friend.setAccepttime(DateUtil.getCurDateTime());
						Base_chat_friendsCtl.update(con, friend);
						// 系统消息通知=======================
						MsgForSend mfs = new MsgForSend();
						mfs.setCid("0");
						mfs.setContent("好友申请已通过验证！");
						mfs.setFromid("SYS");
						mfs.setId("SYS");
						mfs.setMine(false);
						mfs.setMsgtype(Command.COMMAND_SYS_RECEIPT);
						mfs.setType("group");
						mfs.setUsername("系统通知");
						// 发送消息
						sendMsgToUid(channelContext, mfs, from);
						// 消息通知============
						jSONMsg.put("msgcontent", "我们已经是好友啦！");
						// This stores and pushes a system message from this user to the requester.
						// Through addMsgToDB, that retires older pending system messages between
						// the two users.
						NoticeFriend(channelContext, to, jSONMsg);
						// 修改消息为解决
						params = new ArrayList<>();
						params.add(from);
						params.add(to);
						// This marks this user's pending system messages to the requester as
						// handled and read, but only rows with user type USER and target "friend".
						// That includes the notice stored just above, when the connection's
						// UserType is USER.
						ObjectCtl.executeUpdateBySqlSafe(con,
								"UPDATE BASE_CHAT_MESSAGE SET MSGOPSTATE = 1,readed = 1 WHERE FROMCODE = ? AND TOCODE = ? AND USERTYPE ='USER' AND TARGETTYPE ='friend' AND MSGOPSTATE = 0 AND CMD = "
										+ Command.COMMAND_SYS_MSG,
								params);
					}

				} else {
					// When the pair are already friends, only a receipt goes back to the
					// requester. Nothing is written.
					MsgForSend mfs = new MsgForSend();
					mfs.setCid("0");
					mfs.setContent("对方已是你的好友无需再次添加！");
					mfs.setFromid("SYS");
					mfs.setId("SYS");
					mfs.setMine(false);
					mfs.setMsgtype(Command.COMMAND_SYS_RECEIPT);
					mfs.setType("group");
					mfs.setUsername("系统通知");
					// 发送消息
					sendMsgToUid(channelContext, mfs, from);
				}
			} else {
				// =============保存好友关系==================
				friend = new Base_chat_friends();
				// With no usable row, a new pending request is created with the requester as
				// FORMUSER, so a later call by the recipient takes the acceptance branch.
				friend.setState(0);// 等待确认即可
				friend.setFormuser(from);
				friend.setTouser(to);
				friend.setFromgroup(StringUtil.getStrVal(jSONMsg.getString("groupid")));
				friend.setLaunchtime(DateUtil.getMMddYYYY_HHmmss().format(new Date()));
				Base_chat_friendsCtl.add(con, friend);
				// 系统消息通知=======================
				MsgForSend mfs = new MsgForSend();
				mfs.setCid("0");
				mfs.setContent("好友申请已发送请等待对方同意！");
				mfs.setFromid("SYS");
				mfs.setId("SYS");
				mfs.setMine(false);
				mfs.setMsgtype(Command.COMMAND_SYS_RECEIPT);
				mfs.setType("group");
				mfs.setUsername("系统通知");
				// 发送消息
				sendMsgToUid(channelContext, mfs, from);
				// 消息通知============
				jSONMsg.put("msgcontent", "[" + fromsu.getRealname() + "]请求添加您为好友，请处理");
				NoticeFriend(channelContext, to, jSONMsg);
			}
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		} finally {
			DBConnector.freecon(con);
		}
	}

	/**
	 * @Description: 保存好友系统消息并发送给对方
	 */
	private static void NoticeFriend(ChannelContext channelContext, String to, JSONObject jSONMsg) {
		// Without "msgcontent", nothing is stored or sent, and the JSON is only printed.
		if (jSONMsg.containsKey("msgcontent")) {
			String from = StringUtil.getStrVal(channelContext.get("uid"));
			String UserType = StringUtil.getStrVal(channelContext.get("UserType"));
			Sys_user fromsu = (Sys_user) channelContext.get("user");
			// 消息存数据库并且发送===================================
			Base_chat_message bcm = new Base_chat_message();
			bcm.setUsertype(UserType);
			bcm.setCmd(Command.COMMAND_SYS_MSG);
			bcm.setContenttype(1);// 文本
			bcm.setFromcode(from);
			bcm.setFromgroup(StringUtil.getStrVal(jSONMsg.getString("groupid")));
			bcm.setTocode(to);
			// The avatar path is built from the sender's code as
			// "<base>/upload/avatar/<from>.png".
			bcm.setFromicon(Globals.APP_BASE_NAME + "/upload/avatar/" + from + ".png");
			bcm.setFromname(fromsu.getRealname());
			bcm.setMsgcontent(jSONMsg.getString("msgcontent"));
			bcm.setSendtime(DateUtil.getMMddYYYY_HHmmss().format(new Date()));
			bcm.setTargettype("friend");

			MsgForSend fmfs = new MsgForSend();
			// The message is stored first so the push can carry its database index as the msgid.
			// If storage fails, the msgid is "".
			fmfs.setMsgid(ZMWSUtils.addMsgToDB(bcm));// 消息在数据库中的id,用以跟踪处理
			fmfs.setCid(to);
			fmfs.setContent(jSONMsg.getString("msgcontent"));
			fmfs.setFromid(from);
			// The sender's id as the conversation id makes the recipient see the notice in the
			// chat with the sender.
			fmfs.setId(from);
			fmfs.setMine(false);
			fmfs.setSystem(true);// 标记为系统消息
			fmfs.setMsgtype(Command.COMMAND_SYS_MSG);
			fmfs.setType("friend");
			fmfs.setUsername(fromsu.getRealname());
			sendMsgToUid(channelContext, fmfs, to);
		} else {
			System.out.println("消息格式错误：" + jSONMsg.toJSONString());
		}
	}

	/**
	 * @Description: 添加群业务处理和通知
	 */
	public static void addGroupREQ(ChannelContext channelContext, JSONObject jSONMsg) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			String from = StringUtil.getStrVal(channelContext.get("uid"));
			Sys_user fromsu = (Sys_user) channelContext.get("user");
			// Here "to" is a group id, and the membership row is looked up in any state.
			String to = StringUtil.getStrVal(jSONMsg.getString("to"));
			ArrayList<Object> params = new ArrayList<>();
			params.add(to);
			params.add(from);
			Base_chat_group_user group = Base_chat_group_userCtl.detailBySql(con,
					"SELECT * FROM BASE_CHAT_GROUP_USER WHERE GROUPID = ? AND USERID = ?", params);
			// An existing row that is not active, such as pending 0 or left -1, is reset to
			// pending 0. This lets a member who left apply again.
			if (group != null) {
				// 关系已确立，就拒绝，发送错误提醒即可
				if (group.getState() != 1) {
					// 关系存在处理
					group.setState(0);// 等待审核
					Base_chat_group_userCtl.update(con, group);
					// 系统消息通知=======================
					MsgForSend mfs = new MsgForSend();
					mfs.setCid("0");
					mfs.setContent("加群申请已发送请等待审核！");
					mfs.setFromid("SYS");
					mfs.setId("SYS");
					mfs.setMine(false);
					mfs.setMsgtype(Command.COMMAND_SYS_RECEIPT);
					mfs.setType("group");
					mfs.setUsername("系统通知");
					// 发送消息
					sendMsgToUid(channelContext, mfs, from);

					// 消息通知============
					jSONMsg.put("content", fromsu.getRealname() + "申请入群，请审核！");
					// The content key is read by NoticeGroup and sent to every active manager of
					// the group.
					NoticeGroup(channelContext, to, jSONMsg);
				} else {
					// An active member gets only a receipt, and the row is left as it is.
					MsgForSend mfs = new MsgForSend();
					mfs.setCid("0");
					mfs.setContent("你已是该群成员无需再次添加！");
					mfs.setFromid("SYS");
					mfs.setId("SYS");
					mfs.setMine(false);
					mfs.setMsgtype(Command.COMMAND_SYS_RECEIPT);
					mfs.setType("group");
					mfs.setUsername("系统通知");
					// 发送消息
					sendMsgToUid(channelContext, mfs, from);

				}
			} else {
				// 关系不存在处理
				// =====================保存入群申请，并发送消息
				group = new Base_chat_group_user();
				// A new membership row starts as pending. It becomes active only when something
				// outside this method sets state 1.
				group.setState(0);// 等待确认即可
				group.setUserid(from);
				group.setGroupid(to);
				group.setJointime(DateUtil.getMMddYYYY_HHmmss().format(new Date()));
				Base_chat_group_userCtl.add(con, group);
				// 系统消息通知=======================
				MsgForSend mfs = new MsgForSend();
				mfs.setCid("0");
				mfs.setContent("加群申请已发送请等待审核！");
				mfs.setFromid("SYS");
				mfs.setId("SYS");
				mfs.setMine(false);
				mfs.setMsgtype(Command.COMMAND_SYS_RECEIPT);
				mfs.setType("group");
				mfs.setUsername("系统通知");
				// 发送消息
				sendMsgToUid(channelContext, mfs, from);

				// 消息通知============
				jSONMsg.put("content", fromsu.getRealname() + "申请入群，请审核！");
				NoticeGroup(channelContext, to, jSONMsg);
			}
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		} finally {
			DBConnector.freecon(con);
		}
	}

	/**
	 * @Description: 把入群申请通知给群管理员
	 */
	private static void NoticeGroup(ChannelContext channelContext, String to, JSONObject jSONMsg) {
		// The notice text comes from the "content" key, defaulting to "". An optional "remark"
		// from the same JSON is stored with each message.
		String content = StringUtil.getJsonStringVal(jSONMsg, "content", "");
		// to在这里是群号
		String from = StringUtil.getStrVal(channelContext.get("uid"));
		String UserType = StringUtil.getStrVal(channelContext.get("UserType"));
		// An empty uid or group id skips the database work entirely.
		if (!"".equals(from) && !"".equals(to)) {
			Connection con = DBConnector.getConnection(new Exception());
			try {
				String remark = StringUtil.getStrVal(jSONMsg.getString("remark"));
				ArrayList<Object> params = new ArrayList<>();
				params = new ArrayList<>();
				params.add(to);
				// Only managers (ISMANAGER = 1) with active membership are notified. Each one gets
				// its own stored row and push.
				ArrayList<Base_chat_group_user> bcgus = Base_chat_group_userCtl.list(con,
						"SELECT * FROM BASE_CHAT_GROUP_USER WHERE GROUPID = ? AND ISMANAGER = 1 AND STATE = 1", params);
				for (int i = 0; i < bcgus.size(); i++) {
					Base_chat_message bcm = new Base_chat_message();
					bcm.setUsertype(UserType);
					bcm.setCmd(Command.COMMAND_SYS_MSG);
					bcm.setContenttype(1);// 文本
					bcm.setFromcode(from);
					bcm.setFromgroup(to);
					bcm.setTocode(bcgus.get(i).getUserid());
					bcm.setFromicon(Globals.APP_BASE_NAME + "/upload/avatar/" + from + ".png");
					bcm.setFromname(Globals.SYS_NAME + "通知");
					bcm.setMsgcontent(content);
					bcm.setSendtime(DateUtil.getMMddYYYY_HHmmss().format(new Date()));
					// The stored target type is lower-case "group" here, while NotieGroup stores
					// "GROUP".
					bcm.setTargettype("group");
					bcm.setRemark(remark);
					MsgForSend mfs = new MsgForSend();
					// Because this message is a system message, addMsgToDB first retires any
					// pending system messages between the applicant and this manager. An earlier
					// unanswered request therefore does not stay open.
					mfs.setMsgid(addMsgToDB(bcm));// 消息在数据库中的id,用以跟踪处理
					mfs.setCid(from);
					mfs.setContent(content);
					mfs.setFromid(from);
					// The id is the manager's own id, and the cid carries the applicant's uid for
					// the client to act on.
					mfs.setId(bcgus.get(i).getUserid());
					mfs.setMine(false);
					mfs.setSystem(true);// 标记为系统消息
					mfs.setAvatar(Globals.APP_BASE_NAME + "/upload/avatar/" + "SYS.png");
					// COMMAND_JOIN_GROUP_REQ lets the manager's client treat this as a join
					// request rather than plain chat.
					mfs.setMsgtype(Command.COMMAND_JOIN_GROUP_REQ);
					mfs.setType("group");
					mfs.setUsername(Globals.SYS_NAME + "通知");

					// 发送消息
					sendMsgToUid(channelContext, mfs, bcgus.get(i).getUserid());
				}
			} catch (Exception e) {
				DebugUtil.getInstance().DebugMsg(e);
			} finally {
				DBConnector.freecon(con);
			}
		}
	}

	/**
	 * @Description: 获取用户在建立连接之后使用的方法
	 */
	public static Sys_user getUser(HttpSession httpSession) {
		// This returns the Sys_user stored under "userSession" in the HTTP session, or null when
		// the session has none.
		Object uobj = httpSession.getAttribute("userSession");
		if (uobj != null) {
			Sys_user su = (Sys_user) uobj;
			return su;
		} else
			return null;
	}


	/**
	 * @Description: 把用户的群绑定到消息发送通道
	 */
	public static void bindGroups(ChannelContext channelContext, Sys_user su) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			ArrayList<Object> params = new ArrayList<>();
			// The login name binds both placeholders: the member check for "GG" groups and the
			// creator check for "FG" groups.
			params.add(su.getLoginname());
			params.add(su.getLoginname());
			// Only groups in state 1 are returned. These are "GG" groups where the user has an
			// active membership, and "FG" groups the user created whatever their membership rows.
			ArrayList<Base_chat_group> groupObjs = Base_chat_groupCtl.list(con,
					"SELECT BCG.* FROM  BASE_CHAT_GROUP BCG LEFT JOIN BASE_CHAT_GROUP_USER BCGU ON  BCGU.GROUPID = BCG.GROUPID WHERE  BCG.STATE = 1 AND ((BCGU.USERID = ? AND BCG.GROUPTYPE='GG' AND BCGU.STATE = 1) OR ( BCG.GROUPTYPE='FG' AND BCG.CREATER= ? ) )",
					params);

			for (int i = 0; i < groupObjs.size(); i++) {
				System.out.println(channelContext.userid + "绑定：" + groupObjs.get(i).getGroupid());
				// Binding the connection to each group id is what lets sendJsonToGid and
				// sendToGroup reach it later.
				Tio.bindGroup(channelContext, groupObjs.get(i).getGroupid());
			}
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		} finally {
			DBConnector.freecon(con);
		}
	}

	/**
	 * @Description: 向群组发送一条空的Json消息
	 */
	public static void bindGroup(ChannelContext channelContext, String groupid) {
		JSONObject msgJSON = new JSONObject();
		// The payload is an empty JSON object, sent as the text "{}".
		WsResponse wsResponse = WsResponse.fromText(msgJSON.toJSONString(), "UTF-8");
		// This only sends to connections already bound to groupid. It does not bind the given
		// connection.
		Tio.sendToGroup(channelContext.getTioConfig(), groupid, wsResponse);
	}

}
