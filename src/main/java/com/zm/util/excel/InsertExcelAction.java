/*
 * Handles an AJAX upload of an Excel file and imports its rows into the database in one
 * transaction. execute checks the session user and dispatches on doAction. saveExcel stores each
 * uploaded file under a generated name and hands it to DRMsg, which opens a non-autocommit
 * connection and asks ExcelToInsertJzMsg for parameterized insert statements built from a template
 * looked up by mbid. DRMsg then commits or rolls back, and results go back as a JSON object with
 * isok plus msg, errmsg or path keys.
 */
package com.zm.util.excel;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.decode.DecodeUtil;
import com.zm.util.str.StringUtil;

import java.io.File;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.servlet.http.HttpServlet;

import modules.base.sys.obj.Sys_user;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.io.FilenameUtils;

import web.db.DBConnector;
import web.db.DBObject;
import web.db.ObjectCtl;
import web.sys.Globals;
import web.sys.IAjaxAction;
import web.sys.WebForm;

/**
 * @Description:读取excel文件并存入数据库
 */
public class InsertExcelAction extends HttpServlet implements IAjaxAction {
	private static final long serialVersionUID = -2011325470384489548L;

	/**
	 * Nothing runs without a logged-in user. An empty doAction just echoes mbid back, and an
	 * unrecognised doAction returns an empty JSON object.
	 */
	@Override
	public JSONObject execute(WebForm form) throws Exception {
		String method = form.getStr("doAction");
		Sys_user user = form.getUser();
		Globals.DebugLogger("InsertExcelAction-method=" + method);
		JSONObject returnJSON = new JSONObject();
		if (null == user) {
			returnJSON.put("isok", false);
			returnJSON.put("msg", "您没有登录或者是超时，请登录!");
			return returnJSON;
		}
		if (method.equals("")) {
			String mbid = form.getStr("mbid");
			returnJSON.put("isok", true);
			returnJSON.put("mbid", mbid);
		}  else if (method.equals("saveExcel")) {
			returnJSON = saveExcel(form, user);
		}  
		return returnJSON;
		
	}
 

	/**
	 * @param form
	 * @param user
	 * @return
	 * @Description:上传Excel文件并导入数据
	 */
	private JSONObject saveExcel(WebForm form, Sys_user user) {
		JSONObject backJson = new JSONObject();
		try {
			String mbid = form.getStr("mbid");
			String F_savePath = "";
			String F_allowFile = "";
			int F_allowSize = -1;
			String F_urlPath = "";
			// Upload settings come from the "images" entry of the upload config: a path, the
			// allowed types, and a size limit in kilobytes (it is multiplied by 1024 below); a
			// limit of -1 disables the size check.
			Map uploadmap = (Map) Globals.SYS_UPLOAD_CONFIG.get("images");
			if (null != uploadmap) {
				F_savePath = (String) uploadmap.get("path");
				F_allowFile = (String) uploadmap.get("type");
				F_allowSize = StringUtil.getIntVal((String) uploadmap
						.get("max"));
				F_urlPath = (String) uploadmap.get("path");

				List it = (List) form.get("sysuploadfile");
				String oldfilename = "";
				String extname = "";
				// All files share backJson, so with several uploads the keys written for the last
				// file win.
				for (int i = 0; i < it.size(); i++) {
					FileItem fileItem = (FileItem) it.get(i);
					oldfilename = FilenameUtils.getName(fileItem.getName());
					extname = oldfilename.substring(
							oldfilename.lastIndexOf(".") + 1).toLowerCase();

					// Example: a max of "2048" allows files up to 2,097,152 bytes.
					if ((F_allowSize != -1)
							&& (F_allowSize * 1024 < fileItem.getSize())) {
						backJson.put("errmsg", "文件大小超范围！请选择大小在"
								+ (fileItem.getSize()) + "的文件进行上传");
						backJson.put("isok", false);
					} else {
						if (isAllowedType(F_allowFile, extname)) {
							// 生成文件名
							SimpleDateFormat formatTime = new SimpleDateFormat(
									"yyyy-MM-dd-HH-mm-ss");
							// The name is the current time as yyyy-MM-dd-HH-mm-ss followed by a
							// random number from 0 to 999, so two uploads in the same second share
							// a name only when their random parts match.
							String filename1 = formatTime
									.format(new Date())
									+ new Random().nextInt(1000);
							String filename = filename1 + "." + extname;

							File saveFile = null;
							// A colon after the first character, as in a drive-letter path, marks
							// F_savePath as absolute; otherwise the path is taken relative to the
							// application base directory.
							if (F_savePath.indexOf(":") > 0) {
								saveFile = new File(F_savePath + filename);
								backJson.put("path", F_urlPath + filename);
							} else {
								saveFile = new File(Globals.APP_BASE_DIR
										+ F_savePath + filename);
								backJson.put("path", F_urlPath + filename);

							}
							// The file must be on disk before DRMsg runs, because the import reads
							// it back from F_savePath + filename1 + extension.
							fileItem.write(saveFile);
							backJson.put("oldname", oldfilename);
							backJson.put("isok", true);
							DRMsg(form, mbid, F_savePath, filename1, user,
									"." + extname, backJson);

						} else {
							backJson.put("errmsg", "文件类型不合法！请选择扩展名为"
									+ F_allowFile + "的文件进行上传！");
							backJson.put("isok", false);
						}
					}
				}

				return backJson;
			} else {
				backJson.put("errmsg", "文件类型不合法！");
				backJson.put("isok", false);
			}
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			backJson.put("isok", false);
			backJson.put("errmsg", "文件上传发生错误，错误信息：" + e.getMessage());
		}
		return backJson;
	}

