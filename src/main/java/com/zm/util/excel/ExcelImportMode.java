/*
 * Reads the rows of an Excel sheet and turns each chosen row into one of three outputs: a
 * parameterised database insert, an SQL statement written to a .sql file beside the workbook, or a
 * JSON object. The caller first fills in the configuration fields: file location, column types,
 * replacement tables, placeholders, row range and save type. The sheet is read on first use and
 * cached, so the JSON export and the import can run against the same data. Each chosen cell goes
 * through getRealObject, which swaps mapped codes for their text and converts the value to the
 * column's type. Per-row and per-cell problems are collected as `<br />`-separated message text
 * instead of being thrown.
 */
package com.zm.util.excel;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.file.FileUtil;
import com.zm.util.str.StringUtil;

import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;

import web.db.DBConnector;
import web.db.ObjectCtl;
import web.sys.WebForm;

public class ExcelImportMode {
	/**
	 * In DB mode this holds a statement with ? markers that is executed once per row. In FILE mode
	 * it is a text template whose placeholders are replaced for every row.
	 */
	private String DataSQL; // excel数据导入时的采用FILE的方式，DB方式可使用此参数（注意 两者区别）

	/**
	 * Keys are column indexes and values become JSON keys in getJSONArrayFromExcel. A column
	 * without an entry is named colum_ followed by its index.
	 */
	private Hashtable<Integer, String> HeadRows = new Hashtable<Integer, String>(); // 需要单独设置表头时
	/**
	 * Must be set before any import or export, because getRealObject reads it for every cell. A
	 * column with no inner table keeps its cell text unchanged.
	 */
	private Hashtable<Integer, Hashtable<String, String>> pHT; // 文件内容中的需要替换的特殊常量
	private String FileDirPath; // 文件存储根路径
	private String FileName; // 文件名称

	/**
	 * Recognised values are String, Int, Float and Double. A missing or other value is treated as
	 * text. The table itself must be set before reading any cell.
	 */
	private Hashtable<Integer, String> ColumType; // 每一列字段的类型
	/**
	 * A column with no placeholder is still read and still counts toward the blank-row check, but
	 * nothing from it is written into the SQL text.
	 */
	private Hashtable<Integer, String> ColumSeat = new Hashtable<Integer, String>(); // FILE方式下每一列在SQL语句中对应的占位符
	private Hashtable<Integer, String> oldSplitStr = new Hashtable<Integer, String>(); // 需要转换原字符串的拆分符号(用来处理一列数据中含Key的多个中文解释问题)
	private Hashtable<Integer, String> returnSplitStr = new Hashtable<Integer, String>(); // 需要转换输出新字符串的拆分符号(用来处理一列数据中含Key的多个中文解释问题)
	private String saveType; // 拼装的方式(保存至DB或者FILE)
	/**
	 * When null, every cell of each row is used. When set, each index must exist in every row that
	 * is read.
	 */
	private int[] getColumn; // 某一行中需要组建的列(有些字段可能纯预设值)
	/**
	 * Exclusive upper bound on row indexes. The value 0 means the sheet's row count.
	 */
	private int EndRow; // 结束行(为0时读取到最后一行)
	private int SartRow; // 开始行(如遇到有表头，可从1行读取)
	/**
	 * Cached sheet contents: one list of cell strings per row.
	 */
	private List<List<String>> SheetList; // excel文件整表Sheet中值

	/**
	 * Reads the workbook only while the cache is empty. Changing FileDirPath or FileName
	 * afterwards has no effect until setSheetList(null) clears the cache.
	 */
	public List<List<String>> getSheetList(WebForm form) {
		if (SheetList == null) {
			ImportExecl poi = new ImportExecl();
			SheetList = poi.read(getFileDirPath() + File.separator + getFileName(), form);
		}
		return SheetList;
	}

	public void setSheetList(List<List<String>> sheetList) {
		SheetList = sheetList;
	}

