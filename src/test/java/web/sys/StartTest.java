package web.sys;

import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSONObject;

import modules.base.sys.obj.Sys_module;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletResponse;

import web.sys.config.WebConfigFactory;

/** The start stops at the licence; behind it the rest of the start loads the modules. */
public class StartTest {

	@Test
	public void startStopsAtLicenceAndDataAnswersWaitSysRun() throws Exception {
		TestApp.servlet();
		assertFalse(Globals.SYSLOADED);
		assertTrue(String.join("", Globals.SYSINITERRMSGS).contains("初始化License信息失败请检查！"));
		MockHttpServletResponse response = new MockHttpServletResponse();
		new AjaxActionServlet().doRequest(TestApp.request("/api/public/sys/ajax.data", "doAction", "checkServer"), response);
		assertEquals("WaitSysRun", JSONObject.parseObject(response.getContentAsString()).getString("opcode"));
	}

	@Test
	public void behindLicenceModulesLoadAndReachTheirAction() throws Exception {
		TestApp.start();
		assertEquals("com.zm.base.pub.AjaxDoPub", WebConfigFactory.getInstance().findModule("/api/public/sys/ajax").getAction());
		JSONObject back = TestApp.data("/api/public/sys/ajax.data", "doAction", "checkServer");
		assertTrue(back.getBooleanValue("isok"), back.toJSONString());
	}

	@Test
	public void aPathWithoutAModuleGetsTheDefaultAction() {
		Sys_module module = FrameworkEngine.findModule("/j00/page");
		assertEquals("/j00/page." + Globals.DEFAULT_TEMPLATE_EXT, module.getPages().get("default").getUrl());
		assertTrue(FrameworkEngine.findAction(module) instanceof Action);
	}
}
