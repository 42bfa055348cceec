package modules.base.sys.api.paramconf.action;

import static modules.base.sys.api.appmanage.AppAuthorizationActionTest.count;
import static modules.base.sys.api.appmanage.AppAuthorizationActionTest.row;
import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zm.util.ssh.SSHOperateTest;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import web.sys.TestApp;

/** Unit parameters (base_paramconf_unit). */
public class Base_paramconf_unitActionTest {

	static final String PATH = "/api/sys/paramunit.data";
	String token;

	@BeforeEach
	void login() throws Exception {
		token = TestApp.login("admin", "Admin@123456");
	}

	String add(String field, String state) throws Exception {
		JSONObject back = TestApp.call(token, PATH, "doAction", "add", "showName", "J11 " + field, "field", field, "dataType", "string",
				"pluginType", "input", "datas", "%5B1%2C2%5D", "checkType", "len", "checkParam", "8", "state", state);
		assertTrue(back.getBooleanValue("isok"), back.toJSONString());
		return row("select indexno from base_paramconf_unit where field = ?", field).getString("indexno");
	}

	int state(String indexno) {
		return row("select state from base_paramconf_unit where indexno = ?", indexno).getIntValue("state");
	}

	boolean inUseList(String indexno) throws Exception {
		JSONArray list = TestApp.call(token, PATH, "doAction", "list", "pageSize", "1000").getJSONArray("list");
		return list.stream().anyMatch(o -> indexno.equals(((JSONObject) o).getString("indexno")));
	}

	@Test
	public void unitsAreAuditedAbandonedStartedChangedAndDeleted() throws Exception {
		String field = "j11f" + System.nanoTime();
		String one = add(field, "0");
		String two = add(field + "b", "1");
		assertEquals("[1,2]", row("select datas from base_paramconf_unit where indexno = ?", one).getString("datas"));
		assertFalse(inUseList(one));
		assertTrue(inUseList(two));

		assertTrue(TestApp.call(token, PATH, "doAction", "doAudit", "indexNo", one).getBooleanValue("isok"));
		assertEquals(1, state(one));
		assertTrue(TestApp.call(token, PATH, "doAction", "doAbandon", "indexNo", one).getBooleanValue("isok"));
		assertEquals(-1, state(one));
		assertFalse(inUseList(one));
		assertTrue(TestApp.call(token, PATH, "doAction", "startUsing", "indexNo", one).getBooleanValue("isok"));
		assertTrue(inUseList(one));

		assertTrue(TestApp.call(token, PATH, "doAction", "update", "indexno", one, "showName", "J11 changed", "field", field,
				"datas", "", "checkType", "len", "checkParam", "16", "state", "1").getBooleanValue("isok"));
		JSONObject unit = TestApp.call(token, PATH, "doAction", "toUpdate", "indexno", one).getJSONObject("unit");
		assertEquals("J11 changed", unit.getString("showname"));
		assertEquals("16", unit.getString("checkparam"));
		assertEquals(field, TestApp.call(token, PATH, "doAction", "detail", "indexno", one).getJSONObject("obj").getString("field"));
		assertEquals(field, TestApp.call(token, PATH, "doAction", "select", "indexno", one).getJSONObject("obj").getString("field"));
		assertEquals("J11 changed", row("select showname from base_paramconf_unit where indexno = ?", one).getString("showname"));

		assertTrue(TestApp.call(token, PATH, "doAction", "delete", "checkIds", one + "," + two).getBooleanValue("isok"));
		assertEquals(0, count("base_paramconf_unit where field like ?", field + "%"));
	}

	@Test
	public void dataSourceStatementMustBeAQuery() throws Exception {
		JSONObject back = TestApp.call(token, PATH, "doAction", "selectDate", "sqlStatement", "delete base_paramconf_unit");
		assertFalse(back.getBooleanValue("isok"));
		assertEquals("SQL语句错误!", back.getString("msg"));
		back = TestApp.call(token, PATH, "doAction", "selectDate", "sqlStatement", "select 'j11' v from dual");
		assertTrue(back.getBooleanValue("isok"));
		assertEquals("j11", back.getJSONArray("datas").getJSONObject(0).getString("v"));
		SSHOperateTest.operationsUser();
		back = TestApp.call(TestApp.login("j10user", "J10@user123"), PATH, "doAction", "selectDate", "sqlStatement", "select 'j11' v from dual");
		assertFalse(back.getBooleanValue("isok"), back.toJSONString());
		assertEquals("您没有该操作权限请检查", back.getString("msg"));
	}
}