	/**
	 * Example: with no configured columns, a row of 4 cells gets {0,1,2,3}, so rows of different
	 * lengths get different ranges. A configured array is returned unchanged whatever the row
	 * length.
	 */
	public int[] getGetColumn(int defaultColumn) {
		if (getColumn == null) {
			int[] returnCloumn = new int[defaultColumn];
			for (int i = 0; i < defaultColumn; i++) {
				returnCloumn[i] = i;
			}
			return returnCloumn;
		} else {
			return getColumn;
		}
	}

	public void setGetColumn(int[] getColumn) {
		this.getColumn = getColumn;
	}

	public int getSartRow() {
		return SartRow;
	}

	public void setSartRow(int sartRow) {
		SartRow = sartRow;
	}

	/**
	 * Example: with SartRow 1, EndRow 0 and a 10-row sheet, the loops visit rows 1 to 9. An EndRow
	 * larger than the row count makes get(k) fail past the last row.
	 */
	public int getEndRow(int defaultRow) {
		return EndRow == 0 ? defaultRow : EndRow;
	}

	public void setEndRow(int endRow) {
		EndRow = endRow;
	}

	public Hashtable<Integer, String> getOldSplitStr() {
		return oldSplitStr;
	}

	public void setOldSplitStr(Hashtable<Integer, String> oldSplitStr) {
		this.oldSplitStr = oldSplitStr;
	}

	public Hashtable<Integer, String> getReturnSplitStr() {
		return returnSplitStr;
	}

	public void setReturnSplitStr(Hashtable<Integer, String> returnSplitStr) {
		this.returnSplitStr = returnSplitStr;
	}

	public String getSaveType() {
		return saveType;
	}

	public void setSaveType(String saveType) {
		this.saveType = saveType;
	}

	public String getDataSQL() {
		return DataSQL;
	}

	public void setDataSQL(String dataSQL) {
		DataSQL = dataSQL;
	}

	public Hashtable<Integer, String> getHeadRows() {
		// A null table is replaced by an empty one, so each lookup yields null and the colum_
		// fallback name is used.
		return HeadRows == null ? new Hashtable<Integer, String>() : HeadRows;
	}

	public void setHeadRows(Hashtable<Integer, String> headRows) {
		HeadRows = headRows;
	}

	public Hashtable<Integer, Hashtable<String, String>> getpHT() {
		return pHT;
	}

	public void setpHT(Hashtable<Integer, Hashtable<String, String>> pHT) {
		this.pHT = pHT;
	}

	public String getFileDirPath() {
		return FileDirPath;
	}

	public void setFileDirPath(String fileDirPath) {
		FileDirPath = fileDirPath;
	}

	public String getFileName() {
		return FileName;
	}

	public void setFileName(String fileName) {
		FileName = fileName;
	}

	public Hashtable<Integer, String> getColumType() {
		return ColumType;
	}

	public void setColumType(Hashtable<Integer, String> columType) {
		ColumType = columType;
	}

	public Hashtable<Integer, String> getColumSeat() {
		return ColumSeat;
	}

	public void setColumSeat(Hashtable<Integer, String> columSeat) {
		ColumSeat = columSeat;
	}

	/**
	 * The range is stored on the instance, so it also applies to later calls that don't pass one.
	 */
	public String ImportExcelFirstSheet(int startRow, int endRow, WebForm form) {
		this.setSartRow(startRow);
		this.setEndRow(endRow);
		return ImportExcelFirstSheet(form);
	}

