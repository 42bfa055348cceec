/*
 * Handles the AJAX requests that manage parameter configuration units stored in the
 * base_paramconf_unit table. execute first checks the login, then routes on the doAction form
 * field to one private handler. Each handler opens its own connection, fills the JSON it was
 * passed, and frees the connection in a finally block. Status handlers write the state column: 1
 * for audit or enable, -1 for abandon. list returns only rows with state 1, while pageList returns
 * every row.
 */
package modules.base.sys.api.paramconf.action;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.zm.util.date.DateUtil;
import com.zm.util.debug.DebugUtil;

import java.net.URLDecoder;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;

import modules.base.sys.api.paramconf.ctl.Base_paramconf_unitCtl;
import modules.base.sys.api.paramconf.obj.Base_paramconf_unit;
import modules.base.sys.obj.Sys_user;

import web.db.DBConnector;
import web.db.DBUtil;
import web.db.ObjectCtl;
import web.sys.IAjaxAction;
import web.sys.PageList;
import web.sys.WebForm;

/**
 * 参数配置单元(base_paramconf_unit)的后台action,按doAction分发增删改查及状态变更
 */
public class Base_paramconf_unitAction implements IAjaxAction{


	/**
	 * The JSON from the login check is passed into each handler and returned, so handlers only add
	 * or overwrite keys on it. The values "select" and "detail" both route to detail.
	 */
	@Override
	public JSONObject execute(WebForm form) throws Exception {
		String method = form.getStr("doAction");
		// When isok is false, no handler runs and the login-check JSON is returned as it is.
		JSONObject BackJson = form.checkLoginData();
		if(BackJson.getBooleanValue("isok")){
			Sys_user su = form.getCuser();
			if("pageList".equals(method)) {
				BackJson = pageList(form, su, BackJson);
			}else if("list".equals(method)) {
				BackJson = list(form, su, BackJson);
			}else if("add".equals(method)) {
				BackJson = add(form, su, BackJson);
			}else if("toUpdate".equals(method)) {
				BackJson = toUpdate(form, su, BackJson);
			}else if("update".equals(method)) {
				BackJson = update(form, su, BackJson);
			}else if("select".equals(method)) {
				BackJson = detail(form, su, BackJson);
			}else if("delete".equals(method)) {
				BackJson = delete(form, su, BackJson);
			}else if("detail".equals(method)) {
				BackJson = detail(form, su, BackJson);
			}else if("selectDate".equals(method)&&!su.getRoleArr().contains("0001")) {
				BackJson.put("isok", false);
				BackJson.put("msg", "您没有该操作权限请检查");
			}else if("selectDate".equals(method)) {
				BackJson = selectDate(form, su, BackJson);
			}else if("doAudit".equals(method)){
				BackJson = doAudit(form, su, BackJson);
			}else if("doAbandon".equals(method)){
				BackJson = doAbandon(form, su, BackJson);
			}else if("startUsing".equals(method)){
				BackJson = startUsing(form, su, BackJson);
			}
			
		}
		// A doAction value that matches no branch returns the login-check JSON with no changes.
		return BackJson;
	}
	
	

