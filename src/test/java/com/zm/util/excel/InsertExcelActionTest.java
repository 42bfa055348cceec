package com.zm.util.excel;

import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.decode.DecodeUtil;

import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;

import modules.com.CommUtilTest;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

import web.db.DBConnector;
import web.db.DBObject;
import web.db.ObjectCtl;
import web.sys.TestApp;

/** An uploaded sheet inserted through the template row of base_daimjb. */
public class InsertExcelActionTest {

	private final String mbid = "J13MB" + System.nanoTime();

	/** Template: encrypted insert prefix and column types (1 text, 0 number), as the program reads them. */
	private void template() throws Exception {
		TestApp.start();
		Connection con = DBConnector.getConnection(new Exception());
		try {
			ObjectCtl.executeUpdateBySql(con, "INSERT INTO base_daimjb (SSFL, F_VC_DAIMZ, F_VC_BEIZ, F_VC_DAIMSM) VALUES ('0001', ?, ?, ?)",
					new ArrayList<Object>(Arrays.asList(mbid,
							DecodeUtil.Encrypt("INSERT INTO base_daimjb (F_VC_DAIMMC, BZ, F_NB_CAOZLX) VALUES "),
							DecodeUtil.Encrypt("1,1,0"))));
		} finally {
			DBConnector.freecon(con);
		}
	}

	/** Header row, then rows of: row number, name, remark, number. */
	private byte[] sheet(int rows) throws Exception {
		try (HSSFWorkbook wb = new HSSFWorkbook()) {
			Sheet sheet = wb.createSheet();
			sheet.createRow(0).createCell(0).setCellValue("序号");
			for (int i = 1; i <= rows; i++) {
				Row row = sheet.createRow(i);
				row.createCell(0).setCellValue(i);
				row.createCell(1).setCellValue(mbid + "_" + i);
				row.createCell(2).setCellValue("j13 remark " + i);
				row.createCell(3).setCellValue(i * 10);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			wb.write(out);
			return out.toByteArray();
		}
	}

	@Test
	public void everyRowOfTheSheetIsInserted() throws Exception {
		template();
		String token = TestApp.login("admin", "Admin@123456");
		byte[] xls = sheet(400);
		assertTrue(xls.length > 20 * 1024, "an ordinary sheet of some KB: " + xls.length);
		JSONObject back = CommUtilTest.upload(token, "/api/sys/excel.data", "j13.xls", xls, "doAction", "saveExcel",
				"mbid", mbid);
		assertTrue(back.getBooleanValue("isok"), back.toJSONString());
		assertTrue(back.getString("path").startsWith("/upload/images/"), back.toJSONString());
		assertEquals("j13 remark 1", CommUtilTest.value("SELECT BZ FROM base_daimjb WHERE F_VC_DAIMMC = ?", mbid + "_1"));
		assertEquals("4000", CommUtilTest.value("SELECT F_NB_CAOZLX FROM base_daimjb WHERE F_VC_DAIMMC = ?", mbid + "_400"));
	}

	@Nested
	class Refusals {

		@Test
		public void aFileThatIsNotASheetIsRefused() throws Exception {
			String token = TestApp.login("admin", "Admin@123456");
			JSONObject back = CommUtilTest.upload(token, "/api/sys/excel.data", "j13.txt", new byte[] { 1 }, "doAction",
					"saveExcel", "mbid", mbid);
			assertFalse(back.getBooleanValue("isok"));
			assertEquals("文件类型不合法！请选择扩展名为jpg,jpeg,png,gif,bmp,xls,xlsx的文件进行上传！", back.getString("errmsg"));
		}

		@Test
		public void aFileOverTheLimitIsRefused() throws Exception {
			// zm.xml images max="5120", read in KB
			String token = TestApp.login("admin", "Admin@123456");
			JSONObject back = CommUtilTest.upload(token, "/api/sys/excel.data", "j13.xls", new byte[5120 * 1024 + 1],
					"doAction", "saveExcel", "mbid", mbid);
			assertFalse(back.getBooleanValue("isok"));
			assertEquals("文件大小超范围！请选择大小在5242881的文件进行上传", back.getString("errmsg"));
		}

		@Test
		public void aBatchStoppedByAnExceptionIsReportedFailed() throws Exception {
			TestApp.start();
			Connection con = DBConnector.getConnection(new Exception());
			try {
				assertFalse(ObjectCtl.executeMulSqlByNoCommitSafe(con, new ArrayList<String>(Arrays.asList((String) null)), new DBObject(), null));
			} finally {
				DBConnector.freecon(con);
			}
		}
	}
}
