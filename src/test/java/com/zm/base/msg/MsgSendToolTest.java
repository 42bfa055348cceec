package com.zm.base.msg;

import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zm.base.msg.obj.Business_msg;
import com.zm.base.msg.websocket.WsClient;
import com.zm.util.date.DateUtil;
import com.zm.util.properties.cnf.license.LicenseUtil;

import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** One message to users by channel (WebSocket, e-mail, SMS, push), with its send log and the do-not-disturb window. */
public class MsgSendToolTest {

	@BeforeAll
	static void hosts() throws Exception {
		MsgHosts.start();
		// emailstate 1 lets mail through and 0 blocks it (j15_u3 is used in refusals).
		user("j15_u1", "j15u1@mail.test", 1, "13800000101");
		user("j15_u2", "j15u2@mail.test", 1, "13800000102");
		user("j15_u3", "j15u3@mail.test", 0, "13800000103");
		// \_ escapes the LIKE wildcard, so only names that start with j15_ match.
		MsgHosts.exec("DELETE FROM business_user_push_set WHERE ucode LIKE 'j15\\_%'");
		// j15_u2 takes no messages all day
		MsgHosts.exec("INSERT INTO business_user_push_set (ucode, start_time, end_time, dindexno, state) VALUES ('j15_u2','00:00','23:59','',1)");
	}

	private static void user(String loginname, String email, int emailstate, String mobile) throws Exception {
		// REPLACE keeps reruns from failing; datagroup carries the licence uniqueKey, like the
		// config rows, and mobilstate and pushstate are fixed at 1.
		MsgHosts.exec("REPLACE INTO base_user_extend (loginname, datagroup, bindemail, emailstate, bindmobil, mobilstate, bindpushalias, pushstate) VALUES (?,?,?,?,?,1,?,1)",
				loginname, LicenseUtil.getInstance().getUNIQUEKEY(), email, emailstate, mobile, "alias_" + loginname);
	}

	private static Business_msg msg() {
		Business_msg m = new Business_msg();
		// nanoTime keeps indexno and title unique, so log rows and mail from earlier runs are
		// never matched.
		m.setIndexno("J15M" + System.nanoTime());
		m.setTitle("J15 通知 " + m.getIndexno());
		m.setMsgcontent("J15 内容 " + m.getIndexno());
		return m;
	}

	private static JSONObject cloudCnf(String cnfindexno) {
		JSONObject c = new JSONObject();
		c.put("cnfindexno", cnfindexno);
		c.put("templateCode", MsgHosts.SMS_TEMPLATE);
		return c;
	}

	private static JSONObject log(Business_msg m, String receiver, int channel) {
		return MsgHosts.row("SELECT * FROM business_msg_send_log WHERE linkmsgindexno = ? AND receiver = ? AND channel = ?",
				m.getIndexno(), receiver, channel);
	}

	@Test
	public void sendsByWebSocketEmailSmsAndPushAndLogsEachSend() throws Exception {
		Business_msg m = msg();
		// Channel codes as used here: 1 WebSocket, 2 e-mail, 3 SMS, 6 push; the log's channel
		// column holds the same numbers.
		JSONObject byMail = MsgSendTool.sendMsgToUserByType("j15_u1", "2", m, cloudCnf(MsgHosts.MAIL_CNF), null);
		JSONArray users = new JSONArray();
		users.add("j15_u1");
		JSONObject bySms = MsgSendTool.sendMsgToUsersByType(users, "3", m, cloudCnf(MsgHosts.SMS_CNF), null);
		JSONObject byPush = MsgSendTool.sendMsgToUsersByType(users, "6", m, cloudCnf(MsgHosts.PUSH_CNF), null);
		JSONObject byWs, got;
		// The client connects before the send, since the WebSocket message goes only to users who
		// are online.
		try (WsClient c = WsClient.connect("admin", "Admin@123456", null)) {
			byWs = MsgSendTool.sendMsgToUsersByType(JSONArray.parseArray("[\"admin\"]"), "1", m, null, null);
			// Waits for the message with this title and skips the others, such as the login
			// answer.
			got = c.next(j -> m.getTitle().equals(j.getString("title")));
		}

		assertTrue(byWs.getBooleanValue("allOK"), byWs.toJSONString());
		assertEquals(m.getMsgcontent(), got.getString("content"));
		// The WebSocket extras carry the send-log indexno as msgid, which ties each delivery to
		// its log row.
		assertEquals(log(m, "admin", 1).getString("indexno"), got.getJSONObject("extras").getString("msgid"));
		assertEquals("1", log(m, "admin", 1).getString("state"));
		assertTrue(byMail.getBooleanValue("isok"), byMail.toJSONString());
		assertTrue(bySms.getBooleanValue("allOK"), bySms.toJSONString());
		assertTrue(byPush.getBooleanValue("allOK"), byPush.toJSONString());
		JSONObject pushLog = log(m, "j15_u1", 6);
		assertEquals("1", pushLog.getString("state"));
		// The push is found by the same link: its android extras hold the log row's indexno as
		// msgid.
		JSONObject pushed = MsgHosts.push.received.stream().filter(p -> pushLog.getString("indexno").equals(
				p.getJSONObject("notification").getJSONObject("android").getJSONObject("extras").getString("msgid"))).findFirst().orElseThrow();
		assertEquals("alias_j15_u1", pushed.getJSONObject("audience").getJSONArray("alias").getString(0));
		assertEquals(m.getMsgcontent(), pushed.getJSONObject("notification").getString("alert"));
		assertEquals("j15u1@mail.test", MsgHosts.mailWithSubject(m.getTitle()).getAllRecipients()[0].toString());
		assertTrue(MsgHosts.sms.sent.stream().anyMatch(s -> "13800000101".equals(s.getString("to"))
				&& ("告警：" + m.getMsgcontent()).equals(s.getString("text"))));
		assertEquals("1", log(m, "j15_u1", 2).getString("state"));
		assertEquals("j15u1@mail.test", log(m, "j15_u1", 2).getString("channelcode"));
		assertEquals("1", log(m, "j15_u1", 3).getString("state"));
	}

