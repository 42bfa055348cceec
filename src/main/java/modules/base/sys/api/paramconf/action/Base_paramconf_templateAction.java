/*
 * Handles Ajax requests for rows of the base_paramconf_template table: paged listing, insert,
 * fetching one row, update, delete by a list of ids, and three state changes. execute checks the
 * login first and then sends the request to one handler, chosen by the exact text of doAction.
 * Each handler takes a database connection, runs one SQL statement through ObjectCtl, DBUtil,
 * PageList or the Ctl class, and releases the connection in finally. Each handler writes isok, msg
 * or err into the same JSON object that checkLoginData produced and returns it.
 */
package modules.base.sys.api.paramconf.action;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.date.DateUtil;
import com.zm.util.debug.DebugUtil;

import java.net.URLDecoder;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;

import modules.base.sys.api.paramconf.ctl.Base_paramconf_templateCtl;
import modules.base.sys.obj.Sys_user;

import web.db.DBConnector;
import web.db.DBUtil;
import web.db.ObjectCtl;
import web.sys.IAjaxAction;
import web.sys.PageList;
import web.sys.WebForm;

public class Base_paramconf_templateAction implements IAjaxAction {

	@Override
	public JSONObject execute(WebForm form) throws Exception {
		String method = form.getStr("doAction");
		JSONObject BackJson = form.checkLoginData();
		// Only a login check whose isok is true reaches a handler, and a doAction that matches
		// none of the names (comparison is case-sensitive) returns the login-check JSON as it is.
		if (BackJson.getBooleanValue("isok")){
			Sys_user su = form.getCuser();
			if ("pageList".equals(method)) {
				BackJson = pageList(form,su,BackJson);
			} else if ("add".equals(method)) {
				BackJson = add(form,su,BackJson);
			} else if ("toUpdate".equals(method)) {
				BackJson = toUpdate(form,su,BackJson);
			} else if ("update".equals(method)) {
				BackJson = update(form, su, BackJson);
			} else if ("delete".equals(method)) {
				BackJson = delete(form, su, BackJson);
			} else if ("doAudit".equals(method)) {
				BackJson = doAudit(form, su, BackJson);
			} else if ("doAbandon".equals(method)) {
				BackJson = doAbandon(form, su, BackJson);
			} else if ("startUsing".equals(method)) {
				BackJson = startUsing(form, su, BackJson);
			}
		}
		return BackJson;
	}

	@SuppressWarnings("deprecation")
	private JSONObject startUsing(WebForm form, Sys_user su, JSONObject backJson) {
		// The connection is taken before the try, so the finally block can return it to
		// DBConnector on success, on a -1 result and on an exception.
		Connection con = DBConnector.getConnection(new Exception());
		try {
			int result = -1;
			String indexNo = form.getStr("indexNo");
			// Sets state to 1, the same value doAudit writes and the default state for add and
			// update, so after the call a started row and an audited row look the same.
			String sql = "update base_paramconf_template set state = 1 where indexno = ?";
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(indexNo);

			result = ObjectCtl.executeUpdateBySql(con, sql, params);

			// Only a return of -1 counts as failure; any other count, including 0 rows changed,
			// reports success.
			if (result != -1) {
				backJson.put("msg", "启用成功");
				backJson.put("isok", true);
			} else {
				backJson.put("isok", false);
				backJson.put("msg", "启用失败");
			}
		} catch (Exception e) {
			// The exception is logged, and its message goes back under err, while any msg already
			// in the object stays.
			DebugUtil.getInstance().DebugMsg(e);
			backJson.put("isok", false);
			backJson.put("err", e.getMessage());
		} finally {
			DBConnector.freecon(con);
		}
		return backJson;
	}

