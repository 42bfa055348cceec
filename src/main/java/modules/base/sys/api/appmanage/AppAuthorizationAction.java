/*
 * Serves the AJAX requests that manage registered applications. execute reads the doAction
 * parameter and passes the form, the logged-in user and the login-check JSON to one private
 * handler, whose returned JSON becomes the response. Handlers work on business_app_msg rows, their
 * matching BUSINESS_APP_CNF rows keyed by appcode, and Business_useapi_conf rows; each handler
 * opens its own connection and frees it in a finally block. Access rests on RoleUtil checks and on
 * haveAppRight, which admits a super admin, or an admin only for applications whose datagroup
 * begins with the admin's own. Secret keys, authorize URLs and verification codes are written
 * through DecodeUtil.Encrypt and decrypted before being sent back to editing screens.
 */
package modules.base.sys.api.appmanage;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zm.base.util.AppMsgUtil;
import com.zm.util.date.DateUtil;
import com.zm.util.debug.DebugUtil;
import com.zm.util.decode.DecodeUtil;

import java.sql.Connection;
import java.util.ArrayList;

import modules.base.app.ctl.Business_app_cnfCtl;
import modules.base.app.ctl.Business_app_msgCtl;
import modules.base.app.ctl.Business_useapi_confCtl;
import modules.base.app.obj.Business_app_cnf;
import modules.base.app.obj.Business_app_msg;
import modules.base.app.obj.Business_useapi_conf;
import modules.base.obj.Code_db_cnf;
import modules.base.sys.ctl.Sys_unitCtl;
import modules.base.sys.ctl.Sys_userCtl;
import modules.base.sys.obj.Sys_user;
import modules.base.sys.util.AuthorityUtil;
import modules.base.sys.util.ResourceUtil;
import modules.base.sys.util.RoleUtil;

import web.db.DBConnector;
import web.db.DBUtil;
import web.db.ObjectCtl;
import web.sys.Globals;
import web.sys.IAjaxAction;
import web.sys.WebForm;

/**
 * Holds no fields, so each request works only on the connection its handler opens.
 */
public class AppAuthorizationAction implements IAjaxAction {

	@Override
	public JSONObject execute(WebForm form) throws Exception {

		// A doAction that matches no branch below leaves the login-check JSON unchanged as the
		// response.
		String method = form.getStr("doAction");

		// This JSON is handed to the chosen handler, which adds its own isok and msg or errmsg
		// keys to it and returns it.
		JSONObject BackJson = form.checkLoginData();
		Sys_user user = form.getCuser();

		if (method.equals("list")) {
			BackJson = list(form, user, BackJson);
		} else if (method.equals("getAddData")) {
			BackJson = getAddData(form, user, BackJson);
		} else if (method.equals("add")) {
			BackJson = add(form, user, BackJson);
		} else if (method.equals("toupdate")) {
			BackJson = toupdate(form, user, BackJson);
		} else if (method.equals("update")) {
			BackJson = update(form, user, BackJson);
		} else if (method.equals("delete")) {
			BackJson = delete(form, user, BackJson);
		} else if (method.equals("mtree")) {
			BackJson = mtree(form, user, BackJson);
		} else if (method.equals("detail")) {
			BackJson = detail(form, user, BackJson);
		} else if (method.equals("updatePsw")) {
			BackJson = updatePsw(form, user, BackJson);
		} else if (method.equals("changeState")) {
			BackJson = changeState(form, user, BackJson);
		} else if (method.equals("domanager")) {
			BackJson = domanager(form,user, BackJson);
		}else if ("updateAPPCnf".equals(method)) {
			BackJson = updateAPPCnf(form,user, BackJson);
		}
		return BackJson;
	}

