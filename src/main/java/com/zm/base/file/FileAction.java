/*
 * Handles AJAX requests by dispatching on doAction to one of three handlers: redirect to a stored
 * upload's URL, stream a stored upload found by index, or stream a file named by a path under the
 * web application root. The streaming handlers write file bytes straight into the response.
 * downFile returns null on success and a JSON error otherwise. downloadFileURL always returns JSON
 * with isok. Each handler that reads BASE_UPLOAD takes and frees its own connection.
 */
package com.zm.base.file;

import com.alibaba.fastjson.JSONObject;
import com.zm.base.file.ctl.Base_uploadCtl;
import com.zm.base.file.obj.Base_upload;
import com.zm.util.debug.DebugUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.sql.Connection;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import modules.base.sys.obj.Sys_user;

import web.db.DBConnector;
import web.sys.IAjaxAction;
import web.sys.WebForm;

public class FileAction implements IAjaxAction {

	@Override
	public JSONObject execute(WebForm form) throws Exception {
		String method = form.getStr("doAction");
		Sys_user user = form.getUser();
		JSONObject backJson = null;
		if (method.equals("showFile")) {
			backJson = showFile(form, user);
		} else if (method.equals("downFile")) {
			backJson = downFile(form, user);
		}else if (method.equals("downloadFileURL")) {
			backJson = downloadFileURL(form);
		}
		// An unrecognised doAction falls through and returns null.
		return backJson;
	}

