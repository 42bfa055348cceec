/*
 * Serves the web chat client's HTTP requests. execute reads the doAction parameter and hands the
 * request to the matching private handler. Each handler opens a pooled connection, reads or
 * changes the friend, group, membership and message tables, and frees the connection in a finally
 * block. Most handlers answer with a JSON object stored under the form's "result" key and return
 * the JSON page; the page handlers render module pages instead. The session value IMUSERTYPE,
 * together with TEMPCODE for temporary users, decides whose code counts as the current party,
 * decisions on friend and group requests push WebSocket notices through ZMWSUtils, and message
 * history is paged 20 rows at a time by getIMMsg.
 */
package modules.business.sys.chat.op;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zm.base.msg.websocket.comm.Command;
import com.zm.base.op.ThirdPartyLogin;
import com.zm.util.date.DateUtil;
import com.zm.util.debug.DebugUtil;
import com.zm.util.decode.DecodeUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import modules.base.sys.ctl.Sys_userCtl;
import modules.base.sys.obj.Sys_module;
import modules.base.sys.obj.Sys_page;
import modules.base.sys.obj.Sys_user;
import modules.base.sys.util.AuthorityUtil;
import modules.base.user.extend.ctl.Base_user_extendCtl;
import modules.base.user.extend.obj.Base_user_extend;
import modules.business.sys.chat.WSChatGlobalCache;
import modules.business.sys.chat.ctl.Base_chat_friendsCtl;
import modules.business.sys.chat.ctl.Base_chat_groupCtl;
import modules.business.sys.chat.ctl.Base_chat_group_userCtl;
import modules.business.sys.chat.obj.Base_chat_friends;
import modules.business.sys.chat.obj.Base_chat_group;
import modules.business.sys.chat.obj.Base_chat_group_user;
import modules.business.sys.chat.obj.Base_chat_message;
import modules.business.sys.chat.obj.MsgForSend;
import modules.business.sys.chat.util.ZMWSUtils;
import modules.com.CommUtil;

import web.db.DBConnector;
import web.db.DBUtil;
import web.db.ObjectCtl;
import web.sys.Globals;
import web.sys.IWebAction;
import web.sys.PageList;
import web.sys.WebForm;
import web.sys.config.SysCNFManager;

/**
 * The class has no fields, so every handler takes what it needs from the WebForm and opens its own
 * connection.
 */
public class ChatAction implements IWebAction {

	/**
	 * Dispatches on the exact, case-sensitive doAction value. An action that is not listed leaves
	 * forward null, and null is what gets returned. The session user is read once here and passed
	 * to the handlers that take it.
	 */
	@Override
	public Sys_page execute(WebForm form, Sys_module module) throws Exception {
		String method = form.getStr("doAction");
		Sys_user user = form.getUser();
		// the IM user type the handlers read: nothing else in the tree sets it for a logged-in user
		if (user != null && form.getSessionVal("IMUSERTYPE") == null)
			form.setSessionVal("IMUSERTYPE", "USER");
		// Stays null for an unknown action. It also stays null when the toMsgBoxPage branch fails,
		// because that branch's catch only logs.
		Sys_page forward = null;
		if (method.equals("getMsgList"))
			forward = getMsgList(form, module);
		else if (method.equals("getGroupMembers"))
			forward = getGroupMembers(form, module, user);
		else if (method.equals("uploadFiles"))
			forward = uploadFiles(form, module, user);
		else if (method.equals("toMsgBoxPage")) {
			// Before the message box page renders, READED is flipped from 0 to 1 for
			// system-command messages addressed to this USER-type code. If the update throws, the
			// page is skipped and forward stays null.
			Connection con = DBConnector.getConnection(new Exception());
			try {
				// 先将自己收到的请求状态改为已读
				String userid = "";
				// Without a session user the code stays empty, so the update matches only rows
				// whose TOCODE is the empty string.
				Sys_user su = form.getUser();
				if (su != null) {
					userid = su.getLoginname();
				}
				// The four values bind in order to CMD, USERTYPE, TOCODE and READED.
				ArrayList<Object> params = new ArrayList<Object>();
				params.add(Command.COMMAND_SYS_MSG);
				params.add("USER");
				params.add(userid);
				params.add(0);
				ObjectCtl
						.executeUpdateBySql(
								con,
								"UPDATE BASE_CHAT_MESSAGE SET READED = 1 WHERE CMD = ? "
										+ " AND USERTYPE = ? AND TOCODE = ? AND READED = ? ORDER BY SENDTIME",
								params);
				forward = toMsgBoxPage(form, module);
			} catch (Exception e) {
				DebugUtil.getInstance().DebugMsg(e);
			} finally {
				DBConnector.freecon(con);
			}
		} else if (method.equals("toFindPage"))
			forward = toFindPage(form, module, form.getUser());
		else if (method.equals("toChatLogPage"))
			forward = toChatLogPage(form, module, form.getUser());
		else if (method.equals("getSYSMsg"))
			forward = getSYSMsg(form, module, form.getUser());
		else if (method.equals("agreeFriend"))
			forward = agreeFriend(form, module);
		else if (method.equals("refuseFriend"))
			forward = refuseFriend(form, module);
		else if (method.equals("searchUser"))
			forward = searchUser(form, module);
		else if (method.equals("searchGroup"))
			forward = searchGroup(form, module);
		else if (method.equals("agreeAddGroup"))
			forward = agreeAddGroup(form, module);
		else if (method.equals("refuseAddGroup"))
			forward = refuseAddGroup(form, module);
		else if (method.equals("changGroup"))
			forward = changGroup(form, module);
		else if (method.equals("delFriend"))
			forward = delFriend(form, module);
		else if (method.equals("imlogin"))
			forward = imlogin(form, module);
		else if (method.equals("addGroup"))
			forward = addGroup(form, module);
		else if ("getWebIMParams".equals(method)) {
			forward = getWebIMParams(form, module, user);
		} else if ("changeSignature".equals(method)) {
			forward = changeSignature(form, module, user);
		}
		return forward;
	}

	/**
	 * Creates or updates the caller's extended profile row with the submitted signature. The reply
	 * carries isok plus the signature the client should show: the new one on success, or the
	 * previous one when the write affects no rows. A first-time failure returns an empty previous
	 * signature. A missing session user raises an exception inside the inner try, which answers
	 * isok false with the exception text.
	 */
	private Sys_page changeSignature(WebForm form, Sys_module module,
			Sys_user user) {
		JSONObject returnJSON = new JSONObject();
		try {
			// Stays -1 until add or update returns an affected-row count; only a positive count
			// counts as success.
			int changResult = -1;
			Connection con = DBConnector.getConnection(new Exception());
			try {
				String oldSing = "";
				Base_user_extend extendMsgs = Base_user_extendCtl.detailByLoginname(con, user.getLoginname());
				if(extendMsgs == null){
					//不存在就添加扩展信息
					extendMsgs = new Base_user_extend();
					extendMsgs.setLoginname(user.getLoginname());
					extendMsgs.setSign(form.getStr("signature"));
					changResult = Base_user_extendCtl.add(con, extendMsgs);
				}else{
					//已存在则更新原签名
					oldSing = extendMsgs.getSign();
					extendMsgs.setSign(form.getStr("signature"));
					changResult = Base_user_extendCtl.update(con, extendMsgs);
				}
				if(changResult > 0){
					returnJSON.put("isok", true);
					returnJSON.put("signature", form.getStr("signature"));
				}else{
					returnJSON.put("isok", false);
					returnJSON.put("signature", oldSing);
					returnJSON.put("msg","更新签名失败，请稍后再试！");
				}
			} catch (Exception e) {
				DebugUtil.getInstance().DebugMsg(e);
				returnJSON.put("isok", false);
				returnJSON.put("msg", "更新签名失败，程序异常，异常信息：" + e.getMessage());
			} finally {
				DBConnector.freecon(con);
			}
		} catch (Exception e) {
			// Reached only for failures outside the inner try, and it answers with code 1 rather
			// than with isok.
			DebugUtil.getInstance().DebugMsg(e);
			returnJSON.put("code", 1);
			returnJSON.put("msg", "更新签名异常：" + e.getMessage());
		}
		form.addResult("result", returnJSON.toJSONString());
		return Globals.getJSONPage();
	}

	/**
	 * 获取WEBIM基础配置参数
	 */
	private Sys_page getWebIMParams(WebForm form, Sys_module module,
			Sys_user member) {
		// Gathers what the client needs to open its WebSocket: the session id, the login name
		// (empty when not logged in), the unread count, the request's server name and context
		// path, and the WSSERVER_PORT setting, which falls back to "0" when unset. The count runs
		// in its own try, so a failed query only leaves noReadMsg out of an otherwise code 0
		// reply.
		JSONObject returnJSON = new JSONObject();
		try {
			returnJSON.put("code", 0);
			returnJSON.put("msg", "WebIM参数");
			returnJSON.put("sessionid", form.getSessionId());
			
			String userid = "";
			Sys_user su = form.getUser();
			if(su != null){
				userid = su.getLoginname();
			}
			returnJSON.put("userid", userid);
			
			//获取该登录用户的未读消息数量
			Connection con = DBConnector.getConnection(new Exception());
			try {
				ArrayList<Object> params = new ArrayList<Object>();
				// Binds CMD 99, USERTYPE USER, the caller's code and -99. Messages hidden with
				// MSGOPSTATE -99 are therefore not counted, and only rows still at readed = 0 are
				// included.
				params.add(99);
				params.add("USER");
				params.add(userid);
				params.add(-99);
				returnJSON
						.put(
								"noReadMsg",
								ObjectCtl
										.getIntRowValueSafe(
												con,
												"SELECT COUNT(0) FROM BASE_CHAT_MESSAGE "
														+ " WHERE CMD = ? "
														+ " AND USERTYPE = ? AND TOCODE = ? AND MSGOPSTATE <> ? and readed = 0 ORDER BY SENDTIME",
												params));
			} catch (Exception e) {
				DebugUtil.getInstance().DebugMsg(e);
			} finally {
				DBConnector.freecon(con);
			}
			
			String socPath = form.getRequest().getServerName();
			String ctpath = form.getRequest().getContextPath();
			returnJSON.put("socPath", socPath);
			returnJSON.put("ctpath", ctpath);
			returnJSON
					.put("serverport", SysCNFManager.getInstance()
							.getCNFVal("WSSERVER_PORT", "0"));
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			returnJSON.put("code", 1);
			returnJSON.put("msg", "获取WebIM参数异常：" + e.getMessage());
		}
		form.addResult("result", returnJSON.toJSONString());
		return Globals.getJSONPage();
	}