	/**
	 * Sets one column of an application's BUSINESS_APP_CNF row, named by the fild parameter, to
	 * the integer newVal; only users holding role 0001 get past the first check. When the config
	 * row is missing but the application exists, a blank config row is inserted first so the
	 * update can follow in the same call.
	 */
	private JSONObject updateAPPCnf(WebForm form, Sys_user user, JSONObject backJson) {
		String sql = "SELECT * FROM  BUSINESS_APP_CNF  where appCode = ?";
		if(RoleUtil.isRolein(user.getRoleArr(), "0001")){
			Connection con = DBConnector.getConnection((new Exception()));
			try {
				ArrayList<Object> params = new ArrayList<Object>();
				params.add(form.getStr("appcode"));
				Business_app_cnf APPCnf = Business_app_cnfCtl.detailBySql(con, sql, params);
				// The same one-element parameter list, holding only appcode, serves both lookups.
				Business_app_msg APP = Business_app_msgCtl.detailBySql(con, "SELECT * FROM  business_app_msg  where appCode = ?", params);
				// If the application row is missing, an error is put in the reply and nothing is
				// written. If the config row exists but the application does not, neither this
				// branch nor the update below runs, and no isok key is added.
				if(APPCnf ==null ) {
					if(APP!=null) {
						APPCnf = new Business_app_cnf();
						APPCnf.setAppcode(form.getStr("appcode"));
						Business_app_cnfCtl.add(con, APPCnf);
					}else {
						backJson.put("isok", false);
						backJson.put("msg", "对应APP配置信息不存在请检查");
					}
				}
				if(APPCnf!=null && APP != null) {
					// -999 is the default getInt returns when newVal is absent, and it is treated
					// as a bad request, so a column can't be set to -999 through this path.
					int newVal = form.getInt("newVal",-999);
					if(newVal !=-999) {
						// The order must match the placeholders: the new value first, then the
						// appcode for the WHERE clause.
						params = new ArrayList<Object>();
						params.add(newVal);
						params.add(form.getStr("appcode"));
						String fild = form.getStr("fild");
						// result stays -1 when fild fails the identifier check. For example,
						// "smslimit" is accepted, while "smslimit;--" gets the same failure reply
						// as an update that fails.
						int result = -1;
						// the column name goes into the statement, so only a plain identifier is accepted
						if (fild != null && fild.matches("[A-Za-z_][A-Za-z0-9_]*")) {
							result = Business_app_cnfCtl.executeBySql(con, new StringBuilder("UPDATE BUSINESS_APP_CNF SET  ").append(fild).append("= ? WHERE APPCODE = ?").toString(), params );
						}
						if(result!=-1) {
							backJson.put("isok", true);
							
							backJson.put("msg", "更新限制成功");
							// After a successful write, AppMsgUtil is given the application row so
							// that its copy of the app's data is refreshed.
							AppMsgUtil.getInstance().updateAPPMsg(APP, con);
						}else {
							backJson.put("isok", false);
							backJson.put("msg", "更新限制失败");
						}
					}else {
						backJson.put("isok", false);
						backJson.put("msg", "传入限制参数错误！");
					}
				}
			}catch (Exception e) {
				// Exceptions are only logged, so the reply carries only the keys set before the
				// failure, which may be none.
				DebugUtil.getInstance().DebugMsg(e);
			}finally {
				DBConnector.freecon(con);
			}
		}else {
			backJson.put("isok", false);
			backJson.put("msg", "操作失败，您没有权限进行此操作！");
		}
		return backJson;
	}

	

