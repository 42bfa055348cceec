package modules.base.sys.api.sys.action;

import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import web.db.DBConnector;
import web.db.ObjectCtl;
import web.sys.TestApp;

/** User management through /api/sys/user, by the seeded administrator. */
public class userActionTest {

	private static final String U = "/api/sys/user.data";
	private String admin;

	/**
	 * Runs a select with positional parameters and returns the rows as JSON objects. The
	 * connection is freed in finally even when the query throws.
	 */
	public static JSONArray q(String sql, Object... p) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			return ObjectCtl.getMulRowValueJsonSafe(con, sql, new ArrayList<Object>(Arrays.asList(p)));
		} finally {
			DBConnector.freecon(con);
		}
	}

	/**
	 * Same as q for statements that change rows; nothing is returned.
	 */
	public static void x(String sql, Object... p) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			ObjectCtl.executeUpdateBySql(con, sql, new ArrayList<Object>(Arrays.asList(p)));
		} finally {
			DBConnector.freecon(con);
		}
	}

	/**
	 * The password is encrypted with the login name, so it must be made for the same user that
	 * will log in with it.
	 */
	public static String pw(String plain, String loginname) {
		return com.zm.util.decode.DecodeUtil.EncryptBase64(plain, loginname, true);
	}

	@BeforeEach
	public void login() throws Exception {
		admin = TestApp.login("admin", "Admin@123456");
		clean();
	}

	@AfterEach
	public void clean() {
		// Every table holding rows per login name. The j9u prefix keeps seeded users out of reach.
		for (String t : new String[] { "BASEDB.SYS_USER", "BASEDB.SYS_USERROLE", "BASEDB.SYS_USERUNIT", "BASEDB.SYS_USERPOSITION",
				"sys_user_relation", "base_user_extend" }) {
			x("delete from " + t + " where loginname like 'j9u%'");
		}
		// The position is removed by name because the server assigns its index.
		x("delete from BASEDB.SYS_POSITION where name = 'j9u岗位'");
	}

	private JSONObject addUser(String name, String roles, String position) throws Exception {
		// department makes unit 0000 the default, and positionList puts the position under
		// datagroup 0000. pozition repeats the same index.
		return TestApp.call(admin, U, "doAction", "userOperate", "optype", "add", "loginname", name, "realname", "测试" + name,
				"password", pw("Pass@12345", name), "roles", roles, "department", "[{\"treeId\":\"0000\",\"isDefault\":true}]",
				"positionList", "[{\"datagroup\":\"0000\",\"datagroupname\":\"平台管理中心\",\"position\":[\"" + position + "\"]}]",
				"pozition", position);
	}

	@Test
	public void adminAddsListsUpdatesFreezesAndDeletesUsers() throws Exception {
		assertTrue(TestApp.call(admin, "/api/sys/position.data", "doAction", "add", "name", "j9u岗位", "type", "1").getBooleanValue("isok"));
		String pos = q("select positionindex from BASEDB.SYS_POSITION where name = 'j9u岗位' and datagroup = ''")
				.getJSONObject(0).getString("positionindex");
		JSONObject back = addUser("j9ua", "0003", pos);
		assertEquals("增加成功", back.getString("msg"), back.toJSONString());
		assertTrue(addUser("j9ub", "0001,0003", pos).getBooleanValue("isok"));
		assertEquals(1, q("select * from BASEDB.SYS_USERUNIT where loginname = 'j9ua' and unitindex = '0000' and isdefault = 1").size());
		assertEquals(1, q("select * from BASEDB.SYS_USERPOSITION where loginname = 'j9ua' and positionindex = ?", pos).size());
		// The relation row carries the position index as its relationid.
		assertEquals(pos, q("select relationid from sys_user_relation where loginname = 'j9ua' and unitid = '0000'").getJSONObject(0).getString("relationid"));

		// With limit 1, total still counts both j9u users while list holds only one.
		back = TestApp.call(admin, U, "doAction", "getUserList", "keywords", "j9u", "page", "1", "limit", "1");
		assertEquals(2, back.getIntValue("total"));
		assertEquals(1, back.getJSONArray("list").size());

		// Empty department and position lists clear the relation rows, and roles replace the
		// earlier set with 0001 alone.
		back = TestApp.call(admin, U, "doAction", "userOperate", "optype", "update", "loginname", "j9ua", "realname", "改名",
				"password", pw("Pass@12345", "j9ua"), "roles", "0001", "department", "[]", "positionList", "[]", "pozition", "");
		assertEquals("修改成功", back.getString("msg"), back.toJSONString());
		assertEquals("改名", q("select realname from BASEDB.SYS_USER where loginname = 'j9ua' and datagroup = ''").getJSONObject(0).getString("realname"));
		assertEquals("0001", q("select roleid from BASEDB.SYS_USERROLE where loginname = 'j9ua'").getJSONObject(0).getString("roleid"));
		assertEquals(0, q("select * from sys_user_relation where loginname = 'j9ua'").size());
		back = TestApp.call(admin, U, "doAction", "toUserOperate", "oldLoginName", "j9ua");
		// The edit form gets the password blanked.
		assertEquals("", back.getJSONObject("obj").getString("password"));

		assertEquals("冻结成功！", TestApp.call(admin, U, "doAction", "doenabled", "loginname", "j9ub", "optype", "1").getString("msg"));
		// A frozen account makes login throw IllegalStateException carrying the server's message.
		IllegalStateException refused = assertThrows(IllegalStateException.class, () -> TestApp.login("j9ub", "Pass@12345"));
		assertTrue(refused.getMessage().contains("账号已被锁定请检查！"), refused.getMessage());
		assertEquals("解冻成功！", TestApp.call(admin, U, "doAction", "doenabled", "loginname", "j9ub", "optype", "0").getString("msg"));
		// Passing without an exception is the check that unfreezing restores login.
		TestApp.login("j9ub", "Pass@12345");

		assertEquals("删除成功!", TestApp.call(admin, U, "doAction", "multDelete", "checkids", "j9ua,j9ub").getString("msg"));
		// multDelete must leave no row in any per-user table.
		for (String t : new String[] { "BASEDB.SYS_USER", "BASEDB.SYS_USERROLE", "BASEDB.SYS_USERUNIT", "BASEDB.SYS_USERPOSITION", "sys_user_relation" }) {
			assertEquals(0, q("select * from " + t + " where loginname in ('j9ua','j9ub')").size(), t);
		}
	}

	@Test
	public void aLoginNameInUseIsRefused() throws Exception {
		JSONObject back = TestApp.call(admin, U, "doAction", "checkloginname", "loginName", "user1");
		assertFalse(back.getBooleanValue("isok"));
		assertEquals("用户已经存在，请更换一个用户", back.getString("msg"));
		assertEquals("恭喜！此用户没有被使用！", TestApp.call(admin, U, "doAction", "checkloginname", "loginName", "j9uc").getString("msg"));
		assertTrue(addUser("j9uc", "0003", "").getBooleanValue("isok"));
		// The second add with the same name fails, and the count below shows only the first add's
		// role row stays.
		back = addUser("j9uc", "0001", "");
		assertFalse(back.getBooleanValue("isok"));
		assertEquals("增加失败", back.getString("msg"));
		assertEquals(1, q("select * from BASEDB.SYS_USERROLE where loginname = 'j9uc'").size());
	}

	@Test
	public void aUserWithoutUserRightsIsRefused() throws Exception {
		// The seeded user1 lacks the user-management rights.
		String user1 = TestApp.login("user1", "User@123456");
		JSONObject back = TestApp.call(user1, U, "doAction", "getUserList");
		assertFalse(back.getBooleanValue("isok"));
		assertEquals("权限验证失败，您当前没有该接口访问权限！", back.getString("errmsg"));
	}
}
