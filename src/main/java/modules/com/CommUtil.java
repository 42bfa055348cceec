/*
 * Static helpers for response JSON, reflective method calls, file uploads and user avatars. Result
 * helpers turn a "code" into msgzh, msgen, errmsg and suggest text, looked up through CacheDatas
 * when the code is not a pass-through code. uploadFile reads the upload config chosen by
 * "upfiletype" and writes each posted file under APP_BASE_DIR. It then records each file in
 * BASE_UPLOAD and hands it to doAfterUpload, which may update the user's icon columns and session.
 * Avatar helpers keep a PNG copy at /upload/avatar/<loginname>.png in step with the ICONURL and
 * ICONNAME columns.
 */
package modules.com;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zm.base.file.DownFileService;
import com.zm.base.file.ctl.Base_uploadCtl;
import com.zm.base.file.obj.Base_upload;
import com.zm.util.date.DateUtil;
import com.zm.util.debug.DebugUtil;
import com.zm.util.json.JsonUtil;
import com.zm.util.media.img.ImageUtils;
import com.zm.util.str.StringUtil;

import java.awt.Color;
import java.io.File;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import modules.base.com.CacheDatas;
import modules.base.sys.obj.Sys_user;
import modules.base.sys.util.AuthorityUtil;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.io.FilenameUtils;

import web.db.DBConnector;
import web.db.DBUtil;
import web.db.ObjectCtl;
import web.sys.Globals;
import web.sys.WebForm;

public class CommUtil{

	
	/**
	 * 标准方式获取返回JSON字符串，含msgen，msgzh，errmsg，suggest
	 */
	public static JSONObject getResultJson(JSONObject comeJson) {
		// A missing "code" counts as "00000", so a JSON without a code takes the pass-through
		// branch.
		String code = StringUtil.getJsonStringVal(comeJson, "code", "00000");
		
		// For "44444" and "00000" the caller's own errmsg and suggest become the message (msgen is
		// blanked). Any other code replaces them with the cached text for that code.
		if ("44444".equals(code) || "00000".equals(code)) {
			comeJson.put("msgzh",comeJson.getString("errmsg"));
			comeJson.put("msgen", "");
			comeJson.put("errmsg",comeJson.getString("errmsg"));
			comeJson.put("suggest",comeJson.getString("suggest"));
		}else {
			comeJson = JsonUtil.mergeJsons(comeJson, getErrMsg(code), true);
		}
		
		// "code" is always stripped, so callers only see the message fields.
		comeJson.remove("code");
		return comeJson;
	}
	
	
	
	/**
	 * 获取错误信息
	 */
	public static JSONObject getErrMsg(String errCode) {

		JSONObject errJson = new JSONObject();
		// A null code falls back to "00032". An empty string skips the lookup and yields only a
		// timestamp.
		if (errCode == null) {
			errCode = "00032";
		}
		if (!"".equals(errCode)) {
			JSONObject errmsg = CacheDatas.getInstance().getErrMsg(errCode);
			if (errmsg != null) {
				// Each field falls back separately, so a cached entry missing only "msgen" still
				// keeps its other texts.
				errJson.put("msgzh",StringUtil.getJsonVal(errmsg, "msgzh", "未知异常，异常编码:" + errCode));
				errJson.put("msgen",StringUtil.getJsonVal(errmsg, "msgen", "Unknown exception, exception code is:" + errCode));
				errJson.put("errmsg",StringUtil.getJsonVal(errmsg, "errmsg", "未知异常，异常编码:" + errCode));
				errJson.put("suggest",StringUtil.getJsonVal(errmsg, "suggest", "建议联系研发人员处理，异常编码:" + errCode));
			} else {
				errJson.put("msgzh", "未获取到异常信息，异常编码:" + errCode);
				errJson.put("msgen","No exception information is obtained. The exception code is:" + errCode);
				errJson.put("errmsg", "未获取到异常信息，异常编码:" + errCode);
				errJson.put("suggest","建议联系研发人员处理，异常编码:" + errCode);
			}
		};
		// errJson is new here and never has a timestamp yet, so every result gets the current
		// epoch milliseconds.
		if(!errJson.containsKey("timestamp")) {
			errJson.put("timestamp", System.currentTimeMillis());
		};
		return errJson;
	}
	
	
	/**
	 * Rotates the array left by index positions in place, because backJsonArr is the same object
	 * as jsonArrCom. Example: [a,b,c] with index 1 becomes [b,c,a]. Every element must be a JSON
	 * object, because each is read through getJSONObject.
	 */
	public static JSONArray popJsonArr(int index,JSONArray jsonArrCom) {
		JSONArray backJsonArr = jsonArrCom;
		JSONObject temp = new JSONObject();
		for (int i = 0; i < index; i++) {
			temp = jsonArrCom.getJSONObject(0);
			backJsonArr.remove(0);
			backJsonArr.add(temp);
		}
		return backJsonArr;
	}
	
	
	
