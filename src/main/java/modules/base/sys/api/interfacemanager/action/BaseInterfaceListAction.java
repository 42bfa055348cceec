/*
 * Handles ajax requests for managing interface records: execute checks the login, then routes on
 * the "doAction" form field to paged search, add, loading a record for editing, update,
 * enable/disable, delete, detail, or a test call to a URL. The JSON from the login check is reused
 * as the response and passed through whichever handler runs. Each handler opens its own database
 * connection and frees it in finally. Handlers report failures by setting "isok" to false with a
 * message instead of throwing. add builds its record with getObject, while update and doEnabled
 * load the stored record and change it.
 */
package modules.base.sys.api.interfacemanager.action;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zm.util.date.DateUtil;
import com.zm.util.debug.DebugUtil;
import com.zm.util.netrequset.AjaxPostUtil;

import java.net.URLDecoder;
import java.sql.Connection;
import java.util.ArrayList;

import modules.base.sys.api.interfacemanager.ctl.Base_interface_listCtl;
import modules.base.sys.api.interfacemanager.obj.Base_interface_list;
import modules.base.sys.obj.Sys_user;
import modules.base.sys.util.ResourceUtil;

import web.db.DBConnector;
import web.db.DBUtil;
import web.sys.IAjaxAction;
import web.sys.PageList;
import web.sys.WebForm;

public class BaseInterfaceListAction implements IAjaxAction {

	@Override
	public JSONObject execute(WebForm form) throws Exception {
		
		String method = form.getStr("doAction");
		// If "isok" is false here, no handler runs and the login-check JSON is returned as it is;
		// an unrecognised doAction likewise returns it unchanged.
		JSONObject BackJson = form.checkLoginData();
		if(BackJson.getBooleanValue("isok")){
			Sys_user su = form.getCuser();
			// A fresh list is made per request; only pageList adds SQL bind values to it.
			ArrayList<Object> params = new ArrayList<>();
			// An empty doAction is treated as a search, so a request with no action gets the first
			// page of records.
			if("".equals(method)||"search".equals(method)){//查询model
				BackJson = pageList(form,su,BackJson,params);
			}
			else if("add".equals(method)){//新增model
				BackJson = add(form,su,BackJson,params);
			}
			else if("toupdate".equals(method)){//跳转修改model界面
				BackJson = toupdate(form,su,BackJson,params);
			}
			else if("update".equals(method)){//修改model
				BackJson = update(form,su,BackJson,params);
			}
			else if("doEnabled".equals(method)){//启用或禁用
				BackJson = doEnabled(form,su,BackJson,params);
			}
			else if("delete".equals(method)){//删除接口
				BackJson = delete(form,su,BackJson,params);
			}
			else if("detail".equals(method)){//获取接口详情
				BackJson = detail(form,su,BackJson,params);
			}
			else if("urltest".equals(method)&&!su.getRoleArr().contains("0001")){
				BackJson.put("isok", false);
				BackJson.put("msg", "您没有该操作权限请检查");
			}
			else if("urltest".equals(method)){//调试接口
				BackJson = urltest(form,su,BackJson,params);
			}
		}
		return BackJson;
	}

	/**
	 * 调试接口
	 * @param form
	 * @param su
	 * @param backJson
	 * @param params
	 * @return
	 */
	private JSONObject urltest(WebForm form, Sys_user su, JSONObject backJson,
			ArrayList<Object> params) {
		Connection con = DBConnector.getConnection(new Exception ());
		try {
			String url = form.getStr("url");
			String post = form.getStr("post");
			String backdata ="";
			// Only the exact values "Post" and "Get" send a request; any other value leaves
			// "result" as an empty string with "isok" still true.
			if(post.equals("Post"))
				backdata = AjaxPostUtil.doPost(url, null, null, null, "UTF-8").toJSONString();
			else if(post.equals("Get"))
				backdata = AjaxPostUtil.doGet(url, null, null, "UTF-8").toJSONString();
			// The remote response is stored as JSON text, not as a nested object.
			backJson.put("result", backdata);
		
		} catch (Exception e) {
			backJson.put("isok", false);
			backJson.put("msg", "请求异常！");
			DebugUtil.getInstance().DebugMsg(e);
			return backJson;
		} finally{
			DBConnector.freecon(con);
		}
		return backJson;
	}

	/**
	 * 获取功能详情
	 * @param form
	 * @param su
	 * @param backJson
	 * @param params
	 * @return
	 */
	private JSONObject detail(WebForm form, Sys_user su, JSONObject backJson,
			ArrayList<Object> params) {
		Connection con = DBConnector.getConnection(new Exception ());
		try {
			// The record object is put into the response as is, while toupdate converts it with
			// obj2json first; both use the key "interfase".
			Base_interface_list bil = Base_interface_listCtl.detailByIndexno(con, form.getStr("indexno"));
			if(bil!=null)
				backJson.put("interfase",bil);
			else{
				backJson.put("isok", false);
				backJson.put("msg", "获取数据失败！");
			}
			
		} catch (Exception e) {
			backJson.put("isok", false);
			backJson.put("msg", "系统异常500！");
			DebugUtil.getInstance().DebugMsg(e);
			return backJson;
		} finally{
			DBConnector.freecon(con);
		}
		return backJson;
	}

