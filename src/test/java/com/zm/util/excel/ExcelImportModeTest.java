package com.zm.util.excel;

import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Hashtable;

import modules.com.CommUtilTest;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import web.sys.TestApp;

/** The first sheet read into the database, a .sql file or JSON, with a dictionary column. */
public class ExcelImportModeTest {

	@TempDir
	File dir;

	private final String name = "J13IM" + System.nanoTime();

	/** Header row, two data rows, and an empty row between them. */
	@BeforeEach
	public void sheet() throws Exception {
		TestApp.start();
		try (XSSFWorkbook wb = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(new File(dir, "j13.xlsx"))) {
			Sheet sheet = wb.createSheet();
			sheet.createRow(0).createCell(0).setCellValue("名称");
			Row row = sheet.createRow(1);
			row.createCell(0).setCellValue(name + "a");
			row.createCell(1).setCellValue("启用");
			sheet.createRow(2).createCell(0).setCellValue("");
			row = sheet.createRow(3);
			row.createCell(0).setCellValue(name + "b");
			row.createCell(1).setCellValue("停用");
			wb.write(out);
		}
	}

	private ExcelImportMode mode(String saveType) {
		ExcelImportMode mode = new ExcelImportMode();
		mode.setFileDirPath(dir.getPath());
		mode.setFileName("j13.xlsx");
		mode.setSaveType(saveType);
		Hashtable<Integer, String> types = new Hashtable<Integer, String>();
		types.put(0, "String");
		types.put(1, "Int");
		mode.setColumType(types);
		Hashtable<String, String> state = new Hashtable<String, String>();
		state.put("启用", "1");
		state.put("停用", "0");
		Hashtable<Integer, Hashtable<String, String>> pHT = new Hashtable<Integer, Hashtable<String, String>>();
		pHT.put(1, state);
		mode.setpHT(pHT);
		return mode;
	}

	@Test
	public void rowsAreInsertedAndAnEmptyRowIsReported() throws Exception {
		ExcelImportMode mode = mode("DB");
		mode.setDataSQL("INSERT INTO base_daimjb (F_VC_DAIMMC, F_NB_CAOZLX) VALUES (?, ?)");
		String result = mode.ImportExcelFirstSheet(1, 0, null);
		assertEquals("<br />第[2]行导入失败！失败原因：改行数据读取全部为空！", result);
		assertEquals("1", CommUtilTest.value("SELECT F_NB_CAOZLX FROM base_daimjb WHERE F_VC_DAIMMC = ?", name + "a"));
		assertEquals("0", CommUtilTest.value("SELECT F_NB_CAOZLX FROM base_daimjb WHERE F_VC_DAIMMC = ?", name + "b"));
	}

	@Test
	public void fileModeWritesQuotedStatements() throws Exception {
		ExcelImportMode mode = mode("FILE");
		Hashtable<Integer, String> seats = new Hashtable<Integer, String>();
		seats.put(0, "_n");
		seats.put(1, "_s");
		mode.setColumSeat(seats);
		mode.setDataSQL("INSERT INTO T VALUES (_n, _s)");
		mode.ImportExcelFirstSheet(1, 2, null);
		assertEquals("INSERT INTO T VALUES ('" + name + "a', 1)",
				new String(Files.readAllBytes(new File(dir, "j13.sql").toPath()), StandardCharsets.UTF_8).trim());
	}

	@Test
	public void anImportThatStopsSaysSo() throws Exception {
		ExcelImportMode mode = mode("FILE");
		mode.setDataSQL("INSERT INTO T VALUES (1)");
		String result = mode.ImportExcelFirstSheet(1, 9, null);
		assertTrue(result.contains("<br />导入中止！失败原因："), result);
	}

	@Test
	public void jsonNamesColumnsByHeadOrIndex() throws Exception {
		ExcelImportMode mode = mode("JSON");
		Hashtable<Integer, String> heads = new Hashtable<Integer, String>();
		heads.put(0, "name");
		mode.setHeadRows(heads);
		JSONObject back = mode.getJSONArrayFromExcel(1, 0, null);
		assertEquals(2, back.getJSONArray("datas").size());
		assertEquals(name + "b", back.getJSONArray("datas").getJSONObject(1).getString("name"));
		assertEquals(0, back.getJSONArray("datas").getJSONObject(1).getIntValue("colum_1"));
		assertEquals("<br />第[2]行导入失败！失败原因：改行数据读取全部为空！", back.getString("errmsg"));
	}
}
