package modules.base.sys.api.sysPlatform;

import static modules.base.sys.api.sys.action.userActionTest.q;
import static modules.base.sys.api.sys.action.userActionTest.x;
import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import web.sys.TestApp;

/** Platforms (sub-systems) through /api/sys/platform, by the seeded administrator. */
public class SysPlatformActionTest {

	private static final String F = "/api/sys/platform.data";
	private String admin;

	@BeforeEach
	public void login() throws Exception {
		admin = TestApp.login("admin", "Admin@123456");
		clean();
	}

	@AfterEach
	public void clean() {
		// Copies made by copyPlatForm keep code 0001, so they are found by their j9f datagroup
		// instead of their name.
		x("delete from BASEDB.SYS_PLATFORM where platformname like 'j9f%' or datagroup like 'j9f%'");
	}

	private String add(String name) throws Exception {
		JSONObject back = TestApp.call(admin, F, "doAction", "add", "platformname", name, "platformsname", name, "platformalias", name,
				"platformurl", "http://127.0.0.1:8080", "platformorder", "9");
		assertEquals("创建成功！", back.getString("msg"), back.toJSONString());
		// The server assigns the platform code, so it is read back by name.
		return q("select platformcode from BASEDB.SYS_PLATFORM where platformname = ? and datagroup = ''", name).getJSONObject(0).getString("platformcode");
	}

	@Test
	public void adminAddsUpdatesStopsAndDeletesPlatforms() throws Exception {
		String one = add("j9f平台一");
		String two = add("j9f平台二");
		// Assigned codes start with P_ and differ between adds.
		assertTrue(one.startsWith("P_") && !one.equals(two), one + " " + two);
		JSONObject back = TestApp.call(admin, F, "doAction", "getPlatformList", "keywords", "j9f");
		assertEquals(2, back.getIntValue("total"), back.toJSONString());
		assertEquals("j9f平台一", TestApp.call(admin, F, "doAction", "toUpdate", "indexNo", one).getJSONObject("platForm").getString("platformname"));

		back = TestApp.call(admin, F, "doAction", "update", "platformcode", one, "platformname", "j9f平台改", "platformalias", "改");
		assertEquals("修改成功！", back.getString("msg"));
		assertEquals("j9f平台改", q("select platformname from BASEDB.SYS_PLATFORM where platformcode = ? and datagroup = ''", one).getJSONObject(0).getString("platformname"));
		// State 0 stops the platform and is stored as "0".
		assertEquals("操作成功！", TestApp.call(admin, F, "doAction", "enabled", "platformcode", two, "state", "0").getString("msg"));
		assertEquals("0", q("select platformstate from BASEDB.SYS_PLATFORM where platformcode = ? and datagroup = ''", two).getJSONObject(0).getString("platformstate"));
		// The seeded platform 0001 is in use by datagroup 0000.
		assertTrue(TestApp.call(admin, F, "doAction", "getUsePlatform", "platformCode", "0001").getJSONArray("dataGroupList").contains("0000"));

		assertEquals("删除成功！", TestApp.call(admin, F, "doAction", "delete", "ids", one + "," + two).getString("msg"));
		assertEquals(0, q("select * from BASEDB.SYS_PLATFORM where platformname like 'j9f%'").size());
	}

	@Test
	public void copyingAPlatformToADatagroupThatHasItIsRefused() throws Exception {
		// A plain admin login is refused. Only the login under datagroup 0000 below may copy.
		assertEquals("无权限操作！", TestApp.call(admin, F, "doAction", "copyPlatForm", "platformCode", "0001", "dataGroups", "j9fA").getString("msg"));
		String root = TestApp.loginGroup("0000", "admin", "Admin@123456");
		JSONObject back = TestApp.call(root, F, "doAction", "copyPlatForm", "platformCode", "0001", "dataGroups", "j9fA,j9fB");
		assertEquals("复制成功", back.getString("msg"), back.toJSONString());
		// Each target datagroup gets its own row under the same code.
		assertEquals(2, q("select * from BASEDB.SYS_PLATFORM where platformcode = '0001' and datagroup like 'j9f%'").size());
		// j9fB already holds a copy from the call above, so a second copy there is refused.
		back = TestApp.call(root, F, "doAction", "copyPlatForm", "platformCode", "0001", "dataGroups", "j9fB");
		assertFalse(back.getBooleanValue("isok"));
		assertEquals("复制失败", back.getString("msg"));
	}
}
