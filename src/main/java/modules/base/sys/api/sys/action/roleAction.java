/*
 * Serves the role-management AJAX requests: execute checks the login, then dispatches on doAction
 * to one private handler that fills the shared reply object and returns it. Handlers that use the
 * database open one connection, turn any exception into isok false with an error text, and free
 * the connection in finally, so early returns still release it. Most handlers work in a data group
 * that is the user's own, unless the user is superadmin and the form names another group. The save
 * handlers replace a role's links to users, resources or buttons by deleting and reinserting rows,
 * then write a system log entry.
 */
package modules.base.sys.api.sys.action;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zm.util.date.DateUtil;
import com.zm.util.debug.DebugUtil;
import com.zm.util.properties.cnf.license.LicenseUtil;

import java.sql.Connection;
import java.util.ArrayList;

import modules.base.sys.ctl.Sys_roleCtl;
import modules.base.sys.ctl.Sys_role_buttonCtl;
import modules.base.sys.ctl.Sys_roleresourceCtl;
import modules.base.sys.ctl.Sys_userroleCtl;
import modules.base.sys.obj.Sys_role;
import modules.base.sys.obj.Sys_role_button;
import modules.base.sys.obj.Sys_roleresource;
import modules.base.sys.obj.Sys_user;
import modules.base.sys.obj.Sys_userrole;
import modules.base.sys.util.AuthorityUtil;
import modules.base.sys.util.ResourceUtil;
import modules.base.sys.util.RoleUtil;
import modules.base.sys.util.SysLogUtil;

import web.db.DBConnector;
import web.db.DBUtil;
import web.db.ObjectCtl;
import web.sys.IAjaxAction;
import web.sys.PageList;
import web.sys.WebForm;

/**
 * 角色类
 *
 */
public class roleAction implements IAjaxAction {

	@Override
	public JSONObject execute(WebForm form) throws Exception {
		// Every handler receives this same BackJson, so fields set by checkLoginData stay in the
		// reply unless a handler overwrites them.
		String method = form.getStr("doAction");
		// Handlers run only when the login check reports isok; otherwise its reply is returned as
		// is.
		JSONObject BackJson = form.checkLoginData();
		if (BackJson.getBooleanValue("isok")) {
			Sys_user user = form.getCuser();
			// The comparisons are case-sensitive, so a value such as getdata falls through to the
			// unknown-action branch.
			if (method.equals("getData"))
				BackJson = getData(form, user, BackJson);
			else if (method.equals("getRoleListPage"))
				BackJson = getRoleListPage(form, user, BackJson);
			else if (method.equals("getRoleList"))
				BackJson = getRoleList(form, user, BackJson);
			else if (method.equals("toadd"))
				BackJson = toadd(form, user, BackJson);
			else if (method.equals("add"))
				BackJson = add(form, user, BackJson);
			else if (method.equals("toUpdate"))
				BackJson = toUpdate(form, user, BackJson);
			else if (method.equals("update"))
				BackJson = update(form, user, BackJson);
			else if (method.equals("delete"))
				BackJson = delete(form, user, BackJson);
			else if (method.equals("pickResource"))
				BackJson = pickResource(form, user, BackJson);
			else if (method.equals("saveResource"))
				BackJson = saveResource(form, user, BackJson);
			else if ("pickUser".equals(method))
				BackJson = pickUser(form, user, BackJson);
			else if (method.equals("saveUserRole"))
				BackJson = saveUserRole(form, user, BackJson);
			else if (method.equals("pickResourceBtn"))
				BackJson = pickResourceBtn(form, user, BackJson);
			else if (method.equals("saveRoleBtn"))
				BackJson = saveRoleBtn(form, user, BackJson);
			else if ("pickUserRole".equals(method))
				BackJson = pickUserRole(form, user, BackJson);
			else {
				// An unrecognised doAction turns the login-passed reply into a failure that echoes
				// the value received.
				BackJson.put("isok", false);
				BackJson.put("errmsg", new StringBuilder("未知的业务类别参数doAction：").append(method).append(",请检查！").toString());
			}
		}
		return BackJson;
	}

