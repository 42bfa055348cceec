package modules.base.sys.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.properties.cnf.license.LicenseUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import web.db.DBConnector;
import web.db.DBUtil;
import web.db.ObjectCtl;
import web.sys.config.SysCNFManager;

/**
 * Lazy singleton caching the table and column names of the business schema, plus helpers that
 * rewrite or export tables by data group.
 */
public class SysTableUtil {
	
	/**
	 * Schema name to its table names.
	 */
	private Hashtable<String,ArrayList<String>> SCHEMATABLESHT = new Hashtable<String,ArrayList<String>>();
	/**
	 * Schema name to a table-name-to-column-names map.
	 */
	private Hashtable<String,Hashtable<String,ArrayList<String>>> SCHEMATCHT = new Hashtable<String,Hashtable<String,ArrayList<String>>>();
	private static SysTableUtil instance = null; 
	String syntype = "DB";
	ArrayList<String> SYNTables = new ArrayList<String>();
	ArrayList<String> CHANGLogTables = new ArrayList<String>();
	public static SysTableUtil getInstance(){
		if(instance==null){instance=new SysTableUtil();}
		return instance;
	}
	/**
	 * Loads the schema named by BUSINESSSCHEMA on first use; a failure is only printed, leaving
	 * the caches empty rather than failing construction.
	 */
	private SysTableUtil(){
		    Connection con = DBConnector.getConnection(new Exception());
			try {
				String schema= SysCNFManager.getInstance().getCNFVal("BUSINESSSCHEMA","");
				initSchemaMsg(schema,con);
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				DBConnector.freecon(con);
			}
			// Copies the base tables only after the schema load, whether or not that load
			// succeeded.
			for(int i=0;i<AuthorityUtil.getInstance().getBASETABLES().size();i++){
				SYNTables.add(AuthorityUtil.getInstance().getBASETABLES().get(i));
			}
	}
	/**
	 * Initialize the table information of the database
	 * */
	public void initSchemaMsg(String schema,Connection con){
		String tableNameSql = "SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = ? ";
		try {
			// Oracle keeps table names in DBA_TABLES keyed by OWNER; every other product is read
			// through INFORMATION_SCHEMA.
			if("ORACLE".equals(con.getMetaData().getDatabaseProductName().toUpperCase())){
				tableNameSql = "SELECT TABLE_NAME FROM DBA_TABLES WHERE OWNER = ? ";
			}
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(schema);
			ArrayList<String> tablenames = new ArrayList<String>();
			tablenames = ObjectCtl.getMulRowValueListSafe(con, tableNameSql, params);
			SCHEMATABLESHT.put(schema, tablenames);
			///////////////// Cache the table parameters of each schema /////////////////////
			innitTableColumn(schema,tablenames,con);
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Initialize field information of each data table
	 * @param schema [Database schema]
	 * @param tablenames [Database table names under the schema]
	 * @param con
	 * */
	private void innitTableColumn(String schema,ArrayList<String> tablenames,Connection con){
		Hashtable<String,ArrayList<String>> TABLECOLUMNSHT = new  Hashtable<String,ArrayList<String>>();
		// Pre-seeding every table with an empty list means a table with no columns still gets an
		// entry, and the lookup below can skip non-table rows such as views.
		for (int i=0;i<tablenames.size();i++) {
			TABLECOLUMNSHT.put(tablenames.get(i), new ArrayList<String>());
		}
		String tableNameColumnSql = "SELECT TABLE_NAME 表名,COLUMN_NAME 列名  FROM INFORMATION_SCHEMA.COLUMNS WHERE  table_schema = ? ORDER BY TABLE_NAME";
		try {
			// If reading the product name fails, the INFORMATION_SCHEMA query is still used.
			if("ORACLE".equals(con.getMetaData().getDatabaseProductName().toUpperCase())){
				tableNameColumnSql = "SELECT TABLE_NAME, COLUMN_NAME FROM ALL_TAB_COLUMNS WHERE OWNER =? ORDER BY TABLE_NAME";
			}
		} catch (SQLException e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		ArrayList<Object> params = new ArrayList<Object>();
		params.add(schema);
		ArrayList<ArrayList<String>> tableColumns = ObjectCtl.getMulRowValueListSafe(con, tableNameColumnSql, params);
		for(int i=0;i<tableColumns.size();i++) {
			// Column 0 is the table name and column 1 the column name, in the order of the SELECT.
			ArrayList<String> temp = TABLECOLUMNSHT.get(tableColumns.get(i).get(0));
			if(temp!=null) {
				temp.add(tableColumns.get(i).get(1));
				TABLECOLUMNSHT.put(tableColumns.get(i).get(0), temp);
			}else {System.out.println(tableColumns.get(i).get(0)+"不是表");}
		}
		SCHEMATCHT.put(schema, TABLECOLUMNSHT);
	}
	/**
	 * Repair all tables under the given schema
	 * */
	public boolean repairTable(Connection con,String tableschma){
		ArrayList<Object> parmas = new ArrayList<Object>();
		parmas.add(tableschma);
		// Each row is a ready-made REPAIR TABLE statement, one per table in the schema; an unknown
		// schema yields no statements.
		ArrayList<String> allSqls =  ObjectCtl.getMulRowValueListSafe(con, "SELECT CONCAT(' REPAIR TABLE  `', TABLE_SCHEMA, '`.`', TABLE_NAME, '`')  FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = ? ", parmas);
		return  repairTables(con, allSqls);
		
	}
	/**
	 * 逐条执行 REPAIR TABLE：语句返回结果行（Table, Op, Msg_type, Msg_text），不能批量更新；
	 * 没有结果行或 Msg_type 为 Error 即修复失败
	 * */
	private boolean repairTables(Connection con,ArrayList<String> allSqls){
		boolean isok = true;
		for(int i=0;i<allSqls.size();i++){
			ArrayList<ArrayList<String>> rows = ObjectCtl.getMulRowValueListSafe(con, allSqls.get(i), null);
			isok = isok && !rows.isEmpty();
			for(int j=0;j<rows.size();j++){
				if("error".equalsIgnoreCase(rows.get(j).get(2))){isok = false;}
			}
		}
		return isok;
	}
	public void destroy(){
		
	}
	public boolean repairTable(Connection con,String schema,String tname){
		ArrayList<Object> parmas = new ArrayList<Object>();
		parmas.add(schema);
		parmas.add(tname);
		// Same as above, narrowed to one table; a missing table yields no statements.
		ArrayList<String> allSqls =  ObjectCtl.getMulRowValueListSafe(con, "SELECT CONCAT(' REPAIR TABLE  `', TABLE_SCHEMA, '`.`', TABLE_NAME, '`')  FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?", parmas);
		return  repairTables(con, allSqls);
		
	}
	/**
	 *Custom function: Reset the datagroup column value of the whole system by this method when initializing the data group.
	 * @param base   Reset the datagroup column value of the default permission table of the system to the value given by the LicenseUtil.getInstance().getUNIQUEKEY() method
	 * @param business  Reset the datagroup column value of the business data table of the system to the value given by the LicenseUtil.getInstance().getUNIQUEKEY() method
	 * */ 
	public void initDataGroup(boolean base,boolean business){
		// Does nothing, not even opening a connection, when both flags are false.
		if(business||base){
			Connection con = DBConnector.getConnection(new Exception());
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(LicenseUtil.getInstance().getUNIQUEKEY());
			String sql = "UPDATE _TABLENAME_ SET DATAGROUP = ?";
			// The same single parameter, the unique key, fills both the UPDATE and the new column
			// default, so existing and future rows share one data group.
			String changeDefaultSql = "ALTER TABLE _TABLENAME_ ALTER COLUMN DATAGROUP SET DEFAULT ?";
			try {
				if(base){for (int i=0; i<AuthorityUtil.getInstance().getBASETABLES().size();i++) {
					String tablename = AuthorityUtil.getInstance().getBASETABLES().get(i);
					// Table names are spliced into the SQL text, not bound, since identifiers
					// cannot be parameters.
					ObjectCtl.executeUpdateBySql(con, sql.replace("_TABLENAME_", tablename), params);
					ObjectCtl.executeUpdateBySql(con, changeDefaultSql.replace("_TABLENAME_", tablename), params);
				}}
				if(business){
					String schema = SysCNFManager.getInstance().getCNFVal("BUSINESSSCHEMA","");
					// Only business tables that actually have a DATAGROUP column, matched
					// case-insensitively, are touched.
					ArrayList<String> businesstables = ObjectCtl.getMulRowValueListSafe(con, "SELECT DISTINCT(TABLE_NAME) FROM INFORMATION_SCHEMA.COLUMNS WHERE  table_schema = ?  AND UPPER(COLUMN_NAME)='DATAGROUP' ORDER BY TABLE_NAME", new ArrayList<Object>(Arrays.asList(schema)));
					for (int i=0; i<businesstables.size();i++) {
						String tablename = businesstables.get(i);
						ObjectCtl.executeUpdateBySql(con, sql.replace("_TABLENAME_", tablename), params);
						ObjectCtl.executeUpdateBySql(con, changeDefaultSql.replace("_TABLENAME_", tablename), params);
						}
				}
			} catch (Exception  e) {
				DebugUtil.getInstance().DebugMsg(e);
			}finally{
				DBConnector.freecon(con);
			}
		}
	}
	
	/**
	 * Modify data tables, including data and structure; currently only opens and releases a connection.
	 * @param tname  Table name
	 * @param tobj  JSONObject key includes struct and data
	 * @param prikeyArr
	 * @param updateType   
	 * @param suber  Subscriber
	 * */
	public void updateTableRows(String tname,JSONObject tobj,JSONArray prikeyArr,String updateType,String suber) {
		Connection con = DBConnector.getConnection(new Exception());
		DBConnector.freecon(con);
	}
	/**
	 * Get initialization information of all base data providing tables for sharing
	 * @param datagroup  datagroup
	 * @param con  Connection
	 * 
	 * */
	public static JSONObject getInitBaseTableData(String datagroup,Connection con) {
		JSONObject resultObj = new JSONObject(); 
		try {
			JSONArray datas = new JSONArray();
			for(int i =0; i<AuthorityUtil.getInstance().getBASETABLES().size();i++) {
				String tschemaname = AuthorityUtil.getInstance().getBASETABLES().get(i);
				datas.add(getInitTableData(datagroup,tschemaname,con));
			}
			resultObj.put("datas", datas);
			resultObj.put("isok", true);
			return resultObj;
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		return resultObj;
	}
	public static JSONObject getInitTableDataByType(String datagroup,String tabletype,Connection con) {
		JSONObject resultObj = new JSONObject(); 
		// Only "base" is served, in any case; every other type returns isok false. A null
		// tabletype throws.
		if("base".equals(tabletype.toLowerCase())) {
			resultObj = getInitBaseTableData(datagroup, con);
		}
		else {
			resultObj.put("isok", false);
			resultObj.put("errmsg", "业务表格代码待编写");
		}
		return resultObj;
	}
	/**
	 * Get the initialized information of a table for deployment
	 *  @param datagroup 
	 * @param tschemaname 
	 * @param con Connection
	 * @return JSONObject {"tname":"","tschema":"","datasarr":[],"datasize":0,reqid:""}
	 * */
	public static JSONObject getInitTableData(String datagroup,String tschemaname,Connection con) {
		JSONObject resultObj = new JSONObject(); 
		try {
			String[] schemaname = tschemaname.split("\\.");
			// Accepts "table" or "schema.table"; three or more parts are rejected with isok false.
			if(schemaname.length==1||schemaname.length==2) {
				String tname = "";
				String tschema = "";
				if(schemaname.length==1) {
					tname = schemaname[0];
				}else {
					tschema = schemaname[0];
					tname = schemaname[1];
				}
				ArrayList<Object> params = new ArrayList<Object>();
				params.add(datagroup);
				// First parameter replaces the datagroup column in the output; the second selects
				// source rows whose DATAGROUP is "0000".
				params.add("0000");
				// The full dotted name goes into the FROM clause unchanged, so the schema prefix,
				// if any, is kept.
				JSONArray datasArr = ObjectCtl.getMulRowValueJsonSafe(con, "SELECT *,? AS datagroup FROM "+tschemaname+" WHERE DATAGROUP = ? ", params);
				resultObj.put("tname", tname);
				resultObj.put("tschema", tschema);
				resultObj.put("datasarr", datasArr);
				resultObj.put("datasize", datasArr.size());
				// A fresh 10-character code per call, so two exports of the same table get
				// different reqid values.
				String reqid = DBUtil.getRandomCodeChar(10);
				resultObj.put("reqid", reqid);
				resultObj.put("isok", true);
			}else {
				resultObj.put("isok", false);
				resultObj.put("errmsg", "错误的分发表格信息："+tschemaname);
			}
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			resultObj.put("isok", false);
			resultObj.put("errmsg", "程序出现异常，异常信息："+e.getMessage());
		}
		return resultObj;
	}
}