	/**
	 * Creates a group owned by the caller, with GType defaulting to "GG" when absent. A "GG" group
	 * also gets a membership row that makes the creator an active manager, and the reply describes
	 * it as a "group". An "FG" group gets no membership row and comes back as an "fgroup" with an
	 * empty list. Any other GType inserts the row but puts neither data nor isok into the reply.
	 */
	private Sys_page addGroup(WebForm form, Sys_module module) {
		Connection con = DBConnector.getConnection(new Exception());
		JSONObject returnObj = new JSONObject();
		try {
			String userid = "";
			Sys_user su = form.getUser();
			if (su != null) {
				userid = su.getLoginname();
			}
			// 如果没有传标志
			String GType = form.getStr("GType");
			if ("".equals(GType)) {
				GType = "GG";
			}
			String groupName = form.getStr("groupName");
			Base_chat_group bcg = new Base_chat_group();
			bcg.setAvatar(Globals.APP_BASE_NAME + "/upload/avatar/SYS.png");
			bcg.setCreater(userid);
			bcg.setCreattime(DateUtil.getCurDateTime());
			bcg.setGroupdesc(groupName);
			bcg.setGroupname(groupName);
			// New groups start with room for 100 members, a member count of 0, and state 1, which
			// is the value the group queries in this class filter on.
			bcg.setMaxnum(100);
			bcg.setMembernum(0);
			bcg.setState(1);
			bcg.setGrouplabel("");
			bcg.setGrouptype(GType);
			// The id is generated before insertion so the same value can be written into the
			// membership row and returned to the client as both groupid and id.
			bcg.setGroupid(DBUtil.getIndexCode("base_chat_group",
					"groupid", "", 0, "GP", 4, form));
			if (Base_chat_groupCtl.add(con, bcg) > 0) {
				if ("GG".equals(GType)) {
					Base_chat_group_user groupuser = new Base_chat_group_user();
					groupuser.setGroupid(bcg.getGroupid());
					groupuser.setIsmanager(1);
					groupuser.setJointime(DateUtil.getCurDateTime());
					groupuser.setLastreadtime("");
					groupuser.setState(1);
					groupuser.setUnread(0);
					groupuser.setUserid(userid);
					if (Base_chat_group_userCtl.add(con, groupuser) > 0) {
						// 给用户反馈
						JSONObject data = new JSONObject();
						data.put("type", "group");
						data.put("groupname", bcg.getGroupname());
						data.put(
								"avatar",
"".equals(bcg.getAvatar()) ? Globals.APP_BASE_NAME
										+ "/upload/avatar/"
										+ bcg.getGroupid() + ".png"
										: bcg.getAvatar());
						data.put("groupid", bcg.getGroupid());
						data.put("id", bcg.getGroupid());
						returnObj.put("data", data);
						returnObj.put("isok", true);
					} else {
						returnObj.put("isok", false);
						returnObj.put("msg", "数据异常对应的数据不存在！");
					}
				} else if ("FG".equals(GType)) {
					JSONObject data = new JSONObject();
					data.put("type", "fgroup");
					data.put("id", bcg.getGroupid());
					data.put("groupname", bcg.getGroupname());
					data.put("list", new JSONArray());
					returnObj.put("data", data);
					returnObj.put("isok", true);
				}
			} else {
				returnObj.put("isok", false);
				returnObj.put("msg", "添加群组失败请稍后再试！");
			}
			// The result is put here and again after the try, so a caught exception still leaves a
			// reply with isok false under the same key.
			form.addResult("result", returnObj);
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			returnObj.put("isok", false);
			returnObj.put("msg", "操作异常，异常信息：" + e.getMessage());
		} finally {
			DBConnector.freecon(con);
		}
		form.addResult("result", returnObj);
		return Globals.getJSONPage();
	}

	/**
	 * Logs in from the chat client behind a captcha. The submitted syscode must equal the
	 * session's ValidateCode, so a missing session code never matches. The user row is loaded by
	 * login name from the table AuthorityUtil names, and its password field is replaced with
	 * DecodeUtil.Encrypt of the submitted password. The object then goes to
	 * ThirdPartyLogin.LoginByUserObj, which decides the outcome. On success the login name is read
	 * back from the form's user and returned with the session id.
	 */
	private Sys_page imlogin(WebForm form, Sys_module module) {
		JSONObject returnJSON = new JSONObject();
		Connection con = DBConnector.getConnection(new Exception());
		try {
			String loginname = form.getStr("loginname");
			String loginpsw = form.getStr("loginpsw");
			String syscode = form.getStr("syscode");
			String sysvalicode = (String) form.getSessionVal("ValidateCode");
			if (syscode.equals(sysvalicode)) {
				ArrayList<Object> params = new ArrayList<Object>();
				params.add(loginname);
				Sys_user bm = Sys_userCtl.detailBySql(
						con,
						"SELECT * FROM "
								+ AuthorityUtil.getInstance().getUSERTABLE()
								+ " WHERE LOGINNAME = ?", params);
				// Puts the encrypted form of the typed password on the loaded object, so
				// LoginByUserObj receives the stored user's data together with the submitted
				// credential.
				bm.setPassword(DecodeUtil.Encrypt(loginpsw));
				if (ThirdPartyLogin.LoginByUserObj(bm, form)) {
					returnJSON.put("isok", true);
					returnJSON.put("code", 0);
					// 登录成功将用户信息传回
					JSONObject data = new JSONObject();
					data.put("loginname", form.getUser().getLoginname());
					data.put("sessionid", form.getSessionId());
					returnJSON.put("data", data);
				} else {
					returnJSON.put("isok", false);
					returnJSON.put("code", -1);
					returnJSON.put("msg", "登录失败请检查账号状态！");
				}
			} else {
				returnJSON.put("isok", false);
				returnJSON.put("code", -1);
				returnJSON.put("msg", "您输入的验证码不正确！");
			}
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			returnJSON.put("isok", false);
			returnJSON.put("msg", "登录失败请稍后再试！");
		} finally {
			DBConnector.freecon(con);
		}
		form.addResult("result", returnJSON);
		return Globals.getJSONPage();
	}

	/**
	 * Ends a friendship. The mineid parameter must equal the caller's own code, and only USER-type
	 * callers go further. The active relation is found in either direction and set to state -1.
	 * The other party, whichever of FORMUSER and TOUSER is not mineid, then receives a
	 * COMMAND_DEL_FRENID_RESP notice whose data id is mineid.
	 */
	private Sys_page delFriend(WebForm form, Sys_module module) {
		Connection con = DBConnector.getConnection(new Exception());
		JSONObject returnObj = new JSONObject();
		try {
			String frenid = form.getStr("frenid");
			String mineid = form.getStr("mineid");
			String usertype = (String) form.getSessionVal("IMUSERTYPE");
			String mycode = "";
			// Resolves the caller's own code from the session: the login name for USER, TEMPCODE
			// for TEMP, and empty otherwise. An unknown type therefore passes the check below only
			// when mineid is empty as well.
			if ("USER".equals(usertype)) {
				mycode = form.getUser().getLoginname();
			}else if("TEMP".equals(usertype)){
				mycode = StringUtil.getStrVal(form.getSessionVal("TEMPCODE"));
			}
			if (mycode.equals(mineid)) {
				//临时用户不允许操作
				if("USER".equals(usertype)){
					// The four parameters cover both directions, frenid to mineid or mineid to
					// frenid.
					ArrayList<Object> params = new ArrayList<Object>();
					params.add(frenid);
					params.add(mineid);
					params.add(mineid);
					params.add(frenid);
					Base_chat_friends friend = Base_chat_friendsCtl
							.detailBySql(
									con,
									"SELECT * FROM BASE_CHAT_FRIENDS WHERE "
											+ " ((FORMUSER = ? AND  TOUSER=?) OR (FORMUSER = ? AND  TOUSER=?)) AND STATE = 1",
									params);
					if (friend != null && friend.getState() == 1) {
						friend.setState(-1);
						if (Base_chat_friendsCtl.update(con, friend) > 0) {
							returnObj.put("isok", true);
							String tocode = friend.getFormuser().equals(mineid) ? friend
									.getTouser() : friend.getFormuser();
									JSONObject RESPJson = new JSONObject();
							RESPJson.put("msgtype", Command.COMMAND_DEL_FRENID_RESP);
							JSONObject data = new JSONObject();
							data.put("type", "friend");
							data.put("username", "系统通知");
							data.put("avatar", Globals.APP_BASE_NAME
									+ "/upload/avatar/" + mineid + ".png");
							data.put("id", mineid);
							RESPJson.put("data", data);
							ZMWSUtils.sendJsonToUid(null, RESPJson, tocode);
						} else {
							returnObj.put("isok", false);
							returnObj.put("msg", "移除好友失败请稍后再试！");
						}
					} else {
						returnObj.put("isok", false);
						returnObj.put("msg", "数据异常对应的数据不存在！");
					}
				}else{
					returnObj.put("isok", false);
					returnObj.put("msg", "临时用户无此操作权限！");
				}
			} else {
				returnObj.put("isok", false);
				returnObj.put("msg", "鉴权失败，无权操作！");
			}
			
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			returnObj.put("isok", false);
			returnObj.put("msg", "操作异常，异常信息：" + e.getMessage());
		} finally {
			DBConnector.freecon(con);
		}
		form.addResult("result", returnObj);
		return Globals.getJSONPage();
	}

