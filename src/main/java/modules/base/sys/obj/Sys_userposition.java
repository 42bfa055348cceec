/*
 * Carries one user-to-position assignment read from a JDBC row and turns it into an ordered
 * fastjson object. There is no constructor taking JSON. Read errors are logged via DebugUtil and
 * swallowed, so a partly filled object can still be returned.
 */
package modules.base.sys.obj;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;

import java.io.Serializable;
import java.sql.ResultSet;

/**用户岗位表
 */
public class Sys_userposition implements Serializable {
	private static final long serialVersionUID = 7742478261659687371L;
	
	private String loginname;
	private String positionindex;
	private String datagroup;
	private int state;
	
	public Sys_userposition() {
	}

	/**
	 * Uses plain getString and getInt on the current row, so SQL NULL strings stay null and a NULL
	 * state becomes 0.
	 */
	public Sys_userposition(ResultSet rs) {
		try {
			this.loginname = rs.getString("loginname");
			this.positionindex = rs.getString("positionindex");
			this.datagroup = rs.getString("datagroup");
			this.state = rs.getInt("state");
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}		
	}

	public JSONObject obj2json() {
		// JSONObject(true) keeps insertion order, so keys appear as loginname, datagroup,
		// positionindex, state, which differs from the field order.
		JSONObject returnJson = new JSONObject(true);
		try {
			
			returnJson.put("loginname", getLoginname());
			returnJson.put("datagroup", getDatagroup());
			returnJson.put("positionindex", getPositionindex());
			returnJson.put("state", getState());
			
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		return returnJson;
	}
	
	public String getLoginname() {
		return loginname;
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public String getDatagroup() {
		return datagroup;
	}

	public void setDatagroup(String datagroup) {
		this.datagroup = datagroup;
	}
	
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getPositionindex() {
		return positionindex;
	}

	public void setPositionindex(String positionindex) {
		this.positionindex = positionindex;
	}
	
}
