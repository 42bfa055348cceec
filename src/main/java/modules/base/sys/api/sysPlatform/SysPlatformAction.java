/*
 * Handles AJAX requests that manage platform records. execute checks the caller's token, opens one
 * database connection, dispatches on doAction to a private handler, and frees the connection in a
 * finally block. Each handler fills and returns the same JSON object the token check produced,
 * setting isok and msg. Most handlers choose a target data group: the caller's own, or, for a
 * super administrator who sent a non-empty form data group, that one. After a successful write,
 * handlers call resouceChanged with "Platform" to reload platforms, and several return a fresh
 * platList for the caller's own data group.
 */
package modules.base.sys.api.sysPlatform;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;

import java.sql.Connection;
import java.util.ArrayList;

import modules.base.sys.ctl.Sys_platformCtl;
import modules.base.sys.obj.Sys_platform;
import modules.base.sys.obj.Sys_user;
import modules.base.sys.util.AuthorityUtil;
import modules.base.sys.util.ResourceUtil;
import modules.base.sys.util.RoleUtil;
import modules.base.user.UserUtil;

import web.db.DBConnector;
import web.db.DBUtil;
import web.db.ObjectCtl;
import web.sys.IAjaxAction;
import web.sys.PageList;
import web.sys.WebForm;

/**
 * Declares no fields, so all per-request state lives in the locals and the connection of a single
 * execute call.
 */
public class SysPlatformAction implements IAjaxAction {

	@Override
	public JSONObject execute(WebForm form) throws Exception {
		String doAction = form.getStr("doAction");
		// Shared bind list handed to handlers, which append values in the order of their SQL
		// placeholders; it starts empty for each request.
		ArrayList<Object> params = new ArrayList<Object>();
		Sys_user user = new Sys_user();
		// The token check result doubles as the response object; when the check fails it is
		// returned as is and no connection is opened.
		JSONObject returnObj = UserUtil.getInstance().checkToken(form);
		if (returnObj.getBooleanValue("isok")) {
			user = form.getCuser();
		} else {
			return returnObj;
		}
		Connection con = DBConnector.getConnection(new Exception());
		try {
			// 获取数据
			if (doAction.equals("getData")) {
				// An unknown doAction matches no branch, so the token check object is returned
				// unchanged.
				returnObj = getData(con, user, returnObj);
			} else if (doAction.equals("getPlatformList")) {
				// 获取表单列表
				returnObj = getPlatformList(con, form, user, returnObj, params);
			} else if (doAction.equals("toAdd")) {
				// 新增页面
				returnObj = toAdd(con, form, user, returnObj, params);
			} else if (doAction.equals("add")) {
				// 提交新增
				returnObj = add(con, form, user, returnObj, params);
			} else if (doAction.equals("toUpdate")) {
				// 进入编辑
				returnObj = toUpdate(con, form, user, returnObj, params);
			} else if (doAction.equals("update")) {
				// 提交修改
				returnObj = update(con, form, user, returnObj, params);
			} else if (doAction.equals("delete")) {
				// 删除平台
				returnObj = delete(con, form, user, returnObj, params);
			} else if (doAction.equals("enabled")) {
				// 停用/启用
				returnObj = enabled(con, form, user, returnObj, params);
			} else if ("getUsePlatform".equals(doAction)) {
				// 获取该平台的已复制区域
				returnObj = getUsePlatform(con, form, returnObj);
			} else if ("copyPlatForm".equals(doAction)) {
				// 复制平台
				returnObj = copyPlatForm(con, form, returnObj);
			}
		} catch (Exception e) {
			// Any handler exception sets isok to false with a generic server error message, but
			// keys the handler had already put stay in the object.
			e.printStackTrace();
			returnObj.put("isok", false);
			returnObj.put("msg", "服务器错误-500！");
		} finally {
			DBConnector.freecon(con);
		}
		return returnObj;
	}

