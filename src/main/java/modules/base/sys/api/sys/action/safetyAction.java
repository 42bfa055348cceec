/*
 * Handles Ajax calls, dispatched on doAction after a login check, for security administration. The
 * calls list online users of the caller's data group, read and save the IP refuse and allow lists
 * stored in two sys_safeconfig rows, page through sys_log entries, and export those entries as an
 * .xls download. Each handler borrows its own pooled connection and returns it in a finally block.
 * Each handler reports back through the JSON object built by the login check, using isok, errmsg
 * and data fields. save, systemLogList and exportData only proceed for admins and superadmins.
 */
package modules.base.sys.api.sys.action;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Connection;
import java.util.ArrayList;

import javax.servlet.http.HttpServletResponse;

import modules.base.com.CacheDatas;
import modules.base.sys.ctl.Sys_safeconfigCtl;
import modules.base.sys.obj.Sys_safeconfig;
import modules.base.sys.obj.Sys_user;
import modules.base.sys.util.AuthorityUtil;
import modules.base.sys.util.RoleUtil;
import modules.base.sys.util.SysLogUtil;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import web.db.DBConnector;
import web.db.ObjectCtl;
import web.sys.ActionContext;
import web.sys.IAjaxAction;
import web.sys.PageList;
import web.sys.WebForm;

public class safetyAction implements IAjaxAction {

