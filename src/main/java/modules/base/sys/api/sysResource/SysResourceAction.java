/*
 * Serves the AJAX actions that maintain resources, their buttons, and the role links of both.
 * execute checks the token, opens one connection, and picks a private handler by the doAction form
 * value. It then frees the connection. Every handler receives that connection, the form, the
 * current user, the token-check reply and an empty params list, and returns the reply it filled
 * in. Handlers append their SQL placeholder values to params in statement order. Writes are
 * followed by ResourceUtil.resouceChanged for the kinds of data they touched, and several reads
 * come from ResourceUtil instead of the database.
 */
package modules.base.sys.api.sysResource;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zm.util.date.DateUtil;
import com.zm.util.debug.DebugUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import modules.base.sys.ctl.Sys_platformCtl;
import modules.base.sys.ctl.Sys_resourceCtl;
import modules.base.sys.ctl.Sys_resource_buttonCtl;
import modules.base.sys.ctl.Sys_role_buttonCtl;
import modules.base.sys.ctl.Sys_roleresourceCtl;
import modules.base.sys.obj.Sys_platform;
import modules.base.sys.obj.Sys_resource;
import modules.base.sys.obj.Sys_resource_button;
import modules.base.sys.obj.Sys_role_button;
import modules.base.sys.obj.Sys_roleresource;
import modules.base.sys.obj.Sys_user;
import modules.base.sys.util.AuthorityUtil;
import modules.base.sys.util.ResourceUtil;
import modules.base.user.UserUtil;

import web.db.DBConnector;
import web.db.DBUtil;
import web.db.ObjectCtl;
import web.sys.IAjaxAction;
import web.sys.WebForm;

/**
 * Has no fields, so each call works only on its own connection, form and reply object.
 */
public class SysResourceAction implements IAjaxAction {
	@Override
	public JSONObject execute(WebForm form) throws Exception {
		// The action name selects one handler below; a value that matches no branch dispatches
		// nothing and returns the token-check reply unchanged.
		String method = form.getStr("doAction");
		
		// A fresh list per request; each handler adds its placeholder values to it in the same
		// order as the "?" marks of its SQL.
		ArrayList<Object> params = new ArrayList<Object>();
		Sys_user user = new Sys_user();
		// The token-check reply is the object every handler fills in, so a handler that never sets
		// isok still answers with the true value that let it pass here.
		JSONObject returnObj = UserUtil.getInstance().checkToken(form);
		if(returnObj.getBooleanValue("isok")){
			user = form.getCuser();
			
			Connection con = DBConnector.getConnection(new Exception());
			// Any exception from a handler is caught below and turned into a failure reply; the
			// finally block frees the connection on both paths.
			try {
				//	获取资源列表
				if(method.equals("getResourceList")){
					returnObj = getResourceList(con, form, user, returnObj, params);
				}
				//	添加 时初始化数据
				else if(method.equals("toadd")){
					returnObj = toadd(con, form, user, returnObj, params);
				}
				//	添加 资源
				else if(method.equals("add")){
					returnObj = add(con, form, user, returnObj, params);
				}
				//	修改 时初始化数据
				else if(method.equals("toupdate")){
					returnObj = toupdate(con, form, user, returnObj, params);
				}
				//	修改 资源
				else if(method.equals("update")){
					returnObj = update(con, form, user, returnObj, params);
				}
				//	根据indexno 删除 一个资源
				else if(method.equals("delete")){
					returnObj = delete(con, form, user, returnObj, params);
				}
				//	资源排序
				else if(method.equals("sort")){
					returnObj = sort(con, form, user, returnObj, params);
				}
				//	为资源分配角色
				else if(method.equals("saveRole")){
					returnObj = saveRole(con, form, user, returnObj, params);
				}
				//	根据资源ID 获取按钮列表
				else if(method.equals("getBtnListByResourceid")){
					returnObj = getBtnListByResourceid(con, form, user, returnObj, params);
				}
				//	添加时初始化数据
				else if(method.equals("toaddBtn")){
					returnObj = toaddBtn(con, form, user, returnObj, params);
				}
				//	添加按钮
				else if(method.equals("addBtn")){
					returnObj = addBtn(con, form, user, returnObj, params);
				}
				//	修改时初始化数据
				else if(method.equals("toupdateBtn")){
					returnObj = toupdateBtn(con, form, user, returnObj, params);
				}
				//	修改按钮
				else if(method.equals("updateBtn")){
					returnObj = updateBtn(con, form, user, returnObj, params);
				}
				//	删除按钮
				else if(method.equals("deleteBtn")){
					returnObj = deleteBtn(con, form, user, returnObj, params);
				}
				
				
			} catch (Exception e) {
				e.printStackTrace();
				// Only isok and msg are replaced; keys a handler had already added before failing
				// remain in the reply.
				returnObj.put("isok", false);
				returnObj.put("msg", "\u670d\u52a1\u5668\u9519\u8bef-500\uff01");
			}finally{
				DBConnector.freecon(con);
			}
		}
		// When the token check fails, its reply is returned as is and no connection is opened.
		return returnObj;
	}
	
