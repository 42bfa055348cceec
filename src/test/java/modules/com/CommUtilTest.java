package modules.com;

import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

import web.db.DBConnector;
import web.db.ObjectCtl;
import web.sys.Globals;
import web.sys.TestApp;

/** Uploads through CommUtil.uploadFile from the three actions that call it. */
public class CommUtilTest {

	/** A multipart POST carrying one file part; params go on the request line. */
	public static MockHttpServletRequest multipart(String path, String fileName, byte[] content, String... params)
			throws Exception {
		MockHttpServletRequest req = TestApp.request(path, params);
		String boundary = "----j13boundary";
		req.setMethod("POST");
		req.setContentType("multipart/form-data; boundary=" + boundary);
		req.addHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		body.write(content);
		body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		req.setContent(body.toByteArray());
		return req;
	}

	static byte[] png(int w, int h) throws Exception {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		img.setRGB(0, 0, 0xFF0000);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	public static String value(String sql, Object... values) throws Exception {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			ArrayList<Object> params = new ArrayList<Object>();
			for (Object v : values) {
				params.add(v);
			}
			return ObjectCtl.getStrRowValueSafe(con, sql, params);
		} finally {
			DBConnector.freecon(con);
		}
	}

	public static JSONObject upload(String token, String path, String fileName, byte[] content, String... params)
			throws Exception {
		MockHttpServletRequest req = multipart(path, fileName, content, params);
		req.addHeader("token", token);
		return TestApp.data(req);
	}

	@Test
	public void sysBaseActionStoresTheFileAndRegistersIt() throws Exception {
		String token = TestApp.login("admin", "Admin@123456");
		byte[] text = "j13 upload text".getBytes(StandardCharsets.UTF_8);
		JSONObject back = upload(token, "/api/sys/base.data", "j13note.txt", text, "doAction", "uploadFiles",
				"upfiletype", "file", "remodule", "J13TEST", "reindexno", "J13R1", "backKey", "k1");
		assertTrue(back.getBooleanValue("isok"), back.toJSONString());
		assertEquals("k1", back.getString("backKey"));
		JSONObject file = back.getJSONArray("files").getJSONObject(0);
		assertTrue(file.getBooleanValue("isok"), file.toJSONString());
		assertTrue(file.getString("path").startsWith("/upload/file/"), file.toJSONString());
		assertArrayEquals(text, java.nio.file.Files.readAllBytes(new File(Globals.APP_BASE_DIR + file.getString("path")).toPath()));
		assertEquals(file.getString("path"),
				value("SELECT URL FROM BASE_UPLOAD WHERE INDEXNO = ? AND OLDNAME = 'j13note.txt' AND REFERMODULAR = 'J13TEST'",
						file.getString("indexno")));
	}

	@Test
	public void businessBaseActionScalesAnImageByOptype() throws Exception {
		String token = TestApp.login("admin", "Admin@123456");
		// optype 0 is "scale": the stored picture is redrawn at scaleval times its size
		JSONObject back = upload(token, "/api/business/base.data", "j13pic.png", png(40, 20), "doAction",
				"uploadFiles", "upfiletype", "images", "optype", "0", "scaleval", "0.5");
		JSONObject file = back.getJSONArray("files").getJSONObject(0);
		assertTrue(file.getBooleanValue("isok"), back.toJSONString());
		assertEquals("image", file.getString("fileType"));
		BufferedImage stored = ImageIO.read(new File(Globals.APP_BASE_DIR + file.getString("path")));
		assertEquals(20, stored.getWidth());
		assertEquals(10, stored.getHeight());
	}

	@Test
	public void chatActionAnswersInItsOwnForm() throws Exception {
		MockHttpServletRequest login = TestApp.request("/api/sys/base.data", "doAction", "dologin", "loginname", "admin",
				"password", com.zm.util.decode.DecodeUtil.EncryptBase64("Admin@123456", "admin", true));
		assertTrue(TestApp.data(login).getBooleanValue("isok"));
		MockHttpServletRequest req = multipart("/private/chat.zm", "j13chat.txt", "hi".getBytes(StandardCharsets.UTF_8),
				"doAction", "uploadFiles", "upfiletype", "file", "backKey", "c1");
		req.setSession((MockHttpSession) login.getSession());
		String text = TestApp.zm(req).getContentAsString();
		JSONObject back = JSON.parseObject(text);
		assertEquals(0, back.getIntValue("code"), text);
		assertTrue(back.getJSONObject("data").getString("src").endsWith(back.getJSONObject("data").getString("path")));
		assertEquals("c1", back.getString("backKey"));
	}

	@Test
	public void userIconUploadSetsTheUsersIcon() throws Exception {
		String token = TestApp.login("user1", "User@123456");
		JSONObject back = upload(token, "/api/sys/base.data", "j13icon.png", png(8, 8), "doAction", "uploadFiles",
				"upfiletype", "images", "remodule", "USERICON");
		JSONObject file = back.getJSONArray("files").getJSONObject(0);
		assertTrue(file.getBooleanValue("isok"), back.toJSONString());
		assertEquals(file.getString("path"), value("SELECT ICONURL FROM SYS_USER WHERE LOGINNAME = ?", "user1"));
		assertEquals("png", value("SELECT ICONNAME FROM SYS_USER WHERE LOGINNAME = ?", "user1"));
		assertTrue(new File(Globals.APP_BASE_DIR + "/upload/avatar/user1.png").isFile());
	}

	@Nested
	class Refusals {

		@Test
		public void aFileOverTheSizeLimitIsRefused() throws Exception {
			String token = TestApp.login("admin", "Admin@123456");
			JSONObject file = upload(token, "/api/sys/base.data", "j13big.png", new byte[5120 * 1024 + 1], "doAction",
					"uploadFiles", "upfiletype", "images").getJSONArray("files").getJSONObject(0);
			assertFalse(file.getBooleanValue("isok"));
			assertEquals("文件大小超范围！请选择小于5.0MB的文件进行上传，当前上传的文件大小为5.0MB", file.getString("msg"));
		}

		@Test
		public void anExtensionNotListedIsRefused() throws Exception {
			String token = TestApp.login("admin", "Admin@123456");
			JSONObject file = upload(token, "/api/sys/base.data", "j13run.exe", new byte[] { 1 }, "doAction",
					"uploadFiles", "upfiletype", "file").getJSONArray("files").getJSONObject(0);
			assertFalse(file.getBooleanValue("isok"));
			assertEquals("文件类型不合法！请选择扩展名为doc,docx,xls,xlsx,ppt,pptx,pdf,txt,zip,rar的文件进行上传！",
					file.getString("msg"));
		}

		@Test
		public void anUploadNameNotConfiguredIsRefused() throws Exception {
			String token = TestApp.login("admin", "Admin@123456");
			JSONObject file = upload(token, "/api/sys/base.data", "j13a.txt", new byte[] { 1 }, "doAction",
					"uploadFiles", "upfiletype", "nosuch").getJSONArray("files").getJSONObject(0);
			assertFalse(file.getBooleanValue("isok"));
			assertEquals("文件类型不合法！", file.getString("msg"));
		}
	}
}
