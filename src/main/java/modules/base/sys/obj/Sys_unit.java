/*
 * Represents one login unit record with fourteen fields and converts it between a JDBC row, a
 * fastjson object and a JSON object built from its getters. The ResultSet constructor, the JSON
 * constructor and obj2json use the same fourteen names in the same order, so obj2json output can
 * be handed back to the JSON constructor. String fields come through StringUtil helpers, while
 * infotype and location are the only ints. Any exception is logged via DebugUtil and swallowed, so
 * a half-filled object can come back without any signal to the caller.
 */
package modules.base.sys.obj;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.io.Serializable;
import java.sql.ResultSet;

/**系统登录单位表
 */

public class Sys_unit implements Serializable {

	private static final long serialVersionUID = 4498219243672077795L;
	private String treeid;
	private String typeid;
	private String name;
	/**
	 * infotype and location stay 0 when the source lacks them: getInt yields 0 for SQL NULL, and
	 * the JSON path passes 0 as its default.
	 */
	private int infotype;
	private int location;
	private String descript;
	private String linkadd;
	private String linktel;
	private String linkmail;
	private String linkweb;
	private String pcode;
	private String dcode;
	private String bindipurl;
	private String datagroup;
	
	public Sys_unit() {
	}
	
	/**
	 * Reads the row the cursor currently points at, without moving or closing it. Each column is
	 * read by name, so a missing column that throws stops every assignment after it.
	 */
	public Sys_unit(ResultSet rs) {
		try {
			this.treeid = StringUtil.getResultStr(rs,"treeid"); 
			this.typeid = StringUtil.getResultStr(rs,"typeid"); 
			this.name = StringUtil.getResultStr(rs,"name"); 
			this.infotype = rs.getInt("infotype");
			this.location = rs.getInt("location");
			this.descript = StringUtil.getResultStr(rs,"descript"); 
			this.linkadd = StringUtil.getResultStr(rs,"linkadd"); 
			this.linktel = StringUtil.getResultStr(rs,"linktel"); 
			this.linkmail = StringUtil.getResultStr(rs,"linkmail"); 
			this.linkweb = StringUtil.getResultStr(rs,"linkweb"); 
			this.pcode = StringUtil.getResultStr(rs,"pcode"); 
			this.dcode = StringUtil.getResultStr(rs,"dcode"); 
			this.bindipurl = StringUtil.getResultStr(rs,"bindipurl"); 
			this.datagroup = StringUtil.getResultStr(rs,"datagroup"); 
		} catch (Exception e) {
			// Reached on any conversion failure. The partly filled unit is still constructed, and
			// the caller gets no exception.
			DebugUtil.getInstance().DebugMsg(e);
		}		
	}
	
	public Sys_unit(JSONObject json) {
		try {
			this.treeid = StringUtil.getJsonStringVal(json, "treeid", ""); 
			this.typeid = StringUtil.getJsonStringVal(json, "typeid", ""); 
			this.name = StringUtil.getJsonStringVal(json, "name", ""); 
			// Stringifying with +"" lets a JSON number 2 and the string "2" both reach getIntVal
			// as "2". The default 0 covers a missing key; location below works the same way.
			this.infotype = StringUtil.getIntVal(StringUtil.getJsonVal(json, "infotype", 0)+"");
			this.location = StringUtil.getIntVal(StringUtil.getJsonVal(json, "location", 0)+"");
			this.descript = StringUtil.getJsonStringVal(json, "descript", ""); 
			this.linkadd = StringUtil.getJsonStringVal(json, "linkadd", ""); 
			this.linktel = StringUtil.getJsonStringVal(json, "linktel", ""); 
			this.linkmail = StringUtil.getJsonStringVal(json, "linkmail", ""); 
			this.linkweb = StringUtil.getJsonStringVal(json, "linkweb", ""); 
			this.pcode = StringUtil.getJsonStringVal(json, "pcode", ""); 
			this.dcode = StringUtil.getJsonStringVal(json, "dcode", ""); 
			this.bindipurl = StringUtil.getJsonStringVal(json, "bindipurl", ""); 
			this.datagroup = StringUtil.getJsonStringVal(json, "datagroup", ""); 
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}		
	}
	/**
	 * Builds an unordered fastjson object holding every field, with the two int fields written as
	 * numbers rather than strings.
	 */
	public JSONObject obj2json() {
		JSONObject returnJson = new JSONObject();
		try {
			returnJson.put("treeid", getTreeid()); 
			returnJson.put("typeid", getTypeid()); 
			returnJson.put("name", getName()); 
			returnJson.put("infotype", getInfotype()); 
			returnJson.put("location", getLocation()); 
			returnJson.put("descript", getDescript()); 
			returnJson.put("linkadd", getLinkadd()); 
			returnJson.put("linktel", getLinktel()); 
			returnJson.put("linkmail", getLinkmail()); 
			returnJson.put("linkweb", getLinkweb()); 
			returnJson.put("pcode", getPcode()); 
			returnJson.put("dcode", getDcode()); 
			returnJson.put("bindipurl", getBindipurl()); 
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
	public String getTreeid() {
		return treeid;
	}
	public void setTreeid(String treeid) {
		this.treeid = treeid;
	}
	public String getTypeid() {
		return typeid;
	}
	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getInfotype() {
		return infotype;
	}
	public void setInfotype(int infotype) {
		this.infotype = infotype;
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
	public String getLinkadd() {
		return linkadd;
	}
	public void setLinkadd(String linkadd) {
		this.linkadd = linkadd;
	}
	public String getLinktel() {
		return linktel;
	}
	public void setLinktel(String linktel) {
		this.linktel = linktel;
	}
	public String getLinkmail() {
		return linkmail;
	}
	public void setLinkmail(String linkmail) {
		this.linkmail = linkmail;
	}
	public String getLinkweb() {
		return linkweb;
	}
	public void setLinkweb(String linkweb) {
		this.linkweb = linkweb;
	}
	public String getPcode() {
		return pcode;
	}
	public void setPcode(String pcode) {
		this.pcode = pcode;
	}
	public String getDcode() {
		return dcode;
	}
	public void setDcode(String dcode) {
		this.dcode = dcode;
	}
	public String getBindipurl() {
		return bindipurl;
	}
	public void setBindipurl(String bindipurl) {
		this.bindipurl = bindipurl;
	}
	
}
