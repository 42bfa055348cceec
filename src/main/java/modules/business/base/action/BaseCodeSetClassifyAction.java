/*
 * Serves AJAX requests for a tree of classification rows in base_dmjfl, where flbm is a row's code
 * and flbh its parent's code, with base_daimjb rows linked through ssfl. execute runs the login
 * check and then dispatches on doAction to one handler. Each handler opens its own connection,
 * writes its results into the backJson it was given, and frees the connection in finally. Any
 * exception becomes isok false plus an errmsg carrying the exception text. Deletes treat every
 * code that starts with a given code as belonging to it, so removing a row also removes the rows
 * under it.
 */
package modules.business.base.action;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zm.util.date.DateUtil;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;

import modules.base.sys.util.AuthorityUtil;

import web.db.DBConnector;
import web.db.DBUtil;
import web.db.ObjectCtl;
import web.sys.IAjaxAction;
import web.sys.PageList;
import web.sys.WebForm;

public class BaseCodeSetClassifyAction implements IAjaxAction {

	@Override
	public JSONObject execute(WebForm form) throws Exception {
		// checkLoginData supplies the response object and its isok flag. doAction is only read
		// when that flag is true; otherwise the login result is returned unchanged.
		JSONObject backJson = form.checkLoginData();
		if (backJson.getBooleanValue("isok")) {
			
			String doAction = form.getStr("doAction");
			
			if ("pageList".equals(doAction)) {
				backJson = pageList(form, backJson);
			} else if("loadData".equals(doAction)) {
				backJson = loadData(form, backJson);
			} else if ("add".equals(doAction)) {
				backJson = add(form, backJson);
			} else if ("confirm".equals(doAction)) {
				backJson = confirm(form, backJson);
			} else if ("toUpdate".equals(doAction)) {
				backJson = toUpdate(form, backJson);
			} else if ("update".equals(doAction)) {
				backJson = update(form, backJson);
			} else if ("deleteByIndexNos".equals(doAction)) {
				backJson = deleteByIndexNos(form, backJson);
			} else if ("deleteByIndexNo".equals(doAction)) {
				backJson = deleteByIndexNo(form, backJson);
			} else if ("treeData".equals(doAction)) {
				backJson = treeData(backJson);
			} else {
				// A missing or unrecognised doAction falls through to here, so the reply names the
				// value that was received.
				backJson.put("isok", false);
				backJson.put("errmsg", new StringBuilder().append("未知的业务类别参数doAction：")
						.append(doAction).append(",请检查！").toString());
			}
			
		}
		return backJson;
	}

