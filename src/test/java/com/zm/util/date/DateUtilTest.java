package com.zm.util.date;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.zm.util.ssh.SSHOperateTest;

import web.sys.TestApp;

/**
 * Server clock. setTime parses the time and hands it to DateUtil.setTime (`date -s <time>`);
 * synTime reads the network time first. Neither may change this machine's clock, so only
 * refusals are taken: a time out of format, in both actions that offer the job, and a caller
 * without role 0001 in ajaxbase.
 */
public class DateUtilTest {

	@Test
	public void setTimeRefusesATimeOutOfFormat() throws Exception {
		String admin = TestApp.login("admin", "Admin@123456");
		// config.data reports the refusal in errmsg, ajaxbase.data in msg.
		assertEquals("更新时间失败，设置的时间格式错误！", TestApp.call(admin, "/api/sys/config.data",
				"doAction", "setTime", "time", "01/02/2025").getString("errmsg"));
		// An empty time also counts as out of format.
		assertEquals("更新时间失败，设置的时间格式错误！", TestApp.call(admin, "/api/sys/ajaxbase.data",
				"doAction", "setTime", "time", "").getString("msg"));
	}

	@Test
	public void onlyRole0001SetsTheClockThroughAjaxbase() throws Exception {
		// Sets up j10user, who logs in without role 0001.
		SSHOperateTest.operationsUser();
		String user = TestApp.login("j10user", "J10@user123");
		assertEquals("您没有该操作权限请检查", TestApp.call(user, "/api/sys/ajaxbase.data", "doAction", "setTime", "time", "").getString("msg"));
	}
}