	/**
	 * 删除功能
	 * @param form
	 * @param su
	 * @param backJson
	 * @param params
	 * @return
	 */
	private JSONObject delete(WebForm form, Sys_user su, JSONObject backJson,
			ArrayList<Object> params) {
		Connection con = DBConnector.getConnection(new Exception ());
		try {
			// Deletes by matching the indexno column to the form value; a count of 0 means no row
			// matched and is reported as a failure.
			int result = Base_interface_listCtl.deleteByName(con, "indexno", form.getStr("indexno"));
			if(result > 0)
				backJson.put("msg", "删除成功！");
			else{
				backJson.put("isok", false);
				backJson.put("msg", "删除失败！");
			}
		} catch (Exception e) {
			backJson.put("isok", false);
			backJson.put("msg", "系统异常500！");
			DebugUtil.getInstance().DebugMsg(e);
			return backJson;
		} finally{
			DBConnector.freecon(con);
		}
		return backJson;
	}

	/**
	 * 启用或禁用 0/1
	 * @param form
	 * @param su
	 * @param backJson
	 * @param params
	 * @return
	 */
	private JSONObject doEnabled(WebForm form, Sys_user su, JSONObject backJson,
			ArrayList<Object> params) {
		Connection con = DBConnector.getConnection(new Exception ());
		try {
			// If no record has this indexno, bil is null, setState throws, and the catch reports
			// the system error 500 message.
			Base_interface_list bil = Base_interface_listCtl.detailByIndexno(con, form.getStr("indexno"));
			bil.setState(form.getInt("state"));
			int result = Base_interface_listCtl.update(con, bil);
			if(result > 0)
				backJson.put("msg", "操作成功！");
			else {
				backJson.put("isok", false);
				backJson.put("msg", "操作失败！");
			}
		} catch (Exception e) {
			backJson.put("isok", false);
			backJson.put("msg", "系统异常500！");
			DebugUtil.getInstance().DebugMsg(e);
			return backJson;
		} finally{
			DBConnector.freecon(con);
		}
		return backJson;
	}

	/**
	 * 更新功能
	 * @param form
	 * @param su
	 * @param backJson
	 * @param params
	 * @return 换编号 同时改功能码
	 */
	private JSONObject update(WebForm form, Sys_user su, JSONObject backJson,
			ArrayList<Object> params) {
		Connection con = DBConnector.getConnection(new Exception ());
		try {
			Base_interface_list bil = Base_interface_listCtl.detailByIndexno(con, form.getStr("indexno"));
			// The function code is regenerated only when the type changes; an unchanged type keeps
			// the stored icode.
			if(bil.getType()!=form.getInt("type")){
				bil.setType(form.getInt("type"));//更换分类，更换功能码
				// The new type value is passed to DBUtil.getIndexCode, so the code follows the new
				// category.
				String icode = DBUtil.getIndexCode("Base_interface_list", "icode", "", 0, bil.getType()+"", 4, form);//功能判断代码
				bil.setIcode(icode);
			}
			// Only these fields come from the form; state, creator, creation time and the
			// remote-system and token fields keep their stored values.
			bil.setExp(form.getStr("exp"));
			bil.setName(form.getStr("name"));
			// params and returndata are URL-decoded as UTF-8 here, while add stores them exactly
			// as received.
			bil.setParams(URLDecoder.decode(form.getStr("params"),"UTF-8"));
			bil.setPath(form.getStr("path"));
			bil.setReturndata(URLDecoder.decode(form.getStr("returndata"),"UTF-8"));
			
			int result = Base_interface_listCtl.update(con, bil);
			if(result > 0)
				backJson.put("msg", "修改成功！");
			else {
				backJson.put("isok", false);
				backJson.put("msg", "修改失败！");
			}
			
		} catch (Exception e) {
			backJson.put("isok", false);
			backJson.put("msg", "系统异常500！");
			DebugUtil.getInstance().DebugMsg(e);
			return backJson;
		} finally{
			DBConnector.freecon(con);
		}
		return backJson;
	}

	/**
	 * 跳转更新功能
	 * @param form
	 * @param su
	 * @param backJson
	 * @param params
	 * @return
	 */
	private JSONObject toupdate(WebForm form, Sys_user su, JSONObject backJson,
			ArrayList<Object> params) {
		Connection con = DBConnector.getConnection(new Exception ());
		try {
			Base_interface_list bil = Base_interface_listCtl.detailByIndexno(con, form.getStr("indexno"));
			// The platform list is looked up from the form's data group before the record is
			// checked, and is sent only when the record exists.
			JSONArray platList = ResourceUtil.getInstance().getPlatList(form.getDatagroup());//获取平台code
			if(bil!=null){
				backJson.put("interfase",bil.obj2json());
				backJson.put("platList", platList);
			}
			else{
				backJson.put("isok", false);
				backJson.put("msg", "获取数据失败！");
			}
		} catch (Exception e) {
			backJson.put("isok", false);
			backJson.put("msg", "系统异常500！");
			DebugUtil.getInstance().DebugMsg(e);
			return backJson;
		} finally{
			DBConnector.freecon(con);
		}
		return backJson;
	}

