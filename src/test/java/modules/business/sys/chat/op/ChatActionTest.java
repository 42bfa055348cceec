package modules.business.sys.chat.op;

import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zm.base.msg.websocket.WsClient;
import com.zm.base.pub.ValidateCodeService;
import com.zm.util.decode.DecodeUtil;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import web.db.DBConnector;
import web.sys.TestApp;

/** Web chat, the .zm module /private/chat and its real-time side over the WebSocket server. */
public class ChatActionTest {

	static final String PSW = "J14@chat123";
	static final String[] CLEAN = { "DELETE FROM base_chat_friends WHERE formuser LIKE 'j14%' OR touser LIKE 'j14%'",
			"DELETE FROM base_chat_message WHERE fromcode LIKE 'j14%' OR tocode LIKE 'j14%'",
			"DELETE FROM base_chat_group_user WHERE userid LIKE 'j14%'", "DELETE FROM base_chat_group WHERE creater LIKE 'j14%'",
			"DELETE FROM base_user_extend WHERE loginname LIKE 'j14%'", "DELETE FROM BASEDB.SYS_USERROLE WHERE loginname LIKE 'j14%'",
			"DELETE FROM BASEDB.SYS_USER WHERE loginname LIKE 'j14%'" };

	MockHttpSession a, b;
	WsClient wa, wb;

	static int sql(String sql, Object... params) throws Exception {
		Connection con = DBConnector.getConnection(new Exception());
		try (PreparedStatement ps = con.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			return ps.executeUpdate();
		} finally {
			DBConnector.freecon(con);
		}
	}

	static String value(String sql, Object... params) throws Exception {
		Connection con = DBConnector.getConnection(new Exception());
		try (PreparedStatement ps = con.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			ResultSet rs = ps.executeQuery();
			return rs.next() ? rs.getString(1) : null;
		} finally {
			DBConnector.freecon(con);
		}
	}

	/** Two chat users with the admin role (rights on every action class), under datagroup "" and "0000". */
	@BeforeAll
	static void users() throws Exception {
		TestApp.start();
		for (String s : CLEAN) {
			sql(s);
		}
		for (String dg : new String[] { "", "0000" }) {
			for (String[] u : new String[][] { { "j14a", "J14甲" }, { "j14b", "J14乙" }, { "j14c", "J14丙" } }) {
				sql("INSERT INTO BASEDB.SYS_USER (loginname, realname, password, descript, nickname, datagroup, unittreeid) VALUES (?,?,?,?,?,?,'0000')",
						u[0], u[1], DecodeUtil.Encrypt(PSW), "j14 chat user", u[0], dg);
				sql("INSERT INTO BASEDB.SYS_USERROLE (loginname, roleid, optime, opter, datagroup) VALUES (?, '0001', '2025-01-01 00:00:00', 'admin', ?)",
						u[0], dg);
			}
		}
	}

	@AfterAll
	static void clean() throws Exception {
		for (String s : CLEAN) {
			sql(s);
		}
	}

	@BeforeEach
	void online() throws Exception {
		a = TestApp.loginSession("j14a", PSW);
		b = TestApp.loginSession("j14b", PSW);
		wa = WsClient.connect("j14a", PSW, null);
		wb = WsClient.connect("j14b", PSW, null);
		assertTrue(wa.next().getBooleanValue("isok"));
		assertTrue(wb.next().getBooleanValue("isok"));
	}

	@AfterEach
	void offline() throws Exception {
		wa.close();
		wb.close();
		for (int i = 0; i < 5; i++) {
			sql(CLEAN[i]);
		}
	}

	/** A .zm request of /private/chat in the user's session; the JSON page's text. */
	static JSONObject zm(MockHttpSession s, String... params) throws Exception {
		MockHttpServletRequest req = TestApp.request("/private/chat.zm", params);
		req.setSession(s);
		return JSON.parseObject(TestApp.zm(req).getContentAsString());
	}

