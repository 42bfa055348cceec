/*
 * Builds a t-io WebSocket server on the port given by the WSPORT setting and pushes JSON messages
 * to connected clients by user, token or group. The constructor creates the WsServerStarter and
 * configures its ServerTioConfig with the handler, listeners, IP-stat durations and heartbeat
 * timeout, but it does not bind the port. start() must be called afterwards to listen. Every send
 * method goes through that same ServerTioConfig.
 */
package com.zm.base.msg.websocket;

import com.alibaba.fastjson.JSONObject;
import com.zm.base.msg.websocket.comm.CommIpStatListener;
import com.zm.base.msg.websocket.server.ZMWSMsgHandler;
import com.zm.base.msg.websocket.server.ZMWSServerAioListener;
import com.zm.base.msg.websocket.server.ZMWSServerConfig;
import com.zm.util.debug.DebugUtil;
import com.zm.util.net.NetUtil;
import com.zm.util.properties.cnf.msg.MsgUtil;
import com.zm.util.str.StringUtil;

import java.io.IOException;

import org.tio.core.Tio;
import org.tio.server.ServerTioConfig;
import org.tio.websocket.common.WsResponse;
import org.tio.websocket.server.WsServerStarter;

/**
 * 系统消息服务初始化工具类
 * 
 * */
public class ZMWSStarter {

	private static ZMWSStarter instance = null;
	
	public static ZMWSStarter getInstance() {
		if(instance == null) {
			instance  =new ZMWSStarter();
		}
		return instance;
	}
	
	private WsServerStarter  wsServerStarter;
	private ServerTioConfig serverTioConfig;
	private boolean WsServerStarted = false;
	
	private ZMWSStarter(){
		JSONObject msgcnf = MsgUtil.getInstance().getMsgCnf();
		// StringUtil.getIntVal turns the WSPORT text into the listening port.
		int port = StringUtil.getIntVal(msgcnf.getString("WSPORT"));
		try {
			wsServerStarter = new WsServerStarter(port, ZMWSMsgHandler.me);
			serverTioConfig = wsServerStarter.getServerTioConfig();
			serverTioConfig.setName("zmwsocket");
			serverTioConfig.setServerAioListener(ZMWSServerAioListener.me);
			serverTioConfig.setIpStatListener(CommIpStatListener.me);
			serverTioConfig.ipStats.addDurations(ZMWSServerConfig.IpStatDuration.IPSTAT_DURATIONS);
			serverTioConfig.setHeartbeatTimeout(ZMWSServerConfig.HEARTBEAT_TIMEOUT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void start() {
		JSONObject msgcnf = MsgUtil.getInstance().getMsgCnf();
		int port = StringUtil.getIntVal(msgcnf.getString("WSPORT"));
		// The port is read again and checked first. If it is already in use, an error is logged,
		// nothing starts and WsServerStarted keeps its previous value.
		if(!NetUtil.isLocalPortUsing(port)) {
			try {
				wsServerStarter.start();
				// The flag is set only after start returns without an IOException.
				WsServerStarted = true;
			} catch (IOException e) {
				e.printStackTrace();
				WsServerStarted = false;
			}
		}else{
			DebugUtil.getInstance().ErrMsg(new StringBuilder("端口：").append(port).append("已被占用请检查！").toString());
		}
	}

	public WsServerStarter getWsServerStarter() {
		return wsServerStarter;
	}
	
	public ServerTioConfig getServerTioConfig() {
		return serverTioConfig;
	}
	
	public boolean isWsServerStarted() {
		return WsServerStarted;
	}
	
	/**
	 * 消息返回构造
	 * @param msgContent 消息内容
	 * @return WsResponse
	 */
	public WsResponse getWsResponseByStr(String msgContent) {
		// Every outgoing message is sent as a UTF-8 text frame.
		return WsResponse.fromText(msgContent, "UTF-8");
	}
	
	/**
	 * 发送消息至指定客户
	 * @param loginno    客户账号
	 * @param sendData   发送数据
	 * @return true  -> 表示成功发送
	 *         false ->表示发送失败。
	 */
	public  boolean sendDataToUser(String loginno,JSONObject sendData) {
		// Returns Tio's result for the connections bound under this loginno; sendData is sent as
		// its JSON text.
		return Tio.sendToUser(getServerTioConfig(), loginno, getWsResponseByStr(sendData.toJSONString()));
	}
	
	/**
	 * 发送消息至指定Token 说明：
	 * loginno 可以理解为业务唯一标识，登录账号，用户id，用户名，用户账号等任何能代表唯一登录用户的标识都可以。<br>
	 * group 分组，渠道、房间都可以理解为分组。<br>
	 * token可以理解为链接的唯一标识，一个用户可以多端同时登录，每一端都应该收到的数据，便需要用到token。<br>
	 * 
	 * @param mmData  消息数据
	 * @param token   回话token
	 * @return true  -> 表示成功发送
     *         false ->表示发送失败。
	 */
	public  boolean sendDataToToken(JSONObject mmData,String token) {
		return Tio.sendToToken(getServerTioConfig(), token, getWsResponseByStr(mmData.toJSONString()));
	}
	
	/**
	 * 发送消息至指定group。
	 * @param mmData 消息数据
	 * @param group  组名
	 * 
	 */
	public void sendDataToGroup(JSONObject mmData,String group) {
		// The group send returns nothing, so the caller cannot tell whether any member received
		// it.
		Tio.sendToGroup(getServerTioConfig(), group, getWsResponseByStr(mmData.toJSONString()));
	}
}