	/**
	 * Sets state to 1 for the row named by the form field "indexNo" (capital N). The row-update
	 * handlers read "indexno" instead.
	 */
	private JSONObject startUsing(WebForm form, Sys_user su, JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			int result = -1;
			String indexNo = form.getStr("indexNo");
			String sql = "update base_paramconf_unit set state = 1 where indexno = ?";
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(indexNo);
			result = ObjectCtl.executeUpdateBySql(con, sql, params);
			// Any result other than -1 counts as success. That includes 0, which is returned when
			// no row has the given indexNo.
			if (result != -1) {
				backJson.put("msg", "启用成功");
				backJson.put("isok", true);
			} else {
				backJson.put("isok", false);
				backJson.put("msg", "启用失败");
			}
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			backJson.put("isok", false);
			backJson.put("err", e.getMessage());
			return backJson;
		} finally {
			// The finally block runs even after the early return in the catch block, so the
			// connection is freed on every path.
			DBConnector.freecon(con);
		}
		return backJson;
	}



	/**
	 * Marks one row as abandoned by setting state to -1, keyed by "indexNo". list will then
	 * exclude the row, but pageList will still show it.
	 */
	private JSONObject doAbandon(WebForm form, Sys_user su, JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			int result = -1;
			String indexNo = form.getStr("indexNo");
			String sql = "update base_paramconf_unit set state = -1 where indexno = ?";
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
			return backJson;
		} finally {
			DBConnector.freecon(con);
		}
		return backJson;
	}



	/**
	 * Runs the same update as startUsing (state = 1) with different messages, so an audited unit
	 * and an enabled unit look the same in the table.
	 */
	private JSONObject doAudit(WebForm form, Sys_user su, JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			int result = -1;
			String indexNo = form.getStr("indexNo");
			String sql = "update base_paramconf_unit set state = 1 where indexno = ?";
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
			return backJson;
		} finally {
			DBConnector.freecon(con);
		}
		return backJson;
	}



	/**
	 * Returns one page of active units (state = 1) with the full set of configuration columns. The
	 * response keys are "total" and "list".
	 */
	private JSONObject list(WebForm form, Sys_user su, JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			// If the client omits the paging fields, the defaults are page 1 with 20 rows.
			// PageList receives the SQL with no parameters.
			int curPage = form.getInt("curPage", 1);
			int pageSize = form.getInt("pageSize", 20);
			String sql = "select indexno,showname,field,datatype,defaultvalue,readonly,plugintype,datasource,datas,sqlstatement,interfaceurl,checktype,checkparam " +
					"from base_paramconf_unit where state = 1";
			ArrayList<Object> params = new ArrayList<Object>();
			PageList pagelist = new PageList();
			pagelist.doListJsonArr(con, pageSize, curPage, sql, params, form);
			backJson.put("total", pagelist.getRowCount());
			backJson.put("list", pagelist.getJAResult());
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			backJson.put("isok", false);
			backJson.put("err", e.getMessage());
			return backJson;
		} finally {
			DBConnector.freecon(con);
		}
		return backJson;
	}



	/**
	 * Inserts a new unit from the form fields and generates its key on the server, so any indexno
	 * sent by the client is ignored.
	 */
	private JSONObject add(WebForm form, Sys_user su, JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			 int result=-1;
			 // Builds the new indexno with DBUtil.getIndexCode, using this table and column, an
			 // empty prefix argument, and the fixed numeric and "U" arguments shown.
			 String indexno = DBUtil.getIndexCode("base_paramconf_unit", "indexno", "", 8, "U", 4, form);
			String showName = form.getStr("showName");
			String field = form.getStr("field");
			String dataType = form.getStr("dataType");
			String defaultValue = form.getStr("defaultValue");
			int readonly = form.getInt("readonly", 0);
			String pluginType = form.getStr("pluginType");
			String dataSource = form.getStr("dataSource");
			String sqlStatement = form.getStr("sqlStatement");
			String interfaceUrl = form.getStr("interfaceUrl");
			// datas arrives URL-encoded and is decoded as UTF-8 before storage. update decodes it
			// the same way, so both write paths store the same form.
			String datas = URLDecoder.decode(form.getStr("datas"), "utf-8");
			String checkType = form.getStr("checkType");
			String checkParam = form.getStr("checkParam");
			// state defaults to 1 when absent, so a new unit is active unless the client sends
			// another value.
			int state = form.getInt("state", 1);
			String sql = "insert into base_paramconf_unit (indexno,showname,field,datatype,defaultvalue,readonly,plugintype,datasource,datas,sqlstatement,interfaceurl,createtime,checktype,checkparam,state) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(indexno);
			params.add(showName);
			params.add(field);
			params.add(dataType);
			params.add(defaultValue);
			params.add(readonly);
			params.add(pluginType);
			params.add(dataSource);
			params.add(datas);
			params.add(sqlStatement);
			params.add(interfaceUrl);
			// createtime is stored as a string made by DateUtil's formatter from the current time,
			// not as a date object.
			params.add(DateUtil.getMMddYYYY_HHmmss().format(new Date()));
			params.add(checkType);
			params.add(checkParam);
			params.add(state);
			// The params were added in the same order as the 15 placeholders in the column list. A
			// field added to the insert needs both the column and the param at the same position.
			result=ObjectCtl.executeUpdateBySql(con, sql, params);
			if(result!=-1){
				 backJson.put("msg","添加成功");
				 backJson.put("isok",true);
			 }else{
				 backJson.put("isok",false);
				 backJson.put("msg","添加失败");
			 }
		} catch (Exception e) {
			// Errors here, including one from URL-decoding datas, set isok false and put the
			// message under "err".
			backJson.put("isok",false);
			backJson.put("err", e.getMessage());
			return backJson;
		} finally {
			DBConnector.freecon(con);
		}
		return backJson;
	}



	/**
	 * Returns one page of every unit, whatever its state, with only the summary columns and
	 * createtime. It uses the same paging defaults as list.
	 */
	private JSONObject pageList(WebForm form, Sys_user su, JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			int curPage = form.getInt("curPage", 1);
			int pageSize = form.getInt("pageSize", 20);
			String sql = "select indexno,showname,field," +
					"createtime,state from base_paramconf_unit";
			ArrayList<Object> params = new ArrayList<Object>();
			PageList pagelist = new PageList();
			pagelist.doListJsonArr(con, pageSize, curPage, sql, params, form);
			backJson.put("total", pagelist.getRowCount());
			backJson.put("list", pagelist.getJAResult());
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			backJson.put("isok", false);
			backJson.put("err", e.getMessage());
			return backJson;
		} finally {
			DBConnector.freecon(con);
		}
		return backJson;
	}

	
	/**
	 * Loads one unit for the edit form under the key "unit". The lookup uses the lower-case
	 * "indexno" field, and the column list includes state.
	 */
	private JSONObject toUpdate(WebForm form, Sys_user su, JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(form.getStr("indexno"));
			String sql = "select indexno,showName,field,datatype,defaultvalue,readonly,plugintype,datasource,datas,sqlstatement,interfaceurl,checktype,checkparam,state " +
					"from base_paramconf_unit where indexno = ?";
			backJson.put("unit", ObjectCtl.getValueJsonSafe(con, sql, params));
		} catch (Exception e) {
			backJson.put("isok", false);
			DebugUtil.getInstance().DebugMsg(e);
			return backJson;
		} finally {
			DBConnector.freecon(con);
		}
		return backJson;
	}
	
	
	/**
	 * Copies the form fields into a Base_paramconf_unit object and passes it to
	 * Base_paramconf_unitCtl.update. Every column is taken from the request, so any field the
	 * client leaves out is written with whatever getStr or the getInt default returns.
	 */
	private JSONObject update(WebForm form, Sys_user su, JSONObject backJson) {
		Connection con=DBConnector.getConnection(new Exception());
		 // result starts at 0, not -1. If the ctl call throws before assigning it, result stays 0,
		 // and the catch block marks isok false.
		 int result=0;
		 try {
			 String indexno = form.getStr("indexno");
			String showName = form.getStr("showName");
			String field = form.getStr("field");
			String dataType = form.getStr("dataType");
			String defaultValue = form.getStr("defaultValue");
			int readonly = form.getInt("readonly", 0);
			String pluginType = form.getStr("pluginType");
			String dataSource = form.getStr("dataSource");
			String sqlStatement = form.getStr("sqlStatement");
			String interfaceUrl = form.getStr("interfaceUrl");
			String datas = URLDecoder.decode(form.getStr("datas"), "utf-8");
			String checkType = form.getStr("checkType");
			String checkParam = form.getStr("checkParam");
			int state = form.getInt("state", 1);
			Base_paramconf_unit bpuobj = new Base_paramconf_unit();
			bpuobj.setIndexno(indexno);
			bpuobj.setShowname(showName);
			bpuobj.setField(field);
			bpuobj.setDatatype(dataType);
			bpuobj.setDefaultvalue(defaultValue);
			bpuobj.setReadonly(readonly);
			bpuobj.setPlugintype(pluginType);
			bpuobj.setDatasource(dataSource);
			bpuobj.setSqlstatement(sqlStatement);
			bpuobj.setInterfaceurl(interfaceUrl);
			bpuobj.setDatas(datas);
			bpuobj.setChecktype(checkType);
			// The setter name setCheckparm is used as it stands; the value comes from the
			// "checkParam" form field.
			bpuobj.setCheckparm(checkParam);
			bpuobj.setState(state);
			result=Base_paramconf_unitCtl.update(con, bpuobj);
			if (result != -1) {
				backJson.put("msg", "修改成功");
				backJson.put("isok", true);
			} else {
				backJson.put("isok", false);
				backJson.put("msg", "修改失败");
			}
		} catch (Exception e) {
			try {
				// Only result 1 skips the failure flag. Any other value reached here means the
				// update did not report exactly one row.
				if (result != 1) {
					backJson.put("isok", false);
				}
			} catch (JSONException e1) {
				DebugUtil.getInstance().DebugMsg(e1);
			}
			DebugUtil.getInstance().DebugMsg(e);
			return backJson;
		} finally {
			DBConnector.freecon(con);
		}
		return backJson;
	}
	
	
	/**
	 * Deletes every unit whose indexno appears in the comma-separated "checkIds" field. For
	 * example, "U0001,U0002" becomes two keys passed to deleteByNames on the indexno column.
	 */
	private JSONObject delete(WebForm form, Sys_user su, JSONObject backJson) {
		Connection con=DBConnector.getConnection(new Exception());
		 int result=-1;
		 try {
			String[] indexnos = form.getStr("checkIds").split(",");
			result = Base_paramconf_unitCtl.deleteByNames(con, "indexno", indexnos);
			if (result != -1) {
				backJson.put("isok",true);
				backJson.put("msg", "删除成功!");
			} else {
				backJson.put("isok",false);
				backJson.put("msg", "删除失败!");
			}
		} catch (Exception e) {
			backJson.put("isok",false);
			DebugUtil.getInstance().DebugMsg(e);
			return backJson;
		} finally {
			DBConnector.freecon(con);
		}
		return backJson;
	}

	
	/**
	 * Returns the full row under "obj" using select *. It is reached through both the "select" and
	 * the "detail" actions.
	 */
	private JSONObject detail(WebForm form, Sys_user su, JSONObject backJson) {
		Connection con=DBConnector.getConnection(new Exception());
		 try {
			String indexno = form.getStr("indexno");
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(indexno);
			JSONObject bpu =Base_paramconf_unitCtl.getValueJsonSafe(con,
					"select * from Base_paramconf_unit where indexno=?",params);
			backJson.put("obj", bpu);
		} catch (Exception e) {
			// This catch block does not set isok false, so after an error the response still
			// carries the isok value from the login check.
			DebugUtil.getInstance().DebugMsg(e);
			return backJson;
		} finally {
			DBConnector.freecon(con);
		}
		return backJson;
	}
	
	
	/**
	 * Runs the statement in the "sqlStatement" field and returns all its rows under "datas", for
	 * previewing a unit's data source.
	 */
	private JSONObject selectDate(WebForm form, Sys_user su, JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			String sqlStatement = form.getStr("sqlStatement");
			// && binds tighter than ||, so the statement is rejected when it has neither "select"
			// nor "SELECT", or when it has neither "from" nor "FROM". The test is case-sensitive,
			// so "Select a From t" fails both halves and is rejected.
			if(sqlStatement.indexOf("select") == -1 && sqlStatement.indexOf("SELECT") == -1 || sqlStatement.indexOf("from") == -1 && sqlStatement.indexOf("FROM") == -1){
				backJson.put("isok", false);
				backJson.put("msg","SQL语句错误!");
			}
			else{
				backJson.put("isok", true);
				// The statement runs with null parameters, so it must contain no placeholders.
				backJson.put("datas", ObjectCtl.getMulRowValueJsonSafe(con, sqlStatement,null));
			}
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			return backJson;
		} finally {
			DBConnector.freecon(con);
		}
		return backJson;
	}
	
	
}
