package com.zm.base.msg.push;

import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zm.base.msg.MsgHosts;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A push through the push library to the local push service stand-in. */
public class PushStarterTest {

	@BeforeAll
	static void hosts() throws Exception {
		MsgHosts.start();
	}

	private static JSONObject push(String platform, String alias) {
		JSONObject msg = new JSONObject();
		msg.put("platform", platform);
		JSONArray aliases = new JSONArray();
		// A null alias leaves the list empty, for the no-target refusal.
		if (alias != null) {
			aliases.add(alias);
		}
		msg.put("alias", aliases);
		msg.put("content", "J15 推送内容");
		msg.put("title", "J15 标题");
		JSONObject extras = new JSONObject();
		extras.put("msgid", "J15MSG");
		msg.put("extras", extras);
		return msg;
	}

	@Test
	public void pushesToAnAliasThatTheServiceReceives() {
		// A unique alias picks this test's push out of everything the service has received.
		String alias = "j15alias" + System.nanoTime();
		JSONObject back = PushStarter.getInstance().sendMsg(MsgHosts.PUSH_CNF, push("android", alias));

		assertTrue(back.getBooleanValue("isok"), back.toJSONString());
		JSONObject got = MsgHosts.push.received.stream()
				.filter(p -> List.of(alias).equals(p.getJSONObject("audience").getJSONArray("alias"))).findFirst()
				.orElseThrow();
		// The caller gets back the msg_id the service answered with.
		assertEquals(back.getLongValue("msg_id"), got.getLongValue("msg_id"));
		assertEquals("J15 推送内容", got.getJSONObject("notification").getString("alert"));
		JSONObject android = got.getJSONObject("notification").getJSONObject("android");
		assertEquals("J15 标题", android.getString("title"));
		assertEquals("J15MSG", android.getJSONObject("extras").getString("msgid"));
	}

	@Test
	public void refusals() {
		assertEquals("获取Appkey:J15NONE对应的客户端失败请检查参数是否正确！",
				PushStarter.getInstance().sendMsg("J15NONE", push("android", "a")).getString("errmsg"));
		// winphone is not an accepted platform; the tests use android and ios.
		assertEquals("推送目标平台错误请检查[platform]参数！",
				PushStarter.getInstance().sendMsg(MsgHosts.PUSH_CNF, push("winphone", "a")).getString("errmsg"));
		assertEquals("推送对象配置错误请检查[tags,alias]参数！",
				PushStarter.getInstance().sendMsg(MsgHosts.PUSH_CNF, push("ios", null)).getString("errmsg"));
		JSONObject wrongSecret = PushStarter.getInstance().sendMsg(MsgHosts.PUSH_BAD_CNF, push("ios", "a"));
		assertFalse(wrongSecret.getBooleanValue("isok"));
		assertEquals("来自JPush服务器的错误响应。请检查并修复它", wrongSecret.getString("errmsg"));
		// The service's 401 for the wrong secret comes back under this key exactly as written,
		// colon and space included.
		assertEquals(401, wrongSecret.getIntValue("HTTPStatus: "));
	}
}
