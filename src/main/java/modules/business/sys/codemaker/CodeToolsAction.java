/*
 * Handles logged-in ajax requests that manage saved database connection settings and generate
 * entity code from database tables. execute reads "doAction" and passes the same result JSON to
 * one private handler, which fills in isok/msg/errmsg. Each handler takes a pooled connection and
 * frees it in finally. Settings records go through Code_db_cnfCtl, with the password encrypted.
 * getTable and creatCode also open a second connection by name and read its JDBC metadata;
 * creatCode then hands the chosen tables and the schema from the URL to ZMCodeUtil and zips the
 * generated directory for download.
 */
package modules.business.sys.codemaker;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zm.util.date.DateUtil;
import com.zm.util.debug.DebugUtil;
import com.zm.util.decode.DecodeUtil;
import com.zm.util.file.ZipUtil;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Enumeration;

import modules.base.ctl.Code_db_cnfCtl;
import modules.base.obj.Code_db_cnf;
import modules.base.sys.obj.Sys_user;

import web.db.DBConnectionManager;
import web.db.DBConnector;
import web.db.DBUtil;
import web.sys.Globals;
import web.sys.IAjaxAction;
import web.sys.WebForm;

/**
 * 代码工具 <br/>
 */
public class CodeToolsAction implements IAjaxAction {
	@Override
	public JSONObject execute(WebForm form) throws Exception {
		String method = form.getStr("doAction");
		
		// Handlers run only when the login check sets isok to true; otherwise its JSON goes back
		// unchanged.
		JSONObject BackJson = form.checkLoginData();//检查用户登录状态
		if(BackJson.getBooleanValue("isok")){
			Sys_user su=form.getCuser();
			if("pageList".equals(method)) {
				BackJson = this.pageList(form, su, BackJson);
			}else if("toupdate".equals(method)){
				BackJson=this.toupdate(form, su, BackJson);
			}else if ("getTable".equals(method)) {
				BackJson=this.getTable(form, su, BackJson);
			}else if ("delete".equals(method)) {
				BackJson = this.delete(form, su, BackJson);
			}else if ("add".equals(method)) {
				BackJson = this.add(form, su, BackJson);
			}else if ("update".equals(method)) {
				BackJson = this.update(form, su, BackJson);
			}else if ("creatCode".equals(method)) {
				BackJson = this.creatCode(form, su, BackJson);
			}else {
				// An unknown action name is reported back in the error text rather than thrown.
				BackJson.put("isok",false);
				BackJson.put("errmsg", "未查询到相关操作代码："+method);
			}
		}

		return BackJson;
	}
	