	@Test
	public void aPushToATagAndAnAliasLogsBothTargets() throws Exception {
		MsgHosts.exec("REPLACE INTO base_user_extend (loginname, datagroup, bindpushtag, bindpushalias, pushstate) VALUES ('j15_u4',?,'tag_j15_u4','alias_j15_u4',1)",
				LicenseUtil.getInstance().getUNIQUEKEY());
		Business_msg m = msg();
		JSONObject back = MsgSendTool.sendMsgToUsersByType(JSONArray.parseArray("[\"j15_u4\"]"), "6", m, cloudCnf(MsgHosts.PUSH_CNF), null);

		assertTrue(back.getBooleanValue("allOK"), back.toJSONString());
		// A user with both a tag and an alias gets one log row per target, told apart by codetype.
		for (String codetype : new String[] { "PUSHTAG", "PUSHALIAS" }) {
			JSONObject row = MsgHosts.row("SELECT * FROM business_msg_send_log WHERE linkmsgindexno = ? AND codetype = ?", m.getIndexno(), codetype);
			assertEquals("1", row.getString("state"), codetype + " " + row.toJSONString());
		}
	}

	@Test
	public void smsInTheDoNotDisturbWindowIsHeldWithItsNextSendTime() {
		Business_msg m = msg();
		// j15_u2's window runs from 00:00 to 23:59, so the send is held at almost any time of day.
		JSONObject back = MsgSendTool.sendMsgToUserByType("j15_u2", "3", m, cloudCnf(MsgHosts.SMS_CNF), null);

		assertTrue(back.getBooleanValue("isok"), back.toJSONString());
		JSONObject log = log(m, "j15_u2", 3);
		// The call still returns isok, but the send is held: state 0, with sendtime set to today's
		// window end.
		assertEquals("0", log.getString("state"));
		assertEquals("免打扰时间不可发送信息", log.getString("sendbackstr"));
		assertEquals(DateUtil.getYyyyMMdd().format(new Date()) + " 23:59:00", log.getString("sendtime"));
		assertFalse(MsgHosts.sms.sent.stream().anyMatch(s -> "13800000102".equals(s.getString("to"))));
	}

	@Test
	public void refusals() {
		JSONObject blocked = MsgSendTool.sendMsgToUserByType("j15_u3", "2", msg(), cloudCnf(MsgHosts.MAIL_CNF), null);
		assertFalse(blocked.getBooleanValue("isok"));
		assertEquals("账号：j15_u3对应邮箱设置为屏蔽消息，放弃邮件推送！", blocked.getString("errmsg"));
		// A user with no base_user_extend row is refused before any send.
		JSONObject unknown = MsgSendTool.sendMsgToUserByType("j15_nobody", "3", msg(), cloudCnf(MsgHosts.SMS_CNF), null);
		assertFalse(unknown.getBooleanValue("isok"));
		assertEquals("获取账号：j15_nobody相关扩展信息失败请检查！", unknown.getString("errmsg"));
	}
}
