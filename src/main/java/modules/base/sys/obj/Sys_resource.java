/*
 * Represents one routed menu or button resource and converts it between a JDBC row, a fastjson
 * input object and an output JSON object. Besides seventeen flat fields it holds childs, a
 * JSONArray that starts empty. The constructors never fill childs; it changes only through
 * setChilds or by adding to the array getChilds returns. obj2json nests that array under "childs",
 * which lets callers emit a tree. Because the JSON constructor ignores "childs", feeding obj2json
 * output back rebuilds the node without its children.
 */
package modules.base.sys.obj;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.io.Serializable;
import java.sql.ResultSet;

public class Sys_resource implements Serializable{

	/**
	 * Fixed serialization identifier; changing it breaks reading instances serialized under the
	 * old value.
	 */
	private static final long serialVersionUID = 1039225745682600119L;
	/**
	 * 序号
	 */
	private String indexno;
	/**
	 * 树键
	 */
	private String treeid;
	/**
	 * 父节点ID
	 */
	private String pid;
	/**
	 * 名称标识（唯一，英文）
	 */
	private String name;
	/**
	 * 路由url
	 */
	private String path;
	/**
	 * 名称（显示中文）
	 */
	private String title;
	/**
	 * 路由名称(唯一，后续不能修改，tagview追加需要)
	 */
	private String sysname;
	/**
	 * 是否显示menu.参数设为true的情况下，该路由在侧边栏和面包屑中都不显示.
	 */
	private int hideinmenu;
	/**
	 * 如果hideinmenu设为true，则该路由不显示在面包屑中,同时该路由下的子页面如果不是指定页面，页面的面包屑则指向该路由指定的友好页面,否则指向指定页面的面包屑.
	 */
	private int hideinbread;
	/**
	 * 在你设定了映射也就是设定hideinMenu:true的情况下，默认情况下，子页的路由还是会被缓存，添加上该属性后，子页面将不会被缓存.
	 */
	private int notcache;
	/**
	 * 该属性用于设定面包屑需要忽略的路由.如果一个路由设定了这个属性为true，则面包屑不会将其显示出来.
	 */
	private int showalways;
	/**
	 * 路由重定向,指定请求该资源的时候，重定向路由.
	 */
	private String redirect;
	/**
	 * 跳转页面地址
	 */
	private String component;
	/**
	 * 数据组
	 */
	private String datagroup;
	/**
	 * 所属平台
	 */
	private String platcode;
	/**
	 * 展示图标
	 */
	private String icon;
	/**
	 * 0菜单 1按钮
	 */
	private int location;
	/**
	 * 子数据
	 */
	private JSONArray childs = new JSONArray();

	/**
	 * Starts with null strings, 0 flags and the empty childs array from its declaration.
	 */
	public Sys_resource() {}

	/**
	 * Reads the current row by column label; childs stays the empty array set at declaration.
	 */
	public Sys_resource(ResultSet rs) {
		try {
			this.indexno = StringUtil.getResultStr(rs, "indexno");
			this.treeid = StringUtil.getResultStr(rs, "treeid");
			this.pid = StringUtil.getResultStr(rs, "pid");
			this.name = StringUtil.getResultStr(rs, "name");
			this.path = StringUtil.getResultStr(rs, "path");
			this.title = StringUtil.getResultStr(rs, "title");
			this.sysname = StringUtil.getResultStr(rs, "sysname");
			// The field notes describe these four as true/false switches, but they are stored as
			// ints via rs.getInt. SQL NULL becomes 0, and a value like 2 passes through unchanged.
			this.hideinmenu = rs.getInt("hideinmenu");
			this.hideinbread = rs.getInt("hideinbread");
			this.notcache = rs.getInt("notcache");
			this.showalways = rs.getInt("showalways");
			this.redirect = StringUtil.getResultStr(rs, "redirect");
			this.component = StringUtil.getResultStr(rs, "component");
			this.datagroup = StringUtil.getResultStr(rs, "datagroup");
			this.platcode = StringUtil.getResultStr(rs, "platcode");
			this.icon = StringUtil.getResultStr(rs, "icon");
			this.location = rs.getInt("location");
		} catch (Exception e) {
			// If a read fails, later columns are skipped and keep their null or 0 defaults.
			DebugUtil.getInstance().DebugMsg(e);
		}
	}

	/**
	 * Returns the live array, not a copy. Adding to it changes this node and any JSON already
	 * produced by obj2json that holds the same array.
	 */
	public JSONArray getChilds() {
		return childs;
	}

	/**
	 * Replaces the array outright; passing null makes obj2json store a null "childs" entry.
	 */
	public void setChilds(JSONArray childs) {
		this.childs = childs;
	}

