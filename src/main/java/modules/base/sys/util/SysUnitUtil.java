package modules.base.sys.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Hashtable;

import modules.base.sys.ctl.Sys_unitCtl;
import modules.base.sys.obj.Sys_unit;

import web.db.DBConnector;
import web.sys.WebForm;

/**
 * Unit management
 * 
 * 
 * Operation on the unit is implemented in this class
 * */
public class SysUnitUtil {
	
	/**
	 * Unit tree id to unit name.
	 */
	private Hashtable<String,String> UNITHT = new Hashtable<String,String>();
	
	/**The unit list under each data group*/
	private Hashtable<String,JSONArray> GROUPUNITS = new Hashtable<String,JSONArray>();
	/**Domain name and data group relation list, register the distribution point url key data group relation*/
	private Hashtable<String,String> DOMAINCODE = new Hashtable<String,String>();
	/**
	 * Unit tree id to the unit's JSON form; getUnitsForSelect reads the name from here.
	 */
	private Hashtable<String,JSONObject> UNITOBJ = new Hashtable<String,JSONObject>();
	
	private static SysUnitUtil instance = null; 
	/**
	 * Lazy singleton without synchronization; the first call also loads all units from the
	 * database.
	 */
	public static SysUnitUtil getInstance(){
		if(instance==null){instance=new  SysUnitUtil();}
		return instance;
	}
	private SysUnitUtil(){
			Connection con = DBConnector.getConnection(new Exception());
			try {initUnitMsg(con);
			} catch (Exception e) {e.printStackTrace();
			}finally{
				DBConnector.freecon(con);
			}	
	}
	/**
	 * Load all units of the system and cache them by unit code, data group and bound domain
	 * @param con Connection
	 * 
	 * */
	public void initUnitMsg(Connection con){
		try {
			String sql = "SELECT * FROM  "+AuthorityUtil.getInstance().getUNITTABLE()+" ";
			ArrayList<Sys_unit> units  = Sys_unitCtl.list(con, sql, null);
			for(int i=0; i<units.size();i++){
				Sys_unit su = units.get(i);
				// Later units with the same tree id overwrite earlier ones here and in UNITOBJ,
				// while GROUPUNITS keeps both ids.
				UNITHT.put(su.getTreeid(), su.getName());
				String dataGroup = su.getDatagroup();
				JSONArray groupUnits = GROUPUNITS.get(dataGroup);
				if(groupUnits==null){groupUnits = new JSONArray();}
				groupUnits.add(su.getTreeid());
				GROUPUNITS.put(dataGroup, groupUnits);
				// A null or blank bind URL binds no domain for this unit.
				if(su.getBindipurl()!=null&&!("".equals(su.getBindipurl().trim()))&&!("".equals(su.getBindipurl()))){
					// Bind URL holds several domains separated by ";", e.g. "a.com;b.com" maps
					// both to this unit's data group; empty pieces from ";;" are skipped.
					String[] domains = su.getBindipurl().trim().split(";");
					for(int j=0;j<domains.length;j++){
						if(!("".equals(domains[j]))){
							// If two units bind the same domain, the last loaded one wins.
							DOMAINCODE.put(domains[j], dataGroup);
						}
					}
				}
				
				UNITOBJ.put(su.getTreeid(), su.obj2json());
			}
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}
	
	
	
	/**
	 * Get the set of options for a unit
	 * @param WebForm
	 * [datagroup]
	 * @return JSONObject
	 * {"0000": "北京","0001": "上海"}
	 **/ 
	public JSONObject getUnitsForSelect(WebForm form){
		JSONObject returnObj = new JSONObject();
		Connection con = DBConnector.getConnection(new Exception());
		try{
			String datagroup = form.getDatagroup();
			JSONArray unitCodes = GROUPUNITS.get(datagroup);
			// An unknown or empty data group falls through and returns an empty object.
			if(unitCodes!=null&&unitCodes.size()>0){
				for(int i=0;i<unitCodes.size();i++){
					String unitCide = unitCodes.getString(i);
					JSONObject unitObj = UNITOBJ.get(unitCide);
					// Codes without a cached JSON object are skipped silently.
					if(unitObj!=null){
						returnObj.put(unitCide,unitObj.getString("name"));
					}
				}
				return returnObj;
			}
			
		}catch(Exception e){
			e.printStackTrace();
			// Error keys are mixed into the same object as the unit entries.
			returnObj.put("isok", false);
			returnObj.put("msg", "服务器错误，错误信息："+e.getMessage());
		}finally{
			DBConnector.freecon(con);
		}
		return returnObj;
	}
	public Hashtable<String, String> getUNITHT() {
		return UNITHT;
	}
	public Hashtable<String, String> getDOMAINCODE() {
		return DOMAINCODE;
	}
	public Hashtable<String, JSONArray> getGROUPUNITS() {
		return GROUPUNITS;
	}
	public Hashtable<String, JSONObject> getUNITOBJ() {
		return UNITOBJ;
	}
}
