package modules.base.sys.api.positionmanage;

import static modules.base.sys.api.sys.action.userActionTest.pw;
import static modules.base.sys.api.sys.action.userActionTest.q;
import static modules.base.sys.api.sys.action.userActionTest.x;
import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import web.sys.TestApp;

/** Positions through /api/sys/position, by the seeded administrator. */
public class SysPositionActionTest {

	private static final String P = "/api/sys/position.data";
	private String admin;

	@BeforeEach
	public void login() throws Exception {
		admin = TestApp.login("admin", "Admin@123456");
		// Cleaning first removes rows left by a run that stopped before its AfterEach.
		clean();
	}

	@AfterEach
	public void clean() {
		x("delete from BASEDB.SYS_POSITION where name like 'j9p%'");
		// The test user's rows in these tables all carry a loginname with the same prefix, so the
		// loop removes them and nothing is left to clash with the next run.
		for (String t : new String[] { "BASEDB.SYS_USER", "BASEDB.SYS_USERROLE", "BASEDB.SYS_USERUNIT", "BASEDB.SYS_USERPOSITION", "sys_user_relation", "base_user_extend" }) {
			x("delete from " + t + " where loginname like 'j9p%'");
		}
	}

	private String add(String name) throws Exception {
		JSONObject back = TestApp.call(admin, P, "doAction", "add", "name", name, "type", "1", "description", "j9");
		assertEquals("新增成功", back.getString("msg"), back.toJSONString());
		return q("select positionindex from BASEDB.SYS_POSITION where name = ? and datagroup = ''", name).getJSONObject(0).getString("positionindex");
	}

	@Test
	public void adminAddsListsUpdatesAndDeletesPositions() throws Exception {
		String one = add("j9p岗位一");
		String two = add("j9p岗位二");
		// Each add gets its own positionindex.
		assertNotEquals(one, two);
		// pageSize 100 lets the new positions show up on the first page.
		JSONObject back = TestApp.call(admin, P, "doAction", "getPositionList", "pageSize", "100");
		assertTrue(back.getJSONArray("dataList").toJSONString().contains("j9p岗位二"), back.toJSONString());
		assertEquals("j9p岗位一", TestApp.call(admin, P, "doAction", "detail", "positionIndex", one).getJSONObject("positionObj").getString("name"));

		back = TestApp.call(admin, P, "doAction", "update", "positionIndex", one, "name", "j9p岗位改", "type", "2", "description", "新");
		assertEquals("修改成功", back.getString("msg"));
		assertEquals("j9p岗位改", TestApp.call(admin, P, "doAction", "toUpdate", "positionIndex", one).getJSONObject("position").getString("name"));
		assertTrue(TestApp.call(admin, P, "doAction", "list").getJSONArray("positionList").toJSONString().contains("j9p岗位改"));

		// positionIndexNos takes a comma-separated list.
		assertEquals("删除成功", TestApp.call(admin, P, "doAction", "delete", "positionIndexNos", one + "," + two).getString("msg"));
		back = TestApp.call(admin, P, "doAction", "detail", "positionIndex", one);
		assertFalse(back.getBooleanValue("isok"));
		// After deletion, detail reports the position as missing under errmsg.
		assertEquals("没有该条记录！", back.getString("errmsg"));
	}

	@Test
	public void aPositionHeldByAUserIsNotDeleted() throws Exception {
		String held = add("j9p岗位三");
		// The user is given the position both in pozition and in positionList under datagroup
		// 0000, so it counts as held.
		JSONObject back = TestApp.call(admin, "/api/sys/user.data", "doAction", "userOperate", "optype", "add", "loginname", "j9pa",
				"password", pw("Pass@12345", "j9pa"), "roles", "0003", "department", "[{\"treeId\":\"0000\",\"isDefault\":true}]", "pozition", held,
				"positionList", "[{\"datagroup\":\"0000\",\"datagroupname\":\"平台管理中心\",\"position\":[\"" + held + "\"]}]");
		assertTrue(back.getBooleanValue("isok"), back.toJSONString());
		back = TestApp.call(admin, P, "doAction", "userPositionHT", "unitId", "0000");
		// userPositionHT for unit 0000 maps each login name to its position name.
		assertEquals("j9p岗位三", back.getJSONObject("userPositionHT").getString("j9pa"), back.toJSONString());
		back = TestApp.call(admin, P, "doAction", "delete", "positionIndexNos", held);
		// Deletion is refused while any user holds the position, and the position row stays.
		assertFalse(back.getBooleanValue("isok"));
		assertEquals("已有用户拥有了这些职务，无法进行删除", back.getString("msg"));
		assertEquals(1, q("select * from BASEDB.SYS_POSITION where positionindex = ? and datagroup = ''", held).size());
	}
}
