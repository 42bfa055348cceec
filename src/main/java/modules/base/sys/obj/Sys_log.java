/*
 * Represents one operation-log entry: who acted, from which IP, browser and operating system,
 * when, the log type and the data-permission group it belongs to. The entry can be built from the
 * current row of a JDBC result set or from a JSONObject. obj2json writes the same ten keys back
 * out. Each conversion catches its own exceptions and logs them through DebugUtil, so callers
 * always receive an object, possibly only partly filled.
 */
package modules.base.sys.obj;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.io.Serializable;
import java.sql.ResultSet;

public class Sys_log implements Serializable {
	/**
	 * Fixed stream identifier; altering it breaks deserialization of instances written with the
	 * previous value.
	 */
	private static final long serialVersionUID = 7803296821526421694L;
	private int id;// 标识ID
	private String info;// 日志信息
	private String operator;// 操作人
	private String operatorip;// 操作IP
	private String browser;// 浏览器
	private String browserversion;// 浏览器版本
	private String operatingsystem;// 操作系统
	private String operatortime;// 操作时间
	private String logtype;// 操作类型
	private String datagroup;// 日志数据权限组
	public Sys_log() {
		
	}
	/**
	 * Expects rs already positioned on a row; id comes from JDBC getInt, which yields 0 when the
	 * column is SQL NULL.
	 */
	public Sys_log(ResultSet rs) {
		try {
			this.id=rs.getInt("id");
			this.info=StringUtil.getResultStr(rs, "info");
			this.operator=StringUtil.getResultStr(rs, "operator");
			this.operatorip=StringUtil.getResultStr(rs, "operatorip");
			this.browser=StringUtil.getResultStr(rs, "browser");
			this.browserversion=StringUtil.getResultStr(rs, "browserversion");
			this.operatingsystem=StringUtil.getResultStr(rs, "operatingsystem");
			this.operatortime=StringUtil.getResultStr(rs, "operatortime");
			this.logtype=StringUtil.getResultStr(rs, "logtype");
			this.datagroup=StringUtil.getResultStr(rs, "datagroup");
		} catch(Exception e) {
			// Failure here is logged only; columns not yet read leave their fields null, or 0 for
			// id.
			DebugUtil.getInstance().DebugMsg(e);
		}

	}
	/**
	 * Text fields use "" as the fallback when a key is absent, so missing values become empty
	 * strings.
	 */
	public Sys_log(JSONObject json) {
		try {
			// The id value, or 0 when absent, is concatenated with "" and parsed by getIntVal; for
			// example a JSON number 42 becomes "42" and then 42.
			this.id=StringUtil.getIntVal(StringUtil.getJsonVal(json, "id",0)+"");
			this.info=StringUtil.getJsonStringVal(json, "info","");
			this.operator=StringUtil.getJsonStringVal(json, "operator","");
			this.operatorip=StringUtil.getJsonStringVal(json, "operatorip","");
			this.browser=StringUtil.getJsonStringVal(json, "browser","");
			this.browserversion=StringUtil.getJsonStringVal(json, "browserversion","");
			this.operatingsystem=StringUtil.getJsonStringVal(json, "operatingsystem","");
			this.operatortime=StringUtil.getJsonStringVal(json, "operatortime","");
			this.logtype=StringUtil.getJsonStringVal(json, "logtype","");
			this.datagroup=StringUtil.getJsonStringVal(json, "datagroup","");
		} catch(Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}
	public JSONObject obj2json() {
		// Unordered JSONObject, so key order in the output text does not follow the put order.
		JSONObject returnJson=new JSONObject();
		try {
			returnJson.put("id", this.getId());
			returnJson.put("info", this.getInfo());
			returnJson.put("operator", this.getOperator());
			returnJson.put("operatorip", this.getOperatorip());
			returnJson.put("browser", this.getBrowser());
			returnJson.put("browserversion", this.getBrowserversion());
			returnJson.put("operatingsystem", this.getOperatingsystem());
			returnJson.put("operatortime", this.getOperatortime());
			returnJson.put("logtype", this.getLogtype());
			returnJson.put("datagroup", this.getDatagroup());
		} catch(Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		// Returned even after a caught error, containing only the keys added before it.
		return returnJson;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public String getOperator() {
		return operator;
	}
	public void setOperator(String operator) {
		this.operator = operator;
	}
	public String getOperatorip() {
		return operatorip;
	}
	public void setOperatorip(String operatorip) {
		this.operatorip = operatorip;
	}
	public String getBrowser() {
		return browser;
	}
	public void setBrowser(String browser) {
		this.browser = browser;
	}
	public String getBrowserversion() {
		return browserversion;
	}
	public void setBrowserversion(String browserversion) {
		this.browserversion = browserversion;
	}
	public String getOperatingsystem() {
		return operatingsystem;
	}
	public void setOperatingsystem(String operatingsystem) {
		this.operatingsystem = operatingsystem;
	}
	public String getOperatortime() {
		return operatortime;
	}
	public void setOperatortime(String operatortime) {
		this.operatortime = operatortime;
	}
	public String getLogtype() {
		return logtype;
	}
	public void setLogtype(String logtype) {
		this.logtype = logtype;
	}
	public String getDatagroup() {
		return datagroup;
	}
	public void setDatagroup(String datagroup) {
		this.datagroup = datagroup;
	}
}