	//修改数据库参数配置信息
	private JSONObject update(WebForm form, Sys_user su, JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception());
		int result = -1;
		try {
			 // A missing id defaults to -1, which leads to the "no config code" error branch
			 // instead of a lookup.
			 int id=form.getInt("id",-1);
			if(id!=-1){
				Code_db_cnf bar = Code_db_cnfCtl.detailById(con, id);
				bar.setDbname(form.getStr("dname"));
				// equals is case-sensitive: "Oracle" gives 1 and "sqlserver" gives 2. Anything
				// else, including "SQLserver" or an empty value, gives 3, which pageList's CASE
				// shows as Mysql.
				if(form.getStr("dtype").equals("Oracle")){
					bar.setDbtype(1);
				}else if(form.getStr("dtype").equals("sqlserver")){
					bar.setDbtype(2);
				}else {
					bar.setDbtype(3);
				}
				bar.setDburl(form.getStr("durl"));
				bar.setUsername(form.getStr("loginname"));
				// A blank password field keeps the stored encrypted value; this pairs with
				// toupdate always sending the password back blank.
				if(!"".equals(form.getStr("password"))){//留空则保留原密码
					bar.setPassword(DecodeUtil.Encrypt(form.getStr("password")));
				}
				// parseInt throws NumberFormatException on a blank or non-numeric field; the catch
				// below turns it into an errmsg, and nothing is saved.
				int init=Integer.parseInt(form.getStr("lint"));
				bar.setInitialsize(init);
				int dtime= Integer.parseInt(form.getStr("dtime"));
				bar.setMaxwait(dtime);
				int dmax=Integer.parseInt(form.getStr("dmax"));
				bar.setMaxactive(dmax);
				bar.setDbdriveclass(form.getStr("ddriver"));
				// The creater field is overwritten with the login name of whoever edits the
				// record.
				bar.setCreater(su.getLoginname());
				
				result=Code_db_cnfCtl.update(con,bar);
				// Code_db_cnfCtl signals failure with -1; any other count is treated as success.
				if(result!=-1){
					backJson.put("msg", "修改成功!");
					backJson.put("isok", true);
				}
				else{
					backJson.put("errmsg", "修改失败!");
					backJson.put("isok", false);
				}
		   }
		   else {
				backJson.put("errmsg", "修改失败,未获取到对应的数据配置编码!");
			    backJson.put("isok", false);
		   } 	   
		} catch (Exception e) {
			backJson.put("isok", false);
			backJson.put("errmsg", "程序异常，异常信息：" + e.getMessage());
			DebugUtil.getInstance().DebugMsg(e);
		}finally{
			DBConnector.freecon(con);
		}
		return backJson;
		
	}
	//数据库关联信息加载
	private JSONObject pageList(WebForm form, Sys_user su, JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			
			ArrayList<Object> parms = new ArrayList<Object>();
			
			// The CASE maps stored codes 1/2/3 back to type names. The password and pool-size
			// columns are not selected, so the list never carries them.
			String sql = "select id,dbname,CASE WHEN dbtype='1' THEN 'Oracle' WHEN dbtype='2'  THEN 'SQLserver' WHEN dbtype='3'  THEN 'Mysql' END AS 'dbtype',dbdriveclass,dburl,username from code_db_cnf";
			JSONArray pagelist = Code_db_cnfCtl.getMulRowValueJsonSafe(con, sql, parms);
			backJson.put("pagelist", pagelist);

			// Every key of the pool properties becomes an option whose value and label are both
			// the key text.
			Enumeration<String> keys = DBConnectionManager.getInstance().getDBProperties().keys();
			JSONArray lists = new JSONArray();
			while(keys.hasMoreElements()){
				String key = keys.nextElement();
				JSONObject dbobj=new JSONObject();
				dbobj.put("value",key);
				dbobj.put("label",key);
				lists.add(dbobj);
			}
			backJson.put("lists",lists);
			
		} catch (Exception e) {
			backJson.put("isok", false);
			backJson.put("errmsg", "程序异常，异常信息：" + e.getMessage());
			return backJson;
		}finally{
			DBConnector.freecon(con);
		}
		return backJson;
	}
	
	//详情数据加载
	private JSONObject toupdate(WebForm form, Sys_user su, JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			ArrayList<Object> parms = new ArrayList<Object>();
			String id = form.getStr("id");
			parms.add(id);
		    	
			String sql = "select * from Code_db_cnf where id = ?";
			JSONObject resultObj=new JSONObject();
			Code_db_cnf obj = Code_db_cnfCtl.detailBySql(con, sql, parms);
			if(obj!=null){
				
				resultObj.put("id",obj.getId());
				resultObj.put("dbname",obj.getDbname());
				resultObj.put("dbtype",obj.getDbtype());
				resultObj.put("dbdriveclass",obj.getDbdriveclass());
				resultObj.put("dburl",obj.getDburl());
				resultObj.put("username", obj.getUsername());
				// The stored password is never returned; an empty string is sent so the edit form
				// starts blank.
				resultObj.put("password", "");
				resultObj.put("initialSize", obj.getInitialsize());
				resultObj.put("maxWait", obj.getMaxwait());
				resultObj.put("maxActive", obj.getMaxactive());
				
				backJson.put("obj",resultObj);
			}else{
				// This branch sets msg, not errmsg, for a missing record.
				backJson.put("isok", false);
				backJson.put("msg", "未查询到数据！");
			}
			
		} catch (Exception e) {
			backJson.put("isok", false);
			backJson.put("errmsg", "错误信息：" + e.getMessage());
			return backJson;
		}finally{
			DBConnector.freecon(con);
		}
		return backJson;
	}

	//根据url中的数据库名字获取对应的数据库表集合
	private JSONObject getTable(WebForm form, Sys_user su, JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception());
		JSONArray jsonArray=new JSONArray();
		Connection conn =null;
		try {
			String dbname=form.getStr("dbname");
			// With no dbname the result comes back with no codelists and isok left as the login
			// check set it.
			if(dbname==""||"".equals(dbname)){
				return backJson;
			}
			// A second connection is opened from the named pool; con above is freed separately in
			// finally.
			conn= DBConnector.getConnection(dbname,new Exception());
			try{
				   if (conn != null){
					   
					   // 获取数据库的元数据
					   DatabaseMetaData dbmd = conn.getMetaData();
					   // 从连接url中截取数据库名
					   String url=dbmd.getURL();
					   int lastindex = url.lastIndexOf("/");
					   int tindex = url.indexOf("?") == -1 ? url.length() : url.indexOf("?");
					   String DBname=url.substring(lastindex+1,tindex);
					   String [] types={"TABLE"};
					   // Asks for every table name ("%") under that schema name, with type limited
					   // to TABLE so views are left out.
					   ResultSet result = dbmd.getTables(null, DBname, "%", types);
					   
					   //遍历查询结果
					   while(result.next()){
						   JSONObject jsonObject=new JSONObject();
					 	   // Column 1 is TABLE_CAT and column 3 is TABLE_NAME. Only rows whose
					 	   // catalog equals the parsed name are kept.
					 	   if(DBname.equals(result.getString(1))){
								jsonObject.put("codename",result.getString(3));
								
								jsonArray.add(jsonObject);
						   }
					   }   
					   backJson.put("codelists", jsonArray);
					   result.close();
						
				   }else {
						backJson.put("isok",false);
						backJson.put("msg", "获取连接失败 ！");
				   }
					 
				} catch (Exception ex) {
					backJson.put("isok",false);
					backJson.put("errmsg", "错误信息：" + ex.getMessage());
					ex.printStackTrace();
				}
		} catch (Exception e) {
			backJson.put("isok", false);
			backJson.put("errmsg", "错误信息：" + e.getMessage());
			return backJson;
		}finally{
			  // conn can be null when the named pool gives no connection, so it is freed only when
			  // one was obtained.
			  if (conn!= null) {
				//释放掉链接  
				DBConnector.freecon(conn);  
			  }
			DBConnector.freecon(con);
		}
		return backJson;
	}
	//删除对应数据库的参数配置信息
	private JSONObject delete(WebForm form, Sys_user su, JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception());
		int result = -1;
		try {
			// checkIds is comma-separated: "3,7" gives ["3","7"], while an empty value gives one
			// empty string.
			String[] indexnos=form.getStr("checkIds").split(",");
			// Deletes the rows whose "id" column matches any of the given values.
			result = Code_db_cnfCtl.deleteByNames(con,"id",indexnos);
			
			if(result!=-1){
				backJson.put("isok", true);
                backJson.put("msg","删除成功!");
				
			}
			else{
				backJson.put("isok", false);
                backJson.put("errmsg","删除失败!");
			}
		} catch (Exception e) {
			backJson.put("isok", false);
			DebugUtil.getInstance().DebugMsg(e);
			backJson.put("errmsg", "程序异常，异常信息：" + e.getMessage());
		}finally{
			DBConnector.freecon(con);
		}
		
		
		return backJson;
	}
	//添加数据库参数配置文件
	private JSONObject add(WebForm form, Sys_user su, JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception());
		int result = -1;
		try {
				Code_db_cnf bar = new Code_db_cnf();
				bar.setDbname(form.getStr("dname"));
				if(form.getStr("dtype").equals("Oracle")){
					bar.setDbtype(1);
				}else if(form.getStr("dtype").equals("sqlserver")){
					bar.setDbtype(2);
				}else {
					bar.setDbtype(3);
				}
				bar.setDburl(form.getStr("durl"));
				bar.setUsername(form.getStr("loginname"));
				// Unlike update, the password is always encrypted and stored here, even when
				// blank.
				bar.setPassword(DecodeUtil.Encrypt(form.getStr("password")));
				int init=Integer.parseInt(form.getStr("lint"));
				bar.setInitialsize(init);
				int dtime= Integer.parseInt(form.getStr("dtime"));
				bar.setMaxwait(dtime);
				int dmax=Integer.parseInt(form.getStr("dmax"));
				bar.setMaxactive(dmax);
				bar.setDbdriveclass(form.getStr("ddriver"));
				bar.setCreater(su.getLoginname());
				// The creation time is set only on add; update leaves it as stored.
				bar.setCreattime(DateUtil.getCurDateTime());
				
				result=Code_db_cnfCtl.add(con, bar);
				if(result!=-1){
					backJson.put("msg", "增加成功!");
					backJson.put("isok", true);
				}
				else{
					backJson.put("errmsg", "增加失败!");
					backJson.put("isok", false);
				} 
		} catch (Exception e) {
			backJson.put("isok", false);
			backJson.put("errmsg", "程序异常，异常信息：" + e.getMessage());
			DebugUtil.getInstance().DebugMsg(e);
		}finally{
			DBConnector.freecon(con);
		}
		return backJson;
	}
	
	//实体类代码工具生成
	private JSONObject creatCode(WebForm form, Sys_user su, JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception());
		// Only the whole string is trimmed, so pieces from the later split(",") keep any spaces
		// around commas.
		String tables=form.getStr("tablename").trim();//表名
		String dbname=form.getStr("cnf");//数据库连接
		String pkytr=form.getStr("pkytr");//包名
		JSONObject returnObj=new JSONObject();
		Connection dbcon = DBConnector.getConnection(dbname,new Exception());
		
		try {
			DatabaseMetaData dbmd = dbcon.getMetaData();
			String url=dbmd.getURL();
			// The schema is the URL's last path segment without its query, found by the same rule
			// getTable applies inline.
			String Schema=getSchemaFromUrl(url);
			// The returned JSON is read for "dirpath", the directory of generated files that gets
			// zipped below.
			returnObj =ZMCodeUtil.creatCode(pkytr, tables.split(","), dbcon, Schema);
			//压缩打包，并返回下载地址！
			String zipname=System.currentTimeMillis()+"_"+DBUtil.getRandomCode(4);
			// ZipUtil.zip reports success as a boolean. On success downpath is the site-relative
			// path and msg the full URL prefixed with SYS_DOMAIN.
			if(ZipUtil.zip(returnObj.getString("dirpath"), Globals.APP_BASE_DIR+"upload//zip//", zipname+".zip")) {
				backJson.put("isok", true);
				backJson.put("downpath", "/upload/zip/"+zipname+".zip");
				backJson.put("msg", Globals.SYS_DOMAIN+"/upload/zip/"+zipname+".zip");
			}else {
				backJson.put("isok", false);
				backJson.put("errmsg", "代码打包失败请稍后再试！");
			}
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			backJson.put("isok", false);
			backJson.put("errmsg", "程序异常，异常信息：" + e.getMessage());
		}finally{
			DBConnector.freecon(con);
			DBConnector.freecon(dbcon);//释放连接
		}
		return backJson;
	}
	private  String getSchemaFromUrl(String dburl) {
		// Takes everything after the last '/' and cuts at the first '?', if any. A URL with no '/'
		// is returned whole, because lastIndexOf gives -1 and substring(0) keeps all of it.
		String Schema=dburl.substring(dburl.lastIndexOf("/")+1);
		if(Schema.indexOf("?")!=-1){
			Schema=Schema.substring(0,Schema.indexOf("?"));
		}
		return Schema;
	}
	/**
	 * Runs the same parse on a sample MySQL URL and prints it. It has no '?' check, so it relies
	 * on the sample containing one.
	 */
	public static void main(String[]args) {
		String dburl ="jdbc:mysql://127.0.0.1:3306/clazzorder?useUnicode=true&characterEncoding=utf8&useSSL=false&autoReconnect=true";
		String Schema=dburl.substring(dburl.lastIndexOf("/")+1);
		Schema=Schema.substring(0,Schema.indexOf("?"));
		System.out.println("Schema:"+Schema);
	}
}
