/*
 * Manages app release records in business_app through an AJAX dispatcher. execute reads doAction
 * and routes it to a list, add, detail, update, delete or publish-state handler, each of which
 * takes the login-check JSON and fills it in place. Every handler opens its own connection, frees
 * it in finally, and reports failures as isok=false with an errmsg. Write operations go through
 * canManage, which lets superadmins touch any row and admins only rows in their own datagroup, and
 * listing is limited to those two roles. A new release gets a generated indexno and an appversion
 * one above the highest stored for the same appcode, serverversion and appos.
 */
package modules.base.sys.api.appmanage;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.date.DateUtil;

import java.sql.Connection;
import java.util.ArrayList;

import modules.base.app.ctl.Business_appCtl;
import modules.base.app.obj.Business_app;
import modules.base.sys.obj.Sys_user;
import modules.base.sys.util.RoleUtil;

import web.db.DBConnector;
import web.db.DBUtil;
import web.sys.IAjaxAction;
import web.sys.PageList;
import web.sys.WebForm;

/**
 *类描述：APP升级与发布
 */
public class BusinessAppAction implements IAjaxAction {

	/**
	 * The checks are separate if blocks rather than else-if, but doAction holds one value, so at
	 * most one handler runs. An unrecognised action returns the login-check JSON unchanged.
	 */
	@Override
	public JSONObject execute(WebForm form) throws Exception {
		String method = form.getStr("doAction");
		JSONObject BackJson = form.checkLoginData();
		Sys_user user = form.getCuser();
		if ("getAPPList".equals(method)) {
			BackJson = getAPPList(form, user, BackJson);
		}
		if ("add".equals(method)) {
			BackJson = add(form, user, BackJson);
		}
		if ("detail".equals(method)) {
			BackJson = detail(form, user, BackJson);
		}
		if ("update".equals(method)) {
			BackJson = update(form, user, BackJson);
		}
		if ("delete".equals(method)) {
			BackJson = delete(form, user, BackJson);
		}
		if ("isPublish".equals(method)) {
			BackJson = isPublish(form, user, BackJson);
		}
		return BackJson;
	}
	/**
	 *方法描述：APP是否发布 
	 *@return
	 */
	private JSONObject isPublish(WebForm form, Sys_user user, JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception());
		int result = -1;
		try {
			String indexno = form.getStr("indexno");
			int state = form.getInt("state");
			Business_app app = new Business_app();
			if(!indexno.equals("")) {
				 app = Business_appCtl.detailByIndexno(con, indexno);
			}
			if(!canManage(user, app)) {
				backJson.put("isok", false);
				backJson.put("errmsg", "您无权进行此项操作！");
				return backJson;
			}
			// State 1 publishes the app and stamps appupdatetime with the current time. State -1
			// withdraws it without touching the time. Any other value writes the row back with its
			// stored state.
			if(state == 1) {
				app.setAppupdatetime(DateUtil.getCurDateTime());
				app.setState(state);
			}else if(state == -1) {
				app.setState(state);
			}
			result = Business_appCtl.update(con,app);
			// Business_appCtl.update signals failure with -1; any other result leaves isok as the
			// login check set it.
			if(result == -1) {
				backJson.put("isok", false);
				backJson.put("errmsg", "操作失败！");
			}
		} catch (Exception e) {
			backJson.put("isok", false);
			backJson.put("errmsg", "错误信息：" + e.getMessage());
		} finally {
			DBConnector.freecon(con);
		}
		return backJson;
	}
	/**
	 *方法描述：APP删除 
	 *@param form
	 *@param user
	 *@param backJson
	 *@return
	 */
	private JSONObject delete(WebForm form, Sys_user user, JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception());
		int result = -1;
		try {
			String indexnos = form.getStr("indexnos");
			// indexnos is a comma-separated list, so "a,b" yields two keys. Blank entries are not
			// filtered out.
			String[] indexnosArr = indexnos.trim().split(",");
			// Permission starts true only for an admin or superadmin. Any existing row the user
			// cannot manage then flips it to false, so one foreign row blocks the whole batch.
			// Keys with no stored row do not block.
			boolean allowed = RoleUtil.isAdmin(user) || RoleUtil.isSuperadmin(user);
			for(String no : indexnosArr) {
				Business_app old = Business_appCtl.detailByIndexno(con, no);
				if(old != null && !canManage(user, old)) {
					allowed = false;
				}
			}
			if(!allowed) {
				backJson.put("isok", false);
				backJson.put("errmsg", "您无权进行此项操作！");
				return backJson;
			}
			// All keys are deleted in one call, and only after every key has passed the check.
			result = Business_appCtl.deleteByNames(con,"indexno",indexnosArr);
			if(result == -1) {
				backJson.put("isok", false);
				backJson.put("errmsg", "删除失败！");
			}
		} catch (Exception e) {
			backJson.put("isok", false);
			backJson.put("errmsg", "错误信息：" + e.getMessage());
		} finally {
			DBConnector.freecon(con);
		}
		return backJson;
	}
	/**
	 *方法描述：APP修改 
	 *@param form
	 *@param user
	 *@param backJson
	 *@return
	 */
	private JSONObject update(WebForm form, Sys_user user, JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception());
		int result = -1;
		try {
			String indexno = form.getStr("indexno");
			Business_app app = Business_appCtl.detailByIndexno(con,indexno);
			// A missing row and a permission failure get different messages. When the row exists
			// and may be managed, only the form-editable fields below are replaced, so indexno,
			// datagroup, appversion, state and appupdatetime keep their stored values.
			if(app != null && !canManage(user, app)) {
				backJson.put("isok", false);
				backJson.put("errmsg", "您无权进行此项操作！");
			}else if(app != null) {
				app.setAppname(form.getStr("appname"));
				app.setAppos(form.getStr("appos"));
				app.setServerversion(form.getInt("serverversion"));
				app.setServerversioncode(form.getStr("serverversioncode"));
				app.setAppversioncode(form.getStr("appversioncode"));
				app.setAppfileurl(form.getStr("appfileurl"));
				app.setAppupdatedesc(form.getStr("appupdatedesc"));
				app.setMustupload(form.getInt("mustupload"));
				app.setAppcode(form.getStr("appcode"));
				result = Business_appCtl.update(con, app);
				
				if(result == -1) {
					backJson.put("isok", false);
					backJson.put("errmsg", "修改失败！");
				}
			}else {
				backJson.put("isok", false);
				backJson.put("errmsg", "修改对象不存在！");
			}
		} catch (Exception e) {
			backJson.put("isok", false);
			backJson.put("errmsg", "错误信息：" + e.getMessage());
		} finally {
			DBConnector.freecon(con);
		}
		return backJson;
	}
	/**
	 *方法描述：APP获取详情 
	 *@param form
	 *@param user
	 *@param backJson
	 *@return
	 */
	private JSONObject detail(WebForm form, Sys_user user, JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			String indexno = form.getStr("indexno");
			Business_app app = Business_appCtl.detailByIndexno(con,indexno);
			// A null lookup is reported as not found rather than as an exception.
			if(app != null){
				backJson.put("app", app);
			}else {
				backJson.put("isok",false);
				backJson.put("errmsg", "APP信息不存在！");
			}
		} catch (Exception e) {
			backJson.put("isok",false);
			backJson.put("errmsg", "错误信息："+e.getMessage());
		}
		finally {
			DBConnector.freecon(con);
		}
		return backJson;
	}
	/**
	 *方法描述：APP发布 
	 *@param form
	 *@param user
	 *@param backJson
	 *@return
	 */
	private JSONObject add(WebForm form, Sys_user user, JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception());
		int result = -1;
		try {
			ArrayList<Object> params = new ArrayList<Object>();
			// Fields come from the form through getObject. Then indexno, datagroup, update time
			// and appversion are overwritten on the server, so any client values for them are
			// discarded.
			Business_app app = getObject(form);
			String indexno = DBUtil.getIndexCode("business_app", "indexno", user.getLoginname(), 6, "APP", 4, form);
			app.setIndexno(indexno);
			app.setDatagroup(form.getDatagroup());
			app.setAppupdatetime(DateUtil.getCurDateTime());
			params.add(app.getAppcode());
			params.add(app.getServerversion());
			params.add(app.getAppos());
			// The next appversion is one above the current maximum for the same appcode,
			// serverversion and appos: with stored versions 1, 2 and 3 for that combination, the
			// new row gets 4. The three params must stay in this order to match the placeholders.
			int preAppversion = Business_appCtl.getIntRowValueSafe(con, "select max(appversion) as appversion from business_app where appcode=? and serverversion=? and appos=? ", params);
			app.setAppversion(preAppversion+1);
			result = Business_appCtl.add(con, app);
			if(result == -1) {
				backJson.put("isok", false);
				backJson.put("errmsg", "添加失败！");
			}
		} catch (Exception e) {
			backJson.put("isok",false);
			backJson.put("errmsg", "错误信息："+e.getMessage());
		} finally {
			DBConnector.freecon(con);
		}
		return backJson;
	}
	/**
	 *方法描述：获取APP列表 
	 *@param form
	 *@param user
	 *@param backJson
	 *@return
	 */
	private JSONObject getAPPList(WebForm form, Sys_user user, JSONObject backJson) {
		// Only admins and superadmins may list. Other roles get the permission error without a
		// connection being opened.
		if(RoleUtil.isAdmin(user) || RoleUtil.isSuperadmin(user))
		{
			Connection con = DBConnector.getConnection(new Exception());
			try {
				ArrayList<Object> params = new ArrayList<Object>();
				String sql = "select indexno,appcode,datagroup,appname,appos,appversion,appversioncode,appfileurl,appupdatedesc,mustupload,serverversion,serverversioncode,state from business_app where 1=1 ";
				String searchName = form.getStr("searchName");
				if(!searchName.equals("")) {
					// searchName is bound as a LIKE parameter wrapped in %, so "shop" matches any
					// appname containing it.
					sql+= " and appname like ? ";
					params.add("%"+searchName+"%");
				}
				// Plain admins see only their own datagroup. A superadmin sees every row, even one
				// who is also an admin.
				if(RoleUtil.isAdmin(user) && !RoleUtil.isSuperadmin(user))
				{
					sql+=" and datagroup = ? ";
					params.add(user.getDatagroup());
				}
				int pageSize = form.getInt("pageSize");
				int currentPage = form.getInt("currentPage");
				PageList pagelist = new PageList();
				// PageList runs the assembled SQL with params, paged by pageSize and currentPage,
				// and the whole PageList object is returned under pagelist.
				pagelist.doListJsonArr(con, pageSize, currentPage, sql, params,form);
				backJson.put("pagelist", pagelist);
			} catch (Exception e) {
				backJson.put("isok", false);
				backJson.put("errmsg", "错误信息：" + e.getMessage());
			} finally {
				DBConnector.freecon(con);
			}
		}else {
			backJson.put("isok", false);
			backJson.put("errmsg", "您无权进行此项操作！");
		}
		return backJson;
	}
	/**
	 *方法描述：Business_app表单转实体类
	 *@param form
	 *@return
	 */
	private boolean canManage(Sys_user user, Business_app app) {
		// Superadmins pass unconditionally. Admins pass only when both datagroups are non-null and
		// equal, and a null app is refused for them.
		if(RoleUtil.isSuperadmin(user)) {
			return true;
		}
		return RoleUtil.isAdmin(user) && app != null && user.getDatagroup() != null
				&& user.getDatagroup().equals(app.getDatagroup());
	}
	/**
	 * Copies every business_app column from the same-named form field; add overwrites several of
	 * them afterwards.
	 */
	private Business_app getObject(WebForm form) {
		Business_app obj = new Business_app();
		obj.setIndexno(form.getStr("indexno"));
		obj.setAppcode(form.getStr("appcode"));
		obj.setDatagroup(form.getStr("datagroup"));
		obj.setAppname(form.getStr("appname"));
		obj.setAppos(form.getStr("appos"));
		obj.setAppversion(form.getInt("appversion"));
		obj.setAppversioncode(form.getStr("appversioncode"));
		obj.setAppfileurl(form.getStr("appfileurl"));
		obj.setAppupdatedesc(form.getStr("appupdatedesc"));
		obj.setAppupdatetime(form.getStr("appupdatetime"));
		obj.setMustupload(form.getInt("mustupload"));
		obj.setServerversion(form.getInt("serverversion"));
		obj.setServerversioncode(form.getStr("serverversioncode"));
		obj.setState(form.getInt("state"));
		return obj;
	}

}