	/**
	 * @Description: 复制平台到区域
	 */
	private JSONObject copyPlatForm(Connection con, WebForm form, JSONObject returnObj) {
		ArrayList<Object> params = new ArrayList<>();
		String platformCode = form.getStr("platformCode");
		String dataGroups = form.getStr("dataGroups");
		// Empty entries are skipped below; for example "A,,B" gives ["A","","B"] and only A and B
		// are used, while an empty string gives [""].
		String[] dataGrouparr = dataGroups.split(",");
		Sys_user cuser = form.getCuser();
		// A non-super-admin may only copy into their own data group; one foreign non-empty entry
		// rejects the whole request before any insert.
		if (!RoleUtil.isSuperadmin(cuser)) {
			for (int i = 0; i < dataGrouparr.length; i++) {
				if (!"".equals(dataGrouparr[i]) && !dataGrouparr[i].equals(cuser.getDatagroup())) {
					returnObj.put("isok", false);
					returnObj.put("msg", "无权限操作！");
					return returnObj;
				}
			}
		}
		params.add(platformCode);
		// The source row is always the one in data group "0000" with the given platform code.
		Sys_platform sys_platform = Sys_platformCtl
				.detailBySql(
						con, "select * from " + AuthorityUtil.getInstance().getPLATFORMTABLE()
								+ " where dataGroup = '0000' and platformCode = ?",
						params);
		sys_platform.setPlatformoper(form.getCuser().getLoginname());
		int success = 0, count = 0;
		// The same Sys_platform object is reused and only its data group changes, so one row per
		// non-empty entry is inserted.
		for (int i = 0; i < dataGrouparr.length; i++) {
			if (!"".equals(dataGrouparr[i])) {
				count++;
				sys_platform.setDatagroup(dataGrouparr[i]);
				int result = Sys_platformCtl.add(con, sys_platform);
				if (result > 0) {
					success++;
				}
			}
		}
		// Success needs every insert to return more than 0: for "A,B" with B's insert returning 0,
		// success is 1 and count is 2, so the response is 复制失败. If every entry is empty, count and
		// success are both 0 and the copy reports success.
		if (success == count) {
			ResourceUtil.getInstance().resouceChanged(con, "Platform");
			returnObj.put("msg", "复制成功");
			returnObj.put("isok", true);
		} else {
			returnObj.put("isok", false);
			returnObj.put("msg", "复制失败");
		}
		return returnObj;
	}

	/**
	 * @Description: 获取该平台已复制区域
	 */
	private JSONObject getUsePlatform(Connection con, WebForm form, JSONObject returnObj) {
		ArrayList<Object> params = new ArrayList<>();
		String platformCode = form.getStr("platformCode");
		params.add(platformCode);
		// Lists every data group holding a row with this platform code, with no data-group or role
		// filter.
		JSONArray dataGroupList = ObjectCtl.getMulRowValueJASafe(con, "select dataGroup from "
				+ AuthorityUtil.getInstance().getPLATFORMTABLE() + " where platformCode = ?", params);
		returnObj.put("dataGroupList", dataGroupList);
		return returnObj;
	}

	/**
	 * @functional 启用/停用
	 */
	private JSONObject enabled(Connection con, WebForm form, Sys_user user, JSONObject returnObj,
			ArrayList<Object> params) {
		String dataGroup = user.getDatagroup();
		if (RoleUtil.isSuperadmin(user) && !"".equals(form.getFormDatagroup())) {
			dataGroup = form.getFormDatagroup();
		}
		String platformCode = form.getStr("platformcode");
		// The state value from the form is written as given, with no check of its range.
		int state = form.getInt("state");
		params.add(state);
		params.add(platformCode);
		params.add(dataGroup);
		int result = Sys_platformCtl.executeBySql(con,
				"update " + AuthorityUtil.getInstance().getPLATFORMTABLE()
						+ " set platformState = ? where platformCode = ? and dataGroup = ?",
				params);
		// Any result of 0 or more, including an update that matched no rows, counts as success.
		if (result > -1) {
			// 重新加载平台
			ResourceUtil.getInstance().resouceChanged(con, "Platform");
			// The returned list is for the caller's own data group, not the group that was just
			// changed.
			returnObj.put("platList", ResourceUtil.getInstance().getPlatList(user.getDatagroup()));
			returnObj.put("isok", true);
			returnObj.put("msg", "操作成功！");
		} else {
			returnObj.put("isok", false);
			returnObj.put("msg", "操作失败！");
		}
		return returnObj;
	}

	/**
	 * @functional 获取数据分组信息
	 */
	private JSONObject getData(Connection con, Sys_user user, JSONObject returnObj) {
		// Only super administrators receive dataGroupList; every caller gets dataGroup and
		// dataGroupHT. The connection is not used.
		boolean isSuperAdmin = RoleUtil.isSuperadmin(user);
		if (isSuperAdmin) {
			returnObj.put("dataGroupList", ResourceUtil.getInstance().getCustomerUnitArr());
		}
		returnObj.put("dataGroup", user.getDatagroup());
		returnObj.put("dataGroupHT", ResourceUtil.getInstance().getCustomerUnitList());
		return returnObj;
	}