	public String ImportExcelFirstSheet(WebForm form) {
		// A connection is taken in both modes, although only the DB branch uses it.
		Connection con = DBConnector.getConnection(new Exception());
		String resultStr = "";
		try {
			ArrayList<String> allSqls = new ArrayList<String>(); // 100条数据刷入一次硬盘
			String thisSQL = "";
			String sqlPath = getFileDirPath() + File.separator + getFileName();
			// The text after the last dot is swapped for sql. For example, dir/20170103.xls
			// becomes dir/20170103.sql. With no dot in the path, lastIndexOf gives -1 and the
			// result is just "sql".
			sqlPath = sqlPath.substring(0, sqlPath.lastIndexOf(".") + 1) + "sql";
			// 写入数据库的SQL参数
			ArrayList<Object> params = new ArrayList<Object>();
			// getSheetList reads the file only on the first pass; every later call returns the
			// cached list.
			for (int k = getSartRow(); k < getEndRow(getSheetList(form).size()); k++) {
				// Reset for each row. It turns false as soon as any chosen cell is non-blank.
				boolean nodata=true;
				System.out.println(99999);
				if ("DB".equals(getSaveType())) {
					System.out.println(1111);
					// One list is reused, so it is emptied before each row's values are appended.
					params.clear();
					List<String> cellList = getSheetList(form).get(k);
					// The order of the column array sets the order of the bound parameters, so it
					// must follow the order of the ? markers in DataSQL.
					for (int j : getGetColumn(cellList.size())) {
						try {
							if(!"".equals(StringUtil.getStrVal(cellList.get(j)))){
								nodata=false;
							}
							params = addparams(params, j, StringUtil.getStrVal(cellList.get(j)));
						} catch (Exception err) {
							DebugUtil.getInstance().DebugMsg(err);
							resultStr += "<br />第[" + k + "]行第[" + j + "]列参数添加失败！失败原因：" + err.getMessage();
						}
					}
					if(!nodata){
						// Each row is executed separately. A non-empty result string is recorded
						// as that row's failure, and the loop moves on.
						String excuResult=ObjectCtl.executeUpdateBySqlSafe(con, DataSQL, params);
						if(!"".equals(excuResult)){
							resultStr += "<br />第[" + k + "]行导入失败！失败原因：" + excuResult;
						}
					}else{
						// A row whose chosen cells are all blank is not executed, and only a
						// message is added.
						resultStr += "<br />第[" + k + "]行导入失败！失败原因：改行数据读取全部为空！";
					}
				} else {
					// Statements are flushed before the next row is built. The batch is cleared
					// only when the flush reports true; otherwise it is kept and keeps growing.
					if (allSqls.size() >= 100) {
						if (this.flushSqlToFile(allSqls, sqlPath)) {
							allSqls.clear();
						}
					}
					// Each row starts again from the untouched template.
					thisSQL = DataSQL;
					List<String> cellList = getSheetList(form).get(k);
					for (int j : getGetColumn(cellList.size())) {
						// getColumSeat must be non-null in this mode, because every selected
						// column is looked up here.
						String zwf = StringUtil.getStrVal(getColumSeat().get(j));
						if (!"".equals(zwf)) {
							// indexOf checks for a substring. A one-character placeholder such as
							// ? becomes \? for the regex, while a longer name such as _zw_TPCODE
							// is not found and is used as a regex unchanged.
							String _tsStr = "+*|^$?."; //对正则表达式的特殊字符进行转义
							if (_tsStr.indexOf(zwf) >= 0) {
								zwf = "\\" + zwf;
							}
						}
						if(!"".equals(StringUtil.getStrVal(cellList.get(j)))){
							nodata=false;
						}
						// The cell is mapped and typed first, then turned back into text for
						// splicing.
						String replaceStr = StringUtil.getStrVal(getRealObject(j, cellList.get(j)));
						// 拼接对字典表者先进行对应关系转换
						String type = getColumType().get(j);
						if (!"Int".equals(type) && !"Float".equals(type) && !"Double".equals(type)) {
							// Single quotes are doubled so a value like O'Neil becomes 'O''Neil'
							// inside the generated statement; Int, Float and Double are inserted
							// without quotes, so an empty Int or Float cell inserts whatever
							// getIntVal or getFloatVal returns.
							replaceStr = "'" + replaceStr.replace("'", "''") + "'";
						}
						if (!"".equals(zwf)) {
							// replaceFirst replaces the leftmost remaining match, so repeated
							// placeholders are filled left to right in column-array order.
							// quoteReplacement keeps any $ or \ in a value literal. Example:
							// template VALUES (?,?), ColumSeat {0:?,1:?}, cells a and b gives
							// VALUES ('a','b').
							thisSQL = thisSQL.replaceFirst(zwf, Matcher.quoteReplacement(replaceStr));
						}
					}
					// A blank row is reported and never reaches the file.
					if(!nodata){
						allSqls.add(thisSQL);
					}else{
						resultStr += "<br />第[" + k + "]行导入失败！失败原因：改行数据读取全部为空！";
					}
					thisSQL = "";
				}
			}
			// Writes the remainder of fewer than 100 statements that is left when the loop ends.
			if (allSqls.size() > 0) {
				if (this.flushSqlToFile(allSqls, sqlPath)) {
					allSqls.clear();
				}
			}
			System.out.println(sqlPath);
		} catch (Exception e) {
			// Any failure here ends the import; the messages gathered so far are returned with the
			// reason it stopped, and the connection is always released in finally.
			DebugUtil.getInstance().DebugMsg(e);
			resultStr += "<br />导入中止！失败原因：" + e.getMessage();
		} finally {
			DBConnector.freecon(con);
		}
		return resultStr;
	}

