package com.zm.base.file;

import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.util.ArrayList;

import modules.com.CommUtilTest;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import web.db.DBConnector;
import web.db.ObjectCtl;
import web.sys.TestApp;

/** The DownFileService servlet and its filestate rules. */
public class DownFileServiceTest {

	/**
	 * Runs one parameterised update on its own connection, which is released even when the update
	 * throws.
	 */
	private static void update(String sql, Object... values) throws Exception {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			ArrayList<Object> params = new ArrayList<Object>();
			for (Object v : values) {
				params.add(v);
			}
			ObjectCtl.executeUpdateBySql(con, sql, params);
		} finally {
			DBConnector.freecon(con);
		}
	}

	/** A file uploaded through the program, then given the filestate and cost under test. */
	private static String uploaded(int filestate, int cost) throws Exception {
		String token = TestApp.login("admin", "Admin@123456");
		JSONObject file = CommUtilTest.upload(token, "/api/sys/base.data", "j13svc.txt",
				"j13 service".getBytes(StandardCharsets.UTF_8), "doAction", "uploadFiles", "upfiletype", "file")
				.getJSONArray("files").getJSONObject(0);
		// The filestate values used below: 0 free, 1 paid in points (INTEGRALCOST), 2 logged-in
		// users only, -1 blocked.
		update("UPDATE BASE_UPLOAD SET FILESTATE = ?, INTEGRALCOST = ? WHERE INDEXNO = ?", filestate, cost,
				file.getString("indexno"));
		return file.getString("indexno");
	}

	/** The session of a program login (its "userSession"), or none. */
	private static MockHttpSession session(String loginname, String password) throws Exception {
		MockHttpServletRequest login = TestApp.request("/api/sys/base.data", "doAction", "dologin", "loginname",
				loginname, "password", com.zm.util.decode.DecodeUtil.EncryptBase64(password, loginname, true));
		assertTrue(TestApp.data(login).getBooleanValue("isok"));
		return (MockHttpSession) login.getSession();
	}

	private static MockHttpServletResponse get(String indexno, MockHttpSession session) throws Exception {
		// The servlet is called directly rather than through the app, so the program has to be
		// started first.
		TestApp.start();
		MockHttpServletRequest req = TestApp.request("/DownFileService", "indexno", indexno, "wxcode", "");
		if (session != null) {
			req.setSession(session);
		}
		MockHttpServletResponse res = new MockHttpServletResponse();
		new DownFileService().service(req, res);
		return res;
	}

	@Test
	public void aFreeFileIsSentToAnyone() throws Exception {
		MockHttpServletResponse res = get(uploaded(0, 0), null);
		assertEquals("j13 service", res.getContentAsString());
		assertEquals("attachment;filename=j13svc.txt", res.getHeader("Content-Disposition"));
	}

	@Test
	public void aPaidFileCostsPointsOnlyTheFirstTime() throws Exception {
		String indexno = uploaded(1, 3);
		// 10 points at a cost of 3: two downloads leave 7, which proves the second download was
		// free.
		update("UPDATE SYS_USER SET USERINTEGRALS = 10 WHERE LOGINNAME = 'user1'");
		MockHttpSession session = session("user1", "User@123456");
		assertEquals("j13 service", get(indexno, session).getContentAsString());
		assertEquals("j13 service", get(indexno, session).getContentAsString());
		assertEquals("7", CommUtilTest.value("SELECT USERINTEGRALS FROM SYS_USER WHERE LOGINNAME = 'user1'"));
		// A single log row of -3; charging a second time would make this sum -6.
		assertEquals("-3", CommUtilTest.value("SELECT SUM(OP_NUM) FROM BUSINESS_INTEGRAL_LOG WHERE OP_RELATIONINDEX = ?"
				+ " AND OP_ACCOUNT = 'user1' AND OP_TYPE = '0001'", indexno));
	}

	@Test
	public void aFileForLoggedInUsersIsSentToThem() throws Exception {
		assertEquals("j13 service", get(uploaded(2, 0), session("user1", "User@123456")).getContentAsString());
	}

	@Nested
	class Refusals {

		/**
		 * A refusal sends no body and forwards to the common error page, with the message in
		 * errMsg.
		 */
		private void refused(MockHttpServletResponse res, String errmsg) throws Exception {
			assertEquals("", res.getContentAsString());
			assertTrue(res.getForwardedUrl().endsWith("/private/common.zm?doAction=err&errMsg=" + errmsg),
					res.getForwardedUrl());
		}

		@Test
		public void unknownIndexno() throws Exception {
			refused(get("J13NONE", null), "文件不存在无法下载！");
		}

		@Test
		public void blockedFile() throws Exception {
			refused(get(uploaded(-1, 0), null), "当前文件设置为不允许下载请联系相关人员。");
		}

		@Test
		public void paidOrLoggedInFileWithoutLogin() throws Exception {
			refused(get(uploaded(1, 1), null), "您尚未登录系统请先登录系统后再做下载操作！");
			refused(get(uploaded(2, 0), null), "您尚未登录系统请先登录系统后再做下载操作！");
		}

		@Test
		public void tooFewPoints() throws Exception {
			String indexno = uploaded(1, 1000000);
			refused(get(indexno, session("user1", "User@123456")), "当前积分不足！");
			// No points log row is written when the balance falls short.
			assertEquals("", CommUtilTest.value("SELECT OP_INDEX FROM BUSINESS_INTEGRAL_LOG WHERE OP_RELATIONINDEX = ?", indexno));
		}
	}
}