	/**
	 * 新增功能
	 * @param form
	 * @param su
	 * @param backJson
	 * @param params
	 * @return
	 */
	private JSONObject add(WebForm form, Sys_user su, JSONObject backJson,
			ArrayList<Object> params) {
		Connection con = DBConnector.getConnection(new Exception ());
		try {
			Base_interface_list bil = this.getObject(form);
			// The generated indexno and icode replace whatever values getObject copied from the
			// form.
			String indexno = DBUtil.getIndexCode("Base_interface_list", "indexno", "", 8, "itfc", 4, form);//生成主键
			String icode = DBUtil.getIndexCode("Base_interface_list", "icode", "", 0, bil.getType()+"", 4, form);//功能判断代码
			bil.setIndexno(indexno);
			bil.setIcode(icode);
			bil.setCreater(su.getLoginname());
			bil.setCreatetime(DateUtil.getCurDateTime());
			// New records always start with state 0, whatever state the form sent.
			bil.setState(0);
			int result = Base_interface_listCtl.add(con, bil);
			if(result > 0)
				backJson.put("msg", "创建成功！");
			else {
				backJson.put("isok", false);
				backJson.put("errmsg", "创建失败！");
			}
			
		} catch (Exception e) {
			backJson.put("isok", false);
			backJson.put("msg", "系统异常500！");
			DebugUtil.getInstance().DebugMsg(e);
			return backJson;
		} finally{
			DBConnector.freecon(con);
		}
		return backJson;
	}

	/**
	 * 分页查询接口
	 * @param form
	 * @param su
	 * @param backJson
	 * @param params
	 * @return
	 */
	private JSONObject pageList(WebForm form, Sys_user su, JSONObject backJson,
			ArrayList<Object> params) {
		Connection con = DBConnector.getConnection(new Exception ());
		try {
			// Missing paging fields default to page 1 with 20 rows per page.
			int curPage = form.getInt("curPage", 1);//默认值
			int pageSize = form.getInt("pageSize", 20);//默认值
			String sql="select * from base_interface_list where 1 = 1 ";
			// For keywords "user" this adds name like "%user%", path like "%user%" and icode =
			// "user", with the three bind values added in the order of the placeholders.
			if(!form.getStr("keywords").equals("")){//关键字搜索
				sql += " and (name like ? or path like ? or icode = ?) ";
				params.add("%"+form.getStr("keywords")+"%");
				params.add("%"+form.getStr("keywords")+"%");
				params.add(form.getStr("keywords"));
			}
			
			PageList pagelist = new PageList();
			// The ordering is appended after the optional filter, so results are always sorted by
			// icode.
			pagelist.doListJsonArr(con, pageSize, curPage, sql+" order by icode", params, form);
			backJson.put("total",pagelist.getRowCount() );
			backJson.put("list",pagelist.getJAResult() );
		} catch (Exception e) {
			backJson.put("isok", false);
			backJson.put("msg", "系统异常500！");
			DebugUtil.getInstance().DebugMsg(e);
			return backJson;
		} finally{
			DBConnector.freecon(con);
		}
		return backJson;
	}
	

	/**
	 * 获取实体
	 * @param form
	 * @return
	 */
	private Base_interface_list getObject(WebForm form) {
		// Builds a record purely from form fields, for use by add.
		Base_interface_list obj = new Base_interface_list();
		obj.setIndexno(form.getStr("indexno"));
		obj.setPath(form.getStr("path"));
		obj.setName(form.getStr("name"));
		obj.setCreater(form.getStr("creater"));
		obj.setCreatetime(form.getStr("createtime"));
		obj.setState(form.getInt("state"));
		obj.setParams(form.getStr("params"));
		obj.setReturndata(form.getStr("returndata"));
		obj.setIcode(form.getStr("icode"));
		obj.setExp(form.getStr("exp"));
		obj.setSelfsystem(form.getInt("selfsystem"));
		// Remote-system name, ip and dk are copied only when selfsystem is not 1; otherwise they
		// stay at the object's defaults.
		if(form.getInt("selfsystem") != 1){
			obj.setSysname(form.getStr("sysname"));
			obj.setIp(form.getStr("ip"));
			obj.setDk(form.getStr("dk"));
		}
		obj.setNeedtoken(form.getInt("needtoken"));
		// The token string is copied only when needtoken is 1.
		if(form.getInt("needtoken")==1){
			obj.setTokenstr(form.getStr("tokenstr"));
		}
		obj.setPlatformcode(form.getStr("platformcode"));
		obj.setType(form.getInt("type"));
		
		return obj;
	}

}
