/*
 * Carries one error-message record, filled from a JDBC row by the ResultSet constructor and turned
 * into JSON by obj2json. Unlike Code_db_cnf it has no JSON constructor, so JSON is produced here
 * but never read back.
 */
package modules.base.obj;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;

import java.io.Serializable;
import java.sql.ResultSet;

public class T_base_errmsg  implements Serializable {
	private static final long serialVersionUID = 8268500280372457941L;
	private int id;
	private String errmsgzh;
	private String errmsgen;
	private String errcode;
	private String creater;
	private String modecode;
	private String modename;
	private int state;
	private String creattime;
	private String solution;
	private int errlevel;
	/**
	 * Leaves every field null or 0 until setters run.
	 */
	public T_base_errmsg(){}
	/**
	 * Reads the current row by column name with plain getString and getInt, so SQL NULL becomes
	 * null for text fields and 0 for id, state and errlevel; the cursor must already be on a row.
	 */
	public T_base_errmsg(ResultSet rs){
		try {
			this.id=rs.getInt("id");
			this.errmsgzh=rs.getString("errmsgzh");
			this.errmsgen=rs.getString("errmsgen");
			this.errcode=rs.getString("errcode");
			this.creater=rs.getString("creater");
			this.modecode=rs.getString("modecode");
			this.modename=rs.getString("modename");
			this.state=rs.getInt("state");
			this.creattime=rs.getString("creattime");
			this.solution=rs.getString("solution");
			this.errlevel=rs.getInt("errlevel");
		} catch (Exception e) {
			// Errors are passed to DebugUtil, not thrown; fields after the failing column stay
			// null or 0, so a missing solution column leaves solution null and errlevel 0.
			DebugUtil.getInstance().DebugMsg(e);
		}
	}
	public JSONObject obj2json(){
		// The true argument makes fastjson keep insertion order, so serialized keys run from id to
		// errlevel exactly as put below.
		JSONObject returnJson=new JSONObject(true);
		try {
			returnJson.put("id", this.getId());
			returnJson.put("errmsgzh", this.getErrmsgzh());
			returnJson.put("errmsgen", this.getErrmsgen());
			returnJson.put("errcode", this.getErrcode());
			returnJson.put("creater", this.getCreater());
			returnJson.put("modecode", this.getModecode());
			returnJson.put("modename", this.getModename());
			returnJson.put("state", this.getState());
			returnJson.put("creattime", this.getCreattime());
			returnJson.put("solution", this.getSolution());
			returnJson.put("errlevel", this.getErrlevel());
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		return returnJson;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getErrmsgzh() {
		return errmsgzh;
	}
	public void setErrmsgzh(String errmsgzh) {
		this.errmsgzh = errmsgzh;
	}
	public String getErrmsgen() {
		return errmsgen;
	}
	public void setErrmsgen(String errmsgen) {
		this.errmsgen = errmsgen;
	}
	public String getErrcode() {
		return errcode;
	}
	public void setErrcode(String errcode) {
		this.errcode = errcode;
	}
	public String getCreater() {
		return creater;
	}
	public void setCreater(String creater) {
		this.creater = creater;
	}
	public String getModecode() {
		return modecode;
	}
	public void setModecode(String modecode) {
		this.modecode = modecode;
	}
	public String getModename() {
		return modename;
	}
	public void setModename(String modename) {
		this.modename = modename;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getCreattime() {
		return creattime;
	}
	public void setCreattime(String creattime) {
		this.creattime = creattime;
	}
	public String getSolution() {
		return solution;
	}
	public void setSolution(String solution) {
		this.solution = solution;
	}
	public int getErrlevel() {
		return errlevel;
	}
	public void setErrlevel(int errlevel) {
		this.errlevel = errlevel;
	}
	
}