	/**
	 * 动态调用
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static Object getStrByClazzMethod(JSONObject parmJson) {

		Object backObj = "";
		if (parmJson == null) {
			backObj = "参数错误";
			return backObj;
		}
		try {
			String clazz = parmJson.getString("clazz");
			String method = parmJson.getString("method");

			Class cls = Class.forName(clazz);
			Object obj = cls.getDeclaredConstructor().newInstance();
			Class[] param = null;
			JSONArray sendparams = new JSONArray();

			Object[] args = null;
			if (parmJson.containsKey("params")) {
				sendparams = parmJson.getJSONArray("params");
				param = new Class[sendparams.size()];
				args = new Object[sendparams.size()];
				for (int i = 0; i < sendparams.size(); i++) {
					// Parameter types come from the runtime classes of the JSON values, so the
					// target must be public and declare exactly those types. For example, a JSON 5
					// yields Integer, which does not match an int parameter.
					param[i] = sendparams.get(i).getClass();
					args[i] = sendparams.get(i);
				}
			}
			// Without "params", param and args stay null and getMethod looks up a no-arg method.
			Method med = cls.getMethod(method, param);
			backObj = med.invoke(obj, args);

		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			backObj = "服务异常，异常信息："+e.getMessage();
		}
		return backObj;

	}
	
	
	public static void checkUserIcon(Sys_user cuser,Connection con,String siteid,WebForm form) {
		
		// creatCon records whether this method opened the connection, so only a connection it
		// opened is freed at the end.
		Boolean creatCon = false;
		if(cuser!=null) {
			String path = cuser.getIconurl();
			if(!"".equals(path)) {
				String extname = ImageUtils.IMAGE_TYPE_PNG;
				//判断是否是网络资源
				if((path.indexOf("http://")>=0) || (path.indexOf("https://")>=0)) {
					try {
						DownFileService.downloadNetFile(path,Globals.APP_BASE_DIR+"/upload/avatar/"+cuser.getLoginname()+"."+ImageUtils.IMAGE_TYPE_PNG);
					}catch(MalformedURLException e) {
						e.printStackTrace();
					}
				}else {
					// ICONNAME stores the extension of the source path, while a URL source keeps
					// "png".
					extname = path.substring(path.lastIndexOf(".")+1).toLowerCase();
					ImageUtils.convert(Globals.APP_BASE_DIR+path, Globals.APP_BASE_DIR+"/upload/avatar/"+cuser.getLoginname()+"."+ImageUtils.IMAGE_TYPE_PNG);
				}
				
				if (con == null) {con = DBConnector.getConnection(new Exception());creatCon = true;}
				try {
					ArrayList<Object> params = new ArrayList<>();
					params.add(path);
					params.add(extname);
					params.add(cuser.getLoginname());
					String upsql = "UPDATE "+AuthorityUtil.getInstance().getUSERTABLE()+" SET ICONURL =?,ICONNAME=? WHERE LOGINNAME = ?";
					ObjectCtl.executeUpdateBySql(con, upsql, params);
				} catch (Exception e) {
					DebugUtil.getInstance().DebugMsg(e);
				} finally {
					if (creatCon) {DBConnector.freecon(con);}
				}
			}
		}
	}
	
	
	
	
	/**
	 * 上传文件
	 */
	public static JSONArray uploadFile(WebForm form) {
		
		// A null user is allowed. The index code then uses a timestamp prefix, and the creator is
		// recorded as "MOBILE".
		Sys_user cuser = form.getUser();
		JSONArray files = new JSONArray();
		JSONObject temp = new JSONObject(true);
		try {
			
			String remodule = form.getStr("remodule");
			String reindexno = form.getStr("reindexno");
			String upfiletype = form.getStr("upfiletype");
			
			String F_savePath = "";
			String F_allowFile = "";//允许的后缀名
			int F_allowSize = -1;//允许的文件大小
			// An unknown upfiletype yields no config, and a single "file type invalid" entry is
			// returned.
			Map<String, String> uploadmap = (Map<String, String>) Globals.SYS_UPLOAD_CONFIG.get(upfiletype);
			if (uploadmap != null) {

				F_savePath = uploadmap.get("path");
				F_allowFile = uploadmap.get("type");
				// "max" is in kilobytes and compared against bytes below. -1 means no size limit.
				F_allowSize = StringUtil.getIntVal(uploadmap.get("max"));
				
				// "sysuploadfile" holds the FileItem list, and one result object is produced per
				// item in the same order.
				List reqPars = (List) form.get("sysuploadfile");
				String oldfilename = "";
				String extname = "";
				String lastName = "";
				for (int i = 0; i < reqPars.size(); i++) {
					String savePath = "";
					temp = new JSONObject(true);

					FileItem fileItem = (FileItem) reqPars.get(i);

					oldfilename = FilenameUtils.getName(fileItem.getName());
					if (oldfilename == null) {
						oldfilename = form.getStr("fileName");//如果是html5上传文件这个地方可能是有问题的
					}
					// A name without a dot is treated as a "jpg" file for the type check and the
					// stored name.
					if (oldfilename.indexOf(".") >= 0) {
						extname = oldfilename.substring(oldfilename.lastIndexOf(".") + 1).toLowerCase();
					} else {
						extname = "jpg";
					}

					// Example: max 2048 allows up to 2,097,152 bytes. A 3,000,000-byte file is
					// rejected with both sizes shown through getFileSize.
					if ((F_allowSize != -1) && (F_allowSize * 1024 < fileItem.getSize())) {
						temp.put("msg","文件大小超范围！请选择小于" + getFileSize(F_allowSize * 1024) + "的文件进行上传，当前上传的文件大小为"+ getFileSize(fileItem.getSize()));
						temp.put("isok", false);
					} else if (F_allowFile.indexOf(extname) != -1) {
						SimpleDateFormat formatTime = new SimpleDateFormat("yyyy-MM-dd");
						String indexno = DBUtil.getIndexCode("BASE_UPLOAD", "INDEXNO",cuser == null ? DateUtil.getMMddYYYYHHmm().format(new Date()) : cuser.getLoginname(), 8, "", 4,form);
						// Files are grouped by upload date, e.g. "2020-01-31/<indexno>.png", under
						// the configured path.
						String filename = formatTime.format(new Date()) + "/" + indexno + "." + extname;
						if (lastName.equals(filename)) {
							Thread.sleep(500L);
						}

						savePath = F_savePath + filename;
						File saveFile = new File(Globals.APP_BASE_DIR + savePath);
						if (!saveFile.getParentFile().exists()) {
							File pfile = saveFile.getParentFile();
							pfile.mkdirs();
						}
						fileItem.write(saveFile);

						/**
						 * 开始处理文件
						 */
						if("images".equals(upfiletype)) {PictureOP(saveFile, Globals.APP_BASE_DIR+savePath, form);};//图片处理

						Base_upload ba = new Base_upload();
						ba.setCreater((cuser == null) ? "MOBILE" : cuser.getLoginname());
						ba.setCreattime(DateUtil.getMMddYYYY_HHmmss().format(new Date()));
						ba.setFilename(filename);
						ba.setOldname(oldfilename);
						ba.setIntegralcost(0);
						ba.setRefermodular(remodule);
						ba.setReferindex(reindexno);

						ba.setUrl(savePath);
						ba.setIndexno(indexno);

						temp.put("path", savePath);
						temp.put("oldname", oldfilename);
						temp.put("indexno", indexno);
						temp.put("creattime", ba.getCreattime());
						temp.put("fileType",("images".equals(upfiletype))?"image":upfiletype);
						temp.put("isok", true);

						// Each file gets its own connection, which is freed even if the insert or
						// the post-upload step fails. A failure there is only logged, so the entry
						// still reports isok true.
						Connection con = DBConnector.getConnection(new Exception());
						try {
							Base_uploadCtl.add(con, ba);//新增文件信息
							//处理上传后的数据
							temp = doAfterUpload(remodule,form,temp,ba,con);
						} catch (Exception e) {
							DebugUtil.getInstance().DebugMsg(e);
						} finally {
							DBConnector.freecon(con);
						}

					} else {
						temp.put("msg","文件类型不合法！请选择扩展名为" + F_allowFile + "的文件进行上传！");
						temp.put("isok", false);
					}
					files.add(temp);
				}
			}else {
				temp.put("msg", "文件类型不合法！");
				temp.put("isok", false);
				files.add(temp);
			}
		} catch (Exception e) {
			// Any earlier exception ends the loop and appends one error entry. Entries already
			// added stay in the result.
			temp.put("msg", "文件上传发生错误！");
			temp.put("isok", false);
			DebugUtil.getInstance().DebugMsg(e);
			files.add(temp);
		}

		return files;
	}
	
	
	
	
	/**
	 * 通过文件大小转化获取文件大小的字符串
	 */
	public static String getFileSize(long size) {
		long kb = 1024;// 定义KB的计算常量
		if (size < kb) {
			return String.valueOf(size) + "B";
		} else {
			size = size / kb;
		}

		if (size < kb) {
			return String.valueOf(size) + "KB";
		} else {
			size = size / kb;
		}

		// Example: 5,242,880 bytes becomes 5120 KB and then 5 MB, giving "5.0MB".
		if (size < kb) {
			size = size * 100;
			return String.valueOf((size / 100)) + "." + String.valueOf((size % 100)) + "MB";
		} else {// 否则如果要以GB为单位的，先除于1024再作同样的处理
			// Here size is in MB, and times 100 over 1024 keeps two hundredths of a GB. Example:
			// 2048 MB gives 200, which prints "2.0GB".
			size = size * 100 / kb;
			return String.valueOf((size / 100)) + "." + String.valueOf((size % 100)) + "GB";
		}
	}
	