	/**
	 * 修改按钮
	 * @param con
	 * @param form
	 * @param user
	 * @param returnObj
	 * @param params
	 * {
	 * "indexno":"",			索引
	 * "btnname":"",			按钮名称
	 * "roleid":"",				该按钮对应的角色信息	11,22,33
	 * 	}
	 * 	
	 * @return
	 */
	private JSONObject updateBtn(Connection con, WebForm form, Sys_user user, JSONObject returnObj,
			ArrayList<Object> params) {
		
		// Loads the stored button by indexno and data group; only the name comes from the form, so
		// all other fields keep their stored values.
		Sys_resource_button srbi = Sys_resource_buttonCtl.detailByIndexno(con, form.getStr("indexno"),form.getDatagroup(true));
		
		srbi.setBtnname(form.getStr("btnname"));
		
		//保存 按钮资源信息
		int result = Sys_resource_buttonCtl.update(con, srbi);
		// Any result above -1 counts as saved, including zero affected rows.
		if(result > -1){
			//////////////////////删除并添加 与角色的关系////////////////////
			params.add(form.getDatagroup());
			// params now holds the data group and then the button indexno, in the order of the two
			// placeholders of the delete below.
			params.add(srbi.getIndexno());
			// Role links are replaced wholesale: every existing link of this button in the data
			// group is deleted before the submitted roles are added back.
			Sys_role_buttonCtl.executeUpdateBySql(con, new StringBuilder().append("delete from ").append(AuthorityUtil.getInstance().getROLEBTNTABLE()).append(" where dataGroup = ? and btninidexno = ?").toString(), params);
			
			//保存 角色关系
			for(String s:form.getStr("roleid").split(",")){
				Sys_role_button rb = new Sys_role_button();
				rb.setRoleid(s);
				rb.setBtninidexno(srbi.getIndexno());
				rb.setCreater(user.getLoginname());
				rb.setCreatetime(DateUtil.getCurDateTime());
				rb.setState(1);
				rb.setDatagroup(user.getDatagroup());
				Sys_role_buttonCtl.add(con, rb);
			}
			
			// Signals ResourceUtil for both Role and Resource once the button and its links are
			// rewritten.
			ResourceUtil.getInstance().resouceChanged(con, "Role");
			ResourceUtil.getInstance().resouceChanged(con, "Resource");
			
			returnObj.put("isok", true);
			returnObj.put("msg", "\u4fee\u6539\u6210\u529f\uff01");
		}else{
			returnObj.put("isok", false);
			returnObj.put("msg", "\u4fee\u6539\u5931\u8d25\uff01");
		}
		
		return returnObj;
	}
	/**
	 * 修改时初始化数据
	 * @param con
	 * @param form
	 * @param user
	 * @param returnObj
	 * @param params
	 * {
	 * "indexNo":"",			按钮ID
	 * 	}
	 * @return
	 * {
	 * "list":[]				所有角色				
	 * "roles":[]				该按钮绑定的所有角色数据
	 * "btn":{}						按钮信息
	 * "dataGroup":""					数据组
	 * }	
	 */
	private JSONObject toupdateBtn(Connection con, WebForm form, Sys_user user, JSONObject returnObj,
			ArrayList<Object> params) {
		// Data group first, then indexNo, matching the placeholder order of the roleId query
		// below.
		params.add(user.getDatagroup());
		params.add(form.getStr("indexNo"));
		Sys_resource_button btn = Sys_resource_buttonCtl.detailByIndexno(con, form.getStr("indexNo"),form.getDatagroup(true));
		// For a missing button only the failure flag and message are set, and no role data is
		// loaded.
		if(null != btn){
			
			// The reply carries the full role list from ResourceUtil and, under roles, the roleId
			// values linked to this button in the role-button table.
			JSONArray list = ResourceUtil.getInstance().getRoleList();
			returnObj.put("list", list);
			
			JSONArray roles = ObjectCtl.getMulRowValueJASafe(con,new StringBuilder().append("select roleId from ").append(AuthorityUtil.getInstance().getROLEBTNTABLE()).append(" where dataGroup = ? and btninidexno = ?").toString(),params);
			returnObj.put("roles", roles);
			
			returnObj.put("btn", btn);
			returnObj.put("dataGroup", form.getDatagroup(true));
			
			
		}else{
			returnObj.put("isok", false);
			returnObj.put("msg", "\u672a\u67e5\u8be2\u5230\u76f8\u5173\u4fe1\u606f\uff0c\u8bf7\u68c0\u67e5");
		}
		
		return returnObj;
	}


