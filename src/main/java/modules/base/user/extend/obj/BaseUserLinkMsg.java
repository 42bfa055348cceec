package modules.base.user.extend.obj;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.io.Serializable;
import java.sql.ResultSet;

/**第三方账号绑定表（微信、企业微信、抖音等），link_user 为本系统登录名
 */

public class BaseUserLinkMsg implements Serializable{
	private static final long serialVersionUID = -6571920455263804127L;
	private int id;
	private String singid;
	private String unionid;
	private String accessToken;
	/**
	 * This is kept as the text the column or JSON holds. Nothing here converts it to a number or a
	 * time.
	 */
	private String expiresIn;
	private String refreshToken;
	private String linkSystemType;
	private String linkUser;
	private String nickName;
	private int sex;
	private String city;
	private String province;
	private String country;
	private String headimgurl;
	private String privilege;
	private String appid;
	private String datagroup;
	private String appKey;
	private int state;

	/**
	 * Fields stay null or 0 here, whereas the JSON constructor fills missing strings with "".
	 */
	public BaseUserLinkMsg() {
	}

	public BaseUserLinkMsg(ResultSet rs) {
		// Columns are read in order, and the first failing column stops the rest, which stay null
		// or 0.
		try {
			this.id = rs.getInt("id");
			this.singid = StringUtil.getResultStr(rs,"singid");
			this.unionid = StringUtil.getResultStr(rs,"unionid");
			// Column names are snake_case (access_token) while the fields are camelCase. The JSON
			// constructor and obj2json both use the column names.
			this.accessToken = StringUtil.getResultStr(rs,"access_token");
			this.expiresIn = StringUtil.getResultStr(rs,"expires_in");
			this.refreshToken = StringUtil.getResultStr(rs,"refresh_token");
			this.linkSystemType = StringUtil.getResultStr(rs,"link_system_type");
			this.linkUser = StringUtil.getResultStr(rs,"link_user");
			this.nickName = StringUtil.getResultStr(rs,"nick_name");
			// getInt reads SQL NULL as 0, and the same applies to state below.
			this.sex = rs.getInt("sex");
			this.city = StringUtil.getResultStr(rs,"city");
			this.province = StringUtil.getResultStr(rs,"province");
			this.country = StringUtil.getResultStr(rs,"country");
			this.headimgurl = StringUtil.getResultStr(rs,"headimgurl");
			this.privilege = StringUtil.getResultStr(rs,"privilege");
			this.appid = StringUtil.getResultStr(rs,"appid");
			this.datagroup = StringUtil.getResultStr(rs,"datagroup");
			this.appKey = StringUtil.getResultStr(rs,"app_key");
			this.state = rs.getInt("state");
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}

	/**
	 * This expects the snake_case keys that obj2json writes. camelCase keys such as accessToken,
	 * which fastjson produces from the getters, are not read, and those fields are left as "".
	 */
	public BaseUserLinkMsg(JSONObject json) {
		try {
			// A missing id, sex or state gives 0, as does a value that is not a number.
			this.id = StringUtil.getIntVal(StringUtil.getJsonVal(json, "id", 0)+"");
			this.singid = StringUtil.getJsonStringVal(json, "singid", "");
			this.unionid = StringUtil.getJsonStringVal(json, "unionid", "");
			this.accessToken = StringUtil.getJsonStringVal(json, "access_token", "");
			this.expiresIn = StringUtil.getJsonStringVal(json, "expires_in", "");
			this.refreshToken = StringUtil.getJsonStringVal(json, "refresh_token", "");
			this.linkSystemType = StringUtil.getJsonStringVal(json, "link_system_type", "");
			this.linkUser = StringUtil.getJsonStringVal(json, "link_user", "");
			this.nickName = StringUtil.getJsonStringVal(json, "nick_name", "");
			this.sex = StringUtil.getIntVal(StringUtil.getJsonVal(json, "sex", 0)+"");
			this.city = StringUtil.getJsonStringVal(json, "city", "");
			this.province = StringUtil.getJsonStringVal(json, "province", "");
			this.country = StringUtil.getJsonStringVal(json, "country", "");
			this.headimgurl = StringUtil.getJsonStringVal(json, "headimgurl", "");
			this.privilege = StringUtil.getJsonStringVal(json, "privilege", "");
			this.appid = StringUtil.getJsonStringVal(json, "appid", "");
			this.datagroup = StringUtil.getJsonStringVal(json, "datagroup", "");
			this.appKey = StringUtil.getJsonStringVal(json, "app_key", "");
			this.state = StringUtil.getIntVal(StringUtil.getJsonVal(json, "state", 0)+"");
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}

	public JSONObject obj2json() {
		JSONObject returnJson = new JSONObject();
		// Every field is written under the same keys the JSON constructor reads, so this output
		// can be passed back to it.
		try {
			returnJson.put("id", getId());
			returnJson.put("singid", getSingid());
			returnJson.put("unionid", getUnionid());
			returnJson.put("access_token", getAccessToken());
			returnJson.put("expires_in", getExpiresIn());
			returnJson.put("refresh_token", getRefreshToken());
			returnJson.put("link_system_type", getLinkSystemType());
			returnJson.put("link_user", getLinkUser());
			returnJson.put("nick_name", getNickName());
			returnJson.put("sex", getSex());
			returnJson.put("city", getCity());
			returnJson.put("province", getProvince());
			returnJson.put("country", getCountry());
			returnJson.put("headimgurl", getHeadimgurl());
			returnJson.put("privilege", getPrivilege());
			returnJson.put("appid", getAppid());
			returnJson.put("datagroup", getDatagroup());
			returnJson.put("app_key", getAppKey());
			returnJson.put("state", getState());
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

	public String getSingid() {
		return singid;
	}

	public void setSingid(String singid) {
		this.singid = singid;
	}

	public String getUnionid() {
		return unionid;
	}

	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(String expiresIn) {
		this.expiresIn = expiresIn;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public String getLinkSystemType() {
		return linkSystemType;
	}

	public void setLinkSystemType(String linkSystemType) {
		this.linkSystemType = linkSystemType;
	}

	public String getLinkUser() {
		return linkUser;
	}

	public void setLinkUser(String linkUser) {
		this.linkUser = linkUser;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}

	public String getPrivilege() {
		return privilege;
	}

	public void setPrivilege(String privilege) {
		this.privilege = privilege;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getDatagroup() {
		return datagroup;
	}

	public void setDatagroup(String datagroup) {
		this.datagroup = datagroup;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

}
