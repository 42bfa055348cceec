/*
 * Holds one parameter configuration record as plain fields and converts it between a current
 * database row, a fastjson object and, through obj2json, an output fastjson object. Both loading
 * constructors catch any exception, pass it to DebugUtil and still return the object, so fields
 * after the failing one keep null or 0. The configuration text uses the column and input key json
 * but the output key configjson, while linkcode keeps the same name in all three forms.
 */
package modules.base.sys.api.paramconf.obj;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.io.Serializable;
import java.sql.ResultSet;

/**
 * 参数配置实例对象
 */
public class Base_paramconf_instantiation implements Serializable {
	/**
	 * Fixed so serialized instances stay readable after recompiling, as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 5156581915906378079L;
	
	
	private String indexno;
	private String name;
	private String configjson;
	private String description;
	private String createtime;
	private int state;
	private String linkcode;
	public Base_paramconf_instantiation() {
		super();
	}
	/**
	 * Reads the row the cursor already points at and never calls next, so the caller must position
	 * rs first; getInt gives 0 when state is SQL NULL.
	 */
	public Base_paramconf_instantiation(ResultSet rs) {
		super();
		try {
			this.indexno = StringUtil.getResultStr(rs, "indexno");
			this.name = StringUtil.getResultStr(rs, "name");
			// Read with plain getString from the column json, so a SQL NULL stays null here.
			this.configjson = rs.getString("json");
			this.description = StringUtil.getResultStr(rs, "description");
			this.createtime = StringUtil.getResultStr(rs, "createtime");
			this.state = rs.getInt("state");
			this.linkcode = StringUtil.getResultStr(rs, "linkcode");
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}
	
	
	public Base_paramconf_instantiation(JSONObject json) {
		super();
		try {
			this.indexno = StringUtil.getJsonStringVal(json, "indexno", "");
			this.name = StringUtil.getJsonStringVal(json, "name", "");
			this.configjson = StringUtil.getJsonStringVal(json, "json", "");
			this.description = StringUtil.getJsonStringVal(json, "description", "");
			this.createtime = StringUtil.getJsonStringVal(json, "createtime", "");
			// The state value is turned into text by concatenation, e.g. 3 becomes "3", so
			// getIntVal receives a String whatever type the JSON held.
			this.state = StringUtil.getIntVal(StringUtil.getJsonVal(json, "state", 0)+"");
			this.linkcode = StringUtil.getJsonStringVal(json, "linkcode", "");
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}
	
	
	 /**
	  * Builds a fresh object on each call; state is boxed to Integer and the configuration text
	  * goes out under configjson, not the json key the constructor reads.
	  */
	 public JSONObject obj2json() {
		 JSONObject returnJson = new JSONObject();
		try {
			returnJson.put("indexno", this.getIndexno());
			returnJson.put("name", this.getName());
			returnJson.put("configjson", this.getJson());
			returnJson.put("description", this.getDescription());
			returnJson.put("createtime", this.getCreatetime());
			returnJson.put("state", this.getState());
			returnJson.put("linkcode", this.getLinkcode());
			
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
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getJson() {
		return configjson;
	}
	public void setJson(String json) {
		this.configjson = json;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getLinkcode() {
		return linkcode;
	}
	public void setLinkcode(String linkcode) {
		this.linkcode = linkcode;
	}
	
	 
}