	/**
	 * 添加时初始化数据
	 * @param con
	 * @param form
	 * @param user
	 * @param returnObj
	 * @param params
	 * {
	 * 
	 * "dataGroup":""					数据组
	 * }	
	 * @return
	 * {
	 * "list":[]				所有角色				
	 * "dataGroup":""					数据组
	 * }
	 */
	private JSONObject toaddBtn(Connection con, WebForm form, Sys_user user, JSONObject returnObj,
			ArrayList<Object> params) {
		// Needs no database access: it returns the ResourceUtil role list and the data group, with
		// isok left as the token check set it.
		JSONArray list = ResourceUtil.getInstance().getRoleList();
		returnObj.put("list", list);
		returnObj.put("dataGroup", form.getDatagroup(true));
		return returnObj;
	}
	
	/**
	 * 删除按钮
	 * @param con
	 * @param form
	 * @param user
	 * @param returnObj
	 * @param params
	 * {
	 * "ids":"",			按钮ID
	 * }
	 * @return
	 */
	private JSONObject deleteBtn(Connection con, WebForm form, Sys_user user, JSONObject returnObj,
			ArrayList<Object> params) {
		// ids is a comma list of button indexnos; the same array supplies the parameter values and
		// the in-lists of both deletes.
		String[] ids = form.getStr("ids").split(",");
		
		// The data group goes first because each statement reads "dataGroup = ? and ... in (...)";
		// the id values follow it.
		params.add(user.getDatagroup());
		DBUtil.getPrepareParm(ids, params);
		
		int result = Sys_resource_buttonCtl.executeUpdateBySql(con, new StringBuilder().append("delete from ").append(AuthorityUtil.getInstance().getRESOUCEBUTTONTABLE()).append(" where dataGroup = ? and indexNo in ").append(DBUtil.getPrepareStr(ids)).toString(), params);
		// Role links are removed only when at least one button row was deleted, and the link
		// delete reuses params because its statement has the same placeholder shape; a delete that
		// matches nothing reports failure.
		if(result > 0){
			//	删除角色与按钮的关系
			Sys_role_buttonCtl.executeUpdateBySql(con,new StringBuilder().append("delete from ").append(AuthorityUtil.getInstance().getROLEBTNTABLE()).append(" where dataGroup = ? and btninidexno in ").append(DBUtil.getPrepareStr(ids)).toString(), params);
			
			ResourceUtil.getInstance().resouceChanged(con, "Role");
			ResourceUtil.getInstance().resouceChanged(con, "Resource");
			returnObj.put("isok", true);
			returnObj.put("msg", "\u5220\u9664\u6210\u529f\uff01");
		}else{
			returnObj.put("isok", false);
			returnObj.put("msg", "\u5220\u9664\u5931\u8d25\uff01");
		}
		return returnObj;
	}
	/**
	 *	添加按钮
	 * @param con
	 * @param form
	 * @param user
	 * @param returnObj
	 * @param params
	 * {
	 * "resourceid":"",				资源ID
	 * "roleid":"",				该按钮对应的角色信息	11,22,33
	 * "btnname":"",				按钮名称
	 * }
	 * @return
	 */
	private JSONObject addBtn(Connection con, WebForm form, Sys_user user, JSONObject returnObj,
			ArrayList<Object> params) {
		Sys_resource_button srbi = new Sys_resource_button();
		// The generated indexno is used both as the button key and as the btninidexno of each role
		// link written below.
		String indexno = DBUtil.getIndexCode(AuthorityUtil.getInstance().getRESOUCEBUTTONTABLE(), "indexno", user.getLoginname(), 6, "SRB", 3, form);
		srbi.setIndexno(indexno);
		srbi.setCreater(user.getLoginname());
		srbi.setCreattime(DateUtil.getCurDateTime());
		srbi.setState(1);
		srbi.setBtnname(form.getStr("btnname"));
		// The form's resourceid becomes the button's resource reference.
		srbi.setResouceindex(form.getStr("resourceid"));
		srbi.setDatagroup(user.getDatagroup());
		
		//保存 按钮资源信息
		int result = Sys_resource_buttonCtl.add(con, srbi);
		// Role links are written only after the button row is saved; a result below zero skips
		// them and reports failure.
		if(result > -1){
			//保存 角色关系
			for(String s:form.getStr("roleid").split(",")){
				Sys_role_button rb = new Sys_role_button();
				rb.setRoleid(s);
				rb.setBtninidexno(indexno);
				rb.setCreater(user.getLoginname());
				rb.setCreatetime(DateUtil.getCurDateTime());
				rb.setState(1);
				rb.setDatagroup(user.getDatagroup());
				Sys_role_buttonCtl.add(con, rb);
			}
			
			ResourceUtil.getInstance().resouceChanged(con, "Role");
			ResourceUtil.getInstance().resouceChanged(con, "Resource");
			
			returnObj.put("isok", true);
			returnObj.put("msg", "\u521b\u5efa\u6210\u529f\uff01");
		}else{
			returnObj.put("isok", false);
			returnObj.put("msg", "\u521b\u5efa\u5931\u8d25\uff01");
		}
		
		return returnObj;
	}
	