	/**
	 * Reads the same keys obj2json writes, except childs, which is left as the empty array.
	 */
	public Sys_resource(JSONObject json) {
		try {
			this.indexno = StringUtil.getJsonStringVal(json, "indexno", "");//序号
			this.treeid = StringUtil.getJsonStringVal(json, "treeid", "");//树键
			this.pid = StringUtil.getJsonStringVal(json, "pid", "");//父节点ID
			this.name = StringUtil.getJsonStringVal(json, "name", "");//名称标识（唯一，英文）
			this.path = StringUtil.getJsonStringVal(json, "path", "");//路由URL
			this.title = StringUtil.getJsonStringVal(json, "title", "");//名称（显示中文）
			this.sysname = StringUtil.getJsonStringVal(json, "sysname", "");//路由名称(唯一，后续不能修改，tagview追加需要)
			// Each integer field takes the same path: the raw value or the fallback 0 is
			// concatenated with "" into text, then parsed by getIntVal. A JSON true therefore
			// arrives as the text "true", not as 1.
			this.hideinmenu = StringUtil.getIntVal(StringUtil.getJsonVal(json, "hideinmenu", 0) + "");//是否显示menu.参数设为true的情况下，该路由在侧边栏和面包屑中都不显示.
			this.hideinbread = StringUtil.getIntVal(StringUtil.getJsonVal(json, "hideinbread", 0) + "");//是否在面包屑中隐藏
			this.notcache = StringUtil.getIntVal(StringUtil.getJsonVal(json, "notcache", 0) + "");//在你设定了映射也就是设定hideinMenu:true的情况下，默认情况下，子页的路由还是会被缓存，添加上该属性后，子页面将不会被缓存
			this.showalways = StringUtil.getIntVal(StringUtil.getJsonVal(json, "showalways", 0) + "");//该属性用于设定面包屑需要忽略的路由.如果一个路由设定了这个属性为true，则面包屑不会将其显示出来
			this.redirect = StringUtil.getJsonStringVal(json, "redirect", "");//路由重定向,指定请求该资源的时候，重定向路由
			this.component = StringUtil.getJsonStringVal(json, "component", "");//跳转页面地址
			this.datagroup = StringUtil.getJsonStringVal(json, "datagroup", "");//数据组
			this.platcode = StringUtil.getJsonStringVal(json, "platcode", "");//所属平台
			this.icon = StringUtil.getJsonStringVal(json, "icon", "");//展示图标
			// Per its field note, location separates menus (0) from buttons (1); no check limits
			// it to those values.
			this.location = StringUtil.getIntVal(StringUtil.getJsonVal(json, "location", 0) + "");//0菜单；1按钮
		} catch (Exception e) {
			// A failure here leaves every later field at null or 0 and childs empty.
			DebugUtil.getInstance().DebugMsg(e);
		}
	}

	/**
	 * Serializes all seventeen fields plus childs into an unordered JSONObject.
	 */
	public JSONObject obj2json() {
		JSONObject returnJson = new JSONObject();
		try {
			returnJson.put("indexno", this.getIndexno());
			returnJson.put("treeid", this.getTreeid());
			returnJson.put("pid", this.getPid());
			returnJson.put("name", this.getName());
			returnJson.put("path", this.getPath());
			returnJson.put("title", this.getTitle());
			returnJson.put("sysname", this.getSysname());
			returnJson.put("hideinmenu", this.getHideinmenu());
			returnJson.put("hideinbread", this.getHideinbread());
			returnJson.put("notcache", this.getNotcache());
			returnJson.put("showalways", this.getShowalways());
			returnJson.put("redirect", this.getRedirect());
			returnJson.put("component", this.getComponent());
			returnJson.put("datagroup", this.getDatagroup());
			returnJson.put("platcode", this.getPlatcode());
			returnJson.put("icon", this.getIcon());
			returnJson.put("location", this.getLocation());
			// Stores the same array instance, so nested entries are whatever callers placed there,
			// and later changes to it show up in this output.
			returnJson.put("childs", this.getChilds());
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

	public String getTreeid() {
		return treeid;
	}

	public void setTreeid(String treeid) {
		this.treeid = treeid;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSysname() {
		return sysname;
	}

	public void setSysname(String sysname) {
		this.sysname = sysname;
	}

	public int getHideinmenu() {
		return hideinmenu;
	}

	public void setHideinmenu(int hideinmenu) {
		this.hideinmenu = hideinmenu;
	}

	public int getHideinbread() {
		return hideinbread;
	}

	public void setHideinbread(int hideinbread) {
		this.hideinbread = hideinbread;
	}

	public int getNotcache() {
		return notcache;
	}

	public void setNotcache(int notcache) {
		this.notcache = notcache;
	}

	public int getShowalways() {
		return showalways;
	}

	public void setShowalways(int showalways) {
		this.showalways = showalways;
	}

	public String getRedirect() {
		return redirect;
	}

	public void setRedirect(String redirect) {
		this.redirect = redirect;
	}

	public String getComponent() {
		return component;
	}

	public void setComponent(String component) {
		this.component = component;
	}

	public String getDatagroup() {
		return datagroup;
	}

	public void setDatagroup(String datagroup) {
		this.datagroup = datagroup;
	}

	public String getPlatcode() {
		return platcode;
	}

	public void setPlatcode(String platcode) {
		this.platcode = platcode;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getLocation() {
		return location;
	}

	public void setLocation(int location) {
		this.location = location;
	}
}
