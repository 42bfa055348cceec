/*
 * Lazily created singleton that loads the active rows of base_sys_cnf (STATE = 1) into two caches
 * keyed by PKEY. CNFDBObj keeps each raw row, and CNFObj keeps only its value, decrypted when
 * ENCRYPT is 1. After each load the debug and log utilities are re-initialised from the value
 * cache. UpdateCnf2DB diffs a new row against the cached one and writes the cache before the
 * table. getCNFVal and getBooleanVal read only the value cache.
 */
package web.sys.config;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zm.util.JSONDBUtil;
import com.zm.util.debug.DebugUtil;
import com.zm.util.decode.DecodeUtil;
import com.zm.util.json.JsonUtil;
import com.zm.util.log.LogUtil;
import com.zm.util.properties.cnf.license.LicenseUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;

import web.db.DBConnector;
import web.db.ObjectCtl;
import web.sys.Globals;

public class SysCNFManager {
	private static SysCNFManager instance = null;
	private JSONObject CNFObj;
	private JSONObject CNFDBObj;
	/**
	 * Synchronized, so concurrent first calls build one instance; that first call also runs the
	 * database load in the constructor.
	 */
	public static synchronized SysCNFManager getInstance() {
		if(instance == null) {
			instance = new SysCNFManager();
		}
		return instance;
	}
	public JSONObject getSysCNFObj() {
		return this.CNFObj ;
	}
	private SysCNFManager() {
		this.CNFObj = new JSONObject();
		this.CNFDBObj = new JSONObject();
		this.loadFromDB();
	}
	private void loadFromDB() {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			JSONArray cnfArr = ObjectCtl.getMulRowValueUpperCaseJsonSafe(con, "SELECT * FROM base_sys_cnf WHERE STATE = 1", null);
			for(int i = 0; i< cnfArr.size(); i ++) {
				JSONObject cnf = cnfArr.getJSONObject(i);
				// Rows are applied in query order, so a later row with the same PKEY overwrites an
				// earlier one in both caches.
				this.updateCNFToCache(cnf);
			}
			//重新初始化调试工具
			DebugUtil.getInstance().initCnfs(this.getSysCNFObj());
			//重新初始化日志工具
			LogUtil.getInstance().initCnfs(this.getSysCNFObj());
		} catch (Exception e) {
			e.printStackTrace();
			// The message records whatever values were cached before the failure, so a partial
			// load is visible in Globals.SYSINITERRMSGS; the connection is still freed in finally.
			Globals.SYSINITERRMSGS.add(new StringBuilder("初始化配置信息失败，当前读取到的配置信息为：").append(this.getSysCNFObj()).toString());
		}finally {
			DBConnector.freecon(con);
		}
	}
	/**
	 * The caches are not cleared first, so keys deleted from the table or switched away from STATE
	 * = 1 keep their old cached values.
	 */
	public void reLoadFromDB() {
		this.loadFromDB();
	}
	private void updateCNFToCache(JSONObject cnf) {
		String key = cnf.getString("PKEY");
		this.CNFDBObj.put(key, cnf);
		int encrypt = cnf.getIntValue("ENCRYPT");
		String val = cnf.getString("PVAL");
		if(encrypt == 1) {
			String decryptVal = "";
			if(!"".equals(val)) {
				String token = cnf.getString("ENCRYPTCODE");
				// Only an empty ENCRYPTCODE falls back to the license unique key; a missing one
				// leaves the token null.
				token = "".equals(token) ? LicenseUtil.getInstance().getUNIQUEKEY() : token;
				try {
					decryptVal = DecodeUtil.DecryptBase64(val, token, true);
				} catch (Exception e) {
					DebugUtil.getInstance().ErrMsg(new StringBuilder("解析：").append(key).append("的值失败请检查！").toString());
				}
			}else {
				DebugUtil.getInstance().ErrMsg(new StringBuilder("解析：").append(key).append("的值失败,被解析对象为空字符串请检查！").toString());
			}
			// A failed decryption or an empty stored value caches "" rather than the ciphertext,
			// so readers never see the encrypted text.
			this.CNFObj.put(key, decryptVal);
		} else {
			this.CNFObj.put(key, val);
		}
	}
	/**
	 * Returns true when nothing changed. It returns false only when the database write throws, and
	 * by then the cache already holds the new values.
	 */
	public boolean UpdateCnf2DB(JSONObject newObj) {
		boolean updated = true;
		JSONObject oldObj = this.CNFDBObj.getJSONObject(newObj.getString("PKEY"));
		JSONObject changeMsg = JsonUtil.getChanges(oldObj, newObj);
		if(changeMsg.getBooleanValue("changed")) {
			//先更新本地缓存信息
			this.updateCNFToCache(newObj);
			//再更新数据库信息
			Connection con = DBConnector.getConnection(new Exception());
			try {
				JSONDBUtil.updateDataToDB(con, newObj, "base_sys_cnf", "PKEY");
			} catch (Exception e) {
				e.printStackTrace();
				updated = false;
			}finally {
				DBConnector.freecon(con);
			}
		}
		return updated;
	}
	private boolean inited = false;
	private String initErrMsg = "";
	public boolean isInited() {
		// Reports not initialised only while inited is false and no key is cached, so one loaded
		// key is enough to return true.
		if(!this.inited && this.CNFObj.keySet().size() <= 0) {
			return false;
		}
		return true;
	}
	public String getInitErrMsg() {
		return this.initErrMsg;
	}
	
	public String getCNFVal(String key, String defaultVal) {
		return StringUtil.getJsonStringVal(this.CNFObj, key, defaultVal);
	}
	public boolean getBooleanVal(String key) {
		// fastjson's getBooleanValue yields false for a missing key.
		return this.CNFObj.getBooleanValue(key);
	}
}
