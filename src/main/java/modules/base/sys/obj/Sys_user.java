package modules.base.sys.obj;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;

import modules.base.sys.util.AuthorityUtil;
import modules.base.user.extend.ctl.Base_user_extendCtl;
import modules.base.user.extend.obj.Base_user_extend;

import web.db.DBConnector;
import web.db.ObjectCtl;
import web.sys.Globals;

/**系统用户表，登录后作为 userSession 存于会话
 */

public class Sys_user implements Serializable{
	private static final long serialVersionUID = 6120395478163230847L;
	private String loginname;
	private String realname;
	private String password;
	private String descript;
	private String address;
	private String mobil;
	private int location;
	private String lastlogintime;
	private String lastloginip;
	private int logincount;
	private int enabled;
	private String iconname;
	private String iconurl;
	private String sex;
	private String accounttype;
	private String nickname;
	private String datagroup;
	private String unittreeid;
	private String linkemail;
	private String linkqq;
	private int userintegrals;
	// 以下不是表字段：表单提交的逗号分隔值、登录时装入的权限和菜单
	private String roles;
	private String pozition;
	private String units;
	private String chPass;
	private JSONArray roleArr;
	/**
	 * These four arrays start empty so they can be iterated before login fills them. roleArr
	 * starts null, and getRoleArr reads null as not loaded yet.
	 */
	private JSONArray btnRight = new JSONArray();
	private JSONArray clazzMethodRight = new JSONArray();
	private JSONArray rslist = new JSONArray();
	private JSONArray topmenu = new JSONArray();

	public Sys_user() {
	}

