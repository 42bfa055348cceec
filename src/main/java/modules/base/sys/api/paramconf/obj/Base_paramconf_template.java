/*
 * Holds one parameter configuration template record and converts it between a current database
 * row, a fastjson object and an output fastjson object. Unlike the instance record it has no
 * linkcode, and the configuration text is named configjson in the column, the input key and the
 * output key alike. Loading failures are caught and passed to DebugUtil, leaving the remaining
 * fields null or 0.
 */
package modules.base.sys.api.paramconf.obj;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.io.Serializable;
import java.sql.ResultSet;

/**
 * 参数配置模版对象
 */
public class Base_paramconf_template implements Serializable {
	/**
	 * Fixed so serialized instances stay readable after recompiling, as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 7462562603693391088L;
	
	private String indexno;
	private String name;
	private String configjson;
	private String description;
	private String createtime;
	private int state;
	public Base_paramconf_template() {
		super();
	}
	/**
	 * Works on the row the cursor is on and never advances it; state becomes 0 when the column is
	 * SQL NULL, because getInt returns 0 for it.
	 */
	public Base_paramconf_template(ResultSet rs) {
		super();
		try {
			this.indexno = StringUtil.getResultStr(rs, "indexno");
			this.name = StringUtil.getResultStr(rs, "name");
			// Plain getString keeps a SQL NULL as null rather than passing it through
			// getResultStr.
			this.configjson = rs.getString("configjson");
			this.description = StringUtil.getResultStr(rs, "description");
			this.createtime = StringUtil.getResultStr(rs, "createtime");
			this.state = rs.getInt("state");
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}
	
	
	public Base_paramconf_template(JSONObject json) {
		super();
		try {
			this.indexno = StringUtil.getJsonStringVal(json, "indexno", "");
			this.name = StringUtil.getJsonStringVal(json, "name", "");
			this.configjson = StringUtil.getJsonStringVal(json, "configjson", "");
			this.description = StringUtil.getJsonStringVal(json, "description", "");
			this.createtime = StringUtil.getJsonStringVal(json, "createtime", "");
			// Concatenating with an empty string gives getIntVal text such as "2" for a numeric 2.
			this.state = StringUtil.getIntVal(StringUtil.getJsonVal(json, "state", 0)+"");
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}
	
	
	 /**
	  * Returns a new object on each call holding the six fields under their own names, which are
	  * the same keys the JSON constructor reads, so its output can be fed back in.
	  */
	 public JSONObject obj2json() {
		 JSONObject returnJson = new JSONObject();
		try {
			returnJson.put("indexno", this.getIndexno());
			returnJson.put("name", this.getName());
			returnJson.put("configjson", this.getConfigjson());
			returnJson.put("description", this.getDescription());
			returnJson.put("createtime", this.getCreatetime());
			returnJson.put("state", this.getState());
			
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
	public String getConfigjson() {
		return configjson;
	}
	public void setConfigjson(String configjson) {
		this.configjson = configjson;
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
	
}
