/*
 * Holds one JedisPool per Redis database index, from 0 up to DBNum minus 1, and hands out
 * connections from them. Every setting, the pool table and the default pool are static, so all
 * instances share one state, and configuring one client reconfigures every client. init builds the
 * pools from the current settings and makes index 0 the default. The getJedis methods call init
 * again only when no pool exists yet. returnResource closes the Jedis, which for a pooled
 * connection hands it back to its pool.
 */
package com.zm.util.redis;

import com.zm.util.debug.DebugUtil;

import java.util.Hashtable;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

public class RedisPoolClient {
	private static String ADDR = "";
	private static int PORT = 5678;
	private static String AUTH = "";

	/**
	 * MAX_ACTIVE caps total connections, MAX_IDLE caps idle ones, MAX_WAIT is the borrow wait in
	 * milliseconds and TIMEOUT the socket timeout in milliseconds; init is what reads them.
	 */
	private static int MAX_ACTIVE = 800;
	private static int MAX_IDLE = 120;
	private static int MAX_WAIT = 10000;
	private static int TIMEOUT = 10000;
	private static boolean TEST_ON_BORROW = true;

	private static JedisPool DefaultJedisPool = null;
	private static Hashtable<Integer, JedisPool> JedisPoolHT = new Hashtable<>();

	/**
	 * Number of database pools init creates; an index of DBNum or more has no pool.
	 */
	private static int DBNum = 1;

	public int getDBNum() {
		return DBNum;
	}

	public void setDBNum(int dBNum) {
		DBNum = dBNum;
	}

	public Hashtable<Integer, JedisPool> getJedisPoolHT() {
		return JedisPoolHT;
	}

	public void setJedisPoolHT(Hashtable<Integer, JedisPool> jedisPoolHT) {
		JedisPoolHT = jedisPoolHT;
	}

	public String getADDR() {
		return ADDR;
	}

	public void setADDR(String aDDR) {
		ADDR = aDDR;
	}

	public int getPORT() {
		return PORT;
	}

	public void setPORT(int pORT) {
		PORT = pORT;
	}

	public String getAUTH() {
		return AUTH;
	}

	public void setAUTH(String aUTH) {
		AUTH = aUTH;
	}

	public int getMAX_ACTIVE() {
		return MAX_ACTIVE;
	}

	public void setMAX_ACTIVE(int mAX_ACTIVE) {
		MAX_ACTIVE = mAX_ACTIVE;
	}

	public int getMAX_IDLE() {
		return MAX_IDLE;
	}

	public void setMAX_IDLE(int mAX_IDLE) {
		MAX_IDLE = mAX_IDLE;
	}

	public int getMAX_WAIT() {
		return MAX_WAIT;
	}

	public void setMAX_WAIT(int mAX_WAIT) {
		MAX_WAIT = mAX_WAIT;
	}

	public int getTIMEOUT() {
		return TIMEOUT;
	}

	public void setTIMEOUT(int tIMEOUT) {
		TIMEOUT = tIMEOUT;
	}

	public boolean isTEST_ON_BORROW() {
		return TEST_ON_BORROW;
	}

	public void setTEST_ON_BORROW(boolean tEST_ON_BORROW) {
		TEST_ON_BORROW = tEST_ON_BORROW;
	}

	/**
	 * put replaces any pool already at an index without destroying it, so creatRedisPoolClient
	 * calls destroyAllPool before calling this.
	 */
	public synchronized void init() {
		try {

			JedisPoolConfig config = new JedisPoolConfig();
			config.setMaxTotal(MAX_ACTIVE);
			config.setMaxIdle(MAX_IDLE);
			config.setMaxWaitMillis(MAX_WAIT);
			config.setTestOnBorrow(TEST_ON_BORROW);

			for (int i = 0; i < DBNum; i++) {
				// An empty AUTH passes null, so the pool connects without sending a password.
				if (!"".equals(AUTH)) {
					// 密码不为空的情况
					JedisPoolHT.put(i,new JedisPool(config, ADDR, PORT, TIMEOUT, AUTH, i));
				} else {
					// 密码为空的情况
					JedisPoolHT.put(i,new JedisPool(config, ADDR, PORT, TIMEOUT, null, i));
				}
			}
			if (JedisPoolHT.size()>0) {
				DefaultJedisPool = JedisPoolHT.get(0);
			}
		} catch (Exception e) {

			// A failure here is logged and swallowed; pools already put stay in the table, and
			// DefaultJedisPool keeps its earlier value.
			DebugUtil.getInstance().DebugMsg(e);
		}
	}

	public synchronized Jedis getJedis() {

		try {
			if (DefaultJedisPool != null) {
				Jedis resource = DefaultJedisPool.getResource();
				return resource;
			} else {
				/* 重新初始化 */
				init();
				// Recurses only if init produced a default pool, so a failing init yields null
				// instead of repeated retries.
				return DefaultJedisPool != null ? getJedis() : null;
			}
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}

		return null;
	}

	public synchronized Jedis getJedis(int dbindex) {
		Jedis resource = null;
		try {
			// A non-empty table with no pool at dbindex returns null without reinitialising; only
			// an empty table triggers init.
			if (JedisPoolHT.size()>0) {
				if (JedisPoolHT.get(dbindex)!=null) {
					resource = JedisPoolHT.get(dbindex).getResource();
				}
				return resource;
			} else {
				/* 重新初始化 */
				init();
				return JedisPoolHT.size() > 0 ? getJedis(dbindex) : null;
			}
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}

		return null;
	}
	public void returnResource(Jedis jedis) {
		if (jedis != null) {
			jedis.close();
		}
	}
	
	/**
	 * Closes jedis only when a pool is registered at dbindex, and unlike the one-argument form it
	 * does not check jedis for null.
	 */
	public void returnResource(Jedis jedis,int dbindex) {
		if (JedisPoolHT.size()>0) {
			if (JedisPoolHT.get(dbindex)!=null) {
				jedis.close();
			}
		} 
	}

	/**
	 * Destroys the pools but leaves them in JedisPoolHT and in DefaultJedisPool, so a later
	 * getJedis still finds them and does not reinitialise.
	 */
	public void destroyAllPool() {
		for (JedisPool item : JedisPoolHT.values()) {
			item.destroy();
		}
	}
}
