package modules.base.sys.api.sysUnit;

import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

import web.sys.TestApp;

/** Unit types through /api/sys/unittype. */
public class Sys_unittypeActionTest {

	@Test
	public void theUnitTypesOfTheDatagroupAreListed() throws Exception {
		// The expected rowCount of 2 holds only for the seed data of the group "0000" this login
		// selects.
		String superadmin = TestApp.loginGroup("0000", "admin", "Admin@123456");
		JSONObject back = TestApp.call(superadmin, "/api/sys/unittype.data", "doAction", "getUnitTypeList", "pageSize", "10", "currentPage", "1");
		JSONObject list = back.getJSONObject("list");
		assertEquals(2, list.getIntValue("rowCount"), back.toJSONString());
		// The list is checked as text, so any unit type named 部门 satisfies it.
		assertTrue(list.getString("jAResult").contains("部门"));
	}
}
