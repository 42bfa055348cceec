package com.zm.util.excel;

import com.zm.util.debug.DebugUtil;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

import web.sys.WebForm;

/**
 * 使用POI读取Excel(xls/xlsx)第一个Sheet
 */
public class ImportExecl {

	/**
	 * 读取第一个Sheet，每行为一组单元格文本；行号与Sheet中一致(空行为空列表)，
	 * 各行补齐到最宽一行的列数(空单元格为"")。读取失败返回null
	 */
	public List<List<String>> read(String filePath, WebForm form) {
		// The third argument opens the workbook read-only, so closing it never writes anything
		// back to the file.
		try (Workbook wb = WorkbookFactory.create(new File(filePath), null, true)) {
			Sheet sheet = wb.getSheetAt(0);
			List<List<String>> rows = new ArrayList<List<String>>();
			int maxCols = 0;
			for (int i = 0; i <= sheet.getLastRowNum(); i++) {
				List<String> cells = new ArrayList<String>();
				Row row = sheet.getRow(i);
				if (row != null) {
					// getLastCellNum is one past the last cell index, and -1 for a row with no
					// cells, so such a row stays an empty list.
					for (int j = 0; j < row.getLastCellNum(); j++) {
						cells.add(getCellValue(row.getCell(j)));
					}
				}
				maxCols = Math.max(maxCols, cells.size());
				rows.add(cells);
			}
			for (List<String> cells : rows) {
				// Rows that were empty stay empty, so callers can tell a blank row from a short
				// one.
				if (!cells.isEmpty()) {
					while (cells.size() < maxCols) {
						cells.add("");
					}
				}
			}
			return rows;
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			return null;
		}
	}

	/**
	 * 单元格文本：整数不带小数位，日期为yyyy-MM-dd(带时间时yyyy-MM-dd HH:mm:ss)，公式取计算结果
	 */
	private String getCellValue(Cell cell) {
		if (cell == null) {
			return "";
		}
		CellType type = cell.getCellTypeEnum();
		if (type == CellType.FORMULA) {
			// A formula gives its cached result. It is not recalculated, so the text is whatever
			// was last saved with the file.
			type = cell.getCachedFormulaResultTypeEnum();
		}
		switch (type) {
		case STRING:
			return cell.getStringCellValue();
		case NUMERIC:
			if (DateUtil.isCellDateFormatted(cell)) {
				Date date = cell.getDateCellValue();
				double value = cell.getNumericCellValue();
				// A whole-number date value has no time part. For example 45000.0 prints only the
				// date, while 45000.5 also prints 12:00:00.
				String pattern = value == Math.floor(value) ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss";
				return new SimpleDateFormat(pattern).format(date);
			}
			// Going through the double's text form drops trailing zeros and avoids exponents: 3.0
			// gives "3", 1.50 gives "1.5", and 1.0E10 gives "10000000000".
			return new BigDecimal(String.valueOf(cell.getNumericCellValue())).stripTrailingZeros().toPlainString();
		case BOOLEAN:
			return String.valueOf(cell.getBooleanCellValue());
		default:
			return "";
		}
	}
}
