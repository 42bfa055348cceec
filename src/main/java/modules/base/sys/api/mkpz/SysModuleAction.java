/*
 * Serves the module-configuration admin screen over ajax, reading and writing the module table and
 * keeping the cached configuration in WebConfigFactory in step with it. The execute method runs
 * the login check first and passes its JSON result to the handler named by doAction, and that
 * handler adds isok and msg to it. Each handler takes a database connection before its try block
 * and frees it in finally, so the connection is released on every path. After a successful add,
 * update or delete, the changed modules are reloaded into the cached configuration.
 */
package modules.base.sys.api.mkpz;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.date.DateUtil;

import java.sql.Connection;
import java.util.ArrayList;

import modules.base.sys.ctl.Sys_moduleCtl;
import modules.base.sys.obj.Sys_module;
import modules.base.sys.obj.Sys_user;
import modules.base.sys.util.AuthorityUtil;

import web.db.DBConnector;
import web.db.DBUtil;
import web.db.ObjectCtl;
import web.sys.IAjaxAction;
import web.sys.PageList;
import web.sys.WebForm;
import web.sys.config.WebConfigFactory;

public class SysModuleAction implements IAjaxAction {

	@Override
	public JSONObject execute(WebForm form) throws Exception {
		String method=form.getStr("doAction");
		// This object is shared with every handler, so keys set by the login check stay in the
		// response unless a handler overwrites them.
		JSONObject BackJson=form.checkLoginData();;
		// If the login check fails, or doAction matches no handler, the login-check JSON is
		// returned unchanged.
		if(BackJson.getBooleanValue("isok")){
			Sys_user user=form.getCuser();
			if(method.equals("getPData")){
				BackJson=getPData(form, user, BackJson);
			}else if(method.equals("getModuleList")){
				BackJson=getModuleList(form, user, BackJson);
			}else if(method.equals("toOperate")){
				BackJson=toOperate(form, user, BackJson);
			}else if(method.equals("operate")){
				BackJson=operate(form, user, BackJson);
			}else if(method.equals("multDelete")){
				BackJson=multDelete(form, user, BackJson);
			}else if(method.equals("refreshModule")){
				BackJson=refreshModule(form, user, BackJson);
			}
		}
		return BackJson;
	}


	/**
	 * The value "allRefresh" reloads every module; any other value reloads only the module with
	 * that code. On success the login-check JSON is returned unchanged.
	 */
	private JSONObject refreshModule(WebForm form, Sys_user user, JSONObject returnObj) {
		//获取连接
		Connection con=DBConnector.getConnection(new Exception());
		try{
			String moduleCode = form.getStr("moduleCode");
			if("allRefresh".equals(moduleCode)) {
				WebConfigFactory.getInstance().refreshAllModule(con);
			}else {
				WebConfigFactory.getInstance().updateModuleByCode(con,moduleCode);

			}


		}catch(Exception e){
			e.printStackTrace();
			returnObj.put("isok", false);
			returnObj.put("msg","服务器错误，错误信息："+e.getMessage());
			return returnObj;
		}finally{
			DBConnector.freecon(con);
		}
		return returnObj;
	}


	/**
	 * Deletes rows whose indexNo is listed in checkIds, then reloads all modules into the cached
	 * configuration.
	 */
	private JSONObject multDelete(WebForm form, Sys_user user, JSONObject returnObj) {

		//获取连接
		Connection con=DBConnector.getConnection(new Exception());
		try{
			int result=-1;
			// Only the whole string is trimmed, not each piece, so "a, b" becomes "a" and " b".
			String[] checkIds=form.getStr("checkIds").trim().split(",");

			result=Sys_moduleCtl.deleteByNames(con,"indexNo",checkIds);


			// A result of -1 means the delete failed, so the cache is left as it was.
			if(result!=-1){
				WebConfigFactory.getInstance().refreshAllModule(con);
				returnObj.put("msg", "删除成功");
				returnObj.put("isok", true);
			}else{
				returnObj.put("isok", false);
				returnObj.put("msg", "删除失败");
			}	
		}catch(Exception e){
			e.printStackTrace();
			returnObj.put("isok", false);
			returnObj.put("msg","服务器错误，错误信息："+e.getMessage());
			return returnObj;
		}finally{
			DBConnector.freecon(con);
		}
		return returnObj;

	}


