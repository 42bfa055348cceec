/*
 * Holds one data-permission group record and converts it between three forms: a JDBC result row, a
 * fastjson JSONObject, and a JSONObject again through obj2json. The row constructor, the JSON
 * constructor and obj2json each handle the same eleven fields under the same key names. This lets
 * an object written by obj2json be read by the JSON constructor key for key. Every conversion
 * catches any exception and passes it to DebugUtil. A failure part way through therefore leaves
 * the later fields at their Java defaults instead of reaching the caller.
 */
package modules.base.sys.obj;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.io.Serializable;
import java.sql.ResultSet;

public class Sys_datagroup implements Serializable {
	/**
	 * Fixed stream identifier; changing it makes instances serialized with the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 3602106574685521396L;
	private String datagroup;// 数据权限组
	private String odatagroup;// 上级数据权限组
	private String groupname;// 数据权限组名称
	private String groupdes;// 数据权限组描述
	private int groupstate;// 状态
	private String groupdname;// 显示文本
	private String creater;// 创建人员
	private String creattime;// 创建时间
	private String bindsysurls;// 绑定模块
	private int locationorder;// 数据全限定的选取顺序
	private int grouptype;// 类型
	public Sys_datagroup() {
		
	}
	
	/**
	 * Reads the row the cursor currently points at, so the caller must already have moved rs onto
	 * a row, for example with next(); the column labels must match the names used here.
	 */
	public Sys_datagroup(ResultSet rs) {
		try {
			this.datagroup=StringUtil.getResultStr(rs, "datagroup");
			this.groupname=StringUtil.getResultStr(rs, "groupname");
			this.groupdes=StringUtil.getResultStr(rs, "groupdes");
			// JDBC getInt returns 0 for a SQL NULL, so a null state and a state of 0 look the same
			// here.
			this.groupstate=rs.getInt("groupstate");
			this.locationorder=rs.getInt("locationorder");
			this.groupdname=StringUtil.getResultStr(rs, "groupdname");
			this.creater=StringUtil.getResultStr(rs, "creater");
			this.creattime=StringUtil.getResultStr(rs, "creattime");
			this.bindsysurls=StringUtil.getResultStr(rs,"bindsysurls");
			this.grouptype=rs.getInt("grouptype");
			this.odatagroup=StringUtil.getResultStr(rs,"odatagroup");
		} catch(Exception e) {
			// A missing column or closed result set lands here: the error is logged, construction
			// finishes, fields assigned before the failure keep their values and the rest stay
			// null or 0.
			DebugUtil.getInstance().DebugMsg(e);
		}

	}
	/**
	 * String fields are read with "" passed as the fallback, so keys absent from json give empty
	 * strings rather than null.
	 */
	public Sys_datagroup(JSONObject json) {
		try {
			this.datagroup=StringUtil.getJsonStringVal(json, "datagroup","");
			this.groupname=StringUtil.getJsonStringVal(json, "groupname","");
			this.groupdes=StringUtil.getJsonStringVal(json, "groupdes","");
			// The raw value, with 0 as fallback, is turned into text by concatenating "" and then
			// parsed by getIntVal; for example 3 becomes "3" and then 3, and an absent key becomes
			// "0" and then 0.
			this.groupstate=StringUtil.getIntVal(StringUtil.getJsonVal(json, "groupstate",0)+"");
			this.locationorder=StringUtil.getIntVal(StringUtil.getJsonVal(json, "locationorder",0)+"");
			this.groupdname=StringUtil.getJsonStringVal(json, "groupdname","");
			this.creater=StringUtil.getJsonStringVal(json, "creater","");
			this.creattime=StringUtil.getJsonStringVal(json, "creattime","");
			this.bindsysurls=StringUtil.getJsonStringVal(json,"bindsysurls","");
			// Takes a different path from groupstate: it is read as a string with "" as fallback,
			// so an absent key hands "" to getIntVal instead of "0".
			this.grouptype=StringUtil.getIntVal(StringUtil.getJsonStringVal(json,"grouptype",""));
			this.odatagroup=StringUtil.getJsonStringVal(json,"odatagroup","");
		} catch(Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}
	public JSONObject obj2json() {
		// Plain fastjson JSONObject without ordering, so the order of keys in the serialized text
		// is not fixed by the order of the puts below.
		JSONObject returnJson=new JSONObject();
		try {
			returnJson.put("datagroup", this.getDatagroup());
			returnJson.put("groupname", this.getGroupname());
			returnJson.put("groupdes", this.getGroupdes());
			returnJson.put("groupstate", this.getGroupstate());
			returnJson.put("locationorder", this.getLocationorder());
			returnJson.put("groupdname", this.getGroupdname());
			returnJson.put("creater", this.getCreater());
			returnJson.put("creattime", this.getCreattime());
			returnJson.put("bindsysurls", this.getBindsysurls());
			returnJson.put("grouptype", this.getGrouptype());
			returnJson.put("odatagroup", this.getOdatagroup());
		} catch(Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		// Returned even after a caught failure, in which case it holds only the keys put before
		// the error.
		return returnJson;
	}
	public String getOdatagroup() {
		return odatagroup;
	}
	public void setOdatagroup(String odatagroup) {
		this.odatagroup = odatagroup;
	}
	public int getGrouptype() {
		return grouptype;
	}
	public void setGrouptype(int grouptype) {
		this.grouptype = grouptype;
	}
	public int getLocationorder() {
		return locationorder;
	}
	public void setLocationorder(int locationorder) {
		this.locationorder = locationorder;
	}
	public String getBindsysurls() {
		return bindsysurls;
	}
	public void setBindsysurls(String bindsysurls) {
		this.bindsysurls = bindsysurls;
	}
	public String getDatagroup() {
		return datagroup;
	}
	public void setDatagroup(String datagroup) {
		this.datagroup = datagroup;
	}
	public String getGroupname() {
		return groupname;
	}
	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}
	public String getGroupdes() {
		return groupdes;
	}
	public void setGroupdes(String groupdes) {
		this.groupdes = groupdes;
	}
	public int getGroupstate() {
		return groupstate;
	}
	public void setGroupstate(int groupstate) {
		this.groupstate = groupstate;
	}
	public String getGroupdname() {
		return groupdname;
	}
	public void setGroupdname(String groupdname) {
		this.groupdname = groupdname;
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
}