	private static boolean PictureOP(File srcFile, String tarPath,WebForm form) {
		// optype picks an operation name by its index in the type array below, so only values 0 to
		// 13 are valid. A negative or missing value skips processing.
		int optype = form.getInt("optype", -1);
		
		boolean backResult = true;
		if(optype>=0) {
			String[] type = new String[]{"scale","scale1","scale2","scale3","scale4","scale5","cut","cut2","cut3","convert","gray","pressText","pressText2","pressImage"};
			String typeStr = type[optype];
			//按原图比例缩放
			if("scale".equals(typeStr)) {
				// A scale value of 0, or one that does not parse, leaves the image as saved.
				float scale = StringUtil.getFloatVal(form.getStr("scaleval"));
				if(scale!=0) {
					ImageUtils.scale(srcFile, tarPath, scale);
				}
			}
			//按指定高度宽度缩放,不按比例，可变形
			if("scale2".equals(typeStr)) {
				int tarwidth = form.getInt("tw");
				int tarheight = form.getInt("th");
				
				ImageUtils.scale2(srcFile, tarPath, tarwidth, tarheight, form.getBoolean("bb"));
			}
			//按最小边缩放
			if("scale3".equals(typeStr)) {
				int tarwidth = form.getInt("tw");
				int tarheight = form.getInt("th");
				ImageUtils.scale3(srcFile, tarPath, tarwidth, tarheight);
			}
			
			//按最大边缩放
			if("scale4".equals(typeStr)) {
				int tarwidth = form.getInt("tw",0);
				int tarheight = form.getInt("th",0);
				ImageUtils.scale3(srcFile, tarPath, tarwidth, tarheight);
			}
			
			//按宽度缩放
			if("scale5".equals(typeStr)) {
				int tarwidth = form.getInt("tw",0);
				if(tarwidth>0) {
					ImageUtils.scale5( srcFile,  tarPath,  tarwidth);
				}
			}
			
			//按指定的坐标位置及高度宽度裁剪
			if("cut".equals(typeStr)) {
				int tarwidth = form.getInt("tw",0);
				int tarheight = form.getInt("th",0);
				int x = form.getInt("x",0);
				int y = form.getInt("y",0);
				// Cutting happens only when the width is positive. The height, x and y default to
				// 0.
				if(tarwidth>0) {
					ImageUtils.cut(srcFile,  tarPath,  x,  y,  tarwidth,  tarheight);
				}
			}
			
			//按指定的列和行裁剪
			if("cut2".equals(typeStr)) {
				int row = form.getInt("row",1);
				int clo = form.getInt("clo",1);
				ImageUtils.cut2(srcFile, tarPath, row,clo);
			}
			
			//按指定宽度和高度裁剪
			if("cut3".equals(typeStr)) {
				int tarwidth = form.getInt("tw",0);
				int tarheight = form.getInt("th",0);
				if(tarwidth>0 && tarheight>0) {
					ImageUtils.cut3(srcFile, tarPath, tarwidth, tarheight);
				}
			}
			
			//指定输出图片类型
			if("convert".equals(typeStr)) {
				ImageUtils.convert(srcFile, tarPath);
			}
			
			//转灰色图片
			if("gray".equals(typeStr)) {
				ImageUtils.gray(srcFile, tarPath);
			}
			
			//文字水印
			if("pressText".equals(typeStr)) {
				String pressText = form.getStr("pressText");
				// Text watermark defaults are font "宋体", style 1, size 15, position 0,0 and full
				// opacity. The colour is always red.
				String fontName = form.getStr("fontName","宋体");
				int fontstyle = form.getInt("fontstyle",1);
				int fontsize = form.getInt("fontsize",15);
				int x = form.getInt("x",0);
				int y = form.getInt("y",0);
				float alpha = form.getFloat("alpha",1.0f);
				ImageUtils.pressText(pressText, srcFile, tarPath, fontName, fontstyle, Color.red, fontsize, x, y, alpha);
			}
			
		}else{
			DebugUtil.getInstance().DebugMsg("图片无需处理！");
		}
		// Always true. Image operation results are not checked.
		return backResult;
	}
	
	
	/**
	 * 对已经上传的文件进行后续的处理
	 */
	public static JSONObject doAfterUpload(String remodule,WebForm form,JSONObject temp,Base_upload ba,
			Connection con) {
		
		try {
			Sys_user cuser = form.getUser();
			
			ArrayList<Object> params = new ArrayList<Object>();
			
			//如果是用户头像修改的情况
			if("USERICON".equals(remodule)) {
				//转换格式
				String path = temp.getString("path");
				String extname = path.substring(path.lastIndexOf(".")+1).toLowerCase();
				if(cuser!=null) {
					ImageUtils.convert(Globals.APP_BASE_DIR+path, Globals.APP_BASE_DIR+"/upload/avatar/"+cuser.getLoginname()+"."+ImageUtils.IMAGE_TYPE_PNG);
					
					params.add(path);
					params.add(extname);
					params.add(cuser.getLoginname());
					String upsql = "UPDATE "+AuthorityUtil.getInstance().getUSERTABLE()+" SET ICONURL =?,ICONNAME=? WHERE LOGINNAME = ?";
					ObjectCtl.executeUpdateBySql(con, upsql, params);
					cuser.setIconurl(temp.getString("path"));
					cuser.setIconname(extname);
					form.setSessionVal("userSession",cuser);
				}
			}
		}catch(Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		
		return temp;
	}
	
	
	
	/**
	 * 检查用户头像是否正常
	 */
	public static void checkUserFile(Sys_user member,Connection con,WebForm form) {
		
		Boolean creatCon = false;
		if(member!=null) {
			String path = StringUtil.getStrVal(member.getIconurl());
			if(!"".equals(path)) {
				// Work is done only when the cached avatar PNG is missing. An existing file leaves
				// the database untouched.
				File iconFile = new File(Globals.APP_BASE_DIR+"/upload/avatar/"+member.getLoginname()+"."+ImageUtils.IMAGE_TYPE_PNG);
				if(!iconFile.exists()) {
					String extname = path.substring(path.lastIndexOf(".")+1).toLowerCase();
					//判断是否是网络资源
					if((path.indexOf("http://")>=0) || (path.indexOf("https://")>=0)) {
						try {
							DownFileService.downloadNetFile(path,Globals.APP_BASE_DIR+"/upload/avatar/"+member.getLoginname()+"."+ImageUtils.IMAGE_TYPE_PNG);
						}catch(MalformedURLException e) {
							e.printStackTrace();
						}
					}else {
						extname = path.substring(path.lastIndexOf(".")+1).toLowerCase();
						ImageUtils.convert(Globals.APP_BASE_DIR+path, Globals.APP_BASE_DIR+"/upload/avatar/"+member.getLoginname()+"."+ImageUtils.IMAGE_TYPE_PNG);
					}
					// A connection opened here is freed in the finally block. A connection passed
					// in is left open for the caller.
					if (con == null) {con = DBConnector.getConnection(new Exception());creatCon = true;}
					try {
						ArrayList<Object> params = new ArrayList<>();
						params.add(path);
						params.add(extname);
						params.add(member.getLoginname());
						String upsql = "UPDATE "+AuthorityUtil.getInstance().getUSERTABLE()+" SET ICONURL =?,ICONNAME=? WHERE LOGINNAME = ?";
						ObjectCtl.executeUpdateBySql(con, upsql, params);
					} catch (Exception e) {
						DebugUtil.getInstance().DebugMsg(e);
					} finally {
						if (creatCon) {DBConnector.freecon(con);}
					}
				}
			}else {
				creatCon = true;
			}
		}
	}
	
	/**
	 * 更新文件的REINDEX
	 */
	public static void updateFileReIndex(String[] strArr,String index,Connection con,WebForm form) {
		Boolean creatCon = false;
		// A null or empty array does nothing and opens no connection.
		if(strArr!=null&&strArr.length>0) {
			if (con == null) {con = DBConnector.getConnection(new Exception());creatCon = true;}
			try {
				ArrayList<Object> params = new ArrayList<>();
				// index is added first because the REFERINDEX placeholder comes before the IN
				// list. The indexnos are then appended in the order of the IN placeholders.
				params.add(index);
				params= DBUtil.getPrepareParm(strArr, params);
				String upsql = " UPDATE BASE_UPLOAD SET REFERINDEX = ? WHERE INDEXNO  IN "+DBUtil.getPrepareStr(strArr);
				ObjectCtl.executeUpdateBySql(con, upsql, params);
			} catch (Exception e) {
				DebugUtil.getInstance().DebugMsg(e);
			} finally {
				if (creatCon) {DBConnector.freecon(con);}
			}
		}
	}
	
	/**
	 * 更新文件的REINDEX
	 */
	public static void updateFileReIndex(String strArrJoined,String splitStr,String index,Connection con,WebForm form) {
		// splitStr is used as a regular expression by String.split, so characters such as "|" or
		// "." must be escaped.
		updateFileReIndex(strArrJoined.split(splitStr),index,con,form);
	}
}
