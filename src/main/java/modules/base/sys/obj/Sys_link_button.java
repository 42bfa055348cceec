/*
 * Carries one menu-button link record, with its relation fields, handler class and method, DOM id,
 * sort order and state, and turns it into JSON. Instances are built either empty for the setters
 * or from the current row of a JDBC result set. obj2json then writes every field into an
 * insertion-ordered JSONObject. Errors in either conversion are logged through DebugUtil and not
 * rethrown.
 */
package modules.base.sys.obj;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;

import java.io.Serializable;
import java.sql.ResultSet;

public class Sys_link_button implements Serializable{
	private String indexno;//菜单按钮Code
	private String relyindex;//关联唯一编码
	private String relytype;//关联类型
	private String relyclazzmethod;//关联功能代码
	private String resoucetype;//按钮类型
	private String icon;
	private String clazz;
	private String method;
	private int state;
	private String creater;
	private String creattime;
	private String domid;
	private int sort;
	private String description;
	/**
	 * Leaves every reference field null and the ints at 0, for callers that fill the object
	 * through setters.
	 */
	public Sys_link_button(){}
	/**
	 * Reads columns directly with ResultSet getString and getInt, so a SQL NULL text column
	 * becomes null here, not an empty string, and a NULL int becomes 0.
	 */
	public Sys_link_button(ResultSet rs){
		try {
			this.indexno=rs.getString("indexno");
			this.relyindex=rs.getString("relyindex");
			this.relytype=rs.getString("relytype");
			this.relyclazzmethod=rs.getString("relyclazzmethod");
			this.resoucetype=rs.getString("resoucetype");
			this.icon=rs.getString("icon");
			this.clazz=rs.getString("clazz");
			this.method=rs.getString("method");
			this.state=rs.getInt("state");
			this.creater=rs.getString("creater");
			this.creattime=rs.getString("creattime");
			this.domid=rs.getString("domid");
			this.sort=rs.getInt("sort");
			this.description=rs.getString("description");
		} catch(Exception e) {
			// Any read failure is logged and swallowed; fields after the failing column keep their
			// defaults.
			DebugUtil.getInstance().DebugMsg(e);
		}
	}
	public JSONObject obj2json() {
		// Passing true makes fastjson back the object with a LinkedHashMap, so keys are emitted in
		// the order put below; reordering these lines changes the output order.
		JSONObject returnJson=new JSONObject(true);
		try {
			returnJson.put("indexno", this.getIndexno());
			returnJson.put("relyindex", this.getRelyindex());
			returnJson.put("relytype", this.getRelytype());
			returnJson.put("relyclazzmethod", this.getRelyclazzmethod());
			returnJson.put("resoucetype", this.getResoucetype());
			returnJson.put("icon", this.getIcon());
			returnJson.put("clazz", this.getClazz());
			returnJson.put("method", this.getMethod());
			returnJson.put("state", this.getState());
			returnJson.put("creater", this.getCreater());
			returnJson.put("creattime", this.getCreattime());
			returnJson.put("domid", this.getDomid());
			returnJson.put("sort", this.getSort());
			returnJson.put("description", this.getDescription());
		} catch(Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		// Returned even when a put failed, possibly holding only the earlier keys.
		return returnJson;
	}
	public String getIndexno() {
		return indexno;
	}
	public void setIndexno(String indexno) {
		this.indexno = indexno;
	}
	public String getRelyindex() {
		return relyindex;
	}
	public void setRelyindex(String relyindex) {
		this.relyindex = relyindex;
	}
	public String getRelytype() {
		return relytype;
	}
	public void setRelytype(String relytype) {
		this.relytype = relytype;
	}
	public String getRelyclazzmethod() {
		return relyclazzmethod;
	}
	public void setRelyclazzmethod(String relyclazzmethod) {
		this.relyclazzmethod = relyclazzmethod;
	}
	public String getResoucetype() {
		return resoucetype;
	}
	public void setResoucetype(String resoucetype) {
		this.resoucetype = resoucetype;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getClazz() {
		return clazz;
	}
	public void setClazz(String clazz) {
		this.clazz = clazz;
	}
	public String getMethod() {
		return method;
	}
	public void setMethod(String method) {
		this.method = method;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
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
	public String getDomid() {
		return domid;
	}
	public void setDomid(String domid) {
		this.domid = domid;
	}
	public int getSort() {
		return sort;
	}
	public void setSort(int sort) {
		this.sort = sort;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
}
