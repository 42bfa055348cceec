package modules.business.base.action;

import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

import web.sys.TestApp;

/** Deployment page: the platforms of a data group, the units of the caller's group, and the submitted settings (printed only). */
public class Base_deploymentActionTest {

	static final String DEPLOY = "/api/business/deployment.data";

	@Test
	public void platformsOfADataGroupAndSubmittedSettings() throws Exception {
		String admin = TestApp.login("admin", "Admin@123456");
		JSONObject back = TestApp.call(admin, DEPLOY, "doAction", "getPlatformByDataGroup", "dataGroup", "0000");
		assertTrue(back.getBooleanValue("isok"), back.toJSONString());
		// The first platform of group 0000 in the seed data is expected to be 0001.
		assertEquals("0001", back.getJSONArray("platformList").getJSONObject(0).getString("platformcode"), back.toJSONString());
		JSONObject units = TestApp.call(admin, DEPLOY, "doAction", "getUnitList");
		// contains compares whole objects, so the unit entry must hold exactly these two keys and
		// values.
		assertTrue(units.getJSONArray("unitList").contains(JSONObject.parseObject("{treeid:'0000',name:'平台管理中心'}")), units.toJSONString());
		// submitData only prints the settings, so isok is all there is to check.
		assertTrue(TestApp.call(admin, DEPLOY, "doAction", "submitData", "DEBUG", "0", "CloudPass", "j10").getBooleanValue("isok"));
		assertEquals("未知的业务类别参数doAction：j10x,请检查！", TestApp.call(admin, DEPLOY, "doAction", "j10x").getString("errmsg"));
	}
}
