/*
 * Holds one row of business_integral_log: an integer id, an integer change amount op_num, and text
 * fields for time, operator, type, description, account, related index, module, datagroup and
 * link_code. An instance can be filled from a JDBC ResultSet or from a fastjson JSONObject. It is
 * turned back into JSON by obj2json using the same key names as the columns, so its output can be
 * passed to the JSON constructor again. Both constructors and obj2json log an exception instead of
 * throwing it.
 */
package modules.base.integral.obj;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.io.Serializable;
import java.sql.ResultSet;

public class Business_integral_log implements Serializable{
	private static final long serialVersionUID = -864024704088562320L;
	/**
	 * Primary key. Business_integral_logCtl.update and detailById select the row by this value,
	 * while add leaves it out of the insert.
	 */
	private int id; 
	private String op_index; //索引
	private String op_time; //更新时间
	private String op_oper; //操作人
	private String op_type; //操作类型名称
	/**
	 * Read with rs.getInt, so a SQL NULL in op_num arrives as 0 under the JDBC rules.
	 */
	private int op_num; //变动数量
	private String op_descrip; //描述
	private String op_account; //所属用户账号
	private String op_relationindex; //关联索引
	private String op_module; //所属模块信息，用户解析不同的业务逻辑
	/**
	 * datagroup and link_code are written by the controller as the tenth and eleventh insert and
	 * update parameters.
	 */
	private String datagroup;
	private String link_code;
	
	public Business_integral_log() {
	} 
	
	/**
	 * Columns are read by name in the order written. If one read throws, the exception is logged
	 * and every field after it keeps its default: null for strings, 0 for ints.
	 */
	public Business_integral_log(ResultSet rs){
		try {
			this.id=rs.getInt("id");
			this.op_index=StringUtil.getResultStr(rs, "op_index");
			this.op_time=StringUtil.getResultStr(rs, "op_time");
			this.op_oper=StringUtil.getResultStr(rs, "op_oper");
			this.op_type=StringUtil.getResultStr(rs, "op_type");
			this.op_num=rs.getInt("op_num");
			this.op_descrip=StringUtil.getResultStr(rs, "op_descrip");
			this.op_account=StringUtil.getResultStr(rs, "op_account");
			this.op_relationindex=StringUtil.getResultStr(rs, "op_relationindex");
			this.op_module=StringUtil.getResultStr(rs, "op_module");
			this.datagroup=StringUtil.getResultStr(rs, "datagroup");
			this.link_code=StringUtil.getResultStr(rs, "link_code");
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}
	
	public Business_integral_log(JSONObject json){
		try {
			// The raw JSON value, or the default 0 when "id" is absent, is concatenated into a
			// string and parsed by getIntVal. For example, a value of 12 becomes "12" and then 12.
			this.id=StringUtil.getIntVal(""+StringUtil.getJsonVal(json,"id",0));
			// The string fields use "" as the default passed for a missing key.
			this.op_index=StringUtil.getJsonStringVal(json, "op_index", "");
			this.op_time=StringUtil.getJsonStringVal(json, "op_time", "");
			this.op_oper=StringUtil.getJsonStringVal(json, "op_oper", "");
			this.op_type=StringUtil.getJsonStringVal(json, "op_type", "");
			// op_num goes through the same string-then-parse path as id. A missing key yields "0"
			// and then 0.
			this.op_num=StringUtil.getIntVal(""+StringUtil.getJsonVal(json,"op_num",0));
			this.op_descrip=StringUtil.getJsonStringVal(json, "op_descrip", "");
			this.op_account=StringUtil.getJsonStringVal(json, "op_account", "");
			this.op_relationindex=StringUtil.getJsonStringVal(json, "op_relationindex", "");
			this.op_module=StringUtil.getJsonStringVal(json, "op_module", "");
			this.datagroup=StringUtil.getJsonStringVal(json, "datagroup", "");
			this.link_code=StringUtil.getJsonStringVal(json, "link_code", "");
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	} 
	
	/**
	 * The keys match the column names and the keys the JSON constructor reads. id and op_num are
	 * put as ints, and the string fields as they are held, null included.
	 */
	public JSONObject obj2json(){
		JSONObject returnJson=new JSONObject();
		try {
			returnJson.put("id", this.getId());
			returnJson.put("op_index", this.getOp_index());
			returnJson.put("op_time", this.getOp_time());
			returnJson.put("op_oper", this.getOp_oper());
			returnJson.put("op_type", this.getOp_type());
			returnJson.put("op_num", this.getOp_num());
			returnJson.put("op_descrip", this.getOp_descrip());
			returnJson.put("op_account", this.getOp_account());
			returnJson.put("op_relationindex", this.getOp_relationindex());
			returnJson.put("op_module", this.getOp_module());
			returnJson.put("datagroup", this.getDatagroup());
			returnJson.put("link_code", this.getLink_code());
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		return returnJson;
	}	
	
	public String getLink_code() {
		return link_code;
	}

	public void setLink_code(String link_code) {
		this.link_code = link_code;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getOp_index() {
		return op_index;
	}

	public void setOp_index(String op_index) {
		this.op_index = op_index;
	}

	public String getOp_time() {
		return op_time;
	}

	public void setOp_time(String op_time) {
		this.op_time = op_time;
	}

	public String getOp_oper() {
		return op_oper;
	}

	public void setOp_oper(String op_oper) {
		this.op_oper = op_oper;
	}

	public String getOp_type() {
		return op_type;
	}

	public void setOp_type(String op_type) {
		this.op_type = op_type;
	}

	public int getOp_num() {
		return op_num;
	}

	public void setOp_num(int op_num) {
		this.op_num = op_num;
	}

	public String getOp_descrip() {
		return op_descrip;
	}

	public void setOp_descrip(String op_descrip) {
		this.op_descrip = op_descrip;
	}

	public String getOp_account() {
		return op_account;
	}

	public void setOp_account(String op_account) {
		this.op_account = op_account;
	}

	public String getOp_relationindex() {
		return op_relationindex;
	}

	public void setOp_relationindex(String op_relationindex) {
		this.op_relationindex = op_relationindex;
	}

	public String getOp_module() {
		return op_module;
	}

	public void setOp_module(String op_module) {
		this.op_module = op_module;
	}

	public String getDatagroup() {
		return datagroup;
	}

	public void setDatagroup(String datagroup) {
		this.datagroup = datagroup;
	}
}