	/**
	 * Returns every classification row, ordered by code, as title/id/p_id objects so the client
	 * can nest each node under its parent. isok keeps the value set by the login check.
	 */
	private JSONObject treeData(JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			String sql = "select flmc title,flbm id,flbh p_id from base_dmjfl ORDER BY flbm";
			JSONArray treeList = ObjectCtl.getMulRowValueJsonSafe(con, sql, null);
			backJson.put("treeList", treeList);
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			backJson.put("isok", false);
			backJson.put("errmsg", new StringBuilder()
					.append("程序异常，请检查！异常信息：")
					.append(e.getMessage()).toString());
		} finally {
			DBConnector.freecon(con);
		}
		return backJson;
	}

	/**
	 * Deletes one row and all rows beneath it. A missing indexNo is reported in msg, not errmsg.
	 */
	private JSONObject deleteByIndexNo(WebForm form, JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			String indexNo = form.getStr("indexNo");
			if ("".equals(indexNo)) {
				backJson.put("isok", false);
				backJson.put("msg", "请检查需删除的数据项是否为空");
				return backJson;
			}
			ArrayList<Object> params = new ArrayList<>();
			// The trailing % matches every flbm that begins with indexNo, so rows whose code
			// extends it are deleted as well. An empty indexNo is refused before any delete.
			params.add(new StringBuilder().append(indexNo).append("%").toString());
			String sql = "delete from base_dmjfl where flbm like ?";
			// base_daimjb rows are removed only when at least one classification row was deleted.
			// They use the same prefix pattern on ssfl, and their count does not affect the reply.
			int result = ObjectCtl.executeUpdateBySql(con, sql, params);
			if (result > 0) {
				sql = "delete from base_daimjb where ssfl like ?";
				ObjectCtl.executeUpdateBySql(con, sql, params);
				backJson.put("msg", "删除成功");
				backJson.put("isok", true);
			} else {
				backJson.put("isok", false);
				backJson.put("msg", "删除失败");
			}
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			backJson.put("isok", false);
			backJson.put("errmsg", new StringBuilder()
					.append("程序异常，请检查！异常信息：")
					.append(e.getMessage()).toString());
		} finally {
			DBConnector.freecon(con);
		}
		return backJson;
	}

	/**
	 * Bulk delete for a comma-separated list of codes. Each code is expanded to itself plus its
	 * descendants by a query, and the resolved list is then deleted.
	 */
	private JSONObject deleteByIndexNos(WebForm form, JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			// String.split drops trailing empty strings, so the last element is empty only when
			// the whole input is empty. As a result, the OR chain never ends with a dangling "or".
			String[] indexNos = form.getStr("indexNos").split(",");
			String addSql = "";
			ArrayList<Object> params = new ArrayList<>();
			// Empty entries are skipped. For example, "0001,,0002" builds "flbm like ? or flbm
			// like ? " with the params "0001%" and "0002%".
			for (int i = 0; i < indexNos.length; i++) {
				String indexNo = indexNos[i];
				if (i==indexNos.length - 1) {
					if (!"".equals(indexNo)) {
						addSql += "flbm like ? ";
						params.add(new StringBuilder().append(indexNo).append("%").toString());
					}
				} else {
					if (!"".equals(indexNo)) {
						addSql += "flbm like ? or ";
						params.add(new StringBuilder().append(indexNo).append("%").toString());
					}
				}
			}
			
			if (!"".equals(addSql)) {
				// Selects all matching codes joined by commas into one string. DBUtil picks the
				// aggregate function and separator syntax for this connection's database.
				String sql = new StringBuilder().append("select ")
						.append(DBUtil.getConcatMethod(con))
						.append("(flbm ").append(DBUtil.getConcatSeparator(con))
						.append(" ',') from base_dmjfl where ")
						.append(addSql).toString();
				
				String delIndexNos = ObjectCtl.getStrRowValueSafe(con, sql, params);
				// An empty aggregate means none of the given prefixes matched a row.
				if ("".equals(delIndexNos)) {
					backJson.put("isok", false);
					backJson.put("msg", "请检查需删除的数据项是否为空");
				} else {
					// The resolved list already contains every descendant, so this delete matches
					// codes exactly. getPrepareStr and getPrepareParm turn the same split list
					// into the IN placeholders and their values.
					sql = new StringBuilder().append("delete from base_dmjfl where flbm in ").append(DBUtil.getPrepareStr(delIndexNos.split(","))).toString();
					int result = ObjectCtl.executeUpdateBySql(con, sql, DBUtil.getPrepareParm(delIndexNos.split(",")));
					if (result > 0) {
						// Unlike the single delete, the linked base_daimjb rows here are matched
						// by exact ssfl code, one per resolved classification code.
						sql = new StringBuilder().append("delete from base_daimjb where ssfl in ").append(DBUtil.getPrepareStr(delIndexNos.split(","))).toString();
						ObjectCtl.executeUpdateBySql(con, sql, DBUtil.getPrepareParm(delIndexNos.split(",")));
						backJson.put("msg", "删除成功");
						backJson.put("isok", true);
					} else {
						backJson.put("isok", false);
						backJson.put("msg", "删除失败");
					}
				}
				
			} else {
				backJson.put("isok", false);
				backJson.put("msg", "请检查需删除的数据项是否为空");
			}
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			backJson.put("isok", false);
			backJson.put("errmsg", new StringBuilder()
					.append("程序异常，请检查！异常信息：")
					.append(e.getMessage()).toString());
		} finally {
			DBConnector.freecon(con);
		}
		return backJson;
	}

	/**
	 * Changes only the name and remark of the row whose code is indexNo; its code and parent stay
	 * the same. Zero affected rows is reported as a failure.
	 */
	private JSONObject update(WebForm form, JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			String indexNo = form.getStr("indexNo");
			String name = form.getStr("name");
			String comment = form.getStr("comment");
			
			ArrayList<Object> params = new ArrayList<>();
			params.add(name);
			params.add(comment);
			params.add(indexNo);
			
			String sql = "update base_dmjfl set flmc = ?, bz = ? where flbm = ?";
			
			int result = ObjectCtl.executeUpdateBySql(con, sql, params);
			if (result > 0) {
				backJson.put("msg", "修改成功");
				backJson.put("isok", true);
			} else {
				backJson.put("isok", false);
				backJson.put("msg", "修改失败");
			}
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			backJson.put("isok", false);
			backJson.put("errmsg", new StringBuilder()
					.append("程序异常，请检查！异常信息：")
					.append(e.getMessage()).toString());
		} finally {
			DBConnector.freecon(con);
		}
		return backJson;
	}

	/**
	 * Loads a row for editing, then resolves its parent's name as p_name with a second lookup by
	 * the parent code.
	 */
	private JSONObject toUpdate(WebForm form, JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			String indexNo = form.getStr("indexNo");
			ArrayList<Object> params = new ArrayList<>();
			params.add(indexNo);
			String sql = "select flmc name,flbh p_id,bz comment from base_dmjfl where flbm = ?";
			JSONObject obj = ObjectCtl.getValueJsonSafe(con, sql, params);
			String p_id = StringUtil.getJsonStringVal(obj, "p_id", "");
			// Top-level rows have an empty flbh, and getJsonStringVal also yields "" when p_id is
			// absent. In both cases no parent lookup is made.
			if ("".equals(p_id)) {
				obj.put("p_name", "");
			} else {
				params.clear();
				params.add(p_id);
				sql = "select flmc from base_dmjfl where flbm = ?";
				String p_name = ObjectCtl.getStrRowValueSafe(con, sql, params);
				obj.put("p_name", p_name);
			}
			backJson.put("obj", obj);
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			backJson.put("isok", false);
			backJson.put("errmsg", new StringBuilder()
					.append("程序异常，请检查！异常信息：")
					.append(e.getMessage()).toString());
		} finally {
			DBConnector.freecon(con);
		}
		return backJson;
	}

	/**
	 * Name uniqueness check: isok is true only when no row other than indexNo carries the same
	 * flmc. When editing, the row's own name is therefore ignored, so re-saving the same name is
	 * allowed.
	 */
	private JSONObject confirm(WebForm form, JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			String indexNo = form.getStr("indexNo");
			String name = form.getStr("name");
			
			ArrayList<Object> params = new ArrayList<>();
			params.add(name);
			params.add(indexNo);
			
			String sql = "select id from base_dmjfl where flmc = ? and flbm != ?";
			JSONArray list = ObjectCtl.getMulRowValueJsonSafe(con, sql, params);
			if (list.size() == 0) {
				backJson.put("isok", true);
			} else {
				backJson.put("isok", false);
			}
			
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			backJson.put("isok", false);
			backJson.put("errmsg", new StringBuilder()
					.append("程序异常，请检查！异常信息：")
					.append(e.getMessage()).toString());
		} finally {
			DBConnector.freecon(con);
		}
		return backJson;
	}

	/**
	 * Creates a child of p_id. The new code comes from DBUtil.getIndexCode, based on the parent
	 * code and the value 4.
	 */
	private JSONObject add(WebForm form, JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			String name = form.getStr("name");
			String p_id = form.getStr("p_id");
			String comment = form.getStr("comment");
			String indexNo = DBUtil.getIndexCode("base_dmjfl", "flbm", p_id, 0, "", 4, form);
			
			// The parameter order must follow the column list: flmc, flbm, flbh, creator login
			// name, creation time, bz, dataGroup.
			ArrayList<Object> params = new ArrayList<>();
			params.add(name);
			params.add(indexNo);
			params.add(p_id);
			params.add(form.getCuser().getLoginname());
			params.add(DateUtil.getCurDateTime());
			params.add(comment);
			params.add(form.getDatagroup());
			
			String sql = "insert into base_dmjfl(flmc,flbm,flbh,cjr,cjsj,bz,dataGroup) value(?,?,?,?,?,?,?)";
			int result = ObjectCtl.executeUpdateBySql(con, sql, params);
			if (result > 0) {
				backJson.put("msg", "新增成功");
				backJson.put("isok", true);
			} else {
				backJson.put("isok", false);
				backJson.put("msg", "新增失败");
			}
			
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			backJson.put("isok", false);
			backJson.put("errmsg", new StringBuilder()
					.append("程序异常，请检查！异常信息：")
					.append(e.getMessage()).toString());
		} finally {
			DBConnector.freecon(con);
		}
		return backJson;
	}

	/**
	 * @Title: loadData
	 * @Description: 树点击数据加载
	 * @return JSONObject
	 */
	private JSONObject loadData(WebForm form, JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			// length is the code length of the children being requested. With no parent or a zero
			// length, isok becomes false and no list is returned.
			String p_id = form.getStr("p_id");
			int length = form.getInt("length", 0);
			if ("".equals(p_id) || 0 == length) {
				backJson.put("isok", false);
			} else {
				ArrayList<Object> params = new ArrayList<>();
				// Subquery a picks the children of p_id that have the given code length. Subquery
				// b counts the children of each such code. The left joins keep rows with no
				// children (count is then null) and add the creator's realname from the user
				// table.
				String sql = new StringBuilder()
						.append("select flmc,flbm,flbh,realname,cjsj,count from (select flmc,flbm,flbh,cjsj,cjr from base_dmjfl where length(flbm) = ? and flbh = ? ) a LEFT JOIN (select flbh p_id,count(0) count from base_dmjfl where length(flbh) = ? GROUP BY flbh) b on a.flbm = b.p_id LEFT JOIN ")
						.append(AuthorityUtil.getInstance().getUSERTABLE())
						.append(" u on a.cjr = u.loginName order by flbm ")
						.toString();
				
				// Bound in placeholder order: length for a, p_id for a's parent, and length again
				// for b.
				params.add(length);
				params.add(p_id);
				params.add(length);
				JSONArray list = ObjectCtl.getMulRowValueJsonSafe(con, sql, params);
				backJson.put("list", list);
			}
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			backJson.put("isok", false);
			backJson.put("errmsg", new StringBuilder()
					.append("程序异常，请检查！异常信息：")
					.append(e.getMessage()).toString());
		} finally {
			DBConnector.freecon(con);
		}
		return backJson;
	}

	/**
	 * @Title: pageList
	 * @Description: 分页查询页面数据
	 * @return JSONObject
	 */
	private JSONObject pageList(WebForm form, JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			// Paging defaults to page 1 with 20 rows when the request omits these values.
			int curPage = form.getInt("curPage", 1);
			int pageSize = form.getInt("pageSize", 20);
			ArrayList<Object> params = new ArrayList<>();
			String sql = new StringBuilder()
					.append("select flmc,flbm,flbh,realname,cjsj,count from (select flmc,flbm,flbh,cjsj,cjr from base_dmjfl where length(flbm) = 4 and flbh = '') a LEFT JOIN (select flbh p_id,count(0) count from base_dmjfl where length(flbh)=4 GROUP BY flbh) b on a.flbm = b.p_id LEFT JOIN ")
					.append(AuthorityUtil.getInstance().getUSERTABLE())
					.append(" u on a.cjr = u.loginName order by flbm ")
					.toString();
			
			PageList pageList = new PageList();
			// PageList applies the paging to the query. total is its overall row count, not the
			// size of the page.
			pageList.doListJsonArr(con, pageSize, curPage, sql, params, form);
			backJson.put("total", pageList.getRowCount());
			backJson.put("list", pageList.getJAResult());
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			backJson.put("isok", false);
			backJson.put("errmsg", new StringBuilder()
					.append("程序异常，请检查！异常信息：")
					.append(e.getMessage()).toString());
		} finally {
			DBConnector.freecon(con);
		}
		return backJson;
	}

}