	/**
	 * Sets an application's state to the posted state value. Admins and super admins pass the
	 * first gate. The check below then requires an admin's datagroup to prefix the application's
	 * datagroup: admin group "0102" may change an app in "010203" but not one in "0103". Failures
	 * here put their text under errmsg instead of msg.
	 */
	private JSONObject changeState(WebForm form, Sys_user user, JSONObject backJson) {
		String sql = "SELECT * FROM  business_app_msg  where appcode = ?";
		if(RoleUtil.isSuperadmin(user) || RoleUtil.isAdmin(user)){
			Connection con = DBConnector.getConnection((new Exception()));
			try {
				ArrayList<Object> params = new ArrayList<Object>();
				params.add(form.getStr("appcode"));
				Business_app_msg APP  = Business_app_msgCtl.detailBySql(con, sql, params);
				if(APP!=null) {
					boolean haveRight = false;
					if(RoleUtil.isAdmin(user)) {
						if(APP.getDatagroup().startsWith(user.getDatagroup())){
							haveRight = true;
						}
					}
					if(RoleUtil.isSuperadmin(user)) {
						haveRight = true;
					}
					if(haveRight){
						APP.setState(form.getInt("state"));
						int result = Business_app_msgCtl.update(con, APP);
						if(result!=-1) {
							backJson.put("isok", true);
							backJson.put("msg", "更新状态成功");
						}else {
							backJson.put("isok", false);
							backJson.put("errmsg", "更新状态失败");
						}
					}else {
						backJson.put("isok", false);
						backJson.put("errmsg", "您没有该想操作权限请检查。");
					}
				}else {
					backJson.put("isok", false);
					backJson.put("errmsg", "对应APP不存在请检查");
				}
			}catch(Exception e) {
				DebugUtil.getInstance().DebugMsg(e);
			}finally {
				DBConnector.freecon(con);
			}
		}else {
			backJson.put("isok", false);
			backJson.put("msg", "操作失败，您没有权限进行此操作！");
		}
		return backJson;
	}

	/**
	 * Creates or edits a Business_useapi_conf row from the form. An empty indexno means a new row,
	 * which gets a generated CNF index, an encrypted verification code, a creator and a creation
	 * time. Otherwise the stored row found by indexno has its editable fields overwritten. On
	 * success, the application named by linkkey is passed to AppMsgUtil.initAPPCNF. The outcome
	 * goes into the form's results through addResult; backJson itself is changed only by the
	 * permission gate.
	 */
	private JSONObject domanager(WebForm form, Sys_user user, JSONObject backJson) {
		if (!(RoleUtil.isSuperadmin(user) || RoleUtil.isAdmin(user))) {
			backJson.put("isok", false);
			backJson.put("msg", "操作失败，您没有权限进行此操作！");
			return backJson;
		}
		Connection con = DBConnector.getConnection((new Exception()));
		int result = -1;
		Business_useapi_conf obj = getUseapiConf(form);
		try {
			if("".equals(obj.getIndexno())) {
				obj.setIndexno(DBUtil.getIndexCode("Business_useapi_conf", "indexno", "", 6, "CNF", 4,form));
				obj.setVerificcode(DecodeUtil.Encrypt(obj.getVerificcode()));
				obj.setCreater(user.getLoginname());
				obj.setCreatetime(DateUtil.getCurDateTime());
				result = Business_useapi_confCtl.add(con, obj );
			}else {
				// Only the fields listed below are copied, so the stored row keeps its own
				// indexno, creater, createtime and linkkey.
				Business_useapi_conf oldObj = AppMsgUtil.getInstance().getAPICnf(form.getStr("indexno"),con);
				oldObj.setAccounttype(obj.getAccounttype());
				oldObj.setApiurl(obj.getApiurl());
				oldObj.setAccount(obj.getAccount());
				// The posted text is encrypted again on every edit, so whatever verificcode is
				// posted replaces the stored value.
				oldObj.setVerificcode(DecodeUtil.Encrypt(obj.getVerificcode()));
				oldObj.setSingname(obj.getSingname());
				oldObj.setState(obj.getState());
				oldObj.setCnftype(obj.getCnftype());
				oldObj.setLinkmodular(obj.getLinkmodular());
				oldObj.setPortmsg(obj.getPortmsg());
				result = Business_useapi_confCtl.update(con, oldObj);
			}
			if(result!=-1) {
				ArrayList<Object> params = new ArrayList<Object>();
				params.add(form.getStr("linkkey"));
				AppMsgUtil.getInstance().initAPPCNF(Business_app_msgCtl.detailBySql(con, "SELECT * FROM BUSINESS_APP_MSG WHERE appcode = ?", params), con);
				form.addResult("isok", true);
				form.addResult("msg", "维护成功!");
			}else {
				form.addResult("isok", false);
				form.addResult("msg", "维护失败!");
			}
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}finally {
			DBConnector.freecon(con);
		}
		return backJson;
	}