	/**
	 * An empty indexno means a new module is added; any other value updates the row with that
	 * indexNo.
	 */
	private JSONObject operate(WebForm form, Sys_user user, JSONObject returnObj) {
		String indexno=form.getStr("indexno");
		int result=-1;
		//获取连接
		Connection con=DBConnector.getConnection(new Exception());
		ArrayList<Object> params=new ArrayList<Object>();
		try{
			if("".equals(indexno)){
				String moduleName = form.getStr("modulename","");
				String path = form.getStr("path","");
				// Checks for duplicates by name or path. With both given, the SQL is "where
				// moduleName = ? or path = ?" and the parameters are added in that order. With
				// neither given, there is no where clause.
				String sql = "select moduleName from " + AuthorityUtil.getInstance().getMODULETABLE();
				if(!"".equals(moduleName)){
					params.add(moduleName);
					sql += " where moduleName = ?";
				}
				if(!"".equals(path)){
					if(!"".equals(moduleName))
					sql += " or path = ?";
					else sql += " where path = ?";
					params.add(path);
				}
				String name = ObjectCtl.getStrRowValueSafe(con, sql, params);
				// A non-empty name means some row matched, so nothing is inserted.
				if(!"".equals(name)){
					returnObj.put("isok", false);
					returnObj.put("msg", "该模块已存在");
				}else{
					Sys_module obj=getObject(form,null);
					// New keys come from DBUtil.getIndexCode; indexNo gets the "SM" prefix and
					// moduleCode has no prefix.
					indexno=DBUtil.getIndexCode(AuthorityUtil.getInstance().getMODULETABLE(),"indexNo", "", 6, "SM", 4, form);
					String moduleCode = DBUtil.getIndexCode(AuthorityUtil.getInstance().getMODULETABLE(),"moduleCode", "", 0, "", 4, form);
					obj.setIndexno(indexno);
					obj.setModulecode(moduleCode);
					// The order number read by getObject is overwritten here, so new modules
					// always start at 1.
					obj.setOrdernum(1);
					obj.setCreater(user.getLoginname());
					obj.setCreattime(DateUtil.getCurDateTime());
					result=Sys_moduleCtl.add(con,obj);
					if(result==-1){
						returnObj.put("isok", false);
						returnObj.put("msg", "添加失败！");
					}else{
						// Only the new module's code is reloaded into the cache, not the whole
						// table.
						WebConfigFactory.getInstance().updateModuleByCode(con,obj.getModulecode());
						returnObj.put("isok", true);
						returnObj.put("msg", "添加成功！");
					}	
				}
			}else{
				params.add(indexno);
				// Loads the stored row and overwrites only seven fields. The stored form, scope,
				// ordernum and authcode values are kept.
				Sys_module obj=Sys_moduleCtl.detailBySql(con, "select * from "+AuthorityUtil.getInstance().getMODULETABLE()+" where indexNo = ? ", params);
				obj.setPath(form.getStr("path"));
				obj.setAction(form.getStr("action"));
				obj.setDefaultpage(form.getStr("defaultpage"));
				obj.setModulename(form.getStr("modulename"));
				obj.setLinkclass(form.getStr("linkclass"));
				obj.setLinkpages(form.getStr("linkpages"));
				obj.setInitmethod(form.getStr("initmethod"));
				result=Sys_moduleCtl.update(con,obj);
				if(result!=-1){
					WebConfigFactory.getInstance().updateModuleByCode(con,obj.getModulecode());
					returnObj.put("msg", "修改成功！");
					returnObj.put("isok", true);
				}else{
					returnObj.put("msg", "修改失败！");
					returnObj.put("isok", false);
				}	
			}

		}catch(Exception e){
			e.printStackTrace();
			returnObj.put("isok", false);
			returnObj.put("msg","服务器错误，错误信息："+e.getMessage());
			return returnObj;
		}finally{
			DBConnector.freecon(con);
		}
		return returnObj;
	}


