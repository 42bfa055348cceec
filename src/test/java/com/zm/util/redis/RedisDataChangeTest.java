package com.zm.util.redis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

import modules.base.sys.obj.Sys_user;

import redis.clients.jedis.Jedis;
import web.sys.TestApp;
import web.sys.WebForm;

/**
 * Redis pools (REDISIP/REDISPORT/REDISPASS, made at start under client code "0000") and the device and
 * monitor cache sync of RedisDataChange, against the Redis server on 127.0.0.1:6379.
 */
class RedisDataChangeTest {

	private static Jedis jedis;

	private static void sql(String sql) throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/zmweb", "zm", "zm123");
				Statement st = c.createStatement()) {
			st.executeUpdate(sql);
		}
	}

	@BeforeAll
	static void start() throws Exception {
		// Old J16 rows are cleared first, so a failed earlier run cannot leave duplicate state
		// codes.
		sql("DELETE FROM statecodes WHERE svcode LIKE 'J16%'");
		// State 1 is tied to type J16T and base J16B. State 2 has empty type and base, so it can
		// match by service code alone; the Monitor test uses both.
		sql("INSERT INTO statecodes (tpcode, bscode, svcode, satecode, value) VALUES ('J16T', 'J16B', 'J16SV', '1', '门已打开'), ('', '', 'J16SV', '2', '断电')");
		TestApp.start();
		// This is database 0 of client "0000", the one every assertion below reads unless it names
		// another.
		jedis = RedisCom.getInstance().getRPClient("0000").getJedis();
	}

	@AfterAll
	static void stop() throws Exception {
		// Every key the tests wrote with J16 in its name is removed here; the shared list keys
		// without J16 are deleted by name on the next line.
		for (String k : jedis.keys("*J16*")) {
			jedis.del(k);
		}
		jedis.del("ALLDEVICE", "WARNDEVICE", "DEVICEWARNMSG", "ALLUSERS");
		jedis.close();
		sql("DELETE FROM statecodes WHERE svcode LIKE 'J16%'");
		sql("DELETE FROM business_app_msg WHERE apikey = 'j16redis'");
	}

	private static JSONArray rows(String json) {
		return JSON.parseArray(json);
	}

	/** The job: device rows loaded into Redis through the pool the start made. */
	@Test
	void devicesAreLoadedIntoRedis() {
		// "DEVICE" is given in upper case here and "device" elsewhere, and both write the same
		// keys.
		RedisDataChange.getInstance().initDatas(rows("[{dcode:'J16D1',tpcode:'J16T',dname:'门禁1'},{dcode:'J16D2',tpcode:'J16T'}]"),
				"DEVICE", new WebForm());
		assertEquals("门禁1", JSON.parseObject(jedis.get("D:J16D1")).getString("dname"));
		// ALLDEVICE holds a JSON array of device codes in row order.
		assertEquals(rows("['J16D1','J16D2']"), rows(jedis.get("ALLDEVICE")));
		assertEquals(rows("['J16D1','J16D2']"), rows(jedis.get("DT:J16T:ARR")));
	}

	@Nested
	class Devices {
		@Test
		void deleteRemovesTheDeviceAndItsListEntry() {
			RedisDataChange.getInstance().initDatas(rows("[{dcode:'J16D1',tpcode:'J16T'},{dcode:'J16D2',tpcode:'J16T'}]"), "device", new WebForm());
			RedisDataChange.getInstance().delDatas(rows("[{dcode:'J16D1'}]"), "device", new WebForm());
			assertFalse(jedis.exists("D:J16D1"));
			assertEquals(rows("['J16D2']"), rows(jedis.get("ALLDEVICE")));
		}

		@Test
		void reloadDropsDevicesNoLongerListed() {
			RedisDataChange.getInstance().initDatas(rows("[{dcode:'J16D1',tpcode:'J16T'},{dcode:'J16D2',tpcode:'J16T'}]"), "device", new WebForm());
			// A second load replaces the list: J16D1, absent from it, loses both its entry and its
			// D: key.
			RedisDataChange.getInstance().initDatas(rows("[{dcode:'J16D2',tpcode:'J16T'}]"), "device", new WebForm());
			assertFalse(jedis.exists("D:J16D1"));
			assertEquals(rows("['J16D2']"), rows(jedis.get("ALLDEVICE")));
		}

		@Test
		void boundAppWritesItsOwnRedisDatabase() throws Exception {
			sql("INSERT INTO business_app_msg (apikey, appname, bindredis) VALUES ('j16redis', 'j16', 1)");
			RedisCom.getInstance().RedisClientHT.remove("0000"); // as at a start: a client made anew
			RedisCom.getInstance().init(); // pools for databases 0 .. MAX(bindredis)
			WebForm form = new WebForm();
			// A bindredis of 1 sends this request's writes to database 1 of the same client.
			form.getZMWebResult().put("bindredis", 1);
			Sys_user su = new Sys_user(); // the user of the request that changed the data
			su.setLoginname("j16nobody");
			su.setDatagroup("J16G");
			form.setCuser(su);
			RedisDataChange.getInstance().initDatas(rows("[{dcode:'J16D3',tpcode:'J16T'}]"), "device", form);
			try (Jedis db1 = RedisCom.getInstance().getRPClient("0000").getJedis(1)) {
				assertNotNull(db1.get("D:J16D3"));
				db1.del("D:J16D3", "ALLDEVICE", "DT:J16T:ARR");
			}
			// In database 0 the plain device key is absent; only the datagroup-prefixed copy is
			// written there.
			assertNull(jedis.get("D:J16D3"));
			assertNotNull(jedis.get("D:J16G:J16D3")); // the group's copy stays in database 0
		}
	}

	@Nested
	class Monitor {
		@Test
		void warningRowsCountAndDescribeTheFault() {
			RedisDataChange.getInstance().initDatas(rows("[{dcode:'J16D1',tpcode:'J16T',bscode:'J16B',svcode:'J16SV',subport:'1',"
					+ "currentval:'1',mldatetime:'2025-01-01 08:00:00',iswarning:1,svname:'门磁',unitshow:''},"
					+ "{dcode:'J16D2',tpcode:'J16X',bscode:'J16Y',svcode:'J16SV',subport:'1',currentval:'2',mldatetime:'2025-01-01 08:00:00',iswarning:1,svname:'电源',unitshow:''}]"),
					"currenttbl", new WebForm());
			assertEquals("1", jedis.get("D:J16D1:J16SV:1:CVAL"));
			assertEquals("2025-01-01 08:00:00", jedis.get("D:J16D1:J16SV:1:TIME"));
			assertEquals("1", jedis.get("DWS:J16D1"));
			assertEquals("门磁监测异常，监测值：门已打开", jedis.get("D:J16D1:J16SV:1:ERRMSG")); // state text by type+base+service code
			assertEquals("电源监测异常，监测值：断电", jedis.get("D:J16D2:J16SV:1:ERRMSG")); // by service code alone
			assertEquals(rows("['J16D1','J16D2']"), rows(jedis.get("WARNDEVICE")));
			// The warning count is kept to check that clearing the warning leaves it untouched.
			long times = Long.parseLong(jedis.get("WT:J16D1:J16SV:1"));

			RedisDataChange.getInstance().initDatas(rows("[{dcode:'J16D1',tpcode:'J16T',bscode:'J16B',svcode:'J16SV',subport:'1',"
					+ "currentval:'0',mldatetime:'2025-01-01 08:01:00',iswarning:0}]"), "currenttbl", new WebForm());
			assertEquals("0", jedis.get("WTL:J16D1:J16SV:1")); // the run of warnings ends
			assertEquals(String.valueOf(times), jedis.get("WT:J16D1:J16SV:1")); // the count of warnings stays
			assertFalse(jedis.exists("D:J16D1:J16SV:1:ERRMSG"));
			assertEquals("[]", jedis.get("WARNDEVICE"));
		}

		@Test
		void usersAreMergedIntoTheirEntries() {
			RedisDataChange.getInstance().initDatas(rows("[{loginname:'J16U1',realname:'甲'}]"), "sys_user", new WebForm());
			// The second load adds mobil to the existing entry; realname from the first load must
			// still be there.
			RedisDataChange.getInstance().initDatas(rows("[{loginname:'J16U1',mobil:'139'}]"), "sys_user", new WebForm());
			assertEquals("甲", JSON.parseObject(jedis.get("UCNF:J16U1")).getString("realname"));
			assertEquals("139", JSON.parseObject(jedis.get("UCNF:J16U1")).getString("mobil"));
			RedisDataChange.getInstance().delDatas(rows("[{loginname:'J16U1'}]"), "sys_user", new WebForm());
			assertFalse(jedis.exists("UCNF:J16U1"));
		}
	}
}
