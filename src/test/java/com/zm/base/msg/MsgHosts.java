package com.zm.base.msg;

import cn.jiguang.common.ClientConfig;

import com.alibaba.fastjson.JSONObject;
import com.icegreen.greenmail.util.DummySSLServerSocketFactory;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.zm.util.decode.DecodeUtil;
import com.zm.util.properties.cnf.license.LicenseUtil;

import java.net.ServerSocket;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import javax.mail.internet.MimeMessage;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import stubs.push.PushServiceStub;
import stubs.sms.SmsProviderStub;
import stubs.sms.VoiceSmsServerStub;
import web.db.DBConnector;
import web.db.ObjectCtl;
import web.sys.TestApp;

/**
 * The local hosts of the message channels, started once per test JVM after the program's
 * start and before the channels' first use, with their account rows in Business_useapi_conf
 * (LINKKEY = the licence uniqueKey): an SMTPS server (GreenMail), the push, SMS and voice SMS
 * stand-ins from stubs/.
 */
public final class MsgHosts {

	public static final String MAIL_CNF = "J15MAIL", MAIL_BAD_CNF = "J15MAILBAD", PUSH_CNF = "J15PUSH",
			PUSH_BAD_CNF = "J15PUSHBAD", SMS_CNF = "J15SMS", VOICE_CNF = "J15VOICE";
	public static final String MAIL_ACCOUNT = "j15sender@mail.test", MAIL_PASS = "J15-mail-pass";
	public static final String PUSH_APPKEY = "j15appkey000000000000000", PUSH_SECRET = "j15mastersecret000000000";
	public static final String SMS_APPID = "j15app", SMS_KEY = "j15-sms-key", SMS_TEMPLATE = "J15T1";

	public static GreenMail mail;
	public static PushServiceStub push;
	public static SmsProviderStub sms;
	public static VoiceSmsServerStub voice;

	private MsgHosts() {
	}

	/**
	 * mail doubles as the started flag, so every test class may call this and only the first call
	 * does the work; synchronized keeps two classes from starting it at once.
	 */
	public static synchronized void start() throws Exception {
		if (mail != null) {
			return;
		}
		// The database connection and licence key used below depend on the program being started.
		TestApp.start();
		int smtpsPort;
		// Port 0 makes the OS pick a free port; the socket is closed again so GreenMail can bind
		// it, though another process could take the port in between.
		try (ServerSocket s = new ServerSocket(0)) {
			smtpsPort = s.getLocalPort();
		}
		mail = new GreenMail(new ServerSetup(smtpsPort, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS));
		mail.setUser(MAIL_ACCOUNT, MAIL_ACCOUNT, MAIL_PASS);
		mail.start();
		// Must run before any mail is sent, or the client would reject the server's self-signed
		// certificate.
		trustMailServerCert();
		push = new PushServiceStub(PUSH_APPKEY, PUSH_SECRET);
		// the push library's host setting (the shared ClientConfig PushClient hands to each client)
		ClientConfig.getInstance().setPushHostName(push.host());
		sms = new SmsProviderStub(SMS_APPID, SMS_KEY);
		// The SMS text is the template with @var(warnmsg) filled in, e.g. 告警：J15 内容 J15M…, as
		// MsgSendToolTest checks.
		sms.addTemplate(SMS_TEMPLATE, "告警：@var(warnmsg)");
		voice = new VoiceSmsServerStub();

		// The program matches config rows to this installation by LINKKEY, so every row carries
		// the licence uniqueKey.
		String key = LicenseUtil.getInstance().getUNIQUEKEY();
		// Clears J15 rows left by an earlier run so the inserts do not collide on indexno.
		exec("DELETE FROM business_useapi_conf WHERE indexno LIKE 'J15%'");
		String ins = "INSERT INTO business_useapi_conf (indexno, apiurl, account, verificcode, accounttype, state, singname, linkkey, cnftype, portmsg) VALUES (?,?,?,?,?,1,?,?,?,?)";
		// Passwords and keys are stored encrypted, in the form the program reads; the port goes
		// into portmsg as text.
		exec(ins, MAIL_CNF, "127.0.0.1", MAIL_ACCOUNT, DecodeUtil.Encrypt(MAIL_PASS), "EMAIL", "J15签名", key, "EMAILI", "" + smtpsPort);
		// The same host and account with a wrong password, so the server's authentication refusal
		// can be tested.
		exec(ins, MAIL_BAD_CNF, "127.0.0.1", MAIL_ACCOUNT, DecodeUtil.Encrypt("wrong-pass"), "EMAIL", "J15签名", key, "EMAILI", "" + smtpsPort);
		exec(ins, PUSH_CNF, "", PUSH_APPKEY, DecodeUtil.Encrypt(PUSH_SECRET), "PUSH", "", key, "PUSHI", "");
		exec(ins, PUSH_BAD_CNF, "", PUSH_APPKEY, DecodeUtil.Encrypt("j15wrongsecret0000000000"), "PUSH", "", key, "PUSHI", "");
		exec(ins, SMS_CNF, sms.url(), SMS_APPID, DecodeUtil.Encrypt(SMS_KEY), "SMS", "", key, "LVSMS", "");
		exec(ins, VOICE_CNF, voice.url(), "", "", "LVSMS", "", key, "SMSI", "");
	}

