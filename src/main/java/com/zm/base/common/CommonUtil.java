/*
 * Resolves a JSON receiver spec into system users of one datagroup, and then into delivery
 * addresses: e-mails, mobile numbers, socket binding numbers or push ids. getAllUsers turns the
 * users, roles, units and positions keys into one OR-joined query. Each address getter then loads
 * each user's merged profile through getUserMsgFromCaches and keeps a value only when userstate
 * and the matching channel state flag are both 1. Profiles are cached under datagroup_loginname,
 * and exceptions caught in the try blocks are logged before the list built so far is returned.
 */
package com.zm.base.common;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zm.base.cache.CommonCachesUtil;
import com.zm.util.debug.DebugUtil;
import com.zm.util.json.JsonUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;

import modules.base.com.BusinessCacheDatas;
import modules.base.sys.ctl.Sys_userCtl;
import modules.base.sys.obj.Sys_user;
import modules.base.sys.util.AuthorityUtil;

import web.db.DBUtil;
import web.sys.WebForm;

/**
 * 类说明：通用的类
 */
public class CommonUtil {
	/**
	 * 根据数据获取所有接收人对象
	 * 
	 * @Title: getAllUsers
	 * @Description:
	 * @parameter @param receivers
	 * @parameter @param datagroup
	 * @parameter @param con
	 * @parameter @return
	 * @return ArrayList<Sys_user> 返回类型
	 * @throws
	 */
	public static ArrayList<Sys_user> getAllUsers(String receivers, String datagroup, Connection con) {
		// Returned as is, and so empty, when receivers is null or empty, when all four keys are
		// blank, or when an exception is caught before the query result is assigned.
		ArrayList<Sys_user> allUsers = new ArrayList<Sys_user>();
		try {
			if (receivers != null && !"".equals(receivers)) {
				JSONObject dataJSON = JSON.parseObject(receivers);
				ArrayList<Object> params = new ArrayList<Object>();
				// Each key holds a comma-separated list, and a missing key reads as empty through
				// the default. The whole value is trimmed, but the split items of users, roles and
				// units are not trimmed one by one.
				String users = StringUtil.getJsonStringVal(dataJSON, "users", "").trim();
				String roles = StringUtil.getJsonStringVal(dataJSON, "roles", "").trim();
				String units = StringUtil.getJsonStringVal(dataJSON, "units", "").trim();
				String positions = StringUtil.getJsonStringVal(dataJSON, "positions", "").trim();
				ArrayList<String> orSqls = new ArrayList<String>();
				// At least one of the four lists must be non-blank; otherwise no query runs and
				// the empty list is returned.
				if (!("".equals(users) && "".equals(roles) && "".equals(units) && "".equals(positions))) {
					if (!"".equals(users)) {
						orSqls.add(" su.loginname in "
								+ DBUtil.getPrepareStr(users.split(",")));
						// Values are appended in the same order as the clauses are added, so each
						// ? in the final SQL lines up with its parameter; moving these blocks
						// without moving their params would misbind them.
						params = DBUtil.getPrepareParm(users.split(","), params);
					}
					if (!"".equals(roles)) {
						// The role clause also ties the user-role row to the user, and the role
						// table is added to FROM only when roles is non-blank.
						orSqls.add(
								" (sur.roleid in " + DBUtil.getPrepareStr(roles.split(",")) + " AND sur.loginname = su.loginname)");
						params = DBUtil.getPrepareParm(roles.split(","), params);
					}
					if (!"".equals(units)) {
						orSqls.add(" su.unittreeid in " + DBUtil.getPrepareStr(units.split(",")));
						params = DBUtil.getPrepareParm(units.split(","), params);
					}
					if (!"".equals(positions)) {
						String[] _ps = positions.split(",");
						for (int i = 0; i < _ps.length; i++) {
							if(!"".equals(_ps[i].trim())){
								// Wrapping both sides in commas makes LIKE match whole list items:
								// pozition 3,12 becomes ,3,12, which matches %,12,% but not %,1,%.
								// Blank items, such as those from a trailing comma, get neither a
								// clause nor a parameter.
								params.add("%," + _ps[i].trim() + ",%");
								orSqls.add(" CONCAT(',',su.pozition,',') LIKE  ? ");								
							}
						}
					}
					String whereSql = "";
					// Clauses are joined with or and the group is put in parentheses below, so the
					// datagroup conditions apply to every alternative.
					for (int k = 0; k < orSqls.size(); k++) {
						if (k == 0) {
							whereSql = orSqls.get(k);
						} else {
							whereSql += " or " + orSqls.get(k);
						}
					}
					// datagroup is added last because its placeholder is the final one in the
					// statement.
					params.add(datagroup);
					// DISTINCT collapses the repeated user rows that the join with the user-role
					// table can produce when several roles match one user.
					String sql = "SELECT DISTINCT  su.* FROM " + AuthorityUtil.getInstance().getUSERTABLE() + " su "
							+ (!"".equals(roles) ? ("," + AuthorityUtil.getInstance().getUSERROLETABLE() + " sur") : "") + " WHERE ("
							+ whereSql + ") " + (!"".equals(roles) ? " AND sur.datagroup = su.datagroup " : "") + " AND su.datagroup = ?   ";
					allUsers = Sys_userCtl.list(con, sql, params);
					return allUsers;
				}
			}
			return allUsers;
		} catch (Exception e) {
			// Any exception, including a malformed receivers string, is logged and the still-empty
			// list is returned.
			DebugUtil.getInstance().DebugMsg(e);
			return allUsers;
		}
	}

