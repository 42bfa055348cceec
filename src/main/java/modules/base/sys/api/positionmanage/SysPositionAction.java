/*
 * Serves AJAX requests that manage positions within a data group, choosing a handler from the
 * doAction form value and returning the JSON that the login check started. Every handler except
 * getInitData opens its own connection, adds keys to that JSON, and frees the connection in a
 * finally block, so no connection outlives one request. Handlers that honour a superadmin override
 * query the data group named in the form; the others use the user's or the form's own group. After
 * a successful add, update or delete, the "Position" resource is marked changed and a system log
 * entry is written.
 */
package modules.base.sys.api.positionmanage;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zm.util.date.DateUtil;
import com.zm.util.debug.DebugUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Hashtable;

import modules.base.sys.ctl.Sys_positionCtl;
import modules.base.sys.obj.Sys_position;
import modules.base.sys.obj.Sys_user;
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
 * Has no fields, so one instance keeps no state between requests.
 */
public class SysPositionAction implements IAjaxAction {
	
	@Override
	public JSONObject execute(WebForm form) throws Exception {
		String method = form.getStr("doAction");
		// Handlers add their keys to the object that checkLoginData returns. A doAction value that
		// matches none of the branches returns that object unchanged.
		JSONObject backJson = form.checkLoginData();
		Sys_user user = form.getCuser();
		if ("getPositionList".equals(method)) {
			backJson = getPositionList(form, user, backJson);
		} else if ("add".equals(method)) {
			backJson = add(form, user, backJson);
		} else if ("detail".equals(method)) {
			backJson = detail(form, user, backJson);
		} else if ("update".equals(method)) {
			backJson = update(form, user, backJson);
		} else if ("delete".equals(method)) {
			backJson = delete(form, user, backJson);
		} else if ("list".equals(method)) {
			backJson = list(form, user, backJson);
		} else if ("userPositionHT".equals(method)) {
			backJson = userPositionHT(form, user, backJson);
		} else if ("getInitData".equals(method)) {
			backJson = getInitData(user, backJson);
		} else if ("toUpdate".equals(method)) {
			backJson = toUpdate(form, user, backJson);
		}
		return backJson;
	}

	/**
	 * Loads name, type, description and data group of one position, for editing.
	 * ObjectCtl.getValueJsonSafe reports success in an "isok" key, and that key stays inside the
	 * JSON stored under "position".
	 */
	private JSONObject toUpdate(WebForm form, Sys_user user, JSONObject backJson) {
		Connection con  = DBConnector.getConnection(new Exception());
		try {
			String dataGroup = user.getDatagroup();
			// A superadmin may target the data group sent in the form, and an empty form value
			// keeps the user's own group. Everyone else is always held to their own group.
			if (RoleUtil.isSuperadmin(user) && (!"".equals(form.getFormDatagroup()))) {
				dataGroup = form.getFormDatagroup();
			}
			String positionIndex = form.getStr("positionIndex");
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(positionIndex);
			// Parameters are added in the order of the placeholders: positionIndex first, then
			// dataGroup.
			params.add(dataGroup);
			JSONObject position = ObjectCtl.getValueJsonSafe(con, new StringBuilder("select name,type,descript,dataGroup from ").append(AuthorityUtil.getInstance().getPOSITIONTABLE()).append(" where positionIndex = ? and dataGroup = ?").toString(), params);
			if (position.getBooleanValue("isok")) {
				backJson.put("position", position);
			} else {
				backJson.put("isok", false);
				backJson.put("msg", "未查询到相关信息，请检查");
			}
			
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			backJson.put("isok", false);
			backJson.put("errmsg", new StringBuilder("程序异常，请检查！异常信息：").append(e.getMessage()).toString());
		}finally {
			DBConnector.freecon(con);
		}
		return backJson;
	}

	/**
	 * Needs no database access. It reports only the superadmin flag and the user's own data group.
	 */
	private JSONObject getInitData(Sys_user user, JSONObject backJson) {
		backJson.put("isSuperAdmin", RoleUtil.isSuperadmin(user));
		backJson.put("dataGroup",user.getDatagroup());
		return backJson;
	}

