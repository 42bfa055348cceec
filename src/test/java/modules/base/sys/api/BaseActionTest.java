package modules.base.sys.api;

import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

import web.sys.TestApp;

public class BaseActionTest {

	@Test
	public void loginGivesATokenThatOpensTheNextRequest() throws Exception {
		String token = TestApp.login("admin", "Admin@123456");
		JSONObject back = TestApp.call(token, "/api/sys/base.data", "doAction", "getUserInfo");
		assertTrue(back.getBooleanValue("isok"), back.toJSONString());
	}
}
