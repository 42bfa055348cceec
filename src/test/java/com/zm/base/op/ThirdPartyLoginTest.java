package com.zm.base.op;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;

import web.sys.TestApp;

/** The pages of /private/third for a logged-in user. */
public class ThirdPartyLoginTest {

	@Test
	public void eachPageIsRenderedFromItsTemplate() throws Exception {
		MockHttpSession s = TestApp.loginSession("admin", "Admin@123456");
		// Each doAction is paired with a title only its template holds, so a page rendered from
		// the wrong template fails.
		String[][] pages = { { "ckplayer", "<title>ckplayer</title>" }, { "ckplayerppt", "<title>ckplayerppt</title>" },
				{ "chplayer", "<title>chplayer</title>" }, { "chplayerppt", "<title>chplayerppt</title>" },
				{ "QQOAuthBack", "<title>QQ登录</title>" }, { "WebSockeDemo", "<title>WebSocket</title>" } };
		for (String[] p : pages) {
			String body = TestApp.zm(TestApp.pageRequest(s, "/private/third.zm", "doAction", p[0])).getContentAsString();
			// The body goes into the failure message to show what came back.
			assertTrue(body.contains(p[1]), p[0] + ": " + body);
		}
	}
}
