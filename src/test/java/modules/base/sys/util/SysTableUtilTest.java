package modules.base.sys.util;

import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

import web.sys.Globals;
import web.sys.TestApp;

/** Export of a data group's base tables (SysBaseAction getInitSysDatas, a .zm action at /private/sysbase). */
public class SysTableUtilTest {

	MockHttpSession s;

	@BeforeEach
	void login() throws Exception {
		s = TestApp.loginSession("admin", "Admin@123456");
	}

	/**
	 * Sends a .zm request in the logged-in session and parses the page text as JSON.
	 */
	JSONObject zm(String... params) throws Exception {
		MockHttpServletRequest req = TestApp.request("/private/sysbase.zm", params);
		req.setSession(s);
		return JSON.parseObject(TestApp.zm(req).getContentAsString());
	}

	@Test
	public void j49BaseTablesOfGroup0000AreWrittenUnderTheNewGroup() throws Exception {
		JSONObject back = zm("doAction", "getInitSysDatas", "datagroup", "j10dg", "tabletype", "base");
		assertTrue(back.getBooleanValue("isok"), back.toJSONString());
		// The file name holds the target group, the table type and four digits.
		assertTrue(back.getString("path").matches("/upload/bak/init_tables_j10dg_base_\\d{4}\\.bak"), back.getString("path"));
		File file = new File(Globals.APP_BASE_DIR + back.getString("path"));
		try {
			JSONArray datas = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), "UTF-8")).getJSONArray("datas");
			// There is one entry per base table, so the count follows AuthorityUtil's list.
			assertEquals(AuthorityUtil.getInstance().getBASETABLES().size(), datas.size());
			JSONObject users = null;
			for (int i = 0; i < datas.size(); i++) {
				// Table names are compared without regard to case.
				if ("SYS_USER".equalsIgnoreCase(datas.getJSONObject(i).getString("tname"))) {
					users = datas.getJSONObject(i);
				}
			}
			// If no SYS_USER entry was exported, users is still null here and the test fails on
			// this line.
			assertTrue(users.getIntValue("datasize") > 0, users.toJSONString());
			JSONObject first = users.getJSONArray("datasarr").getJSONObject(0);
			// Exported rows are rewritten to carry the target group instead of 0000.
			assertEquals("j10dg", first.getString("datagroup"));
		} finally {
			// The backup file is removed even when an assertion fails.
			file.delete();
		}
	}

	@Test
	public void onlyBaseTablesAreExported() throws Exception {
		JSONObject back = zm("doAction", "getInitSysDatas", "datagroup", "j10dg", "tabletype", "business");
		assertFalse(back.getBooleanValue("isok"));
		// Any table type other than base is refused with this message.
		assertEquals("业务表格代码待编写", back.getString("errmsg"));
	}
}
