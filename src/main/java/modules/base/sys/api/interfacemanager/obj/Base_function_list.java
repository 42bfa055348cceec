/*
 * Holds one function record (package path, class, function name, params, return data, content,
 * exp, creator, creation time, state, keywords) and moves it between a JDBC ResultSet row, a
 * fastjson JSONObject, and back to JSON through obj2json. Both data constructors catch any
 * exception and log it through DebugUtil, leaving fields not yet read at their defaults (null or
 * 0). The getters and setters are plain field accessors.
 */
package modules.base.sys.api.interfacemanager.obj;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.io.Serializable;
import java.sql.ResultSet;

public class Base_function_list implements Serializable{
	private static final long serialVersionUID = 2174881389210941833L;
	private String indexno;
	private String packagepath;
	private String clazz;
	private String functionname;
	private String params;
	private String returndata;
	private String content;
	private String exp;
	private String creater;
	private String createtime;
	private String keywords;
	private int state;
	

	
	public Base_function_list(){
		
	}
	/**
	 * params, returndata, content and exp are read directly with rs.getString, so a SQL NULL there
	 * stays null; the other text columns go through StringUtil.getResultStr.
	 */
	public Base_function_list(ResultSet rs){
		try{
		 	indexno=StringUtil.getResultStr(rs, "indexno");
			packagepath=StringUtil.getResultStr(rs, "packagepath");
			clazz=StringUtil.getResultStr(rs, "clazz");
			functionname=StringUtil.getResultStr(rs, "functionname");
			params=rs.getString("params");
			returndata=rs.getString("returndata");
			content=rs.getString("content");
			exp=rs.getString("exp");
			creater=StringUtil.getResultStr(rs, "creater");
			createtime=StringUtil.getResultStr(rs, "createtime");
			state=rs.getInt("state");
			// keywords is read after state, so if an earlier read throws, the fields after it,
			// including this one, stay unset.
			keywords=StringUtil.getResultStr(rs, "keywords");
		}catch(Exception e){
					DebugUtil.getInstance().DebugMsg(e);
		}
	 }
		public Base_function_list(JSONObject json){
			try{
			 	 // Each string field defaults to the empty string when its key is absent.
			 	 indexno=StringUtil.getJsonStringVal(json, "indexno","");
				packagepath=StringUtil.getJsonStringVal(json, "packagepath","");
				 clazz=StringUtil.getJsonStringVal(json, "clazz","");
				 functionname=StringUtil.getJsonStringVal(json, "functionname","");
				 params=StringUtil.getJsonStringVal(json, "params","");
				 returndata=StringUtil.getJsonStringVal(json, "returndata","");
				 content=StringUtil.getJsonStringVal(json, "content","");
				 exp=StringUtil.getJsonStringVal(json, "exp","");
				 creater=StringUtil.getJsonStringVal(json, "creater","");
				 createtime=StringUtil.getJsonStringVal(json, "createtime","");
				 // state is fetched as a raw value with default 0, concatenated to a string and
				 // parsed by StringUtil.getIntVal; for example a stored number 2 becomes "2" and
				 // then 2.
				 state=StringUtil.getIntVal(StringUtil.getJsonVal(json, "state",0)+"");
				 keywords=StringUtil.getJsonStringVal(json, "keywords","");
				
			}catch(Exception e){
				DebugUtil.getInstance().DebugMsg(e);
			}
		 }
	 
	/**
	 * 对象转json。
	 * @return
	 */
		public JSONObject obj2json(){
		JSONObject returnJson=new JSONObject();
		try{
		 	returnJson.put("indexno", getIndexno());
			returnJson.put("packagepath", getPackagepath());
			returnJson.put("clazz", getClazz());
			returnJson.put("functionname", getFunctionname());
			// The JSON key is params, but the accessor called is the lower-case getparams.
			returnJson.put("params", getparams());
			returnJson.put("returndata", getReturndata());
			returnJson.put("content", getContent());
			returnJson.put("exp", getExp());
			returnJson.put("creater", getCreater());
			returnJson.put("createtime", getCreatetime());
			// state goes out as an int, not a string.
			returnJson.put("state", getState());
			returnJson.put("keywords", getKeywords());
		}catch(Exception e){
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
		public String getPackagepath() {
			return packagepath;
		}
		public void setPackagepath(String packagepath) {
			this.packagepath = packagepath;
		}
		public String getClazz() {
			return clazz;
		}
		public void setClazz(String clazz) {
			this.clazz = clazz;
		}
		public String getFunctionname() {
			return functionname;
		}
		public void setFunctionname(String functionname) {
			this.functionname = functionname;
		}
		/**
		 * This accessor pair uses the lower-case names getparams and setparams, unlike the rest of
		 * the class.
		 */
		public String getparams() {
			return params;
		}
		public void setparams(String params) {
			this.params = params;
		}
		public String getReturndata() {
			return returndata;
		}
		public void setReturndata(String returndata) {
			this.returndata = returndata;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public String getExp() {
			return exp;
		}
		public void setExp(String exp) {
			this.exp = exp;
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
		public String getKeywords() {
			return keywords;
		}
		public void setKeywords(String keywords) {
			this.keywords = keywords;
		}
		
		
}