	/**
	 * The range is stored on the instance, exactly as in ImportExcelFirstSheet.
	 */
	public JSONObject getJSONArrayFromExcel(int startRow, int endRow, WebForm form) {
		this.setSartRow(startRow);
		this.setEndRow(endRow);
		return getJSONArrayFromExcel(form);
	}

	/**
	 * Returns datas, an array with one object per non-blank row, and errmsg, the collected message
	 * text. It touches neither the database nor any file.
	 */
	public JSONObject getJSONArrayFromExcel(WebForm form) {
		// The true flag makes fastjson keep keys in insertion order, so output keys follow the
		// column-array order.
		JSONObject resultJSONObj=new JSONObject(true);
		String resultStr = ""; // 记录各行读取失败的原因
		try {
			JSONArray datas=new JSONArray();
			int k;
			String currentColumName="";
			for (k = getSartRow(); k < getEndRow(getSheetList(form).size()); k++) {
				List<String> cellList = getSheetList(form).get(k);
				boolean nodata=true;
				JSONObject data=new JSONObject(true);
				for (int column : getGetColumn(cellList.size())) {
					try {
						if(!"".equals(StringUtil.getStrVal(cellList.get(column)))){
							nodata=false;
						}
						Object realObj=getRealObject(column, StringUtil.getStrVal(cellList.get(column)));
						// If two columns share a head name, the later column overwrites the
						// earlier one in the same row object.
						currentColumName=StringUtil.getStrVal(getHeadRows().get(column));
						if("".equals(currentColumName)){
							currentColumName="colum_"+column;
						}
						// 拼接对字典表者先进行对应关系转换
						String type = getColumType().get(column);
						// getRealObject has already converted Int cells, so this parses the text
						// form of that value a second time.
						if("Int".equals(type)){
							realObj=StringUtil.getIntVal(StringUtil.getStrVal(realObj));
						}
						data.put(currentColumName, realObj);
					} catch (Exception err) {
						// The failing column's key is left out of the row. The row is still added
						// if any chosen cell was non-blank, because nodata is updated before the
						// conversion that failed.
						DebugUtil.getInstance().DebugMsg(err);
						resultStr += "<br />第[" + k + "]行第[" + column + "]列参数添加失败！失败原因：" + err.getMessage();
					}
				}
				if(!nodata){
					datas.add(data);
				}else{
					resultStr += "<br />第[" + k + "]行导入失败！失败原因：改行数据读取全部为空！";
				}
			}
			resultJSONObj.put("datas", datas);
			resultJSONObj.put("errmsg", resultStr);
			return resultJSONObj;
		} catch (Exception e) {
			// On an outer failure the object is returned as it stands, so datas and errmsg may
			// both be missing.
			DebugUtil.getInstance().DebugMsg(e);
		}
		return resultJSONObj;
	}

	// 拼接参数
	private ArrayList<Object> addparams(ArrayList<Object> params, int j, String str) {
		params.add(getRealObject(j, str));
		return params;
	}

