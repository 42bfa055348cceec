/*
 * Caches code-set entries from the database in two static hash tables: one maps each code value to
 * its entry, the other maps each category code to its list of entries. The first getInstance call
 * builds the singleton. Its constructor borrows a connection and runs init, which reads every
 * category row and fills both tables through getDmjList. getArrForDom serves dropdown data from
 * the category table, loading and caching a missing or empty category on demand.
 */
package com.zm.base.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zm.base.ctl.Base_daimjbCtl;
import com.zm.base.ctl.Base_dmjflCtl;
import com.zm.base.obj.Base_daimjb;
import com.zm.base.obj.Base_dmjfl;
import com.zm.util.debug.DebugUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import web.db.DBConnector;
import web.sys.Globals;

public class DMJUtil{
	/**
	 * Keyed by code value across all categories, so an entry loaded later replaces an earlier one
	 * with the same value.
	 */
	public static Hashtable<String,Base_daimjb> DMJHT = new Hashtable<String, Base_daimjb>();
	/**
	 * Keyed by category code; each list keeps the query's order by code value.
	 */
	public static Hashtable<String,ArrayList<Base_daimjb>> DMJFLHT = new Hashtable<String, ArrayList<Base_daimjb>>();
	
	private static DMJUtil instance=null;
	/**
	 * Only the first call constructs and loads; later calls return the same instance without
	 * reloading.
	 */
	public static DMJUtil getInstance(){
		if(instance==null){
			System.out.println("=============初始化DMJUtil开始===============");
			instance=new DMJUtil();
			System.out.println("=============初始化DMJUtil结束===============");
		}
		return instance;
	}
	private DMJUtil(){
		// The finally block frees the connection and writes the log line whether init completes or
		// throws.
		Connection con = DBConnector.getConnection(new Exception());
		try {
			this.init(con);
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			return;
		}finally{
			Globals.LogSysMsg("[所有信息初始化结束！[时间："+(new Date())+"](DMJUtil);");
			DBConnector.freecon(con);
		}
	}
	
	/**
	 * 将码集分类的信息放入到hashTable中便于读取
	 * @param con
	 */
	public void init(Connection con){
		// Replacing both tables before loading means a repeated init discards earlier cached
		// entries instead of merging them.
		DMJHT = new Hashtable<String, Base_daimjb>();// key是Base_daimjb中的f_vc_daimz属性，val是Base_daimjb这个对象
		DMJFLHT = new Hashtable<String, ArrayList<Base_daimjb>>();
		try {
			String sql = "SELECT * FROM BASE_DMJFL";
			ArrayList<Base_dmjfl> allDMFL= Base_dmjflCtl.list(con, sql, null);
			for(int i=0;i<allDMFL.size();i++){
				Base_dmjfl temp = allDMFL.get(i);
				
				// DMJFLHT was just emptied, so getDmjList finds nothing for this category and
				// queries it, filling DMJHT as a side effect.
				DMJFLHT.put(temp.getFlbm(),this.getDmjList(temp.getFlbm(),con));// 将码集分类对于的每个码集填充进码集类型的集合中
			}
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}
	/**
	 * 将码集列表转换为 码值-码名称 的对照表
	 * @param arrayList
	 * @return
	 */
	public Hashtable<String, String> CoverDMJ2HT(ArrayList<Base_daimjb> arrayList) {
		Hashtable<String, String> returnHT = new Hashtable<String, String>();
		for(int i=0;i<arrayList.size();i++){
			returnHT.put(arrayList.get(i).getF_vc_daimz(), arrayList.get(i).getF_vc_daimmc());
		}
		return returnHT;
	}
	
	/**
	 * A non-empty cached list is returned as is. Otherwise the category is queried on a fresh
	 * connection (the con argument is replaced), and each entry goes into DMJHT. The list is not
	 * stored in DMJFLHT; callers do that. If the query throws, whatever the cache held (null or
	 * empty) is returned.
	 */
	public  ArrayList<Base_daimjb> getDmjList(String ssfl,Connection con){
		
		ArrayList<Base_daimjb> FlList = DMJFLHT.get(ssfl);
		boolean creatCon = false;
		
		if(FlList==null||FlList.size()==0){
			creatCon = true;
			con = DBConnector.getConnection(new Exception());
			ArrayList<Object> params = new ArrayList<Object>();
			try {
				params.add(ssfl);
				String sql = "select * from Base_daimjb where ssfl= ? order by f_vc_daimz";
				FlList = Base_daimjbCtl.list(con, sql, params);
				for(int i=0;i<FlList.size();i++){// 将每个类型中的值填充进DMJHT中
					Base_daimjb daimaji = FlList.get(i);
					if(daimaji!=null){
						DMJHT.put(daimaji.getF_vc_daimz(), daimaji);// 放入所有的缓存中！ 
					}
				}
			} catch (Exception e) {
				DebugUtil.getInstance().DebugMsg(e);
			} finally{
				if(creatCon){
					DBConnector.freecon(con);
				}
			}
		}

		return FlList;
		
	}

	public  JSONArray getArrForDom(String ssfl){
		
		ArrayList<Base_daimjb> FlList = new ArrayList<Base_daimjb>();
		// A category missing from the cache leaves the empty list, which sends it into the load
		// branch below.
		if(DMJFLHT.containsKey(ssfl)) FlList= DMJFLHT.get(ssfl);
		JSONArray backDatas = new JSONArray();
		JSONObject _data = new JSONObject(true);
		// The placeholder is always the first element, so an unknown or failed category still
		// yields a one-element array.
		_data.put("val", "");_data.put("showVal", "请选择");
		backDatas.add(_data);
		
		if(FlList==null||FlList.size()==0){
			Connection con = DBConnector.getConnection(new Exception());
			ArrayList<Object> params = new ArrayList<Object>();
			try {
				params.add(ssfl);
				String sql = "select * from Base_daimjb where ssfl= ? order by f_vc_daimz";
				FlList = Base_daimjbCtl.list(con, sql, params);
				
				DMJFLHT.put(ssfl, FlList);// 放入所有的缓存中！ 
			} catch (Exception e) {
				DebugUtil.getInstance().DebugMsg(e);
			} finally{
				DBConnector.freecon(con);
			}
		}
		
		if(FlList!=null&& FlList.size()>0){
			
			for(int i=0;i<FlList.size();i++){// 将每个类型中的值填充进返回结果和DMJHT中
				Base_daimjb daimaji = FlList.get(i);
				if(daimaji!=null){
					JSONObject data = new JSONObject(true);
					data.put("val", daimaji.getF_vc_daimz());data.put("showVal", daimaji.getF_vc_daimmc());
					backDatas.add(data);
					// Keeps the value-keyed table in step with entries served here.
					DMJHT.put(daimaji.getF_vc_daimz(), daimaji);// 放入所有的缓存中！
				}
			}
		}
		return backDatas;
		
	}
	
	/**
	 * 销毁的时候
	 */
	public void destroy(){
	}
}
