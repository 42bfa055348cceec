/*
 * Loads the active email configurations tied to this installation's license key and keeps one
 * MailClient per configuration, keyed by its index number. The private constructor queries
 * Business_useapi_conf for EMAILI rows with state 1, aliasing the columns to the EMAIL* names that
 * MailClient checks. Only clients that pass that check are stored. sendMsg then routes a message
 * to the client for the requested configuration key.
 */
package com.zm.base.msg.email;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.properties.cnf.license.LicenseUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Hashtable;

import web.db.DBConnector;
import web.db.ObjectCtl;

public class EmailStarter {

	/**
	 * Created on the first getInstance call, so the database query runs at that moment and not at
	 * class load.
	 */
	private static EmailStarter instance = null;
	/**
	 * Keyed by the CNFINDEXNO alias from the query.
	 */
	Hashtable<String,MailClient> ClientKV = new Hashtable<String,MailClient>();

	public static EmailStarter getInstance() {
		if (instance == null) {
			instance = new EmailStarter();
		}
		return instance;
	}
	
	private EmailStarter() {

		// The connection is released in finally even if the query or a MailClient constructor
		// throws.
		Connection con = DBConnector.getConnection(new Exception());
		
		try {
			ArrayList<Object> params=new ArrayList<Object>();
			// Parameter order matches the placeholders: license key for LINKKEY, then the type for
			// CNFTYPE.
			params.add(LicenseUtil.getInstance().getUNIQUEKEY());
			params.add("EMAILI");
			String sql="SELECT  INDEXNO AS CNFINDEXNO, APIURL AS EMAILSMTP ,ACCOUNT AS EMAILACCOUNT,"
			+"VERIFICCODE AS EMAILPASS,SINGNAME AS EMAILSIGN,PORTMSG AS EMAILPORT FROM Business_useapi_conf "
			+"WHERE LINKKEY = ? AND CNFTYPE = ? AND STATE = 1";
			JSONArray allCnfs = ObjectCtl.getMulRowValueUpperCaseJsonSafe(con, sql,params);
			if(allCnfs.size()>0){
			 for (int i = 0; i < allCnfs.size(); i++) {
				 
				 JSONObject cnf = allCnfs.getJSONObject(i);
				 MailClient client = new MailClient(cnf);
				 // Configurations that fail the check are logged and never stored, so
				 // getMailClient returns null for their key.
				 if(client.isChecked()){
					System.out.println("初始化："+cnf.getString("CNFINDEXNO")+"邮件配置！");
					ClientKV.put(cnf.getString("CNFINDEXNO"), client);
				 }else{
					System.out.println("当前未初始化邮件配置失败，配置信息："+cnf+";请检查！");
				 }
				
			 }	
			}else{
				System.out.println("当前未初始化任何邮件配置，请检查！");
			}
		} catch (Exception ex) {
			// If an exception occurs partway through, clients added before it stay in ClientKV.
			DebugUtil.getInstance().DebugMsg(ex);
		} finally {
			DBConnector.freecon(con);
		}
	}
	
	
	public MailClient getMailClient(String indexno){
		MailClient client=null;
		if(ClientKV.containsKey(indexno)){
			client=ClientKV.get(indexno);
		}
		return client;
	}
	
	public JSONObject sendMsg(String confindexno,JSONObject msg){
		// An unknown confindexno makes getMailClient return null, so an error result is returned.
		MailClient client = getMailClient(confindexno);
		if(client==null){
			JSONObject result = new JSONObject();
			result.put("isok", false);
			result.put("errmsg", "未找到可用的邮件配置："+confindexno);
			return result;
		}
		return client.sendMsg(msg);
	}
	
	/**
	 * True once at least one configuration has passed its check and been stored.
	 */
	public boolean isStarted(){
		if(ClientKV.size()>0){
			return true;
		}else{
			return false;
		}
	}
}