	/**
	 * Replaces an application's secret key once the caller supplies the current one. The stored
	 * key is decrypted and compared with oldsecretkey, and only on an exact match is the new
	 * secretkey encrypted and saved. With an unknown appcode the row is null; the resulting
	 * exception is logged, and the reply carries no isok key.
	 */
	private JSONObject updatePsw(WebForm form, Sys_user user, JSONObject backJson) {
		Connection con = DBConnector.getConnection((new Exception()));
		ArrayList<Object> params = new ArrayList<>();
		try {
			String sql = "SELECT * FROM business_app_msg where appcode = ?";
			params.add(form.getStr("appcode"));
			Business_app_msg tsa = Business_app_msgCtl.detailBySql(con, sql, params);
			if (DecodeUtil.Decrypt(tsa.getSecretkey()).equals(form.getStr("oldsecretkey"))) {
				tsa.setSecretkey(DecodeUtil.Encrypt(form.getStr("secretkey")));
				Business_app_msgCtl.update(con, tsa);
				backJson.put("isok", true);
				backJson.put("msg", "修改成功！");
			} else {
				backJson.put("isok", false);
				backJson.put("msg", "原密码错误！");
			}

		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		} finally {
			DBConnector.freecon(con);
		}
		return backJson;
	}

	/**
	 * Feeds the application tree. obj holds one application whose state is not 2, and ltree lists
	 * every such application as name and id pairs taken from appname and appcode. Both are added
	 * through form.addResult, and backJson is returned unchanged.
	 */
	private JSONObject mtree(WebForm form, Sys_user user, JSONObject backJson) {
		Connection con = DBConnector.getConnection((new Exception()));
		ArrayList<Object> params = new ArrayList<>();
		try {
			String sitesql = "SELECT * FROM business_app_msg where state<>2 limit 0,1";
			Business_app_msg tsa = Business_app_msgCtl.detailBySql(con, sitesql, params);
			form.addResult("obj", tsa);
			String sql = "select appname as name,appcode as id from business_app_msg where state<>2  ";
			JSONArray AllBts = Business_app_msgCtl.getMulRowValueJsonSafe(con, sql, params);
			 form.addResult("ltree", AllBts);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DBConnector.freecon(con);
		}
		return backJson;
	}

	/**
	 * Replies with obj holding the application row, its secretkey and authorizeurl decrypted, and
	 * its BUSINESS_APP_CNF row under cnf. When the application is missing or the user lacks rights
	 * over it, obj is an empty JSON object instead of an error. There is no catch clause, so a
	 * query or decrypt exception propagates out of execute.
	 */
	private JSONObject detail(WebForm form, Sys_user user, JSONObject backJson) {
		Connection con = DBConnector.getConnection((new Exception()));
		ArrayList<Object> params = new ArrayList<>();
		String sql = "SELECT * FROM business_app_msg where appcode = ?";
		JSONObject obj = new JSONObject();
		try {
			params.add(form.getStr("appcode"));
			Business_app_msg tsa = Business_app_msgCtl.detailBySql(con, sql, params);
			if(tsa!=null && haveAppRight(user, tsa)) {
				obj = tsa.obj2json();
				obj.put("secretkey", DecodeUtil.Decrypt(obj.getString("secretkey")));
				obj.put("authorizeurl", DecodeUtil.Decrypt(obj.getString("authorizeurl")));
				// params still holds only the appcode, so it is reused for the config lookup.
				obj.put("cnf", Business_app_cnfCtl.getValueJsonSafe(con, "SELECT * FROM BUSINESS_APP_CNF WHERE appCode = ?", params));
			}
			backJson.put("obj", obj);
		} finally {
			DBConnector.freecon(con);
		}
		return backJson;
	}

