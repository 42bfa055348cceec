package com.zm.base.msg.websocket.server;

import org.tio.websocket.server.WsServerAioListener;

/**
 * 长连接服务监听器（连接、收发、关闭及心跳超时沿用WsServerAioListener的默认处理）
 */
public class ZMWSServerAioListener extends WsServerAioListener {

	/** 声明个单例 */
	public static final ZMWSServerAioListener me = new ZMWSServerAioListener();

	/**
	 * Private so that the shared instance me is the only one created here.
	 */
	private ZMWSServerAioListener() {
	}
}
