/*
 * Carries one role-to-resource link read from a JDBC row and turns it into an ordered fastjson
 * object. Unlike the role and button classes, it has no constructor taking JSON. Conversion errors
 * are logged through DebugUtil and not rethrown.
 */
package modules.base.sys.obj;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.io.Serializable;
import java.sql.ResultSet;

/**角色-功能关系表
 */

public class Sys_roleresource implements Serializable{
	private static final long serialVersionUID = -7928750069084604878L;
			
	private String roleid;	//角色ID
	private String resourceid;	//功能ID
	private int state;	//状态
	private String creater;	//创建者
	private String createtime;	//创建时间
	private String datagroup;	//数据分组

	public Sys_roleresource() {
	}
	
	public Sys_roleresource(ResultSet rs) {
		try {
			// Five columns use plain getString, which returns null for SQL NULL, while datagroup
			// goes through StringUtil.getResultStr. A failure part way through leaves the later
			// fields at null or 0.
			this.roleid = rs.getString("roleid");
			this.resourceid = rs.getString("resourceid"); 
			this.state = rs.getInt("state");
			this.creater = rs.getString("creater"); 
			this.createtime = rs.getString("createtime");
			this.datagroup = StringUtil.getResultStr(rs,"datagroup");
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}		
	}
	
	public JSONObject obj2json() {
		// JSONObject(true) keeps insertion order, so keys come out as roleid, resourceid, state,
		// creater, createtime, datagroup.
		JSONObject returnJson = new JSONObject(true);
		try {
			returnJson.put("roleid", getRoleid());
			returnJson.put("resourceid", getResourceid());
			returnJson.put("state", getState());
			returnJson.put("creater", getCreater());
			returnJson.put("createtime", getCreatetime());
			returnJson.put("datagroup", getDatagroup());
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		return returnJson;
	}
	
	public String getDatagroup() {
		return datagroup;
	}

	public void setDatagroup(String datagroup) {
		this.datagroup = datagroup;
	}

	public String getRoleid() {
		return roleid;
	}

	public void setRoleid(String roleid) {
		this.roleid = roleid;
	}

	public String getResourceid() {
		return resourceid;
	}

	public void setResourceid(String resourceid) {
		this.resourceid = resourceid;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getCreater() {
		return creater;
	}

	public void setCreater(String creater) {
		this.creater = creater;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	
}