	/**
	 * Feeds the add and edit form with the users in the caller's scope, the customer units, and
	 * either the existing application with decrypted fields when appcode is given, or a newly
	 * generated apikey for a new one.
	 */
	private JSONObject getAddData(WebForm form, Sys_user user, JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			if (RoleUtil.isAdmin(user) || RoleUtil.isSuperadmin(user)) {
				String whereSql = "";
				ArrayList<Object> params = new ArrayList<Object>();
				// A non-super admin gets only users whose datagroup equals their own exactly,
				// whereas list matches on a prefix.
				if (!RoleUtil.isSuperadmin(user)) {
					whereSql = " where datagroup = ? ";
					params.add(user.getDatagroup());
				}
				backJson.put("userlist", ObjectCtl.getMulRowValueJsonSafe(con,
						"select * from " + AuthorityUtil.getInstance().getUSERTABLE() + whereSql, params));
				if (RoleUtil.isSuperadmin(user)) {
					backJson.put("unitlist", ResourceUtil.getInstance().getCustomerUnitArr());
				} else {
					backJson.put("unitlist",
							ResourceUtil.getInstance().getCustomerUnitArr(user.getDatagroup(), true));
				}
				// An empty appcode marks the add screen.
				if (!form.getStr("appcode").equals("")) {
					params = new ArrayList<>();
					params.add(form.getStr("appcode"));
					Business_app_msg obj = Business_app_msgCtl.detailBySql(con,
							"select * from BUSINESS_APP_MSG where appcode = ?", params);
					if (obj != null) {
						obj.setAuthorizeurl(DecodeUtil.Decrypt(obj.getAuthorizeurl()));
						obj.setSecretkey(DecodeUtil.Decrypt(obj.getSecretkey()));
					}
					backJson.put("obj", obj);
				} else {
					// The generated apikey is only returned here; the add request's getObject
					// later reads whatever apikey is posted.
					String apikey = DBUtil.getIndexCode("business_app_msg", "apikey", "", 8, "key", 4,form);
					backJson.put("apikey", apikey);
				}
			} else {
				backJson.put("isok", false);
				backJson.put("errmsg", "您没有权限进行此项操作请检查当前登录账号是否为管理员账号");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DBConnector.freecon(con);
		}
		return backJson;
	}

	/**
	 * Creates an application and its config row. appindexno and appcode are generated separately,
	 * state starts at 0, and the posted secret key and authorize URL are encrypted before
	 * insertion. If the config insert fails, the application row just added is deleted by appcode,
	 * so no application is left without config. There is no catch clause, so exceptions propagate
	 * out of execute.
	 */
	private JSONObject add(WebForm form, Sys_user user, JSONObject backJson) {
		if (!(RoleUtil.isSuperadmin(user) || RoleUtil.isAdmin(user))) {
			backJson.put("isok", false);
			backJson.put("msg", "操作失败，您没有权限进行此操作！");
			return backJson;
		}
		Connection con = DBConnector.getConnection((new Exception()));
		int result = -1;
		try {
			// getObject copies every posted field, including appcode and appindexno, but both are
			// overwritten below by generated values.
			Business_app_msg business_app_msg = getObject(form);
			String indexno = DBUtil.getIndexCode("business_app_msg", "appindexno", "", 6, "APP", 4,form);
			business_app_msg.setAppindexno(indexno);
			business_app_msg.setCreater(user.getLoginname());
			business_app_msg.setCreattime(DateUtil.getCurDateTime());
			business_app_msg.setState(0);
			business_app_msg
					.setAppcode(DBUtil.getIndexCode("BUSINESS_APP_MSG", "Appcode", "", 6, "APP", 4,form));
			business_app_msg.setSecretkey(DecodeUtil.Encrypt(business_app_msg.getSecretkey()));
			business_app_msg.setAuthorizeurl(DecodeUtil.Encrypt(business_app_msg.getAuthorizeurl()));
			result = Business_app_msgCtl.add(con, business_app_msg);
			if (result != -1) {
				// Every limit field starts at -1, every used counter at 0, and both socket
				// bindings empty.
				Business_app_cnf tac = new Business_app_cnf();
				tac.setAppcode(business_app_msg.getAppcode());
				tac.setBindsocketno("");
				tac.setBindwebsocketno("");
				tac.setEmaildaylimit(-1);
				tac.setEmaillimit(-1);
				tac.setEmailuserlimit(-1);
				tac.setEmailused(0);
				tac.setPushdaylimit(-1);
				tac.setPushlimit(-1);
				tac.setPushused(0);
				tac.setPushuserlimit(-1);
				tac.setSmsdaylimit(-1);
				tac.setSmslimit(-1);
				tac.setSmsused(0);
				tac.setSmsuserlimit(-1);
				tac.setWxpushdaylimit(-1);
				tac.setWxpushlimit(-1);
				tac.setWxpushused(0);
				tac.setWxpushuserlimit(-1);
				result = Business_app_cnfCtl.add(con, tac);
				if (result != -1) {
					// Globals.Update gets the table name only after both rows exist.
					Globals.Update("business_app_msg");
					backJson.put("isok", true);
					backJson.put("msg", "添加成功！");
				} else {
					ArrayList<Object> params = new ArrayList<>();
					params.add(business_app_msg.getAppcode());
					Business_app_msgCtl.executeBySql(con, "DELETE FROM BUSINESS_APP_MSG WHERE Appcode = ?",
							params);
					backJson.put("isok", false);
					backJson.put("msg", "添加失败！");
				}
			} else {
				backJson.put("isok", false);
				backJson.put("msg", "添加失败！");
			}
		} finally {
			DBConnector.freecon(con);
		}

		return backJson;
	}