	@Override
	public JSONObject execute(WebForm form) throws Exception {
		String method = form.getStr("doAction");
		// The login check result is also the response object: when isok is false it goes back
		// untouched, otherwise the chosen handler adds its fields to it.
		JSONObject BackJson = form.checkLoginData();
		if(BackJson.getBooleanValue("isok")){
			Sys_user su = form.getCuser();
			if("pageList".equals(method)){//在线用户管理
				BackJson = pageList(form , su , BackJson);
			}else if("call".equals(method)){
				BackJson = call(form , su , BackJson);
			}else if("save".equals(method)){
				BackJson = save(form , su , BackJson);
			}else if("systemLogList".equals(method)){
				BackJson = systemLogList(form , su , BackJson);
			}else if("exportData".equals(method)){
				BackJson = exportData(form,BackJson);
			}else{
				BackJson.put("isok", false);
				BackJson.put("errmsg", new StringBuilder("未知的业务类别参数doAction：").append(method).append(",请检查！").toString());
			}
		}else{
			return BackJson;
		}
		return BackJson;
	}
	/**
	 * Runs the same filtered sys_log query as systemLogList without paging and writes the rows
	 * into an HSSF workbook. The workbook is streamed straight to the servlet response, so on
	 * success the returned JSON only carries the login-check fields. A non-superadmin always gets
	 * the datagroup filter.
	 */
	private JSONObject exportData(WebForm form, JSONObject backJson) {
		Sys_user user = form.getCuser();
		if(!RoleUtil.isSuperadmin(user) && !RoleUtil.isAdmin(user)){
			backJson.put("isok", false);
			backJson.put("errmsg", "您没有对应操作权限请检查！");
			return backJson;
		}
		Connection con = DBConnector.getConnection(new Exception());
		HSSFWorkbook wbk = null;
		try{
			int logType = form.getInt("logType", 0);//0 - 用户登录日志，1 - 用户操作日志
			String startTime = form.getStr("startTime");//开始时间
			String endTime = form.getStr("endTime");//截止时间
            String keyCode = form.getStr("keyCode");//模糊查询所用的关键字段
            
            // Each optional filter appends its clause and its parameter in the same order, which
            // keeps the ? placeholders aligned with params. An empty string skips that filter.
            String sql = "select operator,operatorTime,info,operatorip,browser,browserVersion,operatingSystem from sys_log where logType = ? ";
            ArrayList<Object> params = new ArrayList<Object>();
            params.add(logType);
            if(!"".equals(startTime)){
            	sql += " and operatorTime >= ? ";
            	params.add(startTime);
            };
            if(!"".equals(endTime)){
            	sql += " and operatorTime <= ? ";
            	params.add(endTime);
            };
            if(!"".equals(keyCode)){
            	sql += " and (info like ? or operatorip like ? or operator like ? )";
            	// The keyword is bound once per LIKE column, wrapped for a contains match, so
            	// "adm" becomes "%adm%".
            	params.add(new StringBuilder("%").append(keyCode).append("%").toString());
            	params.add(new StringBuilder("%").append(keyCode).append("%").toString());
            	params.add(new StringBuilder("%").append(keyCode).append("%").toString());
            }
            if(!RoleUtil.isSuperadmin(user)){
            	sql+=" and datagroup = ? ";
            	params.add(user.getDatagroup());
            }
            sql += " order by operatorTime desc";//查询结果以插入库表的时间降序排列
            
            // The entire result set is held in memory before any sheet is built.
            JSONArray resultList = ObjectCtl.getMulRowValueJsonSafe(con, sql, params);
            
            if(resultList.size() > 0){
            	wbk = new HSSFWorkbook();
            	
    			// Each sheet takes one header row plus at most 65534 data rows. For example, 70000
    			// rows give count 2: sheet0 holds rows 0 to 65533 and sheet1 holds the remaining
    			// 4466. With 100 rows, count is 1.
    			int count = resultList.size()/65534 + 1;
    			// 每65534行新增1个sheet
    			for (int k = 0; k < count; k++) {
    				HSSFSheet sheet = wbk.createSheet("sheet" + k);
    				HSSFRow row_title = sheet.createRow(0);
    				HSSFCellStyle cellStyle = wbk.createCellStyle();
    				HSSFFont font = wbk.createFont();
    				font.setFontName("黑体");
    				font.setFontHeightInPoints((short) 14);
    				cellStyle.setFont(font);
    				/** 设置表的头部 **/
    				JSONArray showFields = new JSONArray();
    				
    				// Each entry pairs a row key with its header text. The keys are written in
    				// lowercase and are used as-is to read each row object below, and their order
    				// fixes the column order.
    				JSONObject field = new JSONObject();
            		field.put("key", "operator" );
            		field.put("value", "操作人" );
            		showFields.add(field);
            		
            		field = new JSONObject();
            		field.put("key", "info" );
            		field.put("value", "操作信息" );
            		showFields.add(field);
            		
            		field = new JSONObject();
            		field.put("key", "operatorip" );
            		field.put("value", "操作IP" );
            		showFields.add(field);
            		
            		field = new JSONObject();
            		field.put("key", "operatingsystem" );
            		field.put("value", "操作系统" );
            		showFields.add(field);
            		
            		field = new JSONObject();
            		field.put("key", "browser" );
            		field.put("value", "浏览器" );
            		showFields.add(field);
            		
            		field = new JSONObject();
            		field.put("key", "operatortime" );
            		field.put("value", "操作时间" );
            		showFields.add(field);
    				
    				for (int j = 0; j < showFields.size(); j++) {
    					JSONObject showField = showFields.getJSONObject(j);
    					// POI column width is in 1/256ths of a character, so 5000 is roughly 19
    					// characters.
    					sheet.setColumnWidth(j, 5000);
    					HSSFCell cell = row_title.createCell(j);
    					cell.setCellStyle(cellStyle);
    					cell.setCellValue(StringUtil.getJsonStringVal(showField, "value", ""));
    				}

    				/** 添加数据事件 **/
    				int index = 0;
    				// i starts at this sheet's offset, and index counts rows placed on this sheet.
    				// Writing at index + 1 leaves row 0 for the header, and the break at 65534
    				// hands the rest to the next sheet.
    				for (int i = k*65534; i < resultList.size(); i++) { // 行循环
    					JSONObject resultObj = resultList.getJSONObject(i);
    					HSSFRow row = sheet.createRow(index + 1);
    					for (int j = 0; j < showFields.size(); j++) {
    						JSONObject showField = showFields.getJSONObject(j);
    						String fieldKey = StringUtil.getJsonStringVal(showField, "key", "");
    						// The browser column joins the name and the version as "name/version",
    						// since the version has no column of its own.
    						if("browser".equals(fieldKey)){
    							row.createCell(j)
    							.setCellValue(new StringBuilder(String.valueOf(StringUtil.getJsonStringVal(resultObj, fieldKey, "")))
    								.append("/")
    								.append(StringUtil.getJsonStringVal(resultObj, "browserversion", "")).toString());
    						}else{
    							row.createCell(j)
    							.setCellValue(StringUtil.getJsonStringVal(resultObj, fieldKey, ""));
    						}
    					}
    					index++;

    					if (index >= 65534) {
    						break;
    					}
    				}
    			}
            	
            	
            	// logType 0 selects the login-log file name, and any other value selects the
            	// operation-log name.
            	String path = "用户登录日志.xls";
            	if(logType == 0){
            		//0 - 用户登录日志
            		path = "用户登录日志.xls";
            	}else {
            		//1 - 用户操作日志
            		path = "用户操作日志.xls";
            	}

    			try {
    				HttpServletResponse response = ActionContext.getContext().getResponse();
    				// The headers are set before the workbook bytes are written, because the body
    				// goes directly to the response output stream.
    				response.addHeader("Content-Disposition", "attachment;filename=" + new String(path.getBytes(), "UTF-8"));
    				OutputStream os = new BufferedOutputStream(response.getOutputStream());
    				response.setContentType("application/vnd.ms -excel;charset=utf-8");
    				wbk.write(os);
    				os.flush();
    				os.close();
    			} catch (Exception e) {
    				DebugUtil.getInstance().DebugMsg(e);
    				backJson.put("isok", false);
    				backJson.put("errmsg", new StringBuilder("程序异常，请检查！异常信息：").append(e.getMessage()).toString());
    				return backJson;
    			}
            }else{
            	backJson.put("isok", false);
            	backJson.put("errmsg", "没有可以导出的数据，请检查");
            }
		}catch(RuntimeException ex){
			DebugUtil.getInstance().DebugMsg(ex);
			backJson.put("isok", false);
			backJson.put("errmsg", "数据量过大，查询数据失败，请检查");
			return backJson;
		}catch(Exception e){
			DebugUtil.getInstance().DebugMsg(e);
			backJson.put("isok", false);
			backJson.put("errmsg", new StringBuilder("程序异常，请检查！异常信息：").append(e.getMessage()).toString());
			return backJson;
		}finally{
			try {
				if(wbk != null){
					wbk.close();
				}
			} catch (IOException e) {
				DebugUtil.getInstance().DebugMsg(e);
				backJson.put("isok", false);
				backJson.put("errmsg", new StringBuilder("程序异常，请检查！异常信息：").append(e.getMessage()).toString());
			}
			// 释放数据库链接重用
			DBConnector.freecon(con);
		}
		return backJson;
	}
	/**
	 * The paged counterpart of exportData, with the same filters and ordering. The outer guard
	 * lets only admins and superadmins through, so the inner isAdmin branch adds the datagroup
	 * clause for every non-superadmin.
	 */
	private JSONObject systemLogList(WebForm form, Sys_user user, JSONObject backJson) {
		if(!RoleUtil.isSuperadmin(user) && !RoleUtil.isAdmin(user)){
			backJson.put("isok", false);
			backJson.put("errmsg", "您没有对应操作权限请检查！");
		}else{
			Connection con = DBConnector.getConnection(new Exception());
			try{
				int curPage = form.getInt("curPage", 1);//当前为第几页
		        int pageSize = form.getInt("pageSize", 20);//每页大小
		        int logType = form.getInt("logType", 0);//0 - 用户登录日志，1 - 用户操作日志
		        String startTime = form.getStr("startTime");//开始时间
		        String endTime = form.getStr("endTime");//截止时间
		        String keyCode = form.getStr("keyCode");//模糊查询所用的关键字段
		        
		        String sql = "select operator,operatorTime,info,operatorip,browser,browserVersion,operatingSystem from sys_log where logType = ? ";
		        ArrayList<Object> params = new ArrayList<Object>();
		        params.add(logType);
		        if(!"".equals(startTime)){
                	sql += " and operatorTime >= ? ";
                	params.add(startTime);
                };
                if(!"".equals(endTime)){
                	sql += " and operatorTime <= ? ";
                	params.add(endTime);
                };
                if(!"".equals(keyCode)){
                	sql += " and (info like ? or operatorip like ? or operator like ? )";
                	params.add(new StringBuilder("%").append(keyCode).append("%").toString());
                	params.add(new StringBuilder("%").append(keyCode).append("%").toString());
                	params.add(new StringBuilder("%").append(keyCode).append("%").toString());
                }
                if(!RoleUtil.isSuperadmin(user)){
                	if(RoleUtil.isAdmin(user)){
                		sql+=" and datagroup = ? ";
                		params.add(user.getDatagroup());
                	}
                }
                sql += " order by operatorTime desc";//查询结果以插入库表的时间降序排列
                
		        PageList pagelist = new PageList();
				// PageList fetches page curPage of pageSize rows (defaults 1 and 20) and exposes
				// the total row count and the page rows, which are returned as total and list.
				pagelist.doListJsonArr(con, pageSize, curPage, sql, params , form);
				backJson.put("total", pagelist.getRowCount());//总共多少条数据
				backJson.put("list", pagelist.getJAResult());//获取结果
			}catch (Exception e) {
				DebugUtil.getInstance().DebugMsg(e);
				backJson.put("isok", false);
				backJson.put("errmsg", new StringBuilder("程序异常，请检查！异常信息：").append(e.getMessage()).toString());
			}finally{
				// 释放数据库链接重用
				DBConnector.freecon(con);
			}
		}
		return backJson;
		
	}
	

