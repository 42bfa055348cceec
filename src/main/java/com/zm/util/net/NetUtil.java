package com.zm.util.net;

import java.io.IOException;
import java.net.ServerSocket;

public class NetUtil {

	/**
	 * 本机端口是否已被占用（无法绑定即视为占用）
	 */
	public static boolean isLocalPortUsing(int port) {
		// Binds on all local addresses. Any bind failure, including lack of permission for low
		// ports, is reported as in use.
		try (ServerSocket socket = new ServerSocket(port)) {
			return false;
		} catch (IOException e) {
			return true;
		}
	}
}
