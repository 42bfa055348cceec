/*
 * Holds one configuration entry with nine fields matching the base_sys_cnf columns, and converts
 * it to and from a JDBC row and a fastjson JSONObject. The ResultSet constructor reads the current
 * row by column name. The JSON constructor reads the same keys with fallback defaults, and
 * obj2json and obj2DBJson write all nine fields back out under those keys. BaseSysCnfCtl binds the
 * getters into its SQL and passes a no-argument instance to the ObjectCtl helpers.
 */
package modules.base.sys.api.syscnf.obj;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.io.Serializable;
import java.sql.ResultSet;

public class BaseSysCnf  implements Serializable {

	private static final long serialVersionUID = 23198233810855216L;

		private String pkey;

		private String pval;

		private int encrypt;

		private String encryptcode;

		private int state;

		private String updatetime;

		private String cnfparamsdes;

		private String modulename;

		private String modulcode;

		/**
		 * Leaves all strings null and both ints 0; BaseSysCnfCtl passes such an instance as the
		 * type argument to detailSafe, listSafe and listPageSafe.
		 */
		public BaseSysCnf(){

		}

		/**
		 * Expects rs to be already positioned on a row. Fields are filled in declaration order
		 * inside one try. If a column read throws, the fields before it keep their values, the
		 * rest stay null or 0, and the half-filled object is still constructed.
		 */
		public BaseSysCnf(ResultSet rs){
		try{
		pkey = StringUtil.getResultStr(rs,"pkey");

		pval = StringUtil.getResultStr(rs,"pval");

		encrypt = rs.getInt("encrypt");

		encryptcode = StringUtil.getResultStr(rs,"encryptcode");

		state = rs.getInt("state");

		updatetime = StringUtil.getResultStr(rs,"updatetime");

		cnfparamsdes = StringUtil.getResultStr(rs,"cnfparamsdes");

		modulename = StringUtil.getResultStr(rs,"modulename");

		modulcode = StringUtil.getResultStr(rs,"modulcode");

		}catch(Exception e){
			DebugUtil.getInstance().DebugMsg(e);
		}
		}

		public BaseSysCnf(JSONObject json){
		try{
		pkey = StringUtil.getJsonStringVal(json,"pkey","");

		pval = StringUtil.getJsonStringVal(json,"pval","");

		// The raw value, with default 0 when the key is absent, goes through String.valueOf before
		// getIntVal, so a number and a numeric string reach the same parse. If getJsonVal yields
		// the default 0, the string parsed is "0".
		encrypt = StringUtil.getIntVal(String.valueOf(StringUtil.getJsonVal(json,"encrypt",0)));

		encryptcode = StringUtil.getJsonStringVal(json,"encryptcode","");

		state = StringUtil.getIntVal(String.valueOf(StringUtil.getJsonVal(json,"state",0)));

		updatetime = StringUtil.getJsonStringVal(json,"updatetime","");

		cnfparamsdes = StringUtil.getJsonStringVal(json,"cnfparamsdes","");

		modulename = StringUtil.getJsonStringVal(json,"modulename","");

		modulcode = StringUtil.getJsonStringVal(json,"modulcode","");

		}catch(Exception e){
			DebugUtil.getInstance().DebugMsg(e);
		}
		}

		public JSONObject obj2json(){
		JSONObject returnJson = new JSONObject();
		try{
		returnJson.put("pkey", getPkey());

		returnJson.put("pval", getPval());

		returnJson.put("encrypt", getEncrypt());

		returnJson.put("encryptcode", getEncryptcode());

		returnJson.put("state", getState());

		returnJson.put("updatetime", getUpdatetime());

		returnJson.put("cnfparamsdes", getCnfparamsdes());

		returnJson.put("modulename", getModulename());

		returnJson.put("modulcode", getModulcode());

		}catch(Exception e){
			DebugUtil.getInstance().DebugMsg(e);
		}
		return returnJson;
		}

		/**
		 * Writes the same nine keys with the same values as obj2json, so any change to the column
		 * set needs both methods kept in step.
		 */
		public JSONObject obj2DBJson(){
		JSONObject returnJson = new JSONObject();
		try{
		returnJson.put("pkey", getPkey());

		returnJson.put("pval", getPval());

		returnJson.put("encrypt", getEncrypt());

		returnJson.put("encryptcode", getEncryptcode());

		returnJson.put("state", getState());

		returnJson.put("updatetime", getUpdatetime());

		returnJson.put("cnfparamsdes", getCnfparamsdes());

		returnJson.put("modulename", getModulename());

		returnJson.put("modulcode", getModulcode());

		}catch(Exception e){
			DebugUtil.getInstance().DebugMsg(e);
		}
		return returnJson;
		}

		public String getPkey() {
			return pkey;
		}

		public void setPkey(String pkey) {
			this.pkey = pkey;
		}

		public String getPval() {
			return pval;
		}

		public void setPval(String pval) {
			this.pval = pval;
		}

		public int getEncrypt() {
			return encrypt;
		}

		public void setEncrypt(int encrypt) {
			this.encrypt = encrypt;
		}

		public String getEncryptcode() {
			return encryptcode;
		}

		public void setEncryptcode(String encryptcode) {
			this.encryptcode = encryptcode;
		}

		public int getState() {
			return state;
		}

		public void setState(int state) {
			this.state = state;
		}

		public String getUpdatetime() {
			return updatetime;
		}

		public void setUpdatetime(String updatetime) {
			this.updatetime = updatetime;
		}

		public String getCnfparamsdes() {
			return cnfparamsdes;
		}

		public void setCnfparamsdes(String cnfparamsdes) {
			this.cnfparamsdes = cnfparamsdes;
		}

		public String getModulename() {
			return modulename;
		}

		public void setModulename(String modulename) {
			this.modulename = modulename;
		}

		public String getModulcode() {
			return modulcode;
		}

		public void setModulcode(String modulcode) {
			this.modulcode = modulcode;
		}
}
