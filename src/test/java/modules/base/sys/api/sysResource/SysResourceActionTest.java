package modules.base.sys.api.sysResource;

import static modules.base.sys.api.sys.action.userActionTest.q;
import static modules.base.sys.api.sys.action.userActionTest.x;
import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import web.sys.TestApp;

/** Menus (resources) and their buttons through /api/sys/resource, by the seeded administrator. */
public class SysResourceActionTest {

	private static final String S = "/api/sys/resource.data";
	private String admin;

	@BeforeEach
	public void login() throws Exception {
		admin = TestApp.login("admin", "Admin@123456");
		clean();
	}

	@AfterEach
	public void clean() {
		for (Object o : q("select indexno from BASEDB.SYS_RESOURCE where name like 'j9m%'").toArray()) {
			String id = ((JSONObject) o).getString("indexno");
			x("delete from BASEDB.SYS_ROLE_BUTTON where btninidexno in (select indexno from BASEDB.SYS_RESOURCE_BUTTON where resouceindex = ?)", id);
			x("delete from BASEDB.SYS_RESOURCE_BUTTON where resouceindex = ?", id);
			x("delete from BASEDB.SYS_ROLERESOURCE where resourceid = ?", id);
			x("delete from BASEDB.SYS_RESOURCE where indexno = ?", id);
		}
		x("delete from BASEDB.SYS_ROLE where roleid = '9937'");
		x("delete from BASEDB.SYS_USERROLE where roleid = '9937'");
		x("delete from BASEDB.SYS_USER where loginname = 'j9mu'");
		x("delete from base_user_extend where loginname = 'j9mu'");
	}

	private JSONObject add(String name, String pid) throws Exception {
		JSONObject back = TestApp.call(admin, S, "doAction", "add", "pid", pid, "name", name, "title", "标题" + name, "path", name,
				"component", "sys/" + name, "platcode", "0001", "location", "50");
		assertEquals("创建成功！", back.getString("msg"), back.toJSONString());
		return back.getJSONObject("resource");
	}

	@Test
	public void adminAddsMenusAndButtonsEditsAndDeletesThem() throws Exception {
		JSONObject top = add("j9m甲", "0001");
		String id = top.getString("indexno");
		assertTrue(top.getString("treeid").startsWith("0001") && top.getString("treeid").length() == 8, top.toJSONString());
		assertEquals("管理平台", top.getString("sysname"));
		JSONObject child = add("j9m乙", top.getString("treeid"));
		assertTrue(child.getString("treeid").startsWith(top.getString("treeid")));
		assertEquals(1, q("select * from BASEDB.SYS_ROLERESOURCE where resourceid = ? and roleid = '0001' and datagroup = ''", id).size());
		assertTrue(TestApp.call(admin, S, "doAction", "getResourceList").getJSONArray("resourcelist").toJSONString().contains(id));
		assertEquals("系统管理", TestApp.call(admin, S, "doAction", "toupdate", "indexno", id).getJSONObject("resource").getString("pname"));

		JSONObject back = TestApp.call(admin, S, "doAction", "update", "indexno", id, "treeid", top.getString("treeid"), "pid", "0001",
				"name", "j9m甲", "title", "改标题", "platcode", "0001", "location", "51");
		assertEquals("修改成功！", back.getString("msg"));
		assertEquals("改标题", q("select title from BASEDB.SYS_RESOURCE where indexno = ? and datagroup = ''", id).getJSONObject(0).getString("title"));
		assertEquals("保存成功！", TestApp.call(admin, S, "doAction", "saveRole", "resourceId", id, "ids", "0001,0003").getString("msg"));
		assertEquals(2, q("select * from BASEDB.SYS_ROLERESOURCE where resourceid = ? and datagroup = ''", id).size());
		assertEquals("保存成功！", TestApp.call(admin, S, "doAction", "sort", "sortdata",
				"{\"" + child.getString("indexno") + "\":{\"t\":\"" + child.getString("treeid") + "\",\"p\":\"" + top.getString("treeid")
						+ "\",\"l\":7,\"pc\":\"0001\"}}").getString("msg"));
		assertEquals("7", q("select location from BASEDB.SYS_RESOURCE where indexno = ?", child.getString("indexno")).getJSONObject(0).getString("location"));
		assertEquals("保存成功！", TestApp.call(admin, S, "doAction", "sort", "sortdata",
				"{\"" + id + "\":{\"t\":\"" + top.getString("treeid") + "\",\"l\":8,\"pc\":\"0001\"}}").getString("msg")); // a top menu: no "p"
		assertEquals("", q("select pid from BASEDB.SYS_RESOURCE where indexno = ?", id).getJSONObject(0).getString("pid"));

		assertEquals("创建成功！", TestApp.call(admin, S, "doAction", "addBtn", "resourceid", id, "btnname", "j9按钮一", "roleid", "0001,0003").getString("msg"));
		assertEquals("创建成功！", TestApp.call(admin, S, "doAction", "addBtn", "resourceid", id, "btnname", "j9按钮二", "roleid", "0001").getString("msg"));
		back = TestApp.call(admin, S, "doAction", "getBtnListByResourceid", "resourceId", id);
		assertEquals(2, back.getJSONArray("list").size(), back.toJSONString());
		String btn = q("select indexno from BASEDB.SYS_RESOURCE_BUTTON where btnname = 'j9按钮一'").getJSONObject(0).getString("indexno");
		assertEquals(2, TestApp.call(admin, S, "doAction", "toupdateBtn", "indexNo", btn).getJSONArray("roles").size());
		assertEquals("修改成功！", TestApp.call(admin, S, "doAction", "updateBtn", "indexno", btn, "btnname", "j9按钮改", "roleid", "0001").getString("msg"));
		assertEquals(1, q("select * from BASEDB.SYS_ROLE_BUTTON where btninidexno = ?", btn).size());
		String again = TestApp.login("admin", "Admin@123456");
		assertTrue(TestApp.call(again, "/api/sys/base.data", "doAction", "getUserInfo").getJSONObject("user").getJSONArray("btnRight").contains(btn));
		assertEquals("删除成功！", TestApp.call(again, S, "doAction", "deleteBtn", "ids", btn).getString("msg"));
		assertEquals(0, q("select * from BASEDB.SYS_ROLE_BUTTON where btninidexno = ?", btn).size());

		assertEquals("删除成功！", TestApp.call(again, S, "doAction", "delete", "indexno", id, "treeid", top.getString("treeid")).getString("msg"));
		assertEquals(0, q("select * from BASEDB.SYS_RESOURCE where name like 'j9m%'").size());
		assertEquals(0, q("select * from BASEDB.SYS_RESOURCE_BUTTON where resouceindex = ?", id).size());
		assertEquals(0, q("select * from BASEDB.SYS_ROLERESOURCE where resourceid in (?,?)", id, child.getString("indexno")).size());
	}

