/*
 * Serves the user-administration AJAX actions: listing, viewing, adding, editing, deleting,
 * freezing and checking login names of users, plus lookups of units, positions and roles for a
 * data group. The execute method checks the request token, then picks a private handler from the
 * doAction form value and passes the same result object through it. Each handler that touches the
 * database opens its own connection and frees it in a finally block. Most handlers work out the
 * target data group the same way: the caller's own group, unless the caller is a superadmin who
 * sent a non-empty form data group. Handlers report failure by setting isok to false and putting
 * the error into msg or errmsg instead of throwing.
 */
package modules.base.sys.api.sys.action;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zm.util.date.DateUtil;
import com.zm.util.debug.DebugUtil;
import com.zm.util.decode.DecodeUtil;
import com.zm.util.json.JsonUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;

import modules.base.sys.ctl.Sys_userCtl;
import modules.base.sys.ctl.Sys_user_relationCtl;
import modules.base.sys.ctl.Sys_userpositionCtl;
import modules.base.sys.ctl.Sys_userroleCtl;
import modules.base.sys.ctl.Sys_userunitCtl;
import modules.base.sys.obj.Sys_position;
import modules.base.sys.obj.Sys_user;
import modules.base.sys.obj.Sys_user_relation;
import modules.base.sys.obj.Sys_userposition;
import modules.base.sys.obj.Sys_userrole;
import modules.base.sys.util.AuthorityUtil;
import modules.base.sys.util.ResourceUtil;
import modules.base.sys.util.RoleUtil;
import modules.base.sys.util.SysLogUtil;
import modules.base.user.UserUtil;
import modules.base.user.extend.ctl.Base_user_extendCtl;

import web.db.DBConnector;
import web.db.DBUtil;
import web.db.ObjectCtl;
import web.sys.IAjaxAction;
import web.sys.PageList;
import web.sys.WebForm;

/**
 * Stateless apart from the shared ResourceUtil caches it reads, so one instance can serve any
 * request.
 */
public class userAction implements IAjaxAction {

	@Override
	public JSONObject execute(WebForm form) throws Exception {
		// doAction selects the handler; an unknown value falls through to the final else and comes
		// back with isok false.
		String method = form.getStr("doAction");
		// The token check comes first; when it fails, its result object is returned as it is and
		// no handler runs.
		JSONObject returnObj = UserUtil.getInstance().checkToken(form);
		if (returnObj.getBooleanValue("isok")) {
			// The current user comes from the form and is passed to every handler except
			// getPositionListByDataGroup, which only reads form values.
			Sys_user user = form.getCuser();
			try {
				if (method.equals("getPData")) {
					returnObj = getPData(form, user, returnObj);
				} else if (method.equals("getUserList")) {
					returnObj = getUserList(form, user, returnObj);
				} else if (method.equals("toUserOperate")) {
					returnObj = toUserOperate(form, user, returnObj);
				} else if (method.equals("checkloginname")) {
					returnObj = checkloginname(form, user, returnObj);
				} else if (method.equals("userOperate")) {
					returnObj = userOperate(form, user, returnObj);
				} else if (method.equals("multDelete")) {
					returnObj = multDelete(form, user, returnObj);
				} else if (method.equals("doenabled")) {
					returnObj = doenabled(form, user, returnObj);
				} else if ("getUnitListByDataGroup".equals(method)) {
					returnObj = getUnitListByDataGroup(form, user, returnObj);
				} else if ("getPositionListByDataGroup".equals(method)) {
					returnObj = getPositionListByDataGroup(form, returnObj);
				} else if ("getDatasByDataGroup".equals(method)) {
					returnObj = getDatasByDataGroup(form, user, returnObj);
				} else {
					returnObj.put("isok", false);
					returnObj.put("errmsg", new StringBuilder("未知的业务类别参数doAction：").append(method).append(",请检查！").toString());
				}
			} catch (Exception e) {
				// Handlers catch their own exceptions, so this catch only sees errors raised
				// outside their try blocks, such as a null method name or a failure before a
				// handler's try starts.
				e.printStackTrace();
				returnObj.put("isok", false);
				returnObj.put("errmsg", new StringBuilder("操作异常出现异常：").append(e.getMessage()).toString());
			}
		}
		return returnObj;
	}
	