	/**
	 * @functional 删除平台
	 */
	private JSONObject delete(Connection con, WebForm form, Sys_user user, JSONObject returnObj,
			ArrayList<Object> params) {
		int result = -1;
		String[] ids = form.getStr("ids").split(",");
		// 删除
		String dataGroup = user.getDatagroup();
		if (RoleUtil.isSuperadmin(user) && !"".equals(form.getFormDatagroup())) {
			dataGroup = form.getFormDatagroup();
		}
		// For target group "0000" the delete has no dataGroup filter, so it removes rows with
		// those codes in every data group.
		if ("0000".equals(dataGroup)) {
			DBUtil.getPrepareParm(ids, params);
			result = Sys_platformCtl.executeBySql(con, "delete from " + AuthorityUtil.getInstance().getPLATFORMTABLE()
					+ " where platformCode in " + DBUtil.getPrepareStr(ids), params);
		} else {
			// The data-group value is added before the ids so that it binds to the first
			// placeholder in the statement.
			params.add(dataGroup);
			DBUtil.getPrepareParm(ids, params);
			result = Sys_platformCtl.executeBySql(con,
					"delete from " + AuthorityUtil.getInstance().getPLATFORMTABLE()
							+ " where dataGroup = ? and platformCode in " + DBUtil.getPrepareStr(ids),
					params);
		}
		if (result > -1) {
			// 重新加载平台
			ResourceUtil.getInstance().resouceChanged(con, "Platform");
			returnObj.put("platList", ResourceUtil.getInstance().getPlatList(user.getDatagroup()));
			returnObj.put("isok", true);
			returnObj.put("msg", "删除成功！");
		} else {
			returnObj.put("isok", false);
			returnObj.put("msg", "删除失败！");
		}
		return returnObj;
	}

	/**
	 * @functional 提交修改
	 */
	private JSONObject update(Connection con, WebForm form, Sys_user user, JSONObject returnObj,
			ArrayList<Object> params) {
		String platformCode = form.getStr("platformcode");
		String platformalias = form.getStr("platformalias");
		String platformdecript = form.getStr("platformdecript");
		String platformdomain = form.getStr("platformdomain");
		String platformname = form.getStr("platformname");
		String platformsname = form.getStr("platformsname");
		String platformicon = form.getStr("platformicon");
		// These bind values follow the order of the SET columns, then platformCode; the optional
		// group value is appended last to match groupCondition.
		params.add(platformalias);
		params.add(platformdecript);
		params.add(platformdomain);
		params.add(platformname);
		params.add(platformsname);
		params.add(platformicon);
		params.add(platformCode);
		String dataGroup = user.getDatagroup();
		if (RoleUtil.isSuperadmin(user) && !"".equals(form.getFormDatagroup())) {
			dataGroup = form.getFormDatagroup();
		}
		String groupCondition = "";
		// For target group "0000" no group filter is added, so rows with this code in every data
		// group are updated.
		if (!"0000".equals(dataGroup)) {
			groupCondition = " and dataGroup = ?";
			params.add(dataGroup);
		}
		int result = Sys_platformCtl.executeBySql(con,
				"update " + AuthorityUtil.getInstance().getPLATFORMTABLE() + " set platformalias = ?,"
						+ "platformdecript = ?," + "platformdomain = ?," + "platformname = ?," + "platformsname = ?,"
						+ "platformicon = ?"
						+ " where platformCode = ?" + groupCondition,
				params);
		if (result > -1) {
			// 重新加载平台
			ResourceUtil.getInstance().resouceChanged(con, "Platform");
			returnObj.put("platList", ResourceUtil.getInstance().getPlatList(user.getDatagroup()));
			returnObj.put("isok", true);
			returnObj.put("msg", "修改成功！");
		} else {
			returnObj.put("isok", false);
			returnObj.put("msg", "修改失败！");
		}
		return returnObj;
	}

	/**
	 * @functional 进入修改页面
	 */
	private JSONObject toUpdate(Connection con, WebForm form, Sys_user user, JSONObject returnObj,
			ArrayList<Object> params) {
		// The platform code is read from the indexNo parameter here, not from platformcode as in
		// update and enabled.
		params.add(form.getStr("indexNo"));
		String dataGroup = user.getDatagroup();
		if (RoleUtil.isSuperadmin(user) && !"".equals(form.getFormDatagroup())) {
			dataGroup = form.getFormDatagroup();
		}
		params.add(dataGroup);
		JSONObject platForm = ObjectCtl.getValueJsonSafe(con,
				"select * from " + AuthorityUtil.getInstance().getPLATFORMTABLE()
						+ " where platformCode = ? and dataGroup = ?",
				params);
		// Relies on the isok flag inside the lookup result; the whole result object is nested
		// under platForm.
		if (platForm.getBooleanValue("isok")) {
			returnObj.put("platForm", platForm);
			returnObj.put("isok", true);
		} else {
			returnObj.put("isok", false);
			returnObj.put("msg", "未查询到相关信息，请检查");
		}
		return returnObj;
	}

