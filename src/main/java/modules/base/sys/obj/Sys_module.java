/*
 * Describes one module: its submit path, form code, action name, default page and related
 * settings, plus a table of Sys_page objects and a list of interceptor names. The row constructor,
 * the JSON constructor and obj2json cover only the fifteen scalar fields. The pages table and the
 * interceptor list are filled only through their setters. findPage, toString and getInterceptors
 * read those two collections, so the setters must be called before them. Conversion errors are
 * caught and logged through DebugUtil.
 */
package modules.base.sys.obj;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.io.Serializable;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class Sys_module implements Serializable {
	private static final long serialVersionUID = 3536050595709793231L;
	private String indexno;// indexno
	private String modulecode;// 模块代码
	private String path;// 提交路径
	private String form;// 表单代码
	private String scope;// 周期范围
	private String action;// 提交模块名
	private String defaultpage;// 默认页面
	private String modulename;// 模块名称
	private int ordernum;// 排序号
	private String linkclass;// 关联处理类
	private String linkpages;// 使用页面
	private String initmethod;// 初始化方法
	private String authcode;// 权限代码
	private String creater;// 创建人员
	private String creattime;// 创建时间
	/**
	 * Keyed by the page name passed to findPage; as a Hashtable it rejects null keys and values
	 * and stays null until setPages is called.
	 */
	private Hashtable<String, Sys_page> pages;
	/**
	 * Stays null until setInterceptors is called; no constructor fills it.
	 */
	private ArrayList<String> interceptors;

	/**
	 * Copies the list into a new array in list order, so callers cannot change the list through
	 * the result; an empty list gives a zero-length array, and setInterceptors must have been
	 * called first.
	 */
	public String[] getInterceptors() {
		return interceptors.toArray(new String[0]);
	}

	/**
	 * Keeps the caller's list itself, not a copy, so later changes to that list show up in
	 * getInterceptors.
	 */
	public void setInterceptors(ArrayList<String> interceptors) {
		this.interceptors = interceptors;
	}

	public Sys_module() {

	}

	/**
	 * Fills only the scalar fields from the row rs currently points at; ordernum uses getInt, so a
	 * SQL NULL becomes 0.
	 */
	public Sys_module(ResultSet rs) {
		try {
			this.indexno = StringUtil.getResultStr(rs, "indexno");
			this.modulecode = StringUtil.getResultStr(rs, "modulecode");
			this.path = StringUtil.getResultStr(rs, "path");
			this.form = StringUtil.getResultStr(rs, "form");
			this.scope = StringUtil.getResultStr(rs, "scope");
			this.action = StringUtil.getResultStr(rs, "action");
			this.defaultpage = StringUtil.getResultStr(rs, "defaultpage");
			this.modulename = StringUtil.getResultStr(rs, "modulename");
			this.ordernum = rs.getInt("ordernum");
			this.linkclass = StringUtil.getResultStr(rs, "linkclass");
			this.linkpages = StringUtil.getResultStr(rs, "linkpages");
			this.initmethod = StringUtil.getResultStr(rs, "initmethod");
			this.authcode = StringUtil.getResultStr(rs, "authcode");
			this.creater = StringUtil.getResultStr(rs, "creater");
			this.creattime = StringUtil.getResultStr(rs, "creattime");
		} catch (Exception e) {
			// Logged and swallowed; fields not yet read stay null, or 0 for ordernum.
			DebugUtil.getInstance().DebugMsg(e);
		}

	}

	/**
	 * Text fields fall back to "" when a key is missing; pages and interceptors are left null.
	 */
	public Sys_module(JSONObject json) {
		try {
			this.indexno = StringUtil.getJsonStringVal(json, "indexno", "");
			this.modulecode = StringUtil.getJsonStringVal(json, "modulecode", "");
			this.path = StringUtil.getJsonStringVal(json, "path", "");
			this.form = StringUtil.getJsonStringVal(json, "form", "");
			this.scope = StringUtil.getJsonStringVal(json, "scope", "");
			this.action = StringUtil.getJsonStringVal(json, "action", "");
			this.defaultpage = StringUtil.getJsonStringVal(json, "defaultpage", "");
			this.modulename = StringUtil.getJsonStringVal(json, "modulename", "");
			// The value, or 0 when absent, is concatenated with "" and parsed by getIntVal; for
			// example 5 becomes "5" and then 5.
			this.ordernum = StringUtil.getIntVal(StringUtil.getJsonVal(json, "ordernum", 0) + "");
			this.linkclass = StringUtil.getJsonStringVal(json, "linkclass", "");
			this.linkpages = StringUtil.getJsonStringVal(json, "linkpages", "");
			this.initmethod = StringUtil.getJsonStringVal(json, "initmethod", "");
			this.authcode = StringUtil.getJsonStringVal(json, "authcode", "");
			this.creater = StringUtil.getJsonStringVal(json, "creater", "");
			this.creattime = StringUtil.getJsonStringVal(json, "creattime", "");
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}

	/**
	 * Writes only the fifteen scalar fields; pages and interceptors are not serialized, so they do
	 * not appear in the JSON.
	 */
	public JSONObject obj2json() {
		JSONObject returnJson = new JSONObject();
		try {
			returnJson.put("indexno", this.getIndexno());
			returnJson.put("modulecode", this.getModulecode());
			returnJson.put("path", this.getPath());
			returnJson.put("form", this.getForm());
			returnJson.put("scope", this.getScope());
			returnJson.put("action", this.getAction());
			returnJson.put("defaultpage", this.getDefaultpage());
			returnJson.put("modulename", this.getModulename());
			returnJson.put("ordernum", this.getOrdernum());
			returnJson.put("linkclass", this.getLinkclass());
			returnJson.put("linkpages", this.getLinkpages());
			returnJson.put("initmethod", this.getInitmethod());
			returnJson.put("authcode", this.getAuthcode());
			returnJson.put("creater", this.getCreater());
			returnJson.put("creattime", this.getCreattime());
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

	public String getModulecode() {
		return modulecode;
	}

	public void setModulecode(String modulecode) {
		this.modulecode = modulecode;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getForm() {
		return form;
	}

	public void setForm(String form) {
		this.form = form;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getDefaultpage() {
		return defaultpage;
	}

	public void setDefaultpage(String defaultpage) {
		this.defaultpage = defaultpage;
	}

	public String getModulename() {
		return modulename;
	}

	public void setModulename(String modulename) {
		this.modulename = modulename;
	}

	public int getOrdernum() {
		return ordernum;
	}

	public void setOrdernum(int ordernum) {
		this.ordernum = ordernum;
	}

	public String getLinkclass() {
		return linkclass;
	}

	public void setLinkclass(String linkclass) {
		this.linkclass = linkclass;
	}

	public String getLinkpages() {
		return linkpages;
	}

	public void setLinkpages(String linkpages) {
		this.linkpages = linkpages;
	}

	public String getInitmethod() {
		return initmethod;
	}

	public void setInitmethod(String initmethod) {
		this.initmethod = initmethod;
	}

	public String getAuthcode() {
		return authcode;
	}

	public void setAuthcode(String authcode) {
		this.authcode = authcode;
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

	public Hashtable<String, Sys_page> getPages() {
		return pages;
	}

	/**
	 * Stores the given table by reference; findPage and toString read it directly.
	 */
	public void setPages(Hashtable<String, Sys_page> pages) {
		this.pages = pages;
	}

	/**
	 * First prints every page name and that page's url to standard output, then does an exact-key
	 * lookup; it returns null for an unknown name, and a null pageName throws because Hashtable
	 * rejects null keys.
	 */
	public Sys_page findPage(String pageName) {
		for (String pagename : pages.keySet()) {
			System.out.println("pagename:" + pagename);
			System.out.println("pageurl:" + pages.get(pagename).getUrl());
		}
		return pages.get(pageName);
	}

	@Override
	public String toString() {
		// Header line built from four routing fields; for example path "a", form "f", action "x"
		// and default page "index" give "path=a;form=f;action=x;defaultPage=index" followed by
		// "\n\r".
		String s = "path=" + this.path + ";form=" + this.form + ";action=" + this.action + ";defaultPage="
				+ this.defaultpage + "\n\r";
		// Appends one line per page in the Hashtable's iteration order, which is not sorted; pages
		// must be set or this line throws.
		Iterator<Sys_page> it = this.pages.values().iterator();
		while (it.hasNext()) {
			Sys_page page = it.next();
			s += page.toString() + "\n\r";
		}
		return s;
	}

}