	/**
	 * Moves a friend into one of the caller's groups and returns the friend card the client should
	 * redraw. The card holds the nickname (or the real name when the nickname is empty), the
	 * avatar, the sign, the new group id and name, and online status from WSChatGlobalCache. This
	 * lookup accepts any relation not in state -1, but only state 1 goes further.
	 */
	private Sys_page changGroup(WebForm form, Sys_module module) {
		Connection con = DBConnector.getConnection(new Exception());
		JSONObject returnObj = new JSONObject();
		try {
			String datagroup =form.getDatagroup();
			String frenid = form.getStr("frenid");
			String mineid = form.getStr("mineid");
			String groupid = form.getStr("groupid");
			String usertype = (String) form.getSessionVal("IMUSERTYPE");
			String mycode = "";
			if ("USER".equals(usertype)) {
				mycode = form.getUser().getLoginname();
			}else if("TEMP".equals(usertype)){
				mycode = StringUtil.getStrVal(form.getSessionVal("TEMPCODE"));
			}
			if (mycode.equals(mineid)) {
				// mycode is only filled for USER and TEMP, so a MEMBER caller reaches this point
				// only with an empty mineid.
				if("USER".equals(usertype) || "MEMBER".equals(usertype)){
					ArrayList<Object> params = new ArrayList<Object>();
					params.add(frenid);
					params.add(mineid);
					params.add(mineid);
					params.add(frenid);
					Base_chat_friends friend = Base_chat_friendsCtl
							.detailBySql(
									con,
									"SELECT * FROM BASE_CHAT_FRIENDS WHERE "
											+ " state <> -1 and ((FORMUSER = ? AND  TOUSER=?) OR (FORMUSER = ? AND  TOUSER=?))",
									params);
					if (friend != null && friend.getState() == 1) {
						//更换分组
						Sys_user bm = Sys_userCtl.detailByLoginname(con, frenid,datagroup);
						// Each side keeps its own grouping in the relation row. The caller's
						// choice goes into FROMGROUP when the caller is FORMUSER and into TOGROUP
						// when the caller is TOUSER, which matches the CASE in getMsgList.
						// Example: row FORMUSER=u1, TOUSER=u2; when u1 moves u2, frenid u2 equals
						// TOUSER, so FROMGROUP is set.
						if(frenid.equals(friend.getTouser())){
							friend.setFromgroup(groupid);
						}
						
						if(frenid.equals(friend.getFormuser())){
							friend.setTogroup(groupid);
						}
						Base_chat_friendsCtl.update(con, friend);
						
						JSONObject data = new JSONObject();
						data.put("type","friend");
						data.put("username",
								"".equals(bm.getNickname()) ? bm.getRealname()
										: bm.getNickname());
						data.put("avatar", "".equals(bm.getIconurl()) ? Globals.APP_BASE_NAME
								+ "/upload/avatar/"
								+ frenid
								+ ".png" : 
									Globals.APP_BASE_NAME
								+bm.getIconurl());
						data.put("groupid", groupid);
						data.put("id", frenid);
						data.put("sign", bm.getDescript());
						
						params = new ArrayList<Object>();
						params.add(groupid);
						data.put("groupname",ObjectCtl.getStrRowValueSafe(con, "SELECT GROUPNAME FROM BASE_CHAT_GROUP WHERE GROUPID = ?", params));
						
						// Status "online" is added only when the cache reports the friend online,
						// while the boolean online field is always present.
						boolean online = false;
						if(!"".equals(frenid)){
							online = WSChatGlobalCache.getInstance().checkOnLineState(frenid);
							if(online){
								data.put("status","online");
							}
						}
						data.put("online",online);
						returnObj.put("data",data);
						returnObj.put("isok", true);
					} else {
						returnObj.put("isok", false);
						returnObj.put("msg", "数据异常对应的数据不存在！");
					}
				}else{
					returnObj.put("isok", false);
					returnObj.put("msg", "临时用户无此操作权限！");
				}
			} else {
				returnObj.put("isok", false);
				returnObj.put("msg", "鉴权失败，无权操作！");
			}
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			returnObj.put("isok", false);
			returnObj.put("msg", "操作异常，异常信息：" + e.getMessage());
		} finally {
			DBConnector.freecon(con);
		}
		form.addResult("result", returnObj);
		return Globals.getJSONPage();
	}

	/**
	 * True only when the current user holds an active (STATE 1) manager row in the group. Without
	 * a session user, an empty login name is bound instead.
	 */
	private boolean isGroupManager(Connection con, String groupid, WebForm form) {
		ArrayList<Object> params = new ArrayList<Object>();
		params.add(groupid);
		params.add(form.getUser() != null ? form.getUser().getLoginname() : "");
		return Base_chat_group_userCtl.detailBySql(con, "SELECT * FROM BASE_CHAT_GROUP_USER WHERE GROUPID = ? AND USERID = ? AND ISMANAGER = 1 AND STATE = 1", params) != null;
	}

	/**
	 * Rejects a join request. A membership row for the applicant must already exist, and the
	 * caller must manage the group. The row is then set to state -1 with a new timestamp, and the
	 * applicant's pending request messages are settled. The applicant gets a
	 * COMMAND_JOIN_GROUP_RESP notice whose sign text names the group. Any other case answers "data
	 * not found" and changes nothing.
	 */
	private Sys_page refuseAddGroup(WebForm form, Sys_module module) {
		Connection con = DBConnector.getConnection(new Exception());
		JSONObject returnObj = new JSONObject();
		try {
			// uid names the applicant, not the caller; the caller's identity enters only through
			// isGroupManager and the tocode below.
			String from = form.getStr("uid");
			String groupid = form.getStr("groupid");
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(from);
			params.add(groupid);
			// 先判断是否有该群
			Base_chat_group_user groupuser = Base_chat_group_userCtl
					.detailBySql(
							con,
							"SELECT * FROM BASE_CHAT_GROUP_USER WHERE " + 
							" USERID = ? AND  GROUPID=?", params);
			// 操作人须为该群管理员
			if(groupuser!= null && isGroupManager(con, groupid, form)){
				//更新群成员状态
				params = new ArrayList<Object>();
				params.add(groupid);
				// Loaded for the name and avatar in the notice; only ordinary "GG" groups match.
				Base_chat_group bcg = Base_chat_groupCtl.detailBySql(con, "SELECT * FROM BASE_CHAT_GROUP WHERE GROUPID = ? AND GROUPTYPE ='GG'", params);
				groupuser.setState(-1);
				groupuser.setJointime(DateUtil.getMMddYYYY_HHmmss().format(
						new Date()));
				Base_chat_group_userCtl.update(con, groupuser);
				
				//将请求消息状态更新为-99
				params = new ArrayList<Object>();
				// -99 is the state getIMMsg filters out. Every still-pending copy of this
				// applicant's request for the group, whoever it was addressed to, leaves the
				// message boxes.
				params.add(from);
				params.add(groupid);
				ObjectCtl
						.executeUpdateBySqlSafe(
								con,
								"UPDATE BASE_CHAT_MESSAGE SET MSGOPSTATE = -99 WHERE FROMCODE = ? AND FROMGROUP = ? "
										+ "AND USERTYPE ='USER' AND TARGETTYPE ='group' AND MSGOPSTATE = 0 AND CMD = "
										+ Command.COMMAND_SYS_MSG, params);
				//将请求消息状态更新为-1
				params = new ArrayList<Object>();
				// The copy addressed to the caller is targeted next by FROMCODE, TOCODE and
				// FROMGROUP, and this statement also requires MSGOPSTATE = 0.
				params.add(from);
				String tocode = "";
				String usertype = (String) form.getSessionVal("IMUSERTYPE");
				if ("USER".equals(usertype)) {
					tocode = form.getUser().getLoginname();
				}else if("TEMP".equals(usertype)){
					tocode = StringUtil.getStrVal(form.getSessionVal("TEMPCODE"));
				}
				params.add(tocode);
				params.add(groupid);
				ObjectCtl
						.executeUpdateBySqlSafe(
								con,
								"UPDATE BASE_CHAT_MESSAGE SET MSGOPSTATE = -1 WHERE FROMCODE = ? "
										+ "AND TOCODE = ? AND FROMGROUP = ? AND USERTYPE ='USER' AND TARGETTYPE ='group' AND MSGOPSTATE = 0 AND CMD = "
										+ Command.COMMAND_SYS_MSG, params);
				//给申请人反馈
				JSONObject RESPJson = new JSONObject();
				RESPJson.put("msgtype", Command.COMMAND_JOIN_GROUP_RESP);
				JSONObject data = new JSONObject();
				data.put("type","group");
				data.put("username","系统通知");
				// Falls back to an avatar file named after the group id when the group has no
				// avatar.
				data.put("avatar","".equals(bcg.getAvatar())? Globals.APP_BASE_NAME
								+ "/upload/avatar/"
								+ groupid
								+ ".png" : 
									bcg.getAvatar());
				data.put("groupid", groupid);
				data.put("id", groupid);
				data.put("sign", "您申请加入[" + bcg.getGroupname() + "]群已被拒绝。");
				RESPJson.put("data", data);
				
				ZMWSUtils.sendJsonToUid(null, RESPJson, from);
				returnObj.put("isok", true);
			}else{
				returnObj.put("isok", false);
				returnObj.put("msg", "数据异常对应的数据不存在！");
			}
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			returnObj.put("isok", false);
			returnObj.put("msg", "操作异常，异常信息：" + e.getMessage());
		} finally {
			DBConnector.freecon(con);
		}
		form.addResult("result", returnObj);
		return Globals.getJSONPage();
	}