	private JSONObject getDatasByDataGroup(WebForm form, Sys_user user, JSONObject returnObj) {
		// The same fixed query as getUnitListByDataGroup, with the role list for the form's
		// datagroup value added to the result.
		Connection con = DBConnector.getConnection(new Exception());
		try {
			String dataGroup = user.getDatagroup();
			// The override needs both conditions: a superadmin who leaves the form data group
			// empty still works in their own group.
			if(RoleUtil.isSuperadmin(user) && !"".equals(form.getFormDatagroup())){
				dataGroup = form.getFormDatagroup();
			}
			ArrayList<Object> params = new ArrayList<Object>();
			String sql = new StringBuilder("select treeId,name from ").append(AuthorityUtil.getInstance().getUNITTABLE()).append(" where dataGroup = ? and ")
			.append("treeId like ?  and typeId in ('0001','0002','0005','0008')").toString();
			params.add(dataGroup);
			// Builds the LIKE pattern data group plus "_%". Because "_" is itself a
			// single-character wildcard in LIKE, group "G1" matches treeIds that start with "G1"
			// and have at least one more character.
			params.add(new StringBuilder(String.valueOf(dataGroup)).append("_%").toString());
			JSONArray departmentList = ObjectCtl.getMulRowValueJsonSafe(con, sql, params);
			returnObj.put("departmentList", departmentList);
			//获取角色
			returnObj.put("roleList", ResourceUtil.getInstance().getCtlRoleList(user, form.getStr("datagroup"), con));
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			returnObj.put("isok", false);
			returnObj.put("errmsg", new StringBuilder("操作异常出现异常：").append(e.getMessage()).toString());
		} finally {
			DBConnector.freecon(con);
		}
		return returnObj;
	}

	private JSONObject getPositionListByDataGroup(WebForm form, JSONObject returnObj) {
		// A connection is taken and freed here even though the position list comes from the
		// in-memory ResourceUtil map.
		Connection con = DBConnector.getConnection(new Exception());
		try {
			String dataGroup = form.getFormDatagroup();
			// The form data group is used as given, with no superadmin check; an unknown group
			// puts a null positionList into the result.
			returnObj.put("positionList", ResourceUtil.getInstance().getPOSITIONSBYGROUP().get(dataGroup));
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			returnObj.put("isok", false);
			returnObj.put("errmsg", new StringBuilder("操作异常出现异常：").append(e.getMessage()).toString());
		} finally {
			DBConnector.freecon(con);
		}
		return returnObj;
	}