	// 需要替换字典表内容的参数
	private Object getRealObject(int j, String str) {
		Hashtable<String, String> kvHT = getpHT().get(j);
		if (kvHT != null) {
			String oldSplit = getOldSplitStr().get(j);
			if (oldSplit != null) {
				String _tsStr = "+*|^$"; //对正则表达式的特殊字符进行转义
				// Only a split character among + * | ^ $ gets a backslash. Any other split string
				// reaches String.split as a regex exactly as given.
				if (_tsStr.indexOf(oldSplit) >= 0) {
					oldSplit = "\\" + oldSplit;
				}
				// Demo example for column 7: split ",", join "/", table {public, private,
				// protected}. The cell public,private,foo becomes 公用的/私用的/foo.
				String[] showStrs = str.split(oldSplit);
				String _str = "";
				for (int i = 0; i < showStrs.length; i++) {
					String __str = kvHT.get(showStrs[i]);
					if (__str != null) {
						if ("".equals(_str)) {
							_str = __str;
						} else {
							_str = _str + getReturnSplitStr().get(j) + __str;
						}
					} else {
						// A piece with no mapping is kept as it is and still joined in.
						if ("".equals(_str)) {
							_str = showStrs[i];
						} else {
							_str = _str + getReturnSplitStr().get(j) + showStrs[i];
						}
					}
				}
				if (_str != null) {
					str = _str;
				}
			} else {
				// Without a split character the whole cell is the lookup key, and an unmatched
				// value is kept.
				String _str = kvHT.get(str);
				if (_str != null) {
					str = _str;
				}
			}
		}
		Object returnObj = new Object();
		String type = getColumType().get(j);
		if ("String".equals(type)) {
			returnObj = StringUtil.getStrVal(str);
		} else if ("Int".equals(type)) {
			returnObj = StringUtil.getIntVal(str);
		} else if ("Float".equals(type)) {
			returnObj = StringUtil.getFloatVal(str);
		} else if ("Double".equals(type)) {
			returnObj = StringUtil.getDoubleVal(str);
		} else {
			returnObj = StringUtil.getStrVal(str);
		}
		return returnObj;
	}

	private boolean flushSqlToFile(ArrayList<String> sqls, String filePath) { // 数据刷入文件
		boolean flushResult = false;
		// Writes one statement per call. The result reflects only the last write, and an empty
		// list returns false.
		for (int i = 0; i < sqls.size(); i++) {
			flushResult = FileUtil.setFileCnt(filePath, sqls.get(i), true);
		}
		return flushResult;
	}