	/**
	 * Approves a join request under the same checks as refuseAddGroup: the applicant's membership
	 * row must exist and the caller must be a group manager. The row becomes active (state 1) with
	 * a fresh join time, and the request messages are settled. The applicant receives a
	 * COMMAND_JOIN_GROUP_RESP notice shaped as a group entry, carrying the name, the avatar and
	 * the description as sign.
	 */
	@SuppressWarnings("deprecation")
	private Sys_page agreeAddGroup(WebForm form, Sys_module module) {
		Connection con = DBConnector.getConnection(new Exception());
		JSONObject returnObj = new JSONObject();
		try {
			String from = form.getStr("uid");
			String groupid = form.getStr("groupid");
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(from);
			params.add(groupid);
			// 先判断是否有该群
			Base_chat_group_user groupuser = Base_chat_group_userCtl
					.detailBySql(
							con,
							"SELECT * FROM BASE_CHAT_GROUP_USER WHERE " + 
							" USERID = ? AND  GROUPID=?", params);
			// 操作人须为该群管理员
			if(groupuser!= null && isGroupManager(con, groupid, form)){
				params = new ArrayList<Object>();
				params.add(groupid);
				Base_chat_group bcg = Base_chat_groupCtl.detailBySql(con, "SELECT * FROM BASE_CHAT_GROUP WHERE GROUPID = ? AND GROUPTYPE ='GG'", params);
				groupuser.setState(1);
				groupuser.setJointime(DateUtil.getMMddYYYY_HHmmss().format(
						new Date()));
				Base_chat_group_userCtl.update(con, groupuser);
				
				//将请求消息状态更新为-99
				params = new ArrayList<Object>();
				params.add(from);
				params.add(groupid);
				ObjectCtl
						.executeUpdateBySqlSafe(
								con,
								"UPDATE BASE_CHAT_MESSAGE SET MSGOPSTATE = -99 WHERE FROMCODE = ? AND FROMGROUP = ? "
										+ "AND USERTYPE ='USER' AND TARGETTYPE ='group' AND MSGOPSTATE = 0 AND CMD = "
										+ Command.COMMAND_SYS_MSG, params);
				// 将请求消息状态更新为1
				params = new ArrayList<Object>();
				// Unlike the rejection path, this statement has no MSGOPSTATE condition. It
				// therefore also matches the caller's copy that the previous statement just set to
				// -99 and turns it into 1, leaving only the handling manager's copy visible. The
				// two statements must run in this order for that result.
				params.add(from);
				String tocode = "";
				String usertype = (String) form.getSessionVal("IMUSERTYPE");
				if ("USER".equals(usertype)) {
					tocode = form.getUser().getLoginname();
				}else if("TEMP".equals(usertype)){
					tocode = StringUtil.getStrVal(form.getSessionVal("TEMPCODE"));
				}
				params.add(tocode);
				params.add(groupid);
				ObjectCtl
						.executeUpdateBySqlSafe(
								con,
								"UPDATE BASE_CHAT_MESSAGE SET MSGOPSTATE = 1 WHERE FROMCODE = ? "
										+ "AND TOCODE = ? AND FROMGROUP = ? AND USERTYPE ='USER' AND TARGETTYPE ='group' AND CMD = "
										+ Command.COMMAND_SYS_MSG, params);
				//给申请人反馈
				JSONObject RESPJson = new JSONObject();
				RESPJson.put("msgtype", Command.COMMAND_JOIN_GROUP_RESP);
				JSONObject data = new JSONObject();
				data.put("type","group");
				data.put("username",bcg.getGroupname());
				data.put("avatar","".equals(bcg.getAvatar())? Globals.APP_BASE_NAME
								+ "/upload/avatar/"
								+ groupid
								+ ".png" : 
									bcg.getAvatar());
				data.put("groupid", groupid);
				data.put("id", groupid);
				data.put("sign", bcg.getGroupdesc());
				RESPJson.put("data", data);
				
				ZMWSUtils.sendJsonToUid(null, RESPJson, from);
				returnObj.put("isok", true);
			}else{
				returnObj.put("isok", false);
				returnObj.put("msg", "数据异常对应的数据不存在！");
			}
			form.addResult("result", returnObj);
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			returnObj.put("isok", false);
			returnObj.put("msg", "操作异常，异常信息：" + e.getMessage());
		} finally {
			DBConnector.freecon(con);
		}
		form.addResult("result", returnObj);
		return Globals.getJSONPage();
	}

	/**
	 * Finds ordinary "GG" groups whose name, description or label contains the keyword and that
	 * the caller has not already joined as an active member. The reply lists the matching ids in
	 * query order under userskey and maps each id to the group's toIMMsg form under userdata. An
	 * empty keyword becomes "%%", which in SQL LIKE matches every non-null value.
	 */
	private Sys_page searchGroup(WebForm form, Sys_module module) {
		String keywords = form.getStr("keyword");
		Connection con = DBConnector.getConnection(new Exception());
		JSONObject returnObj = new JSONObject();
		try {
			ArrayList<Object> params = new ArrayList<Object>();
			params.add("%" + keywords + "%");
			params.add("%" + keywords + "%");
			params.add("%" + keywords + "%");
			// The membership exclusion uses the caller's login name for USER or TEMPCODE for TEMP;
			// any other type binds an empty code.
			String tocode = "";
			String usertype = (String) form.getSessionVal("IMUSERTYPE");
			if ("USER".equals(usertype)) {
				tocode = form.getUser().getLoginname();
			}else if("TEMP".equals(usertype)){
				tocode = StringUtil.getStrVal(form.getSessionVal("TEMPCODE"));
			}
			params.add(tocode);
			ArrayList<Base_chat_group> allBMs = Base_chat_groupCtl
					.list(con,
							"SELECT * FROM BASE_CHAT_GROUP WHERE "
									+ " ( GROUPNAME LIKE ? OR GROUPDESC LIKE ? OR GROUPLABEL LIKE ? ) "
									+ "AND GROUPTYPE = 'GG' AND GROUPID NOT IN (SELECT GROUPID FROM BASE_CHAT_GROUP_USER WHERE USERID = ? "
									+ "AND STATE = 1)", params);
			JSONArray userskey = new JSONArray();
			JSONObject userdata = new JSONObject();
			for (int i = 0; i < allBMs.size(); i++) {
				userskey.add(allBMs.get(i).getGroupid());
				userdata.put(allBMs.get(i).getGroupid(), allBMs.get(i)
						.toIMMsg());
			}
			returnObj.put("code", 0);
			returnObj.put("userskey", userskey);
			returnObj.put("userdata", userdata);
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			returnObj.put("code", 1);
			returnObj.put("msg", "出现异常：" + e.getMessage());
		} finally {
			DBConnector.freecon(con);
		}
		form.addResult("result", returnObj);
		return Globals.getJSONPage();
	}

	/**
	 * Finds users with the same GROUPID who match the keyword in real name, nickname, description,
	 * mobile or telephone, optionally filtered by sex. The caller and anyone already an active
	 * friend are excluded. The reply uses the same userskey/userdata shape as searchGroup, keyed
	 * by login name and built with toIMUser.
	 */
	private Sys_page searchUser(WebForm form, Sys_module module) {
		String siteid = form.getDatagroup();
		String keywords = form.getStr("keyword");
		// -1 means no sex filter; any other value adds an equality condition.
		int sex = form.getInt("sex", -1);
		Connection con = DBConnector.getConnection(new Exception());
		JSONObject returnObj = new JSONObject();
		try {
			ArrayList<Object> params = new ArrayList<Object>();
			params.add("%" + keywords + "%");
			params.add("%" + keywords + "%");
			params.add("%" + keywords + "%");
			params.add("%" + keywords + "%");
			params.add("%" + keywords + "%");
			// The parameter order must match the placeholders: five LIKE values, then sex if
			// present, then GROUPID, then the caller's code four times. Example: keyword "li" with
			// sex 1 binds "%li%" five times, then 1, then the group, then the code for the CASE,
			// the two OR tests and LOGINNAME != ?.
			String addSQL = "";
			if (sex != -1) {
				params.add(sex);
				addSQL += " AND sex = ? ";
			}
			// The group filter comes from the logged-in user's datagroup, or from the request's
			// datagroup when nobody is logged in.
			if(form.getUser()!= null){
				params.add(form.getUser().getDatagroup());
			}else{
				params.add(siteid);
			}

			String tocode = "";
			String usertype = (String) form.getSessionVal("IMUSERTYPE");
			if ("USER".equals(usertype)) {
				tocode = form.getUser().getLoginname();
			}else if("TEMP".equals(usertype)){
				tocode = StringUtil.getStrVal(form.getSessionVal("TEMPCODE"));
			}
			params.add(tocode);
			params.add(tocode);
			params.add(tocode);
			params.add(tocode);
			// The subquery yields the other party's login name for each active relation that
			// involves the caller, which keeps existing friends out of the results.
			ArrayList<Sys_user> allBMs = Sys_userCtl
					.list(con,
							"SELECT * FROM "+AuthorityUtil.getInstance().getUSERTABLE()+" WHERE" +
							" (REALNAME LIKE ? OR NICKNAME LIKE ? OR DESCRIPT LIKE ? OR MOBIL LIKE ? OR TELEPHONE LIKE ?) "
									+ addSQL
									+ " AND GROUPID = ? "
									+ "AND LOGINNAME NOT IN (SELECT CASE WHEN FORMUSER = ? "
									+ "THEN TOUSER ELSE FORMUSER END AS LOGINNAME  "
									+ "FROM BASE_CHAT_FRIENDS WHERE "
									+ "(FORMUSER = ? OR TOUSER = ?) AND STATE = 1 ) AND LOGINNAME != ?",
							params);
			JSONArray userskey = new JSONArray();
			JSONObject userdata = new JSONObject();
			for (int i = 0; i < allBMs.size(); i++) {
				userskey.add(allBMs.get(i).getLoginname());
				userdata.put(allBMs.get(i).getLoginname(), allBMs.get(i)
						.toIMUser());
			}
			returnObj.put("code", 0);
			returnObj.put("userskey", userskey);
			returnObj.put("userdata", userdata);
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			returnObj.put("code", 1);
			returnObj.put("msg", "出现异常：" + e.getMessage());
		} finally {
			DBConnector.freecon(con);
		}
		form.addResult("result", returnObj);
		return Globals.getJSONPage();
	}