	/** Makes this JVM trust the mail server's self-signed certificate besides the usual ones. */
	private static void trustMailServerCert() throws Exception {
		// GreenMail's SMTPS server presents the certificate held in this keystore.
		KeyStore own = new DummySSLServerSocketFactory().getKeyStore();
		KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
		// load(null, null) creates an empty keystore; only certificate entries are copied into it,
		// never keys.
		trusted.load(null, null);
		for (String alias : Collections.list(own.aliases())) {
			if (own.getCertificate(alias) != null) {
				trusted.setCertificateEntry("mail-" + alias, own.getCertificate(alias));
			}
		}
		X509TrustManager mailTm = trustManager(trusted);
		// A null keystore gives the JVM's default trust store.
		X509TrustManager sysTm = trustManager(null);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(null, new TrustManager[] { new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				sysTm.checkClientTrusted(chain, authType);
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				// System trust is tried first, so ordinary hosts keep their usual checks; the mail
				// certificate is tried only after that fails, and its exception is the one thrown.
				try {
					sysTm.checkServerTrusted(chain, authType);
				} catch (CertificateException e) {
					mailTm.checkServerTrusted(chain, authType);
				}
			}

			public X509Certificate[] getAcceptedIssuers() {
				return sysTm.getAcceptedIssuers();
			}
		} }, null);
		// This replaces the JVM-wide default context, so every later default SSL connection in
		// this JVM uses it.
		SSLContext.setDefault(ctx);
	}

	private static X509TrustManager trustManager(KeyStore ks) throws Exception {
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(ks);
		for (TrustManager tm : tmf.getTrustManagers()) {
			if (tm instanceof X509TrustManager) {
				return (X509TrustManager) tm;
			}
		}
		throw new IllegalStateException("no X509TrustManager");
	}

	/** The received mail with this subject, or null. */
	public static MimeMessage mailWithSubject(String subject) throws Exception {
		for (MimeMessage m : mail.getReceivedMessages()) {
			// Returns the first match; callers make subjects unique with nanoTime.
			if (subject.equals(m.getSubject())) {
				return m;
			}
		}
		return null;
	}

	public static int exec(String sql, Object... params) throws Exception {
		Connection con = DBConnector.getConnection(new Exception());
		try (PreparedStatement ps = con.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			int n = ps.executeUpdate();
			// Commits when the connection is not in auto-commit, so the program's own connections
			// can see the change.
			if (!con.getAutoCommit()) {
				con.commit();
			}
			return n;
		} finally {
			DBConnector.freecon(con);
		}
	}

	/** One row, lower-case column names; isok false when none. */
	public static JSONObject row(String sql, Object... params) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			return ObjectCtl.getValueJsonSafe(con, sql, new ArrayList<Object>(Arrays.asList(params)));
		} finally {
			DBConnector.freecon(con);
		}
	}
}