	/**
	 * Loads the edit screen for one application. Through addResult it supplies the application
	 * with decrypted secret key and authorize URL, all code_db_cnf rows, all users, and a list of
	 * units under sites. The real key travels inside obj, while pass always carries a fixed mask
	 * string.
	 */
	private JSONObject toupdate(WebForm form, Sys_user user, JSONObject backJson) {
		Connection con = DBConnector.getConnection((new Exception()));
		ArrayList<Object> params = new ArrayList<Object>();
		String sql = "SELECT * FROM business_app_msg where appcode = ?";
		String sql1 = "select * from code_db_cnf";
		String sql2 = "select * from " + AuthorityUtil.getInstance().getUSERTABLE();
		try {
			params.add(form.getStr("appcode"));
			Business_app_msg obj = Business_app_msgCtl.detailBySql(con, sql, params);
			// haveAppRight is also false for an unknown appcode, so obj is non-null from here on.
			if (!haveAppRight(user, obj)) {
				backJson.put("isok", false);
				backJson.put("msg", "操作失败，您没有权限进行此操作！");
				return backJson;
			}
			String pass = DecodeUtil.Decrypt(obj.getSecretkey().toString());
			obj.setSecretkey(pass);
			obj.setAuthorizeurl(DecodeUtil.Decrypt(obj.getAuthorizeurl()));
			form.addResult("pass", "********");
			form.addResult("obj", obj);
			ArrayList<Object> list = ObjectCtl.listSafe(con, sql1, null, new Code_db_cnf());
			ArrayList<Object> userlist = ObjectCtl.listSafe(con, sql2, null, new Sys_user());
			form.addResult("list", list);
			form.addResult("userlist", userlist);
			String siteAddSql = "";
			params = new ArrayList<Object>();
			// The treeid filter is added only when the first role check passes and the user does
			// not hold role 0001; a holder of 0001 gets every unit matching the fixed conditions.
			if(RoleUtil.isRolein(user.getRoleArr(), "0001","0010")&&!RoleUtil.isRolein(user.getRoleArr(), "0001")) {
				siteAddSql = " AND treeid = ?";
				params.add(user.getUnittreeid());
			}
			// The typeid and treeid-length conditions always apply; siteAddSql can only narrow
			// them to the caller's own unittreeid.
			form.addResult("sites", Sys_unitCtl.list(con,"SELECT * FROM "+AuthorityUtil.getInstance().getUNITTABLE()+" WHERE typeid = 4 AND LENGTH(treeid) = 12 "+siteAddSql,params));
		} finally {
			DBConnector.freecon(con);
		}

		return backJson;
	}