	/**
	 * Rejects a friend request sent by from_uid into group from_group. The relation row for that
	 * exact direction and group is set to state -1 with an accept time. The caller's pending
	 * request messages from that sender are set to -1. A system message saying the request was
	 * refused is then stored and pushed to the sender through msgFeedbackToFriend.
	 */
	@SuppressWarnings("deprecation")
	private Sys_page refuseFriend(WebForm form, Sys_module module) {
		Connection con = DBConnector.getConnection(new Exception());
		JSONObject returnObj = new JSONObject();
		try {
			String from = form.getStr("from_uid");
			String from_group = form.getStr("from_group");
			String usertype = (String) form.getSessionVal("IMUSERTYPE");
			String tocode = "";
			if ("USER".equals(usertype)) {
				tocode = form.getUser().getLoginname();
			}else if("TEMP".equals(usertype)){
				tocode = StringUtil.getStrVal(form.getSessionVal("TEMPCODE"));
			}
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(from);
			params.add(tocode);
			params.add(from_group);
			// Matches only the direction from_uid to the caller with FROMGROUP equal to
			// from_group, with no condition on state.
			Base_chat_friends friend = Base_chat_friendsCtl
					.detailBySql(
							con,
							"SELECT * FROM BASE_CHAT_FRIENDS WHERE "
									+ " FORMUSER = ? AND  TOUSER=? AND fromgroup = ?",
							params);
			if (friend != null) {
				friend.setState(-1);
				friend.setAccepttime(DateUtil.getMMddYYYY_HHmmss().format(
						new Date()));
				Base_chat_friendsCtl.update(con, friend);
				//将请求消息状态更新为-1
				params = new ArrayList<Object>();
				params.add(from);
				params.add(tocode);
				ObjectCtl
						.executeUpdateBySqlSafe(
								con,
								"UPDATE BASE_CHAT_MESSAGE SET MSGOPSTATE = -1 WHERE FROMCODE = ? "
										+ "AND TOCODE = ? AND USERTYPE ='USER' AND TARGETTYPE ='friend' AND MSGOPSTATE = 0 AND CMD = "
										+ Command.COMMAND_SYS_MSG, params);
				//给发送者反馈
				returnObj.put("msgcontent", "对方已拒绝您的好友请求！");
				// msgFeedbackToFriend reads its text from msgcontent, so that key has to be set on
				// returnObj before this call; it also stays in the reply.
				msgFeedbackToFriend(usertype, tocode, from_group, from,
						returnObj,-1);
				returnObj.put("isok", true);
			}else{
				returnObj.put("isok", false);
				returnObj.put("msg", "数据异常对应的数据不存在！");
			}
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		} finally {
			DBConnector.freecon(con);
		}
		form.addResult("result", returnObj);
		return Globals.getJSONPage();
	}

	/**
	 * 给好友反馈信息
	 * 
	 * @param usertype
	 * @param tocode
	 * @param from_group
	 * @param from
	 * @param jsonObj
	 * @param state
	 */
	private void msgFeedbackToFriend(String usertype, String tocode,
			String from_group, String from, JSONObject jsonObj,int state) {
		// Persists and then pushes one system message from the caller (tocode) to the requester
		// (from). The Base_chat_message is stored first because ZMWSUtils.addMsgToDB returns the
		// id that the pushed MsgForSend carries. state becomes the row's MSGOPSTATE: the callers
		// pass 1 after acceptance and -1 after refusal.
		Base_chat_message bcm = new Base_chat_message();
		bcm.setUsertype(usertype);
		bcm.setCmd(Command.COMMAND_SYS_MSG);
		bcm.setContenttype(1);
		// The parameter names follow the original request's direction. tocode is the party
		// answering, so it becomes FROMCODE here, and from, the requester, becomes TOCODE.
		bcm.setFromcode(tocode);
		bcm.setFromgroup(from_group);
		bcm.setTocode(from);
		// The icon path is built from the requester's id.
		bcm.setFromicon(Globals.APP_BASE_NAME + "/upload/avatar/" + from
				+ ".png");
		bcm.setFromname("系统消息");
		bcm.setMsgcontent(jsonObj.getString("msgcontent"));
		bcm.setSendtime(DateUtil.getMMddYYYY_HHmmss().format(new Date()));
		bcm.setTargettype("friend");
		bcm.setMsgopstate(state);

		MsgForSend fmfs = new MsgForSend();
		fmfs.setMsgid(ZMWSUtils.addMsgToDB(bcm));

		fmfs.setCid(tocode);
		fmfs.setContent(jsonObj.getString("msgcontent"));
		fmfs.setFromid(from);
		// Both id and fromid name the requester, mine is false and system is true, so the pushed
		// message is flagged as a system notice.
		fmfs.setId(from);
		fmfs.setMine(false);
		fmfs.setSystem(true);
		fmfs.setMsgtype(Command.COMMAND_SYS_MSG);
		fmfs.setType("friend");
		fmfs.setUsername("系统消息");
		ZMWSUtils.sendMsgToUid(null, fmfs, from);
	}

	/**
	 * Accepts a pending friend request (state 0) between from_uid and the caller. The match works
	 * in either direction and against either group column equal to from_group. The row becomes
	 * active, the caller's chosen group goes into TOGROUP, and the pending request messages are
	 * marked 1. The requester gets a COMMAND_ADD_FRENID_RESP card describing the caller, and the
	 * reply returns the requester's card placed in the chosen group. A persisted system message
	 * then tells the requester the request was accepted.
	 */
	@SuppressWarnings("deprecation")
	private Sys_page agreeFriend(WebForm form, Sys_module module) {
		Connection con = DBConnector.getConnection(new Exception());
		JSONObject returnObj = new JSONObject();
		try {
			String datagroup = form.getDatagroup();
			String from = form.getStr("from_uid");
			String from_group = form.getStr("from_group");
			String group = form.getStr("group");
			String usertype = (String) form.getSessionVal("IMUSERTYPE");
			String username = "";
			String tocode = "";
			String avatar = "";
			String sign = "";
			// A USER caller is described by nickname, icon and description. A TEMP caller gets
			// fixed placeholder text and no icon, so the card below falls back to an avatar file
			// named after the caller's code. Any other type leaves every field empty.
			if ("USER".equals(usertype)) {
				tocode = form.getUser().getLoginname();
				username = form.getUser().getNickname();
				avatar = Globals.APP_BASE_NAME
						+ form.getUser().getIconurl();
				sign = form.getUser().getDescript();
			}else if("TEMP".equals(usertype)){
				tocode = StringUtil.getStrVal(form.getSessionVal("TEMPCODE"));
				username = "临时用户";
				sign="临时用户";
			} 
			ArrayList<Object> params = new ArrayList<Object>();
			// 查询待处理的好友请求
			params.add(from);
			params.add(tocode);
			params.add(tocode);
			params.add(from);
			params.add(from_group);
			params.add(from_group);
			Base_chat_friends friend = Base_chat_friendsCtl
					.detailBySql(
							con,
							"SELECT * FROM BASE_CHAT_FRIENDS WHERE "
									+ " ((FORMUSER = ? AND  TOUSER=?) OR (FORMUSER = ? AND  TOUSER=?)) AND ( FROMGROUP = ? OR TOGROUP = ? ) AND state = 0 ",
							params);
			if (friend != null) {
				friend.setState(1);
				friend.setAccepttime(DateUtil.getMMddYYYY_HHmmss().format(
						new Date()));
				// TOGROUP holds the grouping of the TOUSER side, which is what getMsgList reads
				// when the viewer is TOUSER. The card sent to the requester carries from_group
				// instead.
				friend.setTogroup(group);
				Base_chat_friendsCtl.update(con, friend);
				// 将请求消息状态更新为1
				params = new ArrayList<Object>();
				params.add(from);
				params.add(tocode);
				ObjectCtl
						.executeUpdateBySqlSafe(
								con,
								"UPDATE BASE_CHAT_MESSAGE SET MSGOPSTATE = 1 WHERE FROMCODE = ? "
										+ "AND TOCODE = ? AND USERTYPE ='USER' AND TARGETTYPE ='friend' AND MSGOPSTATE = 0 AND CMD = "
										+ Command.COMMAND_SYS_MSG, params);
				// 给发起好友请求的用户反馈
				JSONObject RESPJson = new JSONObject();
				RESPJson.put("msgtype", Command.COMMAND_ADD_FRENID_RESP);
				JSONObject data = new JSONObject();
				data.put("type", "friend");
				data.put("username", username);
				data.put("avatar",
						"".equals(avatar) ? Globals.APP_BASE_NAME
								+ "/upload/avatar/" + tocode + ".png" : avatar);
				data.put("groupid", from_group);
				data.put("id", tocode);
				data.put("sign", sign);
				RESPJson.put("data", data);

				ZMWSUtils.sendJsonToUid(null, RESPJson, from);

				returnObj.put("isok", true);

				// The requester is looked up within the request's datagroup. The reply's avatar
				// prefixes APP_BASE_NAME to the stored icon, or falls back to a file named after
				// the requester's id when the icon is empty.
				Sys_user frommember = Sys_userCtl.detailByLoginname(con,
						from, datagroup);
				// 返回好友
				data = new JSONObject();
				data.put("type", "friend");
				data.put("username", frommember.getNickname());
				data.put(
						"avatar",
						"".equals(frommember.getIconurl()) ? Globals.APP_BASE_NAME
								+ "/upload/avatar/" + from + ".png"
								: Globals.APP_BASE_NAME
										+ frommember.getIconurl());
				data.put("groupid", group);
				data.put("id", frommember.getLoginname());
				data.put("sign", frommember.getDescript());
				returnObj.put("data", data);

				returnObj.put("msgcontent", "对方已同意您的好友请求！");
				msgFeedbackToFriend(usertype, tocode, from_group, from,
						returnObj,1);
			} else {
				returnObj.put("isok", false);
				returnObj.put("msg", "数据异常对应的数据不存在！");
			}
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		} finally {
			DBConnector.freecon(con);
		}
		form.addResult("result", returnObj);
		return Globals.getJSONPage();
	}

