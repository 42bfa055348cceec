package com.zm.util.decode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.io.File;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.file.FileUtil;
import com.zm.util.properties.PropertiesUtil;

class DecodeUtilTest {

	@Nested
	class DbPool {
		@Test
		void shippedPasswordReadsBackAsTheDbPoolReadsIt() {
			// same call as DBConnectionManager.readPropertiesFile("default")
			JSONObject obj = PropertiesUtil.getPropValues("/properties/dbpool_default.properties",
					new String[] { "name", "password", "dbtype" }, new String[] { "password" });
			assertEquals("zm123", obj.getString("password"));
			assertEquals("default", obj.getString("name"));
			assertEquals("3", obj.getString("dbtype"));
		}
	}

	@Nested
	class KeyedBase64 {
		@Test
		void roundTripUnderKey() {
			// The commas and non-ASCII text must survive the keyed round trip unchanged.
			String token = "APPKEY,2099-12-31 23:59:59,管理员";
			String enc = DecodeUtil.EncryptBase64(token, "APPKEY", true);
			assertEquals(token, DecodeUtil.DecryptBase64(enc, "APPKEY", true));
		}

		@Test
		void wrongKeyDoesNotGiveThePlainValue() {
			String enc = DecodeUtil.EncryptBase64("secret-pass", "admin", true);
			String back;
			// A wrong key may throw or return other text. Either passes; only the plain value
			// fails.
			try {
				back = DecodeUtil.DecryptBase64(enc, "admin2", true);
			} catch (RuntimeException e) {
				back = null;
			}
			assertNotEquals("secret-pass", back);
		}
	}

	@Nested
	class EncryptedProperties {
		@Test
		void licenceStyleLineReadsBackThroughGetPropDecrypt() throws Exception {
			String path = "/properties/decodeutil_test.properties";
			String line = DecodeUtil.CreatePropertiesEncryptKV("usedDate", "2099-12-31 23:59:59");
			// LicenseUtil.getJsonObjByPropertiType only accepts lines with exactly one '='
			assertEquals(2, line.split("=", -1).length);
			// false starts the file anew, then true appends. The comment line must not become a
			// key.
			FileUtil.setFileCntByRootPath(path, "#失效期", false);
			FileUtil.setFileCntByRootPath(path, line, true);
			FileUtil.setFileCntByRootPath(path, DecodeUtil.CreatePropertiesEncryptKV("deviceNum", 300), true);
			try {
				JSONObject cnf = PropertiesUtil.getPropDecrypt(path);
				assertEquals("2099-12-31 23:59:59", cnf.getString("usedDate"));
				assertEquals("300", cnf.getString("deviceNum"));
				// The comment line is skipped, so only the two keys remain.
				assertEquals(2, cnf.size());
			} finally {
				// Deleted from the classpath location it was written to, so the next run starts
				// fresh.
				new File(getClass().getResource(path).toURI()).delete();
			}
		}
	}
}
