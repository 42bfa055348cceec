package com.zm.util.properties.cnf.license;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.decode.DecodeUtil;

import java.io.File;
import java.util.ArrayList;

import modules.sysmsg.MacUtils;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

import web.sys.TestApp;

/**
 * Licence screens. No valid licence is made: every licence here has a wrong machine
 * key, a past date or a missing field; its uniqueKey is empty, so the licence state keeps
 * UNIQUEKEY "". A license.properties that setLicense writes is deleted after each test.
 */
public class LicenseUtilTest {

	static final String PUB = "/api/public/sys/ajax.data";
	static final String CNF = "/api/sys/config.data";
	static final String PAST = "2000-01-01 00:00:00";

	/** key=value lines, both encrypted, as setLicense reads them. */
	static String licence(String... kv) {
		StringBuilder s = new StringBuilder();
		// Keys and values are taken in pairs, so a trailing key with no value is dropped:
		// licence("a", "1", "b") writes one line.
		for (int i = 0; i + 1 < kv.length; i += 2) {
			s.append(DecodeUtil.CreatePropertiesEncryptKV(kv[i], kv[i + 1])).append("\n");
		}
		return s.toString();
	}

	static String localMac() {
		ArrayList<String> macs = MacUtils.getMac();
		// With no MAC listed, the test is skipped rather than failed.
		assumeFalse(macs.isEmpty(), "no network card listed by ifconfig");
		return macs.get(0);
	}

	/** Where FileUtil.setFileCntByRootPath puts /properties/license.properties: the classpath root holding /properties. */
	static File licenceFile() throws Exception {
		// The file sits next to the classpath /properties directory, under its parent, so it is
		// found wherever the test classes are built.
		return new File(new File(LicenseUtil.class.getResource("/properties").toURI()).getParentFile(), "properties/license.properties");
	}

	@AfterEach
	void noLicenceLeft() throws Exception {
		// The licence is reloaded only when a file was really deleted, because delete() returns
		// false when there was none.
		if (licenceFile().delete()) {
			LicenseUtil.getInstance().initCnfs();
		}
		// Every test must leave no licence file and an UNIQUEKEY of "", so the next test starts
		// from the same state.
		assertFalse(licenceFile().exists());
		assertEquals("", LicenseUtil.getInstance().getUNIQUEKEY());
	}

	@Test
	public void machineCodeIsTheEncryptedMacOfThisHost() throws Exception {
		String mac = localMac();
		JSONObject back = TestApp.data(PUB, "doAction", "getJQM");
		assertTrue(back.getBooleanValue("isok"), back.toJSONString());
		assertEquals(mac, DecodeUtil.Decrypt(back.getJSONArray("signs").getJSONObject(0).getString("CPUID")));
	}

	@Test
	public void configPageGivesTheMachineCodeAndNamesWhatTheLicenceLacks() throws Exception {
		String admin = TestApp.login("admin", "Admin@123456");
		JSONObject jqm = TestApp.call(admin, CNF, "doAction", "getJQM");
		assertEquals(localMac(), DecodeUtil.Decrypt(jqm.getJSONArray("signs").getJSONObject(0).getString("CPUID")));
		JSONObject back = TestApp.call(admin, CNF, "doAction", "checkLicenceIntegrity");
		assertFalse(back.getBooleanValue("isok"));
		assertEquals("许可缺少唯一编码请联系厂商重新获取<span style='color:red;'>[重要]</span>"
				+ "许可缺少有效期请联系厂商重新获取<span style='color:red;'>[重要]</span>", back.getString("errmsg"));
	}

	@Nested
	class PublicSetLicenseRefuses {

		@Test
		public void aLicenceMissingAField() throws Exception {
			JSONObject back = TestApp.data(PUB, "doAction", "setLicense",
					"license", licence("PCKey", localMac(), "usedDate", PAST, "uniqueKey", "", "unName", "j10"));
			assertEquals("提交加密License格式错误，请检查!", back.getString("errmsg"));
		}

		@Test
		public void anotherMachinesKey() throws Exception {
			JSONObject back = TestApp.data(PUB, "doAction", "setLicense", "license",
					licence("PCKey", "00:00:5e:00:53:10", "usedDate", PAST, "uniqueKey", "", "unName", "j10", "deviceNum", "1"));
			assertEquals("机器码校验失败请检查License", back.getString("errmsg"));
		}

		@Test
		public void aPastDateBeforeWritingAnything() throws Exception {
			JSONObject back = TestApp.data(PUB, "doAction", "setLicense", "license",
					licence("PCKey", localMac(), "usedDate", PAST, "uniqueKey", "", "unName", "j10", "deviceNum", "1"));
			// The public path checks the date before it writes, so no license.properties may exist
			// afterwards.
			assertEquals("License已过期，请检查！", back.getString("errmsg"));
			assertFalse(licenceFile().exists());
		}
	}

	@Nested
	class InSystemSetLicenseRefuses {

		@Test
		public void aLicenceMissingAFieldOrAnotherMachinesKey() throws Exception {
			String admin = TestApp.login("admin", "Admin@123456");
			assertEquals("提交加密License格式错误，请检查!", TestApp.call(admin, CNF, "doAction", "setLicense",
					"license", licence("PCKey", localMac(), "usedDate", PAST)).getString("errmsg"));
			// The same wrong machine key that the public path reports as a machine-code failure is
			// answered here with a plain "License错误!".
			assertEquals("License错误!", TestApp.call(admin, CNF, "doAction", "setLicense", "license",
					licence("PCKey", "00:00:5e:00:53:10", "usedDate", PAST, "uniqueKey", "", "unName", "j10", "deviceNum", "1")).getString("errmsg"));
		}

		@Test
		public void aPastDateAfterWritingItsFile() throws Exception {
			String admin = TestApp.login("admin", "Admin@123456");
			JSONObject back = TestApp.call(admin, CNF, "doAction", "setLicense", "license",
					licence("PCKey", localMac(), "usedDate", PAST, "uniqueKey", "", "unName", "j10", "deviceNum", "1"));
			assertEquals("License已过期，请检查！", back.getString("errmsg"));
			// The in-system path writes the file before the date check. noLicenceLeft then deletes
			// it and reloads the state.
			assertTrue(licenceFile().exists());
		}
	}
}