	/**
	 * 根据资源ID 获取按钮列表
	 * @param con
	 * @param form
	 * @param user
	 * @param returnObj
	 * @param params
	 * {
	 * 	"resourceId":""      资源ID
	 * }
	 * @return
	 */
	private JSONObject getBtnListByResourceid(Connection con, WebForm form, Sys_user user, JSONObject returnObj,
			ArrayList<Object> params) {
		
		String resourceId = form.getStr("resourceId");
		// Reads from ResourceUtil rather than the button table: first the button ids of this
		// resource in the data group, then each button from a per-data-group map.
		JSONArray listIds = ResourceUtil.getInstance().getBtnArrByResourceid(form.getDatagroup(), resourceId);
		
		//根据所有Ids 获取 指定资源
		JSONArray listObj = new JSONArray();
		for(int i = 0;i<listIds.size();i++){
			String idcode = listIds.getString(i);
			// The outer map is keyed by data group and the inner HashMap by button indexno; an id
			// with no entry is skipped instead of failing the list.
			Sys_resource_button resouce = (Sys_resource_button) ((HashMap) ResourceUtil.getInstance().getGROUPALLSRBHT().get(form.getDatagroup())).get(idcode);
			if(null != resouce){
				JSONObject objJson = resouce.obj2json();
				// One role-name lookup per listed button, stored under rolename beside the
				// button's own JSON fields.
				String names = ResourceUtil.getInstance().getRolenamesByBtnindexno(con, idcode);
				//写入角色信息
				objJson.put("rolename", names);
				listObj.add(objJson);
			}
		}
		// isok is not set here and stays as the token check left it.
		returnObj.put("list", listObj);
		return returnObj;
	}
	/**
	 * 为资源分配角色
	 * @param con
	 * @param form
	 * @param user
	 * @param returnObj
	 * @param params
	 * {
	 * "resourceId":"",		指定资源ID
	 * "ids":"",			角色IDs      123,234,456 
	 * }
	 * @return
	 */
	private JSONObject saveRole(Connection con, WebForm form, Sys_user user, JSONObject returnObj,
			ArrayList<Object> params) {
		
		// ids are role ids such as "123,234,456". An empty string splits to a single empty entry,
		// which the loop skips, so posting no ids removes every role from the resource.
		String[] ids = form.getStr("ids").split(",");
		String resourceId = form.getStr("resourceId");
		// resourceId then data group, in the order of "resourceId = ? and dataGroup = ?".
		params.add(resourceId);
		params.add(user.getDatagroup());
		//删除与本资源有关的所有角色数据
		ObjectCtl.executeUpdateBySql(con, new StringBuilder().append("delete from ").append(AuthorityUtil.getInstance().getROLERESOURCETABLE()).append(" where resourceId = ? and dataGroup = ?").toString(), params);
		//添加本资源与角色的关系
		for(String id:ids){
			if(!"".equals(id)){
				Sys_roleresource sri = new Sys_roleresource();
				sri.setRoleid(id);
				sri.setResourceid(resourceId);
				sri.setCreater(user.getLoginname());
				sri.setCreatetime(DateUtil.getCurDateTime());
				sri.setDatagroup(user.getDatagroup());
				Sys_roleresourceCtl.add(con, sri);
			}	
		}
		
		// Resource and ClazzMethod are signalled after the role-resource rows are rewritten.
		ResourceUtil.getInstance().resouceChanged(con, "Resource");
		ResourceUtil.getInstance().resouceChanged(con, "ClazzMethod");
		
		// Always reports success: neither the delete count nor the add results are inspected.
		returnObj.put("isok", true);
		returnObj.put("msg", "\u4fdd\u5b58\u6210\u529f\uff01");
		return returnObj;
	}
	