	/**
	 * 选择用户范围
	 * 
	 * @param form
	 * @param user
	 * @param returnObj
	 * @return
	 */
	private JSONObject pickUser(WebForm form, Sys_user user, JSONObject returnObj) {
		// One connection serves both the paged user query and the checked-ids query; finally frees
		// it on every path, including the early return in catch.
		Connection con = DBConnector.getConnection(new Exception());
		try {
			String dataGroup = user.getDatagroup();
			// Group scoping rule shared by the handlers: a superadmin may act on the group named
			// in the form, while anyone else, or a superadmin whose form group is empty, stays in
			// their own group.
			if (RoleUtil.isSuperadmin(user) && !"".equals(form.getFormDatagroup())) {
				dataGroup = form.getFormDatagroup();
			}
			String keywords = form.getStr("keywords");
			// The superadmin login is always excluded from the pick list, and the left join keeps
			// users that have no matching base_user_extend row.
			String sql = new StringBuilder("select a.loginName,realName,enabled,mobil,bindEmail from ")
					.append(AuthorityUtil.getInstance().getUSERTABLE()).append(" a left join base_user_extend b on a.loginName = b.loginName and a.dataGroup = b.dataGroup")
					.append(" where a.loginName != 'superadmin'").toString();
			ArrayList<Object> params = new ArrayList<Object>();
			// Parameter order must follow placeholder order: the keyword twice for the two like
			// clauses, then the group; with keywords li both bind %li%, matching loginName or
			// realName containing li.
			if(!"".equals(keywords)){
				params.add(new StringBuilder("%").append(keywords).append("%").toString());
				params.add(new StringBuilder("%").append(keywords).append("%").toString());
				sql = new StringBuilder(sql).append(" and (a.loginName like ? or realName like ? )").toString();
			}
			// An empty group adds no filter, so users of every group are listed.
			if(!"".equals(dataGroup)){
				sql = new StringBuilder(sql).append(" and a.dataGroup = ? ").toString();
				params.add(dataGroup);
			}
			sql = new StringBuilder(sql).append(" order by a.loginName").toString();
			
			// Page defaults to 1 and page size to 20 when the form omits them; PageList runs the
			// paged query and supplies the row count and the rows.
			int curpage=form.getInt("page",1);
			int pagesize=form.getInt("limit",20);
			PageList pagelist = new PageList();
			pagelist.doListJsonArr(con, pagesize, curpage, sql, params, form);
			returnObj.put("total", pagelist.getRowCount());
			returnObj.put("list", pagelist.getJAResult());
			returnObj.put("isok", true);
			
			// Checked ids are sent only with a page value of 1 or less, so later pages carry just
			// rows; they are every login name already bound to roleId in the same group,
			// regardless of the keyword filter.
			if (curpage <= 1) {
				String roleId = form.getStr("roleId");
				params = new ArrayList<>();
				params.add(dataGroup);
				params.add(roleId);
				JSONArray checkIds = ObjectCtl.getMulRowValueJASafe(con, new StringBuilder(
						"select loginName from ").append(AuthorityUtil.getInstance().getUSERROLETABLE())
						.append(" where dataGroup = ? and roleId = ?").toString(), params);
				returnObj.put("checkIds", checkIds);
			}
			
			
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			returnObj.put("isok", false);
			returnObj.put("errmsg", new StringBuilder("操作异常出现异常：").append(e.getMessage()).toString());
			return returnObj;
		} finally {
			DBConnector.freecon(con);
		}
		
		return returnObj;
	}

