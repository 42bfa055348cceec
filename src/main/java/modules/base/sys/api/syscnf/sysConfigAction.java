/*
 * Handles the system-configuration requests sent by the client: execute reads the "doAction"
 * parameter and routes to one handler, passing along the JSON object that form.checkLoginData()
 * returned. Each handler adds its own "isok"/"errmsg"/data keys to that same object and returns
 * it, so the response carries both the login-check fields and the handler's fields. Handlers that
 * use the database take a pooled connection and release it in a finally block. The main handlers
 * read and write encrypted rows of base_sys_cnf and reload the SysCNFManager cache; others install
 * a license, list encrypted machine codes, set the system clock or rebuild named caches.
 */
package modules.base.sys.api.syscnf;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zm.base.util.AppMsgUtil;
import com.zm.base.util.DMJUtil;
import com.zm.interfaze.cloud.client.CloudClient;
import com.zm.interfaze.cloud.client.CloudClientCaches;
import com.zm.util.date.DateUtil;
import com.zm.util.debug.DebugUtil;
import com.zm.util.decode.DecodeUtil;
import com.zm.util.file.FileUtil;
import com.zm.util.json.JsonUtil;
import com.zm.util.properties.cnf.license.LicenseUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import modules.base.com.BusinessCacheDatas;
import modules.base.com.CacheDatas;
import modules.base.com.InitSystem;
import modules.base.obj.Token;
import modules.base.sys.api.syscnf.ctl.BaseSysCnfCtl;
import modules.base.sys.api.syscnf.obj.BaseSysCnf;
import modules.base.sys.obj.Sys_user;
import modules.base.sys.util.ResourceUtil;
import modules.base.sys.util.RoleUtil;
import modules.base.sys.util.SysPlatmformUtil;
import modules.base.sys.util.SysTableUtil;
import modules.base.sys.util.SysUnitUtil;
import modules.sysmsg.MacUtils;

import web.db.DBConnector;
import web.db.ObjectCtl;
import web.sys.IAjaxAction;
import web.sys.WebForm;
import web.sys.config.SysCNFManager;
import web.sys.config.WebConfigFactory;