	/**
	 * The allowed list is split on any run of non-alphanumeric characters, so "xls,xlsx" and
	 * "*.xls;*.xlsx" both yield xls and xlsx. Empty tokens are skipped and the comparison ignores
	 * case.
	 */
	private static boolean isAllowedType(String allowFile, String extname) {
		if (allowFile == null || extname == null || extname.length() == 0) {
			return false;
		}
		for (String type : allowFile.split("[^A-Za-z0-9]+")) {
			if (type.length() > 0 && type.equalsIgnoreCase(extname)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Runs the same import as the private overload, but discards the result JSON.
	 */
	public static void  DRMsg(WebForm form, String mbid, String path, String path1, Sys_user user,String fileType) {
		DRMsg(form, mbid, path, path1, user, fileType, new JSONObject());
	}

	/**
	 * Owns its connection. Autocommit is turned off so all generated inserts commit or roll back
	 * together, and the finally block releases the DBObject and the connection on every path.
	 */
	private static void DRMsg(WebForm form, String mbid, String path, String path1, Sys_user user,String fileType, JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception());
		DBObject obj =new DBObject();
	    obj.setAutoCommit(con, false);
		ArrayList<Object> list = null;
	
		try{
			// When the builder returns an empty list, get(0) throws, and the catch below reports
			// it as an upload error and rolls back.
			list = ExcelToInsertJzMsg(con,mbid,path,path1,user,fileType,form);
			// 首项为字符串时表示错误信息，否则为待执行的SQL列表
			Object first = list.get(0);
			// A non-string first element (the SQL list) leaves firstStr empty, so neither error
			// branch matches.
			String firstStr = first instanceof String ? (String) first : "";
			if(firstStr.equals("导入失败,请检查模板是否有错误！")){
				backJson.put("errmsg", "导入失败,请检查模板是否有错误！");
				backJson.put("isok", false);
			}else{	
				if(list.size()==1&&firstStr.indexOf("导入失败,出现以下错误：")==0){
					backJson.put("isok", false);
					backJson.put("errmsg", firstStr);
				}else{
					boolean haveOther ="1".equals(form.getStr("haveOther"));
					if(haveOther)haveOther(form);
					// Element 0 is the statement list and element 1 the matching parameter lists,
					// paired by index. The haveOther step runs before them when the form sends
					// haveOther=1.
					boolean boo = ObjectCtl.executeMulSqlByNoCommitSafe(con,(ArrayList<String>)list.get(0),obj,(ArrayList<ArrayList<Object>>)list.get(1));
					if(boo){
						obj.commitCon(con);
						backJson.put("msg", "导入成功！");
						backJson.put("isok", true);
					}else{
						obj.rollback(con);
						backJson.put("errmsg", "导入失败检查模板是否有错误！");
						backJson.put("isok", false);
					}
				} 
			}	
		}catch(Exception e){
			DebugUtil.getInstance().DebugMsg(e);
			backJson.put("errmsg", "文件上传发生错误，错误信息："+e.getMessage());
			backJson.put("isok", false);
			obj.rollback(con);
			return;
		}finally{
			obj.freecon();
        	DBConnector.freecon(con);
		}
	}
	//一些特殊操作
	protected static void haveOther(WebForm form) {
		String MethodType = form.getStr("MethodType");
		if("sjdr".equals(MethodType)){
			
		}
	}
	
	/**
	 * @param con
	 * @param mbid
	 * @param path
	 * @param path1
	 * @param user 
	 * @param fileType
	 * @param form
	 * @return
	 */
	private static ArrayList<Object> ExcelToInsertJzMsg(Connection con, String mbid, String path, String path1, Sys_user user,String fileType,WebForm form) {
		// Reads the template for mbid from base_daimjb. The decrypted F_VC_BEIZ value is the SQL
		// prefix each row's placeholder list is appended to, and the decrypted F_VC_DAIMSM value
		// is a comma-separated list of column type codes. Returns [statements, parameters] on
		// success, a single error string when row errors were collected, or an empty list when
		// reading throws with no collected errors.
		ArrayList<String> ReturnSQLList = new ArrayList<String>();
		ArrayList<Object> ReturnList = new ArrayList<Object>();
		ArrayList<ArrayList<Object>> Allparams =  new ArrayList<ArrayList<Object>>();
		ArrayList<Object> parm = new ArrayList<Object>();
		parm.add(mbid);
		String sql = DecodeUtil.Decrypt(ObjectCtl.getStrRowValueSafe(con, "SELECT F_VC_BEIZ FROM base_daimjb WHERE   SSFL ='0001' AND F_VC_DAIMZ=?", parm));
		String types = DecodeUtil.Decrypt(ObjectCtl.getStrRowValueSafe(con, "SELECT F_VC_DAIMSM FROM base_daimjb WHERE   SSFL ='0001' AND F_VC_DAIMZ=?", parm));
		String[] typeArr = types.split(",");
		final String EXL_NAME = path1;// excel的文件名
		// Follows the same path rule as saveExcel: a colon after the first character means
		// absolute, otherwise the path is relative to the application base directory.
		final String BASE_PATH = (path.indexOf(":") > 0 ? "" : Globals.APP_BASE_DIR) + path;// 文件上传的路径
		final String IN_EXL_PATH = BASE_PATH + EXL_NAME +fileType;
		String errMsg = "导入失败,出现以下错误：<br>";
		String xh = "";
		String extSql = "";
		try {
			ImportExecl poi = new ImportExecl();
			List<List<String>> list = poi.read(IN_EXL_PATH,form);
			if (list != null) {
				ArrayList<Object> tempParm = new ArrayList<Object>();
				// Row 0 is the header and is skipped. A row whose first cell (the serial number)
				// is blank is ignored, which lets trailing empty rows pass.
				for (int i = 1; i < list.size(); i++) {
					tempParm = new ArrayList<Object>();
					String addSQL="(";
					List<String> cellList = list.get(i);
					xh = (String) cellList.get(0).trim();
					if (!xh.equals("")) {
						// Example: types "1,0" and row ["1","Tom","3.5"] give "(?,?)" with
						// parameters Tom and 3.5 parsed by getFloatVal. A row with fewer than
						// types+1 cells throws and aborts the whole import with an empty result.
						for (int j=0;j<typeArr.length;j++) { 
							String temp = (String) cellList.get(j+1).trim();
							if(j==0){
								addSQL +="?";
							}else{
								addSQL +=",?";
							}
							// Code 0 is numeric: a value containing a dot goes through getFloatVal
							// and anything else through getIntVal. Code 1 passes the trimmed text
							// unchanged.
							if("0".equals(typeArr[j])){
								if(temp.indexOf(".") >= 0 ){//如果包含小数点判断为浮点型
									tempParm.add(StringUtil.getFloatVal(temp));
								}else{
									tempParm.add(StringUtil.getIntVal(temp));
								}
							}else if("1".equals(typeArr[j])){
								tempParm.add(temp);
							}
							boolean check = false;
							if(check ){//检查是否为不可空的字段
								if("".equals(temp)){
									errMsg +="第"+(i+1)+"行第"+(j+1)+"列不可为空<br>";
								}
							}
						}
						addSQL += extSql;
						addSQL +=")";
						ReturnSQLList.add((String) (sql + addSQL));
						Allparams.add(tempParm);
					}
				}
			}
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			ReturnSQLList = new ArrayList<String>();
			if(!"导入失败,出现以下错误：<br>".equals(errMsg)){
				ReturnList = new ArrayList<Object>();
				ReturnList.add(errMsg+"请修改后重新导入！");
			}
			return ReturnList;
		}
		ReturnList.add(ReturnSQLList);
		ReturnList.add(Allparams);
		// Any collected row error replaces the statements with one message, so nothing is
		// executed.
		if(!"导入失败,出现以下错误：<br>".equals(errMsg)){
			ReturnList = new ArrayList<Object>();
			ReturnList.add(errMsg+"请修改后重新导入！");
		}
		return ReturnList;
	}

}
