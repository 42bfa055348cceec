/*
 * Holds one parameter configuration unit made of fifteen fields, from indexno to state, and
 * converts it between a current database row, a fastjson object and an output fastjson object.
 * Every field uses the same name in all three forms, so obj2json output can be passed back to the
 * JSON constructor. readonly and state are ints and every other field is a String. Each loading
 * constructor catches any exception and passes it to DebugUtil, so the object is still created
 * with the later fields left null or 0.
 */
package modules.base.sys.api.paramconf.obj;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.io.Serializable;
import java.sql.ResultSet;

/**
 * 参数配置单元对象
 */
public class Base_paramconf_unit implements Serializable {
	/**
	 * Fixed so serialized instances stay readable after recompiling, as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 5973029112452792231L;
	
	
	private String indexno;
	private String showname;
	private String field;
	private String datatype;
	private String defaultvalue;
	/**
	 * Stored as an int and copied as-is; the code here attaches no meaning to particular values.
	 */
	private int readonly;
	private String plugintype;
	private String datasource;
	private String datas;
	private String sqlstatement;
	private String interfaceurl;
	private String createtime;
	private String checktype;
	private String checkparm;
	private int state;
	
	
	public Base_paramconf_unit() {
		super();
	}
	/**
	 * Reads only the row the cursor is on and never advances it, so the caller positions rs first.
	 * readonly and state come from getInt, which returns 0 for SQL NULL. An exception on any
	 * column stops the sequence there, e.g. a failure on plugintype leaves plugintype through
	 * state null or 0.
	 */
	public Base_paramconf_unit(ResultSet rs) {
		super();
		try {
			this.indexno = StringUtil.getResultStr(rs, "indexno");
			this.showname = StringUtil.getResultStr(rs, "showname");
			this.field = StringUtil.getResultStr(rs, "field");
			this.datatype = StringUtil.getResultStr(rs, "datatype");
			this.defaultvalue = StringUtil.getResultStr(rs, "defaultvalue");
			this.readonly = rs.getInt("readonly");
			this.plugintype = StringUtil.getResultStr(rs, "plugintype");
			this.datasource = StringUtil.getResultStr(rs, "datasource");
			// Unlike most text fields it is read with plain getString, so a SQL NULL stays null.
			this.datas = rs.getString("datas");
			this.sqlstatement = StringUtil.getResultStr(rs, "sqlstatement");
			this.interfaceurl = StringUtil.getResultStr(rs, "interfaceurl");
			this.createtime = StringUtil.getResultStr(rs, "createtime");
			this.checktype = StringUtil.getResultStr(rs, "checktype");
			this.checkparm = StringUtil.getResultStr(rs, "checkparm");
			this.state = rs.getInt("state");
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}
	
	
	/**
	 * Mirrors the row constructor key for key; text fields pass "" as the fallback argument to
	 * getJsonStringVal.
	 */
	public Base_paramconf_unit(JSONObject json) {
		super();
		try {
			this.indexno = StringUtil.getJsonStringVal(json, "indexno", "");
			this.showname = StringUtil.getJsonStringVal(json, "showname", "");
			this.field = StringUtil.getJsonStringVal(json, "field", "");
			this.datatype = StringUtil.getJsonStringVal(json, "datatype", "");
			this.defaultvalue = StringUtil.getJsonStringVal(json, "defaultvalue", "");
			// The value is turned into text by concatenation, e.g. 1 becomes "1", before getIntVal
			// parses it; state below uses the same step.
			this.readonly = StringUtil.getIntVal(StringUtil.getJsonVal(json, "readonly", 0)+"");
			this.plugintype = StringUtil.getJsonStringVal(json, "plugintype", "");
			this.datasource = StringUtil.getJsonStringVal(json, "datasource", "");
			this.datas = StringUtil.getJsonStringVal(json, "datas", "");
			this.sqlstatement = StringUtil.getJsonStringVal(json, "sqlstatement", "");
			this.interfaceurl = StringUtil.getJsonStringVal(json, "interfaceurl", "");
			this.createtime = StringUtil.getJsonStringVal(json, "createtime", "");
			this.checktype = StringUtil.getJsonStringVal(json, "checktype", "");
			this.checkparm = StringUtil.getJsonStringVal(json, "checkparm", "");
			this.state = StringUtil.getIntVal(StringUtil.getJsonVal(json, "state", 0)+"");
			
			
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}
	
	
	/**
	 * Builds a new object on each call with all fifteen fields under the same keys the JSON
	 * constructor reads, and the two ints are boxed to Integer. The catch only logs, so the object
	 * is returned even if a put fails partway.
	 */
	public JSONObject obj2json() {
		JSONObject returnJson = new JSONObject();
		try {
			returnJson.put("indexno", this.getIndexno());
			returnJson.put("showname", this.getShowname());
			returnJson.put("field", this.getField());
			returnJson.put("datatype",this.getDatatype());
			returnJson.put("defaultvalue", this.getDefaultvalue());
			returnJson.put("readonly", this.getReadonly());
			returnJson.put("plugintype", this.getPlugintype());
			returnJson.put("datasource", this.getDatasource());
			returnJson.put("datas", this.getDatas());
			returnJson.put("sqlstatement", this.getSqlstatement());
			returnJson.put("interfaceurl", this.getInterfaceurl());
			returnJson.put("createtime", this.getCreatetime());
			returnJson.put("checktype", this.getChecktype());
			returnJson.put("checkparm", this.getCheckparm());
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
	public String getShowname() {
		return showname;
	}
	public void setShowname(String showname) {
		this.showname = showname;
	}
	public String getField() {
		return field;
	}
	public void setField(String field) {
		this.field = field;
	}
	public String getDatatype() {
		return datatype;
	}
	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}
	public String getDefaultvalue() {
		return defaultvalue;
	}
	public void setDefaultvalue(String defaultvalue) {
		this.defaultvalue = defaultvalue;
	}
	public int getReadonly() {
		return readonly;
	}
	public void setReadonly(int readonly) {
		this.readonly = readonly;
	}
	public String getPlugintype() {
		return plugintype;
	}
	public void setPlugintype(String plugintype) {
		this.plugintype = plugintype;
	}
	public String getDatasource() {
		return datasource;
	}
	public void setDatasource(String datasource) {
		this.datasource = datasource;
	}
	public String getDatas() {
		return datas;
	}
	public void setDatas(String datas) {
		this.datas = datas;
	}
	public String getSqlstatement() {
		return sqlstatement;
	}
	public void setSqlstatement(String sqlstatement) {
		this.sqlstatement = sqlstatement;
	}
	public String getInterfaceurl() {
		return interfaceurl;
	}
	public void setInterfaceurl(String interfaceurl) {
		this.interfaceurl = interfaceurl;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getChecktype() {
		return checktype;
	}
	public void setChecktype(String checktype) {
		this.checktype = checktype;
	}
	public String getCheckparm() {
		return checkparm;
	}
	public void setCheckparm(String checkparm) {
		this.checkparm = checkparm;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	
	
	
	
	
 
	
}
