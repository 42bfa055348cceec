package com.zm.base.msg.email;

import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zm.base.msg.MsgHosts;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.mail.BodyPart;
import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** E-mail over SMTPS to a local mail server, with an attachment from base_upload. */
public class EmailStarterTest {

	@BeforeAll
	static void hosts() throws Exception {
		MsgHosts.start();
	}

	private static JSONObject mail(String to, String subject, String content) {
		JSONObject msg = new JSONObject();
		JSONArray recipients = new JSONArray();
		recipients.add(to);
		msg.put("recipients", recipients);
		// A null subject leaves the key out, which is how the refusal test builds a mail without a
		// subject.
		if (subject != null) {
			msg.put("subject", subject);
		}
		msg.put("content", content);
		return msg;
	}

	@Test
	public void sendsMailWithAttachmentThatTheServerReceives() throws Exception {
		String n = "" + System.nanoTime();
		File file = new File(System.getProperty("java.io.tmpdir"), "j15-report-" + n + ".txt");
		Files.write(file.toPath(), "J15 附件内容".getBytes(StandardCharsets.UTF_8));
		// The attachment is looked up by indexno in base_upload; url holds the temp file's
		// absolute path.
		MsgHosts.exec("INSERT INTO base_upload (indexno, url, oldname, filename) VALUES (?,?,?,?)", "J15UP" + n,
				file.getAbsolutePath(), file.getName(), file.getName());
		JSONObject msg = mail("j15to@mail.test", "J15 日报 " + n, "<p>J15 正文</p>");
		JSONArray files = new JSONArray();
		files.add("J15UP" + n);
		msg.put("files", files);

		JSONObject back = EmailStarter.getInstance().sendMsg(MsgHosts.MAIL_CNF, msg);

		assertTrue(back.getBooleanValue("isok"), back.toJSONString());
		MimeMessage got = MsgHosts.mailWithSubject("J15 日报 " + n);
		assertNotNull(got);
		assertEquals("j15to@mail.test", got.getAllRecipients()[0].toString());
		assertTrue(got.getFrom()[0].toString().contains(MsgHosts.MAIL_ACCOUNT));
		Multipart parts = (Multipart) got.getContent();
		// The body part comes first, then the single attachment.
		assertEquals(2, parts.getCount());
		assertTrue(((String) parts.getBodyPart(0).getContent()).contains("J15 正文"));
		BodyPart attached = parts.getBodyPart(1);
		// The file name may be MIME-encoded in the header, so it is decoded before comparing.
		assertEquals(file.getName(), MimeUtility.decodeText(attached.getFileName()));
		assertEquals("J15 附件内容", new String(attached.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	@Test
	public void mailWithoutSubjectIsRefused() {
		JSONObject back = EmailStarter.getInstance().sendMsg(MsgHosts.MAIL_CNF, mail("j15to@mail.test", null, "x"));
		assertFalse(back.getBooleanValue("isok"));
		assertEquals("缺少邮件标题请检查！", back.getString("errmsg"));
	}

	@Test
	public void wrongAccountPasswordIsRefusedByTheServer() {
		// The server refuses the login; the exception text arrives behind a fixed prefix.
		JSONObject back = EmailStarter.getInstance().sendMsg(MsgHosts.MAIL_BAD_CNF, mail("j15to@mail.test", "J15 bad", "x"));
		assertFalse(back.getBooleanValue("isok"));
		assertTrue(back.getString("errmsg").startsWith("程序异常，请检查；异常信息："), back.toJSONString());
	}
}