public class sysConfigAction implements IAjaxAction {
	@Override
	public JSONObject execute(WebForm form) throws Exception {
		// The action name must match one of the literals below exactly; an unknown or missing name
		// falls through to the last branch and reports isok=false with the name it received.
		String method = form.getStr("doAction");
		JSONObject BackJson = form.checkLoginData();
		Sys_user user = form.getUser();
		if("checkLicenceIntegrity".equals(method)) {
			BackJson = this.checkLicenceIntegrity(form,user,BackJson);
		}else if("refreashParams".equals(method)) {
			BackJson = this.refreashParams(form,user,BackJson);
		}else if("setTime".equals(method)) {
			BackJson = this.setTime(form,user,BackJson);
		}else if("synTime".equals(method)) {
			BackJson = this.synTime(form,user,BackJson);
		}else if("setLicense".equals(method)) {
			BackJson = this.setLicense(form,user,BackJson);
		}else if("getJQM".equals(method)) {
			BackJson = this.getJQM(form,user,BackJson);
		}else if("refreshConfig".equals(method)) {
			BackJson = this.refreshConfig(form,user,BackJson);
		}else if("synBaseTableBySocket".equals(method)) {
			BackJson = this.synBaseTableBySocket(form,user,BackJson);
		}else if("synBaseTabDownBySocket".equals(method)) {
			BackJson = this.synBaseTabDownBySocket(form,user,BackJson);
		}else if("synDataBySocket".equals(method)) {
			BackJson = this.synDataBySocket(form,user,BackJson);
		}else if("noticeSynBaseTable".equals(method)) {
			BackJson = this.noticeSynBaseTable(form,user,BackJson);
		}else if("toConfigPage".equals(method)) {
			BackJson = this.toConfigPage(form,user,BackJson);
		}else if("getSysCnfData".equals(method)) {
			BackJson = this.getSysCnfData(form,user,BackJson);
		}else if("updateSysCnfData".equals(method)) {
			BackJson = this.updateSysCnfData(form,user,BackJson);
		}else {
			BackJson.put("isok", false);
			BackJson.put("errmsg", "未查询到相关操作代码："+method);
		}
		return BackJson;
	}
	/**
	 * Saves a JSON array of {key, value} items to base_sys_cnf, reloads the config cache, then
	 * pushes the whole table to the cloud client; the cloud result is reported separately under
	 * "updateResult" and never changes the local "isok".
	 */
	public JSONObject updateSysCnfData(WebForm form,Sys_user user,JSONObject BackJson) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			String updateDataStr = form.getStr("updateData", "[]");
			// Only an empty string is rejected here; an empty array "[]" passes this check but
			// produces no inserts or updates and ends in the "nothing to modify" branch.
			if(!"".equals(updateDataStr)) {
				ArrayList<String> sqlList = new ArrayList<String>();
				ArrayList<ArrayList<Object>> paramsList = new ArrayList<ArrayList<Object>>();
				JSONArray updateDataArray = JSONArray.parseArray(updateDataStr);
				boolean added = false;
				for(int i=0;i<updateDataArray.size();i++) {
					JSONObject updateData = updateDataArray.getJSONObject(i);
					String key = StringUtil.getJsonStringVal(updateData, "key", "");
					String value = StringUtil.getJsonStringVal(updateData, "value", "");
					// A key with no existing row is inserted at once, always marked encrypted with
					// the license unique key, while existing keys are collected as UPDATE
					// statements and run together in one batch after the loop.
					BaseSysCnf cnf = BaseSysCnfCtl.detailByPkey(con, key);
					if(cnf==null) {
						cnf = new BaseSysCnf();
						cnf.setCnfparamsdes("");
						cnf.setEncrypt(1);
						cnf.setEncryptcode("");
						cnf.setModulcode("");
						cnf.setModulename("");
						cnf.setPkey(key);
						cnf.setPval(DecodeUtil.EncryptBase64(value, LicenseUtil.getInstance().getUNIQUEKEY(), true));
						cnf.setState(1);
						cnf.setUpdatetime(DateUtil.getCurDateTime());
						if(BaseSysCnfCtl.add(con, cnf)>0) {
							added = true;
						}
					}else {
						// Existing keys are only updated when both key and value are non-empty, so
						// an empty value can never clear an existing entry; such items are
						// silently skipped.
						if(!"".equals(key)&&!"".equals(value)) {
							if(cnf.getEncrypt()==1) {//加密项仍加密保存
								// The encryption key is the row's ENCRYPTCODE, falling back to the
								// license unique key when that is empty; getSysCnfData picks its
								// decryption key by the same rule, so the two must stay in step.
								value = DecodeUtil.EncryptBase64(value, "".equals(cnf.getEncryptcode()) ? LicenseUtil.getInstance().getUNIQUEKEY() : cnf.getEncryptcode(), true);
							}
							sqlList.add("update base_sys_cnf set PVAL = ?,UPDATETIME = ? where PKEY = ?");
							ArrayList<Object> params = new ArrayList<Object>();
							params.add(value);
							params.add(DateUtil.getCurDateTime());
							params.add(key);
							paramsList.add(params);
						}
					}
				}
				// Example: one new key plus one existing key with an empty value gives added=true
				// and an empty sqlList, so the next line short-circuits to true without running a
				// batch and the request still reports success.
				if((sqlList.size()>0||added)&&sqlList.size()==paramsList.size()) {
					boolean result = sqlList.size()==0 || ObjectCtl.executeMulSqlSafe(con, sqlList, paramsList);
					if(result==true) {
						BackJson.put("msg", "修改成功！");
						BackJson.put("isok", true);
						// The cache is reloaded before CLOUDKEY is read, so a CLOUDKEY changed by
						// this same request already selects the cloud client used below.
						SysCNFManager.getInstance().reLoadFromDB();
						JSONObject updateResult = new JSONObject();
						//更新到云端
						CloudClient client = CloudClientCaches.getInstance().getCloudClient(SysCNFManager.getInstance().getSysCNFObj().getString("CLOUDKEY"));
						if(client!=null) {
							Token token = client.getLastToken();
							if(token!=null) {
								String tokenStr = token.getAccessToken();
								if(tokenStr==null||"".equals(tokenStr)) {
									updateResult.put("isok", false);
									updateResult.put("errmsg",client.getGetTokenErrMsg());
								}else {
									JSONObject params = new JSONObject();
									params.put("doAction", "updateSysCnfs");
									// Sends every row of base_sys_cnf as stored, with encrypted
									// values still encrypted, not only the rows changed by this
									// request.
									params.put("updateDatas",ObjectCtl.getMulRowValueJsonSafe(con, "SELECT * FROM base_sys_cnf", null));
									updateResult = client.getInterfazeData(params);
								}
							}else {
								updateResult.put("isok", false);
								updateResult.put("errmsg",client.getGetTokenErrMsg());
							}
						}else {
							updateResult.put("isok", false);
							updateResult.put("errmsg","没有找到对应的客户端无法更新到云端！");
						}
						BackJson.put("updateResult",updateResult);
					}else {
						BackJson.put("isok", false);
						BackJson.put("errmsg", "修改失败！");
					}
				}else {
					BackJson.put("isok", false);
					BackJson.put("errmsg", "暂无可修改的配置项！");
				}
			}else {
				BackJson.put("isok", false);
				BackJson.put("errmsg", "请求参数异常，请检查");
			}
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			BackJson.put("isok", false);
			BackJson.put("errmsg", "程序异常，请检查；异常信息："+e.getMessage());
		}finally {
			DBConnector.freecon(con);
		}
		return BackJson;
	}
	/**
	 * Returns two maps keyed by PKEY: "sysCnfData" holds the plaintext value of each entry, and
	 * "sysCnfDataHt" holds the row's remaining columns (ENCRYPT and ENCRYPTCODE). If two rows
	 * share a PKEY, the later row overwrites the earlier one in both maps. On success "isok" is
	 * not set here, so it keeps whatever the login check put there.
	 */
	public JSONObject getSysCnfData(WebForm form,Sys_user user,JSONObject BackJson) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			JSONObject sysCnfData = new JSONObject();
			JSONObject sysCnfDataHt = new JSONObject();
			ArrayList<Object> params = new ArrayList<Object>();
			JSONArray jsonArray = ObjectCtl.getMulRowValueJsonSafe(con,
					"select PKEY,PVAL,ENCRYPT,ENCRYPTCODE from base_sys_cnf",
					params, false);
			for(int i = 0;i < jsonArray.size();i++) {
				JSONObject sysCnf = jsonArray.getJSONObject(i);
				String pKey = StringUtil.getJsonStringVal(sysCnf, "PKEY", "");
				String pVal = StringUtil.getJsonStringVal(sysCnf, "PVAL", "");
				String encrypt = StringUtil.getJsonStringVal(sysCnf, "ENCRYPT", "");
				// ENCRYPT comes back as text, so only the exact value "1" triggers decryption; any
				// other value returns PVAL as stored.
				if("1".equals(encrypt)) {
					String encryptCode = StringUtil.getJsonStringVal(sysCnf, "ENCRYPTCODE", "");
					if("".equals(encryptCode)) {
						encryptCode = LicenseUtil.getInstance().getUNIQUEKEY();
					}
					// Writes the effective key back into the row, so "sysCnfDataHt" shows the key
					// actually used even when the column was empty.
					sysCnf.put("ENCRYPTCODE", encryptCode);
					pVal = DecodeUtil.DecryptBase64(pVal,encryptCode,true);
				}
				sysCnfData.put(pKey, pVal);
				sysCnf.remove("PKEY");
				sysCnf.remove("PVAL");
				sysCnfDataHt.put(pKey, sysCnf);
			}
			BackJson.put("sysCnfData", sysCnfData);
			BackJson.put("sysCnfDataHt", sysCnfDataHt);
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			BackJson.put("isok", false);
			BackJson.put("errmsg", "程序异常，请检查；异常信息："+e.getMessage());
		}finally {
			DBConnector.freecon(con);
		}
		return BackJson;
	}
	
	private JSONObject toConfigPage(WebForm form, Sys_user user, JSONObject BackJson) {
		BackJson.put("currentlicense",LicenseUtil.getInstance().getLicenseContent());
		BackJson.put("usedDate", LicenseUtil.getInstance().getLicenseCnf().getString("usedDate"));
		BackJson.put("timeNow", DateUtil.getCurDateTime());
		BackJson.put("isserver", DateUtil.getCurDateTime());
		return BackJson;
	}
	private JSONObject noticeSynBaseTable(WebForm form, Sys_user user, JSONObject BackJson) {
		BackJson.put("isok", false);
		BackJson.put("errmsg", "后台接口没有");
		return BackJson;
	}
	private JSONObject synDataBySocket(WebForm form, Sys_user user, JSONObject BackJson) {
		BackJson.put("isok", false);
		BackJson.put("errmsg", "后台接口没有");
		return BackJson;
	}
	private JSONObject synBaseTabDownBySocket(WebForm form, Sys_user user, JSONObject BackJson) {
		BackJson.put("isok", false);
		BackJson.put("errmsg", "后台接口没有");
		return BackJson;
	}
	private JSONObject synBaseTableBySocket(WebForm form, Sys_user user, JSONObject BackJson) {
		BackJson.put("isok", false);
		BackJson.put("errmsg", "后台接口没有");
		return BackJson;
	}
	/**
	 * Rebuilds one cache or runs one maintenance task chosen by "ctype", and only for admin users.
	 * Most branches leave opresult true and report success. Only the table repairs, the
	 * cloud-server check and an unknown ctype can report failure, and errmsg is sent only when
	 * opresult is false.
	 */
	private JSONObject refreshConfig(WebForm form, Sys_user user, JSONObject BackJson){
		Connection con = DBConnector.getConnection(new Exception());
		String changeType=form.getStr("ctype");
		boolean opresult = true;
		String errmsg="";
		try {
			if(RoleUtil.isAdmin(user)){
				if("platform".equals(changeType)) {
					SysPlatmformUtil.getInstance().initPlatforms(con);
				}else if("sysmenu".equals(changeType)) {
					String menutype =form.getStr("menutype");
					// The three menutype checks are independent ifs; a value other than PC, APP or
					// ALL runs none of them and the request is still reported as successful.
					if("PC".equals(menutype))
					{
						//初始化PC端菜单权限
						ResourceUtil.getInstance().initPCResource(con);
					}
					if("APP".equals(menutype)) {
						//初始化App端权限
						ResourceUtil.getInstance().initAPPResource(con);
					}
					if("ALL".equals(menutype)) {
						//初始化所有权限
						ResourceUtil.getInstance().innitAllResource(con);
					}
				}else if("datadict".equals(changeType)) {
					DMJUtil.getInstance().init(con);
				}else if("sysunit".equals(changeType)) {
					SysUnitUtil.getInstance().initUnitMsg(con);
				}else if("appmsg".equals(changeType)) {
					CacheDatas.getInstance().DataInit("business_app_msg", con);
				}else if("sysposion".equals(changeType)) {
					CacheDatas.getInstance().DataInit("sys_position", con);
				}else if("sysauthority".equals(changeType)) {
					CacheDatas.getInstance().DataInit("all", con);
				}else if("sysuser".equals(changeType)) {
					CacheDatas.getInstance().DataInit("sys_user", con);
				}else if("safeconfig".equals(changeType)) {
					CacheDatas.getInstance().updateSafeConfig(con);
				}else if("sysresource".equals(changeType)) {
					ResourceUtil.getInstance().resouceChanged(con,"ALL");
				}else if("syslicense".equals(changeType)) {
					 LicenseUtil.getInstance().initCnfs();
				}else if("apiconf".equals(changeType)) {
					AppMsgUtil.getInstance().initAppMsgs(con);
				}else if("userextend".equals(changeType)) {
					BusinessCacheDatas.getInstance().InitUserExtendMsg(con);
				}else if("repairtables".equals(changeType)) {
					String schema = form.getStr("schema");
					opresult = SysTableUtil.getInstance().repairTable(con,schema);
					// This message is set before the result is known, but it is only sent when
					// repairTable returned false.
					errmsg = "修复表格失败，数据库："+schema;
				}else if("repairtable".equals(changeType)) {
					String schema = form.getStr("schema");
					String tname = form.getStr("tname");
					opresult = SysTableUtil.getInstance().repairTable(con,schema,tname);
					errmsg = "修复表格失败："+schema+"."+tname;
				}else if("refreshAllModule".equals(changeType)) {
					WebConfigFactory.getInstance().refreshAllModule(con);
				}else if("refreshModule".equals(changeType)) {
					WebConfigFactory.getInstance().updateModuleByCode(con,form.getStr("mcode"));
				}else if("initTablesGroup".equals(changeType)) {
					boolean base = form.getBoolean("base");
					boolean business = form.getBoolean("business");
					// Table-group initialisation is refused when the ISCLOUDSEVER flag is true;
					// the base and business flags choose which groups initDataGroup sets up.
					if(!SysCNFManager.getInstance().getSysCNFObj().getBooleanValue("ISCLOUDSEVER")) {
						SysTableUtil.getInstance().initDataGroup(base,business);
						opresult = true;
					}else {
						opresult = false;
						errmsg = "当前服务系统为云端服务，无法使用此操作！";
					}
				}else if("syserrmsgs".equals(changeType)) {
					CacheDatas.getInstance().initErrConfig(con);
				}else {
					errmsg = "未知的刷新项["+changeType+"]";
					opresult = false;
				}
				BackJson.put("isok", opresult);
				if(!opresult) {
					BackJson.put("errmsg", errmsg);
				}
			}else{
				opresult = false;
				errmsg = "当前账号没有权限此项操作！";
				BackJson.put("isok", opresult);
				BackJson.put("errmsg", errmsg);
			}
		}catch(Exception e) {
			BackJson.put("isok", false);
			BackJson.put("errmsg", "错误信息："+e.getMessage());
		}finally{
			DBConnector.freecon(con);
		}
		return BackJson;
	}
	/**
	 * Lists the machine's MAC addresses, each encrypted with DecodeUtil.Encrypt, under the "CPUID"
	 * key of each element of "signs". If no MAC address is found, the result is an empty array and
	 * isok is still true. On failure the text goes into "msg", not "errmsg".
	 */
	private JSONObject getJQM(WebForm form, Sys_user user, JSONObject BackJson) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			JSONArray returnArry = new JSONArray();
			ArrayList<String> macs = MacUtils.getMac();
			for(int i = 0;i<macs.size();i++) {
				String mac = macs.get(i);
				JSONObject temp=new JSONObject();
				temp.put("CPUID", DecodeUtil.Encrypt(mac));
				returnArry.add(temp);
			}
			BackJson.put("signs", returnArry);
			BackJson.put("isok", true);
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			DebugUtil.getInstance().DebugMsg(e);
			BackJson.put("isok", false);
			BackJson.put("msg", "获取机器码失败，错误信息："+e.getMessage());
		} finally {
			DBConnector.freecon(con);
		}
		return BackJson;
	}
	
	
	/**
	 * Installs a license only if its parsed content has all five required keys and PCKey passes
	 * the machine check. The license text is then written to the properties file before initCnfs
	 * and InitSystem.init run, because both read the newly written file. An empty LICENSESTATE
	 * afterwards means the license was accepted; otherwise that state text is returned as the
	 * error.
	 */
	private JSONObject setLicense(WebForm form, Sys_user user, JSONObject BackJson) {
		String license = form.getStr("license");
		JSONObject licenseMsgs = LicenseUtil.getInstance().getJsonObjByPropertiType(license, true);
		JSONArray checkedKeys = new JSONArray();
		checkedKeys.add("PCKey");
		checkedKeys.add("usedDate");
		checkedKeys.add("uniqueKey");
		checkedKeys.add("unName");
		checkedKeys.add("deviceNum");
		if(JsonUtil.containsKeys(licenseMsgs, checkedKeys)) {
			if(this.checkcpu(licenseMsgs.getString("PCKey"))) {	
				//修改到license文件中
				String resourcePath = "/properties/license.properties";
				boolean setOK = FileUtil.setFileCntByRootPath(resourcePath,license,false);
				if(setOK) {
					LicenseUtil.getInstance().initCnfs();
					//重新初始化系统设置
					InitSystem.getInstance().init();
					if("".equals(LicenseUtil.getInstance().getLICENSESTATE())) {
						BackJson.put("isok", true);
						BackJson.put("errmsg", "配置已保存！");
					}else {
						BackJson.put("isok", false);
						BackJson.put("errmsg", LicenseUtil.getInstance().getLICENSESTATE());
					}
				}else {
					BackJson.put("isok", false);
					BackJson.put("errmsg", "License错误!");
				}
			}else {
				BackJson.put("isok", false);
				BackJson.put("errmsg", "License错误!");
			}
		}else {
			BackJson.put("isok", false);
			BackJson.put("errmsg", "提交加密License格式错误，请检查!");
		}
		return BackJson;
	}
	/**
	 * Any exception from checkmac counts as a mismatch, so setLicense rejects the license instead
	 * of failing the request.
	 */
	private boolean checkcpu(String license) {
		try {
			return LicenseUtil.getInstance().checkmac(license);
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			return false;
		}
	}
	
	/**
	 * Gets a time string from DateUtil.synTimeToLocation, parses it with the same MMddYYYY_HHmmss
	 * format as setTime and applies it to the system clock. Only a ParseException is caught; a
	 * false return from setTime is reported as a separate error.
	 */
	private JSONObject synTime(WebForm form, Sys_user user, JSONObject BackJson) {
		//同步服务器时间
		try {
			Date dateNow = DateUtil.getMMddYYYY_HHmmss().parse(DateUtil.synTimeToLocation());
			if(DateUtil.setTime(dateNow)) {
				BackJson.put("isok", true);
			}else {
				BackJson.put("isok", false);
				BackJson.put("errmsg", "更新时间异常请稍后再试！");
			}
		} catch (ParseException e) {
			DebugUtil.getInstance().DebugMsg(e);
			BackJson.put("isok", false);
			BackJson.put("errmsg", "更新时间失败，设置的时间格式错误！");
		}
		return BackJson;
	}
	
	/**
	 * Sets the system clock to the client's "time" parameter, which must match
	 * DateUtil.getMMddYYYY_HHmmss(); text that does not parse gives the format-error message.
	 */
	private JSONObject setTime(WebForm form, Sys_user user, JSONObject BackJson) {
		String time = form.getStr("time");
		try {
			Date dateNow = DateUtil.getMMddYYYY_HHmmss().parse(time);
			if(DateUtil.setTime(dateNow)) {
				BackJson.put("isok", true);
			}else {
				BackJson.put("isok", false);
				BackJson.put("errmsg", "更新时间异常请稍后再试！");
			}
		} catch (ParseException e) {
			DebugUtil.getInstance().DebugMsg(e);
			BackJson.put("isok", false);
			BackJson.put("errmsg", "更新时间失败，设置的时间格式错误！");
		}
		return BackJson;
	}
	
	/**
	 * Reloads the SysCNFManager cache from the database; on success the response is left as the
	 * login check built it.
	 */
	private JSONObject refreashParams(WebForm form, Sys_user user, JSONObject BackJson) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			//从数据库重新加载配置到缓存
			SysCNFManager.getInstance().reLoadFromDB();
		} catch (Exception e) {
			BackJson.put("isok", false);
			BackJson.put("errmsg", "错误信息："+e.getMessage());
		}finally {
			DBConnector.freecon(con);
		}
		return BackJson;
	}
	
	private JSONObject checkLicenceIntegrity(WebForm form, Sys_user user, JSONObject BackJson) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			// checkLisence returns an empty string for a valid license; any other text is the
			// failure reason and is passed to the client unchanged.
			String errMsg = LicenseUtil.getInstance().checkLisence();
			if(!"".equals(errMsg)) {
				BackJson.put("isok", false);
				BackJson.put("errmsg", errMsg);
			}
		} catch (Exception e) {
			BackJson.put("isok", false);
			BackJson.put("errmsg", "错误信息："+e.getMessage());
		}finally {
			DBConnector.freecon(con);
		}
		return BackJson;
	}

}
