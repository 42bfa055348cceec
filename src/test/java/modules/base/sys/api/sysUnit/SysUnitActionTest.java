package modules.base.sys.api.sysUnit;

import static modules.base.sys.api.sys.action.userActionTest.pw;
import static modules.base.sys.api.sys.action.userActionTest.q;
import static modules.base.sys.api.sys.action.userActionTest.x;
import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import web.sys.TestApp;

/**
 * Units and data groups through /api/sys/unit. A tenant unit (type 0004) is made only by the superadmin, so the
 * seeded administrator logs in under datagroup 0000.
 */
public class SysUnitActionTest {

	private static final String N = "/api/sys/unit.data";
	private String superadmin;

	@BeforeEach
	public void login() throws Exception {
		superadmin = TestApp.loginGroup("0000", "admin", "Admin@123456");
		clean();
	}

	@AfterEach
	public void clean() {
		// A tenant's treeid is also its datagroup, so the rows in that datagroup go before the
		// units.
		for (Object o : q("select treeid from BASEDB.SYS_UNIT where name like 'j9n%' and typeid = '0004'").toArray()) {
			String dg = ((JSONObject) o).getString("treeid");
			for (String t : new String[] { "BASEDB.SYS_USER", "BASEDB.SYS_USERUNIT", "BASEDB.SYS_USERROLE", "BASEDB.SYS_DATAGROUP" }) {
				x("delete from " + t + " where datagroup = ?", dg);
			}
		}
		// Then every test unit goes, departments included.
		x("delete from BASEDB.SYS_UNIT where name like 'j9n%'");
	}

	private JSONObject operate(String... params) throws Exception {
		// Puts doAction=operate ahead of the given pairs.
		String[] all = new String[params.length + 2];
		all[0] = "doAction";
		all[1] = "operate";
		System.arraycopy(params, 0, all, 2, params.length);
		return TestApp.call(superadmin, N, all);
	}

	@Test
	public void superadminMakesATenantWithDepartmentsAndDeletesThem() throws Exception {
		// An empty treeid means add. creatdg 1 also makes a datagroup of grouptype 1 named after
		// the unit.
		JSONObject back = operate("treeid", "", "pid", "", "typeid", "0004", "name", "j9n单位", "creatdg", "1");
		assertEquals("增加成功!", back.getString("msg"), back.toJSONString());
		String tenant = back.getJSONObject("obj").getString("treeid");
		assertEquals(tenant, back.getJSONObject("obj").getString("datagroup"));
		assertEquals("j9n单位", q("select groupname from BASEDB.SYS_DATAGROUP where datagroup = ? and grouptype = 1", tenant)
				.getJSONObject(0).getString("groupname"));

		back = operate("treeid", "", "pid", tenant, "typeid", "0001", "name", "j9n部门一", "datagroup", tenant);
		String dept = back.getJSONObject("obj").getString("treeid");
		// A department's treeid is the tenant's treeid plus four characters.
		assertEquals(tenant.length() + 4, dept.length());
		assertTrue(dept.startsWith(tenant));
		assertEquals(tenant, back.getJSONObject("obj").getString("datagroup"));
		assertTrue(operate("treeid", "", "pid", tenant, "typeid", "0001", "name", "j9n部门二", "datagroup", tenant).getBooleanValue("isok"));

		back = TestApp.call(superadmin, N, "doAction", "getUnitList", "datagroup", tenant, "page", "1");
		assertEquals(1, back.getIntValue("total"), back.toJSONString());
		assertEquals("j9n单位", TestApp.call(superadmin, N, "doAction", "toOperate", "treeId", dept).getString("p_name"));

		// A non-empty treeid means update, and renaming the tenant renames its datagroup too.
		back = operate("treeid", tenant, "name", "j9n单位改", "descript", "");
		assertEquals("修改成功!", back.getString("msg"));
		assertEquals("j9n单位改", q("select groupname from BASEDB.SYS_DATAGROUP where datagroup = ?", tenant).getJSONObject(0).getString("groupname"));
		// An empty descript comes back as the new name.
		assertEquals("j9n单位改", TestApp.call(superadmin, N, "doAction", "getObj", "treeid", tenant).getJSONObject("obj").getString("descript"));

		// typeId tells the delete which kind of unit the ids name.
		assertEquals("删除成功!", TestApp.call(superadmin, N, "doAction", "multDelete", "checkids", dept, "typeId", "0001").getString("msg"));
		assertEquals(0, q("select * from BASEDB.SYS_UNIT where treeid = ?", dept).size());
		// Deleting the tenant also removes its datagroup.
		assertEquals("删除成功!", TestApp.call(superadmin, N, "doAction", "multDelete", "checkids", tenant, "typeId", "0004").getString("msg"));
		assertEquals(0, q("select * from BASEDB.SYS_DATAGROUP where datagroup = ?", tenant).size());
	}

	@Test
	public void aDepartmentWithUsersIsNotDeletedAndDeletingTheTenantTakesItsUsers() throws Exception {
		String tenant = operate("treeid", "", "pid", "", "typeid", "0004", "name", "j9n单位丙", "creatdg", "1")
				.getJSONObject("obj").getString("treeid");
		String dept = operate("treeid", "", "pid", tenant, "typeid", "0001", "name", "j9n部门丙", "datagroup", tenant)
				.getJSONObject("obj").getString("treeid");
		// The datagroup parameter puts the new user into the tenant.
		JSONObject back = TestApp.call(superadmin, "/api/sys/user.data", "doAction", "userOperate", "optype", "add", "datagroup", tenant,
				"loginname", "j9nuser", "password", pw("Pass@12345", "j9nuser"), "roles", "0003",
				"department", "[{\"treeId\":\"" + dept + "\",\"isDefault\":true}]", "positionList", "[]", "pozition", "");
		assertTrue(back.getBooleanValue("isok"), back.toJSONString());

		// A department that holds a user is refused, and its row stays.
		back = TestApp.call(superadmin, N, "doAction", "multDelete", "checkids", dept, "typeId", "0001");
		assertFalse(back.getBooleanValue("isok"));
		assertEquals("该部门下存在用户，无法进行删除", back.getString("msg"));
		assertEquals(1, q("select * from BASEDB.SYS_UNIT where treeid = ?", dept).size());

		// Deleting the tenant removes the users of its datagroup and their role rows.
		assertTrue(TestApp.call(superadmin, N, "doAction", "multDelete", "checkids", tenant, "typeId", "0004").getBooleanValue("isok"));
		assertEquals(0, q("select * from BASEDB.SYS_USER where loginname = 'j9nuser'").size());
		assertEquals(0, q("select * from BASEDB.SYS_USERROLE where loginname = 'j9nuser'").size());
	}

	@Test
	public void anAdminWhoIsNotSuperadminMakesNoTenant() throws Exception {
		String admin = TestApp.login("admin", "Admin@123456");
		// A login not made under datagroup 0000 is refused, and no unit row is written.
		JSONObject back = TestApp.call(admin, N, "doAction", "operate", "treeid", "", "pid", "", "typeid", "0004", "name", "j9n单位丁");
		assertFalse(back.getBooleanValue("isok"));
		assertEquals("账号没有进行当前权限操作，请检查。", back.getString("msg"));
		assertEquals(0, q("select * from BASEDB.SYS_UNIT where name = 'j9n单位丁'").size());
	}
}