	/**
	 * 资源排序
	 * @param con
	 * @param form
	 * @param user
	 * @param returnObj
	 * @param params
	 * {
	 * "sortdata":"",				更改的数据   必传
	 * }
	 * @return
	 */
	private JSONObject sort(Connection con, WebForm form, Sys_user user, JSONObject returnObj,
			ArrayList<Object> params) {
		
		// sortdata is a JSON object keyed by resource indexno; each value holds t (treeid), p
		// (pid), l (location) and pc (platform code), e.g.
		// {"R1":{"t":"00010002","p":"0001","l":3,"pc":"web"}} moves R1 under the resource with
		// treeid 0001 at position 3.
		JSONObject sortObj = JSONObject.parseObject(form.getStr("sortdata"));
		Iterator<String> it = sortObj.keySet().iterator();
		while (it.hasNext()) {
			String indexno = it.next();
			JSONObject value = sortObj.getJSONObject(indexno);
			Sys_resource sri = Sys_resourceCtl.detailByIndexno(con, indexno,form.getDatagroup());
			// The platform code must resolve within this data group; its alias is then copied into
			// the resource's sysname.
			Sys_platform sp = Sys_platformCtl.detailByPlatformcode(con, value.getString("pc"), form.getDatagroup());
			if(null != sp){
				sri.setTreeid(value.getString("t"));
				sri.setPid(value.getString("p"));
				sri.setLocation(value.getIntValue("l"));
				sri.setPlatcode(value.getString("pc"));
				sri.setSysname(sp.getPlatformalias());
				Sys_resourceCtl.update(con, sri);
			}else{
				// An unknown platform only logs the entry and skips that resource; the other
				// entries still update, and the reply still reports success.
				DebugUtil.getInstance().ErrMsg("\u8d44\u6e90\u6240\u5728\u5e73\u53f0\u4e0d\u5b58\u5728\u8bf7\u68c0\u67e5,\u8d44\u6e90\u4fe1\u606f\uff1a"+value);
			}
			
		}
		returnObj.put("isok", true);
		returnObj.put("msg", "\u4fdd\u5b58\u6210\u529f\uff01");
		
		// One Resource signal after all entries, not one per entry.
		ResourceUtil.getInstance().resouceChanged(con, "Resource");
		return returnObj;
	}
	/**
	 * 根据指定索引删除
	 * @param con
	 * @param form
	 * @param user
	 * @param returnObj
	 * @param params
	 * {
	 * "indexno":"",				索引号		 必传
	 * }
	 * @return
	 */
	private JSONObject delete(Connection con, WebForm form, Sys_user user, JSONObject returnObj,
			ArrayList<Object> params) {
		String indexNo = form.getStr("indexno");
		String dataGroup = form.getDatagroup();
		//检索资源信息
		Sys_resource resource = Sys_resourceCtl.detailByIndexno(con, indexNo, dataGroup);
		if(null != resource){
			String treeId = resource.getTreeid();
			// The trailing % makes a prefix match: treeId "0001" also removes "00010002" and any
			// deeper treeId that starts with it, so the whole subtree goes.
			params.add(new StringBuilder().append(treeId).append("%").toString());
			// The subtree's indexNos are queried before the delete because the role and button
			// cleanup below needs them and they cannot be read once the rows are gone.
			params.add(dataGroup);
			//获取需要删除的所有资源ID信息
			JSONArray resourceIds = Sys_resourceCtl.getMulRowValueJASafe(con,new StringBuilder().append("select indexNo from ").append(AuthorityUtil.getInstance().getRESOURCETABLE()).append(" where treeId like ? and dataGroup = ?").toString(), params);
			//删除 索引id下的所有 资源
			int result = Sys_resourceCtl.executeBySql(con, new StringBuilder().append("delete from ").append(AuthorityUtil.getInstance().getRESOURCETABLE()).append(" where treeId like ? and dataGroup = ?").toString(), params);
			// Cleanup runs only when the subtree delete removed at least one row.
			if(result > 0){
				//删除 角色_资源 对应关系数据
				params = DBUtil.getPrepareParm(resourceIds);
				params.add(dataGroup);
				Sys_role_buttonCtl.executeBySql(con,new StringBuilder().append("delete from ").append(AuthorityUtil.getInstance().getROLERESOURCETABLE()).append(" where resourceId in ").append(DBUtil.getPrepareStr(resourceIds)).append(" and dataGroup = ?").toString(), params);
				
				//检索 按钮资源是否需要删除
				JSONArray resourceBtnIds = Sys_resource_buttonCtl.getMulRowValueJASafe(con, new StringBuilder().append("select indexNo from ").append(AuthorityUtil.getInstance().getRESOUCEBUTTONTABLE()).append(" where resouceIndex in ").append(DBUtil.getPrepareStr(resourceIds)).append(" and dataGroup = ?").toString(), params);
				// Buttons of the deleted resources and their role links are removed only when any
				// exist, so no empty in-list is built.
				if(resourceBtnIds.size() > 0){
					// Rebuilt as button ids followed by the data group, shared by both deletes
					// below.
					params = DBUtil.getPrepareParm(resourceBtnIds);
					params.add(dataGroup);
					Sys_resource_buttonCtl.executeBySql(con, new StringBuilder().append("delete from ").append(AuthorityUtil.getInstance().getRESOUCEBUTTONTABLE()).append(" where indexNo in ").append(DBUtil.getPrepareStr(resourceBtnIds)).append(" and dataGroup = ?").toString(), params);
					//删除 角色_按钮 对应关系数据
					Sys_role_buttonCtl.executeBySql(con,new StringBuilder().append("delete from ").append(AuthorityUtil.getInstance().getROLEBTNTABLE()).append(" where btninidexno in ").append(DBUtil.getPrepareStr(resourceBtnIds)).append(" and dataGroup = ?").toString(), params);
				}
				// Signals Resource and Role, since resources, role links and possibly buttons were
				// removed.
				ResourceUtil.getInstance().resouceChanged(con, "Resource");
				ResourceUtil.getInstance().resouceChanged(con, "Role");
				returnObj.put("msg", "\u5220\u9664\u6210\u529f\uff01");
				returnObj.put("isok", true);
			}else{
				returnObj.put("isok", false);
				returnObj.put("msg", "\u5220\u9664\u5931\u8d25");
			}
		}else{
			returnObj.put("isok", false);
			returnObj.put("msg", "\u672a\u67e5\u8be2\u5230\u76f8\u5173\u4fe1\u606f\uff0c\u5220\u9664\u5931\u8d25");
		}
		
		return returnObj;
	}
	/**
	 * 	修改 资源
	 * @param con
	 * @param form
	 * @param user
	 * @param returnObj
	 * @param params
	 * @return
	 */
	private JSONObject update(Connection con, WebForm form, Sys_user user, JSONObject returnObj,
			ArrayList<Object> params) {
		// The whole entity is rebuilt from form fields, so each column takes the submitted value;
		// the stored row is not read first.
		Sys_resource sri = getObject(form);
		// The form's data group replaces the datagroup value that getObject read.
		sri.setDatagroup(form.getDatagroup());
		int result = Sys_resourceCtl.update(con, sri);
		// Zero affected rows still counts as success, and the reply echoes the entity as it was
		// sent to update.
		if(result>-1){
			ResourceUtil.getInstance().resouceChanged(con, "Resource");
			
			returnObj.put("isok", true);
			returnObj.put("msg", "\u4fee\u6539\u6210\u529f\uff01");
			returnObj.put("resource", sri);
		}else{
			returnObj.put("isok", false);
			returnObj.put("msg", "\u4fee\u6539\u5931\u8d25\uff01");
		}
		return returnObj;
	}
	/**
	 * 修改 时初始化数据
	 * @param con
	 * @param form
	 * @param user
	 * @param returnObj
	 * @param params
	 *{
	 *  "indexno":"",				修改的资源ID
	 *  }
	 * @return  {
	 * "resource":{}              	该修改的资源信息
	 * "platlist": []				平台信息   包含：平台名称、平台标识符
	 * }
	 */
	private JSONObject toupdate(Connection con, WebForm form, Sys_user user, JSONObject returnObj,
			ArrayList<Object> params) {
		Sys_resource obj = Sys_resourceCtl.detailByIndexno(con, form.getStr("indexno"),form.getDatagroup());
		JSONObject sri = obj.obj2json();
		// A pid of "0" marks a top-level resource, whose parent name is its platform's name;
		// otherwise pid holds the parent's treeid, which detailByTreeid resolves to take its
		// title.
		if(obj.getPid().equals("0")){
			Sys_platform sp = Sys_platformCtl.detailByPlatformcode(con, obj.getPlatcode(),form.getDatagroup());
			sri.put("pname", sp.getPlatformname());
		}else{
			Sys_resource pobj = Sys_resourceCtl.detailByTreeid(con, obj.getPid(),form.getDatagroup());
			sri.put("pname", pobj.getTitle());
		}
		returnObj.put("resource", sri);
		
		// The platform list goes with the resource so the edit form can offer every platform of
		// the data group.
		JSONArray platlist = ResourceUtil.getInstance().getPlatList(form.getDatagroup());
		returnObj.put("platlist", platlist);
		returnObj.put("isok", true);
		
		return returnObj;
	}
	/**
	 * 	添加一个资源
	 * @param con
	 * @param form
	 * @param user
	 * @param returnObj
	 * @param params
	 * @return
	 */
	private JSONObject add(Connection con, WebForm form, Sys_user user, JSONObject returnObj,
			ArrayList<Object> params) {
		Sys_resource sri = getObject(form);
		// Any indexno sent in the form is replaced by a generated one.
		String indexno = DBUtil.getIndexCode(AuthorityUtil.getInstance().getRESOURCETABLE(), "indexno", "", 8, "resource", 4, form);
		sri.setIndexno(indexno);
		// Top-level resources (pid "0") get a treeid generated with an empty prefix argument;
		// other resources pass the parent's treeid, held in pid, as that argument.
		String treeid = DBUtil.getIndexCode(AuthorityUtil.getInstance().getRESOURCETABLE(), "treeid", "", 0, sri.getPid().equals("0")?"":sri.getPid(), 4, form);
		sri.setTreeid(treeid);
		
		Sys_platform sp = Sys_platformCtl.detailByPlatformcode(con, sri.getPlatcode(),form.getDatagroup());
		// sysname comes from the platform's alias, overriding the form value.
		sri.setSysname(sp.getPlatformalias());
		
		// The datagroup read by getObject is replaced by the form's data group.
		sri.setDatagroup(form.getDatagroup(true));
		
		int result = Sys_resourceCtl.add(con, sri);
		if(result>-1){
			
			// Each new resource is linked to the fixed role id "0001" in the same data group, so
			// it starts with one role assigned.
			Sys_roleresource rs = new Sys_roleresource();
			rs.setRoleid("0001");
			rs.setResourceid(indexno);
			rs.setCreater(user.getLoginname());
			rs.setCreatetime(DateUtil.getCurDateTime());
			rs.setDatagroup(form.getDatagroup(true));
			Sys_roleresourceCtl.add(con, rs);

			ResourceUtil.getInstance().resouceChanged(con, "Resource");
			
			returnObj.put("isok", true);
			returnObj.put("msg", "\u521b\u5efa\u6210\u529f\uff01");
			returnObj.put("resource", sri);
		}else{
			returnObj.put("isok", false);
			returnObj.put("msg", "\u521b\u5efa\u5931\u8d25\uff01");
		}
		return returnObj;
	}
	/**
	 * 添加时初始化数据
	 * @param con
	 * @param form
	 * @param user
	 * @param returnObj
	 * @param params
	 * {
	 * 
	 * "dataGroup":""					数据组
	 * }
	 * @return
	 * {
	 * 
	 * "platlist":[]				所有平台列表
	 * }
	 */
	private JSONObject toadd(Connection con, WebForm form, Sys_user user, JSONObject returnObj,
			ArrayList<Object> params) {
		// Returns only the platform list of the form's data group, with isok set to true.
		JSONArray platlist = ResourceUtil.getInstance().getPlatList(form.getDatagroup());
		returnObj.put("platlist", platlist);
		returnObj.put("isok", true);
		return returnObj;
	}
	/**
	 * 获取资源列表
	 * @param con
	 * @param form
	 * @param user
	 * @param returnObj
	 * @param params
	 * {
	 * 
	 * "dataGroup":""					数据组
	 * }
	 * @return
	 * {
	 * "resourcelist":[]				所有资源列表
	 * "platlist":[]				所有平台列表
	 * }
	 */
	private JSONObject getResourceList(Connection con, WebForm form, Sys_user user, JSONObject returnObj,
			ArrayList<Object> params) {
		// Both lists come from ResourceUtil for the form's data group, with no SQL on this
		// connection.
		JSONArray resourcelist = ResourceUtil.getInstance().getResourceObjArr(form.getDatagroup());
		JSONArray platlist = ResourceUtil.getInstance().getPlatList(form.getDatagroup());
		returnObj.put("resourcelist", resourcelist);
		returnObj.put("platlist", platlist);
		returnObj.put("isok", true);
		
		return returnObj;
	}
	
