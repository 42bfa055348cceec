/*
 * Gives each message type on the WebSocket a plain int code. ZMWSMsgHandler.onChat compares the
 * cmd field of incoming JSON with COMMAND_CHAT_REQ, COMMAND_EXIT_GROUP_REQ, COMMAND_ADD_FRENID_REQ
 * and COMMAND_JOIN_GROUP_REQ to choose a handler. Requests and their replies mostly pair as
 * consecutive numbers, such as 11/12 and 23/24. The fields are static but not final, so code
 * elsewhere can reassign them at run time, and that changes what the handler matches.
 */
package com.zm.base.msg.websocket.comm;

//用来定义各类常量值
/** 指令协议
 * 约定1000以下都是系统指令，可自行运用，但自定义请从1000开始定义
 * */
public class Command {
	/** 未知协议 */
	public static int COMMAND_UNKNOW = 0;
	/** TCP连接之后服务器向客户端发送的值（加密后） */
	public static int COMMAND_HANDSHAKE_REQ = 1;
	/** 客户端收到后会向服务器端反馈一个值授权连接（加密后） */
	public static int COMMAND_HANDSHAKE_RESP = 2;
	/** 接收连接认证请求，就是客户端发起collect.auth（用户名，密码，唯一标志） */
	public static int COMMAND_AUTH_REQ = 3;
	/** 向客户端反馈是否授权成功 */
	public static int COMMAND_AUTH_RESP = 4;
	/** 向服务器发出登录请求，登录成功后加入地图模块，离开的话要离开地图模块 */
	public static int COMMAND_LOGIN_REQ = 5;
	/** 服务器向客户端反馈登录结果 */
	public static int COMMAND_LOGIN_RESP = 6;
	
	/** 加入群组请求，可以进聊天室 */
	public static int COMMAND_JOIN_GROUP_REQ = 7;
	/** 服务器反馈加群结果（自己）聊天室标志也可以作为他的标志来用 */
	public static int COMMAND_JOIN_GROUP_RESP = 8;
	
	/** 服务器通知群组下某人第几位加入(6)（隐式广播：
	 * 1：新加入聊天室的，立马收到这个响应
	 * 2：其他人收到这个响应） */
	public static int COMMAND_JOIN_GROUP_NOTIFY_RESP = 9;
	/** 退出（去地图等等操作，相当于退出）群聊（聊天室），先退出聊天室再去地图 */
	public static int COMMAND_EXIT_GROUP_NOTIFY_RESP = 10;
	
	/** 私聊，公聊命令 */
	public static int COMMAND_CHAT_REQ = 11;
	/**
	 * Reply code paired with COMMAND_CHAT_REQ (11).
	 */
	public static int COMMAND_CHAT_RESP = 12;
	/** 心跳请求 */
	public static int COMMAND_HEARTBEAT_REQ = 13;
	/** 关闭请求，仅带code，reason 无body，服务端关闭服务端的链接，客户端关闭客户端的链接 */
	public static int COMMAND_CLOSE_REQ = 14;
	/** 取消最后发的消息 */
	public static int COMMAND_CANCEL_MSG_REQ = 15;
	/**
	 * Reply code paired with COMMAND_CANCEL_MSG_REQ (15).
	 */
	public static int COMMAND_CANCEL_MSG_RESP = 16;
	/** 获取好友请求 */
	public static int COMMAND_GET_USER_REQ = 17;
	/** 获取好友返回 */
	public static int COMMAND_GET_USER_RESP = 18;
	/** 有人退出群组时提醒用户 */
	public static int COMMAND_EXIT_USER_NOTIFY_RESP = 19;
	/** 退出群组 */
	public static int  COMMAND_EXIT_GROUP_REQ = 20;
	/** 状态改变广播请求 */
	public static int COMMAND_STATE_CHANGE_NOTIFY_REQ = 21;
	/** 状态改变广播回复 */
	public static int COMMAND_STATE_CHANGE_NOTIFY_RESP = 22;
	/** 增加好友 */
	public static int COMMAND_ADD_FRENID_REQ = 23;
	/**
	 * Reply code paired with COMMAND_ADD_FRENID_REQ (23).
	 */
	public static int COMMAND_ADD_FRENID_RESP = 24;
	/** 删除好友 */
	public static int COMMAND_DEL_FRENID_REQ = 25;
	/**
	 * Reply code paired with COMMAND_DEL_FRENID_REQ (25).
	 */
	public static int COMMAND_DEL_FRENID_RESP = 26;

	/** 直接系统消息返回 */
	public static int COMMAND_SYS_MSG = 99;
	/** 消息接收回执 */
	public static int COMMAND_SYS_RECEIPT = 100;
	/** 客户端认证属性请求 */
	public static int COMMAND_CLENID_SET_REQ = 101;
	/** 客户端认证属性返回 */
	public static int COMMAND_CLENID_SET_RESP = 102;
	/** 通信层心跳包返回 */
	public static int COMMAND_HEARTBEAT_RESP = 103;
	/** 客户端通知服务端关闭连接 */
	public static int COMMAND_BASE_CLIENT_CLOSE = 104;
	/** 客户端要求服务端校正时间*/
	public static int COMMAND_BASE_CLIENT_SYNTIME = 105;

	/**
	 * Lower bound for custom codes. The largest code declared above is 105, so any code from here
	 * up cannot collide with them.
	 */
	public static int COMMAND_BUSINESS_CODE = 1000;
}