	/**
	 * 表中后加的列（unittreeid、linkemail、linkqq、userintegrals）放在最后读取，缺列时只影响这几个字段。
	 */
	public Sys_user(ResultSet rs) {
		// After a failed column, the later String fields stay null rather than "", and the int
		// fields stay 0.
		try {
			this.loginname = StringUtil.getResultStr(rs,"loginname");
			this.realname = StringUtil.getResultStr(rs,"realname");
			this.password = StringUtil.getResultStr(rs,"password");
			this.descript = StringUtil.getResultStr(rs,"descript");
			this.address = StringUtil.getResultStr(rs,"address");
			this.mobil = StringUtil.getResultStr(rs,"mobil");
			this.location = rs.getInt("location");
			this.lastlogintime = StringUtil.getResultStr(rs,"lastlogintime");
			this.lastloginip = StringUtil.getResultStr(rs,"lastloginip");
			this.logincount = rs.getInt("logincount");
			this.enabled = rs.getInt("enabled");
			this.iconname = StringUtil.getResultStr(rs,"iconname");
			this.iconurl = StringUtil.getResultStr(rs,"iconurl");
			this.sex = StringUtil.getResultStr(rs,"sex");
			this.accounttype = StringUtil.getResultStr(rs,"accounttype");
			this.nickname = StringUtil.getResultStr(rs,"nickname");
			this.datagroup = StringUtil.getResultStr(rs,"datagroup");
			this.unittreeid = StringUtil.getResultStr(rs,"unittreeid");
			this.linkemail = StringUtil.getResultStr(rs,"linkemail");
			this.linkqq = StringUtil.getResultStr(rs,"linkqq");
			this.userintegrals = rs.getInt("userintegrals");
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}

	public Sys_user(JSONObject json) {
		try {
			this.loginname = StringUtil.getJsonStringVal(json, "loginname", "");
			this.realname = StringUtil.getJsonStringVal(json, "realname", "");
			// The password is read here, but obj2json leaves it out. Feeding obj2json output back
			// in therefore yields an empty password.
			this.password = StringUtil.getJsonStringVal(json, "password", "");
			this.descript = StringUtil.getJsonStringVal(json, "descript", "");
			this.address = StringUtil.getJsonStringVal(json, "address", "");
			this.mobil = StringUtil.getJsonStringVal(json, "mobil", "");
			// A missing key gives 0, text that is not numeric also gives 0, and "12.7" gives 12.
			this.location = StringUtil.getIntVal(StringUtil.getJsonVal(json, "location", 0)+"");
			this.lastlogintime = StringUtil.getJsonStringVal(json, "lastlogintime", "");
			this.lastloginip = StringUtil.getJsonStringVal(json, "lastloginip", "");
			this.logincount = StringUtil.getIntVal(StringUtil.getJsonVal(json, "logincount", 0)+"");
			this.enabled = StringUtil.getIntVal(StringUtil.getJsonVal(json, "enabled", 0)+"");
			this.iconname = StringUtil.getJsonStringVal(json, "iconname", "");
			this.iconurl = StringUtil.getJsonStringVal(json, "iconurl", "");
			this.sex = StringUtil.getJsonStringVal(json, "sex", "");
			this.accounttype = StringUtil.getJsonStringVal(json, "accounttype", "");
			this.nickname = StringUtil.getJsonStringVal(json, "nickname", "");
			this.datagroup = StringUtil.getJsonStringVal(json, "datagroup", "");
			this.unittreeid = StringUtil.getJsonStringVal(json, "unittreeid", "");
			this.linkemail = StringUtil.getJsonStringVal(json, "linkemail", "");
			this.linkqq = StringUtil.getJsonStringVal(json, "linkqq", "");
			this.userintegrals = StringUtil.getIntVal(StringUtil.getJsonVal(json, "userintegrals", 0)+"");
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}

	/**
	 * 表字段的json，不含密码
	 */
	public JSONObject obj2json() {
		JSONObject returnJson = new JSONObject();
		try {
			returnJson.put("loginname", getLoginname());
			returnJson.put("realname", getRealname());
			returnJson.put("descript", getDescript());
			returnJson.put("address", getAddress());
			returnJson.put("mobil", getMobil());
			returnJson.put("location", getLocation());
			returnJson.put("lastlogintime", getLastlogintime());
			returnJson.put("lastloginip", getLastloginip());
			returnJson.put("logincount", getLogincount());
			returnJson.put("enabled", getEnabled());
			returnJson.put("iconname", getIconname());
			returnJson.put("iconurl", getIconurl());
			returnJson.put("sex", getSex());
			returnJson.put("accounttype", getAccounttype());
			returnJson.put("nickname", getNickname());
			returnJson.put("datagroup", getDatagroup());
			returnJson.put("unittreeid", getUnittreeid());
			returnJson.put("linkemail", getLinkemail());
			returnJson.put("linkqq", getLinkqq());
			// The field is used directly because its getter requires a category code.
			returnJson.put("userintegrals", userintegrals);
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		return returnJson;
	}

	/**
	 * 返回给前台/绑定到token的用户信息。more：用户信息、角色、是否需改密；full：再加扩展属性
	 */
	public JSONObject getUserJsonMsg(String type) {
		JSONObject userMsg = obj2json();
		// The first call on an instance queries the user-role table.
		userMsg.put("roleArr", getRoleArr());
		userMsg.put("chPass", getChPass());
		if ("full".equals(type)) {
			// Each "full" call queries the extended attributes again. psw and the record's own
			// isok are removed before nesting.
			JSONObject extendMsgs = getExtendMsgs();
			extendMsgs.remove("psw");
			extendMsgs.remove("isok");
			userMsg.put("extendMsgs", extendMsgs);
		}
		// This is set last, so the top-level isok is always true, whatever the extended record
		// holds.
		userMsg.put("isok", true);
		return userMsg;
	}

	/**
	 * 聊天用户列表中的用户
	 */
	public JSONObject toIMUser() {
		JSONObject imUser = new JSONObject();
		// A null or empty nickname falls back to realname.
		imUser.put("username", "".equals(StringUtil.getStrVal(getNickname())) ? getRealname() : getNickname());
		imUser.put("id", getLoginname());
		// No separator is added between APP_BASE_NAME and iconurl, so a stored iconurl needs its
		// own leading "/". An empty iconurl falls back to the avatar file named after the login
		// name.
		imUser.put("avatar", "".equals(StringUtil.getStrVal(getIconurl()))
				? Globals.APP_BASE_NAME + "/upload/avatar/" + getLoginname() + ".png"
				: Globals.APP_BASE_NAME + getIconurl());
		imUser.put("sign", getDescript());
		return imUser;
	}

	/**
	 * 用户扩展属性（base_user_extend），isok 为 true 表示已有记录；每次查库，不参与json序列化
	 */
	@JSONField(serialize = false)
	public JSONObject getExtendMsgs() {
		JSONObject extendMsgs = null;
		Connection con = DBConnector.getConnection(new Exception());
		try {
			// A null datagroup is passed as "".
			Base_user_extend extend = Base_user_extendCtl.detailByLoginname(con, getLoginname(), StringUtil.getStrVal(getDatagroup()));
			if (extend != null) {
				extendMsgs = extend.obj2json();
				extendMsgs.put("isok", true);
			}
		} finally {
			// The connection is freed in finally so it is returned even when the lookup throws.
			DBConnector.freecon(con);
		}
		// When no record exists, a stub with loginname, datagroup and isok false is returned, so
		// callers always get an object.
		if (extendMsgs == null) {
			extendMsgs = new JSONObject();
			extendMsgs.put("loginname", getLoginname());
			extendMsgs.put("datagroup", getDatagroup());
			extendMsgs.put("isok", false);
		}
		return extendMsgs;
	}

	/**
	 * 用户的角色编号，首次使用时从用户角色表读取
	 */
	public JSONArray getRoleArr() {
		// Roles are loaded once per instance, and no setter resets roleArr. Role changes therefore
		// show only on a new Sys_user.
		if (roleArr == null) {
			Connection con = DBConnector.getConnection(new Exception());
			try {
				ArrayList<Object> params = new ArrayList<Object>();
				params.add(StringUtil.getStrVal(getLoginname()));
				params.add(StringUtil.getStrVal(getDatagroup()));
				// Only the table name is concatenated. loginname and datagroup are bound
				// parameters, with null values sent as "".
				roleArr = ObjectCtl.getMulRowValueJASafe(con, "SELECT roleid FROM " + AuthorityUtil.getInstance().getUSERROLETABLE()
						+ " WHERE loginname = ? AND datagroup = ?", params);
			} finally {
				DBConnector.freecon(con);
			}
		}
		return roleArr;
	}

	/**
	 * 用户所在单位（用户单位表），同时把单位编号逗号拼接后放入 units；每次查库，不参与json序列化
	 */
	@JSONField(serialize = false)
	public JSONArray getUnitlist() {
		JSONArray unitlist = new JSONArray();
		Connection con = DBConnector.getConnection(new Exception());
		try {
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(StringUtil.getStrVal(getLoginname()));
			params.add(StringUtil.getStrVal(getDatagroup()));
			unitlist = ObjectCtl.getMulRowValueJsonSafe(con, "SELECT * FROM " + AuthorityUtil.getInstance().getUSERUNITTABLE()
					+ " WHERE loginname = ? AND datagroup = ?", params);
		} finally {
			DBConnector.freecon(con);
		}
		// As a side effect, units is rebuilt from this query, so unitindex values u1 and u2 give
		// "u1,u2". A null unitindex leaves an empty slot between commas.
		StringBuilder unitStr = new StringBuilder();
		for (int i = 0; i < unitlist.size(); i++) {
			if (i > 0) {
				unitStr.append(",");
			}
			unitStr.append(StringUtil.getStrVal(unitlist.getJSONObject(i).getString("unitindex")));
		}
		// An empty result stores "" rather than null, so getUnits does not query again.
		units = unitStr.toString();
		return unitlist;
	}

	/**
	 * 用户的岗位关系（sys_user_relation 中 relationtype 为 position 的记录）；每次查库，不参与json序列化
	 */
	@JSONField(serialize = false)
	public JSONArray getPozitionlist() {
		JSONArray pozitionlist = new JSONArray();
		Connection con = DBConnector.getConnection(new Exception());
		try {
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(StringUtil.getStrVal(getLoginname()));
			params.add(StringUtil.getStrVal(getDatagroup()));
			params.add("position");
			pozitionlist = ObjectCtl.getMulRowValueJsonSafe(con,
					"SELECT * FROM sys_user_relation WHERE loginname = ? AND datagroup = ? AND relationtype = ?", params);
		} finally {
			DBConnector.freecon(con);
		}
		return pozitionlist;
	}

	public String getUnits() {
		// Only a null units triggers the query. A loaded value, even "", is reused.
		if (units == null) {
			getUnitlist();
		}
		return units;
	}

	/**
	 * 积分只有一个表字段 USERINTEGRALS，code 为积分类别，各类别共用该值
	 */
	public int getUserintegrals(String code) {
		// code is ignored, so every category reads the single userintegrals value.
		return userintegrals;
	}

	public void setUserintegrals(String code, int userintegrals) {
		// code is ignored, so this overwrites the shared value for every category.
		this.userintegrals = userintegrals;
	}

	public String getLoginname() {
		return loginname;
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getDescript() {
		return descript;
	}

	public void setDescript(String descript) {
		this.descript = descript;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMobil() {
		return mobil;
	}

	public void setMobil(String mobil) {
		this.mobil = mobil;
	}

	public int getLocation() {
		return location;
	}

	public void setLocation(int location) {
		this.location = location;
	}

	public String getLastlogintime() {
		return lastlogintime;
	}

	public void setLastlogintime(String lastlogintime) {
		this.lastlogintime = lastlogintime;
	}

	public String getLastloginip() {
		return lastloginip;
	}

	public void setLastloginip(String lastloginip) {
		this.lastloginip = lastloginip;
	}

	public int getLogincount() {
		return logincount;
	}

	public void setLogincount(int logincount) {
		this.logincount = logincount;
	}

	public int getEnabled() {
		return enabled;
	}

	public void setEnabled(int enabled) {
		this.enabled = enabled;
	}

	public String getIconname() {
		return iconname;
	}

	public void setIconname(String iconname) {
		this.iconname = iconname;
	}

	public String getIconurl() {
		return iconurl;
	}

	public void setIconurl(String iconurl) {
		this.iconurl = iconurl;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAccounttype() {
		return accounttype;
	}

	public void setAccounttype(String accounttype) {
		this.accounttype = accounttype;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getDatagroup() {
		return datagroup;
	}

	public void setDatagroup(String datagroup) {
		this.datagroup = datagroup;
	}

	public String getUnittreeid() {
		return unittreeid;
	}

	public void setUnittreeid(String unittreeid) {
		this.unittreeid = unittreeid;
	}

	public String getLinkemail() {
		return linkemail;
	}

	public void setLinkemail(String linkemail) {
		this.linkemail = linkemail;
	}

	public String getLinkqq() {
		return linkqq;
	}

	public void setLinkqq(String linkqq) {
		this.linkqq = linkqq;
	}

	public String getRoles() {
		return roles;
	}

	public void setRoles(String roles) {
		this.roles = roles;
	}

	public String getPozition() {
		return pozition;
	}

	public void setPozition(String pozition) {
		this.pozition = pozition;
	}

	public String getChPass() {
		return chPass;
	}

	public void setChPass(String chPass) {
		this.chPass = chPass;
	}

	public JSONArray getBtnRight() {
		return btnRight;
	}

	public void setBtnRight(JSONArray btnRight) {
		this.btnRight = btnRight;
	}

	public JSONArray getClazzMethodRight() {
		return clazzMethodRight;
	}

	public void setClazzMethodRight(JSONArray clazzMethodRight) {
		this.clazzMethodRight = clazzMethodRight;
	}

	public JSONArray getRslist() {
		return rslist;
	}

	public void setRslist(JSONArray rslist) {
		this.rslist = rslist;
	}

	public JSONArray getTopmenu() {
		return topmenu;
	}

	public void setTopmenu(JSONArray topmenu) {
		this.topmenu = topmenu;
	}

}