	@SuppressWarnings("deprecation")
	private JSONObject doAbandon(WebForm form, Sys_user su, JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			int result = -1;
			String indexNo = form.getStr("indexNo");
			// Marks the row abandoned by setting state to -1, not by deleting it, so it stays
			// readable through toUpdate and pageList.
			String sql = "update base_paramconf_template set state = -1 where indexno = ?";
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(indexNo);

			result = ObjectCtl.executeUpdateBySql(con, sql, params);

			if (result != -1) {
				backJson.put("msg", "废弃成功");
				backJson.put("isok", true);
			} else {
				backJson.put("isok", false);
				backJson.put("msg", "废弃失败");
			}
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			backJson.put("isok", false);
			backJson.put("err", e.getMessage());
		} finally {
			DBConnector.freecon(con);
		}
		return backJson;
	}

	@SuppressWarnings("deprecation")
	private JSONObject doAudit(WebForm form, Sys_user su, JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			int result = -1;
			String indexNo = form.getStr("indexNo");
			String sql = "update base_paramconf_template set state = 1 where indexno = ?";
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(indexNo);

			result = ObjectCtl.executeUpdateBySql(con, sql, params);

			if (result != -1) {
				backJson.put("msg", "审核成功");
				backJson.put("isok", true);
			} else {
				backJson.put("isok", false);
				backJson.put("msg", "审核失败");
			}
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			backJson.put("isok", false);
			backJson.put("err", e.getMessage());
		} finally {
			DBConnector.freecon(con);
		}
		return backJson;
	}

	private JSONObject delete(WebForm form, Sys_user su, JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception());
		int result = -1;
		try {
			// checkIds is a comma-separated list, so "T1,T2" becomes two indexno keys for one
			// delete; an empty string still yields one empty key.
			String[] indexnos = form.getStr("checkIds").split(",");
			result = Base_paramconf_templateCtl.deleteByNames(con, "indexno", indexnos);
			if (result != -1) {
				backJson.put("isok", true);
				backJson.put("msg", "删除成功!");
			} else {
				backJson.put("isok", false);
				backJson.put("msg", "删除失败!");
			}
		} catch (Exception e) {
			// Unlike the other handlers, this failure path sets no err or msg, so the caller sees
			// only isok false.
			backJson.put("isok", false);
			DebugUtil.getInstance().DebugMsg(e);
		} finally {
			DBConnector.freecon(con);
		}
		return backJson;
	}

	@SuppressWarnings("deprecation")
	private JSONObject update(WebForm form, Sys_user su, JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			int result = -1;
			String indexNo = form.getStr("indexNo");

			String name = form.getStr("name");

			// configJson arrives URL-encoded and is decoded as UTF-8, so "%7B%22a%22%3A1%7D"
			// becomes {"a":1} and a '+' becomes a space.
			String configJson = URLDecoder.decode(form.getStr("configJson"), "utf-8");

			String description = form.getStr("description");

			String format = form.getStr("format");

			// A request without state saves the row with state 1.
			int state = form.getInt("state", 1);

			String linkCode = form.getStr("linkCode");

			// The placeholders are filled in list order, so the six column values must come first
			// and indexNo last for the where clause.
			String sql = "update base_paramconf_template  set "
					+ "name = ?," + "configjson = ?," + "description = ?,"
					+ "state = ?," + "format = ?," + "linkcode = ?"
					+ " where indexno = ?";
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(name);
			params.add(configJson);
			params.add(description);
			params.add(state);
			params.add(format);
			params.add(linkCode);
			params.add(indexNo);
			
			result = ObjectCtl.executeUpdateBySql(con, sql, params);

			if (result != -1) {
				backJson.put("msg", "修改成功");
				backJson.put("isok", true);
			} else {
				backJson.put("isok", false);
				backJson.put("msg", "修改失败");
			}
		} catch (Exception e) {
			backJson.put("isok", false);
			backJson.put("err", e.getMessage());
		} finally {
			DBConnector.freecon(con);
		}
		return backJson;
	}

	private JSONObject toUpdate(WebForm form, Sys_user su, JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(form.getStr("indexNo"));
			String sql = "select indexno,name,configjson,description,createtime,state,format,linkcode from base_paramconf_template where indexno = ?";
			// On success isok is not written here, so it stays true from the login check, and the
			// fetched row is returned under template.
			backJson.put("template", ObjectCtl.getValueJsonSafe(con, sql, params));
		} catch (Exception e) {
			backJson.put("isok", false);
			DebugUtil.getInstance().DebugMsg(e);
		} finally {
			DBConnector.freecon(con);
		}
		return backJson;
	}

	@SuppressWarnings("deprecation")
	private JSONObject add(WebForm form, Sys_user su, JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			int result = -1;
			// The new indexno comes from DBUtil.getIndexCode, using this table and column, so the
			// client never supplies the key.
			String indexno = DBUtil.getIndexCode("base_paramconf_template", "indexno", "", 8, "T", 4, form);
			
			String name = form.getStr("name");
			
			String configJson = URLDecoder.decode(form.getStr("configJson"), "utf-8");
			
			String description = form.getStr("description");
			
			String format = form.getStr("format");
			
			int state = form.getInt("state", 1);
			
			String linkCode = form.getStr("linkCode");
			
			String sql = "insert into base_paramconf_template "
					+ "(indexno,name,configjson,description,createtime,state,format,linkCode) "
					+ "values "
					+ "(?,?,?,?,?,?,?,?) ";
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(indexno);
			params.add(name);
			params.add(configJson);
			params.add(description);
			// createtime is stored as text formatted by DateUtil.getMMddYYYY_HHmmss at the moment
			// of insertion, in the fifth placeholder to match the column list.
			params.add(DateUtil.getMMddYYYY_HHmmss().format(new Date()));
			params.add(state);
			params.add(format);
			params.add(linkCode);
			
			result = ObjectCtl.executeUpdateBySql(con, sql, params);

			if (result != -1) {
				backJson.put("msg", "添加成功");
				backJson.put("isok", true);
			} else {
				backJson.put("isok", false);
				backJson.put("msg", "添加失败");
			}
		} catch (Exception e) {
			backJson.put("isok", false);
			backJson.put("err", e.getMessage());
		} finally {
			DBConnector.freecon(con);
		}
		return backJson;
	}

	private JSONObject pageList(WebForm form,Sys_user su, JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			int curPage = form.getInt("curPage", 1);
			int pageSize = form.getInt("pageSize", 20);
			String format = form.getStr("format");
			
			ArrayList<Object> params = new ArrayList<Object>();
			String sql = "select indexno,name,configjson,description,createtime,state from base_paramconf_template";
			// The format filter is added only when format is non-empty; with format "A" the query
			// ends in "where format = ?" with params ["A"], while an empty format lists every row.
			if (!"".equals(format)) {
				sql += " where format = ?";
				params.add(format);
			}
			
			PageList pageList = new PageList();
			// PageList runs the query for page curPage (default 1) of pageSize rows (default 20);
			// total holds its row count and list holds the rows it returns.
			pageList.doListJsonArr(con, pageSize, curPage, sql, params, form);
			backJson.put("total", pageList.getRowCount());
			backJson.put("list", pageList.getJAResult());
		} catch (Exception e) {
			backJson.put("isok", false);
			backJson.put("err", e.getMessage());
		} finally {
			DBConnector.freecon(con);
		}
		return backJson;
	}
}
