package com.zm.base.msg.primsg;

import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSONObject;
import com.zm.base.msg.websocket.WsClient;

import org.junit.jupiter.api.Test;

/** A system message to online users over the WebSocket server. */
public class MessageStarterTest {

	@Test
	public void messageReachesEachOnlineRecipientWithoutTheList() throws Exception {
		try (WsClient c = WsClient.connect("admin", "Admin@123456", null)) {
			c.next(); // the login answer
			JSONObject msg = JSONObject.parseObject("{\"title\":\"j14 notice\",\"recipients\":[\"admin\"]}");
			// A delivered send answers without an isok key.
			assertFalse(MessageStarter.getInstance().sendMsg(msg).containsKey("isok"));
			JSONObject got = c.next();
			assertEquals("j14 notice", got.getString("title"));
			// The recipient list is removed before the message reaches clients.
			assertFalse(got.containsKey("recipients"));
		}
	}

	@Test
	public void messageWithoutRecipientsIsRefused() {
		assertEquals("缺少接收对象属性请检查！", MessageStarter.getInstance().sendMsg(new JSONObject()).getString("errmsg"));
		assertEquals("缺少接收对象请检查！",
				MessageStarter.getInstance().sendMsg(JSONObject.parseObject("{\"recipients\":[]}")).getString("errmsg"));
	}
}
