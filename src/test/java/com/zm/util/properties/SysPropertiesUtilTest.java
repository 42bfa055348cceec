package com.zm.util.properties;

import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.decode.DecodeUtil;
import com.zm.util.file.FileUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import web.sys.Globals;
import web.sys.TestApp;

/**
 * Deployment settings package. BaseAction getSysCnfFiles asks for licence uniqueKey 0000,
 * which without a licence is "": its refusal is taken, and the package is made by calling
 * creatProperties directly. The package's licence file has no machine key and a past date.
 */
public class SysPropertiesUtilTest {

	/**
	 * Relative to Globals.APP_BASE_DIR, where the packages are written.
	 */
	static final String PROPS = "upload" + File.separator + "file" + File.separator + "properties" + File.separator;
	final List<String> made = new ArrayList<String>();

	@AfterEach
	void removePackages() {
		for (String path : made) {
			File f = new File(Globals.APP_BASE_DIR + path);
			if (f.isDirectory()) {
				// The folder is emptied first, because File.delete fails on a directory that is
				// not empty.
				FileUtil.delAllFile(f.getPath());
			}
			f.delete();
		}
	}

	static JSONObject settings() {
		return JSONObject.parseObject("{logFileBaseDir:'/home/j10/logs',errLogPath:'err',DEBUG:'0',CloudKey:'j10key',"
				+ "usedDate:'2000-01-01 00:00:00',unName:'j10',deviceNum:'3',jpushdatas:'[]'}");
	}

	@Test
	public void sixEncryptedFilesAreZippedForEachUniqueKey() throws Exception {
		TestApp.start();
		for (String dg : new String[] { "j10pkga", "j10pkgb" }) {
			// The folder is recorded before creation, so it is removed even if creation fails
			// partway.
			made.add(PROPS + dg);
			JSONObject back = SysPropertiesUtil.creatProperties(settings(), dg);
			assertTrue(back.getBooleanValue("isok"), back.toJSONString());
			// downpath is the zip, relative to APP_BASE_DIR like the folder.
			made.add(back.getString("downpath"));
			File dir = new File(Globals.APP_BASE_DIR + PROPS + dg);
			List<String> names = new ArrayList<String>();
			for (File f : dir.listFiles()) {
				names.add(f.getName());
			}
			Collections.sort(names);
			assertEquals("[cloudcnf.properties, debugcnf.properties, license.properties, logcnf.properties, msgcnf.properties, syscnf.properties]",
					names.toString(), dir.getPath());
			try (ZipFile zip = new ZipFile(Globals.APP_BASE_DIR + back.getString("downpath"))) {
				assertEquals(6, zip.size());
			}
			String log = new String(Files.readAllBytes(new File(dir, "logcnf.properties").toPath()), "UTF-8");
			String baseDir = log.lines().filter(l -> l.startsWith("baseDir=")).findFirst().get().substring("baseDir=".length());
			// Values are encrypted with the unique key itself, so decrypting with dg gives back
			// the plain setting.
			assertEquals("/home/j10/logs", DecodeUtil.DecryptBase64(baseDir, dg, true));
		}
	}

	@Test
	public void refusedWithoutUniqueKey0000AndForAKeyOutsideTheFolder() throws Exception {
		String admin = TestApp.login("admin", "Admin@123456");
		assertEquals("当前无该操作权限！", TestApp.call(admin, "/api/sys/base.data", "doAction", "getSysCnfFiles",
				"uniqueKey", "j10pkg").getString("errmsg"));
		// A key holding ".." is refused before any file is written, so nothing lands outside the
		// properties folder.
		assertEquals("用户编码不合法！", SysPropertiesUtil.creatProperties(settings(), "../j10pkg").getString("msg"));
	}
}
