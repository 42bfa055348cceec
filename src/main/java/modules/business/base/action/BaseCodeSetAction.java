/*
 * Serves AJAX requests that list, look up, add, edit, check and delete entries of the base_daimjb
 * code table, which are grouped by classification. execute routes on the doAction parameter, and
 * every action except getDaimByFLCodeHT first requires a valid login. The JSON returned by
 * checkLoginData becomes the reply that each handler fills in. Each handler opens its own
 * connection, runs parameterized SQL through ObjectCtl and releases the connection in finally.
 * Failures are reported as isok false with errmsg instead of being thrown. Handlers that set no
 * isok on success rely on the true value already placed there by the login check.
 */
package modules.business.base.action;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zm.base.obj.Base_daimjb;
import com.zm.base.util.DMJUtil;
import com.zm.util.date.DateUtil;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Hashtable;

import modules.base.sys.util.AuthorityUtil;

import web.db.DBConnector;
import web.db.DBUtil;
import web.db.ObjectCtl;
import web.sys.IAjaxAction;
import web.sys.PageList;
import web.sys.WebForm;

public class BaseCodeSetAction implements IAjaxAction {

	@Override
	public JSONObject execute(WebForm form) throws Exception {
		JSONObject backJson = new JSONObject();
		String doAction  = form.getStr("doAction");
		// This action is checked before the login check, so it works without a session and starts
		// from an empty reply, which is why it sets isok itself.
		if("getDaimByFLCodeHT".equals(doAction)){
			backJson = getDaimByFLCodeHT(form,backJson);
		}else{
			backJson = form.checkLoginData();
			if(backJson.getBooleanValue("isok")){// 登陆状态有效
				if("pageList".equals(doAction)){// 查询代码编码集数据列表
					backJson = pageList(form,backJson);
				}else if("add".equals(doAction)){
					backJson = add(form,backJson);
				}else if("confirm".equals(doAction)){// 确认信息
					backJson = confirm(form,backJson);
				}else if("toUpdate".equals(doAction)){// 获取要修改的数据信息
					backJson = toUpdate(form,backJson);
				}else if("update".equals(doAction)){// 修改数据
					backJson = update(form,backJson);
				}else if("deleteByIndexNos".equals(doAction)){// 批量删除
					backJson = deleteByIndexNos(form,backJson);
				}else if("deleteByIndexNo".equals(doAction)){// 通过主键删除
					backJson = deleteByIndexNo(form,backJson);
				}else if("getPCodeSet".equals(doAction)){// 按分类编码获取代码集
					backJson = getPCodeSet(form,backJson);
				}else{
					backJson.put("isok", false);
					backJson.put("errmsg", "未知的业务类别参数doAction："+doAction+",请检查！");
				}
			}
		}
			
		return backJson;
	}

