/*
 * Constants for the WebSocket server: the protocol name, a UTF-8 charset, SSL switched off with no
 * keystore paths, a 60000 ms heartbeat timeout, and the IP statistics windows.
 */
package com.zm.base.msg.websocket.server;

import org.tio.utils.time.Time;

/**
 * web服务器配置
 */
public class ZMWSServerConfig {

	public static final String PROTOCOL_NAME = "zmwsocket";

	/**
	 * 字符集
	 */
	public static final String CHARSET = "utf-8";

	/**
	 * 是否使用SSL
	 */
	public static final boolean USESSL = false;
	/**
	 * 心跳超时时间（毫秒）
	 */
	public static final int HEARTBEAT_TIMEOUT = 1000 * 60;
	/**
	 * 使用SSL需要的TS文件位置
	 */
	public static final String USESSLTS = null;
	/**
	 * 使用SSL需要的KSP文件位置
	 */
	public static final String USESSLKSP = null;
	/**
	 * 使用SSL需要的KS文件位置
	 */
	public static final String USESSLKS = null;

	/**
	 * One IP statistics window of five minutes (MINUTE_1 times 5). IPSTAT_DURATIONS lists every
	 * window and holds just this one.
	 */
	public interface IpStatDuration {
		Long DURATION_1 = Time.MINUTE_1 * 5;
		Long[] IPSTAT_DURATIONS = new Long[] { DURATION_1 };
	}
}