	static String page(MockHttpSession s, String... params) throws Exception {
		return TestApp.zm(TestApp.pageRequest(s, "/private/chat.zm", params)).getContentAsString();
	}

	/** a asks b over the WebSocket, b agrees through the page action. */
	void friends() throws Exception {
		wa.send("{\"cmd\":23,\"to\":\"j14b\"}");
		assertEquals("[J14甲]请求添加您为好友，请处理", wb.next(99).getJSONObject("data").getString("content"));
		assertTrue(zm(b, "doAction", "agreeFriend", "from_uid", "j14a", "from_group", "", "group", "").getBooleanValue("isok"));
		wa.next(100); // the receipt of the request
	}

	@Test
	public void friendAgreedThenAMessageReachesTheOnlineFriendAndItsHistory() throws Exception {
		friends();
		assertEquals("j14b", wa.next(24).getJSONObject("data").getString("id"));
		wa.send("{\"cmd\":11,\"to\":\"j14b\",\"chatType\":\"friend\",\"content\":\"hi j14b\"}");
		JSONObject got = wb.next(12).getJSONObject("data");
		assertEquals("hi j14b", got.getString("content"));
		assertEquals("j14a", got.getString("id"));
		JSONObject list = zm(b, "doAction", "getMsgList", "sessionid", b.getId()).getJSONObject("data");
		assertTrue(list.getJSONArray("friend").toJSONString().contains("\"id\":\"j14a\""), list.toJSONString());
		assertTrue(page(b, "doAction", "toChatLogPage", "type", "friend", "id", "j14a", "page", "1").contains("hi j14b"));
	}

	@Nested
	class Friends {
		@Test
		public void searchFindsOthersNotYetFriends() throws Exception {
			assertTrue(zm(a, "doAction", "searchUser", "keyword", "J14乙").getJSONArray("userskey").contains("j14b"));
			friends();
			assertFalse(zm(a, "doAction", "searchUser", "keyword", "J14乙").getJSONArray("userskey").contains("j14b"));
		}

		@Test
		public void refusedRequestIsClosedAndTheAskerTold() throws Exception {
			wa.send("{\"cmd\":23,\"to\":\"j14b\"}");
			wb.next(99);
			assertTrue(zm(b, "doAction", "refuseFriend", "from_uid", "j14a", "from_group", "").getBooleanValue("isok"));
			assertEquals("对方已拒绝您的好友请求！", wa.next(99).getJSONObject("data").getString("content"));
			assertEquals("-1", value("SELECT state FROM base_chat_friends WHERE formuser = 'j14a' AND touser = 'j14b'"));
		}

		@Test
		public void friendMovedToAnotherFriendGroup() throws Exception {
			friends();
			String fg = zm(a, "doAction", "addGroup", "GType", "FG", "groupName", "j14 mates").getJSONObject("data").getString("id");
			JSONObject moved = zm(a, "doAction", "changGroup", "frenid", "j14b", "mineid", "j14a", "groupid", fg);
			assertEquals("j14 mates", moved.getJSONObject("data").getString("groupname"));
			assertTrue(moved.getJSONObject("data").getBooleanValue("online"));
		}

		@Test
		public void deletedFriendIsToldAndCannotBeDeletedTwice() throws Exception {
			friends();
			assertTrue(zm(a, "doAction", "delFriend", "frenid", "j14b", "mineid", "j14a").getBooleanValue("isok"));
			assertEquals("j14a", wb.next(26).getJSONObject("data").getString("id"));
			assertEquals("数据异常对应的数据不存在！", zm(a, "doAction", "delFriend", "frenid", "j14b", "mineid", "j14a").getString("msg"));
		}

		@Test
		public void refusals() throws Exception {
			friends();
			wa.send("{\"cmd\":23,\"to\":\"j14b\"}");
			assertEquals("对方已是你的好友无需再次添加！", wa.next(100).getJSONObject("data").getString("content"));
			assertEquals("鉴权失败，无权操作！", zm(a, "doAction", "delFriend", "frenid", "j14a", "mineid", "j14b").getString("msg"));
			assertEquals("数据异常对应的数据不存在！",
					zm(a, "doAction", "agreeFriend", "from_uid", "j14b", "from_group", "", "group", "").getString("msg"));
		}
	}