	/**
	 * webform转换成资源实体
	 * @param form
	 */
	private Sys_resource getObject(WebForm form) {
		// Maps form keys one to one onto the entity, reading the four display flags and location
		// as ints and everything else as strings; add and update then overwrite whichever of
		// indexno, treeid, sysname and datagroup they set themselves.
		Sys_resource obj = new Sys_resource();
		obj.setIndexno(form.getStr("indexno"));
		obj.setTreeid(form.getStr("treeid"));
		obj.setPid(form.getStr("pid"));
		obj.setName(form.getStr("name"));
		obj.setPath(form.getStr("path"));
		obj.setTitle(form.getStr("title"));
		obj.setSysname(form.getStr("sysname"));
		obj.setHideinmenu(form.getInt("hideinmenu"));
		obj.setHideinbread(form.getInt("hideinbread"));
		obj.setNotcache(form.getInt("notcache"));
		obj.setShowalways(form.getInt("showalways"));
		obj.setRedirect(form.getStr("redirect"));
		obj.setComponent(form.getStr("component"));
		obj.setDatagroup(form.getStr("datagroup"));
		obj.setPlatcode(form.getStr("platcode"));
		obj.setIcon(form.getStr("icon"));
		obj.setLocation(form.getInt("location"));
		
		return obj;
	}

}
