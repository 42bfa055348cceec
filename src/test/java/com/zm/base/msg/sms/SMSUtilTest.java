package com.zm.base.msg.sms;

import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSONObject;
import com.zm.base.msg.MsgHosts;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Templated SMS through the provider stand-in (LVSMS rows) or the voice SMS server (SMSI rows). */
public class SMSUtilTest {

	@BeforeAll
	static void hosts() throws Exception {
		MsgHosts.start();
	}

	private static JSONObject sms(String receiver, String template, String warnmsg) {
		JSONObject data = new JSONObject();
		data.put("receiver", receiver);
		data.put("templateCode", template);
		JSONObject vars = new JSONObject();
		vars.put("warnmsg", warnmsg);
		// The template variables go in as a JSON string, not as a nested object.
		data.put("params", vars.toJSONString());
		data.put("smsContent", warnmsg);
		return data;
	}

	@Test
	public void sendsTemplatedSmsThatTheProviderFills() {
		// The nanoTime suffix makes each run's text unique, so the assertions find this run's
		// message among those the shared host keeps.
		String n = "" + System.nanoTime();
		JSONObject back = SMSUtil.getInstance().sendMsg(MsgHosts.SMS_CNF, sms("13800000015", MsgHosts.SMS_TEMPLATE, "J15 水位高" + n));

		assertTrue(back.getBooleanValue("isok"), back.toJSONString());
		// The reply's sendid is matched to the send_id the provider host recorded, so only this
		// send is checked.
		JSONObject got = MsgHosts.sms.sent.stream().filter(s -> back.getString("sendid").equals(s.getString("send_id")))
				.findFirst().orElseThrow();
		assertEquals("13800000015", got.getString("to"));
		// The provider fills the template, which puts its own prefix before warnmsg.
		assertEquals("告警：J15 水位高" + n, got.getString("text"));
	}

	@Test
	public void smsiRowSendsTheTextThroughTheVoiceSmsServer() {
		String text = "J15 短信" + System.nanoTime();
		// An empty template code: the SMSI row sends smsContent as the text.
		JSONObject back = SMSUtil.getInstance().sendMsg(MsgHosts.VOICE_CNF, sms("13800000016", "", text));

		assertTrue(back.getBooleanValue("isok"), back.toJSONString());
		assertTrue(MsgHosts.voice.jobs.stream().anyMatch(j -> "SMS".equals(j.getString("Type"))
				&& text.equals(j.getString("Text")) && "13800000016".equals(j.getJSONArray("To").getString(0))));
	}

	@Test
	public void refusals() {
		assertEquals("参数异常请检查您传入的参数！",
				SMSUtil.getInstance().sendMsg("J15NONE", sms("13800000015", MsgHosts.SMS_TEMPLATE, "x")).getString("errmsg"));
		assertEquals("配置接口类型：EMAILI错误请检查!",
				SMSUtil.getInstance().sendMsg(MsgHosts.MAIL_CNF, sms("13800000015", MsgHosts.SMS_TEMPLATE, "x")).getString("errmsg"));
		// An unknown template is refused by the provider and comes back with isok false and status
		// error.
		JSONObject unknownTemplate = SMSUtil.getInstance().sendMsg(MsgHosts.SMS_CNF, sms("13800000015", "J15NOTPL", "x"));
		assertFalse(unknownTemplate.getBooleanValue("isok"));
		assertEquals("error", unknownTemplate.getString("status"));
	}
}