	/**
	 * 获取所有邮箱
	 * 
	 * @Title: getAllEmails
	 * @Description:
	 * @parameter @param receivers
	 * @parameter @param datagroup
	 * @parameter @param con
	 * @parameter @param form
	 * @parameter @return
	 * @return ArrayList<String>返回类型
	 * @throws
	 */
	public static ArrayList<String> getAllEmails(String receivers,String datagroup, Connection con, WebForm form) {
		ArrayList<String> Emails = new ArrayList<String>();
		// This parse sits outside the try block, so an exception here reaches the caller instead
		// of being logged.
		JSONObject dataJSON = JSON.parseObject(receivers);
		// Explicit addresses from the emails key are added first, trimmed, with blank items
		// skipped; they need not belong to any user.
		if (dataJSON.containsKey("emails")) {
			String[] emails = dataJSON.getString("emails").split(",");
			for (int i = 0; i < emails.length; i++) {
				if (!"".equals(emails[i].trim())) {
					Emails.add(emails[i].trim());
				}
			}
		}
		try {
			ArrayList<Sys_user> allUsers = getAllUsers(receivers, datagroup, con);
			for (int i = 0; i < allUsers.size(); i++) {
				JSONObject userMsg = getUserMsgFromCaches(allUsers.get(i), con);
				// fastjson's getIntValue gives 0 for a missing key, so a profile without userstate
				// or emailstate is skipped. No de-duplication is done: an address that is both
				// listed and bound appears twice.
				if (userMsg.getIntValue("userstate") == 1 && userMsg.getIntValue("emailstate") == 1) {
					String bindemail = userMsg.getString("bindemail");
					if (!"".equals(bindemail)) {
						Emails.add(bindemail);
					}
				}
			}
			return Emails;
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			return Emails;
		}
	}
	

	/**
	 * 获取所有手机号
	 * 
	 * @Title: getAllMobils
	 * @Description:
	 * @parameter @param receivers
	 * @parameter @param datagroup
	 * @parameter @param con
	 * @parameter @param form
	 * @parameter @return
	 * @return ArrayList<String> 返回类型
	 * @throws
	 */
	public static ArrayList<String> getAllMobils(String receivers, String datagroup, Connection con, WebForm form) {
		ArrayList<String> Mobils = new ArrayList<String>();
		try {
			ArrayList<Sys_user> allUsers = getAllUsers(receivers, datagroup, con);
			for (int i = 0; i < allUsers.size(); i++) {
				JSONObject userMsg = getUserMsgFromCaches(allUsers.get(i), con);
				// Same filter as getAllEmails but with mobilstate and bindmobil; there is no list
				// of explicit numbers taken from receivers.
				if (userMsg.getIntValue("userstate") == 1 && userMsg.getIntValue("mobilstate") == 1) {
					String bindmobil = userMsg.getString("bindmobil");
					if (!"".equals(bindmobil)) {
						Mobils.add(bindmobil);
					}
				}
			}
			return Mobils;
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			return Mobils;
		}
	}

	/**
	 * 获取所有socket绑定号
	 * 
	 * @Title: getAllSockets
	 * @Description:
	 * @parameter @param receivers
	 * @parameter @param datagroup
	 * @parameter @param sockettype
	 * @parameter @param con
	 * @parameter @param form
	 * @parameter @return
	 * @return ArrayList<String> 返回类型
	 * @throws
	 */
	public static ArrayList<String> getAllSockets(String receivers, String datagroup, String sockettype, Connection con,
			WebForm form) {
		// An empty or missing sockettype falls back to bindsocket.
		if ("".equals(StringUtil.getStrVal(sockettype))) {
			sockettype = "bindsocket";
		}
		ArrayList<String> socketNos = new ArrayList<String>();
		try {
			ArrayList<Sys_user> allUsers = getAllUsers(receivers, datagroup, con);
			for (int i = 0; i < allUsers.size(); i++) {
				JSONObject userMsg = getUserMsgFromCaches(allUsers.get(i), con);
				if (userMsg.getIntValue("userstate") == 1
						&& userMsg.getIntValue(sockettype.replace("bind", "") + "state") == 1) {
					String bindsocketno = userMsg.getString(sockettype);
					if (!"".equals(bindsocketno)) {
						socketNos.add(bindsocketno);
					}
				}
			}
			return socketNos;
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			return socketNos;
		}
	}