	/**
	 * Writes both IP lists, with the note of row safetype 0 holding the refuse list and the note
	 * of row safetype 1 holding the allow list. ext1 marks which list is active: safeType 0 sets
	 * ext1 to 1 on the refuse row and 0 on the allow row, and any other value does the reverse.
	 * result comes only from the second update.
	 */
	private JSONObject save(WebForm form, Sys_user su, JSONObject backJson) {
		if(!RoleUtil.isSuperadmin(su) && !RoleUtil.isAdmin(su)){
			backJson.put("isok", false);
			backJson.put("errmsg", "您没有对应操作权限请检查！");
			return backJson;
		}
		Connection con = DBConnector.getConnection(new Exception());
		try {
			int result = -1;
			int safeType = form.getInt("safeType");
			String ip_refuse = form.getStr("ip_refuse");
			String ip_safe = form.getStr("ip_safe");
			ArrayList<Object> params = new ArrayList<Object>();
			if(safeType == 0){
				params.clear();
				params.add(ip_refuse);
				Sys_safeconfigCtl.executeBySql(con,"update sys_safeconfig set note=? ,ext1=1 where safetype=0",params);
				
				params.clear();
				params.add(ip_safe);
				result = Sys_safeconfigCtl.executeBySql(con,"update sys_safeconfig set note=? ,ext1=0 where safetype=1",params);
			}else{
				params.clear();
				params.add(ip_refuse);
				Sys_safeconfigCtl.executeBySql(con,"update sys_safeconfig set note=? ,ext1=0 where safetype=0",params);
				
				params.clear();
				params.add(ip_safe);
				result = Sys_safeconfigCtl.executeBySql(con,"update sys_safeconfig set note=? ,ext1=1 where safetype=1",params);
			}
			if(result != -1){
				
				// After both updates, the cached safety configuration is reloaded from the
				// database, and the change is then logged as an operation by the current user.
				CacheDatas.getInstance().updateSafeConfig(con);
				
				SysLogUtil.getInstance().addSysOPLog(con, su, "update", "安全配置修改", form);
				
				backJson.put("msg", "修改成功!");
				backJson.put("isok", true);
			}else{
				backJson.put("isok", false);
				backJson.put("msg", "修改失败!");
			}

		} catch (Exception e) {
			backJson.put("isok", false);
			DebugUtil.getInstance().DebugMsg(e);
		}finally{
			// 释放数据库链接重用
			DBConnector.freecon(con);
		}
		return backJson;
	}