	/**
	 * 拾取角色的用户
	 * 
	 * @param form
	 * @param user
	 * @param backJson
	 * @return
	 */
	private JSONObject pickUserRole(WebForm form, Sys_user user, JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			String dataGroup = user.getDatagroup();
			// A superadmin only switches group here and gets no checkIds; other users get the
			// login names already bound to roleId in their own group.
			if(RoleUtil.isSuperadmin(user)){
				if (!"".equals(form.getFormDatagroup())) {
					dataGroup = form.getFormDatagroup();
				}
			}else{
				// 已勾选项
				String roleId = form.getStr("roleId");
				ArrayList<Object> params = new ArrayList<>();
				params.add(dataGroup);
				params.add(roleId);
				JSONArray checkIds = ObjectCtl.getMulRowValueJASafe(con, new StringBuilder(
						"select loginName from ").append(AuthorityUtil.getInstance().getUSERROLETABLE())
						.append(" where dataGroup = ? and roleId = ?").toString(), params);
				backJson.put("checkIds", checkIds);
			}
			
			// 获取数据权限
			if(RoleUtil.isSuperadmin(user)){
				backJson.put("isSuperAdmin", true);
				backJson.put("dataGroupList", ResourceUtil.getInstance().getCustomerUnitArr());
			}else{
				backJson.put("dataGroup", dataGroup);
				backJson.put("isSuperAdmin", false);
			}
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			backJson.put("isok", false);
			backJson.put("errmsg", new StringBuilder("操作异常出现异常：").append(e.getMessage()).toString());
			return backJson;
		} finally {
			DBConnector.freecon(con);
		}
		return backJson;
	}

	/**
	 * 保存角色功能按钮权限
	 * 
	 * @param form
	 * @param user
	 * @param returnObj
	 * @return
	 */
	private JSONObject saveRoleBtn(WebForm form, Sys_user user, JSONObject returnObj) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			String dataGroup = user.getDatagroup();
			if (RoleUtil.isSuperadmin(user) && !"".equals(form.getFormDatagroup())) {
				dataGroup = form.getFormDatagroup();
			}
			// ids is comma-separated and empty pieces are skipped, so a value like a,,b yields two
			// rows and an empty ids only clears the role's buttons.
			String[] ids = form.getStr("ids").split(",");
			String roleId = form.getStr("roleId");
			String roleName = form.getStr("roleName");
			// Existing button rows are removed, by the column name roleId and the role id, before
			// the loop inserts the submitted set with state 1.
			Sys_role_buttonCtl.deleteByName(con, "roleId", roleId);
			for (String s : ids) {
				if (!"".equals(s)) {
					Sys_role_button sys_role_button = new Sys_role_button();
					sys_role_button.setDatagroup(dataGroup);
					sys_role_button.setState(1);
					sys_role_button.setCreatetime(DateUtil.getCurDateTime());
					sys_role_button.setBtninidexno(s);
					sys_role_button.setRoleid(roleId);
					sys_role_button.setCreater(user.getLoginname());
					Sys_role_buttonCtl.add(con, sys_role_button);
				}
			}

			// The Role change notice follows the inserts; the log names the role by the form's
			// roleName, not by a stored value.
			ResourceUtil.getInstance().resouceChanged(con, "Role");
			SysLogUtil.getInstance().addSysLog(con, user, 1, "add",
					String.format("用户[%s]为角色[%s]分配了资源按钮", user.getLoginname(), roleName), form);
			returnObj.put("isok", true);
			returnObj.put("msg", "保存成功！");
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			returnObj.put("isok", false);
			returnObj.put("errmsg", new StringBuilder("操作异常出现异常：").append(e.getMessage()).toString());
			return returnObj;
		} finally {
			DBConnector.freecon(con);
		}
		return returnObj;
	}
	
	/**
	 * 拾取角色按钮
	 * @param form
	 * @param user
	 * @param returnObj
	 * @return
	 */
	private JSONObject pickResourceBtn(WebForm form, Sys_user user, JSONObject returnObj) {
		Connection con = DBConnector.getConnection(new Exception());
		ArrayList<Object> params = new ArrayList<>();
		try {
			String dataGroup = user.getDatagroup();
			if(RoleUtil.isSuperadmin(user) && !"".equals(form.getFormDatagroup())){
				dataGroup = form.getFormDatagroup();
			}
			// Lists the group's resources for which some button is granted to one of the current
			// user's roles, using three nested selects.
			String sql = new StringBuilder("select indexNo,title,icon,location from ").append(AuthorityUtil.getInstance().getRESOURCETABLE())
					.append(" where dataGroup = ? and indexNo in (select distinct resouceIndex from ").append(AuthorityUtil.getInstance().getRESOUCEBUTTONTABLE())
					.append(" where dataGroup = ? and indexNo in (select btninidexno from ")
					.append(AuthorityUtil.getInstance().getROLEBTNTABLE()).append(" where dataGroup = ? and roleId in ").append(DBUtil.getPrepareStr(user.getRoleArr())).append("))")
					.toString();
			// Parameters follow placeholder order: the group once for each nested select, then one
			// value per role of the current user.
			params.add(dataGroup);
			params.add(dataGroup);
			params.add(dataGroup);
			params.addAll(DBUtil.getPrepareParm(user.getRoleArr()));
			JSONArray resourceList = ObjectCtl.getMulRowValueJsonSafe(con, sql, params);
			String roleId = form.getStr("roleId");
			
			for (int i = 0; i < resourceList.size(); i++) {
				JSONObject obj = resourceList.getJSONObject(i);
				// The resource id is read under the lower-case key indexno.
				String resourceId = obj.getString("indexno");
				JSONArray btnList = ResourceUtil.getInstance().getBtnsByResouceIndexno(resourceId,dataGroup);
				obj.put("btnList", btnList);
			}
			
			JSONArray roles = new JSONArray();
			roles.add(roleId);
			// userCheckIds are the buttons the current user's roles grant and checkIds those of
			// the edited role, both limited to the chosen group.
			returnObj.put("userCheckIds", ResourceUtil.getInstance().getBtnResourceByRole(user.getRoleArr(),dataGroup));
			returnObj.put("checkIds", ResourceUtil.getInstance().getBtnResourceByRole(roles, dataGroup));
			returnObj.put("resourceList", resourceList);
		} catch (Exception e) {
			// Failures in this handler are reported under msg rather than errmsg.
			e.printStackTrace();
			returnObj.put("isok", false);
			returnObj.put("msg", new StringBuilder("服务器错误，错误信息：").append(e.getMessage()).toString());
			return returnObj;
		} finally {
			DBConnector.freecon(con);
		}
		return returnObj;
	}

	/**
	 * 保存角色用户数据
	 * 
	 * @param form
	 * @param user
	 * @param returnObj
	 * @return
	 */
	private JSONObject saveUserRole(WebForm form, Sys_user user, JSONObject returnObj) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			String dataGroup = user.getDatagroup();
			if (RoleUtil.isSuperadmin(user) && !"".equals(form.getFormDatagroup())) {
				dataGroup = form.getFormDatagroup();
			}
			// ids is split on a comma followed by a space, so a, b yields a and b while a,b stays
			// one entry.
			String[] ids = form.getStr("ids").split(", ");
			String roleId = form.getStr("roleId");
			String roleName = form.getStr("roleName");

			// All user links of the role are removed before reinsertion, so a login left out of
			// ids loses the role and an empty ids leaves the role with no users.
			Sys_userroleCtl.deleteByName(con, "roleId", roleId);

			for (String s : ids) {
				if (!"".equals(s)) {
					Sys_userrole sys_userrole = new Sys_userrole();
					sys_userrole.setDatagroup(dataGroup);
					sys_userrole.setLoginname(s);
					sys_userrole.setOpter(user.getLoginname());
					sys_userrole.setOptime(DateUtil.getCurDateTime());
					sys_userrole.setRoleid(roleId);
					Sys_userroleCtl.add(con, sys_userrole);
				}
			}

			// Only the log entry follows the inserts here; no change notice is sent.
			SysLogUtil.getInstance().addSysLog(con, user, 1, "add",
					String.format("用户[%s]为角色[%s]分配了用户", user.getLoginname(), roleName), form);
			returnObj.put("isok", true);
			returnObj.put("msg", "保存成功！");
		} catch (Exception e) {
			e.printStackTrace();
			returnObj.put("isok", false);
			returnObj.put("msg", new StringBuilder("服务器错误，错误信息：").append(e.getMessage()).toString());
			return returnObj;
		} finally {
			DBConnector.freecon(con);
		}
		return returnObj;
	}

	/**
	 * 保存角色资源权限
	 * 
	 * @param form
	 * @param user
	 * @param returnObj
	 * @return
	 */
	private JSONObject saveResource(WebForm form, Sys_user user, JSONObject returnObj) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			String dataGroup = user.getDatagroup();
			if (RoleUtil.isSuperadmin(user)) {
				if (!"".equals(form.getFormDatagroup())) {
					dataGroup = form.getFormDatagroup();
				}
			}
			String[] ids = form.getStr("ids").split(",");
			String roleId = form.getStr("roleId");
			String roleName = form.getStr("roleName");
			// Deletion is limited to this role within the chosen group, with parameters in
			// placeholder order: roleId, then group.
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(roleId);
			params.add(dataGroup);
			Sys_roleresourceCtl.executeBySql(con, new StringBuilder("DELETE FROM ")
					.append(AuthorityUtil.getInstance().getROLERESOURCETABLE()).append(" WHERE roleid = ? AND datagroup = ?").toString(),
					params);

			for (int i = 0; i < ids.length; i++) {
				// Each non-empty id becomes one link row with state 1; empty pieces from doubled
				// commas are skipped.
				if (!"".equals(ids[i])) {
					Sys_roleresource sri = new Sys_roleresource();
					sri.setRoleid(roleId);
					sri.setResourceid(ids[i]);
					sri.setCreater(user.getLoginname());
					sri.setCreatetime(DateUtil.getCurDateTime());
					sri.setDatagroup(dataGroup);
					sri.setState(1);
					Sys_roleresourceCtl.add(con, sri);
					// For superadmins each inserted link is also passed to checkLinkResourse
					// before the next id is handled.
					if (RoleUtil.isSuperadmin(user)) {
						ResourceUtil.getInstance().checkLinkResourse(con, sri);
					}
				}
			}
			// Both the Resource and ClazzMethod change notices are sent once, after all inserts.
			ResourceUtil.getInstance().resouceChanged(con, "Resource");
			ResourceUtil.getInstance().resouceChanged(con, "ClazzMethod");
			SysLogUtil.getInstance().addSysLog(con, user, 1, "add",
					String.format("用户[%s]为DataGroup[%s]角色[%s]分配了资源", user.getLoginname(), dataGroup, roleName), form);

			returnObj.put("isok", true);
			returnObj.put("msg", "保存成功！");
		} catch (Exception e) {
			e.printStackTrace();
			returnObj.put("isok", false);
			returnObj.put("msg", new StringBuilder("服务器错误，错误信息：").append(e.getMessage()).toString());
			return returnObj;
		} finally {
			DBConnector.freecon(con);
		}
		return returnObj;
	}

	/**
	 * 拾取角色的资源列表
	 * 
	 * @param form
	 * @param user
	 * @param returnObj
	 * @return
	 */
	private JSONObject pickResource(WebForm form, Sys_user user, JSONObject returnObj) {
		// 获取资源列表
		String dataGroup = user.getDatagroup();
		// resourceDataGroup selects where the resource catalogue, the platform list and the
		// current user's own grants are read; dataGroup selects where the edited role's grants are
		// read.
		String resourceDataGroup = dataGroup;
		if (RoleUtil.isSuperadmin(user)) {
			if (!"".equals(form.getFormDatagroup())) {
				// When a superadmin names a form group, the catalogue comes from the license
				// unique key while the role's grants come from the named group; otherwise both
				// stay the user's own group.
				resourceDataGroup = LicenseUtil.getInstance().getUNIQUEKEY();
				dataGroup = form.getFormDatagroup();
			}
		}
		JSONArray resourceList = ResourceUtil.getInstance().getResourceObjArr(resourceDataGroup);
		returnObj.put("resourceList", resourceList);

		System.out.println(new StringBuilder("dataGroup:").append(dataGroup).toString());
		// 获取角色已有的资源
		JSONArray roles = new JSONArray();
		roles.add(form.getStr("roleId"));
		// checkedIds are the edited role's resources in dataGroup, to be compared with
		// userCheckIds read below from resourceDataGroup.
		JSONArray checkedIds = ResourceUtil.getInstance().getResourcesByRoles(roles, "", dataGroup);
		returnObj.put("checkedIds", checkedIds);

		// 获得当前管理员有的权限资源
		JSONArray userCheckIds = ResourceUtil.getInstance().getResourcesByRoles(user.getRoleArr(), "",
				resourceDataGroup);
		returnObj.put("userCheckIds", userCheckIds);

		// 获取平台列表
		returnObj.put("platList", ResourceUtil.getInstance().getPlatList(resourceDataGroup));
		// The superadmin flag is sent in every case; only superadmins also get the customer unit
		// list.
		boolean isSuperadmin = RoleUtil.isSuperadmin(user);
		if (isSuperadmin) {
			returnObj.put("dataGroupList", ResourceUtil.getInstance().getCustomerUnitArr());
		}
		returnObj.put("isSuperadmin", isSuperadmin);

		return returnObj;
	}

	/**
	 * 获取数据权限
	 * 
	 * @param form
	 * @param user
	 * @param returnObj
	 * @return
	 */
	private JSONObject getData(WebForm form, Sys_user user, JSONObject returnObj) {
		// Always reports the user's own group, ignoring any form group; dataGroupHT is sent to
		// every user, the selectable list only to superadmins.
		returnObj.put("dataGroup", user.getDatagroup());
		boolean isSuperadmin = RoleUtil.isSuperadmin(user);
		if (isSuperadmin) {
			returnObj.put("dataGroupList", ResourceUtil.getInstance().getCustomerUnitArr());
		}
		returnObj.put("dataGroupHT", ResourceUtil.getInstance().getCustomerUnitList());
		return returnObj;
	}

	/**
	 * 删除角色
	 * 
	 * @param form
	 * @param user
	 * @param returnObj
	 * @return
	 */
	private JSONObject delete(WebForm form, Sys_user user, JSONObject returnObj) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			String dataGroup = user.getDatagroup();
			if (RoleUtil.isSuperadmin(user) && !"".equals(form.getFormDatagroup())) {
				dataGroup = form.getFormDatagroup();
			}
			String[] ids = form.getStr("ids").split(",");

			// params holds the group followed by one value per id and is reused unchanged by every
			// statement below, since each uses the same dataGroup = ? and roleId in (...) layout;
			// two ids give three values.
			ArrayList<Object> params = new ArrayList<>();
			params.add(dataGroup);
			DBUtil.getPrepareParm(ids, params);
			// limit 1 makes this an existence check: if any user in the group holds any of the
			// roles, nothing is deleted.
			JSONArray list = ObjectCtl.getMulRowValueJsonSafe(con, new StringBuilder("select loginName from ")
					.append(AuthorityUtil.getInstance().getUSERROLETABLE()).append(" where dataGroup = ? and roleId in ")
					.append(DBUtil.getPrepareStr(ids)).append(" limit 1").toString(), params);

			if (list.size() > 0) {
				returnObj.put("isok", false);
				returnObj.put("msg", "已有用户拥有了这些角色，无法进行删除");
			} else {
				// Names are read before the delete so they can still be logged afterwards.
				JSONArray roleNameList = ObjectCtl.getMulRowValueJASafe(con,
						new StringBuilder("select name from ").append(AuthorityUtil.getInstance().getROLETABLE())
								.append(" where dataGroup = ? and roleId in ").append(DBUtil.getPrepareStr(ids)).toString(),
						params);
				int result = ObjectCtl.executeUpdateBySql(con,
						new StringBuilder("delete from ").append(AuthorityUtil.getInstance().getROLETABLE())
								.append(" where dataGroup = ? and roleId in ").append(DBUtil.getPrepareStr(ids)).toString(),
						params);
				// Button and resource links are removed only when at least one role row was
				// deleted; result counts the deleted role rows.
				if (result > 0) {
					Sys_role_buttonCtl.executeBySql(con,
							new StringBuilder("delete from ")
									.append(AuthorityUtil.getInstance().getROLEBTNTABLE())
									.append(" where dataGroup = ? and roleId in ")
									.append(DBUtil.getPrepareStr(ids)).toString(),
							params);
					
					Sys_roleresourceCtl.executeBySql(con,
							new StringBuilder("delete from ")
									.append(AuthorityUtil.getInstance().getROLERESOURCETABLE())
									.append(" where dataGroup = ? and roleId in ")
									.append(DBUtil.getPrepareStr(ids)).toString(),
							params);
					
					ResourceUtil.getInstance().resouceChanged(con, "Role");
					// One log entry is written per non-empty role name.
					for (int i = 0; i < roleNameList.size(); i++) {
						String name = roleNameList.getString(i);
						if (name != null && !"".equals(name)) {
							SysLogUtil.getInstance().addSysLog(con, user, 1, "delete", "删除", "角色", name, form);
						}
					}
					returnObj.put("msg", "删除成功！");
					returnObj.put("isok", true);
				} else {
					returnObj.put("isok", false);
					returnObj.put("msg", "删除失败！");
				}
			}
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			returnObj.put("isok", false);
			returnObj.put("errmsg", new StringBuilder("操作异常出现异常：").append(e.getMessage()).toString());
			return returnObj;
		} finally {
			DBConnector.freecon(con);
		}
		return returnObj;
	}

	/**
	 * 修改角色信息
	 * 
	 * @param form
	 * @param user
	 * @param returnObj
	 * @return
	 */
	private JSONObject update(WebForm form, Sys_user user, JSONObject returnObj) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			String dataGroup = user.getDatagroup();
			if (RoleUtil.isSuperadmin(user) && !"".equals(form.getFormDatagroup())) {
				dataGroup = form.getFormDatagroup();
			}
			String roleId = form.getStr("roleId");
			String description = form.getStr("description");
			String name = form.getStr("name");

			// Parameters follow placeholder order: name and description for the set clause, then
			// group and roleId for the where clause.
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(name);
			params.add(description);
			params.add(dataGroup);
			params.add(roleId);
			int result = ObjectCtl.executeUpdateBySql(con,
					new StringBuilder("update ").append(AuthorityUtil.getInstance().getROLETABLE())
							.append(" set name = ?,descript = ? where dataGroup = ? and roleId = ?").toString(),
					params);
			// A result of 0 means no role matched roleId in that group, reported as a failed
			// update.
			if (result > 0) {
				ResourceUtil.getInstance().resouceChanged(con, "Role");
				SysLogUtil.getInstance().addSysLog(con, user, 1, "update", "修改", "角色", name, form);
				returnObj.put("msg", "修改成功");
				returnObj.put("isok", true);
			} else {
				returnObj.put("isok", false);
				returnObj.put("msg", "修改失败");
			}
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			returnObj.put("isok", false);
			returnObj.put("errmsg", new StringBuilder("程序异常，请检查！异常信息：").append(e.getMessage()).toString());
			return returnObj;
		} finally {
			DBConnector.freecon(con);
		}
		return returnObj;
	}

	/**
	 * 跳转到修改界面
	 * 
	 * @param form
	 * @param user
	 * @param returnObj
	 * @return
	 */
	private JSONObject toUpdate(WebForm form, Sys_user user, JSONObject returnObj) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			String dataGroup = user.getDatagroup();
			if (RoleUtil.isSuperadmin(user) && !"".equals(form.getFormDatagroup())) {
				dataGroup = form.getFormDatagroup();
			}
			// The role id arrives under the form key indexNo here, while other handlers read
			// roleId.
			String indexNo = form.getStr("indexNo");
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(indexNo);
			params.add(dataGroup);
			JSONObject role = ObjectCtl.getValueJsonSafe(con,
					new StringBuilder("select name,type,descript from ").append(AuthorityUtil.getInstance().getROLETABLE())
							.append(" where roleId = ? and dataGroup = ?").toString(),
					params);
			// The lookup carries its own isok flag; on success it is nested as role and the reply
			// keeps the isok true it had after the login check.
			if (role.getBooleanValue("isok")) {
				returnObj.put("role", role);
			} else {
				returnObj.put("isok", false);
				returnObj.put("msg", "未查询到相关信息，请检查");
			}
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			returnObj.put("isok", false);
			returnObj.put("errmsg", new StringBuilder("错误信息：").append(e.getMessage()).toString());
			return returnObj;
		} finally {
			DBConnector.freecon(con);
		}
		return returnObj;
	}

	/**
	 * 添加角色
	 * 
	 * @param form
	 * @param user
	 * @param returnObj
	 * @return
	 */
	private JSONObject add(WebForm form, Sys_user user, JSONObject returnObj) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			String dataGroup = user.getDatagroup();
			if (RoleUtil.isSuperadmin(user) && !"".equals(form.getFormDatagroup())) {
				dataGroup = form.getFormDatagroup();
			}
			String description = form.getStr("description");
			String name = form.getStr("name");
			int type = form.getInt("type");
			// The new roleId comes from DBUtil.getIndexCode over the roleId column of the role
			// table.
			String treeId = DBUtil.getIndexCode(AuthorityUtil.getInstance().getROLETABLE(), "roleId", "", 0, "", 4, form);

			Sys_role sys_role = new Sys_role();
			sys_role.setRoleid(treeId);
			sys_role.setName(name);
			sys_role.setDescript(description);
			sys_role.setType(type);
			sys_role.setDatagroup(dataGroup);
			// New roles start at location 0 and record the creator's login and unit.
			sys_role.setLocation(0);
			sys_role.setCreater(user.getLoginname());
			sys_role.setCreattime(DateUtil.getCurDateTime());
			sys_role.setCreatunitid(user.getUnittreeid());

			int result = Sys_roleCtl.add(con, sys_role);

			// Only a positive insert count triggers the Role change notice and the log entry.
			if (result > 0) {
				ResourceUtil.getInstance().resouceChanged(con, "Role");
				SysLogUtil.getInstance().addSysLog(con, user, 1, "add", "新增", "角色", name, form);
				returnObj.put("msg", "新增成功");
				returnObj.put("isok", true);
			} else {
				returnObj.put("isok", false);
				returnObj.put("msg", "新增失败");
			}
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			returnObj.put("isok", false);
			returnObj.put("errmsg", new StringBuilder("程序异常，请检查！异常信息：").append(e.getMessage()).toString());
			return returnObj;
		} finally {
			DBConnector.freecon(con);
		}
		return returnObj;
	}

	/**
	 * 跳转到添加角色界面
	 * 
	 * @param form
	 * @param user
	 * @param returnObj
	 * @return
	 */
	private JSONObject toadd(WebForm form, Sys_user user, JSONObject returnObj) {
		// Needs no connection: sends the customer unit objects for the add form and marks success.
		returnObj.put("unitList", ResourceUtil.getInstance().getCustomerUnitObjArr());
		returnObj.put("isok", true);
		return returnObj;
	}

	/**
	 * 获取角色列表
	 * 
	 * @param form
	 * @param user
	 * @param returnObj
	 * @return
	 */
	private JSONObject getRoleList(WebForm form, Sys_user user, JSONObject returnObj) {
		// The role list is read before the connection opens but added to the reply only after the
		// try succeeds, so on an exception the reply carries just the error.
		JSONArray list = ResourceUtil.getInstance().getRoleList();
		Connection con = DBConnector.getConnection(new Exception());
		try {
			ArrayList<String> rrlist = ResourceUtil.getInstance().getRoleListByResourceid(con,
					form.getStr("resourceid"));
			returnObj.put("rrlist", rrlist);
			// The group here comes from form.getDatagroup(true), not from the user-or-form rule
			// the other handlers apply.
			returnObj.put("dataGroup", form.getDatagroup(true));
		} catch (Exception e) {
			e.printStackTrace();
			returnObj.put("isok", false);
			returnObj.put("msg", new StringBuilder("服务器错误，错误信息：").append(e.getMessage()).toString());
			return returnObj;
		} finally {
			DBConnector.freecon(con);
		}
		returnObj.put("list", list);
		returnObj.put("isok", true);
		return returnObj;
	}

	/**
	 * 分页查询角色列表
	 * 
	 * @param form
	 * @param user
	 * @param returnObj
	 * @return
	 */
	private JSONObject getRoleListPage(WebForm form, Sys_user user, JSONObject returnObj) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			ArrayList<Object> params = new ArrayList<>();
			String dataGroup = user.getDatagroup();
			// params[0] starts as the user's group; a superadmin with a form group has it replaced
			// in place, keeping the placeholder order.
			params.add(dataGroup);
			if (RoleUtil.isSuperadmin(user)) {
				if (!"".equals(form.getFormDatagroup())) {
					dataGroup = form.getFormDatagroup();
					params.set(0, dataGroup);
				}
				// Superadmins and admins add the two fixed role ids for the OR branches; any other
				// user leaves params at size 1.
				params.add("0010");
				params.add("0002");
			}
			else if (RoleUtil.isAdmin(user)) {
				params.add("0010");
				params.add("0002");
			}
			// Size 3 works as the permission gate, reached only through the superadmin or admin
			// branches.
			if (params.size() == 3) {
				String keywords = form.getStr("keywords").trim();
				// Selects the group's roles other than 0001, plus the two fixed role ids whatever
				// their group.
				String sql = new StringBuilder("select * from ").append(AuthorityUtil.getInstance().getROLETABLE())
						.append(" where (dataGroup = ? and roleId != '0001'  OR roleid = ? OR roleid = ?)  ").toString();
				int curPage = form.getInt("page", 1);
				// Page size defaults to 10 here, unlike the 20 of the user pick list.
				int pageSize = form.getInt("limit", 10);
				// The keyword is appended last, after the three values, matching its placeholder
				// at the end of the statement.
				if (!keywords.equals("")) {
					sql = new StringBuilder(sql).append(" and name like ? ").toString();
					params.add(new StringBuilder("%").append(keywords).append("%").toString());
				}
				PageList pageList = new PageList();
				pageList.doListJsonArr(con, pageSize, curPage, sql, params, form);
				returnObj.put("roleList", pageList.getJAResult());
				returnObj.put("total", pageList.getRowCount());
			} else {
				returnObj.put("isok", false);
				returnObj.put("errmsg", "您没有权限进行此项操作请检查当前登录账号是否为管理员账号");
			}
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			returnObj.put("isok", false);
			returnObj.put("errmsg", new StringBuilder("错误信息：").append(e.getMessage()).toString());
			return returnObj;
		} finally {
			DBConnector.freecon(con);
		}
		return returnObj;
	}

}
