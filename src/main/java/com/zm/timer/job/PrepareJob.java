/*
 * Quartz job that, when the DBBAK switch is on, first syncs the system clock and then dumps each
 * configured data source with mysqldump. execute borrows one connection, which backDBByProper uses
 * to build each dump command through SQL. Dumps go into a per-day folder under the backup base
 * directory, one subfolder per database. A failed clock sync is only printed, so the backups still
 * run after it.
 */
package com.zm.timer.job;

import com.zm.util.date.DateUtil;
import com.zm.util.debug.DebugUtil;
import com.zm.util.file.FileUtil;
import com.zm.util.log.LogUtil;
import com.zm.util.properties.cnf.sys.SysCnfUtil;
import com.zm.util.str.StringUtil;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

import web.db.DBConnectionManager;
import web.db.DBConnector;
import web.db.DBUtil;
import web.db.ObjectCtl;
import web.sys.Globals;
import web.sys.config.SysCNFManager;

/*
 * 同步系统时间并备份数据库
 */
public class PrepareJob implements Job {

	public void execute(JobExecutionContext context) throws JobExecutionException {
		// The whole job, including the clock sync, is skipped unless the DBBAK setting is true.
		if(((Boolean) SysCNFManager.getInstance().getBooleanVal("DBBAK")).booleanValue()){
			Connection con = DBConnector.getConnection(new Exception());
			try{
				try{
					Date dateNow = DateUtil.getMMddYYYY_HHmmss().parse(DateUtil.synTimeToLocation());
					boolean setK=DateUtil.setTime(dateNow);
					if(setK){
						System.out.println("结束同步时间");
					}else{
						System.out.println("同步时间异常");
					}
				}catch(Exception e){
					System.out.println("同步时间异常");
				}
				
				// Each entry is one data source's Properties, and each is backed up in turn on the
				// same connection.
				Hashtable<String,Properties> DBProperties = DBConnectionManager.getInstance().getDBProperties();
				if(DBProperties.size()!=0){
					Iterator<String> keys = DBProperties.keySet().iterator();
					while (keys.hasNext()) {
						String key = (String) keys.next();
						backDBByProper(DBProperties.get(key),con);
					}
				}else{
					System.out.println("请在配置文件中配置数据源!");
				}
			}catch(Exception e){
				DebugUtil.getInstance().DebugMsg(e);
			}finally{
				DBConnector.freecon(con);
			}
		}
	}


	private ArrayList<String> backDBByProper(Properties props,Connection con) {

		String username = props.getProperty("username");
		String password = props.getProperty("password");

		String name = props.getProperty("name");
		String url = props.getProperty("url");
		ArrayList<String>strList=new ArrayList<String>();
		String _dbname=url.substring(url.lastIndexOf("/")+1, url.lastIndexOf("?")<0?url.length():url.lastIndexOf("?"));

		ArrayList<String> dbnames=new ArrayList<String>();
		dbnames.add(_dbname);
		// The login database from system config is backed up as well, unless it is blank or
		// already in the list.
		String basedb=StringUtil.getJsonStringVal(SysCnfUtil.getInstance().getSysCnf(), "BASEDBNAME", "BASEDB").toLowerCase().trim();//备份登陆数据库
		if(!dbnames.contains(basedb) && !"".equals(basedb)){
			dbnames.add(basedb);
		}

		String dbtype = props.getProperty("dbtype");

		String os = System.getProperty("os.name");
		String baseDir=StringUtil.getJsonStringVal(LogUtil.getInstance().getLogCnf(), "BASEDIR", "");
		// On Windows, or when the log config has no BASEDIR, backups go under the application base
		// directory.
		if("".equals(baseDir) || os.toLowerCase().indexOf("windows")>=0){
			baseDir= Globals.APP_BASE_DIR;
		}
		// The yyyyMMdd folder keeps one set of dumps per day.
		baseDir+=File.separator+"DBBak"+File.separator+DateUtil.getYyyyMMdd8().format(new Date());
		// Only dbtype "3" is dumped, using mysqldump; any other type is just reported.
		if("3".equals(dbtype)){

			for(int i=0;i<dbnames.size();i++){
				String dbname=dbnames.get(i);
				// A database is skipped when its folder can't be created, cleared or opened up
				// with chmod 777.
				if(FileUtil.creatAndClearDir(baseDir+File.separator+dbname) && FileUtil.addRChmod777(baseDir+File.separator+dbname)){
					// The query builds the full shell command, listing every table of the schema
					// separated by spaces. GROUP BY TABLE_SCHEMA folds all rows into a single
					// command string.
					String backDBCMD =ObjectCtl.getStrRowValueSafe(con,"SELECT CONCAT('mysqldump -h127.0.0.1 -u"+username+
							" -p"+password+
							" "+dbname+" ',"+DBUtil.getConcatMethod(con)+"(TABLE_NAME "+DBUtil.getConcatSeparator(con)+" ' '),'> "+
							" "+baseDir+File.separator+dbname+File.separator+dbname+"_bak_all_"+DateUtil.getYyyyMMdd().format(new Date())+"_"+dbname+".sql')"+
							" FROM INFORMATION_SCHEMA.TABLES"+
							" WHERE TABLE_SCHEMA = '"+dbname+"'"+
							" GROUP BY TABLE_SCHEMA", null);

					String cmd[]=null;
					// The command runs through cmd /C on Windows and /bin/sh -c elsewhere, so the
					// '>' redirect is handled by the shell.
					if(os.toLowerCase().startsWith("win")){
						cmd=new String[]{"cmd","/C",backDBCMD};
					}else{
						cmd=new String[]{"/bin/sh","-c",backDBCMD};
					}
					// 输出命令时隐藏数据库密码
					System.out.println(backDBCMD==null?null:backDBCMD.replace(" -p"+password, " -p******"));
					Runtime runtime=Runtime.getRuntime();
					boolean backOk=false;
					try{
						Process process = runtime.exec(cmd);
						InputStream is = process.getInputStream();
						InputStreamReader ir = new InputStreamReader(is);
						LineNumberReader input = new LineNumberReader(ir);
						// Only exit code 0 counts as success. Standard output is read into strList
						// after the process ends.
						backOk=process.waitFor()==0;
						String line="";
						while((line = input.readLine()) != null){
							strList.add(line);
						}
					}catch(Exception e){
						DebugUtil.getInstance().DebugMsg(e);
					}

					// A non-zero exit code, or a failure to run the command, is treated as failure
					// of this database's backup.
					if(!backOk){
						String errMsg ="备份["+name+"]失败,";
						if(os.toLowerCase().startsWith("win")){
							errMsg+="请检查：是否将MySQL安装路径配置到classPath中;";
						}
						errMsg+="请检查：mysqldump命令能否正常执行！";
						DebugUtil.getInstance().ErrMsg(errMsg);
					}

				}
			}
		}
		else{
			System.out.println("未处理代码的数据库链接方式！dbtype："+dbtype);
		}
		// Holds the commands' stdout lines; execute does not use the return value.
		return strList;
	}
}