	/**
	 * 获取用户消息-优先从缓存中读取
	 * 
	 * @Title: getUserMsgFromCaches
	 * @Description:
	 * @parameter @param sys_user
	 * @parameter @param con
	 * @parameter @return
	 * @return JSONObject 返回类型
	 * @throws
	 */
	public static JSONObject getUserMsgFromCaches(Sys_user sys_user, Connection con) {
		// The user's own fields are the base; on a cache hit this base is replaced wholesale by
		// the cached JSON.
		JSONObject resultJSON = sys_user.obj2json();

		// The key is datagroup_loginname, so the same login in two datagroups gets separate
		// entries.
		String cacheUserMsg =CommonCachesUtil.getStrFromCaches(sys_user.getDatagroup() + "_" + sys_user.getLoginname());
		if ("".equals(cacheUserMsg)) {
			// 获取用户扩展属性
			ArrayList<Object> params = new ArrayList<Object>();
			// On a miss, extended attributes from BusinessCacheDatas are merged in first, and the
			// third-party bindings are merged after them.
			resultJSON = JsonUtil.mergeJsons(resultJSON,
					BusinessCacheDatas.getInstance().getUserExtendMsgs(con, sys_user.getLoginname(), sys_user.getDatagroup()), true);
			// 获取第三方用户绑定关系
			params = new ArrayList<Object>();
			params.add(sys_user.getLoginname());
			// The query aliases app_key_appid as _key and singid as _val for
			// JsonUtil.getJSONFromDB; it filters on login name only, not on datagroup.
			resultJSON = JsonUtil.mergeJsons(resultJSON, JsonUtil.getJSONFromDB(con,
					"SELECT CONCAT(app_key,'_',appid) AS _key,singid AS _val FROM BASE_USER_LINK_MSG WHERE link_user = ?", params),
					true);
			// The merged profile is stored under the same key, so a later lookup for this user
			// that finds it takes the parse branch.
			CommonCachesUtil.putStrToCaches(sys_user.getDatagroup() + "_" + sys_user.getLoginname(), resultJSON.toJSONString());
		} else {
			resultJSON = JSON.parseObject(cacheUserMsg);
		}
		return resultJSON;
	}

	/**
	 * 获取推送服务id集合
	 * 
	 * @Title: getRegestIds
	 * @Description:
	 * @parameter @param receivers
	 * @parameter @param datagroup
	 * @parameter @param con
	 * @parameter @param form
	 * @parameter @return
	 * @return ArrayList<String> 返回类型
	 * @throws
	 */
	public static ArrayList<String> getRegestIds(String receivers, String datagroup, Connection con, WebForm form) {
		ArrayList<String> RegestIds = new ArrayList<String>();
		try {
			ArrayList<Sys_user> allUsers = getAllUsers(receivers, datagroup, con);
			for (int i = 0; i < allUsers.size(); i++) {
				JSONObject userMsg = getUserMsgFromCaches(allUsers.get(i), con);
				// A push id is kept only when userstate and pushstate are both 1 and bindpushid is
				// non-empty.
				if (userMsg.getIntValue("userstate") == 1 && userMsg.getIntValue("pushstate") == 1) {
					String bindregestId = userMsg.getString("bindpushid");
					if (!"".equals(bindregestId)) {
						RegestIds.add(bindregestId);
					}
				}
			}
			return RegestIds;
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			return RegestIds;
		}
	}

	/**
	 * 获取推送服务id数组
	 * 
	 * @Title: getRegestArrIds
	 * @Description:
	 * @parameter @param receivers
	 * @parameter @param datagroup
	 * @parameter @param con
	 * @parameter @param form
	 * @parameter @return
	 * @return String[] 返回类型
	 * @throws
	 */
	public static String[] getRegestArrIds(String receivers, String datagroup, Connection con, WebForm form) {
		ArrayList<String> RegestIds = getRegestIds(receivers, datagroup, con, form);
		// The array is sized from the list before copying, so it has one slot per push id and is
		// empty when none were found.
		String[] RegestArrIds = new String[RegestIds.size()];
		try {
			for (int i = 0; i < RegestIds.size(); i++) {
				RegestArrIds[i] = RegestIds.get(i);
			}
			return RegestArrIds;
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		return RegestArrIds;
	}
}
