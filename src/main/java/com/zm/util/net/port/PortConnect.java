package com.zm.util.net.port;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * TCP端口连接测试
 */
public class PortConnect {

	private static final int TIMEOUT = 3000;

	public PortConnect() {
	}

	/**
	 * 连接指定IP的端口，能建立连接状态为openning，否则为closed
	 */
	public PortResult connect(String ip, String port) {
		try (Socket socket = new Socket()) {
			// Connect timeout is 3 s. A bad port number, unknown host, timeout or refusal all give
			// closed.
			socket.connect(new InetSocketAddress(ip, Integer.parseInt(port.trim())), TIMEOUT);
			return new PortResult("openning");
		} catch (Exception e) {
			return new PortResult("closed");
		}
	}
}
