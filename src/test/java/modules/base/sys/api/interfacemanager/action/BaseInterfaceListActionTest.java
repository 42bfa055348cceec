package modules.base.sys.api.interfacemanager.action;

import static modules.base.sys.api.appmanage.AppAuthorizationActionTest.count;
import static modules.base.sys.api.appmanage.AppAuthorizationActionTest.row;
import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.zm.util.ssh.SSHOperateTest;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import web.sys.TestApp;

/** Interface registry (base_interface_list) and its URL tester. */
public class BaseInterfaceListActionTest {

	static final String PATH = "/api/sys/interface.data";
	String token;
	HttpServer server;

	@BeforeEach
	void setUp() throws Exception {
		token = TestApp.login("admin", "Admin@123456");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", ex -> {
			byte[] body = (ex.getRequestMethod() + " j11 page").getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
	}

	@AfterEach
	void tearDown() {
		server.stop(0);
	}

	String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
	}

	JSONObject add(String name, int type) throws Exception {
		JSONObject back = TestApp.call(token, PATH, "doAction", "add", "name", name, "path", "/api/" + name, "type", "" + type,
				"selfsystem", "1", "params", "a=1", "returndata", "{}", "platformcode", "0001");
		assertTrue(back.getBooleanValue("isok"), back.toJSONString());
		return row("select * from base_interface_list where name = ?", name);
	}

	@Test
	public void interfacesAreRegisteredChangedEnabledTestedAndDeleted() throws Exception {
		String name = "j11itf" + System.nanoTime();
		JSONObject one = add(name, 7);
		JSONObject two = add(name + "b", 7);
		assertEquals(0, one.getIntValue("state"));
		assertTrue(one.getString("icode").startsWith("7"));
		assertEquals(Integer.parseInt(one.getString("icode")) + 1, Integer.parseInt(two.getString("icode")));

		JSONObject found = TestApp.call(token, PATH, "doAction", "search", "keywords", name);
		assertEquals(2, found.getIntValue("total"));

		String ix = one.getString("indexno");
		assertEquals(name, TestApp.call(token, PATH, "doAction", "toupdate", "indexno", ix).getJSONObject("interfase").getString("name"));
		assertTrue(TestApp.call(token, PATH, "doAction", "update", "indexno", ix, "type", "8", "name", name + "u", "path", "/api/u",
				"params", "b%3D2", "returndata", "%7B%7D", "exp", "x").getBooleanValue("isok"));
		JSONObject changed = row("select * from base_interface_list where indexno = ?", ix);
		assertEquals("b=2", changed.getString("params"));
		assertTrue(changed.getString("icode").startsWith("8"), "a new type gives a new code");

		assertTrue(TestApp.call(token, PATH, "doAction", "doEnabled", "indexno", ix, "state", "1").getBooleanValue("isok"));
		assertEquals(1, row("select state from base_interface_list where indexno = ?", ix).getIntValue("state"));
		assertEquals(name + "u", TestApp.call(token, PATH, "doAction", "detail", "indexno", ix).getJSONObject("interfase").getString("name"));

		JSONObject got = JSONObject.parseObject(TestApp.call(token, PATH, "doAction", "urltest", "url", url(), "post", "Get").getString("result"));
		assertEquals("GET j11 page", got.getString("responseBody"));
		JSONObject posted = JSONObject.parseObject(TestApp.call(token, PATH, "doAction", "urltest", "url", url(), "post", "Post").getString("result"));
		assertEquals("POST j11 page", posted.getString("responseBody"));

		assertTrue(TestApp.call(token, PATH, "doAction", "delete", "indexno", ix).getBooleanValue("isok"));
		assertTrue(TestApp.call(token, PATH, "doAction", "delete", "indexno", two.getString("indexno")).getBooleanValue("isok"));
		assertEquals(0, count("base_interface_list where name like ?", name + "%"));
	}

	@Test
	public void missingInterfaceIsRefused() throws Exception {
		for (String action : new String[] { "detail", "toupdate" }) {
			JSONObject back = TestApp.call(token, PATH, "doAction", action, "indexno", "j11none");
			assertFalse(back.getBooleanValue("isok"));
			assertEquals("获取数据失败！", back.getString("msg"));
		}
		JSONObject back = TestApp.call(token, PATH, "doAction", "delete", "indexno", "j11none");
		assertFalse(back.getBooleanValue("isok"));
		assertEquals("删除失败！", back.getString("msg"));
		back = TestApp.call(token, PATH, "doAction", "doEnabled", "indexno", "j11none", "state", "1");
		assertEquals("系统异常500！", back.getString("msg"));
	}

	@Test
	public void urlTesterReportsWhatTheServerAnswers() throws Exception {
		String missing = "http://127.0.0.1:" + server.getAddress().getPort() + "/none";
		JSONObject got = JSONObject.parseObject(TestApp.call(token, PATH, "doAction", "urltest", "url", missing, "post", "Get").getString("result"));
		assertFalse(got.getBooleanValue("isok"));
		assertEquals(404, got.getIntValue("statusCode"));
		server.stop(0);
		got = JSONObject.parseObject(TestApp.call(token, PATH, "doAction", "urltest", "url", url(), "post", "Get").getString("result"));
		assertFalse(got.getBooleanValue("isok"));
		assertEquals("", TestApp.call(token, PATH, "doAction", "urltest", "url", url(), "post", "HEAD").getString("result"));
	}

	@Test
	public void onlyRole0001UsesTheUrlTester() throws Exception {
		SSHOperateTest.operationsUser();
		JSONObject back = TestApp.call(TestApp.login("j10user", "J10@user123"), PATH, "doAction", "urltest", "url", url(), "post", "Get");
		assertFalse(back.getBooleanValue("isok"), back.toJSONString());
		assertEquals("您没有该操作权限请检查", back.getString("msg"));
		assertNull(back.getString("result"));
	}
}
