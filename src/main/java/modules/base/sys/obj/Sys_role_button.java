/*
 * Maps one role-to-button assignment between a JDBC row, a fastjson object and a JSON object built
 * from its getters. The role ID and button index are held as strings and state as an int. Both
 * constructors and obj2json share the same six names, so obj2json output fits the JSON
 * constructor. Exceptions during any conversion are logged through DebugUtil and swallowed,
 * leaving unread fields at null or 0.
 */
package modules.base.sys.obj;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.io.Serializable;
import java.sql.ResultSet;

/**角色按钮
 */

public class Sys_role_button implements Serializable{
	private static final long serialVersionUID = 2570210836070133840L;
			
	private String roleid;	//角色ID
	private String btninidexno;	//按钮索引
	private int state;	//状态
	private String creater;	//创建人
	private String createtime;	//创建时间
	private String datagroup;	//数据分组

	public Sys_role_button() {
	}
	
	/**
	 * Reads from the row the cursor is on, assigning in the order roleid, btninidexno, state,
	 * datagroup, creater, createtime. A failure at state therefore leaves datagroup, creater and
	 * createtime null.
	 */
	public Sys_role_button(ResultSet rs) {
		try {
			this.roleid = StringUtil.getResultStr(rs,"roleid"); 
			this.btninidexno = StringUtil.getResultStr(rs,"btninidexno"); 
			this.state = rs.getInt("state");				
			this.datagroup = StringUtil.getResultStr(rs,"datagroup"); 
			this.creater = StringUtil.getResultStr(rs,"creater"); 
			this.createtime = StringUtil.getResultStr(rs,"createtime");
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}		
	}
	
	public Sys_role_button(JSONObject json) {
		try {
			this.roleid = StringUtil.getJsonStringVal(json, "roleid", ""); 
			this.btninidexno = StringUtil.getJsonStringVal(json, "btninidexno", ""); 
			// state defaults to 0 when the key is absent. The value is stringified with +"" before
			// getIntVal, so a JSON number 1 and a string "1" both arrive as "1".
			this.state = StringUtil.getIntVal(StringUtil.getJsonVal(json, "state", 0)+"");			
			this.datagroup = StringUtil.getJsonStringVal(json, "datagroup", ""); 
			this.creater = StringUtil.getJsonStringVal(json, "creater", ""); 
			this.createtime = StringUtil.getJsonStringVal(json, "createtime", "");
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}		
	}
	public JSONObject obj2json() {
		JSONObject returnJson = new JSONObject();
		try {
			returnJson.put("roleid", getRoleid()); 
			returnJson.put("btninidexno", getBtninidexno()); 
			returnJson.put("state", getState());
			returnJson.put("datagroup", getDatagroup());
			returnJson.put("createtime", getCreatetime());
			returnJson.put("creater", getCreater());
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		return returnJson;
	}

	public String getRoleid() {
		return roleid;
	}

	public void setRoleid(String roleid) {
		this.roleid = roleid;
	}

	public String getBtninidexno() {
		return btninidexno;
	}

	public void setBtninidexno(String btninidexno) {
		this.btninidexno = btninidexno;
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

	public String getDatagroup() {
		return datagroup;
	}

	public void setDatagroup(String datagroup) {
		this.datagroup = datagroup;
	}


}