	/**
	 * Loads the code entries of classification ssfl through DMJUtil and returns them as a
	 * Hashtable under codeHT; the connection is released in finally even when loading fails.
	 */
	private JSONObject getDaimByFLCodeHT(WebForm form, JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception());
		try{
			String ssfl = form.getStr("ssfl");
			ArrayList<Base_daimjb> dmjList = DMJUtil.getInstance().getDmjList(ssfl, con);
			Hashtable<String, String> codeHT = DMJUtil.getInstance().CoverDMJ2HT(dmjList);
			backJson.put("codeHT",codeHT);
			backJson.put("isok", true);
		}catch(Exception e){
			DebugUtil.getInstance().DebugMsg(e);
			backJson.put("isok", false);
			backJson.put("errmsg", "程序异常，请检查！异常信息："+e.getMessage());
		}finally{
			DBConnector.freecon(con);
		}
		return backJson;
	}

	/**
	 * Returns id and name pairs for every entry whose SSFL equals the flbh of the classification
	 * whose flbm is classifyIndexNo; the subquery maps the flbm code to its flbh value.
	 */
	private JSONObject getPCodeSet(WebForm form, JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception());
		try{
			String classifyIndexNo = form.getStr("classifyIndexNo");
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(classifyIndexNo);
			String sql = "select F_VC_DAIMZ id, F_VC_DAIMMC name from base_daimjb where SSFL = (select flbh from base_dmjfl where flbm = ?)";
			JSONArray list = ObjectCtl.getMulRowValueJsonSafe(con, sql, params);
			backJson.put("list", list);
		}catch(Exception e){
			DebugUtil.getInstance().DebugMsg(e);
			backJson.put("isok", false);
			backJson.put("errmsg", "程序异常，请检查！异常信息："+e.getMessage());
		}finally{
			DBConnector.freecon(con);
		}
		return backJson;
	}

	private JSONObject deleteByIndexNo(WebForm form, JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception());
		try{
			String indexNo = form.getStr("indexNo");
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(indexNo);
			// A result of zero means no row had that key, and this is reported as a failure
			// through msg rather than errmsg.
			int result = ObjectCtl.executeUpdateBySql(con,"delete from base_daimjb where F_VC_DAIMZ = ?",params);
			if(result>0){
				backJson.put("msg", "删除成功");
				backJson.put("isok", true);
			}else{
				backJson.put("isok", false);
				backJson.put("msg", "删除失败");
			}
		}catch(Exception e){
			DebugUtil.getInstance().DebugMsg(e);
			backJson.put("isok", false);
			backJson.put("errmsg", "程序异常，请检查！异常信息："+e.getMessage());
		}finally{
			DBConnector.freecon(con);
		}
		return backJson;
	}

	private JSONObject deleteByIndexNos(WebForm form, JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception());
		try{
			String indexNos = form.getStr("indexNos");
			// The IN placeholder list and its parameters are both built from the same array, so
			// their counts match; an empty indexNos still yields one element, the empty string.
			String[] nos = indexNos.split(",");
			int result = ObjectCtl.executeUpdateBySql(con, "delete from base_daimjb where F_VC_DAIMZ in "+DBUtil.getPrepareStr(nos), DBUtil.getPrepareParm(nos));
			if(result>0){
				backJson.put("msg", "删除成功");
				backJson.put("isok", true);
			}else{
				backJson.put("isok", false);
				backJson.put("msg", "删除失败");
			}
		}catch(Exception e){
			DebugUtil.getInstance().DebugMsg(e);
			backJson.put("isok", false);
			backJson.put("errmsg", "程序异常，请检查！异常信息："+e.getMessage());
		}finally{
			DBConnector.freecon(con);
		}
		return backJson;
	}

	private JSONObject update(WebForm form, JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception());
		try{
			String indexNo = form.getStr("indexNo");
			String name = form.getStr("name");
			String value = form.getStr("value");
			String comment = form.getStr("comment");
			ArrayList<Object> params  = new ArrayList<Object>();
			params.add(name);
			params.add(value);
			params.add(comment);
			params.add(indexNo);
			// Parameters are added in the order of the placeholders: name, value, comment, then
			// the key used in the where clause.
			String sql = "update base_daimjb set F_VC_DAIMMC = ?, F_VC_DAIMXH = ?, bz = ? where F_VC_DAIMZ = ?";
			int result = ObjectCtl.executeUpdateBySql(con, sql, params);
			if(result>0){
				backJson.put("msg", "修改成功");
				backJson.put("isok", true);
			}else{
				backJson.put("isok", false);
				backJson.put("msg", "修改失败");
			}
		}catch(Exception e){
			DebugUtil.getInstance().DebugMsg(e);
			backJson.put("isok", false);
			backJson.put("errmsg", "程序异常，请检查！异常信息："+e.getMessage());
		}finally{
			DBConnector.freecon(con);
		}
		return backJson;
	}

	/**
	 * Reads one entry by key and adds classifyName, looked up from base_dmjfl by the entry's
	 * classification code, so the caller gets the name alongside the code.
	 */
	private JSONObject toUpdate(WebForm form, JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception());
		try{
			String indexNo = form.getStr("indexNo");
			
			ArrayList<Object> params  = new ArrayList<Object>();
			params.add(indexNo);
			JSONObject obj = ObjectCtl.getValueJsonSafe(con, "select F_VC_DAIMMC name,F_VC_DAIMXH value,SSFL classifyIndexNo,bz comment,pid from base_daimjb where F_VC_DAIMZ = ?", params);
			String classifyIndexNo = StringUtil.getJsonStringVal(obj, "classifyindexno", "");
			// An entry without a classification gets an empty classifyName and skips the second
			// query.
			if("".equals(classifyIndexNo)){
				obj.put("classifyName", "");
			}else{
				params.clear();
				params.add(classifyIndexNo);
				String classifyName = ObjectCtl.getStrRowValueSafe(con, "select flmc from base_dmjfl where flbm = ?", params);
				obj.put("classifyName", classifyName);
			}
			backJson.put("obj", obj);
		}catch(Exception e){
			DebugUtil.getInstance().DebugMsg(e);
			backJson.put("isok", false);
			backJson.put("errmsg", "程序异常，请检查！异常信息："+e.getMessage());
		}finally{
			DBConnector.freecon(con);
		}
		return backJson;
	}

	/**
	 * Checks that a name is unique within a classification. isok is false when another row in
	 * classifyIndexNo already has this name; the row whose key is indexNo is ignored, so an entry
	 * being edited does not clash with itself. No errmsg is set for a clash.
	 */
	private JSONObject confirm(WebForm form, JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception());
		try{
			String indexNo = form.getStr("indexNo");
			String classifyIndexNo = form.getStr("classifyIndexNo");
			String name = form.getStr("name");
			
			ArrayList<Object> params  =new ArrayList<Object>();
			params.add(name);
			params.add(indexNo);
			params.add(classifyIndexNo);
			String sql = "select id from base_daimjb where F_VC_DAIMMC = ? and F_VC_DAIMZ != ? and SSFL = ?";
			JSONArray list = ObjectCtl.getMulRowValueJsonSafe(con, sql, params);
			if(list.size()!=0){
				backJson.put("isok", false);
			}else{
				backJson.put("isok", true);
			}
		}catch(Exception e){
			DebugUtil.getInstance().DebugMsg(e);
			backJson.put("isok", false);
			backJson.put("errmsg", "程序异常，请检查！异常信息："+e.getMessage());
		}finally{
			DBConnector.freecon(con);
		}
		return backJson;
	}

	private JSONObject add(WebForm form, JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception());
		try{
			String name = form.getStr("name");
			String value = form.getStr("value");
			String classifyIndexNo = form.getStr("classifyIndexNo");
			String comment = form.getStr("comment");
			String p_id = form.getStr("p_id");
			// The new key comes from DBUtil.getIndexCode, which is given the table, the key column
			// and the classification; it is generated before the insert so it can be written in
			// the same statement.
			String indexNo = DBUtil.getIndexCode("base_daimjb", "F_VC_DAIMZ", classifyIndexNo, 0, "", 4, form);
			
			ArrayList<Object> params  = new ArrayList<Object>();
			params.add(name);
			params.add(value);
			params.add(indexNo);
			// The current user's login name and the current time are stored as the entry's
			// operator and timestamp; dataGroup is taken from the form's data group.
			params.add(form.getCuser().getLoginname());
			params.add(DateUtil.getCurDateTime());
			params.add(classifyIndexNo);
			params.add(comment);
			params.add(form.getDatagroup());
			params.add(p_id);
			String sql = "insert into base_daimjb(F_VC_DAIMMC,F_VC_DAIMXH,F_VC_DAIMZ,F_VC_CAOZR,F_DT_CAOZSJ,SSFL,BZ,dataGroup,pid) value(?,?,?,?,?,?,?,?,?)";
			int result = ObjectCtl.executeUpdateBySql(con, sql, params);
			if(result>0){
				backJson.put("msg", "新增成功");
				backJson.put("isok", true);
			}else{
				backJson.put("isok", false);
				backJson.put("msg", "新增失败");
			}
		}catch(Exception e){
			DebugUtil.getInstance().DebugMsg(e);
			backJson.put("isok", false);
			backJson.put("errmsg", "程序异常，请检查！异常信息："+e.getMessage());
		}finally{
			DBConnector.freecon(con);
		}
		return backJson;
	}

	private JSONObject pageList(WebForm form, JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception());
		try{
			// Missing paging parameters default to page 1 with 20 rows.
			int curPage = form.getInt("curPage", 1);
			int pageSize = form.getInt("pageSize", 20);
			ArrayList<Object> params  = new ArrayList<Object>();
			
			String  classifyIndexNo = form.getStr("classifyIndexNo");
			params.add(classifyIndexNo);
			// The inner query renames columns to the names the client reads; the left join to the
			// user table supplies realName and keeps entries whose operator has no matching user.
			String sql = "select indexNo,name,value,realName,createTime,classifyIndexNo from ("
					+ "select F_VC_DAIMMC name,F_VC_DAIMXH value,F_VC_DAIMZ indexNo,F_VC_CAOZR,F_DT_CAOZSJ createTime,SSFL classifyIndexNo from base_daimjb where SSFL = ?"
					+ ") a left join "+AuthorityUtil.getInstance().getUSERTABLE()+" u on a.F_VC_CAOZR = u.loginName";
			
			PageList pageList = new PageList();
			// PageList runs the paged query; total comes from its row count and list from its JSON
			// result.
			pageList.doListJsonArr(con, pageSize, curPage, sql, params,form);
			backJson.put("total", pageList.getRowCount());
			backJson.put("list", pageList.getJAResult());
		}catch(Exception e){
			DebugUtil.getInstance().DebugMsg(e);
			backJson.put("isok", false);
			backJson.put("errmsg", "程序异常，请检查！异常信息："+e.getMessage());
		}finally{
			DBConnector.freecon(con);
		}
		return backJson;
	}

}
