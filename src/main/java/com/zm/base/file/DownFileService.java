/*
 * Serves stored uploads over HTTP, deciding per request whether the caller may download the file
 * recorded in BASE_UPLOAD. service looks the row up by the indexno parameter and checks the file's
 * state: open, charged in points, per-user check, or blocked. It then either streams the file
 * through download or forwards to the common error page with a message. The points path writes a
 * negative BUSINESS_INTEGRAL_LOG entry, then updates the session user and the user table, all on
 * one connection. The remaining methods are separate helpers that copy a local file or a URL's
 * content to a response or to a disk path.
 */
package com.zm.base.file;

import com.zm.base.file.ctl.Base_uploadCtl;
import com.zm.base.file.obj.Base_upload;
import com.zm.util.date.DateUtil;
import com.zm.util.debug.DebugUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import modules.base.integral.ctl.Business_integral_logCtl;
import modules.base.integral.obj.Business_integral_log;
import modules.base.sys.obj.Sys_user;
import modules.base.sys.util.AuthorityUtil;

import web.db.DBConnector;
import web.db.DBUtil;
import web.db.ObjectCtl;
import web.sys.Globals;

public class DownFileService extends HttpServlet {

	private static final long serialVersionUID = 2480067056230651901L;// 版本号

	/**
	 * Being synchronized, all requests on this servlet instance run one at a time, so the
	 * read-check-deduct sequence for points never interleaves between two requests.
	 */
	public synchronized void service(HttpServletRequest request, HttpServletResponse response) {
		try {
			request.setCharacterEncoding("UTF-8");
			String indexno = request.getParameter("indexno");
			String wxcode = request.getParameter("wxcode");
			// The connection taken here is released in the inner finally whatever the outcome of
			// the lookup, charge or forward.
			Connection con = DBConnector.getConnection(new Exception());
			try {
				ArrayList<Object> params = new ArrayList<Object>();// 参数集
				params.add(indexno);
				String errmsg = "";// 错误描述
				boolean haveright=false;//是否有下载权限
				Base_upload bu = Base_uploadCtl.detailBySql(con, "SELECT * FROM BASE_UPLOAD WHERE INDEXNO = ?", params);// 下载文件信息
				if(bu!=null){
					// State values: 0 is open to everyone, 1 charges points, 2 runs checkRight,
					// and -1 is blocked. Any other value leaves haveright false and errmsg empty,
					// so the error page gets an empty message.
					if(bu.getFilestate()==0){
						haveright=true;//无限制
					}else if(bu.getFilestate()==1){//积分控制
						 Sys_user sysuser=(Sys_user) request.getSession().getAttribute("userSession");
						 if(sysuser==null){
							 errmsg="您尚未登录系统请先登录系统后再做下载操作！";
						 }else{
							 params = new ArrayList<Object>();// 参数集
							 params.add(indexno);
							 params.add(sysuser.getLoginname());
							 // A matching entry means a non-positive type 0001 entry already
							 // exists for this file and login. The user has paid before, so a
							 // repeat download costs nothing.
							 Business_integral_log iol=Business_integral_logCtl.detailBySql(con, "SELECT * FROM BUSINESS_INTEGRAL_LOG WHERE OP_RELATIONINDEX=? AND OP_TYPE = '0001' AND OP_NUM<=0 AND OP_ACCOUNT=?", params);//判断当前用户是否计算过积分也就是下载过此文件
							 if(iol==null){//没有下载过，需要扣除积分
								int dqjf=sysuser.getUserintegrals(wxcode);//当前用户积分
								int xyxfjf=bu.getIntegralcost();//所需扣除积分
								// Worked example: a balance of 50 and a cost of 20 passes, the log
								// gets -20 and the balance becomes 30. A balance of 10 fails with
								// the insufficient-points message and nothing is written.
								if(dqjf<xyxfjf){//判断积分是否足够
									errmsg="当前积分不足！";
								}else{
									iol=new Business_integral_log();
									iol.setOp_account(sysuser.getLoginname());
									iol.setOp_descrip("下载文件编号"+indexno+"消耗积分");
									iol.setOp_index(DBUtil.getIndexCode("BUSINESS_INTEGRAL_LOG", "OP_INDEX", sysuser.getLoginname(), 8, "JFXH", 4));
									iol.setOp_num(xyxfjf*-1);
									iol.setOp_oper("SYS");
									iol.setOp_relationindex(indexno);
									iol.setOp_time(DateUtil.getMMddYYYY_HHmmss().format(new Date()));
									iol.setOp_type("0001");
									Business_integral_logCtl.add(con, iol);//添加下载记录
									//更新会话信息
									sysuser.setUserintegrals(wxcode, dqjf-xyxfjf);
									request.getSession().setAttribute("userSession", sysuser);
									params = new ArrayList<Object>();// 参数集
									params.add(sysuser.getLoginname());
									// The new balance is concatenated into the SQL as an int,
									// while the login name is bound as a parameter. The table name
									// comes from AuthorityUtil.
									ObjectCtl.executeUpdateBySqlSafe(con, "UPDATE "+AuthorityUtil.getInstance().getUSERTABLE()+" SET USERINTEGRALS="+(dqjf-xyxfjf)+" WHERE LOGINNAME = ?", params);
									haveright=true;
								}
							}else{
								haveright=true;
							}
						 }
					}else if(bu.getFilestate()==2){//单独控制
						 Sys_user sysuser=(Sys_user) request.getSession().getAttribute("userSession");
						 if(sysuser==null){
							 errmsg="您尚未登录系统请先登录系统后再做下载操作！";
						 }else{
							//判断用户是否有下载权限
							 if(checkRight(sysuser)){
								 haveright=true;
							 }else{
								 errmsg="您没有下载权限！";
							 }
						 }
						
					}else if(bu.getFilestate()==-1){
						errmsg="当前文件设置为不允许下载请联系相关人员。";
					}
				}else{
					errmsg="文件不存在无法下载！";
				}
				// bu is non-null whenever haveright is true, because every branch that grants
				// access sits inside the bu!=null block.
				if(haveright){
					download(response,bu, Globals.APP_BASE_DIR);// 下载文件
				}else{
					// errmsg is appended as-is to the query string of the forwarded error URL.
					request.getRequestDispatcher(Globals.APP_BASE_NAME
							+ "/private/common.zm?doAction=err&errMsg="+errmsg).forward(request,
							response);
				}
				
			} catch (Exception e) {
				// Exceptions are only logged, so in that case the response gets nothing from this
				// method.
				DebugUtil.getInstance().DebugMsg(e);
			
			} finally {
				DBConnector.freecon(con);// 释放掉连接
			}

		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}
    private boolean checkRight(Sys_user sysuser){
    	return true;
    }
	/**
	 * The path is baseDir and the stored URL joined with no separator added. The method fills an
	 * in-memory buffer from the file, then writes it as an attachment named by the URL-encoded
	 * original name. Content-Length is taken from the file's size on disk.
	 */
	public void download(HttpServletResponse response,Base_upload bu,
			String baseDir) {
		try {
			File file=new File(baseDir + bu.getUrl());
			String filename = URLEncoder.encode(bu.getOldname(), "UTF-8");// 文件名做URL编码
			InputStream fis = new BufferedInputStream(new FileInputStream(
					baseDir + bu.getUrl()));
			byte[] buffer = new byte[fis.available()];
			fis.read(buffer);
			fis.close();
			// reset discards headers or buffered output set earlier, so it has to come before the
			// headers below are added.
			response.reset();
			response.addHeader("Content-Disposition",
					"attachment;filename=" + new String(filename.getBytes(), "UTF-8"));// 设置文件名，这样下载就会有文件名
			response.addHeader("Content-Length", file.length() + "");
			OutputStream toClient = new BufferedOutputStream(
					response.getOutputStream());
			response.setContentType("application/octet-stream");
			toClient.write(buffer);
			toClient.flush();
			toClient.close();
		} catch (IOException e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}
	
	/**
	 * 请求下载文件
	 * 
	 * @param request
	 * @param response
	 */
	public void getFileForRequest(HttpServletRequest request, HttpServletResponse response, File file, String filename, boolean isview) {
		try {
			// When the file does not exist, nothing at all is written to the response.
			if (file.exists()) {
				OutputStream out = null;
				FileInputStream in = null;
				try {
					in = new FileInputStream(file);

					// 根据user-agent区分浏览器处理文件名编码
					String agent = request.getHeader("user-agent");
					// Only agents containing the exact text "FireFox" get the name's UTF-8 bytes
					// reread as ISO-8859-1. Every other agent gets a URL-encoded name.
					if (agent.contains("FireFox")) {// FireFox
						// 文件名按iso-8859-1转换
						filename = new String(filename.getBytes("UTF-8"), "iso-8859-1");
					} else {
						filename = URLEncoder.encode(filename, "UTF-8");
					}

					// In view mode only the MIME type changes, looked up from the servlet context
					// by file name. The disposition below still says attachment.
					if (isview) {
						String mineType = request.getServletContext().getMimeType(filename);
						response.setContentType(mineType);
					} else {
						response.setContentType("application/octet-stream");
					}
					response.setHeader("Content-disposition", "attachment; filename=" + filename);

					response.addHeader("Content-Length", file.length() + "");
					out = response.getOutputStream();
					int len = 0;
					byte[] buffer = new byte[1024];
					// Copies in 1 KB chunks until read returns 0 or -1.
					while ((len = in.read(buffer)) > 0) {
						out.write(buffer, 0, len);
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (out != null) {
						out.close();
					}
					if (in != null) {
						in.close();
					}
				}
			}

		} catch (IOException e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}

	/**
	 * [下载本地文件]
	 * @param response
	 * @param bu
	 * @param baseDir
	 * @throws FileNotFoundException 
	 */
	public void downloadLocal(HttpServletResponse response,Base_upload bu,
			String baseDir) throws FileNotFoundException {
		// 下载本地文件
		String fileName = bu.getOldname();// 文件的默认保存名
		// 读到流中
		InputStream inStream = new FileInputStream(baseDir + bu.getUrl());// 文件的存放路径
		// 设置输出的格式
		response.reset();
		// The content type is the literal "bin", and the original name goes into the header quoted
		// but not encoded.
		response.setContentType("bin");
		response.addHeader("Content-Disposition", "attachment; filename=\""
				+ fileName + "\"");
		// 循环取出流中的数据
		byte[] b = new byte[100];
		int len;
		try {
			// Copies 100 bytes per read, calling getOutputStream on every pass.
			while ((len = inStream.read(b)) > 0)
				response.getOutputStream().write(b, 0, len);
			inStream.close();
		} catch (IOException e) {
			DebugUtil.getInstance().DebugMsg(e);
		}

	}

	/**
	 * [下载远程文件]
	 * @param neturl
	 * @param toPath
	 * @throws MalformedURLException
	 */
	public static void downloadNetFile(String neturl, String toPath)
			throws MalformedURLException {
		// 下载网络文件
		int byteread = 0;

		URL url = new URL(neturl);
		FileOutputStream fs = null;
		try {
			URLConnection conn = url.openConnection();
			InputStream inStream = conn.getInputStream();
			File tofile = new File(toPath);
			// A missing target file is created first. The FileOutputStream then truncates and
			// overwrites whatever is at toPath.
			if (!tofile.exists()) {
				tofile.createNewFile();
			}
			fs = new FileOutputStream(tofile);
			byte[] buffer = new byte[1204];
			// Stops only when read returns -1.
			while ((byteread = inStream.read(buffer)) != -1) {
				fs.write(buffer, 0, byteread);
			}
		} catch (FileNotFoundException e) {
			DebugUtil.getInstance().DebugMsg(e);
		} catch (IOException e) {
			DebugUtil.getInstance().DebugMsg(e);
		} finally {
			// The output file is flushed and closed here even when the copy failed part way
			// through.
			if (fs != null) {
				try {
					fs.flush();
					fs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * [下载或在线打开文件]
	 * @param filePath
	 * @param response
	 * @param isOnLine  为true在线打开，否则以附件下载
	 * @throws Exception
	 */
	public void downLoad(String filePath, HttpServletResponse response,
			boolean isOnLine) throws Exception {
		// 根据filePath去取文件

		File f = new File(filePath);
		// A missing file produces a 404 before any headers are reset or set.
		if (!f.exists()) {
			response.sendError(404, "File not found!");
			return;
		}
		BufferedInputStream br = new BufferedInputStream(new FileInputStream(f));
		byte[] buf = new byte[1024];
		int len = 0;

		// reset clears earlier headers and buffered content so the disposition and type set below
		// are the ones sent.
		response.reset(); // 非常重要
		if (isOnLine) { // 在线打开方式
			// For inline viewing, the content type comes from the JDK's guess for a file: URL
			// built from the path.
			URL u = new URL("file:///" + filePath);
			response.setContentType(u.openConnection().getContentType());
			response.setHeader("Content-Disposition", "inline; filename="
					+ f.getName());
			// 文件名应该编码成UTF-8
		} else { // 纯下载方式
			response.setContentType("application/x-msdownload");
			response.setHeader("Content-Disposition", "attachment; filename="
					+ f.getName());
		}
		OutputStream out = response.getOutputStream();
		while ((len = br.read(buf)) > 0)
			out.write(buf, 0, len);
		br.close();
		out.close();
	}

}
