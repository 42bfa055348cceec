/*
 * Carries one position (post) record between a JDBC row and a fastjson object, with nine fields:
 * string identifiers, names and creation data, plus two integer codes. The two constructors and
 * obj2json use identical keys, so a map from obj2json can be passed back to the JSON constructor.
 * Every conversion catches exceptions, reports them through DebugUtil, and keeps whatever fields
 * were filled before the failure.
 */
package modules.base.sys.obj;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.io.Serializable;
import java.sql.ResultSet;

public class Sys_position implements Serializable {

	/**
	 * Fixed serialization identifier; changing it makes previously serialized positions
	 * unreadable.
	 */
	private static final long serialVersionUID = -562726625182614674L;
	private String positionindex; //岗位ID
	private String name; //岗位名称
	/**
	 * The field comment lists codes 0 to 4, but neither constructor checks the range, so any
	 * integer is kept.
	 */
	private int type; //岗位性质 0基层岗位1协管岗位2管理岗位3领导岗位4服务岗位
	private int location; //岗位级别
	private String descript; //岗位描述
	private String creater; //创建人
	private String creattime; //创建时间
	private String creatunitid; //创建单位
	private String datagroup; //数据组

	/**
	 * Leaves strings null and both codes 0 until setters are called.
	 */
	public Sys_position() {}

	/**
	 * Copies the cursor's current row. type and location come from rs.getInt, so SQL NULL in those
	 * columns yields 0, which for type is the first listed code.
	 */
	public Sys_position(ResultSet rs) {
		try {
			this.positionindex = StringUtil.getResultStr(rs, "positionindex");
			this.name = StringUtil.getResultStr(rs, "name");
			this.type = rs.getInt("type");
			this.location = rs.getInt("location");
			this.descript = StringUtil.getResultStr(rs, "descript");
			this.creater = StringUtil.getResultStr(rs, "creater");
			this.creattime = StringUtil.getResultStr(rs, "creattime");
			this.creatunitid = StringUtil.getResultStr(rs, "creatunitid");
			this.datagroup = StringUtil.getResultStr(rs, "datagroup");
		} catch (Exception e) {
			// A failed read skips the remaining columns, leaving them null or 0.
			DebugUtil.getInstance().DebugMsg(e);
		}
	}
	public Sys_position(JSONObject json) {
		try {
			this.positionindex = StringUtil.getJsonStringVal(json, "positionindex", ""); //岗位ID
			this.name = StringUtil.getJsonStringVal(json, "name", ""); //岗位名称
			// Appending an empty string turns the value, or the fallback 0, into text for
			// getIntVal. For example, JSON 2 becomes "2" before parsing.
			this.type = StringUtil.getIntVal(StringUtil.getJsonVal(json, "type", 0) + ""); //岗位性质 0基层岗位1协管岗位2管理岗位3领导岗位4服务岗位
			this.location = StringUtil.getIntVal(StringUtil.getJsonVal(json, "location", 0) + ""); //岗位级别
			this.descript = StringUtil.getJsonStringVal(json, "descript", ""); //岗位描述
			this.creater = StringUtil.getJsonStringVal(json, "creater", ""); //创建人
			this.creattime = StringUtil.getJsonStringVal(json, "creattime", ""); //创建时间
			this.creatunitid = StringUtil.getJsonStringVal(json, "creatunitid", ""); //创建单位
			this.datagroup = StringUtil.getJsonStringVal(json, "datagroup", ""); //数据组
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}
	/**
	 * Writes the nine fields into an unordered JSONObject under the keys the JSON constructor
	 * reads. A failure returns only the keys put so far.
	 */
	public JSONObject obj2json() {
		JSONObject returnJson = new JSONObject();
		try {
			returnJson.put("positionindex", this.getPositionindex());
			returnJson.put("name", this.getName());
			returnJson.put("type", this.getType());
			returnJson.put("location", this.getLocation());
			returnJson.put("descript", this.getDescript());
			returnJson.put("creater", this.getCreater());
			returnJson.put("creattime", this.getCreattime());
			returnJson.put("creatunitid", this.getCreatunitid());
			returnJson.put("datagroup", this.getDatagroup());
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		return returnJson;
	}

	public String getPositionindex() {
		return positionindex;
	}

	public void setPositionindex(String positionindex) {
		this.positionindex = positionindex;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getLocation() {
		return location;
	}

	public void setLocation(int location) {
		this.location = location;
	}

	public String getDescript() {
		return descript;
	}

	public void setDescript(String descript) {
		this.descript = descript;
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

	public String getCreatunitid() {
		return creatunitid;
	}

	public void setCreatunitid(String creatunitid) {
		this.creatunitid = creatunitid;
	}

	public String getDatagroup() {
		return datagroup;
	}

	public void setDatagroup(String datagroup) {
		this.datagroup = datagroup;
	}
}
