package modules.base.sys.api.mkpz;

import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSONArray;

import org.junit.jupiter.api.Test;

import web.sys.TestApp;

/** The units of every datagroup (the seeded tenant 0000 is there under datagroups 0000 and ""), through /api/sys/page. */
public class Sys_pageActionTest {

	@Test
	public void everyUnitIsListedWithItsDatagroup() throws Exception {
		String admin = TestApp.login("admin", "Admin@123456");
		JSONArray list = TestApp.call(admin, "/api/sys/page.data", "doAction", "getUnitList").getJSONArray("list");
		int tenants = 0;
		// The seeded unit 0000 appears once for each datagroup it is under, so it is counted
		// twice. The whole list is printed on failure.
		for (int i = 0; i < list.size(); i++) {
			if ("0000".equals(list.getJSONObject(i).getString("treeid"))) {
				assertEquals("平台管理中心", list.getJSONObject(i).getString("name"));
				tenants++;
			}
		}
		assertEquals(2, tenants, list.toJSONString());
	}
}