	@Nested
	class Groups {
		String gid;

		/** a creates a group, b finds it and asks to join over the WebSocket; a (its manager) is told. */
		void asked() throws Exception {
			JSONObject made = zm(a, "doAction", "addGroup", "groupName", "j14 club");
			assertTrue(made.getBooleanValue("isok"), made.toJSONString());
			gid = made.getJSONObject("data").getString("groupid");
			assertTrue(zm(b, "doAction", "searchGroup", "keyword", "j14 club").getJSONArray("userskey").contains(gid));
			wb.send("{\"cmd\":7,\"to\":\"" + gid + "\"}");
			assertEquals("加群申请已发送请等待审核！", wb.next(100).getJSONObject("data").getString("content"));
			assertEquals("J14乙申请入群，请审核！", wa.next(7).getJSONObject("data").getString("content"));
		}

		@Test
		public void agreedMemberIsListedAndGetsTheGroupsMessages() throws Exception {
			asked();
			assertTrue(zm(a, "doAction", "agreeAddGroup", "uid", "j14b", "groupid", gid).getBooleanValue("isok"));
			assertEquals(gid, wb.next(8).getJSONObject("data").getString("groupid"));
			JSONObject members = zm(b, "doAction", "getGroupMembers", "id", gid, "sessionid", b.getId()).getJSONObject("data");
			assertEquals(2, members.getIntValue("members"));
			assertEquals("j14a", members.getJSONObject("owner").getString("id"));
			wb.close();
			wb = WsClient.connect("j14b", PSW, null); // a connection is bound to the user's groups at the handshake
			wb.next();
			wa.send("{\"cmd\":11,\"to\":\"" + gid + "\",\"chatType\":\"group\",\"content\":\"hi club\"}");
			assertEquals("hi club", wb.next(12).getJSONObject("data").getString("content"));
			assertTrue(page(b, "doAction", "toChatLogPage", "type", "group", "id", gid, "page", "1").contains("hi club"));
		}

		/** b's requests to a's and c's groups: an answer to one leaves the other pending. */
		@Test
		public void anAnswerSettlesOnlyTheRequestToItsGroup() throws Exception {
			asked();
			MockHttpSession c = TestApp.loginSession("j14c", PSW);
			String other = zm(c, "doAction", "addGroup", "groupName", "j14 band").getJSONObject("data").getString("groupid");
			try (WsClient wc = WsClient.connect("j14c", PSW, null)) {
				wc.next();
				wb.send("{\"cmd\":7,\"to\":\"" + other + "\"}");
				wc.next(7); // the manager is told once the request is stored
			}
			String state = "SELECT msgopstate FROM base_chat_message WHERE fromcode = 'j14b' AND fromgroup = ?";
			zm(a, "doAction", "agreeAddGroup", "uid", "j14b", "groupid", gid);
			assertEquals("1", value(state, gid));
			assertEquals("0", value(state, other));
			gid = zm(a, "doAction", "addGroup", "groupName", "j14 choir").getJSONObject("data").getString("groupid");
			wb.send("{\"cmd\":7,\"to\":\"" + gid + "\"}");
			wa.next(7);
			zm(c, "doAction", "refuseAddGroup", "uid", "j14b", "groupid", other);
			assertEquals("0", value(state, gid));
		}

