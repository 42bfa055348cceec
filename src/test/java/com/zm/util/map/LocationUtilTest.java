package com.zm.util.map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.net.ServerSocket;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.map.MapServiceStub;
import web.sys.TestApp;
import web.sys.config.SysCNFManager;

/** Map helpers: local distance and area checks, the map services through the stand-in at TXMAPURL / BDMAPURL. */
class LocationUtilTest {

	private static HttpServer stub;
	/**
	 * The configured map service URLs are kept so tearDown can put them back for later tests.
	 */
	private static Object oldTx, oldBd;

	@BeforeAll
	static void setUp() throws Exception {
		TestApp.start();
		stub = MapServiceStub.start();
		oldTx = SysCNFManager.getInstance().getSysCNFObj().get("TXMAPURL");
		oldBd = SysCNFManager.getInstance().getSysCNFObj().get("BDMAPURL");
		// Both services point at the stub, so no outside network is used.
		point("http://127.0.0.1:" + stub.getAddress().getPort());
	}

	@AfterAll
	static void tearDown() {
		SysCNFManager.getInstance().getSysCNFObj().put("TXMAPURL", oldTx);
		SysCNFManager.getInstance().getSysCNFObj().put("BDMAPURL", oldBd);
		stub.stop(0);
	}

	private static void point(String base) {
		SysCNFManager.getInstance().getSysCNFObj().put("TXMAPURL", base);
		SysCNFManager.getInstance().getSysCNFObj().put("BDMAPURL", base);
	}

	/** The job: a GPS point near Tiananmen converted to map coordinates, with its address. */
	@Test
	void gpsPointIsConvertedAndDescribed() {
		// transGPS2TX takes latitude first, while transGPS2BD below takes longitude first.
		JSONObject tx = LocationUtil.transGPS2TX(39.9087, 116.3975);
		assertTrue(tx.getBooleanValue("isok"), tx.toJSONString());
		assertEquals(39.9101, tx.getDoubleValue("lat"), 0.0005); // GCJ-02 offset in Beijing: about +0.0014 lat, +0.0062 lng
		assertEquals(116.4037, tx.getDoubleValue("lng"), 0.0005);
		assertTrue(tx.getString("address").startsWith("天安门附近"), tx.getString("address"));

		JSONObject bd = LocationUtil.transGPS2BD(116.3975, 39.9087);
		assertTrue(bd.getBooleanValue("isok"), bd.toJSONString());
		// BD-09 adds to the GCJ-02 shift; here the total from the GPS point is about +0.0076 lat
		// and +0.0126 lng.
		assertEquals(39.9163, bd.getDoubleValue("lat"), 0.0005);
		assertEquals(116.4101, bd.getDoubleValue("lng"), 0.0005);
		assertTrue(bd.getString("address").startsWith("天安门附近"), bd.getString("address"));
	}

	@Test
	void distanceIsTheGreatCircleInMetres() {
		// 6378137 m × 0.01° × π / 180 = 1113.1949 m, one hundredth of a degree of latitude.
		assertEquals(1113.1949, LocationUtil.getGreatCircleDistance(30.0, 120.0, 30.01, 120.0), 0.0001);
		assertEquals(0.0, LocationUtil.getGreatCircleDistance(30.0, 120.0, 30.0, 120.0), 0.0);
	}

	@Test
	void areaCheckComparesDistanceWithTheAllowedOne() {
		// The points are about 51 m apart (0.0003° lat and 0.0004° lng at 31°N), within the
		// allowed "100".
		JSONObject in = LocationUtil.isInArea("31.2317", "121.4726", 31.2320, 121.4730, "100");
		assertTrue(in.getBooleanValue("inarea"));
		assertTrue(in.getBooleanValue("isok"));
		assertTrue(in.getString("address").startsWith("人民广场附近"), in.getString("address"));
		// 0.01° of latitude is about 1113 m, more than 1000.
		assertFalse(LocationUtil.isInArea("31.2317", "121.4726", 31.2417, 121.4726, "1000").getBooleanValue("inarea"));

		// the converted point is measured: about 560 m from the GPS point, so 100 m is too little
		JSONObject far = LocationUtil.isInArea("m1", 39.9087, 116.3975, 116.3975, 39.9087, 100.0, null);
		assertFalse(far.getBooleanValue("isok"));
		assertEquals("不在规定范围内！", far.getString("msg"));
		assertTrue(LocationUtil.isInArea("m1", 39.9087, 116.3975, 116.3975, 39.9087, 1000.0, null).getBooleanValue("isok"));
	}

	@Test
	void serviceRefusalsAreReported() {
		// Latitude 100 is out of range, and both services refuse it.
		JSONObject tx = LocationUtil.transGPS2TX(100.0, 116.0);
		assertFalse(tx.getBooleanValue("isok"));
		assertEquals("请求参数信息有误", tx.getString("msg"));
		assertEquals("获取地址描述失败，失败原因：请求参数信息有误", LocationUtil.getAddressByTXLL(100.0, 116.0, 1));
		// The BD service reports only its status code.
		assertEquals("获取地址描述失败，status：2", LocationUtil.getAddressByBDLL(100.0, 116.0));
	}

	@Test
	void unreachableServiceGivesNoAddress() throws Exception {
		int closed;
		// The port is taken and released at once, so nothing listens on it and the connection is
		// refused.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		point("http://127.0.0.1:" + closed);
		try {
			assertEquals("", LocationUtil.getAddressByBDLL(39.9087, 116.3975));
			assertEquals("", LocationUtil.getAddressByTXLL(39.9087, 116.3975, 1));
			// a failed conversion is handed back as it is
			assertFalse(LocationUtil.isInArea("m1", 39.9087, 116.3975, 116.3975, 39.9087, 1000.0, null).getBooleanValue("isok"));
		} finally {
			// The stub is pointed to again even when an assertion fails, so later tests still
			// reach it.
			point("http://127.0.0.1:" + stub.getAddress().getPort());
		}
	}
}
