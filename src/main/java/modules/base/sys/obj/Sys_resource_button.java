/*
 * Holds one button entry attached to a resource. It turns a JDBC row into an object, or the object
 * into an insertion-ordered fastjson map. Unlike the other records here it has no JSON constructor
 * and reads the row with plain rs.getString, so a SQL NULL string column gives a null field.
 * Errors in either direction are caught and sent to DebugUtil.
 */
package modules.base.sys.obj;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;

import java.io.Serializable;
import java.sql.ResultSet;

public class Sys_resource_button implements Serializable{
	
	/**
	 * Fixed serialization identifier; changing it makes stored button instances unreadable.
	 */
	private static final long serialVersionUID = -4637330847193471307L;
	private String indexno;
	private String resouceindex;
	private String icon;
	private String clazz;
	private String method;
	private String btnname;
	/**
	 * Per the row comment, 0 means enabled and 1 disabled here, the reverse of the platform state
	 * note. Do not reuse state checks between the two.
	 */
	private int state;
	private String creater;
	private String creattime;
	private String domid;
	/**
	 * Sort position, read with rs.getInt, so a SQL NULL gives 0.
	 */
	private int sort;
	private String datagroup;
	
	public Sys_resource_button() {}
	
	/**
	 * Reads the cursor's current row. The reads run in a different order from the field
	 * declarations, but each value goes to its own field. A failed read leaves the fields not yet
	 * reached at null or 0.
	 */
	public Sys_resource_button(ResultSet rs) {
		try {
			this.indexno = rs.getString("indexno");//序号
			this.resouceindex = rs.getString("resouceindex");//按钮标识
			this.icon = rs.getString("icon");//图标
			this.clazz = rs.getString("clazz");//按钮样式
			this.method = rs.getString("method");//方法
			this.state = rs.getInt("state");//按钮状态0启用1禁用
			this.creater = rs.getString("creater");//创建人
			this.btnname = rs.getString("btnname");		//按钮名称
			this.creattime = rs.getString("creattime");//创建日期
			this.domid = rs.getString("domid");//dom元素id
			this.sort = rs.getInt("sort");//排序
			this.datagroup = rs.getString("datagroup");//数据组
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}

	
	public JSONObject obj2json() {
		// Passing true makes fastjson keep insertion order, so keys come out in the order put
		// below, with btnname after sort rather than in field order.
		JSONObject returnJson = new JSONObject(true);
		try {
			returnJson.put("indexno", this.getIndexno());//序号
			returnJson.put("resouceindex", this.getResouceindex());//按钮标识
			returnJson.put("icon", this.getIcon());//图标
			returnJson.put("clazz", this.getClazz());//按钮样式
			returnJson.put("method", this.getMethod());//方法
			returnJson.put("state", this.getState());//按钮状态0启用1禁用
			returnJson.put("creater", this.getCreater());//创建人
			returnJson.put("creattime", this.getCreattime());//创建日期
			returnJson.put("domid", this.getDomid());//dom元素id
			returnJson.put("sort", this.getSort());//排序
			returnJson.put("btnname", this.getBtnname());	//按钮名称
			returnJson.put("datagroup", this.getDatagroup());//数据组
			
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


	public String getBtnname() {
		return btnname;
	}


	public void setBtnname(String btnname) {
		this.btnname = btnname;
	}


	public String getIndexno() {
		return indexno;
	}
	public void setIndexno(String indexno) {
		this.indexno = indexno;
	}
	public String getResouceindex() {
		return resouceindex;
	}
	public void setResouceindex(String resouceindex) {
		this.resouceindex = resouceindex;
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
	
}
