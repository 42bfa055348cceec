/*
 * Returns the unit-type list as JSON for the page when doAction is "getUnitList". The response
 * starts as an empty object, with no login check. Errors are reported under "errmsg" with isok
 * false. On success only "list" is set.
 */
package modules.base.sys.api.mkpz;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.sql.Connection;
import java.util.ArrayList;

import modules.base.sys.ctl.Sys_unitCtl;
import modules.base.sys.obj.Sys_unittype;
import modules.base.sys.obj.Sys_user;
import modules.base.sys.util.AuthorityUtil;

import web.db.DBConnector;
import web.sys.IAjaxAction;
import web.sys.WebForm;

public class Sys_pageAction implements IAjaxAction {

	@Override
	public JSONObject execute(WebForm form) throws Exception {
		String method=form.getStr("doAction");
		JSONObject BackJson=new JSONObject();;
		Sys_user user=form.getCuser();
		if("getUnitList".equals(method)){
			BackJson=getUnitList(form,user,BackJson);
		}
		return BackJson;
	}

	//获取节点列表
	private JSONObject getUnitList(WebForm form, Sys_user user, JSONObject backJson) {
		//获取连接
		Connection con=DBConnector.getConnection(new Exception());
		try{
			ArrayList<Object> params=new ArrayList<Object>();
			// The CASE puts typeid '0002' first with FLAG 0. All other types follow, sorted by
			// typeid, then treeid, then location.
			String sql ="select  CASE WHEN typeid='0002' THEN 0 ELSE 1 END FLAG,typeid,`name`,treeid,infotype,datagroup,descript from "+AuthorityUtil.getInstance().getUNITTABLE()+" where 1=1 order by FLAG,typeid,treeid,location";
			JSONArray list = Sys_unitCtl.getMulRowValueJsonSafe(con, sql, params);
			backJson.put("list", list);
		}catch(Exception e){
			backJson.put("isok", false);
			backJson.put("errmsg", "错误信息："+e.getMessage());
			return backJson;
		}finally{
			DBConnector.freecon(con);
		}
		return backJson;
	}

	/**
	 * Builds a unit type from the form fields indexno, name, location and descript.
	 */
	private Sys_unittype getObject(WebForm form){
		Sys_unittype obj=new Sys_unittype();
		obj.setIndexno(form.getStr("indexno"));
		obj.setName(form.getStr("name"));
		obj.setLocation(form.getInt("location"));
		obj.setDescript(form.getStr("descript"));
		return obj;
	}
}
