package modules.base.sys;

import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

import web.sys.TestApp;

/** Error answers: the given message, else zm.xml err-config by errType. */
public class Sys_commonActionTest {

	static final String COMMON = "/api/public/sys/common.data";

	@Test
	public void errorAnswers() throws Exception {
		// A given errMsg wins over the errType text.
		JSONObject given = TestApp.data(COMMON, "doAction", "err", "errType", "005", "errMsg", "t8 message");
		assertFalse(given.getBooleanValue("isok"));
		assertEquals("t8 message", given.getString("errmsg"));
		assertEquals("用户名或密码错误！", TestApp.data(COMMON, "doAction", "err", "errType", "005").getString("errmsg"));
		// The doAction name does not choose the text; errType alone does.
		assertEquals("页面不存在！", TestApp.data(COMMON, "doAction", "err-404", "errType", "404").getString("errmsg"));
		assertEquals("IP被禁止访问！", TestApp.data(COMMON, "doAction", "err-500", "errType", "004").getString("errmsg"));
	}
}
