/*
 * Holds one app record of fourteen fields and converts it among three forms: a JDBC ResultSet row,
 * a fastjson JSONObject, and plain getters and setters. Both loading constructors read the same
 * key names that obj2json writes. Each conversion catches any exception, logs it through DebugUtil
 * and carries on, so callers receive a partly filled object rather than an error.
 */
package modules.base.app.obj;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.io.Serializable;
import java.sql.ResultSet;

public class Business_app implements Serializable{
	/**
	 * Fixed stream version id; changing it makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = -118847068661821098L;
	private String indexno;
	private String appcode;
	private String datagroup;
	private String appname;
	private String appos;
	private int appversion;
	private String appversioncode;
	private String appfileurl;
	private String appupdatedesc;
	private String appupdatetime;
	private int mustupload;
	private int serverversion;
	private String serverversioncode;
	private int state;
	
	/**
	 * Leaves every String null and every int 0, for callers that fill the record through setters.
	 */
	public Business_app()
	{	
	}
	/**
	 * Copies the row at the cursor's current position, so the caller must have advanced rs first;
	 * this constructor neither moves nor closes it. Columns are read by label in declaration
	 * order, so a missing column throws, and that field and every later one keep their defaults.
	 */
	public Business_app(ResultSet rs)
	{
		try {
			this.indexno=StringUtil.getResultStr(rs,"indexno");
			this.appcode=StringUtil.getResultStr(rs,"appcode");
			this.datagroup=StringUtil.getResultStr(rs,"datagroup");
			this.appname=StringUtil.getResultStr(rs,"appname");
			this.appos=StringUtil.getResultStr(rs,"appos");
			// Int columns use rs.getInt directly, which returns 0 for SQL NULL, so a missing
			// version cannot be told apart from a real zero.
			this.appversion=rs.getInt("appversion");
			this.appversioncode=StringUtil.getResultStr(rs,"appversioncode");
			this.appfileurl=StringUtil.getResultStr(rs,"appfileurl");
			this.appupdatedesc=StringUtil.getResultStr(rs,"appupdatedesc");
			this.appupdatetime=StringUtil.getResultStr(rs,"appupdatetime");
			this.mustupload=rs.getInt("mustupload");
			this.serverversion=rs.getInt("serverversion");
			this.serverversioncode=StringUtil.getResultStr(rs,"serverversioncode");
			this.state=rs.getInt("state");
		} catch (Exception e) {
			// Only logged; the constructor still completes and the caller gets no signal that some
			// fields were not loaded.
			DebugUtil.getInstance().DebugMsg(e);
		}
	}
	/**
	 * Reads the same fourteen keys obj2json emits, passing "" as the third argument for string
	 * keys and 0 for int keys.
	 */
	public Business_app(JSONObject json)
	{
		try {
			this.indexno=StringUtil.getJsonStringVal(json, "indexno", "");
			this.appcode=StringUtil.getJsonStringVal(json, "appcode", "");
			this.datagroup=StringUtil.getJsonStringVal(json, "datagroup", "");
			this.appname=StringUtil.getJsonStringVal(json, "appname", "");
			this.appos=StringUtil.getJsonStringVal(json, "appos", "");
			// The raw value is joined with "" into text before getIntVal sees it, so a JSON number
			// 3 and a string "3" both arrive as "3".
			this.appversion=StringUtil.getIntVal(StringUtil.getJsonVal(json, "appversion",0)+"");
			this.appversioncode=StringUtil.getJsonStringVal(json, "appversioncode", "");
			this.appfileurl=StringUtil.getJsonStringVal(json, "appfileurl", "");
			this.appupdatedesc=StringUtil.getJsonStringVal(json, "appupdatedesc", "");
			this.appupdatetime=StringUtil.getJsonStringVal(json, "appupdatetime", "");
			this.mustupload=StringUtil.getIntVal(StringUtil.getJsonVal(json, "mustupload",0)+"");
			this.serverversion=StringUtil.getIntVal(StringUtil.getJsonVal(json, "serverversion",0)+"");
			this.serverversioncode=StringUtil.getJsonStringVal(json, "serverversioncode", "");
			this.state=StringUtil.getIntVal(StringUtil.getJsonVal(json, "state",0)+"");
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}
	/**
	 * Puts every field under the key the JSONObject constructor reads, with int fields stored as
	 * numbers; if a put throws, the object built so far is still returned.
	 */
	public JSONObject obj2json()
	{
		JSONObject returnJson=new JSONObject();
		try {
			returnJson.put("indexno", this.getIndexno());
			returnJson.put("appcode", this.getAppcode());
			returnJson.put("datagroup", this.getDatagroup());
			returnJson.put("appname", this.getAppname());
			returnJson.put("appos", this.getAppos());
			returnJson.put("appversion", this.getAppversion());
			returnJson.put("appversioncode", this.getAppversioncode());
			returnJson.put("appfileurl", this.getAppfileurl());
			returnJson.put("appupdatedesc", this.getAppupdatedesc());
			returnJson.put("appupdatetime", this.getAppupdatetime());
			returnJson.put("mustupload", this.getMustupload());
			returnJson.put("serverversion", this.getServerversion());
			returnJson.put("serverversioncode", this.getServerversioncode());
			returnJson.put("state", this.getState());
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
	public String getAppcode() {
		return appcode;
	}
	public void setAppcode(String appcode) {
		this.appcode = appcode;
	}
	public String getDatagroup() {
		return datagroup;
	}
	public void setDatagroup(String datagroup) {
		this.datagroup = datagroup;
	}
	public String getAppname() {
		return appname;
	}
	public void setAppname(String appname) {
		this.appname = appname;
	}
	public String getAppos() {
		return appos;
	}
	public void setAppos(String appos) {
		this.appos = appos;
	}
	public int getAppversion() {
		return appversion;
	}
	public void setAppversion(int appversion) {
		this.appversion = appversion;
	}
	public String getAppversioncode() {
		return appversioncode;
	}
	public void setAppversioncode(String appversioncode) {
		this.appversioncode = appversioncode;
	}
	public String getAppfileurl() {
		return appfileurl;
	}
	public void setAppfileurl(String appfileurl) {
		this.appfileurl = appfileurl;
	}
	public String getAppupdatedesc() {
		return appupdatedesc;
	}
	public void setAppupdatedesc(String appupdatedesc) {
		this.appupdatedesc = appupdatedesc;
	}
	public String getAppupdatetime() {
		return appupdatetime;
	}
	public void setAppupdatetime(String appupdatetime) {
		this.appupdatetime = appupdatetime;
	}
	public int getMustupload() {
		return mustupload;
	}
	public void setMustupload(int mustupload) {
		this.mustupload = mustupload;
	}
	
	
	/**
	 * Server version fields are stored independently of appversion; nothing here keeps them
	 * consistent.
	 */
	public int getServerversion() {
		return serverversion;
	}
	public void setServerversion(int serverversion) {
		this.serverversion = serverversion;
	}
	public String getServerversioncode() {
		return serverversioncode;
	}
	public void setServerversioncode(String serverversioncode) {
		this.serverversioncode = serverversioncode;
	}
	public int getState() {
		return state;
	}
	/**
	 * No range check; any int is stored and written out unchanged by obj2json.
	 */
	public void setState(int state) {
		this.state = state;
	}
}
