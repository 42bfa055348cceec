package com.zm.base.sms;

import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSONObject;
import com.zm.base.msg.MsgHosts;
import com.zm.base.msg.MsgSendTool;
import com.zm.base.msg.obj.Business_msg;
import com.zm.util.properties.cnf.license.LicenseUtil;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import web.sys.TestApp;

/** The provider's reply webhook marks the SMS send log when the reply is signed. */
public class SubHookServiceTest {

	@BeforeAll
	static void hosts() throws Exception {
		MsgHosts.start();
	}

	/** The send log row of an SMS that the sender (channel 3) sent to mobile for a message awaiting its reply. */
	private static String sentSms(String mobile) throws Exception {
		// REPLACE keeps a single j15_hook row and rebinds it each time to a new mobile in the
		// licence's datagroup. That lets the reply's address find this user.
		MsgHosts.exec("REPLACE INTO base_user_extend (loginname, datagroup, bindmobil, mobilstate) VALUES ('j15_hook',?,?,1)",
				LicenseUtil.getInstance().getUNIQUEKEY(), mobile);
		Business_msg m = new Business_msg();
		m.setIndexno("J15M" + System.nanoTime());
		m.setMsgcontent("J15 请回复满意");
		m.setNeedback(1);
		JSONObject cnf = new JSONObject();
		cnf.put("cnfindexno", MsgHosts.SMS_CNF);
		cnf.put("templateCode", MsgHosts.SMS_TEMPLATE);
		// Channel 3 sends the SMS. needback 1 leaves the send log waiting for a reply.
		MsgSendTool.sendMsgToUserByType("j15_hook", "3", m, cnf, null);
		// The log row is found through the message's indexno.
		return MsgHosts.row("SELECT indexno FROM business_msg_send_log WHERE linkmsgindexno = ?", m.getIndexno()).getString("indexno");
	}

	private static void reply(String token, String signature, String mobile, String app, String content) throws Exception {
		String b = "----j15boundary";
		StringBuilder body = new StringBuilder();
		// The multipart body is built by hand. Each part ends with CRLF, and the body closes with
		// the boundary followed by "--".
		String[][] fields = { { "token", token }, { "signature", signature }, { "address", mobile }, { "content", content }, { "app", app } };
		for (String[] f : fields) {
			body.append("--").append(b).append("\r\nContent-Disposition: form-data; name=\"").append(f[0])
					.append("\"\r\n\r\n").append(f[1]).append("\r\n");
		}
		body.append("--").append(b).append("--\r\n");
		MockHttpServletRequest req = TestApp.request("/subhook");
		req.setMethod("POST");
		req.setContentType("multipart/form-data; boundary=" + b);
		req.setContent(body.toString().getBytes(StandardCharsets.UTF_8));
		// The service is called directly, with no servlet container.
		new SubHookService().service(req, new MockHttpServletResponse());
	}

	private static String md5(String s) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
		// %032x keeps leading zeros, so the result is always the 32 hex characters of the MD5
		// digest.
		return String.format("%032x", new BigInteger(1, d));
	}

	private static String newMobile() {
		// Modulo 10^8 with %08d gives eight digits for a non-negative nanoTime. For example,
		// 1234567890123 gives 13967890123.
		return "139" + String.format("%08d", System.nanoTime() % 100000000L);
	}

	@Test
	public void signedReplyMarksTheSendLog() throws Exception {
		String mobile = newMobile();
		String indexno = sentSms(mobile);

		// The signature is the MD5 of the token followed by the hook key.
		reply("tk1", md5("tk1" + "YOUR_SUBHOOK_KEY"), mobile, MsgHosts.SMS_APPID, "满意");

		JSONObject log = MsgHosts.row("SELECT * FROM business_msg_send_log WHERE indexno = ?", indexno);
		// state 3 and receipted 1 mark a received reply, with its text and time.
		assertEquals("3", log.getString("state"));
		assertEquals("1", log.getString("receipted"));
		assertEquals("满意", log.getString("receiptmsg"));
		assertFalse(log.getString("receivetime").isEmpty());
	}

	@Test
	public void replyWithABadSignatureIsRefused() throws Exception {
		String mobile = newMobile();
		String indexno = sentSms(mobile);

		// The same token signed with another key must leave the log as sent: state 1, receipted 0.
		reply("tk1", md5("tk1" + "another-key"), mobile, MsgHosts.SMS_APPID, "满意");

		JSONObject log = MsgHosts.row("SELECT * FROM business_msg_send_log WHERE indexno = ?", indexno);
		assertEquals("1", log.getString("state"));
		assertEquals("0", log.getString("receipted"));
	}
}
