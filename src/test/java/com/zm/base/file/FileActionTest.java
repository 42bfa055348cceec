package com.zm.base.file;

import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

import modules.com.CommUtilTest;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

import web.sys.TestApp;

/** View and download through FileAction, on a file uploaded through the program first. */
public class FileActionTest {

	private static JSONObject uploaded(String token, String text) throws Exception {
		JSONObject file = CommUtilTest.upload(token, "/api/sys/base.data", "j13down.txt",
				text.getBytes(StandardCharsets.UTF_8), "doAction", "uploadFiles", "upfiletype", "file")
				.getJSONArray("files").getJSONObject(0);
		assertTrue(file.getBooleanValue("isok"), file.toJSONString());
		return file;
	}

	@Test
	public void downFileStreamsTheStoredFile() throws Exception {
		String token = TestApp.login("user1", "User@123456");
		JSONObject file = uploaded(token, "j13 down body");
		JSONObject back = TestApp.call(token, "/api/sys/file.data", "doAction", "downFile", "indexno",
				file.getString("indexno"));
		// The test client returns response headers under H_ keys and the body under H_body.
		assertEquals("j13 down body", back.getString("H_body"));
		// Relies on the stored path keeping a 13-character prefix before the part named in the
		// header.
		assertTrue(back.getString("H_Content-Disposition").endsWith(file.getString("path").substring(13)));
	}

	@Test
	public void showFileRedirectsToTheStoredUrl() throws Exception {
		String token = TestApp.login("user1", "User@123456");
		JSONObject file = uploaded(token, "j13 show");
		JSONObject back = TestApp.call(token, "/api/sys/file.data", "doAction", "showFile", "indexno",
				file.getString("indexno"));
		assertEquals(file.getString("path"), back.getString("H_Location"));
	}

	@Test
	public void downloadFileURLStreamsAFileUnderTheWebapp() throws Exception {
		String token = TestApp.login("user1", "User@123456");
		JSONObject file = uploaded(token, "j13 by url");
		JSONObject back = TestApp.call(token, "/api/sys/file.data", "doAction", "downloadFileURL", "url",
				file.getString("path"));
		assertTrue(back.getBooleanValue("isok"), back.toJSONString());
		// Only the start is compared, so bytes after the file text do not fail the test.
		assertTrue(back.getString("H_body").startsWith("j13 by url"), back.getString("H_body"));
	}

	@Nested
	class Refusals {

		@Test
		public void downFileOfAnUnknownIndexnoSaysSo() throws Exception {
			String token = TestApp.login("user1", "User@123456");
			JSONObject back = TestApp.call(token, "/api/sys/file.data", "doAction", "downFile", "indexno", "J13NONE");
			assertFalse(back.getBooleanValue("isok"));
			assertEquals("下载文件时出现异常！", back.getString("msg"));
		}

		@Test
		public void downloadFileURLOutsideTheWebappIsRefused() throws Exception {
			String token = TestApp.login("user1", "User@123456");
			// A path that climbs out with .. and a path into WEB-INF inside the webapp must both
			// be refused.
			JSONObject back = TestApp.call(token, "/api/sys/file.data", "doAction", "downloadFileURL", "url",
					"/../../pom.xml");
			assertFalse(back.getBooleanValue("isok"));
			// This action reports failure in msgTemp, not in msg as downFile does.
			assertEquals("下载文件时出现异常！", back.getString("msgTemp"));
			back = TestApp.call(token, "/api/sys/file.data", "doAction", "downloadFileURL", "url", "/WEB-INF/web.xml");
			assertFalse(back.getBooleanValue("isok"), back.toJSONString());
			assertEquals("下载文件时出现异常！", back.getString("msgTemp"));
		}
	}
}
