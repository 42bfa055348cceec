/*
 * Builds and registers Redis pool clients keyed by a client code, and acts as a startup and
 * shutdown hook through IinitData. init reads the largest bindredis value from business_app_msg.
 * It then creates the "0000" client from the REDISIP, REDISPORT and REDISPASS settings, with that
 * value plus one databases, so each index from 0 to the maximum gets a pool. destroy tears down
 * the "0000" client's pools.
 */
package com.zm.util.redis;

import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import modules.com.IinitData;

import redis.clients.jedis.Jedis;

import web.db.DBConnector;
import web.db.ObjectCtl;
import web.sys.Globals;
import web.sys.config.SysCNFManager;

public class RedisCom implements IinitData {

	/**
	 * Maps a client code to its pool client; init registers this install's client under "0000",
	 * the code RedisDataChange and destroy look it up by.
	 */
	public Hashtable<String, RedisPoolClient> RedisClientHT = new Hashtable<>();

	public static RedisCom instance = null;

	public static RedisCom getInstance() {
		if (instance == null)
			instance = new RedisCom();
		return instance;
	}

	/**
	 * 自动创建连接池如果已经创建就重新创建一个新连接池。
	 * 
	 * @param ClienCode
	 * @param RedisHost
	 * @param RedisPort
	 * @param RedisAuth
	 * @param RedisDbNum
	 */
	public void creatRedisPoolClient(String ClienCode, String RedisHost, int RedisPort, String RedisAuth,
			int RedisDbNum) {
		// An existing client for the code has its pools destroyed before it is reconfigured and
		// reinitialised; a new code gets a fresh client. Either way the client is put back under
		// the code.
		RedisPoolClient rcp = RedisClientHT.get(ClienCode);
		if (rcp == null) {
			rcp = new RedisPoolClient();
			rcp.setADDR(RedisHost);
			rcp.setPORT(RedisPort);
			rcp.setAUTH(RedisAuth);
			rcp.setDBNum(RedisDbNum);
			rcp.init();
		} else {
			rcp.destroyAllPool();
			rcp.setADDR(RedisHost);
			rcp.setPORT(RedisPort);
			rcp.setAUTH(RedisAuth);
			rcp.setDBNum(RedisDbNum);
			rcp.init();
		}
		RedisClientHT.put(ClienCode, rcp);
		Globals.LogSysMsg("[系统初始化Redis参数！[时间：" + new Date() + "]");
	}

	public RedisPoolClient getRPClient(String ClienCode) {
		return RedisClientHT.get(ClienCode);
	}

	@Override
	public void init() {
		Connection con = DBConnector.getConnection(new Exception());
		try {

			System.out.println("初始化REDIS连接池");
			// 绑定0开始加载reids
			int maxRedisNum = ObjectCtl.getIntRowValueSafe(con, "SELECT MAX(bindredis) FROM business_app_msg", null);
			System.out.println("最大数据库编号：" + maxRedisNum);

			RedisCom.getInstance().creatRedisPoolClient("0000",
					SysCNFManager.getInstance().getCNFVal("REDISIP", ""),
					StringUtil.getIntVal(SysCNFManager.getInstance().getCNFVal("REDISPORT", "")),
					SysCNFManager.getInstance().getCNFVal("REDISPASS", ""), maxRedisNum + 1);
			System.out.println("初始化REDIS连接池结束");
		} catch (Exception e) {

			DebugUtil.getInstance().DebugMsg(e);
		} finally {
			// Released in finally so a failed query or pool setup still frees the connection.
			DBConnector.freecon(con);
		}
	}

	@Override
	public void destroy() {
		// Needs init to have registered "0000" first; otherwise get returns null and this call
		// throws.
		RedisClientHT.get("0000").destroyAllPool();
		Globals.LogSysMsg("[系统销毁Redis相关对象！[时间：" + new Date() + "]");
	}

	public static void main(String[] args) {
		// 测试
		RedisCom.getInstance().creatRedisPoolClient("0000", "203.0.113.10", 6379, "REDIS_PASSWORD", 16);
		RedisPoolClient rpc = RedisCom.getInstance().getRPClient("0000");
		Jedis jedis = rpc.getJedis(1);
		List<String> data = jedis.lrange("D:D00036:SVWLSY::OD", -20, -1);

		for (String string : data) {
			System.out.println(string);
		}

		rpc.returnResource(jedis);
	}
}
