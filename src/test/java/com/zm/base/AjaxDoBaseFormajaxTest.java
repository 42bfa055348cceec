package com.zm.base;

import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.ssh.SSHOperateTest;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import web.sys.TestApp;

/** Key and value query (AjaxDoBase formajax; AjaxDoBaseTest holds the binding and menu jobs). */
public class AjaxDoBaseFormajaxTest {

	static final String AJAX = "/api/sys/ajaxbase.data";
	String admin;

	@BeforeEach
	void login() throws Exception {
		admin = TestApp.login("admin", "Admin@123456");
	}

	@Test
	public void firstTwoColumnsBecomeKeyAndValue() throws Exception {
		JSONObject back = TestApp.call(admin, AJAX, "doAction", "formajax",
				"sql", "SELECT pkey, pval FROM base_sys_cnf WHERE pkey = 'SYSTHEME'");
		assertTrue(back.getBooleanValue("isok"), back.toJSONString());
		assertEquals("SYSTHEME", back.getJSONArray("data").getJSONObject(0).getString("key"));
		assertEquals("zmui", back.getJSONArray("data").getJSONObject(0).getString("val"));
	}

	@Test
	public void refusesDeleteDropTruncateAndComments() throws Exception {
		for (String sql : new String[] { "delete from base_sys_cnf where pkey = 'J10X'", "DROP TABLE j10x",
				"truncate table j10x", "SELECT pkey, pval FROM base_sys_cnf -- x" }) {
			JSONObject back = TestApp.call(admin, AJAX, "doAction", "formajax", "sql", sql);
			assertFalse(back.getBooleanValue("isok"), sql);
			assertEquals("非法sql语句！", back.getString("msg"), sql);
		}
	}

	@Test
	public void onlyRole0001RunsAQuery() throws Exception {
		SSHOperateTest.operationsUser();
		String user = TestApp.login("j10user", "J10@user123");
		JSONObject back = TestApp.call(user, AJAX, "doAction", "formajax", "sql", "SELECT loginname, password FROM sys_user");
		assertFalse(back.getBooleanValue("isok"), back.toJSONString());
		assertEquals("您没有该操作权限请检查", back.getString("msg"));
	}
}
