package com.zm.base.msg.sms.voicesms;

import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zm.base.msg.MsgHosts;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Voice calls and broadcasts through the voice SMS server stand-in. */
public class VoiceSmsUtilTest {

	@BeforeAll
	static void hosts() throws Exception {
		MsgHosts.start();
	}

	@Test
	public void callsAPhoneAndBroadcasts() {
		// The unique suffix ties this run to its own jobs in the host's shared list.
		String n = "" + System.nanoTime();
		JSONObject back = VoiceSmsUtil.getInstance().sendVoiceSMS(MsgHosts.VOICE_CNF, "13800000017", "J15 语音" + n);
		assertTrue(back.getBooleanValue("isok"), back.toJSONString());
		// The broadcast target "3" is checked below as a plain string To, while the call's To is
		// an array.
		VoiceSmsUtil.getInstance().sendBroadcastSMS(MsgHosts.VOICE_CNF, "3", "J15 广播" + n);

		assertTrue(MsgHosts.voice.jobs.stream().anyMatch(j -> "Call".equals(j.getString("Type"))
				&& ("J15 语音" + n).equals(j.getString("Text")) && "13800000017".equals(j.getJSONArray("To").getString(0))));
		assertTrue(MsgHosts.voice.jobs.stream().anyMatch(j -> "Broadcast".equals(j.getString("Type"))
				&& ("J15 广播" + n).equals(j.getString("Text")) && "3".equals(j.getString("To"))));
	}

	@Test
	public void refusals() {
		assertEquals("模块初始化失败请检查！",
				VoiceSmsUtil.getInstance().sendVoiceSMS("J15NONE", "13800000017", "x").getString("errmsg"));
		// An empty receiver array is refused with its own message.
		assertEquals("消息接收对象为空请检查！",
				VoiceSmsUtil.getInstance().sendVoiceSMS(MsgHosts.VOICE_CNF, new JSONArray(), "x").getString("errmsg"));
		// The server's refusal of a non-numeric number is passed through as errmsg.
		JSONObject badNumber = VoiceSmsUtil.getInstance().sendVoiceSMS(MsgHosts.VOICE_CNF, "call-me", "x");
		assertFalse(badNumber.getBooleanValue("isok"));
		assertEquals("Bad number: call-me", badNumber.getString("errmsg"));
	}
}