	private JSONObject getUnitListByDataGroup(WebForm form, Sys_user user, JSONObject returnObj) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			String dataGroup = user.getDatagroup();
			// Same data-group rule as the other handlers; the query is restricted to that group
			// and to the four listed type ids.
			if(RoleUtil.isSuperadmin(user) && !"".equals(form.getFormDatagroup())){
				dataGroup = form.getFormDatagroup();
			}
			ArrayList<Object> params = new ArrayList<Object>();
			String sql = new StringBuilder("select treeId,name from ").append(AuthorityUtil.getInstance().getUNITTABLE()).append(" where dataGroup = ? and ")
			.append("treeId like ?  and typeId in ('0001','0002','0005','0008')").toString();
			params.add(dataGroup);
			params.add(new StringBuilder(String.valueOf(dataGroup)).append("_%").toString());
			JSONArray departmentList = ObjectCtl.getMulRowValueJsonSafe(con, sql, params);
			returnObj.put("departmentList", departmentList);
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			returnObj.put("isok", false);
			returnObj.put("errmsg", new StringBuilder("操作异常出现异常：").append(e.getMessage()).toString());
		} finally {
			DBConnector.freecon(con);
		}
		return returnObj;
	}

	private JSONObject doenabled(WebForm form, Sys_user user, JSONObject returnObj) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			// Starts at -1 so that only a result other than -1 from the update counts as success.
			int result = -1;
			String loginname = form.getStr("loginname");
			// optype is written straight into the enabled column; the value 1 picks the freeze
			// wording and any other value the unfreeze wording in the log entry and the message.
			int _optype = form.getInt("optype");
			ArrayList<Object> params = new ArrayList<Object>();
			String dataGroup = user.getDatagroup();
			if(RoleUtil.isSuperadmin(user) && !"".equals(form.getFormDatagroup())){
				dataGroup = form.getFormDatagroup();
			}
			// The parameters must follow the placeholder order of the update: enabled, then
			// loginName, then dataGroup.
			params.add(_optype);
			params.add(loginname);
			params.add(dataGroup);
			result = Sys_userCtl.executeUpdateBySql(con, new StringBuilder("update ").append(AuthorityUtil.getInstance().getUSERTABLE())
			.append(" set enabled = ? where loginName = ? and dataGroup = ?").toString(), params);
			if (result != -1) {
				// The log entry is written only after an update that did not return -1, and it
				// uses the same connection.
				SysLogUtil.getInstance().addSysLog(con, user, 1, "update", (_optype == 1 ? "冻结" : "解冻"), "用户", loginname, form);
				returnObj.put("msg", new StringBuilder(_optype == 1 ? "冻结" : "解冻").append("成功！").toString());
				returnObj.put("isok", true);
			} else {
				returnObj.put("msg", new StringBuilder(_optype == 1 ? "冻结" : "解冻").append("失败！").toString());
				returnObj.put("isok", false);
			}
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			returnObj.put("isok", false);
			returnObj.put("errmsg", new StringBuilder("操作异常出现异常：").append(e.getMessage()).toString());
		} finally {
			DBConnector.freecon(con);
		}
		return returnObj;
	}

	private JSONObject multDelete(WebForm form, Sys_user user, JSONObject returnObj) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			int result = -1;
			// checkids is a comma-separated list of login names; "a, b" splits into "a" and " b"
			// because only the ends of the whole string are trimmed.
			String[] names = form.getStr("checkids").trim().split(",");
			String dataGroup = user.getDatagroup();
			if(RoleUtil.isSuperadmin(user) && !"".equals(form.getFormDatagroup())){
				dataGroup = form.getFormDatagroup();
			}
			ArrayList<Object> params = new ArrayList<Object>();
			// The data group must be the first parameter, and the names follow in split order to
			// match the "dataGroup = ? and loginName in (...)" placeholders. This same list is
			// reused unchanged by every delete below.
			params.add(dataGroup);
			DBUtil.getPrepareParm(names, params);
			// The user rows are deleted first, and the related tables are cleared only when this
			// delete did not return -1.
			result = Sys_userCtl.executeBySql(con, new StringBuilder("delete from ").append(AuthorityUtil.getInstance().getUSERTABLE())
			.append(" where dataGroup = ? and loginName in ").append(DBUtil.getPrepareStr(names)).toString(), params);
			// The related rows are removed from the relation, role, unit, extension and position
			// tables, all scoped by the same data group and names; their own results are not
			// checked.
			if (result != -1) {
				Sys_user_relationCtl.executeBySql(con, new StringBuilder("delete from ")
				.append("sys_user_relation where dataGroup = ? and loginName in ").append(DBUtil.getPrepareStr(names)).toString(), params);
				Sys_userroleCtl.executeBySql(con, new StringBuilder("delete from ").append(AuthorityUtil.getInstance().getUSERROLETABLE())
				.append(" where dataGroup = ? and loginName in ").append(DBUtil.getPrepareStr(names)).toString(), params);
				Sys_userunitCtl.executeBySql(con, new StringBuilder("delete from ").append(AuthorityUtil.getInstance().getUSERUNITTABLE())
				.append(" where dataGroup = ? and loginName in ").append(DBUtil.getPrepareStr(names)).toString(), params);
				Base_user_extendCtl.executeBySql(con, new StringBuilder("delete from base_user_extend where dataGroup = ? and loginName in ")
				.append(DBUtil.getPrepareStr(names)).toString(), params);
				Sys_userpositionCtl.executeBySql(con, new StringBuilder("delete from ").append(AuthorityUtil.getInstance().getUSERPOSITIONTABLE())
				.append(" where dataGroup = ? and loginName in ").append(DBUtil.getPrepareStr(names)).toString(), params);
				// One log entry is written for each requested name, whether or not a row with that
				// name existed.
				for (String name : names) {
					SysLogUtil.getInstance().addSysLog(con, user, 1, "delete", "删除", "用户", name, form);
				}
				returnObj.put("msg", "删除成功!");
				returnObj.put("isok", true);
			} else {
				returnObj.put("isok", false);
				returnObj.put("msg", "删除失败!");
			}
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			returnObj.put("isok", false);
			returnObj.put("errmsg", new StringBuilder("操作异常出现异常：").append(e.getMessage()).toString());
		} finally {
			DBConnector.freecon(con);
		}
		return returnObj;
	}

	private JSONObject userOperate(WebForm form, Sys_user user, JSONObject returnObj) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			// Shared by both branches; -1 means the main add or update failed and the relation
			// tables are left untouched.
			int result = -1;
			String optype = form.getStr("optype");
			// Built once per call and looked up with "dataGroup_positionIndex" keys to fill in the
			// position names below.
			JSONObject positionHT = getPositionHT();
			// This one list is cleared and refilled for several statements, so the order of the
			// add calls below must match each statement's placeholders.
			ArrayList<Object> params = new ArrayList<Object>();
			if ("add".equals(optype)) {
				Sys_user obj = getObject(form, null, user);
				// The submitted password is decoded from Base64 using the login name, then stored
				// through DecodeUtil.Encrypt.
				obj.setPassword(DecodeUtil.Encrypt(DecodeUtil.DecryptBase64(obj.getPassword(), obj.getLoginname(), true)));
				result = Sys_userCtl.add(con, obj, form);
				if (result != -1) {
					/* 覆盖用户-角色关系 */
					for (String role : obj.getRoles().split(",")) {
						if (!"".equals(role)) {
							/* 添加用户角色关系 */
							Sys_userrole sr = new Sys_userrole();
							sr.setLoginname(obj.getLoginname());
							sr.setRoleid(role);
							sr.setOpter(user.getLoginname());
							sr.setOptime(DateUtil.getCurDateTime());
							sr.setDatagroup(obj.getDatagroup());
							Sys_userroleCtl.add(con, sr);
						}
					}
					/* 添加部门关系 */
					JSONArray departmentList = JSONArray.parseArray(form.getStr("department"));
					for (int i = 0; i < departmentList.size(); i++) {
						JSONObject department = departmentList.getJSONObject(i);
						String treeId = StringUtil.getJsonStringVal(department, "treeId", "");
						if (!"".equals(treeId)) {
							params.clear();
							boolean isDefault = department.getBooleanValue("isDefault");
							// The insert binds its values by position: login name, unit treeId,
							// data group, a constant 1, and 1 or 0 for the isDefault flag.
							params.add(obj.getLoginname());
							params.add(treeId);
							params.add(obj.getDatagroup());
							params.add(1);
							params.add(isDefault ? 1 : 0);
							ObjectCtl.executeUpdateBySql(con, new StringBuilder("insert into ").append(AuthorityUtil.getInstance().getUSERUNITTABLE())
							.append(" value(?,?,?,?,?)").toString(), params);
						}
					}
					/* 添加岗位关系 */
					JSONArray positionList = JSONArray.parseArray(form.getStr("positionList"));
					for (int i = 0; i < positionList.size(); i++) {
						JSONObject position = positionList.getJSONObject(i);
						String dataGroup = StringUtil.getJsonStringVal(position, "datagroup", "");
						String dataGroupName = StringUtil.getJsonStringVal(position, "datagroupname", "");
						if (!"".equals(dataGroup)) {
							JSONArray jsonArray = position.getJSONArray("position");
							for (int j = 0; j < jsonArray.size(); j++) {
								String positionIndex = jsonArray.getString(j);
								if (!"".equals(positionIndex)) {
									// A position index missing from positionHT gets an empty
									// relation name instead of failing.
									String positionName = StringUtil.getJsonStringVal(positionHT, new StringBuilder(dataGroup).append("_")
									.append(positionIndex).toString(), "");
									Sys_user_relation sur = new Sys_user_relation();
									// 获取标识号
									String indexNo = DBUtil.getIndexCode("sys_user_relation", "indexNo", 
													user.getLoginname(),8, "SUR", 4, form);
									sur.setIndexno(indexNo);
									sur.setUnitid(dataGroup);
									sur.setState(1);
									sur.setRelationid(positionIndex);
									sur.setRelationname(positionName);
									sur.setUnitname(dataGroupName);
									sur.setRelationtype("position");
									sur.setLoginname(obj.getLoginname());
									sur.setCreater(user.getLoginname());
									sur.setCreatime(DateUtil.getCurDateTime());
									sur.setDatagroup(obj.getDatagroup());
									Sys_user_relationCtl.add(con, sur);
								}
							}
						}
					}
					/*修改用户岗位链接*/
					for (String pozition : obj.getPozition().split(",")) {
						if (!"".equals(pozition)) {
							/* 添加 岗位用户关系*/
							Sys_userposition sys_userposition = new Sys_userposition();
							sys_userposition.setLoginname(obj.getLoginname());
							sys_userposition.setPositionindex(pozition);
							sys_userposition.setDatagroup(obj.getDatagroup());
							sys_userposition.setState(1);
							Sys_userpositionCtl.add(con, sys_userposition);
						}
					}
				}
				// Checked again so that the log entry and the success message follow only a
				// successful add.
				if (result != -1) {
					SysLogUtil.getInstance().addSysLog(con, user, 1, "add", "新增", "用户", obj.getLoginname(), form);
					returnObj.put("msg", "增加成功");
					returnObj.put("isok", true);
				} else {
					returnObj.put("isok", false);
					returnObj.put("msg", "增加失败");
				}
			} else {
				String dataGroup = user.getDatagroup();
				// The edit branch resolves the data group before loading the user, so a superadmin
				// can edit users of the group chosen in the form.
				if(RoleUtil.isSuperadmin(user) && !"".equals(form.getFormDatagroup())){
					dataGroup = form.getFormDatagroup();
				}
				Sys_user oldObj = Sys_userCtl.detailByLoginname(con, form.getStr("loginname").trim(), dataGroup);
				// The stored password is kept aside before getObject overwrites the object's
				// password with the submitted value.
				String oldPassword = oldObj.getPassword();
				Sys_user obj = getObject(form, oldObj, user);
				// An empty submitted password means no change. Otherwise it is decoded the same
				// way as on add.
				String newPassword = "".equals(obj.getPassword()) ? "" : DecodeUtil.DecryptBase64(obj.getPassword(), obj.getLoginname(), true);
				// A new password is re-encrypted only when it differs from the decrypted old one.
				// For example, an empty value or a value equal to the old password keeps the
				// stored string as it is.
				if (!"".equals(newPassword) && !newPassword.equals(DecodeUtil.Decrypt(oldPassword))) {
					obj.setPassword(DecodeUtil.Encrypt(newPassword));
				} else {
					obj.setPassword(oldPassword);
				}
				result = Sys_userCtl.update(con, obj);
				if (result != -1) {
					/* 覆盖用户-角色关系 */
					String[] roles = form.getStr("roles").split(",");
					// At this point the list holds only the login name and data group, which the
					// role delete and the unit delete below both use.
					params.add(obj.getLoginname());
					params.add(obj.getDatagroup());
					ObjectCtl.executeUpdateBySql(con, new StringBuilder("DELETE FROM ").append(AuthorityUtil.getInstance().getUSERROLETABLE())
					.append(" WHERE loginName = ? and dataGroup = ?").toString(), params);
					for (int i = 0; i < roles.length; i++) {
						String role = roles[i];
						if (!"".equals(role)) {
							/* 添加用户角色关系 */
							Sys_userrole sr = new Sys_userrole();
							sr.setLoginname(obj.getLoginname());
							sr.setRoleid(role);
							sr.setOpter(user.getLoginname());
							sr.setOptime(DateUtil.getCurDateTime());
							sr.setDatagroup(obj.getDatagroup());
							Sys_userroleCtl.add(con, sr);
						}
					}
					/* 添加部门关系 */
					JSONArray departmentList = JSONArray.parseArray(form.getStr("department"));
					// This delete has to run before the loop below, because the loop clears the
					// list and refills it with the five insert values.
					ObjectCtl.executeUpdateBySql(con, new StringBuilder("DELETE FROM ").append(AuthorityUtil.getInstance().getUSERUNITTABLE())
					.append(" WHERE loginName = ? and dataGroup = ?").toString(), params);
					// Collects the treeIds already inserted, so a unit listed twice in the form
					// produces only one row. For example, [A, A, B] inserts A and B.
					JSONArray selectUnits = new JSONArray();// 已经选择的单位
					for (int i = 0; i < departmentList.size(); i++) {
						JSONObject department = departmentList.getJSONObject(i);
						String treeId = StringUtil.getJsonStringVal(department, "treeId", "");
						if (!"".equals(treeId)) {
							if (!selectUnits.contains(treeId)) {
								params.clear();
								boolean isDefault = department.getBooleanValue("isDefault");
								params.add(obj.getLoginname());
								params.add(treeId);
								params.add(obj.getDatagroup());
								params.add(1);
								params.add(isDefault ? 1 : 0);
								ObjectCtl.executeUpdateBySql(con, new StringBuilder("insert into ").append(AuthorityUtil.getInstance().getUSERUNITTABLE())
								.append(" value(?,?,?,?,?)").toString(), params);
								selectUnits.add(treeId);
							}
						}
					}
					/*修改用户单位和岗位链接*/
					JSONArray positionList = JSONArray.parseArray(form.getStr("positionList"));
					// The list is refilled with the login name and data group for the relation
					// delete and the position delete below.
					params.clear();
					params.add(obj.getLoginname());
					params.add(obj.getDatagroup());
					// All relation rows of the user in this data group are removed, then rebuilt
					// from the submitted positionList, using the same rules as on add.
					Sys_user_relationCtl.executeBySql(con, "delete from Sys_user_relation where loginName = ? and dataGroup = ?", params);
					for (int i = 0; i < positionList.size(); i++) {
						JSONObject position = positionList.getJSONObject(i);
						String datagroup = StringUtil.getJsonStringVal(position, "datagroup", "");
						String dataGroupName = StringUtil.getJsonStringVal(position, "datagroupname", "");
						if (!"".equals(datagroup)) {
							JSONArray jsonArray = position.getJSONArray("position");
							for (int j = 0; j < jsonArray.size(); j++) {
								String positionIndex = jsonArray.getString(j);
								if (!"".equals(positionIndex)) {
									String positionName = StringUtil.getJsonStringVal(positionHT, new StringBuilder(datagroup).append("_")
									.append(positionIndex).toString(), "");
									Sys_user_relation sur = new Sys_user_relation();
									// 获取标识号
									String indexNo = DBUtil.getIndexCode("sys_user_relation", "indexNo", 
													user.getLoginname(),8, "SUR", 4, form);
									sur.setIndexno(indexNo);
									sur.setUnitid(datagroup);
									sur.setState(1);
									sur.setRelationid(positionIndex);
									sur.setRelationname(positionName);
									sur.setUnitname(dataGroupName);
									sur.setRelationtype("position");
									sur.setLoginname(obj.getLoginname());
									sur.setCreater(user.getLoginname());
									sur.setCreatime(DateUtil.getCurDateTime());
									sur.setDatagroup(obj.getDatagroup());
									Sys_user_relationCtl.add(con, sur);
								}
							}
						}
					}
					// Reuses the two-value list set before the relation delete; the loop in
					// between does not change it.
					Sys_userpositionCtl.executeBySql(con, new StringBuilder("delete from ").append(AuthorityUtil.getInstance().getUSERPOSITIONTABLE())
					.append(" where loginName = ? and dataGroup = ?").toString(), params);
					/*修改用户岗位链接*/
					for (String pozition : obj.getPozition().split(",")) {
						if (!"".equals(pozition)) {
							/* 添加 岗位用户关系*/
							Sys_userposition sys_userposition = new Sys_userposition();
							sys_userposition.setLoginname(obj.getLoginname());
							sys_userposition.setPositionindex(pozition);
							sys_userposition.setDatagroup(obj.getDatagroup());
							sys_userposition.setState(1);
							Sys_userpositionCtl.add(con, sys_userposition);
						}
					}
				}
				// The message and the log entry depend only on the main update; failures in the
				// relation steps surface through the catch block.
				if (result != -1) {
					SysLogUtil.getInstance().addSysLog(con, user, 1, "update", "修改", "用户", obj.getLoginname(), form);
					returnObj.put("msg", "修改成功");
					returnObj.put("isok", true);
				} else {
					returnObj.put("isok", false);
					returnObj.put("msg", "修改失败");
				}
			}
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			returnObj.put("isok", false);
			returnObj.put("errmsg", new StringBuilder("操作异常出现异常：").append(e.getMessage()).toString());
		} finally {
			DBConnector.freecon(con);
		}
		return returnObj;
	}

	private JSONObject checkloginname(WebForm form, Sys_user user, JSONObject returnObj) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			String dataGroup = user.getDatagroup();
			if(RoleUtil.isSuperadmin(user) && !"".equals(form.getFormDatagroup())){
				dataGroup = form.getFormDatagroup();
			}
			// loginName is read with a capital N here, while the other handlers read the loginname
			// field.
			ArrayList<Object> parms = new ArrayList<Object>();
			String loginName = form.getStr("loginName");
			parms.add(loginName);
			parms.add(dataGroup);
			// 检测用户名
			JSONArray list = Sys_userCtl.getMulRowValueJASafe(con, new StringBuilder("SELECT loginName FROM ")
			.append(AuthorityUtil.getInstance().getUSERTABLE()).append(" WHERE loginName = ? and dataGroup = ?").toString(), parms);
			// isok true means the name is free in that data group; any matching row makes isok
			// false.
			if (list.size() > 0) {
				returnObj.put("msg", "用户已经存在，请更换一个用户");
				returnObj.put("isok", false);
			} else {
				returnObj.put("msg", "恭喜！此用户没有被使用！");
				returnObj.put("isok", true);
			}
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			returnObj.put("isok", false);
			returnObj.put("errmsg", new StringBuilder("操作出现异常，异常信息：").append(e.getMessage()).toString());
		} finally {
			DBConnector.freecon(con);
		}
		return returnObj;
	}

	private JSONObject toUserOperate(WebForm form, Sys_user user, JSONObject returnObj) {
		// An empty oldLoginName skips the user lookup, and only the positions and roles are
		// returned, as needed for an add form.
		String loginName = form.getStr("oldLoginName");
		// 获取岗位
		returnObj.put("positionHT", getPositionHT());
		// 获取岗位
		returnObj.put("userPositionList", ResourceUtil.getInstance().getPOSITIONSBYGROUP().get(form.getDatagroup()));
		Connection con = DBConnector.getConnection(new Exception());
		try {
			if (!"".equals(loginName)) {
				String dataGroup = user.getDatagroup();
				if(RoleUtil.isSuperadmin(user) && !"".equals(form.getFormDatagroup())){
					dataGroup = form.getFormDatagroup();
				}
				Sys_user obj = Sys_userCtl.detailByLoginname(con, loginName, dataGroup);
				if (obj != null) {
					// The password is blanked before the object is returned, so the edit form
					// starts with an empty password, which userOperate treats as no change.
					obj.setPassword("");
					// 部门
					obj.getUnitlist();
					// The names of the user's units are looked up from the comma-separated units
					// value, with one placeholder for each entry.
					JSONArray departments = ObjectCtl.getMulRowValueJASafe(con, new StringBuilder("select name from ")
					.append(AuthorityUtil.getInstance().getUNITTABLE()).append(" where treeId in ").append(DBUtil.getPrepareStr(obj.getUnits().split(",")))
					.toString(), DBUtil.getPrepareParm(obj.getUnits().split(",")));
					returnObj.put("departments", departments);
					ArrayList<Object> params = new ArrayList<Object>();
					params.add(loginName);
					params.add(dataGroup);
					// Flattens the user's position relations into one entry per unit for the edit
					// form.
					JSONArray positionList = obj.getPozitionlist();
					JSONArray sur = new JSONArray();
					// surHT maps each unitId to its index in sur. For example, rows (U1,P1),
					// (U1,P2) and (U2,P3) give sur [{U1,[P1,P2]}, {U2,[P3]}] and surHT {U1:0,
					// U2:1}.
					JSONObject surHT = new JSONObject();
					for (int i = 0; i < positionList.size(); i++) {
						JSONObject position = positionList.getJSONObject(i);
						if (position != null) {
							String unitId = StringUtil.getJsonStringVal(position, "unitid", "");
							if (!"".equals(unitId)) {
								// A unit seen before adds its relation id to the position array
								// already stored for it.
								if (surHT.containsKey(unitId)) {
									JSONObject su = sur.getJSONObject(surHT.getIntValue(unitId));
									JSONArray selected = su.getJSONArray("position");
									String relationId = StringUtil.getJsonStringVal(position, "relationid", "");
									if (!"".equals(relationId)) {
										selected.add(relationId);
									}
									su.put("position", selected);
								} else {
									// A new unit entry also carries that unit's full position
									// list, for the selector.
									JSONObject su = new JSONObject();
									su.put("datagroup", unitId);
									su.put("datagroupname", StringUtil.getJsonStringVal(position, "unitname", ""));
									su.put("positionList", ResourceUtil.getInstance().getPOSITIONSBYGROUP().get(unitId));
									JSONArray selected = new JSONArray();
									String relationId = StringUtil.getJsonStringVal(position, "relationid", "");
									if (!"".equals(relationId)) {
										selected.add(relationId);
									}
									su.put("position", selected);
									sur.add(su);
									// Records the index of the entry just appended, which is the
									// last position in sur.
									surHT.put(unitId, sur.size() - 1);
								}
							}
						}
					}
					returnObj.put("obj", obj);
					returnObj.put("sur", sur);
					returnObj.put("isSuperAdmin", RoleUtil.isSuperadmin(user));
				} else {
					returnObj.put("isok", false);
					returnObj.put("msg", "未查询到相关信息，请检查");
				}
			}
			// The role list is added whether or not a user was loaded, and also when the lookup
			// found nothing.
			returnObj.put("roleList", ResourceUtil.getInstance().getCtlRoleList(user, form.getStr("datagroup"), con));
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			returnObj.put("isok", false);
			returnObj.put("errmsg", new StringBuilder("操作异常出现异常：").append(e.getMessage()).toString());
		} finally {
			DBConnector.freecon(con);
		}
		return returnObj;
	}

	private JSONObject getUserList(WebForm form, Sys_user user, JSONObject returnObj) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			String dataGroup = user.getDatagroup();
			if(RoleUtil.isSuperadmin(user) && !"".equals(form.getFormDatagroup())){
				dataGroup = form.getFormDatagroup();
			}
			String keywords = form.getStr("keywords");
			// The subquery concatenates each user's role ids with ',' in a database-specific way.
			// Its dataGroup placeholder is the first parameter, so dataGroup must be added to the
			// list before any keyword parameters.
			String sql = new StringBuilder("select a.loginName,realName,enabled,mobil,dataGroup,roleIds from ").append(AuthorityUtil.getInstance().getUSERTABLE())
			.append(" a left join (select loginName,").append(DBUtil.getConcatMethod(con)).append("(roleId ").append(DBUtil.getConcatSeparator(con))
			.append(" ',') roleIds from ").append(AuthorityUtil.getInstance().getUSERROLETABLE()).append(" where dataGroup = ? GROUP BY loginName,dataGroup) b")
			.append(" on a.loginName = b.loginName").append(" where a.loginName != 'superadmin'").toString();
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(dataGroup);
			// The keyword adds two "%keyword%" parameters, one for the loginName match and one for
			// the realName match, in that order.
			if (!"".equals(keywords)) {
				params.add(new StringBuilder("%").append(keywords).append("%").toString());
				params.add(new StringBuilder("%").append(keywords).append("%").toString());
				sql += " AND (a.loginName like ? or realName like ? )";
			}
			// The outer data-group filter is added last, so its parameter follows the keyword
			// parameters. With an empty data group, both the subquery and this filter are skipped.
			if (!"".equals(dataGroup)) {
				sql += " and dataGroup = ? ";
				params.add(dataGroup);
			}
			// The login name "superadmin" is excluded above, and the rows are sorted by login
			// name.
			sql += " order by a.loginName";
			// Paging comes from page and limit, with defaults of 1 and 20; PageList returns the
			// total row count and the current page.
			int curpage = form.getInt("page", 1);
			int pagesize = form.getInt("limit", 20);
			PageList pagelist = new PageList();
			pagelist.doListJsonArr(con, pagesize, curpage, sql, params, form);
			returnObj.put("total", pagelist.getRowCount());
			returnObj.put("list", pagelist.getJAResult());
			returnObj.put("isok", true);
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			returnObj.put("isok", false);
			returnObj.put("errmsg", new StringBuilder("操作异常出现异常：").append(e.getMessage()).toString());
		} finally {
			DBConnector.freecon(con);
		}
		return returnObj;
	}

	private JSONObject getPData(WebForm form, Sys_user user, JSONObject returnObj) {
		// 获取角色
		JSONObject cnfs = new JSONObject();
		JSONArray keyClums = new JSONArray();
		JSONArray valClums = new JSONArray();
		keyClums.add("datagroup");
		keyClums.add("roleid");
		valClums.add("name");// 值列
		cnfs.put("keyclums", keyClums);
		cnfs.put("valclums", valClums);
		cnfs.put("keysplit", "_");
		cnfs.put("valsplit", "");
		returnObj.put("roleHT", JsonUtil.getJson2Cloum(ResourceUtil.getInstance().getRoleList(), cnfs));
		returnObj.put("dataGroup", form.getDatagroup());
		returnObj.put("isSuperadmin",RoleUtil.isSuperadmin(user));
		returnObj.put("dataGroupList", ResourceUtil.getInstance().getCustomerUnitArr());
		returnObj.put("dataGroupHT", ResourceUtil.getInstance().getCustomerUnitList());
		return returnObj;
	}

	/**
	 * Fills a new user, or the loaded one when editing, from the form fields; the data group
	 * follows the superadmin rule used elsewhere.
	 */
	private Sys_user getObject(WebForm form, Sys_user obj, Sys_user user) {
		if (obj == null) {
			obj = new Sys_user();
		}
		String dataGroup = user.getDatagroup();
		if(RoleUtil.isSuperadmin(user) && !"".equals(form.getFormDatagroup())){
			dataGroup = form.getFormDatagroup();
		}
		obj.setDatagroup(dataGroup);
		obj.setLoginname(form.getStr("loginname").trim());
		obj.setRealname(form.getStr("realname"));
		obj.setNickname(form.getStr("nickname"));
		// This is the raw submitted value; userOperate decodes or replaces it afterwards.
		obj.setPassword(form.getStr("password"));
		obj.setDescript(form.getStr("descript"));
		obj.setAddress(form.getStr("address"));
		obj.setMobil(form.getStr("mobil"));
		obj.setLocation(form.getInt("location"));
		obj.setRoles(form.getStr("roles"));
		obj.setLinkemail(form.getStr("linkemail"));
		obj.setLinkqq(form.getStr("linkqq"));
		obj.setIconname(form.getStr("iconname"));
		obj.setIconurl(form.getStr("iconurl"));
		obj.setSex(form.getStr("sex"));
		obj.setPozition(form.getStr("pozition"));
		// Reset first so that a department list without a default leaves the unit empty. If
		// several entries are marked isDefault, the last one wins.
		obj.setUnittreeid("");// 默认部门即用户单位
		// department must be a JSON array, and its elements are cast to JSONObject.
		for (Object department : JSONArray.parseArray(form.getStr("department"))) {
			if (((JSONObject) department).getBooleanValue("isDefault")) {
				obj.setUnittreeid(StringUtil.getJsonStringVal((JSONObject) department, "treeId", ""));
			}
		}
		return obj;
	}
	
	/**
	 * 获取岗位地图
	 */
	public JSONObject getPositionHT() {
		// Builds a map from each cached position key to its position name.
		JSONObject positionHT = new JSONObject();
		for (String key : ResourceUtil.getInstance().getPOSITIONOBJSBYGROUP().keySet()) {
			Sys_position position = (Sys_position) ResourceUtil.getInstance().getPOSITIONOBJSBYGROUP().get(key);
			String dataGroup = position.getDatagroup();
			String positionIndex = position.getPositionindex();
			String name = position.getName();
			// Entries with an empty data group, position index or name are removed from the shared
			// cache, not just left out of the result.
			if ("".equals(dataGroup) || "".equals(positionIndex) || "".equals(name)) {
				ResourceUtil.getInstance().getPOSITIONOBJSBYGROUP().remove(key);
			} else {
				positionHT.put(key, name);
			}
		}
		return positionHT;
	}
}
