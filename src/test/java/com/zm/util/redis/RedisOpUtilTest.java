package com.zm.util.redis;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import redis.clients.jedis.Jedis;
import web.sys.TestApp;

/** Capped history lists (RedisOpUtil) kept in Redis. */
class RedisOpUtilTest {

	@Test
	void listsKeepTheNewestItemsUpToTheirLength() throws Exception {
		TestApp.start();
		try (Jedis jedis = RedisCom.getInstance().getRPClient("0000").getJedis()) {
			jedis.del("J16L1", "J16L2", "J16L3");
			for (String v : new String[] { "a", "b", "c", "d" }) {
				// With a length of 3, four adds keep the newest three, so "a" is dropped.
				RedisOpUtil.addLinkList(jedis, "J16L1", 3, v);
			}
			assertEquals(Arrays.asList("b", "c", "d"), jedis.lrange("J16L1", 0, -1));

			RedisOpUtil.addLinkLists(jedis, "J16L2", 5, new String[] { "1", "2", "3" });
			// Three plus four items is seven, capped at 5, so "1" and "2" are dropped.
			RedisOpUtil.addLinkLists(jedis, "J16L2", 5, new String[] { "4", "5", "6", "7" });
			assertEquals(Arrays.asList("3", "4", "5", "6", "7"), jedis.lrange("J16L2", 0, -1));

			// a short list is padded with the default before the values
			RedisOpUtil.addLinkListsAutoc(jedis, "J16L3", 4, new String[] { "x" }, "0");
			// One value and a length of 4 give three padding items before "x".
			assertEquals(Arrays.asList("0", "0", "0", "x"), jedis.lrange("J16L3", 0, -1));
			jedis.del("J16L1", "J16L2", "J16L3");
		}
	}
}
