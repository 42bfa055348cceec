package com.zm.base.msg.websocket;

import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

import web.sys.TestApp;

/** The WebSocket server begun by the program's start (InitBusinessSystem, WSPORT). */
public class ZMWSStarterTest {

	@Test
	public void loggedInClientIsToldEchoedAndReachedByUserTokenAndGroup() throws Exception {
		// The HTTP login token goes to the socket too, so sendDataToToken can reach this
		// connection.
		String token = TestApp.login("admin", "Admin@123456");
		try (WsClient c = WsClient.connect("admin", "Admin@123456", token)) {
			// The server speaks first: the welcome arrives before anything is sent.
			JSONObject welcome = c.next();
			assertTrue(welcome.getBooleanValue("isok"), welcome.toJSONString());
			assertTrue(welcome.getString("msg").startsWith("登录成功！登录IP："));

			c.send("_zmhb_"); // the heartbeat is taken without a reply: the next answer is the echo
			c.send("hello j14");
			JSONObject echo = c.next();
			assertEquals("admin", echo.getString("send"));
			assertEquals("hello j14", echo.getString("msg"));

			ZMWSStarter ws = ZMWSStarter.getInstance();
			assertTrue(ws.sendDataToUser("admin", JSONObject.parseObject("{\"to\":\"user\"}")));
			assertEquals("user", c.next().getString("to"));
			assertTrue(ws.sendDataToToken(JSONObject.parseObject("{\"to\":\"token\"}"), token));
			assertEquals("token", c.next().getString("to"));
			// This call returns nothing to assert. Delivery to the admin connection through the
			// datamonitor group is the check.
			ws.sendDataToGroup(JSONObject.parseObject("{\"to\":\"group\"}"), "datamonitor");
			assertEquals("group", c.next().getString("to"));
		}
	}

	@Test
	public void wrongPasswordIsRefusedAndItsTextsAreNotTaken() throws Exception {
		try (WsClient c = WsClient.connect("admin", "wrong-j14", null)) {
			assertFalse(c.next().getBooleanValue("isok"));
			c.send("hello");
			// After a failed login, texts are answered with the auth error, not echoed.
			assertEquals("鉴权失败请检查您当前登录状态", c.next().getString("errmsg"));
		}
		// An unknown user has no connection, so the send reports false.
		assertFalse(ZMWSStarter.getInstance().sendDataToUser("no-such-user-j14", new JSONObject()));
	}
}