	/**
	 * Sample setup that runs the JSON export first and then the import, with the configuration
	 * applied in that order.
	 */
	public static void demo(WebForm form) {
		ExcelImportMode mode = new ExcelImportMode();
		// 设置导入的数据字段类型（必须）
		mode.setColumSeat(null);
		Hashtable<Integer, String> columType = new Hashtable<Integer, String>();
		columType.put(0, "Int");
		columType.put(1, "String");
		columType.put(2, "String");
		columType.put(3, "String");
		columType.put(4, "String");
		columType.put(5, "String");
		columType.put(6, "String");
		columType.put(7, "String");
		columType.put(8, "Int");
		mode.setColumType(columType);
		// 设置导入的数据文件名称和所在根路径（必须）
		mode.setFileDirPath("E:\\项目资料\\MQeye");
		mode.setFileName("20170103.xls");
		// 设置导入的数据的标形，默认是colum_列表名(如果有则自定义名称，没有则不传) （可选）
		mode.setHeadRows(null);
		// 设置导入的数据的存储方式（必须）
		mode.setSaveType("DB"); // FILE存储在根路径下同文件名且后缀为.sql的文件中，DB存储在数据库中
		// 设置导入的数据整体内容替换规则(需要在原有Excel数据上改变的内容,约束：读到哪一列，哪一列必须有内容，如果没有，请填写常量，或者查询不到转义，成变量本身进行保存)
		Hashtable<Integer, Hashtable<String, String>> pHT = new Hashtable<Integer, Hashtable<String, String>>();
		Hashtable<String, String> tpcodeHT = new Hashtable<String, String>();
		tpcodeHT.put("UPS001", "UPS");
		tpcodeHT.put("WEB001", "WEB服务");
		tpcodeHT.put("JHJ001", "交换机");
		tpcodeHT.put("CGQ001", "传感器");
		tpcodeHT.put("QT001", "其他设备");
		tpcodeHT.put("FWQ001", "操作系统");
		tpcodeHT.put("KT001", "精密空调");
		tpcodeHT.put("XLH001", "虚拟化平台");
		tpcodeHT.put("LYQ001", "路由器");
		tpcodeHT.put("FHQ001", "防火墙");
		// Columns 1, 2 and 5 get their tables through StringUtil.ReversalHT, while column 7 is
		// registered directly.
		pHT.put(1, StringUtil.ReversalHT(tpcodeHT));
		Hashtable<String, String> reserve1HT = new Hashtable<String, String>();
		reserve1HT.put("v1", "SNMP V1");
		reserve1HT.put("v2c", "SNMP V2c");
		reserve1HT.put("v3", "SNMP V3");
		reserve1HT.put("api", "API"); // 此处为测试数据
		pHT.put(5, StringUtil.ReversalHT(reserve1HT));
		Hashtable<String, String> PPHT = new Hashtable<String, String>();
		PPHT.put("BJH001", "HUAWEI 通用设备");
		PPHT.put("BJH002", "HUAWEI S7700系列[T]");
		PPHT.put("BJH003", "HUAWEI 9300系列");
		PPHT.put("BJH004", "HUAWEI S9700系列[T]");
		PPHT.put("BJH005", "HUAWEI S2700系列");
		PPHT.put("BJH006", "HUAWEI CE12800系列[T]");
		PPHT.put("BJH007", "H3C 通用设备[T]");
		PPHT.put("BJH008", "H3C S12500系列[T]");
		PPHT.put("BJH009", "H3C S10500系列[T]");
		PPHT.put("BJH010", "H3C S9800系列[T]");
		PPHT.put("BJH011", "H3C S7500系列[T]");
		PPHT.put("BJH012", "CISCO 通用设备");
		PPHT.put("BJH013", "CISCO Nexus7000系列[T]");
		PPHT.put("BJH014", "CISCO Catalyst6800系列[T]");
		PPHT.put("BJH015", "CISCO Catalyst6500系列[T]");
		PPHT.put("BJH016", "CISCO Catalyst4500E系列[T]");
		PPHT.put("BJH017", "Juniper 通用设备");
		PPHT.put("BJH018", "Juniper EX6200系列");
		PPHT.put("BJH019", "Juniper EX8200系列[T]");
		PPHT.put("BJH020", "锐捷RG 通用设备");
		PPHT.put("BJH021", "锐捷RG S7800系列[T]");
		PPHT.put("BJH022", "锐捷RG S8600系列[T]");
		PPHT.put("BJH023", "锐捷RG N18000系列[T]");
		PPHT.put("BJH024", "锐捷RG S12000系列[T]");
		PPHT.put("BJH025", "中兴 通用设备");
		PPHT.put("BJH026", "Dlink 通用设备");
		PPHT.put("BJH027", "神舟数码 通用设备");
		PPHT.put("BLY001", "HUAWEI 通用设备");
		PPHT.put("BLY002", "HUAWEI NE16系列[T]");
		PPHT.put("BLY003", "HUAWEI NE20系列[T]");
		PPHT.put("BLY004", "HUAWEI NE40系列[T]");
		PPHT.put("BLY005", "HUAWEI ME60系列[T]");
		PPHT.put("BLY006", "H3C 通用设备");
		PPHT.put("BLY007", "H3C CR16000系列[T]");
		PPHT.put("BLY008", "H3C SR8800系列[T]");
		PPHT.put("BLY009", "H3C SR6600系列[T]");
		PPHT.put("BLY010", "H3C MSR5600系列[T]");
		PPHT.put("BLY011", "H3C MSR3600系列[T]");
		PPHT.put("BLY012", "CISCO 通用设备");
		PPHT.put("BLY013", "CISCO 2900系列[T]");
		PPHT.put("BLY014", "CISCO 3900系列[T]");
		PPHT.put("BLY015", "CISCO ASR1000系列[T]");
		PPHT.put("BLY016", "CISCO 7200系列[T]");
		PPHT.put("BLY017", "CISCO 7600系列[T]");
		PPHT.put("BLY018", "CISCO Catalyst6500系列[T]");
		PPHT.put("BLY019", "Juniper 通用设备");
		PPHT.put("BLY020", "Juniper E系列[T]");
		PPHT.put("BLY021", "Juniper M系列[T]");
		PPHT.put("BLY022", "锐捷RG 通用设备");
		PPHT.put("BLY023", "锐捷RG RSR77系列[T]");
		PPHT.put("BLY024", "锐捷RG RSR-E系列[T]");
		PPHT.put("BLY025", "锐捷RG RSR30系列[T]");
		PPHT.put("BLY026", "锐捷RG RSR50E系列[T]");
		PPHT.put("BLY027", "中兴 通用设备");
		PPHT.put("BFH001", "HUAWEI 通用设备");
		PPHT.put("BFH002", "HUAWEI USG2000系列[T]");
		PPHT.put("BFH003", "HUAWEI USG5100系列[T]");
		PPHT.put("BFH017", "HUAWEI USG5500系列");
		PPHT.put("BFH005", "HUAWEI USG6300系列[T]");
		PPHT.put("BFH006", "HUAWEI USG6500系列[T]");
		PPHT.put("BFH007", "HUAWEI USG6600系列[T]");
		PPHT.put("BFH008", "H3C 通用设备");
		PPHT.put("BFH009", "H3C SecPath M9000系列[T]");
		PPHT.put("BFH010", "H3C SecPath F5000系列[T]");
		PPHT.put("BFH011", "H3C SecPath U200系列[T]");
		PPHT.put("BFH012", "CISCO 通用设备");
		PPHT.put("BFH013", "CISCO ASA 5500-X系列[T]");
		PPHT.put("BFH015", "网康 通用设备[T]");
		PPHT.put("BFH016", "深信服 通用设备[T]");
		PPHT.put("BUP001", "梅兰 通用设备[T](SNMP)");
		PPHT.put("BUP002", "EMERSON 通用设备[T](SNMP)");
		PPHT.put("BUP004", "APC Symmetra系列(SNMP)");
		PPHT.put("BKT001", "梅兰 通用设备[T](SNMP)");
		PPHT.put("BKT002", "EMERSON 通用设备[T](SNMP)");
		PPHT.put("BKT003", "APC InRow行级系列(SNMP)");
		PPHT.put("BWB001", "WEB通用 通用");
		PPHT.put("BWB002", "Apache 通用");
		PPHT.put("BWB003", "Tomcat 通用");
		PPHT.put("BWB004", "IIS 通用");
		PPHT.put("BWB005", "Jboss 通用");
		PPHT.put("BCG001", "温湿度传感器ZigBee 通用(RS-232)");
		PPHT.put("BKT004", "中科曙光IMMSV2.0 通用(RS-485)");
		PPHT.put("BKT014", "中科曙光IMMSV2.0 通用(RS-485)");
		PPHT.put("BQT001", "DRCOM 2166通用");
		PPHT.put("BFW001", "Windows系列 通用");
		PPHT.put("BFW002", "Linux 系列 通用");
		PPHT.put("BCG005", "烟雾传感器 通用(RS-485)");
		PPHT.put("BCG015", "烟雾传感器 通用(RS-485)");
		PPHT.put("BCG004", "温湿度传感器 通用(RS-485)");
		PPHT.put("BCG014", "温湿度传感器 通用(RS-485)");
		PPHT.put("BCG006", "市电监测传感器 通用(RS-485)");
		PPHT.put("BCG016", "市电监测传感器 通用(RS-485)");
		PPHT.put("BCG007", "漏水传感器 通用(RS-485)");
		PPHT.put("BCG017", "漏水传感器 通用(RS-485)");
		PPHT.put("BCG008", "三相电量仪(SFERE) 通用(RS-485)");
		PPHT.put("BCG018", "三相电量仪(SFERE) 通用(RS-485)");
		PPHT.put("BXL001", "VMWare Vcenter 5.5通用");
		PPHT.put("BUP005", "英威腾 通用(RS-232)");
		PPHT.put("BUP015", "英威腾 通用(RS-232)");
		PPHT.put("BUP006", "艾克赛 EKSI-EK-M 30(RS-232)");
		PPHT.put("BUP016", "艾克赛 EKSI-EK-M 30(RS-232)");
		PPHT.put("BUP007", "CHADI 通用(RS-232)");
		PPHT.put("BUP017", "CHADI 通用(RS-232)");
		PPHT.put("BUP008", "山特(SANTAK) SANTAK-C6-20KS(RS-232)");
		PPHT.put("BUP018", "山特(SANTAK) SANTAK-C6-20KS(RS-232)");
		PPHT.put("BCG009", "三相电量仪(AMS) 通用(RS-485)");
		PPHT.put("BCG019", "三相电量仪(AMS) 通用(RS-485)");
		PPHT.put("BKT005", "艾默森（EMERSON) 通用(RS-485)");
		pHT.put(2, StringUtil.ReversalHT(PPHT));
		// 设置导入的数据整体内容拆分规则（仅用于处理Excel数据中常量区分辅助解释的列,约束：读到哪一列，哪一列必须有内容，如果没有，请填写常量，或者查询不到转义，成变量本身进行保存）
		Hashtable<Integer, String> oldSplitStr = new Hashtable<Integer, String>();
		oldSplitStr.put(7, ","); // 测试：第7列
		mode.setOldSplitStr(oldSplitStr);
		// 设置导入的数据整体内容拆分后合并(仅用于处理Excel数据中常量区分辅助解释的列,约束：读到哪一列，哪一列必须有内容，如果没有，请填写常量，或者查询不到转义，成变量本身进行保存)
		Hashtable<Integer, String> returnSplitStr = new Hashtable<Integer, String>();
		returnSplitStr.put(7, "/");
		mode.setReturnSplitStr(returnSplitStr);
		// 测试: 将测试数据内容重新放入，便于测试方面查看
		Hashtable<String, String> testHT = new Hashtable<String, String>();
		testHT.put("public", "公用的");
		testHT.put("private", "私用的");
		testHT.put("protected", "受保护的");
		pHT.put(7, testHT);
		mode.setpHT(pHT);
		// 获得数据开始结束的行(默认结束行为读取整行数据的最后一行)
		mode.setSartRow(1);
		// Runs before setGetColumn, so every cell of each row is exported. This call also caches
		// the sheet that the import below reuses.
		System.out.println(mode.getJSONArrayFromExcel(form).toJSONString());
		// DEMO实现Excel将准备导入的数据已SQL语句或者JSONArray格式返回
		if ("FILE".equals(mode.getSaveType())) {
			// Keys run from 2 to 9 while ColumType covers 0 to 8. Column 9 has no type, so it
			// would be quoted as text.
			Hashtable<Integer, String> columSeat = new Hashtable<Integer, String>(); // 各列数据在SQL语句中对应的占位符
			columSeat.put(2, "_zw_TPCODE");
			columSeat.put(3, "_zw_BSCODE");
			columSeat.put(4, "_zw_DNAME");
			columSeat.put(5, "_zw_POSITION");
			columSeat.put(6, "_zw_RESERVE1");
			columSeat.put(7, "_zw_IPADDR");
			columSeat.put(8, "_zw_SNMPCOMMITY");
			columSeat.put(9, "_zw_DEFAULTLOOP");
			mode.setColumSeat(columSeat);
			mode.setDataSQL(
					"INSERT INTO DEVICE (TPCODE,BSCODE,DNAME,POSITION,RESERVE1,IPADDR,SNMPCOMMITY,DEFAULTLOOP) VALUES (_zw_TPCODE,_zw_BSCODE,_zw_DNAME,_zw_POSITION,_zw_RESERVE1,_zw_IPADDR,_zw_SNMPCOMMITY,_zw_DEFAULTLOOP)");
		} else if ("DB".equals(mode.getSaveType())) {
			// The eight selected columns bind, in order, to the eight ? markers of the statement.
			int[] _getColumn = { 1, 2, 3, 4, 5, 6, 7, 8 };
			mode.setGetColumn(_getColumn);
			mode.setDataSQL(
					"INSERT INTO DEVICE (TPCODE,BSCODE,DNAME,POSITION,RESERVE1,IPADDR,SNMPCOMMITY,DEFAULTLOOP) VALUES (?,?,?,?,?,?,?,?)");
		}
		String resultStr = mode.ImportExcelFirstSheet(form);
		System.out.println("resultStr--->" + resultStr);
	}
}
