package com.zm.base.pub;

import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

import web.sys.TestApp;

/** Public helpers: no login needed. */
public class AjaxDoPubTest {

	/**
	 * No token is sent: these actions answer without a login.
	 */
	static final String PUB = "/api/public/sys/ajax.data";

	@Test
	public void publicHelpers() throws Exception {
		assertTrue(TestApp.data(PUB, "doAction", "checkServer").getBooleanValue("isok"));
		JSONObject units = TestApp.data(PUB, "doAction", "getUnitlist");
		assertTrue(units.getBooleanValue("isok"), units.toJSONString());
		assertFalse(units.getJSONArray("units").isEmpty());
		JSONObject ue = TestApp.data(PUB, "doAction", "ueconfig");
		assertEquals("uploadimage", ue.getString("imageActionName"), ue.toJSONString());
		JSONObject qr = TestApp.data(PUB, "doAction", "getQRForBusiness", "mcode", "getLoginQR");
		// The QR code comes back as an image, not JSON. Its headers are read as H_ keys and its
		// body as H_body, where the PNG signature holds "PNG".
		assertTrue(qr.getString("H_Content-Type").startsWith("image/png"), qr.getString("H_Content-Type"));
		assertTrue(qr.getString("H_body").contains("PNG"));
	}
}
