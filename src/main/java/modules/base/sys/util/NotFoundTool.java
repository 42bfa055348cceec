/*
 * Caches the base_not_found table, which maps a requested URL to a row naming a target URL, and
 * resolves an incoming URL to its row. Rows load at the first getInstance call and are merged in
 * by updateObj. addObj inserts a row and then caches it. Lookup tries exact keys first, then
 * patterns; either way it yields an indexno that keys the full row.
 */
package modules.base.sys.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zm.util.JSONDBUtil;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.Hashtable;
import java.util.Map;

import web.db.DBConnector;
import web.db.DBUtil;
import web.db.ObjectCtl;

public class NotFoundTool {
	private static NotFoundTool instance = null;
	/**
	 * allNotFounds maps indexno to the full row, whether active or not. The other two maps take
	 * fromurl to indexno only for state-0 rows, split by type.
	 */
	private Hashtable<String, JSONObject> allNotFounds = new Hashtable<String, JSONObject>();
	private Hashtable<String, String> eqNotFounds = new Hashtable<String, String>();
	private Hashtable<String, String> matchNotFounds = new Hashtable<String, String>();

	public static NotFoundTool getInstance() {
		if (instance == null) {
			instance = new NotFoundTool();
		}
		return instance;
	}

	public Hashtable<String, JSONObject> getAllNotFounds() {
		return allNotFounds;
	}

	public Hashtable<String, String> getEqNotFounds() {
		return eqNotFounds;
	}

	public Hashtable<String, String> getMatchNotFounds() {
		return matchNotFounds;
	}

	public String getMatchNotFoundsStr(String fromUrl) {
		String matchIndexno = "";
		// Every entry is tested. If several patterns match, the one visited last in the
		// Hashtable's undefined iteration order wins. No match gives "".
		for (Map.Entry<String, String> item : matchNotFounds.entrySet()) {
			if (StringUtil.machIt(item.getKey(), fromUrl)) {
				matchIndexno = item.getValue();
			}
		}
		return matchIndexno;
	}

	public JSONObject getMatchNotFoundsCnf(String fromUrl) {
		String matchIndexno = "";
		// An exact hit skips pattern matching. The method returns null when neither path finds an
		// indexno.
		if (eqNotFounds.containsKey(fromUrl)) {
			matchIndexno = eqNotFounds.get(fromUrl);
		} else {
			matchIndexno = getMatchNotFoundsStr(fromUrl);
		}
		JSONObject cnfObj = null;
		if (!"".equals(matchIndexno)) {
			cnfObj = allNotFounds.get(matchIndexno);
		}
		return cnfObj;
	}

	private NotFoundTool() {
		initNotFound();
	}

	/**
	 * 初始化页面流转数据表
	 */
	public void initNotFound() {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			JSONArray datas = ObjectCtl
					.getMulRowValueJsonSafe(con, "SELECT * FROM base_not_found", null);
			if (datas.size() > 0) {
				for (int i = 0; i < datas.size(); i++) {
					JSONObject cnfObj = datas.getJSONObject(i);
					updateObj(cnfObj);
				}
			}
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		} finally {
			// Freeing the connection in finally returns it even when the query fails. Errors are
			// only logged, and rows merged before the failure stay cached.
			DBConnector.freecon(con);
		}
	}

	public JSONObject updateObj(JSONObject obj) {
		JSONObject resultObj = new JSONObject();
		String indexno = obj.getString("indexno");
		if (!"".equals(indexno)) {
			allNotFounds.put(indexno, obj);
			String fromurl = obj.getString("fromurl");
			// Missing state or type default to 0, so such a row counts as active and exact. For
			// example, fromurl "/a" with indexno X sets eqNotFounds["/a"] = X. Maps are only put
			// into here, never cleared.
			int state = StringUtil.getJsonIntVal(obj, "state", 0);
			int type = StringUtil.getJsonIntVal(obj, "type", 0);
			if (state == 0) {
				if (type == 0) {
					eqNotFounds.put(fromurl, indexno);
				} else {
					matchNotFounds.put(fromurl, indexno);
				}
			}
			resultObj.put("isok", true);
		} else {
			resultObj.put("isok", false);
			resultObj.put("errmsg", "更新数据失败,请检查[indexno]！");
		}
		return resultObj;
	}

	public JSONObject addObj(JSONObject obj) {
		JSONObject resultObj = new JSONObject();
		String indexno = StringUtil.getJsonStringVal(obj, "indexno", "");
		String fromurl = StringUtil.getJsonStringVal(obj, "fromurl", "");
		String tourl = StringUtil.getJsonStringVal(obj, "tourl", "");
		int state = StringUtil.getJsonIntVal(obj, "state", 0);
		int type = StringUtil.getJsonIntVal(obj, "type", 0);
		int totype = StringUtil.getJsonIntVal(obj, "totype", 0);
		// Both fromurl and tourl must be non-empty. Otherwise nothing is written, and the result
		// has no isok key, which getBooleanValue reads as false.
		if (!"".equals(fromurl) && !"".equals(tourl)) {
			Connection con = DBConnector.getConnection(new Exception());
			try {
				if ("".equals(indexno)) {
					indexno = DBUtil.getIndexCode("base_not_found", "indexno", "", 8, "NF", 4);
				}
				JSONObject _obj = new JSONObject();
				_obj.put("indexno", indexno);
				_obj.put("fromurl", fromurl);
				_obj.put("tourl", tourl);
				_obj.put("state", state);
				_obj.put("type", type);// 类型：0-精确匹配，其他-模糊匹配
				_obj.put("totype", totype);
				// 新增数据入库
				resultObj = JSONDBUtil.addDataToDB(con, _obj, "base_not_found");
				if (resultObj.getBooleanValue("isok")) {
					updateObj(_obj);
				}
			} catch (Exception e) {
				resultObj.put("isok", false);
				resultObj.put("errmsg", "新增数据："+obj.toJSONString()+"失败！");
				DebugUtil.getInstance().DebugMsg(e);
			} finally {
				DBConnector.freecon(con);
			}
		}
		if(resultObj.getBooleanValue("isok")){
			allNotFounds.put(indexno, obj);
		}
		return resultObj;
	}

}
