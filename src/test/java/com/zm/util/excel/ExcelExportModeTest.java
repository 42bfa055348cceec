package com.zm.util.excel;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import web.sys.TestApp;

/** Rows (with value conversion) to .xlsx, and a sheet back to SQL statements. */
public class ExcelExportModeTest {

	@TempDir
	File dir;

	@Test
	public void rowsAreWrittenWithConvertedColumns() throws Exception {
		TestApp.start();
		ExcelExportMode mode = new ExcelExportMode();
		mode.setHeadRows(new String[] { "类型", "数量" });
		mode.setAllRows(new ArrayList<ArrayList<Object>>(Arrays.asList(new ArrayList<Object>(Arrays.asList("1,3,2", 4)))));
		Hashtable<String, String> codes = new Hashtable<String, String>();
		codes.put("1", "甲");
		codes.put("2", "乙");
		Hashtable<Integer, ExcelDataConvert> converts = new Hashtable<Integer, ExcelDataConvert>();
		converts.put(0, new ExcelDataConvert(codes, ",", "/"));
		mode.setDataConvertHT(converts);
		String location = mode.createExcel(dir.getPath(), "j13.xlsx", null);
		try (Workbook wb = WorkbookFactory.create(new File(location))) {
			Row row = wb.getSheetAt(0).getRow(1);
			assertEquals(1.0, row.getCell(0).getNumericCellValue());
			assertEquals("甲/3/乙", row.getCell(1).getStringCellValue());
			assertEquals(4.0, row.getCell(2).getNumericCellValue());
		}
	}

	@Test
	public void aValueThatCannotBeWrittenFailsTheExport() throws Exception {
		TestApp.start();
		ExcelExportMode mode = new ExcelExportMode();
		mode.setHeadRows(new String[] { "名称" });
		mode.setAllRows(new ArrayList<ArrayList<Object>>(Arrays.asList(new ArrayList<Object>(Arrays.asList((Object) null)))));
		mode.setDataConvertHT(new Hashtable<Integer, ExcelDataConvert>());
		assertNull(mode.createExcel(dir.getPath(), "j13null.xlsx", null));
	}

	@Test
	public void aSheetBecomesStatementsInASqlFileBesideIt() throws Exception {
		TestApp.start();
		try (HSSFWorkbook wb = new HSSFWorkbook(); FileOutputStream out = new FileOutputStream(new File(dir, "j13in.xls"))) {
			Sheet sheet = wb.createSheet();
			sheet.createRow(0).createCell(0).setCellValue("名称");
			Row row = sheet.createRow(1);
			row.createCell(0).setCellValue("O'Neil");
			row.createCell(1).setCellValue("男");
			wb.write(out);
		}
		ExcelExportMode mode = new ExcelExportMode();
		mode.setFileDirPath(dir.getPath());
		mode.setFileName("j13in.xls");
		mode.setSaveType("FILE");
		mode.setColumType(new String[] { "String", "Int" });
		mode.setColumSeat(new String[] { "_n", "_s" });
		Hashtable<String, String> sex = new Hashtable<String, String>();
		sex.put("男", "1");
		Hashtable<Integer, Hashtable<String, String>> pHT = new Hashtable<Integer, Hashtable<String, String>>();
		pHT.put(1, sex);
		mode.setpHT(pHT);
		mode.setDataSQL("INSERT INTO T (NAME, SEX) VALUES ('_n', _s)");
		assertEquals("", mode.ExportExcelFirstSheet(1, null));
		assertEquals("INSERT INTO T (NAME, SEX) VALUES ('O''Neil', 1)",
				new String(Files.readAllBytes(new File(dir, "j13in.sql").toPath()), StandardCharsets.UTF_8).trim());
	}
}