	/**
	 * @functional 提交添加
	 */
	private JSONObject add(Connection con, WebForm form, Sys_user user, JSONObject returnObj,
			ArrayList<Object> params) {
		// Starts from the form fields, then overwrites code, operator, state and data group below.
		Sys_platform sp = getObject(form);
		// The platform code comes from getIndexCode rather than from the form's platformcode.
		String indexNo = DBUtil.getIndexCode(AuthorityUtil.getInstance().getPLATFORMTABLE(), "platformCode", "", 0,
				"P_", 4, form);
		sp.setPlatformcode(indexNo);
		sp.setPlatformoper(user.getLoginname());
		sp.setPlatformstate(1);
		// New rows always go into the caller's own data group, even when a super administrator
		// sent a form data group.
		sp.setDatagroup(user.getDatagroup());
		int result = Sys_platformCtl.add(con, sp);
		if (result > -1) {
			// 重新加载平台
			ResourceUtil.getInstance().resouceChanged(con, "Platform");
			returnObj.put("platList", ResourceUtil.getInstance().getPlatList(user.getDatagroup()));
			returnObj.put("isok", true);
			returnObj.put("msg", "创建成功！");
		} else {
			returnObj.put("isok", false);
			returnObj.put("msg", "创建失败！");
		}
		return returnObj;
	}

	/**
	 * @functional 创建平台页面
	 */
	private JSONObject toAdd(Connection con, WebForm form, Sys_user user, JSONObject returnObj,
			ArrayList<Object> params) {
		// 获取单位列表
		JSONArray unitList = ResourceUtil.getInstance().getCustomerUnitArr();
		// Only the unit list is returned; connection, user and params are unused.
		returnObj.put("unitList", unitList);
		returnObj.put("isok", true);
		return returnObj;
	}

	/**
	 * @functional 获取平台展示列表
	 */
	private JSONObject getPlatformList(Connection con, WebForm form, Sys_user user, JSONObject returnObj,
			ArrayList<Object> params) {
		// If getPlatListPage hit an exception its object is empty, so platlist becomes null and
		// total 0 while isok is still true.
		JSONObject platObj = getPlatListPage(con, user, form);
		returnObj.put("platlist", platObj.getJSONArray("list"));
		returnObj.put("total", platObj.getIntValue("total"));
		returnObj.put("isok", true);
		return returnObj;
	}

	/**
	 * 通过分页获取平台列表
	 */

	public static JSONObject getPlatListPage(Connection con, Sys_user user, WebForm form) {
		JSONObject obj = new JSONObject();
		ArrayList<Object> params = new ArrayList<Object>();
		String sql = "select * from " + AuthorityUtil.getInstance().getPLATFORMTABLE() + " where dataGroup = ? ";
		// Page defaults to 1 and page size to 20 when the form omits them.
		int curPage = form.getInt("page", 1);
		int pageSize = form.getInt("limit", 20);
		String keywords = form.getStr("keywords").trim();
		try {
			String dataGroup = user.getDatagroup();
			if (RoleUtil.isSuperadmin(user) && !"".equals(form.getFormDatagroup())) {
				dataGroup = form.getFormDatagroup();
			}
			params.add(dataGroup);
			// The keyword is wrapped in % for a contains match, so % or _ typed by the user also
			// act as LIKE wildcards.
			if (!"".equals(keywords)) {
				sql += " and platformName like ? ";
				params.add("%" + keywords + "%");
			}
			PageList pagelist = new PageList();
			// The ORDER BY is appended only after every filter, so rows come back sorted by
			// platformCode.
			pagelist.doListJsonArr(con, pageSize, curPage, sql + " order by platformCode", params, form);
			obj.put("list", pagelist.getJAResult());
			obj.put("total", pagelist.getRowCount());
		} catch (Exception e) {
			// Exceptions are logged and swallowed, leaving obj without list or total.
			DebugUtil.getInstance().DebugMsg(e);
		}
		return obj;
	}

	/**
	 * Copies each platform field straight from the form with no checks; note that the data group
	 * is read from the lowercase key datagroup.
	 */
	private Sys_platform getObject(WebForm form) {
		Sys_platform obj = new Sys_platform();
		obj.setPlatformcode(form.getStr("platformcode"));
		obj.setPlatformname(form.getStr("platformname"));
		obj.setPlatformsname(form.getStr("platformsname"));
		obj.setPlatformalias(form.getStr("platformalias"));
		obj.setPlatformicon(form.getStr("platformicon"));
		obj.setPlatformstate(form.getInt("platformstate"));
		obj.setPlatformurl(form.getStr("platformurl"));
		obj.setPlatformdecript(form.getStr("platformdecript"));
		obj.setPlatformorder(form.getInt("platformorder"));
		obj.setPlatformdomain(form.getStr("platformdomain"));
		obj.setDatagroup(form.getStr("datagroup"));
		return obj;
	}

}
