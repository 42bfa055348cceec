/*
 * Holds one unit type record of five fields and moves it between a JDBC row, a fastjson object and
 * a JSON object built from its getters, using the same names in each direction. Conversion errors
 * are logged via DebugUtil and swallowed, leaving unread fields at null or 0.
 */
package modules.base.sys.obj;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.io.Serializable;
import java.sql.ResultSet;

/**系统单位类型表
 */

public class Sys_unittype implements Serializable {
	private static final long serialVersionUID = 4669462191140530178L;
	private String indexno;
	private String name;
	private int location;
	private String descript;
	private String datagroup;
	
	public Sys_unittype() {
	}

	/**
	 * Reads the row at the current cursor. location uses getInt, so SQL NULL becomes 0, and a
	 * failure at any column leaves the fields after it unset.
	 */
	public Sys_unittype(ResultSet rs) {
		try {
			this.indexno = StringUtil.getResultStr(rs,"indexno"); 
			this.name = StringUtil.getResultStr(rs,"name"); 
			this.location = rs.getInt("location");
			this.descript = StringUtil.getResultStr(rs,"descript"); 
			this.datagroup = StringUtil.getResultStr(rs,"datagroup"); 
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}		
	}
	
	public Sys_unittype(JSONObject json) {
		try {
			this.indexno = StringUtil.getJsonStringVal(json, "indexno", ""); 
			this.name = StringUtil.getJsonStringVal(json, "name", ""); 
			// location is taken as the raw JSON value with default 0, turned into text with +""
			// and parsed by getIntVal, so 5 and "5" are treated alike.
			this.location = StringUtil.getIntVal(StringUtil.getJsonVal(json, "location", 0)+"");
			this.descript = StringUtil.getJsonStringVal(json, "descript", ""); 
			this.datagroup = StringUtil.getJsonStringVal(json, "datagroup", ""); 
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}		
	}
	/**
	 * Output keys match those the JSON constructor reads, so the result can be read back by it;
	 * the plain JSONObject keeps no key order.
	 */
	public JSONObject obj2json() {
		JSONObject returnJson = new JSONObject();
		try {
			returnJson.put("indexno", getIndexno());
			returnJson.put("name", getName());
			returnJson.put("location", getLocation());
			returnJson.put("descript", getDescript());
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
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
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
	public String getDatagroup() {
		return datagroup;
	}
	public void setDatagroup(String datagroup) {
		this.datagroup = datagroup;
	}
	
}
