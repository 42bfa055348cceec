/*
 * Represents one user relation record: a login name together with unit fields, relation fields, a
 * state and creation data. It converts between a JDBC row, a fastjson object and a JSON object
 * from its getters. All three use the same eleven names, so obj2json output can feed the JSON
 * constructor. Any failure is logged via DebugUtil and swallowed, so callers may receive a partly
 * filled object.
 */
package modules.base.sys.obj;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.io.Serializable;
import java.sql.ResultSet;

public class Sys_user_relation implements Serializable{
	private static final long serialVersionUID = 8985996092063134578L;
	private String indexno;
	private String loginname;
	private String unitid;
	private String unitname;
	private String relationid;
	private String relationname;
	private String relationtype;
	/**
	 * state is the only int field. It is 0 when the column is SQL NULL, and the JSON path passes 0
	 * as its default.
	 */
	private int state;
	private String creater;
	/**
	 * Spelled creatime and read and written under that exact column and key name. Only a source
	 * field spelled the same way fills it.
	 */
	private String creatime;
	private String datagroup;
	
	public Sys_user_relation() {
	}

	/**
	 * Reads the current row by column name in declaration order, so the cursor must already be on
	 * a row. A column that throws stops the assignments after it.
	 */
	public Sys_user_relation(ResultSet rs) {
		try {
			this.indexno = StringUtil.getResultStr(rs,"indexno"); 
			this.loginname = StringUtil.getResultStr(rs,"loginname"); 
			this.unitid = StringUtil.getResultStr(rs,"unitid"); 
			this.unitname = StringUtil.getResultStr(rs,"unitname"); 
			this.relationid = StringUtil.getResultStr(rs,"relationid"); 
			this.relationname = StringUtil.getResultStr(rs,"relationname"); 
			this.relationtype = StringUtil.getResultStr(rs,"relationtype"); 
			this.state = rs.getInt("state");
			this.creater = StringUtil.getResultStr(rs,"creater"); 
			this.creatime = StringUtil.getResultStr(rs,"creatime"); 
			this.datagroup = StringUtil.getResultStr(rs,"datagroup"); 
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}		
	}
	
	public Sys_user_relation(JSONObject json) {
		try {
			this.indexno = StringUtil.getJsonStringVal(json, "indexno", ""); 
			this.loginname = StringUtil.getJsonStringVal(json, "loginname", ""); 
			this.unitid = StringUtil.getJsonStringVal(json, "unitid", ""); 
			this.unitname = StringUtil.getJsonStringVal(json, "unitname", ""); 
			this.relationid = StringUtil.getJsonStringVal(json, "relationid", ""); 
			this.relationname = StringUtil.getJsonStringVal(json, "relationname", ""); 
			this.relationtype = StringUtil.getJsonStringVal(json, "relationtype", ""); 
			// The state value, default 0, is stringified with +"" before getIntVal, so a JSON
			// number 1 and a string "1" both become the text "1".
			this.state = StringUtil.getIntVal(StringUtil.getJsonVal(json, "state", 0)+"");
			this.creater = StringUtil.getJsonStringVal(json, "creater", ""); 
			this.creatime = StringUtil.getJsonStringVal(json, "creatime", ""); 
			this.datagroup = StringUtil.getJsonStringVal(json, "datagroup", ""); 
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}		
	}
	/**
	 * Writes all eleven fields under the keys the JSON constructor reads, into a plain JSONObject
	 * without ordering. state is written as a number.
	 */
	public JSONObject obj2json() {
		JSONObject returnJson = new JSONObject();
		try {
			returnJson.put("indexno", getIndexno());
			returnJson.put("loginname", getLoginname());
			returnJson.put("unitid", getUnitid());
			returnJson.put("unitname", getUnitname());
			returnJson.put("relationid", getRelationid());
			returnJson.put("relationname", getRelationname());
			returnJson.put("relationtype", getRelationtype());
			returnJson.put("state", getState());
			returnJson.put("creater", getCreater());
			returnJson.put("creatime", getCreatime());
			returnJson.put("datagroup", getDatagroup());
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		return returnJson;
	}
	public String getIndexno() {
		return indexno;
	}
	public void setIndexno(String indexno) {
		this.indexno = indexno;
	}
	public String getLoginname() {
		return loginname;
	}
	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}
	public String getUnitid() {
		return unitid;
	}
	public void setUnitid(String unitid) {
		this.unitid = unitid;
	}
	public String getUnitname() {
		return unitname;
	}
	public void setUnitname(String unitname) {
		this.unitname = unitname;
	}
	public String getRelationid() {
		return relationid;
	}
	public void setRelationid(String relationid) {
		this.relationid = relationid;
	}
	public String getRelationname() {
		return relationname;
	}
	public void setRelationname(String relationname) {
		this.relationname = relationname;
	}
	public String getRelationtype() {
		return relationtype;
	}
	public void setRelationtype(String relationtype) {
		this.relationtype = relationtype;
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
	public String getCreatime() {
		return creatime;
	}
	public void setCreatime(String creatime) {
		this.creatime = creatime;
	}
	public String getDatagroup() {
		return datagroup;
	}
	public void setDatagroup(String datagroup) {
		this.datagroup = datagroup;
	}

}