	/**
	 * Edits an application's descriptive fields. Three conditions must all hold: the application
	 * exists, the user has rights over it, and either the user is a super admin or the posted
	 * datagroup starts with the user's own. An admin therefore can't move an application out of
	 * their group. secretkey, apikey, state and appcode are not set here and keep their stored
	 * values.
	 */
	private JSONObject update(WebForm form, Sys_user user, JSONObject backJson) {
		Connection con = DBConnector.getConnection((new Exception()));
		ArrayList<Object> params = new ArrayList<Object>();
		params.add(form.getStr("appcode"));
		String sql = " SELECT * FROM BUSINESS_APP_MSG where appcode = ?";
		int result = -1;
		try {
			Business_app_msg oldObj = Business_app_msgCtl.detailBySql(con, sql, params);
			if (oldObj != null && haveAppRight(user, oldObj)
					&& (RoleUtil.isSuperadmin(user) || form.getStr("datagroup").startsWith(user.getDatagroup()))) {
				oldObj.setAppname(form.getStr("appname"));
				oldObj.setManger(form.getStr("manger"));
				oldObj.setBindip(form.getStr("bindip"));
				oldObj.setAccounttype(form.getStr("accounttype"));
				oldObj.setBinddb(form.getStr("binddb"));
				oldObj.setLocalport(form.getStr("localport"));
				// The authorize URL arrives as plain text and is encrypted for storage, as in add.
				oldObj.setAuthorizeurl(DecodeUtil.Encrypt(form.getStr("authorizeurl")));
				oldObj.setAppindexno(form.getStr("appindexno"));
				oldObj.setDatagroup(form.getStr("datagroup"));
				result = Business_app_msgCtl.update(con, oldObj);
				AppMsgUtil.getInstance().updateAPPMsg(oldObj,con);
				if (result != -1) {
					Globals.Update("business_app_msg");
					backJson.put("isok", true);
					backJson.put("msg", "修改成功！");
				} else {
					backJson.put("isok", false);
					backJson.put("msg", "修改失败！");
				}
			} else {
				backJson.put("isok", false);
				backJson.put("msg", "修改失败！");
			}
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		} finally {
			DBConnector.freecon(con);
		}
		return backJson;
	}

	/**
	 * Deletes an application row and, only when that delete succeeds, its config row. haveAppRight
	 * is false for an unknown appcode, which turns it into the same -1 failure as a refused or
	 * failed delete.
	 */
	private JSONObject delete(WebForm form, Sys_user user, JSONObject backJson) {
		Connection con = DBConnector.getConnection((new Exception()));
		int result = -1;
		try {
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(form.getStr("appcode"));
			Business_app_msg app = Business_app_msgCtl.detailBySql(con, "SELECT * FROM business_app_msg where appcode = ?", params);
			result = haveAppRight(user, app) ? Business_app_msgCtl.deleteByName(con, "appcode", form.getStr("appcode")) : -1;
			if (result != -1) {
				backJson.put("isok", true);
				backJson.put("msg", "删除成功");
				Business_app_cnfCtl.deleteByName(con, "appcode", form.getStr("appcode"));
			} else {
				backJson.put("isok", false);
				backJson.put("msg", "删除失败");
			}
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		} finally {
			DBConnector.freecon(con);
		}
		return backJson;
	}

	/**
	 * Lists the applications the caller may see, with a title alias of appname. It also returns
	 * loginname and realname pairs from the user table under htuser, and treeid and name pairs
	 * from the unit table under htgroup.
	 */
	private JSONObject list(WebForm form, Sys_user user, JSONObject backJson) {
		Connection con = DBConnector.getConnection((new Exception()));
		try {
			ArrayList<Object> params = new ArrayList<>();
			if (RoleUtil.isAdmin(user) || RoleUtil.isSuperadmin(user)) {
				String whereSql = "";
				// For an admin, the same WHERE clause and parameter filter all three queries by
				// datagroup prefix. Group "0102" becomes LIKE '0102%', which matches "0102" and
				// "010203" in the application, user and unit tables alike.
				if (!RoleUtil.isSuperadmin(user)) {
					whereSql = " WHERE datagroup LIKE ?";
					params.add(user.getDatagroup()+"%");
				}
				JSONArray list = Business_app_msgCtl.getMulRowValueJsonSafe(con,
						"select *,appname as title from business_app_msg" + whereSql, params);
				backJson.put("list", list);
				backJson.put("htuser",
						Sys_userCtl.getJson2Cloum(con, "select loginname,realname from "
								+ AuthorityUtil.getInstance().getUSERTABLE() + whereSql, params));
				backJson.put("htgroup",
						Sys_unitCtl.getJson2Cloum(con, "select treeid,name from "
								+ AuthorityUtil.getInstance().getUNITTABLE() + whereSql, params));
			} else {
				backJson.put("isok", false);
				backJson.put("errmsg", "您没有权限进行此项操作请检查当前登录账号是否为管理员账号");
			}
		} catch (Exception e) {
			// Unlike the other handlers, this one sends the exception message back to the client
			// under errmsg.
			DebugUtil.getInstance().DebugMsg(e);
			backJson.put("isok", false);
			backJson.put("errmsg", "程序异常异常信息：" + e.getMessage());
		} finally {
			DBConnector.freecon(con);
		}
		return backJson;
	}