	/**
	 * Returns the caller's system message box as JSON. A USER type without a session user, or a
	 * TEMP type whose TEMPCODE is the empty string, gets code 1 and an empty list. Any other
	 * combination goes straight to getMsgBoxByUserType.
	 */
	private Sys_page getSYSMsg(WebForm form, Sys_module module,
			Sys_user member) {
		Connection con = DBConnector.getConnection(new Exception());
		JSONObject returnObj = new JSONObject();
		try {
			String usertype = (String) form.getSessionVal("IMUSERTYPE");
			String msg = "";
			if ("USER".equals(usertype)) {
				if (form.getUser() == null) {
					msg = "非法用户请重新登录！";
				}
			} else if ("TEMP".equals(usertype)) {
				if ("".equals(form.getSessionVal("TEMPCODE"))) {
					msg = "非法用户请重新登录！";
				}
			}
			if ("".equals(msg)) {
				returnObj = getMsgBoxByUserType(form, con, usertype);
			} else {
				returnObj.put("code", 1);
				returnObj.put("msg", msg);
				returnObj.put("data", new JSONArray());
			}
			form.addResult("result", returnObj);
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		} finally {
			DBConnector.freecon(con);
		}
		return Globals.getJSONPage();
	}

	/**
	 * Renders the chatlog page with one conversation's history embedded as a JSON string under
	 * chatData. type selects group or friend history, and any other value embeds an empty object.
	 * A failure is logged and the page still renders with whatever was built.
	 */
	private Sys_page toChatLogPage(WebForm form, Sys_module module,
			Sys_user Sys_user) {
		String type = form.getStr("type");
		Connection con = DBConnector.getConnection(new Exception());
		JSONObject returnObj = new JSONObject();
		try {
			String usertype = (String) form.getSessionVal("IMUSERTYPE");
			if ("group".equals(type)) {
				returnObj = getGroupMsgByUserType(form, con, usertype);
			} else if ("friend".equals(type)) {
				returnObj = getFriendMsgByUserType(form, con, usertype);
			}
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		} finally {
			DBConnector.freecon(con);
		}
		form.addResult("chatData", returnObj.toJSONString());
		return module.findPage("chatlog");
	}

	private Sys_page toFindPage(WebForm form, Sys_module module,
			Sys_user Sys_user) {
		return module.findPage("find");
	}

	/**
	 * Always passes page 1 to the message box page.
	 */
	private Sys_page toMsgBoxPage(WebForm form, Sys_module module) {
		form.addResult("page", 1);
		return module.findPage("msgbox");
	}

	/**
	 * Loads one page of the one-to-one history between the caller and the friend given by id, in
	 * both directions, through getIMMsg with targetType "friend". Types other than USER and TEMP
	 * fall back to the logged-in user's name.
	 */
	private JSONObject getFriendMsgByUserType(WebForm form, Connection con,
			String usertype) {
		int page = form.getInt("page");
		JSONObject returnObj = new JSONObject();
		JSONArray data = new JSONArray();
		String uid = form.getStr("id");
		String tocode = "";
		if ("USER".equals(usertype)) {
			tocode = form.getUser().getLoginname();
		}else if("TEMP".equals(usertype)){
			tocode = StringUtil.getStrVal(form.getSessionVal("TEMPCODE"));
		}else{
			if(form.getUser() != null){
				tocode = form.getUser().getLoginname();
			}
		}
		// An empty caller code is only printed here; getIMMsg then builds the 1=2 clause and
		// returns no rows.
		if("".equals(tocode)){
			System.out.println("没有获取到接收人请检查！");
		}
		PageList plist = getIMMsg(usertype, page, con, uid, tocode, "friend");
		@SuppressWarnings("unchecked")
		ArrayList<Base_chat_message> dataObjs = (ArrayList<Base_chat_message>) plist
				.getResult();
		for (int i = 0; i < dataObjs.size(); i++) {
			Base_chat_message bcm = dataObjs.get(i);
			data.add(bcm.toIMMsgShow());
		}
		// more is true only when this page came back full, that is 20 rows, the page size set in
		// getIMMsg. A full last page therefore still reports more, and the next request returns an
		// empty page with more false.
		if (data.size() > 0) {
			if (dataObjs.size() < 20) {
				returnObj.put("more", false);
			} else {
				returnObj.put("more", true);
			}
		} else {
			returnObj.put("more", false);
		}
		returnObj.put("code", 0);
		returnObj.put("msg", "");
		returnObj.put("page", page);
		returnObj.put("pages", plist.getPages());
		returnObj.put("data", data);
		return returnObj;
	}

	/**
	 * Loads one page of a group's history, but only for an active member. An empty group id, an
	 * empty caller code or no active membership row returns code 1 with pages 0 and an empty list.
	 * Group messages are matched by TOCODE equal to the group id and TARGETTYPE "group".
	 */
	private JSONObject getGroupMsgByUserType(WebForm form, Connection con,
			String usertype) {
		int page = form.getInt("page");
		JSONObject returnObj = new JSONObject();
		JSONArray data = new JSONArray();
		String gid = form.getStr("id");
		String mycode = "";
		if ("USER".equals(usertype)) {
			if (form.getUser() != null) {
				mycode = form.getUser().getLoginname();
			}
		}else if("TEMP".equals(usertype)){
			mycode = StringUtil.getStrVal(form.getSessionVal("TEMPCODE"));
		}else{
			if(form.getUser() != null){
				mycode = form.getUser().getLoginname();
			}
		}
		ArrayList<Object> memberParams = new ArrayList<Object>();
		memberParams.add(gid);
		memberParams.add(mycode);
		Base_chat_group_user bcgu = null;
		// Skips the membership query entirely when either code is empty, which then counts as not
		// being a member.
		if (!"".equals(gid) && !"".equals(mycode)) {
			bcgu = Base_chat_group_userCtl.detailBySql(con,
					"SELECT * FROM BASE_CHAT_GROUP_USER WHERE GROUPID = ? AND "
							+ " USERID =? AND STATE = 1 ", memberParams);
		}
		if (bcgu == null) {
			returnObj.put("more", false);
			returnObj.put("code", 1);
			returnObj.put("msg", "您不在该群组中！");
			returnObj.put("page", page);
			returnObj.put("pages", 0);
			returnObj.put("data", data);
			return returnObj;
		}
		// With fromcode empty and targetType "group", getIMMsg builds WHERE TOCODE = ? AND
		// TARGETTYPE =? and binds gid, then "group".
		PageList plist = getIMMsg(usertype, page, con, "", gid, "group");
		@SuppressWarnings("unchecked")
		ArrayList<Base_chat_message> dataObjs = (ArrayList<Base_chat_message>) plist
				.getResult();
		for (int i = 0; i < dataObjs.size(); i++) {
			Base_chat_message bcm = dataObjs.get(i);
			data.add(bcm.toIMMsgShow());
		}
		if (data.size() > 0) {
			if (dataObjs.size() < 20) {
				returnObj.put("more", false);
			} else {
				returnObj.put("more", true);
			}
		} else {
			returnObj.put("more", false);
		}
		returnObj.put("code", 0);
		returnObj.put("msg", "");
		returnObj.put("page", page);
		returnObj.put("pages", plist.getPages());
		returnObj.put("data", data);
		return returnObj;
	}

	/**
	 * Turns a page of system messages into the message-box shape via toMsgShow, with the same more
	 * and pages rules as the chat history methods.
	 */
	private JSONObject getMsgBoxByUserType(WebForm form, Connection con,
			String usertype) {
		int page = form.getInt("page");
		JSONObject returnObj = new JSONObject();
		JSONArray data = new JSONArray();
		PageList plist = getSysMsg(form, usertype, page, con);
		@SuppressWarnings("unchecked")
		ArrayList<Base_chat_message> dataObjs = (ArrayList<Base_chat_message>) plist
				.getResult();
		for (int i = 0; i < dataObjs.size(); i++) {
			Base_chat_message bcm = dataObjs.get(i);
			data.add(bcm.toMsgShow());
		}
		if (data.size() > 0) {
			if (dataObjs.size() < 20) {
				returnObj.put("more", false);
			} else {
				returnObj.put("more", true);
			}
		} else {
			returnObj.put("more", false);
		}
		returnObj.put("code", 0);
		returnObj.put("msg", "");
		returnObj.put("page", page);
		returnObj.put("pages", plist.getPages());
		returnObj.put("data", data);
		return returnObj;
	}

