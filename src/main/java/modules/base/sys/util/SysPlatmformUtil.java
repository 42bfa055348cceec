package modules.base.sys.util;

import com.alibaba.fastjson.JSONArray;
import com.zm.util.properties.cnf.license.LicenseUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Hashtable;

import modules.base.sys.ctl.Sys_platformCtl;
import modules.base.sys.obj.Sys_platform;

import web.db.DBUtil;
import web.db.ObjectCtl;

/**
 * init platform of the system
 * */
public class SysPlatmformUtil {
	/**Platform code of the data group*/
	private Hashtable<String,JSONArray> GROUPPLATFORMS = new Hashtable<>();
	/** Used Platform codes of the data group*/
	private Hashtable<String,JSONArray> GROUPUSEDPLATFORMS = new Hashtable<>();
	/** All used Platform code of the system*/
	private JSONArray ALLUSEDPLATFORMS = new JSONArray();
	/**
	 * Flat list of every platform key (datagroup_platformcode), the keys of GROUPPLATFORMSHT; initPlatforms clears it
	 * and refills it on each reload.
	 */
	private JSONArray  ALLPLATFORMS = new JSONArray();
	/**
	 * Keyed by datagroup + "_" + platformcode, e.g. group "A" and code "P1" give "A_P1".
	 * initPlatforms clears it before each reload.
	 */
	private Hashtable<String,Sys_platform> GROUPPLATFORMSHT = new Hashtable<String,Sys_platform>();
	
	private static SysPlatmformUtil instance = null; 
	/**
	 * Lazy singleton without synchronization; two threads calling this at once on first use can
	 * each build an instance.
	 */
	public static SysPlatmformUtil getInstance(){
		if(instance==null){instance=new SysPlatmformUtil();}
		return instance;
	}
	private SysPlatmformUtil(){}
	
	public Hashtable<String, JSONArray> getGROUPPLATFORMS() {
		return GROUPPLATFORMS;
	}
	public Hashtable<String, JSONArray> getGROUPUSEDPLATFORMS() {
		return GROUPUSEDPLATFORMS;
	}
	public JSONArray getALLUSEDPLATFORMS() {
		return ALLUSEDPLATFORMS;
	}
	public JSONArray getALLPLATFORMS() {
		return ALLPLATFORMS;
	}
	public Hashtable<String, Sys_platform> getGROUPPLATFORMSHT() {
		return GROUPPLATFORMSHT;
	}
	public void setGROUPPLATFORMS(Hashtable<String, JSONArray> gROUPPLATFORMS) {
		GROUPPLATFORMS = gROUPPLATFORMS;
	}
	public void setGROUPUSEDPLATFORMS(Hashtable<String, JSONArray> gROUPUSEDPLATFORMS) {
		GROUPUSEDPLATFORMS = gROUPUSEDPLATFORMS;
	}
	public void setALLUSEDPLATFORMS(JSONArray aLLUSEDPLATFORMS) {
		ALLUSEDPLATFORMS = aLLUSEDPLATFORMS;
	}
	public void setALLPLATFORMS(JSONArray aLLPLATFORMS) {
		ALLPLATFORMS = aLLPLATFORMS;
	}
	public void setGROUPPLATFORMSHT(Hashtable<String, Sys_platform> gROUPPLATFORMSHT) {
		GROUPPLATFORMSHT = gROUPPLATFORMSHT;
	}
	/**
	 * initialize platform parameters of each data group and the whole system
	 * 
	 * @param con Connection
	 * */
	public void initPlatforms(Connection con){
		// Clearing in place keeps any reference already handed out by the getters valid, but
		// readers may see empty caches while the reload runs.
		GROUPPLATFORMS.clear();
		GROUPUSEDPLATFORMS.clear();
		ALLUSEDPLATFORMS.clear();
		ALLPLATFORMS.clear();
		GROUPPLATFORMSHT.clear();
		ArrayList<Object> params = new ArrayList<Object>();
		params = DBUtil.getPrepareParm(LicenseUtil.getInstance().getPLATCODE(), params);
		// Blanks PLATFORMURL for the licensed platform codes before reading the table, so the
		// cached rows below carry the cleared URL.
		ObjectCtl.executeUpdateBySql(con,"UPDATE "+AuthorityUtil.getInstance().getPLATFORMTABLE()+" SET PLATFORMURL ='' WHERE PLATFORMCODE IN "+DBUtil.getPrepareStr(LicenseUtil.getInstance().getPLATCODE()), params);
		
		// Ordering by DATAGROUP then PLATFORMORDER is what makes each group's arrays come out in
		// platform order; appending below keeps that order.
		ArrayList<Sys_platform> allplatforms = Sys_platformCtl.list(con, "SELECT * FROM "+AuthorityUtil.getInstance().getPLATFORMTABLE()+" ORDER BY DATAGROUP,PLATFORMORDER", null);
		for(int i=0;i<allplatforms.size();i++){
			Sys_platform platform = allplatforms.get(i);
			JSONArray groupPlamforms = GROUPPLATFORMS.get(platform.getDatagroup());
			// First platform of a group creates its array; later ones append to the same array.
			if(groupPlamforms==null){groupPlamforms = new JSONArray();}
			groupPlamforms.add(platform);
			GROUPPLATFORMS.put(platform.getDatagroup(), groupPlamforms);
			//About whether the platform is used or not
			if(platform.getPlatformstate()==1){
				JSONArray groupUsedPlamforms = GROUPUSEDPLATFORMS.get(platform.getDatagroup());
				if(groupUsedPlamforms==null){groupUsedPlamforms = new JSONArray();}
				groupUsedPlamforms.add(platform.getPlatformcode());
				GROUPUSEDPLATFORMS.put(platform.getDatagroup(), groupUsedPlamforms);
				
				// A code used in several data groups is added once per group, so this array can
				// hold duplicates.
				ALLUSEDPLATFORMS.add(platform.getPlatformcode());
				
			}
			ALLPLATFORMS.add(platform.getDatagroup()+"_"+platform.getPlatformcode());
			GROUPPLATFORMSHT.put(platform.getDatagroup()+"_"+platform.getPlatformcode(),platform);
		}
	}
}
