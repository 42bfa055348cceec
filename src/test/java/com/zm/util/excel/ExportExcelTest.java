package com.zm.util.excel;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.sql.Connection;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import web.db.DBConnector;
import web.sys.TestApp;

/** A query's rows written to an .xls sheet. */
public class ExportExcelTest {

	@TempDir
	File dir;

	@Test
	public void queryRowsGoUnderTheHeaderWithARunningNumber() throws Exception {
		TestApp.start();
		// The connection is freed in finally, so a failing export does not keep it.
		Connection con = DBConnector.getConnection(new Exception());
		String location;
		try {
			// The headings are comma separated and follow a leading 序号 column. The out/ folder is
			// not made here, so createExcel must create it.
			location = new ExportExcel().createExcel(con,
					"SELECT LOGINNAME, LOCATION FROM SYS_USER WHERE LOGINNAME IN ('admin','user1') AND DATAGROUP = '0000' ORDER BY LOGINNAME",
					"账号,排序", dir.getPath() + "/out/", "j13.xls", null);
		} finally {
			DBConnector.freecon(con);
		}
		try (Workbook wb = WorkbookFactory.create(new File(location))) {
			Sheet sheet = wb.getSheetAt(0);
			assertEquals("序号", sheet.getRow(0).getCell(0).getStringCellValue());
			assertEquals("排序", sheet.getRow(0).getCell(2).getStringCellValue());
			assertEquals(1.0, sheet.getRow(1).getCell(0).getNumericCellValue());
			assertEquals("admin", sheet.getRow(1).getCell(1).getStringCellValue());
			assertEquals("user1", sheet.getRow(2).getCell(1).getStringCellValue());
			// Last row index 2 means the header plus the two users; ORDER BY keeps admin before
			// user1.
			assertEquals(2, sheet.getLastRowNum());
		}
	}
}
