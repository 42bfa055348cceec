/*
 * Builds an .xls workbook from a SQL query and writes it to disk. createExcel fills a header row
 * from a comma-separated list of titles, runs the query, and writes one sheet row per result row.
 * It hands each data cell to setCellValueBysql, which picks the ResultSet getter from the column's
 * JDBC class name.
 */
package com.zm.util.excel;

import com.zm.util.debug.DebugUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import web.sys.WebForm;

/**
 * 使用POI包生成Excel表格文件
 */

public class ExportExcel {

	/**
	 * Returns the full output path, or null when the query fails. The path is still returned if
	 * writing the file fails, since those errors are only logged. Titles are matched to query
	 * columns by position, so attrName needs as many titles as the select has columns.
	 */
	public String createExcel(Connection con, String sql, String attrName,
			String fileLocation, String fileName,WebForm form) {
		PreparedStatement pst = null;
		ResultSet rs = null;
		// fileLocation is concatenated directly, so it needs its own trailing separator, e.g.
		// "out/" plus "a.xls" gives "out/a.xls".
		String location = fileLocation + fileName;
		File dir = new File(fileLocation);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String[] head = attrName.split(",");
		int maxColum = head.length;// 获取表格的表头的个数
		int currentRow = 0;// 记录当前操作行
		// 产生表格
		HSSFWorkbook workbook = new HSSFWorkbook();// 声明工作薄
		HSSFSheet sheet = workbook.createSheet();// 创建工作表
		// Row 0 holds the headers; data rows start at 1, taking their index from the result set's
		// row number.
		HSSFRow row = sheet.createRow(0);// 创建第一行
		HSSFCell cell = row.createCell(0);// 创建第一个单元格
		cell.setCellType(HSSFCell.CELL_TYPE_STRING);
		cell.setCellValue("序号");
		// 按表头长度创建表头单元格个数
		for (int i = 0; i < maxColum; i++) {
			// Titles shift one column right, e.g. "name,age" gives 序号 | name | age.
			cell = row.createCell(i + 1);// 创建第一行单元格
			cell.setCellType(HSSFCell.CELL_TYPE_STRING);
			cell.setCellValue(head[i]);// 将表头内容按顺序添加入单元格
		}
		try {
			pst = con.prepareStatement(sql);
			rs = pst.executeQuery();
			// 表头装载完毕，通过数据库执行sql操作，下面开始循环获取数据
			while (rs.next()) {
				if (rs == null)
					break;
				currentRow = rs.getRow();
				row = sheet.createRow(currentRow);// 创建下一行
				// Cell 0 gets the serial number and cell i (1..maxColum) reads JDBC column i. JDBC
				// columns are 1-based, so spreadsheet and query columns line up without an offset.
				for (int i = 0; i <= maxColum; i++) {
					cell = row.createCell(i);
					if (i == 0) {
						cell.setCellValue(currentRow);
					} else {
						setCellValueBysql(rs.getMetaData().getColumnClassName(i),rs, cell, i,form);
					}
				}
			}
		} catch (SQLException e2) {
			DebugUtil.getInstance().DebugMsg(e2);
			return null;
		}
		// 数据读取结束，写出文件
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(location);
		} catch (FileNotFoundException e1) {
			DebugUtil.getInstance().DebugMsg(e1);
		}
		try {
			workbook.write(fOut);
			fOut.flush();
			fOut.close();
		} catch (IOException e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		System.out.println("文件生成...");
		return location;
	}

	/**
	 * A SQL error while reading is logged and leaves the cell empty. Types not listed here, such
	 * as java.math.BigDecimal or java.sql.Timestamp, are written in their string form.
	 */
	public void setCellValueBysql(String columType, ResultSet rs,
			HSSFCell cell, int i,WebForm form) {
		try {
			if ("java.lang.String".equals(columType)) {
				cell.setCellValue(rs.getString(i));
				return;
			} else if ("java.lang.Integer".equals(columType)) {
				cell.setCellValue(rs.getInt(i));
				return;
			} else if ("java.lang.Double".equals(columType)) {
				cell.setCellValue(rs.getDouble(i));
				return;
			} else if ("java.lang.Float".equals(columType)) {
				cell.setCellValue(rs.getFloat(i));
				return;
			} else if ("java.sql.Time".equals(columType)) {
				cell.setCellValue(rs.getTime(i));
				return;
			} else if ("java.lang.Boolean".equals(columType)) {
				cell.setCellValue(rs.getBoolean(i));
				return;
			} else {
				cell.setCellValue(rs.getString(i));
				return;
			}
		} catch (SQLException e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}
}
