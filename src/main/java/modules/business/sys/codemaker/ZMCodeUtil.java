/*
 * Generates source files for a list of database tables under the application's upload/codes
 * directory and reports the outcome as a JSON object. The directory path is built from the
 * dot-separated package name, and the directory is emptied and recreated before writing. Per
 * table, SysBuldCtl.getClassCode supplies the file contents: a bean, a Ctl and an Action class,
 * plus four HTML pages when page generation is requested. The result carries isok, and either msg
 * or dirpath and creatFiles.
 */
package modules.business.sys.codemaker;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zm.util.file.FileUtil;
import com.zm.util.str.StringUtil;

import java.io.File;
import java.sql.Connection;
import java.util.StringTokenizer;

import web.sys.Globals;

/**
 * - ZMCode代码生成工具<br/>
 */
public class ZMCodeUtil {
	/**
	 * 根据包名以及表名列表生成实体类及代码工具相关文件
	 * @param pkgStr
	 * @param tables
	 * @return
	 */
	public static JSONObject creatCode(String pkgStr,String[] tables,Connection dbcon,boolean creatPage,String Schema) {
		JSONObject returnObj =new JSONObject();
		String pkgdir=Globals.APP_BASE_DIR+"upload"+File.separator+"codes";
		pkgdir=pkgdir+File.separator;
		File zmfile = null;
		// An empty package string or table list fails early with isok false, before any directory
		// is touched.
		if(pkgStr.length()==0||tables.length==0) {
			returnObj.put("isok", false);
			returnObj.put("msg", "请保证保存路径不为空且至少选择一个表！");
			return returnObj;
		}else {
			//包名拆解，以确定生成的目录
			StringTokenizer fenxi = new StringTokenizer(pkgStr,".");
			String cp="";//当前解析的包部分
			String firstDir="";//顶层目录
			// Each non-empty package segment becomes a nested folder, e.g. "com.demo" gives
			// .../codes/com/demo/.
			while(fenxi.hasMoreTokens()) {
				cp=fenxi.nextToken();
				if("".equals(firstDir))firstDir=cp;
				pkgdir=pkgdir+cp+File.separator;
			}
			//顶层包为空时使用默认目录
			if("".equals(firstDir)) {
				returnObj.put("dirpath", Globals.APP_BASE_DIR+"upload"+File.separator+"codes"+File.separator+"default"+File.separator);
			}else {
				returnObj.put("dirpath", pkgdir);
			}
			
			JSONArray creatFiles=new JSONArray();
			//创建包目录,obj下面放的是bean类,ctl下面放的是数据查询控制类
			String objdir=pkgdir+"obj"+File.separator;
			String ctldir=pkgdir+"ctl"+File.separator;
			String actiondir=pkgdir+"action"+File.separator;
			String pagedir=pkgdir+"page"+File.separator;
			//清空并重建生成目录
			zmfile = new File(pkgdir);
			
			// Deleting the old contents first means regenerating a package discards all files
			// produced for it earlier.
			if (zmfile.exists()) {
				FileUtil.delAllFile(pkgdir);
			}
			zmfile.mkdirs();
			new File(objdir).mkdirs();
			new File(ctldir).mkdirs();
			new File(actiondir).mkdirs();
			if(creatPage) new File(pagedir).mkdirs();
			try {
				for(int i=0;i<tables.length;i++) {
					//得到要生成的实体类、控制类、工具类的代码
					String[] te =  SysBuldCtl.getClassCode(dbcon, pkgStr, tables[i], creatPage, Schema);				
					// Output indexes are taken positionally: 0 bean, 1 Ctl, 2 Action, and 3 to 6
					// the Add, Update, Detail and List pages.
					String humpName=StringUtil.getHumpName(tables[i].toString().toLowerCase(), true);
					zmfile= new File(objdir,humpName+".java");
					FileUtil.setFileCnt(zmfile, te[0], false);
					// Replacing APP_BASE_DIR with a separator records each path relative to the
					// application base.
					creatFiles.add(zmfile.getAbsolutePath().replace(Globals.APP_BASE_DIR, File.separator));
					
					zmfile= new File(ctldir,humpName+"Ctl.java");
					FileUtil.setFileCnt(zmfile, te[1], false);
					creatFiles.add(zmfile.getAbsolutePath().replace(Globals.APP_BASE_DIR, File.separator));
					
					zmfile= new File(actiondir,humpName+"Action.java");
					FileUtil.setFileCnt(zmfile, te[2], false);
					creatFiles.add(zmfile.getAbsolutePath().replace(Globals.APP_BASE_DIR, File.separator));
					
					if(creatPage) {
						// Page names capitalise only the first letter of the table name, e.g.
						// "USER_INFO" becomes "User_infoAdd.html".
						zmfile= new File(pagedir,tables[i].toString().toUpperCase().substring(0,1)+tables[i].toString().toLowerCase().substring(1)+"Add.html");
						FileUtil.setFileCnt(zmfile, te[3], false);
						creatFiles.add(zmfile.getAbsolutePath().replace(Globals.APP_BASE_DIR, File.separator));
						
						zmfile= new File(pagedir,tables[i].toString().toUpperCase().substring(0,1)+tables[i].toString().toLowerCase().substring(1)+"Update.html");
						FileUtil.setFileCnt(zmfile, te[4], false);
						creatFiles.add(zmfile.getAbsolutePath().replace(Globals.APP_BASE_DIR, File.separator));
						
						zmfile= new File(pagedir,tables[i].toString().toUpperCase().substring(0,1)+tables[i].toString().toLowerCase().substring(1)+"Detail.html");
						FileUtil.setFileCnt(zmfile, te[5], false);
						creatFiles.add(zmfile.getAbsolutePath().replace(Globals.APP_BASE_DIR, File.separator));
						
						zmfile= new File(pagedir,tables[i].toString().toUpperCase().substring(0,1)+tables[i].toString().toLowerCase().substring(1)+"List.html");
						FileUtil.setFileCnt(zmfile, te[6], false);
						creatFiles.add(zmfile.getPath().replace(Globals.APP_BASE_DIR, File.separator));
					}
				}
				returnObj.put("creatFiles",creatFiles);
				returnObj.put("isok", true);
				return returnObj;
			}catch(Exception e1) {
				// Any failure returns isok false with the exception message, and files already
				// written are left in place.
				e1.printStackTrace();
				returnObj.put("isok", false);
				returnObj.put("msg", "程序异常："+e1.getMessage());
				return returnObj;
			}
		}
	}
	/**
	 * Overload that generates only the Java classes, with no HTML pages.
	 */
	public static JSONObject creatCode(String pkgStr,String[] tables,Connection dbcon,String Schema) {
		return creatCode(pkgStr, tables, dbcon,false, Schema);
	}
}
