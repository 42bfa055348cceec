/*
 * Builds one operation-log entry per data change and hands it to T_sys_oplogCtl.add on a borrowed
 * connection, which is freed in finally. LogChange joins the named key fields into a key string
 * and sets old and new JSON, operator, address, module, time and a generated index number. The
 * description comes from getChangeDiscript, which picks delete, add or modify wording by which
 * object is null. For modify, it asks getDiffBettewON for an HTML field-by-field diff. Key
 * strings, JSON and diff values pass through escapeHtml, so markup characters in data show
 * literally.
 */
package com.zm.base.util;

import com.alibaba.fastjson.JSONObject;
import com.zm.base.ctl.T_sys_oplogCtl;
import com.zm.base.obj.T_sys_oplog;
import com.zm.util.date.DateUtil;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;

import web.db.DBConnector;
import web.db.DBUtil;
import web.sys.WebForm;

public class OPLogUtil {
	/**
	 * 日志记录工具类的主要方法实现
	 * @param tname 哪个表的改变
	 * @param newObj 新的对象JSON对象
	 * @param oldObj 老的对象JSON对象
	 * @param optype 操作类型
	 * @param keys   经过改变的主要键的名称数组
	 * @param oper 操作人的编号
	 * @param datagroup 数据的归属者
	 * @param ip 操作的ip
	 * @param lnkmodule 哪个模块执行的此操作
	 * @param resultStr 操作的执行结果
	 * @param form web请求的form.
	 */
	public static void LogChange(String tname,JSONObject newObj,JSONObject oldObj,int optype,String[] keys,String oper,
			String datagroup,String ip,String lnkmodule,String resultStr,WebForm form){
		Connection con = DBConnector.getConnection(new Exception());
		try{
			String primiKey = "";
			// 删除时newObj为空，主键值从oldObj中取
			JSONObject keyObj = newObj!=null?newObj:oldObj;
			// For keys {"id","type"} and newObj {"id":5,"type":"A"}, primiKey becomes
			// "id:5;type:A"; a key absent from the object gives "id:null". With no keys it stays
			// empty. If both objects are null and keys are given, keyObj.get throws, the exception
			// is caught, and nothing is added.
			if(keys!=null&&keys.length>0){
				for(int i=0;i<keys.length;i++){
					String key = keys[i];
					if("".equals(primiKey)){
						primiKey = key + ":" + keyObj.get(key);
					}else{
						primiKey = primiKey + ";" + key + ":" + keyObj.get(key);
					}
				}
			}
			
			T_sys_oplog oplog = new T_sys_oplog();
			oplog.setIndexno(DBUtil.getIndexCode("T_sys_oplog", "indexno", oper, 8, "OL", 6, form));
			oplog.setLnkmodule(lnkmodule);
			// A null object is stored as an empty string.
			oplog.setNewobj(newObj==null?"":newObj.toJSONString());
			oplog.setOldobj(oldObj==null?"":oldObj.toJSONString());
			oplog.setOper(oper);
			oplog.setOpip(ip);
			oplog.setOptime(DateUtil.getCurDateTime());
			oplog.setOptype(optype);
			oplog.setPrimikeys(primiKey);
			oplog.setTargettable(tname);
			// Only optype -1, 1 and 0 set a description, and all three make the same call; the
			// wording depends on which objects are null. Any other optype leaves the description
			// unset.
			if(optype==-1){
				oplog.setChangedescript(getChangeDiscript(newObj,oldObj,primiKey,resultStr));
			}else if(optype==1){
				oplog.setChangedescript(getChangeDiscript(newObj,oldObj,primiKey,resultStr));
			}else if(optype==0){
				oplog.setChangedescript(getChangeDiscript(newObj,oldObj,primiKey,resultStr));
			}
			T_sys_oplogCtl.add(con, oplog);
		}catch(Exception e){
			DebugUtil.getInstance().DebugMsg(e);
		}finally{
			DBConnector.freecon(con);
		}
		
	}
	/**
	 * 根据新老对象JSON，主键信息得到改变描述信息
	 * @param newObj
	 * @param oldObj
	 * @param primiKey
	 * @param opresult
	 * @return
	 */
	public static String getChangeDiscript(JSONObject newObj,JSONObject oldObj,String primiKey,String opresult){
		String opdiscript = "";
		// Both objects null falls through to the fixed error text instead of throwing.
		if(newObj==null&&oldObj!=null){
			opdiscript = "删除数据，删除数据的关键信息字段为："+escapeHtml(primiKey)+"操作结果为："+opresult+"，删除数据的原数据JSON为："+escapeHtml(oldObj.toJSONString());
		}else if(oldObj==null&&newObj!=null){
			opdiscript = "新增数据，数据的关键信息字段为："+escapeHtml(primiKey)+"操作结果为："+opresult+"，新增数据的原数据JSON为："+escapeHtml(newObj.toJSONString());
		}else if(newObj!=null&&oldObj!=null){
			opdiscript = "修改数据，数据的关键信息字段为："+escapeHtml(primiKey)+"操作结果为："+opresult+"，修改明细如下："+getDiffBettewON(newObj,oldObj,"html");
		}else{
			opdiscript = "错误的参数请检查！";
		}
		return opdiscript;
	}
	/**
	 * 新老对象的比较
	 * @param newObj
	 * @param oldObj
	 * @return
	 */
	public static String getDiffBettewON(JSONObject newObj,JSONObject oldObj,String showtype){
		// Builds the union of keys, new object's keys first and then unseen old ones, which fixes
		// the order of lines in the diff.
		ArrayList<String> allKeys = new ArrayList<String>();
		Iterator<String> newkeys = newObj.keySet().iterator();
		Iterator<String> oldkeys = oldObj.keySet().iterator();
		// Normalized once before the many showtype.equals checks below.
		showtype = StringUtil.getStrVal(showtype);
		
		while(newkeys.hasNext()){
			String keyTemp = newkeys.next();
			if(!allKeys.contains(keyTemp)){
				allKeys.add(keyTemp);
			}
		}
		while(oldkeys.hasNext()){
			String keyTemp = oldkeys.next();
			if(!allKeys.contains(keyTemp)){
				allKeys.add(keyTemp);
			}
		}
		String allChangMsgs = "";
		for(int i=0; i<allKeys.size(); i++){
			String key = allKeys.get(i);
			String keyText = toShowText(key, showtype);
			String changeMsg = "";
			if(newObj.containsKey(key)&&oldObj.containsKey(key)){
				String newKeyObj = toShowText(StringUtil.getStrVal(newObj.get(key)), showtype);
				String oldKeyObj = toShowText(StringUtil.getStrVal(oldObj.get(key)), showtype);
				// Comparison is on displayed text, escaped in html mode; empty text counts as no
				// value, so two empty values produce no message.
				if(!"".equals(newKeyObj)&&!"".equals(oldKeyObj)){// 两个只都有值
					if(!newKeyObj.equals(oldKeyObj)){
						// In html mode, old "a" and new "b" for field name give 字段[name]由<span
						// class='oldval'>a</span>修改为<span class='newval'>b</span>.
						changeMsg = "字段["+keyText+"]"+"由"+(showtype.equals("html")?"<span class='oldval'>":"")+oldKeyObj+(showtype.equals("html")?"</span>":"")+"修改为"+(showtype.equals("html")?"<span class='newval'>":"")+newKeyObj+(showtype.equals("html")?"</span>":"")+"";
					}
				}else if(!"".equals(newKeyObj)&&"".equals(oldKeyObj)){// old值没有new值有
					changeMsg = "字段["+keyText+"]"+"新增值:"+(showtype.equals("html")?"<span class='newval'>":"")+newKeyObj+(showtype.equals("html")?"</span>":"")+"";
				}else if("".equals(newKeyObj)&&!"".equals(oldKeyObj)){// new值没有old值有
					changeMsg = "字段["+keyText+"]"+"删除值"+(showtype.equals("html")?"<span class='oldval'>":"")+oldKeyObj+(showtype.equals("html")?"</span>":"")+"";
				}
			}else if(newObj.containsKey(key)&&!oldObj.containsKey(key)){// newObj存在key，而oldObj中不存在key
				String newKeyObj = toShowText(StringUtil.getStrVal(newObj.get(key)), showtype);
				changeMsg = "字段["+keyText+"]"+"新增值:"+(showtype.equals("html")?"<span class='newval'>":"")+newKeyObj+(showtype.equals("html")?"</span>":"")+"";
			}else if(!newObj.containsKey(key)&&oldObj.containsKey(key)){//newObj不存在key，而oldObj存在key
				String oldKeyObj = toShowText(StringUtil.getStrVal(oldObj.get(key)), showtype);
				changeMsg = "字段["+keyText+"]"+"删除值"+(showtype.equals("html")?"<span class='oldval'>":"")+oldKeyObj+(showtype.equals("html")?"</span>":"")+"";
			}else{
				// Unreachable, since every key in allKeys came from one of the two objects.
				System.out.println("理论不存在");
			}
			// Empty messages are skipped, so unchanged fields add nothing. The rest are joined by
			// <br /> in html mode and by a newline otherwise.
			if("".equals(allChangMsgs)){
				allChangMsgs = changeMsg;
			}else{
				if(!"".equals(changeMsg)){
					allChangMsgs = allChangMsgs + (showtype.equals("html")?"<br />":"\n") +changeMsg;
				}
			}
		}
		return allChangMsgs;
	}

	/**
	 * Escapes only when showtype is exactly "html"; any other value passes through unchanged.
	 */
	private static String toShowText(String val, String showtype){
		return "html".equals(showtype) ? escapeHtml(val) : val;
	}

	/**
	 * Null stays null, which concatenation renders as "null". For example, a<b & 'c' becomes
	 * a&lt;b &amp; &#39;c&#39;.
	 */
	private static String escapeHtml(String val){
		if(val == null){
			return null;
		}
		StringBuilder sb = new StringBuilder(val.length());
		for(int i = 0; i < val.length(); i++){
			char c = val.charAt(i);
			switch(c){
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