	/**
	 * Passing "SYS" as fromcode makes getIMMsg filter on the system-message command instead of on
	 * a sender. The recipient is the caller's login name or TEMPCODE. For any other type the
	 * recipient is empty, and the query is then limited by the command alone.
	 */
	private PageList getSysMsg(WebForm form, String usertype, int page,
			Connection con) {
		String fromcode = "";
		String tocode = "";
		if ("USER".equals(usertype)) {
			tocode = form.getUser().getLoginname();
		}else if("TEMP".equals(usertype)){
			tocode = StringUtil.getStrVal(form.getSessionVal("TEMPCODE"));
		}
		fromcode = "SYS";
		return getIMMsg(usertype, page, con, fromcode, tocode, "");
	}

	/* 查询消息记录 */
	private PageList getIMMsg(String usertype, int page, Connection con,
			String fromcode, String tocode, String targetType) {
		// Builds the WHERE clause piece by piece, keeping params in the same order as the
		// placeholders. It then lists 20 rows per page sorted by send time, with MSGOPSTATE -99
		// rows excluded. Example: getSysMsg for caller c yields WHERE CMD = ? AND TOCODE = ? with
		// params [COMMAND_SYS_MSG, c]. A friend history between f and c yields ((FROMCODE f,
		// TOCODE c) OR (FROMCODE c, TOCODE f)) AND TARGETTYPE friend.
		PageList pagelist = new PageList();
		ArrayList<Object> params = new ArrayList<Object>();
		String addSQL = "";
		// "SYS" is a marker, not a real sender: it adds the command filter and is then cleared so
		// that no FROMCODE condition is built from it.
		if ("SYS".equals(fromcode)) {
			// 只获取命令为系统消息
			if ("".equals(addSQL)) {
				// addSQL is always empty at this point, so only the WHERE form is produced here.
				addSQL = " WHERE CMD = ? ";
			} else {
				addSQL += " AND CMD = ? ";
			}
			params.add(Command.COMMAND_SYS_MSG);
			fromcode = "";
		}

		if ("friend".equals(targetType)) {
			// A friend query needs both parties. Missing either one makes the clause impossible
			// (1=2) rather than dropping the condition, which would list messages with any
			// partner.
			if ("".equals(fromcode) || "".equals(tocode)) {
				DebugUtil.getInstance().ErrMsg(
						"参数错误：fromcode：[" + fromcode + "];tocode:[" + tocode
								+ "]");
				if ("".equals(addSQL)) {
					addSQL = " WHERE 1=2 ";
				} else {
					addSQL += " AND 1=2 ";
				}
			} else {
				if ("".equals(addSQL)) {
					addSQL = " WHERE ( (FROMCODE = ? AND TOCODE = ?) OR (FROMCODE = ? AND TOCODE = ?) )";
				} else {
					addSQL += " AND ( (FROMCODE = ? AND TOCODE = ?) OR (FROMCODE = ? AND TOCODE = ?) )";
				}
				params.add(fromcode);
				params.add(tocode);
				params.add(tocode);
				params.add(fromcode);
			}
		} else {
			// For system and group queries, each non-empty code adds its own equality and an empty
			// code adds nothing.
			if (!"".equals(fromcode)) {
				if ("".equals(addSQL)) {
					addSQL = " WHERE FROMCODE = ? ";
				} else {
					addSQL += " AND FROMCODE = ? ";
				}
				params.add(fromcode);
			}

			if (!"".equals(tocode)) {
				if ("".equals(addSQL)) {
					addSQL = " WHERE TOCODE = ? ";
				} else {
					addSQL += " AND TOCODE = ? ";
				}
				params.add(tocode);
			}
		}

		if (!"".equals(targetType)) {
			if ("".equals(addSQL)) {
				addSQL = " WHERE TARGETTYPE = ? ";
			} else {
				addSQL += " AND TARGETTYPE =? ";
			}
			params.add(targetType);
		}
		// Ensures a WHERE exists before the fixed " and msgopstate" suffix is appended; with no
		// filter at all, the query returns nothing.
		if ("".equals(addSQL)) {
			addSQL = " WHERE 1 = 2";
		}
		// Page size 20 here is the figure the callers' more checks compare against.
		pagelist.doList(con, 20, page, "SELECT * FROM BASE_CHAT_MESSAGE "
				+ addSQL + " and msgopstate <> -99 ORDER BY SENDTIME",
				new Base_chat_message(), params,
				Globals.getConecttionForm(new Exception()));
		return pagelist;
	}

	/**
	 * Stores the upload through CommUtil.uploadFile and answers for the first file only. On
	 * success, that file's record gets a src made of APP_BASE_NAME followed by its path and is
	 * wrapped under data with code 0. On failure, the record itself is returned with code 1.
	 * backKey from the request is echoed unchanged in both cases.
	 */
	private Sys_page uploadFiles(WebForm form, Sys_module module, Sys_user user) {
		JSONObject returnObj = new JSONObject();
		// getJSONObject(0) takes the first entry of the returned array.
		JSONObject temp = CommUtil.uploadFile(form).getJSONObject(0);
		if (temp.getBooleanValue("isok")) {
			returnObj.put("code", 0);
			returnObj.put("msg", "");
			temp.put("src", Globals.APP_BASE_NAME + temp.getString("path"));
			returnObj.put("data", temp);
		} else {
			temp.put("code", 1);
			returnObj = temp;
		}
		returnObj.put("backKey", form.getStr("backKey"));
		form.addResult("result", returnObj);
		return Globals.getJSONPage();
	}

	/**
	 * Lists the owner and active members of an active "GG" group, for a caller who is an active
	 * member. The checks run in order: session, group, membership. Each failure sets a message and
	 * code 1 with empty data. Owner and member cards come from getJSONByLoginName within the
	 * request's datagroup, so each one includes online status.
	 */
	private Sys_page getGroupMembers(WebForm form, Sys_module module,
			Sys_user user) {
		JSONObject returnObj = new JSONObject();
		Connection con = DBConnector.getConnection(new Exception());
		String errMsg = "";
		String sessionid = form.getStr("sessionid");
		String groupid = form.getStr("id");
		String datagroup = form.getDatagroup();
		try {
			JSONObject data = new JSONObject();
			// The client-supplied sessionid must equal this request's session id.
			if (sessionid.equals(form.getSessionId())) {
				ArrayList<Object> params = new ArrayList<Object>();
				params.add(groupid);
				// 验证群组是否存在
				Base_chat_group bcg = Base_chat_groupCtl.detailBySql(con,
						"SELECT * FROM BASE_CHAT_GROUP WHERE GROUPID = ? AND GROUPTYPE ='GG' AND STATE = 1",
						params);
				if (bcg != null) {
					String userid = "";
					Sys_user su = form.getUser();
					if (su != null) {
						userid = su.getLoginname();
					}
					params = new ArrayList<Object>();
					params.add(groupid);
					params.add(userid);
					// 验证是否在群中
					Base_chat_group_user bcgu = Base_chat_group_userCtl
							.detailBySql(
									con,
									"SELECT * FROM BASE_CHAT_GROUP_USER WHERE GROUPID = ? AND "
											+ " USERID =? AND STATE = 1 ",
									params);
					if (bcgu != null) {
						JSONObject owner = getJSONByLoginName(
								bcg.getCreater(), con,datagroup);
						params = new ArrayList<Object>();
						params.add(groupid);
						ArrayList<Base_chat_group_user> bgulist = Base_chat_group_userCtl
								.list(con,
										"SELECT * FROM BASE_CHAT_GROUP_USER WHERE GROUPID = ? AND STATE = 1 ",
										params);
						JSONArray members = new JSONArray();
						for (int i = 0; i < bgulist.size(); i++) {
							members.add(getJSONByLoginName(bgulist.get(i)
									.getUserid(), con,datagroup));
						}
						data.put("owner", owner);
						// members holds the number of entries in list, and the owner appears there
						// too when the owner is an active member.
						data.put("members", members.size());
						data.put("list", members);
					} else {
						errMsg = "您不在该群组中！";
					}
				}else{
					errMsg = "群组不存在！";
				}
			} else {
				errMsg = "权限验证失败！";
			}
			returnObj.put("data", data);
			returnObj.put("msg", errMsg);
			if (!"".equals(errMsg)) {
				returnObj.put("code", 1);
			} else {
				returnObj.put("code", 0);
			}
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		} finally {
			DBConnector.freecon(con);
		}
		form.addResult("result", returnObj);
		System.out.println(returnObj);
		return Globals.getJSONPage();
	}

