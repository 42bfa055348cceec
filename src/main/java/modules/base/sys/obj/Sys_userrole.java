/*
 * Holds one user-to-role assignment row with login name, role id, operation time, operator and
 * data group, all as strings. The object is filled from a ResultSet's current row or through
 * setters, and obj2json turns it into JSON.
 */
package modules.base.sys.obj;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;

import java.io.Serializable;
import java.sql.ResultSet;

public class Sys_userrole implements Serializable {
	private static final long serialVersionUID = 4357286469125352951L;
	private String loginname;
	private String roleid;
	private String optime;
	private String opter;
	private String datagroup;

	public Sys_userrole() {
		super();
	}

	/**
	 * Reads only four columns; datagroup stays null until setDatagroup is called. A failed read is
	 * logged, not thrown, and fields not yet read stay null.
	 */
	public Sys_userrole(ResultSet rs) {
		super();
		try {
			loginname = rs.getString("loginname");
			roleid = rs.getString("roleid");
			optime = rs.getString("optime");
			opter = rs.getString("opter");
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}

	public String getLoginname() {
		return loginname;
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public String getRoleid() {
		return roleid;
	}

	public void setRoleid(String roleid) {
		this.roleid = roleid;
	}

	public String getOptime() {
		return optime;
	}

	public void setOptime(String optime) {
		this.optime = optime;
	}

	public String getOpter() {
		return opter;
	}

	public void setOpter(String opter) {
		this.opter = opter;
	}

	public String getDatagroup() {
		return datagroup;
	}

	public void setDatagroup(String datagroup) {
		this.datagroup = datagroup;
	}

	public JSONObject obj2json() {
		// The true argument keeps keys in insertion order, so the output lists loginname,
		// datagroup, roleid, optime, then opter.
		JSONObject returnJson = new JSONObject(true);
		try {
			returnJson.put("loginname", getLoginname());
			returnJson.put("datagroup", getDatagroup());
			returnJson.put("roleid", getRoleid());
			returnJson.put("optime", getOptime());
			returnJson.put("opter", getOpter());
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		return returnJson;
	}
}