	/**
	 * Runs two queries. The first pages the login names of users in one data group and unit. The
	 * second maps each of those names to its position names, joined into one string by a
	 * database-specific aggregate, so the map covers only users on the current page.
	 */
	private JSONObject userPositionHT(WebForm form, Sys_user user, JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			// The page parameters here are curPage and pageSize. getPositionList reads currentPage
			// instead.
			int curPage = form.getInt("curPage",1);
			int pageSize = form.getInt("pageSize",20);
			// With no unitId in the form, the unit defaults to the current user's unit tree id.
			String unitId = form.getStr("unitId",user.getUnittreeid());
			ArrayList<Object> params = new ArrayList<Object>();
			String sql = new StringBuilder("select loginname from ").append(AuthorityUtil.getInstance().getUSERTABLE()).append(" where datagroup = ? and unittreeid = ?").toString();
			params.add(form.getDatagroup());
			params.add(unitId);
			String keyword = form.getStr("keyword");
			// The same %keyword% pattern is added twice, once for each placeholder in the OR. A
			// keyword of "li" matches any loginname or realname that contains "li".
			if (!"".equals(keyword)) {
				sql += " and (loginname like ? or realname like ?)";
				params.add(new StringBuilder("%").append(keyword).append("%").toString());
				params.add(new StringBuilder("%").append(keyword).append("%").toString());
			}
			
			PageList pagelist = new PageList();
			pagelist.doListJsonArr(con, pageSize, curPage, sql, params, form);
			JSONArray loginNames = pagelist.getJAResult();
			ArrayList<String> list = new ArrayList<String>();
			for (Object object : loginNames) {
				JSONObject  o=(JSONObject) object;
				list.add(o.getString("loginname"));
			}
			// The parameter list is rebuilt for the second query: one entry for each login name
			// fills the IN list, and the data group goes last to match "up.datagroup = ?". For
			// example, [alice, bob] gives params [alice, bob, group].
			params = DBUtil.getPrepareParm(list);
			params.add(form.getDatagroup());
			// The aggregate function and its separator syntax come from DBUtil for this
			// connection's database, with ' | ' placed between position names. Position and link
			// rows must share the requested data group.
			sql = new StringBuilder("select up.loginname,").append(DBUtil.getConcatMethod(con)).append("(p.name ").append(DBUtil.getConcatSeparator(con)).append(" ' | ') FROM ").append(AuthorityUtil.getInstance().getPOSITIONTABLE()).append(" p,").append(AuthorityUtil.getInstance().getUSERPOSITIONTABLE()).append(" up where up.positionindex = p.positionindex and up.loginname in").append(DBUtil.getPrepareStr(list)).append(" and p.datagroup = up.datagroup and up.datagroup = ? group by up.loginname").toString();
			Hashtable<String, String> userRoleHT = ObjectCtl.getHTableSafe(con, sql, params);
			backJson.put("userPositionHT", userRoleHT);
			// Returning inside try still runs finally, so the connection is freed. On the
			// exception path only isok=false is set, with no message.
			return backJson;
		} catch (Exception e) {
			backJson.put("isok", false);
			DebugUtil.getInstance().DebugMsg(e);
		}finally {
			DBConnector.freecon(con);
		}
		return backJson;
	}

	/**
	 * Returns every position (index and name) in the form's data group, unpaged. There is no
	 * superadmin override here.
	 */
	private JSONObject list(WebForm form, Sys_user user, JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			ArrayList<Object> params = new ArrayList<>();
			String sql = new StringBuilder("select positionIndex,name from ").append(AuthorityUtil.getInstance().getPOSITIONTABLE()).append(" where dataGroup = ?").toString();
			params.add(form.getDatagroup());
			JSONArray positionList = ObjectCtl.getMulRowValueJsonSafe(con, sql, params);
			backJson.put("positionList", positionList);
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			backJson.put("isok", false);
			backJson.put("errmsg", new StringBuilder("错误信息：").append(e.getMessage()).toString());
			return backJson;
		}finally {
			DBConnector.freecon(con);
		}
		return backJson;
	}

	/**
	 * Deletes a comma-separated batch of positions, but only if no user relation refers to any of
	 * them.
	 */
	private JSONObject delete(WebForm form, Sys_user user, JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			ArrayList<Object> params = new ArrayList<Object>();
			// trim applies to the whole string, not to each piece. " 3,7 " splits into ["3","7"],
			// while "3, 7" gives ["3"," 7"].
			String[] positionIndexNos = form.getStr("positionIndexNos").trim().split(",");
			String dataGroup = user.getDatagroup();
			if (RoleUtil.isSuperadmin(user) && (!"".equals(form.getFormDatagroup()))) {
				dataGroup = form.getFormDatagroup();
			}
			params.add(dataGroup);
			// The parameters are dataGroup and then each index, in order. All three statements
			// below put "dataGroup = ?" before the IN list, so the same list serves each of them.
			// For example, "3,7" gives [group, "3", "7"].
			DBUtil.getPrepareParm(positionIndexNos, params);
			//判断待删除的记录是否已被使用，如果已经有相应的记录存在，不允许删除
			JSONArray list = ObjectCtl.getMulRowValueJsonSafe(con, new StringBuilder("select indexNo from sys_user_relation where dataGroup = ? and relationId in ").append(DBUtil.getPrepareStr(positionIndexNos)).append(" limit 1").toString(), params);
			if (list.size() > 0) {
				backJson.put("isok", false);
				backJson.put("msg", "已有用户拥有了这些职务，无法进行删除");
			} else {//可删除
				// Names are read before the delete because the rows are gone afterwards, and the
				// log entries need them.
				JSONArray positionNameList = ObjectCtl.getMulRowValueJASafe(con, new StringBuilder("select name from ").append(AuthorityUtil.getInstance().getPOSITIONTABLE()).append(" where dataGroup = ? and positionIndex in ").append(DBUtil.getPrepareStr(positionIndexNos)).toString(), params);
				int result = ObjectCtl.executeUpdateBySql(con, new StringBuilder("delete from ").append(AuthorityUtil.getInstance().getPOSITIONTABLE()).append(" where dataGroup = ? and positionIndex in ").append(DBUtil.getPrepareStr(positionIndexNos)).toString(), params);
				// Any positive count counts as success, even if fewer rows than requested were
				// removed.
				if (result > 0) {
					ResourceUtil.getInstance().resouceChanged(con, "Position");
					for (int i = 0; i < positionNameList.size(); i++) {
						String name = positionNameList.getString(i);
						// Null or empty names are skipped, so each named position deleted gets one
						// log entry.
						if (name != null && !("".equals(name))) 
							SysLogUtil.getInstance().addSysLog(con, user, 1, "delete", "删除", "职务", name, form);
					}
					backJson.put("msg", "删除成功");
					backJson.put("isok", true);
				} else {
					backJson.put("isok", false);
					backJson.put("msg", "删除失败");
				}
			}
		}catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			backJson.put("isok", false);
			backJson.put("errmsg", new StringBuilder("错误信息：").append(e.getMessage()).toString());
			return backJson;
		}finally {
			DBConnector.freecon(con);
		}
		return backJson;
	}

	/**
	 * Rewrites name, type and description of one position, matched by data group and index. type
	 * is passed as the raw string, while add parses it with getInt.
	 */
	private JSONObject update(WebForm form, Sys_user user, JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			String dataGroup = user.getDatagroup();
			if (RoleUtil.isSuperadmin(user) && (!"".equals(form.getFormDatagroup()))) {
				dataGroup = form.getFormDatagroup();
			}
			String positionIndex = form.getStr("positionIndex");
			String name = form.getStr("name");
			String type = form.getStr("type");
			String description = form.getStr("description");
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(name);
			params.add(type);
			params.add(description);
			// The WHERE placeholders follow the three SET values, in the order dataGroup, then
			// positionIndex.
			params.add(dataGroup);
			params.add(positionIndex);
			int result= ObjectCtl.executeUpdateBySql(con, new StringBuilder("update ").append(AuthorityUtil.getInstance().getPOSITIONTABLE()).append(" set name = ?,type = ?,descript = ? where dataGroup = ? and positionIndex = ?").toString(), params);
			// A count of zero means no row matched that index in that data group. In that case the
			// relation rows, the resource flag and the log are left untouched.
			if (result > 0) {
				// The list is cleared and refilled in the order the relation statement expects:
				// name, relationId, dataGroup.
				params.clear();
				params.add(name);
				params.add(positionIndex);
				params.add(dataGroup);
				// Relation rows carry a copy of the position name, so they are renamed here to
				// stay in step; this runs only when the position row itself was updated. The data
				// group is matched against dataGroup in this statement.
				ObjectCtl.executeUpdateBySql(con, "update sys_user_relation set relationName = ? where relationId = ? and dataGroup = ?", params);
				ResourceUtil.getInstance().resouceChanged(con, "Position");
				SysLogUtil.getInstance().addSysLog(con, user, 1, "update", "修改", "职务", name, form);
				backJson.put("msg", "修改成功");
				backJson.put("isok", true);
			} else {
				backJson.put("isok", false);
				backJson.put("msg", "修改失败");
			}
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			backJson.put("isok", false);
			backJson.put("errmsg", new StringBuilder("程序异常，请检查！异常信息：").append(e.getMessage()).toString());
			return backJson;
		}finally {
			DBConnector.freecon(con);
		}
		return backJson;
	}

	/**
	 * Fetches the full position record. It always uses the user's own data group, without the
	 * superadmin override, so a position in another group reads as missing.
	 */
	private JSONObject detail(WebForm form, Sys_user user, JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(user.getDatagroup());
			params.add(form.getStr("positionIndex"));
			String sql = new StringBuilder("select * from ").append(AuthorityUtil.getInstance().getPOSITIONTABLE()).append(" where datagroup=? and positionindex=?").toString();
			Sys_position obj = Sys_positionCtl.detailBySql(con, sql, params);
			backJson.put("positionObj", obj);
			// positionObj is put into the JSON before the null check, so a missing record still
			// leaves that key alongside isok=false.
			if (obj == null) {
				backJson.put("isok", false);
				backJson.put("errmsg", "没有该条记录！");
			}
		} catch (Exception e) {
			backJson.put("isok", false);
			backJson.put("errmsg", new StringBuilder("错误信息：").append(e.getMessage()).toString());
			return backJson;
		}finally {
			DBConnector.freecon(con);
		}
		return backJson;
	}

	/**
	 * Creates a position with a newly generated index in the chosen data group. The creator,
	 * creation time and creating unit come from the current user, and location starts at 0.
	 */
	private JSONObject add(WebForm form, Sys_user user, JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			String dataGroup = user.getDatagroup();
			if (RoleUtil.isSuperadmin(user) && (!"".equals(form.getFormDatagroup()))) {
				dataGroup = form.getFormDatagroup();
			}
			String name = form.getStr("name");
			int type = form.getInt("type");
			String description = form.getStr("description");
			// The new positionIndex comes from DBUtil.getIndexCode for the position table's
			// positionindex column. The change flag and the log run only when the insert reports
			// at least one row.
			String positionIndex = DBUtil.getIndexCode(AuthorityUtil.getInstance().getPOSITIONTABLE(), "positionindex", "", 0, "", 4,form);
			Sys_position sys_position = new Sys_position();
			sys_position.setPositionindex(positionIndex);
			sys_position.setName(name);
			sys_position.setType(type);
			sys_position.setDescript(description);
			sys_position.setDatagroup(dataGroup);
			sys_position.setCreater(user.getLoginname());
			sys_position.setCreattime(DateUtil.getCurDateTime());
			sys_position.setLocation(0);
			sys_position.setCreatunitid(user.getUnits());
			int result = Sys_positionCtl.add(con, sys_position);
			if (result > 0) {
				ResourceUtil.getInstance().resouceChanged(con, "Position");
				SysLogUtil.getInstance().addSysLog(con, user, 1, "add", "新增", "职务", name, form);
				backJson.put("msg", "新增成功");
				backJson.put("isok", true);
			} else {
				backJson.put("isok", false);
				backJson.put("msg", "新增失败");
			}
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			backJson.put("isok", false);
			backJson.put("errmsg", new StringBuilder("程序异常，请检查！异常信息：").append(e.getMessage()).toString());
			return backJson;
		}finally {
			DBConnector.freecon(con);
		}
		return backJson;
	}

	/**
	 * Pages positions in the chosen data group. pageSize defaults to 20 and currentPage to 1.
	 */
	private JSONObject getPositionList(WebForm form, Sys_user user, JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			String dataGroup = user.getDatagroup();
			if (RoleUtil.isSuperadmin(user) && (!"".equals(form.getFormDatagroup()))) {
				dataGroup = form.getFormDatagroup();
			}
			ArrayList<Object> params = new ArrayList<Object>();
			String sql = new StringBuilder("select positionIndex,name,type,descript,dataGroup,location from ").append(AuthorityUtil.getInstance().getPOSITIONTABLE()).append(" where dataGroup = ? ").toString();
			params.add(dataGroup);
			int pageSize = form.getInt("pageSize",20);
			int currentPage = form.getInt("currentPage",1);
			PageList pagelist = new PageList();
			pagelist.doListJsonArr(con,pageSize,currentPage,sql,params,form);
			backJson.put("dataList", pagelist.getJAResult());
			// total is PageList's row count for the whole query, not just the page, so the client
			// can work out the number of pages.
			backJson.put("total",pagelist.getRowCount());
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			backJson.put("isok", false);
			backJson.put("errmsg", new StringBuilder("错误信息：").append(e.getMessage()).toString());
			return backJson;
		} finally {
			DBConnector.freecon(con);
		}
		return backJson;
	}

}
