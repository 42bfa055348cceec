package modules.base.sys.api.sys.action;

import static modules.base.sys.api.sys.action.userActionTest.q;
import static modules.base.sys.api.sys.action.userActionTest.x;
import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSONObject;

import modules.base.sys.obj.Sys_role_button;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import web.sys.TestApp;

/** Roles and their rights through /api/sys/role, by the seeded administrator. */
public class roleActionTest {

	private static final String R = "/api/sys/role.data";
	private String admin;

	@BeforeEach
	public void login() throws Exception {
		admin = TestApp.login("admin", "Admin@123456");
		clean();
	}

	@AfterEach
	public void clean() {
		for (Object id : q("select roleid from BASEDB.SYS_ROLE where name like 'j9r%' or roleid = '9909'").toArray()) {
			String roleid = ((JSONObject) id).getString("roleid");
			for (String t : new String[] { "BASEDB.SYS_ROLE", "BASEDB.SYS_ROLERESOURCE", "BASEDB.SYS_ROLE_BUTTON", "BASEDB.SYS_USERROLE" }) {
				x("delete from " + t + " where roleid = ?", roleid);
			}
		}
		for (String t : new String[] { "BASEDB.SYS_USER", "BASEDB.SYS_USERROLE", "BASEDB.SYS_USERUNIT", "base_user_extend" }) {
			x("delete from " + t + " where loginname like 'j9r%'");
		}
	}

	private String addRole(String name) throws Exception {
		JSONObject back = TestApp.call(admin, R, "doAction", "add", "name", name, "description", "j9 test", "type", "2");
		assertEquals("新增成功", back.getString("msg"), back.toJSONString());
		return q("select roleid from BASEDB.SYS_ROLE where name = ? and datagroup = ''", name).getJSONObject(0).getString("roleid");
	}

	private void addUser(String name) throws Exception {
		assertTrue(TestApp.call(admin, "/api/sys/user.data", "doAction", "userOperate", "optype", "add", "loginname", name,
				"password", userActionTest.pw("Pass@12345", name), "roles", "", "department", "[]", "positionList", "[]",
				"pozition", "").getBooleanValue("isok"));
	}

	@Test
	public void adminMakesRolesAndTheirRightsDecideWhatItsUsersMayCall() throws Exception {
		String a = addRole("j9r甲");
		String b = addRole("j9r乙");
		assertEquals("修改成功", TestApp.call(admin, R, "doAction", "update", "roleId", a, "name", "j9r甲改", "description", "d").getString("msg"));
		assertEquals("j9r甲改", TestApp.call(admin, R, "doAction", "toUpdate", "indexNo", a).getJSONObject("role").getString("name"));

		assertEquals("保存成功！", TestApp.call(admin, R, "doAction", "saveResource", "roleId", a, "roleName", "j9r甲改",
				"ids", "0001,00010001,0002,00020001").getString("msg"));
		assertEquals(4, q("select * from BASEDB.SYS_ROLERESOURCE where roleid = ? and datagroup = ''", a).size());
		assertEquals("保存成功！", TestApp.call(admin, R, "doAction", "saveRoleBtn", "roleId", a, "roleName", "j9r甲改",
				"ids", "SRB0001,SRB0002").getString("msg"));
		assertEquals(2, q("select * from BASEDB.SYS_ROLE_BUTTON where roleid = ? and datagroup = ''", a).size());
		JSONObject stored = q("select * from BASEDB.SYS_ROLE_BUTTON where roleid = ? and datagroup = ''", a).getJSONObject(0);
		Sys_role_button rb = new Sys_role_button(stored); // a row read as JSON, keyed by its columns
		assertEquals(a, rb.getRoleid());
		assertEquals(stored.getString("btninidexno"), rb.getBtninidexno());
		addUser("j9ra");
		addUser("j9rb");
		assertEquals("保存成功！", TestApp.call(admin, R, "doAction", "saveUserRole", "roleId", a, "roleName", "j9r甲改",
				"ids", "j9ra, j9rb").getString("msg"));
		assertEquals(2, q("select * from BASEDB.SYS_USERROLE where roleid = ? and datagroup = ''", a).size());
		assertEquals(2, TestApp.call(admin, R, "doAction", "pickUser", "roleId", a, "keywords", "j9r").getJSONArray("checkIds").size());

		String ra = TestApp.login("j9ra", "Pass@12345");
		assertTrue(TestApp.call(ra, "/api/sys/user.data", "doAction", "getUserList").getBooleanValue("isok"));
		assertEquals("权限验证失败，您当前没有该接口访问权限！", TestApp.call(ra, R, "doAction", "getRoleList").getString("errmsg"));

		assertEquals("删除成功！", TestApp.call(admin, R, "doAction", "delete", "ids", b).getString("msg"));
		assertEquals(0, q("select * from BASEDB.SYS_ROLE where roleid = ?", b).size());
	}

	@Test
	public void aRoleHeldByUsersIsNotDeleted() throws Exception {
		JSONObject back = TestApp.call(admin, R, "doAction", "delete", "ids", "0003");
		assertFalse(back.getBooleanValue("isok"));
		assertEquals("已有用户拥有了这些角色，无法进行删除", back.getString("msg"));
		assertEquals(1, q("select * from BASEDB.SYS_ROLE where roleid = '0003' and datagroup = ''").size());
	}

	@Test
	public void menusGivenToARoleAndTakenAwayDecideItsUsersRights() throws Exception {
		x("insert into BASEDB.SYS_ROLE (roleid, name, type, location, descript, creater, creattime, creatunitid, platformcode, datagroup) "
				+ "values ('9909', 'j9r丙', 2, 9, 'j9', 'admin', '2025-01-01 00:00:00', '0000', '0001', '')");
		addUser("j9rc");
		TestApp.call(admin, R, "doAction", "saveUserRole", "roleId", "9909", "ids", "j9rc");
		assertEquals("保存成功！", TestApp.call(admin, R, "doAction", "saveResource", "roleId", "9909", "ids", "00010001,00020001").getString("msg"));
		assertTrue(TestApp.call(TestApp.login("j9rc", "Pass@12345"), "/api/sys/user.data", "doAction", "getUserList").getBooleanValue("isok"));

		TestApp.call(admin, R, "doAction", "saveResource", "roleId", "9909", "ids", "00020001");
		String rc = TestApp.login("j9rc", "Pass@12345");
		assertEquals("权限验证失败，您当前没有该接口访问权限！", TestApp.call(rc, "/api/sys/user.data", "doAction", "getUserList").getString("errmsg"));
		JSONObject info = TestApp.call(rc, "/api/sys/base.data", "doAction", "getUserInfo");
		assertTrue(info.getBooleanValue("isok"), info.toJSONString());
	}
}
