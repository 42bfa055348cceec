/*
 * Carries one operation-log record as eleven fields: when and by whom an operation ran, the before
 * and after forms of the object, a change description, the table and key set it touched, a module,
 * an address and an operation type. A record is built from the current row of a JDBC ResultSet or
 * from a fastjson object. obj2json writes it back to fastjson under the same eleven names. Every
 * conversion logs its exceptions through DebugUtil instead of throwing.
 */
package com.zm.base.obj;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.io.Serializable;
import java.sql.ResultSet;

public class T_sys_oplog implements Serializable{

	private static final long serialVersionUID = 6661584708278503178L;
	private String indexno; //--日志索引号
	private String optime; //--操作时间
	private String oper; //--操作人
	private String oldobj; //--变更对象
	private String newobj; //--新对象
	private String changedescript; //--变化日志
	private String targettable; //目标数据表
	private String primikeys; //主键数据集
	private String lnkmodule; //--相关模块
	private String opip; //--ip
	/**
	 * Both constructors fall back to 0 for a NULL column or a missing key, and 0 is the code for a
	 * create.
	 */
	private int optype; //0:新建1:更新2:删除3:查看
	
	public T_sys_oplog() {}
	
	/**
	 * Reads the row under the cursor, so the caller must have moved the ResultSet onto a row. An
	 * exception at any column stops the copy there, and the object is returned with the later
	 * fields unset.
	 */
	public T_sys_oplog(ResultSet rs) {
		try {
			this.indexno = StringUtil.getResultStr(rs, "indexno");//--日志索引号
			this.optime = StringUtil.getResultStr(rs, "optime");//--操作时间
			this.oper = StringUtil.getResultStr(rs, "oper");//--操作人
			// These three columns are read with plain getString rather than getResultStr, so a SQL
			// NULL stays a Java null here. The JSON constructor passes "" as their fallback
			// instead.
			this.oldobj = rs.getString("oldobj");//--变更对象
			this.newobj = rs.getString("newobj");//--新对象
			this.changedescript = rs.getString("changedescript");//--变化日志
			this.targettable = StringUtil.getResultStr(rs, "targettable");//目标数据表
			this.primikeys = StringUtil.getResultStr(rs, "primikeys");//主键数据集
			this.lnkmodule = StringUtil.getResultStr(rs, "lnkmodule");//--相关模块
			this.opip = StringUtil.getResultStr(rs, "opip");//--ip
			this.optype = rs.getInt("optype");//0:新建1:更新2:删除3:查看
		}catch(Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}
	
	/**
	 * Text keys fall back to "" and optype falls back to 0. optype is made into text with +"" and
	 * then parsed by getIntVal; for example, 2 becomes "2".
	 */
	public T_sys_oplog(JSONObject json) {
		try {
			this.indexno = StringUtil.getJsonStringVal(json, "indexno", "");//--日志索引号
			this.optime = StringUtil.getJsonStringVal(json, "optime", "");//--操作时间
			this.oper = StringUtil.getJsonStringVal(json, "oper", "");//--操作人
			this.oldobj = StringUtil.getJsonStringVal(json, "oldobj", "");//--变更对象
			this.newobj = StringUtil.getJsonStringVal(json, "newobj", "");//--新对象
			this.changedescript = StringUtil.getJsonStringVal(json, "changedescript", "");//--变化日志
			this.targettable = StringUtil.getJsonStringVal(json, "targettable", "");//目标数据表
			this.primikeys = StringUtil.getJsonStringVal(json, "primikeys", "");//主键数据集
			this.lnkmodule = StringUtil.getJsonStringVal(json, "lnkmodule", "");//--相关模块
			this.opip = StringUtil.getJsonStringVal(json, "opip", "");//--ip
			this.optype = StringUtil.getIntVal(StringUtil.getJsonVal(json, "optype", 0)+"");//0:新建1:更新2:删除3:查看
		}catch(Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}
	
	/**
	 * Returns a new object under the same eleven names the constructors read, with optype written
	 * as a number. A failure is logged, and the keys put so far are returned.
	 */
	public JSONObject obj2json() {
		JSONObject returnJson = new JSONObject();
		try {
			returnJson.put("indexno", this.getIndexno());//--日志索引号
			returnJson.put("optime", this.getOptime());//--操作时间
			returnJson.put("oper", this.getOper());//--操作人
			returnJson.put("oldobj", this.getOldobj());//--变更对象
			returnJson.put("newobj", this.getNewobj());//--新对象
			returnJson.put("changedescript", this.getChangedescript());//--变化日志
			returnJson.put("targettable", this.getTargettable());//目标数据表
			returnJson.put("primikeys", this.getPrimikeys());//主键数据集
			returnJson.put("lnkmodule", this.getLnkmodule());//--相关模块
			returnJson.put("opip", this.getOpip());//--ip
			returnJson.put("optype", this.getOptype());//0:新建1:更新2:删除3:查看
		}catch(Exception e) {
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
	public String getOptime() {
		return optime;
	}
	public void setOptime(String optime) {
		this.optime = optime;
	}
	public String getOper() {
		return oper;
	}
	public void setOper(String oper) {
		this.oper = oper;
	}
	public String getOldobj() {
		return oldobj;
	}
	public void setOldobj(String oldobj) {
		this.oldobj = oldobj;
	}
	public String getNewobj() {
		return newobj;
	}
	public void setNewobj(String newobj) {
		this.newobj = newobj;
	}
	public String getChangedescript() {
		return changedescript;
	}
	public void setChangedescript(String changedescript) {
		this.changedescript = changedescript;
	}
	public String getTargettable() {
		return targettable;
	}
	public void setTargettable(String targettable) {
		this.targettable = targettable;
	}
	public String getPrimikeys() {
		return primikeys;
	}
	public void setPrimikeys(String primikeys) {
		this.primikeys = primikeys;
	}
	public String getLnkmodule() {
		return lnkmodule;
	}
	public void setLnkmodule(String lnkmodule) {
		this.lnkmodule = lnkmodule;
	}
	public String getOpip() {
		return opip;
	}
	public void setOpip(String opip) {
		this.opip = opip;
	}
	public int getOptype() {
		return optype;
	}
	public void setOptype(int optype) {
		this.optype = optype;
	}
	
}