	/**
	 * Returns one module as JSON under "module" for the edit form. An empty indexNo or no matching
	 * row sets isok to false.
	 */
	private JSONObject toOperate(WebForm form, Sys_user user, JSONObject returnObj) {
		//获取连接
		Connection con=DBConnector.getConnection(new Exception());
		try{
			String indexNo=form.getStr("indexNo");
			if(!"".equals(indexNo)){
				Sys_module module=Sys_moduleCtl.detailByIndexno(con, indexNo);
				if(module ==null){
					//未查询到相关信息，返回报错
					returnObj.put("isok", false);
					returnObj.put("msg", "未查询到相关信息，请检查");
				}else{
					//加载包含相关信息，渲染相关内容
					returnObj.put("module", module.obj2json());
				}
			}else{
				returnObj.put("isok", false);
				returnObj.put("msg", "未查询到相关信息，请检查");
			}

		}catch(Exception e){
			e.printStackTrace();
			returnObj.put("isok", false);
			returnObj.put("msg","服务器错误，错误信息："+e.getMessage());
			return returnObj;
		}finally{
			DBConnector.freecon(con);
		}
		return returnObj;
	}


	private JSONObject getModuleList(WebForm form, Sys_user user, JSONObject returnObj) {
		//获取连接
		Connection con=DBConnector.getConnection(new Exception());
		try{
			ArrayList<Object> params=new ArrayList<Object>();
			// "1 = 1" lets each filter be appended with "and". Each filter is a contains match, so
			// moduleName "user" binds "%user%".
			String sql="select  * from "+AuthorityUtil.getInstance().getMODULETABLE()+" where 1 = 1 ";
			String moduleName = form.getStr("moduleName");
			String moduleCode = form.getStr("moduleCode");
			String path = form.getStr("path");

			if(!moduleName.equals("")){
				sql += " and modulename like ? ";
				params.add("%"+moduleName+"%");
			}
			if(!moduleCode.equals("")){
				sql += " and moduleCode like ? ";
				params.add("%"+moduleCode+"%");
			}
			if(!path.equals("")){
				sql += " and path like ? ";
				params.add("%"+path+"%");
			}
			// Defaults give page 1 of 20 rows. The response holds the page rows, the total row
			// count and the page size.
			int pageSize=form.getInt("limit",20);
			int currentPage=form.getInt("page",1);
			PageList pagelist=new PageList();
			// Both the base SQL and each filter end with a space, so "order by" can be joined on
			// directly.
			pagelist.doListJsonArr(con, pageSize, currentPage, sql+"order by creattime desc", params, form);
			returnObj.put("list", pagelist.getJAResult());
			returnObj.put("total", pagelist.getRowCount());
			returnObj.put("limit", pageSize);
		}catch(Exception e){
			e.printStackTrace();
			returnObj.put("isok", false);
			returnObj.put("msg","服务器错误，错误信息："+e.getMessage());
			return returnObj;
		}finally{
			DBConnector.freecon(con);
		}
		// isok is set only after paging succeeds; errors return early from the catch block.
		returnObj.put("isok",true);
		return returnObj;
	}


	private JSONObject getPData(WebForm form, Sys_user user, JSONObject returnObj) {
		return returnObj;
	}
	/**
	 * Copies the editable fields from the form into the given module, or into a new one if null.
	 * The caller then sets the keys and creator.
	 */
	private Sys_module getObject(WebForm form,Sys_module obj) {
		if(obj==null)
			obj=new Sys_module();
		obj.setPath(form.getStr("path"));
		obj.setForm(form.getStr("form"));
		obj.setScope(form.getStr("scope"));
		obj.setAction(form.getStr("action"));
		obj.setDefaultpage(form.getStr("defaultpage"));
		obj.setModulename(form.getStr("modulename"));
		obj.setOrdernum(form.getInt("ordernum"));
		obj.setLinkclass(form.getStr("linkclass"));
		obj.setLinkpages(form.getStr("linkpages"));
		obj.setInitmethod(form.getStr("initmethod"));
		obj.setAuthcode(form.getStr("authcode"));
		return obj;
	}
}
