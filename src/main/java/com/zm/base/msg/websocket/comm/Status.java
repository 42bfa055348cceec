package com.zm.base.msg.websocket.comm;

/**
 * 消息处理状态
 */
public interface Status {
	/**
	 * 状态码
	 */
	int getCode();
	/**
	 * 状态说明
	 */
	String getMsg();
}