	/**
	 * Builds the client's startup data: the caller's own card, friends arranged by the caller's
	 * grouping, the caller's ordinary groups and the friend groups the caller created. The friend
	 * list ends with a "未分组" default group that also holds a SYS entry. A sessionid that is
	 * supplied must match the current session, or the reply is code 1 with empty data.
	 */
	private Sys_page getMsgList(WebForm form, Sys_module module) {
		JSONObject returnObj = new JSONObject();
		String datagroup = form.getDatagroup();
		Connection con = DBConnector.getConnection(new Exception());
		String errMsg = "";
		String sessionid = form.getStr("sessionid");
		// checkLoginData is consulted only when sessionid is empty; a valid login then stands in
		// for the missing id.
		if ("".equals(sessionid) && form.checkLoginData().getBooleanValue("isok")) {
			sessionid = form.getSessionId();
		}
		try {
			JSONObject data = new JSONObject();
			if (sessionid.equals(form.getSessionId())) {
				Sys_user su = form.getUser();
				// Without a session user, the card shows please-log-in text as both name and sign,
				// and the id stays empty.
				String username = "您尚未登录，请先登录！";
				String userid = "";
				String sign = "您尚未登录，请先登录！";
				String avatar = "";
				if (su != null) {
					username = su.getRealname();
					userid = su.getLoginname();
					sign = su.getDescript();
					avatar = su.getIconurl();
				}
				JSONObject mine = new JSONObject();
				mine.put("username", username);
				mine.put("id", userid);
				mine.put("status", "online");
				mine.put("sign", sign);
				mine.put("avatar", avatar);

				JSONArray friend = new JSONArray();

				ArrayList<Object> params = new ArrayList<Object>();
				params.add(userid);
				params.add(userid);
				ArrayList<Base_chat_friends> friends = Base_chat_friendsCtl
						.list(con,
								"SELECT * FROM BASE_CHAT_FRIENDS WHERE "
										+ "(FORMUSER = ? OR TOUSER = ?) AND STATE = 1",
								params);

				// Maps each friend's id to the group the caller filed them under. It reads
				// FROMGROUP when the caller is FORMUSER and TOGROUP otherwise, and the loop below
				// looks it up by friend id.
				params = new ArrayList<Object>();
				params.add(userid);
				params.add(userid);
				params.add(userid);
				params.add(userid);
				Hashtable<String, String> usergroupHT = ObjectCtl
						.getHTableSafe(
								con,
								"SELECT CASE WHEN FORMUSER =? THEN TOUSER ELSE FORMUSER END AS USERID,"
										+ " CASE WHEN FORMUSER =? THEN FROMGROUP ELSE TOGROUP END AS GROUPID FROM BASE_CHAT_FRIENDS WHERE "
										+ " FORMUSER = ? OR  TOUSER=?",
								params);

				JSONArray group = new JSONArray();
				JSONArray friendgroup = new JSONArray();
				params = new ArrayList<Object>();
				params.add(userid);
				params.add(userid);
				ArrayList<String> addFGId = new ArrayList<String>();
				// Two alternatives in one query: ordinary GG groups where the caller is an active
				// member, and FG friend groups the caller created. GG rows go into group and the
				// rest into friendgroup.
				ArrayList<Base_chat_group> groupObjs = Base_chat_groupCtl
						.list(con,
								"SELECT BCG.* FROM  BASE_CHAT_GROUP BCG "
										+ "LEFT JOIN BASE_CHAT_GROUP_USER BCGU ON  BCGU.GROUPID = BCG.GROUPID "
										+ "WHERE  BCG.STATE = 1 AND ((BCGU.USERID = ? AND BCG.GROUPTYPE='GG' AND BCGU.STATE = 1) OR ( BCG.GROUPTYPE='FG' AND BCG.CREATER= ? ) )",
								params);
				for (int i = 0; i < groupObjs.size(); i++) {
					Base_chat_group bcg = groupObjs.get(i);
					JSONObject ja = new JSONObject();
					ja.put("groupname", bcg.getGroupname());
					ja.put("avatar", bcg.getAvatar());
					ja.put("id", bcg.getGroupid());
					ja.put("index", bcg.getGroupid());
					ja.put("creater", bcg.getCreater());
					if ("GG".equals(bcg.getGrouptype())) {
						group.add(ja);
					} else {
						friendgroup.add(ja);
					}
				}

				// Maps a group id to its list of friend cards. The "0000" key is the ungrouped
				// bucket, seeded with the SYS entry so it is never empty.
				Hashtable<String, JSONArray> friendsHT = new Hashtable<String, JSONArray>();
				JSONArray defJA = new JSONArray();
				// 加上系统消息
				JSONObject SYSJson = new JSONObject();
				SYSJson.put("username", Globals.SYS_NAME);
				SYSJson.put("id", "SYS");
				SYSJson.put("avatar", Globals.APP_BASE_NAME
						+ "/common/images/logo.png");
				SYSJson.put("sign", "系统提醒");
				SYSJson.put("status", "online");
				defJA.add(SYSJson);
				friendsHT.put("0000", defJA);
				String fid;
				String groupid;
				// A friend whose user row is missing (null card) is left out of every list, but
				// its group id is still recorded in addFGId. A friend with no recorded group falls
				// into "0000". Example: relation FORMUSER=c, TOUSER=f with FROMGROUP g1, viewed by
				// c, puts f's card under g1.
				for (int i = 0; i < friends.size(); i++) {
					Base_chat_friends bcf = friends.get(i);
					fid = userid.equals(bcf.getFormuser()) ? bcf.getTouser()
							: bcf.getFormuser();
					groupid = StringUtil.getStrVal(usergroupHT.get(fid));
					JSONObject UJson = getJSONByLoginName(fid, con,datagroup);

					if (UJson != null) {
						if ("".equals(groupid)) {
							groupid = "0000";
						}
						JSONArray result = friendsHT.get(groupid);
						if (result == null) {
							result = new JSONArray();
						}
						result.add(UJson);
						friendsHT.put(groupid, result);
					}
					// addFGId collects every group a friend maps to, so the later pass adds only
					// the friend groups that are still empty.
					if (!addFGId.contains(groupid)) {
						addFGId.add(groupid);
					}
				}

				// Hashtable key order is not defined, so named groups appear in no fixed order.
				// "0000" is skipped here and added last as the default group.
				Enumeration<String> e = friendsHT.keys();
				while (e.hasMoreElements()) {

					JSONObject GJSON = new JSONObject();
					groupid = e.nextElement();
					JSONArray JA = friendsHT.get(groupid);
					// Counts the cards whose status is "online".
					int online = 0;
					for (int i = 0; i < JA.size(); i++) {
						JSONObject JO = JA.getJSONObject(i);
						if ("online".equals(JO.getString("status"))) {
							online++;
						}
					}
					if (!"0000".equals(groupid)) {
						params = new ArrayList<Object>();
						params.add(groupid);
						GJSON.put("groupname", ObjectCtl
								.getStrRowValueSafe(
										con,
										"SELECT GROUPNAME FROM  BASE_CHAT_GROUP WHERE GROUPID = ? ",
										params));
						GJSON.put("id", groupid);
						GJSON.put("online", online);
						GJSON.put("list", JA);
						friend.add(GJSON);
					}
				}

				// 加入没有群用户的群组
				for (int i = 0; i < friendgroup.size(); i++) {
					// A friend group with no friends would otherwise be absent from the list, so
					// it gets an entry with an empty list and zero online.
					JSONObject ja = friendgroup.getJSONObject(i);
					if (!addFGId.contains(ja.getString("id"))) {
						// 添加一个组
						JSONObject GJSON = new JSONObject();
						GJSON.put("groupname", ja.getString("groupname"));
						GJSON.put("id", ja.getString("id"));
						GJSON.put("online", 0);
						GJSON.put("list", new JSONArray());
						friend.add(GJSON);
					}
				}

				// 显示未分组列表
				JSONObject DEFGJSON = new JSONObject();
				DEFGJSON.put("groupname", "未分组");
				DEFGJSON.put("id", "0000");
				// The online figure for the default group is the bucket's size, SYS entry
				// included.
				DEFGJSON.put("online", friendsHT.get("0000").size());
				DEFGJSON.put("list", friendsHT.get("0000"));
				friend.add(DEFGJSON);

				data.put("mine", mine);
				data.put("friend", friend);
				data.put("group", group);
				data.put("friendgroup", friendgroup);
			} else {
				errMsg = "权限验证失败！";
			}
			returnObj.put("data", data);
			returnObj.put("msg", errMsg);
			if (!"".equals(errMsg)) {
				returnObj.put("code", 1);
			} else {
				returnObj.put("code", 0);
			}
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		} finally {
			DBConnector.freecon(con);
		}
		form.addResult("result", returnObj);
		return Globals.getJSONPage();
	}

	/**
	 * Builds a friend card (username from the real name, id, avatar, sign, status) for a login
	 * name within datagroup, or returns null when no user is found. Status is "online" only when
	 * WSChatGlobalCache reports the id online; otherwise it is "offline".
	 */
	private JSONObject getJSONByLoginName(String fid, Connection con,String datagroup) {
		JSONObject result = null;
		Sys_user su = Sys_userCtl.detailByLoginname(con, fid,datagroup);
		String onlinestate = "offline";
		if (su != null) {
			result = new JSONObject();
			result.put("username", su.getRealname());
			result.put("id", su.getLoginname());
			result.put("avatar", Globals.APP_BASE_NAME + su.getIconurl());
			result.put("sign", su.getDescript());
		} else {
			// Repeats the same lookup; when that returns a user, the avatar is the stored icon URL
			// without the APP_BASE_NAME prefix used above.
			Sys_user bm = Sys_userCtl.detailByLoginname(con, fid,datagroup);
			if (bm != null) {
				result = new JSONObject();
				result.put("username", bm.getRealname());
				result.put("id", bm.getLoginname());
				result.put("avatar", bm.getIconurl());
				result.put("sign", bm.getDescript());
			}
		}

		// result here is either null or a card with id set, so this branch only adds status, and
		// the else keeps null for a missing user.
		if (result != null && result.containsKey("id")) {
			String uid = result.getString("id");
			boolean online = false;
			if (!"".equals(uid)) {
				online = WSChatGlobalCache.getInstance().checkOnLineState(uid);
				if (online) {
					onlinestate = "online";
				}
			}
			result.put("status", onlinestate);
		} else {
			result = null;
		}
		return result;
	}
}