	@Test
	public void deletingAMenuByItsIndexnoAloneTakesOnlyItsSubtree() throws Exception {
		String gone = add("j9m丙", "0001").getString("indexno");
		String kept = add("j9m丁", "0001").getString("indexno");
		assertEquals("删除成功！", TestApp.call(admin, S, "doAction", "delete", "indexno", gone).getString("msg"));
		assertEquals(0, q("select * from BASEDB.SYS_RESOURCE where indexno = ?", gone).size());
		assertEquals(1, q("select * from BASEDB.SYS_RESOURCE where indexno = ?", kept).size());
		assertEquals(1, q("select * from BASEDB.SYS_RESOURCE where indexno = '00010001' and datagroup = ''").size());
	}

	@Test
	public void deletingAMenuThatIsNotThereIsRefused() throws Exception {
		JSONObject back = TestApp.call(admin, S, "doAction", "delete", "indexno", "j9none", "treeid", "0001");
		assertFalse(back.getBooleanValue("isok"));
		assertEquals("未查询到相关信息，删除失败", back.getString("msg"));
		assertEquals(1, q("select * from BASEDB.SYS_RESOURCE where indexno = '00010001' and datagroup = ''").size());
	}

	@Test
	public void aMenuGivenToARoleOpensItsActionToTheRolesUsers() throws Exception {
		x("insert into BASEDB.SYS_ROLE (roleid, name, type, location, descript, creater, creattime, creatunitid, platformcode, datagroup) "
				+ "values ('9937', 'j9m角色', 2, 9, 'j9', 'admin', '2025-01-01 00:00:00', '0000', '0001', '')");
		assertTrue(TestApp.call(admin, "/api/sys/user.data", "doAction", "userOperate", "optype", "add", "loginname", "j9mu",
				"password", modules.base.sys.api.sys.action.userActionTest.pw("Pass@12345", "j9mu"), "roles", "9937",
				"department", "[]", "positionList", "[]", "pozition", "").getBooleanValue("isok"));
		String login = add("j9m登录", "0002").getString("indexno");
		String platform = add("j9m平台", "0001").getString("indexno");
		// the clazz/method columns that make a menu a right have no editor: set here as the seed does
		x("update BASEDB.SYS_RESOURCE set clazz = 'modules.base.sys.api.BaseAction', method = '*' where indexno = ?", login);
		x("update BASEDB.SYS_RESOURCE set clazz = 'modules.base.sys.api.sysPlatform.SysPlatformAction', method = '*' where indexno = ?", platform);
		TestApp.call(admin, S, "doAction", "saveRole", "resourceId", login, "ids", "0001,9937");
		assertEquals("保存成功！", TestApp.call(admin, S, "doAction", "saveRole", "resourceId", platform, "ids", "0001,9937").getString("msg"));
		assertTrue(TestApp.call(TestApp.login("j9mu", "Pass@12345"), "/api/sys/platform.data", "doAction", "getData").getBooleanValue("isok"));

		TestApp.call(admin, S, "doAction", "saveRole", "resourceId", platform, "ids", "0001");
		JSONObject back = TestApp.call(TestApp.login("j9mu", "Pass@12345"), "/api/sys/platform.data", "doAction", "getData");
		assertEquals("权限验证失败，您当前没有该接口访问权限！", back.getString("errmsg"));
	}
}