		@Test
		public void memberLeavesButTheCreatorCannot() throws Exception {
			asked();
			zm(a, "doAction", "agreeAddGroup", "uid", "j14b", "groupid", gid);
			wa.send("{\"cmd\":20,\"to\":\"" + gid + "\"}");
			assertEquals("退出失败，失败原因：您是该群组的管理员，无法退出！", wa.next(10).getJSONObject("data").getString("content"));
			wb.send("{\"cmd\":20,\"to\":\"" + gid + "\"}");
			assertTrue(wb.next(10).getJSONObject("data").getString("content").startsWith("J14乙于"));
			assertEquals("-1", value("SELECT state FROM base_chat_group_user WHERE userid = 'j14b' AND groupid = ?", gid));
			wb.send("{\"cmd\":11,\"to\":\"" + gid + "\",\"chatType\":\"group\",\"content\":\"j14 after leaving\"}");
			assertEquals("您已退出该群。", wb.next(100).getJSONObject("data").getString("content"));
			assertEquals("0", value("SELECT COUNT(*) FROM base_chat_message WHERE msgcontent = 'j14 after leaving'"));
		}

		@Test
		public void refusals() throws Exception {
			asked();
			assertTrue(zm(a, "doAction", "refuseAddGroup", "uid", "j14b", "groupid", gid).getBooleanValue("isok"));
			assertEquals("您申请加入[j14 club]群已被拒绝。", wb.next(8).getJSONObject("data").getString("sign"));
			assertEquals("您不在该群组中！", zm(b, "doAction", "getGroupMembers", "id", gid, "sessionid", b.getId()).getString("msg"));
			zm(a, "doAction", "agreeAddGroup", "uid", "j14b", "groupid", gid);
			wb.send("{\"cmd\":7,\"to\":\"" + gid + "\"}");
			assertEquals("你已是该群成员无需再次添加！", wb.next(100).getJSONObject("data").getString("content"));
			assertEquals("权限验证失败！", zm(b, "doAction", "getGroupMembers", "id", gid, "sessionid", "other").getString("msg"));
		}
	}

	@Test
	public void unreadSystemMessagesAreListedAndReadInTheMessageBox() throws Exception {
		wa.send("{\"cmd\":23,\"to\":\"j14b\"}");
		wb.next(99);
		assertEquals(1, zm(b, "doAction", "getWebIMParams").getIntValue("noReadMsg"));
		JSONObject sys = zm(b, "doAction", "getSYSMsg", "page", "1");
		assertEquals("[J14甲]请求添加您为好友，请处理", sys.getJSONArray("data").getJSONObject(0).getString("content"));
		page(b, "doAction", "toMsgBoxPage");
		assertEquals(0, zm(b, "doAction", "getWebIMParams").getIntValue("noReadMsg"));
	}

	/** The IM login form shows the verification code image; the code read from it is sent back with the password. */
	@Test
	public void imLoginWithTheShownCodeLogsInAndAWrongCodeIsRefused() throws Exception {
		MockHttpSession fresh = new MockHttpSession(TestApp.context());
		MockHttpServletRequest req = new MockHttpServletRequest(TestApp.context(), "GET", "/ValidateCodeService");
		req.setSession(fresh);
		MockHttpServletResponse img = new MockHttpServletResponse();
		new ValidateCodeService().service(req, img);
		assertNotNull(ImageIO.read(new ByteArrayInputStream(img.getContentAsByteArray())));
		String code = (String) fresh.getAttribute("ValidateCode");
		assertEquals("您输入的验证码不正确！", zm(fresh, "doAction", "imlogin", "loginname", "j14b", "loginpsw", PSW, "syscode", code + "0").getString("msg"));
		JSONObject in = zm(fresh, "doAction", "imlogin", "loginname", "j14b", "loginpsw", PSW, "syscode", code);
		assertEquals("j14b", in.getJSONObject("data").getString("loginname"), in.toJSONString());
	}

	@Test
	public void signatureIsKeptAndWebIMParamsGiveTheServerPort() throws Exception {
		assertEquals("j14 sign", zm(a, "doAction", "changeSignature", "signature", "j14 sign").getString("signature"));
		assertEquals("j14 sign", value("SELECT sign FROM base_user_extend WHERE loginname = 'j14a'"));
		JSONObject params = zm(a, "doAction", "getWebIMParams");
		assertEquals("j14a", params.getString("userid"));
		assertEquals("9326", params.getString("serverport"));
	}
}