	/**
	 * Reports the stored configuration as safeType "0" when the refuse row's ext1 is 1, and "1"
	 * otherwise. This mirrors save's mapping, so the value just saved reads back unchanged.
	 */
	private JSONObject call(WebForm form, Sys_user su, JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			Sys_safeconfig config1 = Sys_safeconfigCtl.detailBySafetype(con, 0);
			Sys_safeconfig config2 = Sys_safeconfigCtl.detailBySafetype(con, 1);
			if(config1.getExt1() == 1){
				backJson.put("safeType", "0");
			}else{
				backJson.put("safeType", "1");
			}
			backJson.put("ip_refuse", config1.getNote());
			backJson.put("ip_safe", config2.getNote());
		} finally {
			// 释放数据库链接重用
			DBConnector.freecon(con);
		}
		return backJson;
	}

	/**
	 * Lists users with t_online = 1 in the caller's datagroup, each joined to its unit by treeid
	 * within the same datagroup. The user and unit table names come from AuthorityUtil rather than
	 * being fixed in the SQL.
	 */
	private JSONObject pageList(WebForm form, Sys_user su, JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception());
		try{
			int curPage = form.getInt("curPage", 1);//当前为第几页
	        int pageSize = form.getInt("pageSize", 20);//每页大小
	        String sql = new StringBuilder("select u.loginname,u.realname,u.lastloginip,u.lastlogintime,u.logincount,unit.name as unitname from ")
					        .append(AuthorityUtil.getInstance().getUSERTABLE() ).append(" u ")
					        .append("left join ").append(AuthorityUtil.getInstance().getUNITTABLE() ).append(" unit ")
							.append(" on u.unittreeid = unit.treeid ")
							.append("where u.t_online = 1 and u.datagroup = ? and u.datagroup = unit.datagroup").toString();
	        ArrayList<Object> params = new ArrayList<Object>();
	        params.add(form.getDatagroup());
	        
	        PageList pagelist = new PageList();
			pagelist.doListJsonArr(con, pageSize, curPage, sql, params , form);
			backJson.put("total", pagelist.getRowCount());//总共多少条数据
			backJson.put("list", pagelist.getJAResult());//获取结果
		} catch (Exception e) {
			backJson.put("isok", false);
			DebugUtil.getInstance().DebugMsg(e);
		}finally{
			// 释放数据库链接重用
			DBConnector.freecon(con);
		}
		return backJson;
	}
	
}
