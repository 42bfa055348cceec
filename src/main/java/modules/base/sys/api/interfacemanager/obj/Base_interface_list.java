/*
 * Holds one base_interface_list row (path, name, state, type, params, return data, icode, exp,
 * selfsystem, sysname, platform code, token settings, IP list and port list) and converts it
 * between a JDBC ResultSet row, a fastjson JSONObject and back. Base_interface_listCtl binds these
 * getters to the table's 18 columns in add and update and uses a blank instance as its row
 * template. exp is treated as JSON array text throughout: the JSON constructor defaults it to
 * "[]", getExp substitutes "[]" for an empty value, and obj2json parses it into an array.
 * Constructor errors are logged through DebugUtil rather than thrown.
 */
package modules.base.sys.api.interfacemanager.obj;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.io.Serializable;
import java.sql.ResultSet;

public class Base_interface_list implements Serializable{
	private static final long serialVersionUID = 9139287952331283666L;
	private String indexno;
	private String path;
	private String name;
	private String creater;
	private String createtime;
	private int state;
	private int type;
	private String params;
	private String returndata;
	private String icode;
	private String exp;
	
	/*内部系统标识 及 系统缩写*/
	private int selfsystem;
	private String sysname;
	/* 平台编码 */
	private String platformcode;
	/**
	 * needtoken is stored as an int, bound as parameter 14 by the controller, and defaults to 0
	 * when it is absent from JSON.
	 */
	private int needtoken; 
	private String tokenstr;  //token认证标识
	private String ip;  //来源ip，多个用;隔开
	private String dk; //端口，多个要用;隔开
	
	public Base_interface_list(){
		
	}
	/**
	 * Fields are filled in read order, so if a column read throws, every later field stays null or
	 * 0.
	 */
	public Base_interface_list(ResultSet rs){
		try{
		 	indexno=StringUtil.getResultStr(rs, "indexno");
			path=StringUtil.getResultStr(rs, "path");
			name=StringUtil.getResultStr(rs, "name");
			creater=StringUtil.getResultStr(rs, "creater");
			createtime=StringUtil.getResultStr(rs, "createtime");
			state=rs.getInt("state");
			type=rs.getInt("type");
			// From params onward the text columns use rs.getString directly, so a SQL NULL stays
			// null here; for exp, getExp later replaces an empty value with "[]".
			params=rs.getString("params");
			returndata=rs.getString("returndata");
			icode=rs.getString("icode");
			exp=rs.getString("exp");
			selfsystem =rs.getInt("selfsystem");
			sysname=rs.getString("sysname");
			platformcode=rs.getString("platformcode");
			needtoken  = rs.getInt("needtoken");
			tokenstr   = rs.getString("tokenstr");
			ip   = rs.getString("ip");
			dk   = rs.getString("dk");
		}catch(Exception e){
					DebugUtil.getInstance().DebugMsg(e);
		}
	 }
		public Base_interface_list(JSONObject json){
			try{
			 	 indexno=StringUtil.getJsonStringVal(json, "indexno","");
				 path=StringUtil.getJsonStringVal(json, "path","");
				 name=StringUtil.getJsonStringVal(json, "name","");
				 creater=StringUtil.getJsonStringVal(json, "creater","");
				 createtime=StringUtil.getJsonStringVal(json, "createtime","");
				 // Numeric fields are fetched as raw values with default 0, concatenated to a
				 // string and parsed by StringUtil.getIntVal; for example a JSON state of 1
				 // becomes "1" and then 1.
				 state=StringUtil.getIntVal(""+StringUtil.getJsonVal(json, "state",0));
				 type=StringUtil.getIntVal(""+StringUtil.getJsonVal(json, "type",0));
				 params=StringUtil.getJsonStringVal(json, "params","");
				 returndata=StringUtil.getJsonStringVal(json, "returndata","");
				 icode=StringUtil.getJsonStringVal(json, "icode","");
				 // exp alone defaults to "[]" instead of the empty string, so obj2json can parse
				 // it as an array.
				 exp=StringUtil.getJsonStringVal(json, "exp","[]");
				 selfsystem=StringUtil.getIntVal(""+StringUtil.getJsonVal(json, "selfsystem",0));
				 sysname=StringUtil.getJsonStringVal(json, "sysname","");
				 platformcode=StringUtil.getJsonStringVal(json, "platformcode","");
				 
				 needtoken=StringUtil.getIntVal(""+StringUtil.getJsonVal(json, "needtoken",0));
				 tokenstr=StringUtil.getJsonStringVal(json, "tokenstr","");
				 ip=StringUtil.getJsonStringVal(json, "ip","");
				 dk=StringUtil.getJsonStringVal(json, "dk","");
				
			}catch(Exception e){
				DebugUtil.getInstance().DebugMsg(e);
			}
		 }
	 