	/***
	 * 根据路径下载文件
	 * @param form
	 * @return
	 */
	private JSONObject downloadFileURL(WebForm form) {
		FileInputStream fis = null;
		OutputStream os = null;
		HttpServletResponse response = form.getResponse();
		HttpServletRequest request = form.getRequest();
		String msgTemp = "";
		try {
			// The url parameter is percent-decoded as UTF-8 before being used as a path relative
			// to the web root.
			String url=URLDecoder.decode(form.getStr("url"),"UTF-8");   
			request.setCharacterEncoding("utf-8");
			response.setCharacterEncoding("utf-8");
			String SysPath = request.getSession().getServletContext().getRealPath("/");
			String savePath = SysPath;// 获取根目录
			String filename = ""; // 获取文件名

			String filePath = ""; // 获取文件路径
			// The name keeps the leading slash, so "docs/a.pdf" gives "/a.pdf". A url with no '/'
			// makes lastIndexOf return -1, substring throws, and the catch reports isok false.
			filename = url.substring(url.lastIndexOf("/"));
			filePath = url;

			String allPath = savePath + filePath;
			allPath = allPath.replace("\\", "/");
			// Requests whose canonical path falls outside the web root, or under WEB-INF or
			// META-INF, are refused by throwing, which the catch turns into an error message.
			if (!isUnderDir(savePath, allPath) || isUnderDir(savePath + "/WEB-INF", allPath) || isUnderDir(savePath + "/META-INF", allPath)) {
				throw new IOException("File not found: " + filePath);
			}
			response.setContentType("application/x-msdownload");// 告诉客户端不用以文本方式处理，而是以附件形式
			response.setHeader("Content-Disposition", "attachment;filename=" + filename);
			// 获取文件输入流
			fis = new FileInputStream(allPath);
			os = response.getOutputStream(); // 获得输出流

			// 写入响应输出流
			byte[] b = new byte[1024];
			int len;
			while (true) {
				len = fis.read(b);
				if (len <= 0) {
					break;
				}
				os.write(b, 0, len);
			}
		} catch (Exception e) {
			msgTemp = "下载文件时出现异常！";
			DebugUtil.getInstance().DebugMsg(e);
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					msgTemp = "下载文件时出现异常！（IO流关闭失败）";
					DebugUtil.getInstance().DebugMsg(e);
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					msgTemp = "下载文件时出现异常！（IO流关闭失败）";
					DebugUtil.getInstance().DebugMsg(e);
				}
			}
		}
		JSONObject backJson = new JSONObject();
		// Success means msgTemp stayed empty. A close failure overwrites any earlier message.
		if (!"".equals(msgTemp)) {// 判断错误信息是否为空，不为空抛出信息
			backJson.put("msgTemp", msgTemp);
			backJson.put("isok", false);
		} else {
			backJson.put("isok", true);
		}
		return backJson;
	}
	/**
	 * Both paths are made canonical, resolving ".." and links before the prefix test. The base
	 * gets a trailing separator so "/app" does not match "/app2/x", and a target equal to the base
	 * itself does not count as under it.
	 */
	private static boolean isUnderDir(String baseDir, String path) throws IOException {
		File base = new File(baseDir == null ? "" : baseDir).getCanonicalFile();
		File target = new File(path).getCanonicalFile();
		String basePath = base.getPath();
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		return target.getPath().startsWith(basePath);
	}

	/***
	 * 在线浏览文件
	 * @param form
	 * @param user
	 * @return
	 */
	private JSONObject showFile(WebForm form, Sys_user user) {
		Connection con = DBConnector.getConnection(new Exception());
		String indexno = form.getStr("indexno");
		try {
			ArrayList<Object> params = new ArrayList<Object>();// 参数集
			params.add(indexno);

			Base_upload bu = Base_uploadCtl.detailBySql(con,
					"SELECT * FROM BASE_UPLOAD WHERE INDEXNO = ?", params);// 下载文件信息
			if (bu != null) {
				// Redirects to the stored URL. The method returns null whether or not a row was
				// found.
				form.sendRedirect(bu.getUrl());
			}
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		} finally {
			DBConnector.freecon(con);// 释放掉连接
		}
		return null;
	}

	private JSONObject downFile(WebForm form, Sys_user user) {
		JSONObject resultObj = new JSONObject();

		FileInputStream fis = null;
		OutputStream os = null;
		HttpServletResponse response = form.getResponse();
		HttpServletRequest request = form.getRequest();
		String msgTemp = "已找到资源请下载";
		Connection con = DBConnector.getConnection(new Exception());
		String indexno = form.getStr("indexno");
		boolean getit = false;
		try {
			ArrayList<Object> params = new ArrayList<Object>();// 参数集
			params.add(indexno);

			Base_upload bu = Base_uploadCtl.detailBySql(con,
					"SELECT * FROM BASE_UPLOAD WHERE INDEXNO = ?", params);// 下载文件信息
			if (bu != null) {
				request.setCharacterEncoding("utf-8");
				response.setCharacterEncoding("utf-8");

				String SysPath = request.getSession().getServletContext().getRealPath("/");
				String savePath = SysPath;// 获取根目录
				String filename = bu.getFilename(); // 获取文件名
				// An empty stored name falls back to the index number, so the attachment still
				// gets a name.
				if ("".equals(filename)) {
					filename = bu.getIndexno();
				}

				String filePath = bu.getUrl(); // 获取文件路径

				response.setContentType("application/x-msdownload");// 告诉客户端不用以文本方式处理，而是以附件形式
				response.setHeader("Content-Disposition", "attachment;filename=" + filename);
				// The stored URL is joined to the web root, with backslashes turned into forward
				// slashes.
				String allPath = savePath + filePath;
				allPath = allPath.replace("\\", "/");
				// 获取文件输入流
				fis = new FileInputStream(allPath);
				os = response.getOutputStream(); // 获得输出流

				// 写入响应输出流
				byte[] b = new byte[1024];
				int len;
				while (true) {
					len = fis.read(b);
					if (len <= 0) {
						break;
					}
					os.write(b, 0, len);
				}
				getit = true;
			} else {
				msgTemp = "下载文件时出现异常！";
			}
		} catch (Exception e) {
			msgTemp = "下载文件时出现异常！";
			DebugUtil.getInstance().DebugMsg(e);
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					msgTemp = "下载文件时出现异常！（IO流关闭失败）";
					DebugUtil.getInstance().DebugMsg(e);
				}
			}
			if (os != null) {
				try {
					os.close();

				} catch (IOException e) {
					msgTemp = "下载文件时出现异常！（IO流关闭失败）";
					DebugUtil.getInstance().DebugMsg(e);
				}
			}
			DBConnector.freecon(con);// 释放掉连接
		}
		// On success the body already holds the file bytes, so null is returned. Otherwise the
		// JSON carries isok false and the last message set.
		if (getit) {
			return null;
		} else {
			// msgTemp 返回提示信息
			resultObj.put("isok", getit);
			resultObj.put("msg", msgTemp);
		}
		return resultObj;

	}

}