	/**
	 * Per-application check used by detail, toupdate, update and delete. A null application gives
	 * false, and a super admin gets true. An admin gets true only when the application's datagroup
	 * is non-null and begins with the admin's own, so "0102" covers "010203". Every other user
	 * gets false.
	 */
	private boolean haveAppRight(Sys_user user, Business_app_msg app) {
		if (app == null) {
			return false;
		}
		if (RoleUtil.isSuperadmin(user)) {
			return true;
		}
		return RoleUtil.isAdmin(user) && app.getDatagroup() != null && app.getDatagroup().startsWith(user.getDatagroup());
	}

	/**
	 * Copies the posted fields into a new Business_app_msg as plain text; add encrypts secretkey
	 * and authorizeurl afterwards and replaces appindexno, appcode, state, creater and creattime.
	 */
	private Business_app_msg getObject(WebForm form) {
		Business_app_msg obj = new Business_app_msg();
		obj.setId(form.getInt("id"));
		obj.setApikey(form.getStr("apikey"));
		obj.setSecretkey(form.getStr("secretkey"));
		obj.setManger(form.getStr("manger"));
		obj.setCreater(form.getStr("creater"));
		obj.setCreattime(form.getStr("creattime"));
		obj.setState(form.getInt("state"));
		obj.setToken(form.getStr("token"));
		obj.setTokeninvalidtime(form.getStr("tokeninvalidtime"));
		obj.setAppname(form.getStr("appname"));
		obj.setAppindexno(form.getStr("appindexno"));
		obj.setLastip(form.getStr("lastip"));
		obj.setBindip(form.getStr("bindip"));
		obj.setBinddb(form.getStr("binddb"));
		obj.setAccounttype(form.getStr("accounttype"));
		obj.setAppcode(form.getStr("appcode"));
		obj.setLocalport(form.getStr("localport"));
		obj.setDatagroup(form.getStr("datagroup"));
		obj.setBindredis(form.getInt("bindredis"));
		obj.setAuthorizeurl(form.getStr("authorizeurl"));
		return obj;
	}
	
	/**
	 * Copies the posted fields into a new Business_useapi_conf; domanager uses its indexno to
	 * choose between insert and update, and encrypts the still-plain verificcode itself.
	 */
	private Business_useapi_conf getUseapiConf(WebForm form) {
		Business_useapi_conf obj = new Business_useapi_conf();
		obj.setIndexno(form.getStr("indexno"));
		obj.setApiurl(form.getStr("apiurl"));
		obj.setAccount(form.getStr("account"));
		obj.setVerificcode(form.getStr("verificcode"));
		obj.setAccounttype(form.getStr("accounttype"));
		obj.setCreatetime(form.getStr("createtime"));
		obj.setCreater(form.getStr("creater"));
		obj.setState(form.getInt("state"));
		obj.setSingname(form.getStr("singname"));
		obj.setLinkmodular(form.getStr("linkmodular"));
		obj.setLinkkey(form.getStr("linkkey"));
		obj.setCnftype(form.getStr("cnftype"));
		obj.setPortmsg(form.getStr("portmsg"));
		return obj;
	}

}
