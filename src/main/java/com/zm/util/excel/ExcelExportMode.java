/*
 * Moves tabular data between spreadsheets and the database. ExportExcelFirstSheet reads an
 * existing sheet and, row by row, either runs DataSQL with the converted cells as parameters or
 * fills DataSQL's placeholders as text and appends the statements to a .sql file beside the sheet.
 * createExcel goes the other way, writing HeadRows and allRows into a new workbook. Values are
 * converted per column: on import with pHT, oldSplitStr, returnSplitStr and ColumType, on export
 * with dataConvertHT. Those settings must be in place before the matching call.
 */
package com.zm.util.excel;

import com.zm.util.debug.DebugUtil;
import com.zm.util.file.FileUtil;
import com.zm.util.str.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;

import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import web.db.DBConnector;
import web.db.ObjectCtl;
import web.sys.WebForm;

public class ExcelExportMode {
	/**
	 * Statement run for each imported row. In DB mode it receives the row's converted cells as
	 * parameters; otherwise it holds the ColumSeat placeholders, which are replaced in column
	 * order.
	 */
	private String DataSQL;
	private String HeadRows[];
	/**
	 * Import lookup tables keyed by column index. getRealObject reads this for every cell, so it
	 * must be set before importing.
	 */
	private Hashtable<Integer,Hashtable<String,String>> pHT;
	private String FileDirPath;
	private String FileName;
	/**
	 * Import target type per column: "String", "Int", "Float" or "Double", with any other entry
	 * treated as text. It needs an entry for every cell read.
	 */
	private String ColumType[];
	/**
	 * Placeholder text per column for the file mode; for each column, the first remaining
	 * occurrence in the statement is replaced.
	 */
	private String ColumSeat[];
	/**
	 * Separator per column that splits one cell into several mapped pieces on import;
	 * returnSplitStr gives the separator used to rejoin them.
	 */
	private Hashtable<Integer,String> oldSplitStr=new Hashtable<Integer,String>();
	private Hashtable<Integer,String> returnSplitStr=new Hashtable<Integer,String>();
	/**
	 * "DB" executes each row against the database, and any other value writes SQL text to a file.
	 */
	private String saveType;//保存方式
	private ArrayList<Object> params=new ArrayList<Object>();
	private ArrayList<ArrayList<Object>> allRows=new ArrayList<ArrayList<Object>>();//所有需要导出数据
	/**
	 * Export converters keyed by the position of a value within a row of allRows.
	 */
	private Hashtable<Integer,ExcelDataConvert> dataConvertHT=new Hashtable<Integer,ExcelDataConvert>();
	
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
	public ArrayList<ArrayList<Object>> getAllRows() {
		return allRows;
	}
	public void setAllRows(ArrayList<ArrayList<Object>> allRows) {
		this.allRows = allRows;
	}
	public Hashtable<Integer, ExcelDataConvert> getDataConvertHT() {
		return dataConvertHT;
	}
	public void setDataConvertHT(
			Hashtable<Integer, ExcelDataConvert> dataConvertHT) {
		this.dataConvertHT = dataConvertHT;
	}
	public ArrayList<Object> getparams() {
		return params;
	}
	public void setparams(ArrayList<Object> params) {
		this.params = params;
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
	public String[] getHeadRows() {
		return HeadRows;
	}
	public void setHeadRows(String[] headRows) {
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
	public String[] getColumType() {
		return ColumType;
	}
	public void setColumType(String[] columType) {
		ColumType = columType;
	}
	public String[] getColumSeat() {
		return ColumSeat;
	}
	public void setColumSeat(String[] columSeat) {
		ColumSeat = columSeat;
	}
	
	/**
	 * Reads the sheet from row SartRow onward and returns a log of failures, each one prefixed
	 * with <br />. An empty result means every row went through. The connection is taken up front
	 * and freed in finally, whichever save mode is used.
	 */
	public String ExportExcelFirstSheet(int SartRow,WebForm form){
		Connection con=DBConnector.getConnection(new Exception()); 
		String resultStr="";
		try {
			ArrayList<String> allSqls=new ArrayList<String>();
			ImportExecl poi=new ImportExecl();
			String thisSQL="";
			List<List<String>> sheetList = poi.read(getFileDirPath()+File.separator+getFileName(),form);
			for (int k=SartRow;k<sheetList.size();k++) {
				//写入数据库  
				if("DB".equals(getSaveType())){
					// params is a field reused for each row, so it is cleared first. A cell that
					// fails to convert is logged and skipped, leaving that row with fewer
					// parameters.
					params.clear();
					List<String> cellList = sheetList.get(k);
					for (int j=0;j<cellList.size();j++) { 
						try{
							params=addparams(params,j,StringUtil.getStrVal(cellList.get(j)));
						}catch(Exception err){
							DebugUtil.getInstance().DebugMsg(err);
							resultStr+="<br />第["+k+"]行第["+j+"]列参数添加失败！失败原因："+err.getMessage();
						}
					} 
					// A non-empty return is that row's failure message, and the following rows are
					// still attempted.
					String excuResult=ObjectCtl.executeUpdateBySqlSafe(con, DataSQL, params);
					if(!"".equals(excuResult)){
						resultStr+="<br />第["+k+"]行导入失败！失败原因："+excuResult;
					}
				}else{
					// Statements are written in batches of 100, checked before each new row. The
					// buffer is cleared only when the last append reports success.
					if(allSqls.size()>=100){
						String sqlPath=getFileDirPath()+File.separator+getFileName();
						// Replaces the text after the last dot with sql, so data.xlsx gives
						// data.sql in the same folder.
						sqlPath=sqlPath.substring(0,sqlPath.lastIndexOf(".")+1)+"sql";
						if(flushSqlToFile(allSqls, sqlPath)){
							allSqls.clear();
						}
					}
					List<String> cellList = sheetList.get(k);
					thisSQL=DataSQL;
					for (int j=0;j<cellList.size();j++) { 
						// replaceFirst treats the placeholder as a regular expression, so a
						// special character such as ? is escaped to \?. quoteReplacement keeps any
						// $ or \ in the cell text literal.
						String zwf=getColumSeat()[j];
						String _tsStr="+*|^$?.";
						if(_tsStr.indexOf(zwf)>=0){
							zwf="\\"+zwf;
						}
						thisSQL=thisSQL.replaceFirst(zwf, Matcher.quoteReplacement(toSqlText(getRealObject(j,cellList.get(j)))));
					}
					allSqls.add(thisSQL);
					thisSQL="";
				}
			}
			if(!"DB".equals(getSaveType()) && allSqls.size()>0){
				String sqlPath=getFileDirPath()+File.separator+getFileName();
				sqlPath=sqlPath.substring(0,sqlPath.lastIndexOf(".")+1)+"sql";
				flushSqlToFile(allSqls, sqlPath);
			}
			return resultStr;
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			resultStr+="<br />导入失败！失败原因："+e.getMessage();
			return resultStr;
		}finally{
			DBConnector.freecon(con);
		}
	}
	// 文本值中的单引号按SQL字面量规则转义
	private String toSqlText(Object value){
		String text=StringUtil.getStrVal(value);
		if(value instanceof String){
			text=text.replace("'", "''");
		}
		return text;
	}
	private ArrayList<Object> addparams(ArrayList<Object> params,int j,String str){
		params.add(getRealObject(j, str));
		return params;
	} 
	
	// 按列的映射表转换单元格值，再按列类型转换成对应对象
	private Object getRealObject(int j,String str){
		// A column with no table keeps its text unchanged before the type conversion.
		Hashtable<String,String> kvHT=getpHT().get(j);
		if(kvHT!=null){
			// With a split separator, each piece is looked up, kept as-is when unmapped, and
			// joined with the column's returnSplitStr: "1,3" with {1:A}, split "," and join "/"
			// gives "A/3". Without one, the whole text is looked up.
			String oldSplit=getOldSplitStr().get(j);
			if(oldSplit!=null){
				// These characters are special in regular expressions, so they are escaped to make
				// split match them literally.
				String _tsStr="+*|^$";
				if(_tsStr.indexOf(oldSplit)>=0){
					oldSplit="\\"+oldSplit;
				}
				String showStrs[]=str.split(oldSplit);
				String _str="";
				for (int i=0;i<showStrs.length;i++) {
					String __str=kvHT.get(showStrs[i]);
					if(__str!=null){
						if("".equals(_str)){
							_str=__str;
						}else{
							_str=_str+getReturnSplitStr().get(j)+__str;
						}
					}else{
						if("".equals(_str)){
							_str=showStrs[i];
						}else{
							_str=_str+getReturnSplitStr().get(j)+showStrs[i];
						}
					}
				}
				if(_str!=null){
					str=_str;
				}
			}else{
				String _str=kvHT.get(str);
				if(_str!=null){
					str=_str;
				}
			}
		}
		Object returnObj=new Object();
		String type=getColumType()[j];
		if("String".equals(type)){
			returnObj=StringUtil.getStrVal(str);
		}else if("Int".equals(type)){
			returnObj=StringUtil.getIntVal(str);
		}else if("Float".equals(type)){
			returnObj=StringUtil.getFloatVal(str);
		}else if("Double".equals(type)){
			returnObj=StringUtil.getDoubleVal(str);
		}else{
			returnObj=StringUtil.getStrVal(str);
		}
		return returnObj;
	}  
	/**
	 * Appends the statements in order. The result reflects only the last write, and an empty list
	 * gives false.
	 */
	private boolean flushSqlToFile(ArrayList<String> sqls,String filePath){
		boolean flushResult=false;
		for (int i=0;i<sqls.size();i++) {
			flushResult=FileUtil.setFileCnt(filePath,sqls.get(i), true);
		}
		return flushResult;
	} 
	private XSSFWorkbook workbook;
	/**
	 * Creates the folder and file if needed, writes a header of 序号 followed by HeadRows, then adds
	 * one row per entry of allRows and returns the file path. Entry i goes to sheet row i+1, with
	 * i+1 in column 0 and its values shifted one column right.
	 */
	public String createExcel(String fileLocation,String fileName,WebForm form){
		String location=fileLocation+File.separator+fileName;
		File dir=new File(fileLocation);
		if(!dir.exists()){dir.mkdirs();}
		File excelfile=new File(location);
		if(!excelfile.exists()){
			try {
				excelfile.createNewFile();
			} catch (IOException e) {
				DebugUtil.getInstance().DebugMsg(e);
			}
		}
		int maxColum=HeadRows.length;
		int currentRow = 0;
		// 新建工作簿
        workbook = new XSSFWorkbook();
        // 第一个Sheet
        XSSFSheet sheet = workbook.createSheet();
        XSSFRow row=sheet.createRow((int)0);
        XSSFCell cell=row.createCell(0);
        cell.setCellType(XSSFCell.CELL_TYPE_STRING);
        cell.setCellValue("序号");
        for(int i=0;i<maxColum;i++){
        	cell=row.createCell(i+1);
        	cell.setCellType(XSSFCell.CELL_TYPE_STRING);
        	cell.setCellValue(HeadRows[i]);
        }
        //每个for循环代表一行数据,currentRow负责追加数据
        try{
        // Any exception while filling rows is reported, and null is returned before anything
        // reaches the file.
        for (int i = 0; i < allRows.size(); i++) {
        	currentRow = i + 1; //出去标题后的下一行开始插入数据
            row= sheet.createRow(currentRow);//建立一个新行
        	ArrayList<Object> currentRowData=allRows.get(i);//获取当前行数的数据
        	cell = row.createCell(0);
        	cell.setCellValue((int)currentRow);
        	for(int j=0;j<currentRowData.size();j++){
        		cell=row.createCell(j+1);
		        setCellValue(currentRowData,cell,j);
        	}
        }
        }catch(Exception e){
    		DebugUtil.getInstance().DebugMsg(e);
    		return null;
    	}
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
     * A column with a converter is turned into text, converted and written as a string. Otherwise
     * the value's runtime class picks the matching setCellValue overload, and any other class
     * falls through to the String cast.
     */
    private void setCellValue(ArrayList<Object> objects,XSSFCell cell,int index){
    	Object Comobject=(Object)objects.get(index);
    	String columType=Comobject.getClass().getName();
    	ExcelDataConvert ConverObj=dataConvertHT.get(index);
    	Object object=Comobject;
    	if(ConverObj!=null){
    		ConverObj.setComStr(StringUtil.getStrVal(Comobject));
    		object=ConverObj.getReturn();
    		cell.setCellValue((String)object);
    	}else{
	    	if("java.lang.String".equals(columType)){
	    		cell.setCellValue((String)object);
	    		return;
	    	}
	    	if("java.lang.Integer".equals(columType)){
	    		cell.setCellValue((Integer)object);
	    		return;
	    	}
	    	if("java.lang.Double".equals(columType)){
	    		cell.setCellValue((Double)object);
	    		return;
	    	}
	    	if("java.lang.Float".equals(columType)){
	    		cell.setCellValue((Float)object);
	    		return;
	    	}
	    	if("java.sql.Time".equals(columType)){
	    		cell.setCellValue((Time)object);
	    		return;
	    	}
	    	if("java.lang.Boolean".equals(columType)){
	    		cell.setCellValue((Boolean)object);
	    		return;
	    	}
	    	cell.setCellValue((String)object);
    	}
    	
    }
    
    
    
    
    /**
     * Builds 100 rows of seven values plus converters for value positions 2 to 9, then writes a
     * sample workbook. Position 2, "3,4", exports as "返回3/返回4", and position 4, "5,6", as "返回5/6",
     * because 6 has no entry.
     */
    public static void main(String[] args) {
    	ArrayList<ArrayList<Object>> allRows=new ArrayList<ArrayList<Object>>();
    	String[] heads={"标记1","标记2","标记3","标记4","标记5","标记6","标记7",};
    	for(int i=0;i<100;i++){
    		ArrayList<Object> row=new ArrayList<Object>();
	    	for(int j=1;j<=7;j++){
	    		if(j%2==1){
	    			row.add(j+","+(j+1));
	    		}else{
	    			row.add("测试数据："+j);
	    		}
	    	}
	    	allRows.add(row);
    	}
    	ExcelExportMode ee=new ExcelExportMode();
    	ee.setAllRows(allRows);
    	ee.setHeadRows(heads);
    	
    	Hashtable<Integer,ExcelDataConvert> dataConvertHT=new Hashtable<Integer,ExcelDataConvert>();
    	for(int i=2;i<10;i++){
    		ExcelDataConvert edc=new ExcelDataConvert();
    		Hashtable<String,String> dHt=new Hashtable<String,String>();
    		dHt.put("1", "返回1");
    		dHt.put("2", "返回2");
    		dHt.put("3", "返回3");
    		dHt.put("4", "返回4");
    		dHt.put("5", "返回5");
    		edc.setDataConvertHT(dHt);
    		edc.setComStrSplit(",");
    		edc.setToStrSplit("/");
    		dataConvertHT.put(i, edc);
    	}
    	ee.setDataConvertHT(dataConvertHT);
		ee.createExcel("E:\\downloads","test.xls",null);
	}
}
