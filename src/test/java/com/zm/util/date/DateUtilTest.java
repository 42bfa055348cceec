package com.zm.util.date;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import web.sys.TestApp;

/**
 * J45 server clock. setTime parses the time and hands it to DateUtil.setTime (`date -s <time>`);
 * synTime reads the network time first. Neither may change this machine's clock, so only the
 * refusal of a time out of format is taken, in both actions that offer the job.
 */
public class DateUtilTest {

	@Test
	public void setTimeRefusesATimeOutOfFormat() throws Exception {
		String admin = TestApp.login("admin", "Admin@123456");
		assertEquals("更新时间失败，设置的时间格式错误！", TestApp.call(admin, "/api/sys/config.data",
				"doAction", "setTime", "time", "01/02/2025").getString("errmsg"));
		assertEquals("更新时间失败，设置的时间格式错误！", TestApp.call(admin, "/api/sys/ajaxbase.data",
				"doAction", "setTime", "time", "").getString("msg"));
	}
}
