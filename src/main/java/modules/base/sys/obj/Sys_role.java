/*
 * Holds one system role record and moves it between three forms: a JDBC result row, a fastjson
 * object, and a JSON object built back from its getters. Both converting constructors read the
 * same ten column or key names that obj2json writes, so JSON produced by obj2json can be fed back
 * into the JSON constructor. Each conversion catches any exception and logs it through DebugUtil
 * instead of rethrowing it. Fields set before the failure keep their values, and later fields stay
 * at null or 0.
 */
package modules.base.sys.obj;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.io.Serializable;
import java.sql.ResultSet;

/**系统角色表
 */

public class Sys_role implements Serializable{
	/**
	 * Fixed so that serialized roles stay readable while the field layout is unchanged; changing
	 * it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 3333522769470866842L;
	private String roleid;
	private String name;
	/**
	 * type and location are the two int fields. JDBC getInt gives 0 for SQL NULL, and the JSON
	 * constructor passes 0 as the default for a missing key.
	 */
	private int type;
	private int location;
	private String descript;
	private String creater;
	private String creattime;
	private String creatunitid;
	private String platformcode;
	private String datagroup;

	public Sys_role() {
	}
	
	/**
	 * Reads the row the cursor is currently on, so the caller must have positioned it (for example
	 * with next()) first. The ResultSet is neither advanced nor closed here.
	 */
	public Sys_role(ResultSet rs) {
		try {
			this.roleid = StringUtil.getResultStr(rs,"roleid"); 
			this.name = StringUtil.getResultStr(rs,"name"); 
			this.type = rs.getInt("type");
			this.location = rs.getInt("location");
			this.descript = StringUtil.getResultStr(rs,"descript"); 
			this.creater = StringUtil.getResultStr(rs,"creater"); 
			this.creattime = StringUtil.getResultStr(rs,"creattime"); 
			this.creatunitid = StringUtil.getResultStr(rs,"creatunitid"); 
			this.platformcode = StringUtil.getResultStr(rs,"platformcode"); 
			this.datagroup = StringUtil.getResultStr(rs,"datagroup"); 
		} catch (Exception e) {
			// A missing column or closed result set lands here. The object is still constructed
			// and the caller gets no exception, only a partly filled role.
			DebugUtil.getInstance().DebugMsg(e);
		}		
	}
	
	public Sys_role(JSONObject json) {
		try {
			this.roleid = StringUtil.getJsonStringVal(json, "roleid", ""); 
			this.name = StringUtil.getJsonStringVal(json, "name", ""); 
			// The raw JSON value, default 0, is turned into text with +"" before getIntVal, so a
			// JSON number 3 and a string "3" both reach it as "3".
			this.type = StringUtil.getIntVal(StringUtil.getJsonVal(json, "type", 0)+"");
			this.location = StringUtil.getIntVal(StringUtil.getJsonVal(json, "location", 0)+"");
			this.descript = StringUtil.getJsonStringVal(json, "descript", ""); 
			this.creater = StringUtil.getJsonStringVal(json, "creater", ""); 
			this.creattime = StringUtil.getJsonStringVal(json, "creattime", ""); 
			this.creatunitid = StringUtil.getJsonStringVal(json, "creatunitid", ""); 
			this.platformcode = StringUtil.getJsonStringVal(json, "platformcode", ""); 
			this.datagroup = StringUtil.getJsonStringVal(json, "datagroup", ""); 
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}		
	}
	/**
	 * Writes every field under the key the JSON constructor reads, with type and location as
	 * numbers. The plain JSONObject does not keep insertion order.
	 */
	public JSONObject obj2json() {
		JSONObject returnJson = new JSONObject();
		try {
			returnJson.put("roleid", getRoleid()); 
			returnJson.put("name", getName()); 
			returnJson.put("type", getType()); 
			returnJson.put("location", getLocation()); 
			returnJson.put("descript", getDescript()); 
			returnJson.put("creater", getCreater()); 
			returnJson.put("creattime", getCreattime()); 
			returnJson.put("creatunitid", getCreatunitid()); 
			returnJson.put("platformcode", getPlatformcode()); 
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


	public String getPlatformcode() {
		return platformcode;
	}


	public void setPlatformcode(String platformcode) {
		this.platformcode = platformcode;
	}

	public String getRoleid() {
		return roleid;
	}


	public void setRoleid(String roleid) {
		this.roleid = roleid;
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public int getType() {
		return type;
	}


	public void setType(int type) {
		this.type = type;
	}


	public int getLocation() {
		return location;
	}


	public void setLocation(int location) {
		this.location = location;
	}


	public String getDescript() {
		return descript;
	}


	public void setDescript(String descript) {
		this.descript = descript;
	}


	public String getCreater() {
		return creater;
	}


	public void setCreater(String creater) {
		this.creater = creater;
	}


	public String getCreattime() {
		return creattime;
	}


	public void setCreattime(String creattime) {
		this.creattime = creattime;
	}


	public String getCreatunitid() {
		return creatunitid;
	}


	public void setCreatunitid(String creatunitid) {
		this.creatunitid = creatunitid;
	}
	
}