	/**
	 * 对象转json，exp字段转为json数组。
	 * @return
	 */
		public JSONObject obj2json(){
		JSONObject returnJson=new JSONObject();
		try{
		 returnJson.put("indexno", getIndexno());
		returnJson.put("path", getPath());
		returnJson.put("name", getName());
		returnJson.put("creater", getCreater());
		returnJson.put("createtime", getCreatetime());
		returnJson.put("state", getState());
		returnJson.put("type", getType());
		returnJson.put("params", getParams());
		returnJson.put("returndata", getReturndata());
		returnJson.put("icode", getIcode());
		returnJson.put("selfsystem", getSelfsystem());
		returnJson.put("sysname", getSysname());
		
		returnJson.put("platformcode", getPlatformcode());
		returnJson.put("needtoken", getNeedtoken());		
		returnJson.put("tokenstr", getTokenstr());		
		returnJson.put("ip", getIp());		
		returnJson.put("dk", getDk());	
		
		// exp is put last and as a parsed JSONArray, not a string. If its text is not valid array
		// JSON, parseArray throws and the catch logs it, and the returned object keeps every field
		// put before this line but has no exp key.
		returnJson.put("exp", JSON.parseArray(StringUtil.getStrVal(getExp(), "[]")));
		}catch(Exception e){
			DebugUtil.getInstance().DebugMsg(e);
		}
		return returnJson;
	}
		public String getParams() {
			return params;
		}
		public void setParams(String params) {
			this.params = params;
		}

		public String getPlatformcode() {
			return platformcode;
		}
		public void setPlatformcode(String platformcode) {
			this.platformcode = platformcode;
		}
		public String getIndexno() {
			return indexno;
		}
		public void setIndexno(String indexno) {
			this.indexno = indexno;
		}
		public String getPath() {
			return path;
		}
		public void setPath(String path) {
			this.path = path;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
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
		public int getState() {
			return state;
		}
		public void setState(int state) {
			this.state = state;
		}

		public String getReturndata() {
			return returndata;
		}
		public void setReturndata(String returndata) {
			this.returndata = returndata;
		}

		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
		public String getIcode() {
			return icode;
		}
		public void setIcode(String icode) {
			this.icode = icode;
		}
		public String getExp() {
			// This returns "[]" whenever the value from getStrVal is empty, so callers, including
			// add and update in the controller, never receive an empty exp string.
			return "".equals(StringUtil.getStrVal(exp))?"[]":StringUtil.getStrVal(exp);
		}
		public void setExp(String exp) {
			this.exp = exp;
		}
		public int getSelfsystem() {
			return selfsystem;
		}
		public void setSelfsystem(int selfsystem) {
			this.selfsystem = selfsystem;
		}
		public String getSysname() {
			return sysname;
		}
		public void setSysname(String sysname) {
			this.sysname = sysname;
		}
		public int getNeedtoken() {
			return needtoken;
		}
		public void setNeedtoken(int needtoken) {
			this.needtoken = needtoken;
		}
		public String getTokenstr() {
			return tokenstr;
		}
		public void setTokenstr(String tokenstr) {
			this.tokenstr = tokenstr;
		}
		public String getIp() {
			return ip;
		}
		public void setIp(String ip) {
			this.ip = ip;
		}
		public String getDk() {
			return dk;
		}
		public void setDk(String dk) {
			this.dk = dk;
		}
		
		
}
