package com.zm.util.net.port;

/**
 * 端口检测结果，status：openning（可连接）/closed（不可连接）
 */
public class PortResult {

	/**
	 * Set only by the constructor; there is no setter.
	 */
	private String status;

	public PortResult(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}
}
