/*
 * Manages which resources and buttons a role may use, in the role-resource and role-button tables
 * from AuthorityUtil, or in their app variants. The single-row methods insert, update, look up or
 * delete one role-resource link keyed by roleid, resourceid and datagroup, and the rest forward to
 * ObjectCtl's helpers. setrolers replaces a role's whole assignment. It builds delete and insert
 * statements, with parallel parameter lists, from the comma-separated resource ids and from one
 * bts_ form field per resource. It then runs them on one DBObject with auto-commit off, commits or
 * rolls back as a unit, and switches auto-commit back on.
 */
package modules.base.sys.ctl;

import com.zm.util.date.DateUtil;
import com.zm.util.debug.DebugUtil;
import com.zm.util.properties.cnf.license.LicenseUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;

import modules.base.sys.obj.Sys_roleresource;
import modules.base.sys.util.AuthorityUtil;

import web.db.DBObject;
import web.db.ObjectCtl;
import web.sys.WebForm;

public class Sys_roleresourceCtl extends ObjectCtl {

	public Sys_roleresourceCtl() {
	}

	/**
	 * Inserts one link with state and datagroup taken from the object; returns the count, or -1
	 * after a logged exception.
	 */
	public static int add(Connection con, Sys_roleresource sys_roleresource) {
		DBObject obj = new DBObject();
		obj.setAutoCommit(con, false);
		try {
			String sql = "insert into " + AuthorityUtil.getInstance().getROLERESOURCETABLE()
					+ " (roleid,resourceid,state,creater,createtime,datagroup) " + "values (?,?,?,?,?,?) ";
			obj.prepareStatement(con, sql);
			obj.setString(1, StringUtil.getStrVal(sys_roleresource.getRoleid()));
			obj.setString(2, StringUtil.getStrVal(sys_roleresource.getResourceid()));
			obj.setInt(3, sys_roleresource.getState());
			obj.setString(4, StringUtil.getStrVal(sys_roleresource.getCreater()));
			obj.setString(5, StringUtil.getStrVal(sys_roleresource.getCreatetime()));
			obj.setString(6, StringUtil.getStrVal(sys_roleresource.getDatagroup()));

			int returnvalue = obj.executeUpdate();
			obj.commitCon(con);
			return returnvalue;
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			return -1;
		} finally {
			obj.freecon();
		}
	}

	/**
	 * Changes only state, creater and createtime. roleid and resourceid locate the link, and the
	 * group bound is the license key, not the object's datagroup.
	 */
	public static int update(Connection con, Sys_roleresource sys_roleresource) {
		DBObject obj = new DBObject();
		obj.setAutoCommit(con, false);
		try {
			String sql = "update " + AuthorityUtil.getInstance().getROLERESOURCETABLE()
					+ " set state=?,creater=?,createtime=? " + "where roleid=? and resourceid=? and datagroup=?";
			obj.prepareStatement(con, sql);
			obj.setInt(1, sys_roleresource.getState());
			obj.setString(2, StringUtil.getStrVal(sys_roleresource.getCreater()));
			obj.setString(3, StringUtil.getStrVal(sys_roleresource.getCreatetime()));
			obj.setString(4, StringUtil.getStrVal(sys_roleresource.getRoleid()));
			obj.setString(5, StringUtil.getStrVal(sys_roleresource.getResourceid()));
			obj.setString(6, LicenseUtil.getInstance().getUNIQUEKEY());

			int returnvalue = obj.executeUpdate();
			obj.commitCon(con);
			return returnvalue;
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			return -1;
		} finally {
			obj.freecon();
		}
	}

	/**
	 * Unlike update and detailByIndexno, this takes the data group as an argument, so delObj can
	 * remove a link in whatever group the object stores.
	 */
	public static int deleteByIndexno(Connection con, String roleid, String resourceid, String datagroup) {
		ArrayList<Object> params = new ArrayList<Object>();
		params.add(roleid);
		params.add(resourceid);
		params.add(datagroup);
		return executeUpdateBySql(con,
				"delete from " + AuthorityUtil.getInstance().getROLERESOURCETABLE()
						+ " where roleid = ? and resourceid = ? and datagroup = ?",
				params);
	}

	public static int deleteByName(Connection con, String colname, String name) {
		return deleteByName(con, AuthorityUtil.getInstance().getROLERESOURCETABLE(), colname, name);
	}

	public static int deleteByNames(Connection con, String colname, String[] names) {
		return deleteByNames(con, AuthorityUtil.getInstance().getROLERESOURCETABLE(), colname, names);
	}

	/**
	 * Reads one link in the license key's group, with params added in the order roleid,
	 * resourseid, key.
	 */
	public static Sys_roleresource detailByIndexno(Connection con, String roleid, String resourseid) {
		String sql = "SELECT * FROM " + AuthorityUtil.getInstance().getROLERESOURCETABLE()
				+ " where  roleid = ? and resourceid = ? and datagroup = ? ";
		ArrayList<Object> params = new ArrayList<Object>();
		params.add(roleid);
		params.add(resourseid);
		params.add(LicenseUtil.getInstance().getUNIQUEKEY());

		return (Sys_roleresource) detailSafe(con, sql, new Sys_roleresource(), params);

	}

	public static int executeBySql(Connection con, String sql, ArrayList<Object> params) {
		return executeUpdateBySql(con, sql, params);
	}

	public static Sys_roleresource detailBySql(Connection con, String sql, ArrayList<Object> params) {
		return (Sys_roleresource) detailSafe(con, sql, new Sys_roleresource(), params);
	}

	public static ArrayList<Sys_roleresource> list(Connection con, String sql, ArrayList<Object> params) {
		return listSafe(con, sql, params, new Sys_roleresource());
	}

	public static ArrayList<Sys_roleresource> listPage(Connection con, String sql, int curpage, int pagesize,
			ArrayList<Object> params) {
		return listPageSafe(con, sql, curpage, pagesize, new Sys_roleresource(), params);
	}

	/**
	 * type is upper-cased and compared with _APP, so _app or _App also selects the app tables, and
	 * any other value keeps the default tables. Returns true only when executeMulSqlByNoCommitSafe
	 * reports success and no exception follows.
	 */
	public static boolean setrolers(Connection con, String roleid, String ids, String type, String creater,
			WebForm form) {
		boolean backvalue = false;

		// ids is split on commas, and blank entries are skipped below; for example "r1, ,r2" gives
		// two resource inserts, for r1 and r2.
		String lg[] = ids.split(",");

		ArrayList<String> sqls = new ArrayList<String>();
		ArrayList<ArrayList<Object>> allParams = new ArrayList<ArrayList<Object>>();
		ArrayList<Object> params;
		String rrtableName = AuthorityUtil.getInstance().getROLERESOURCETABLE();
		String rbtableName = AuthorityUtil.getInstance().getROLEBTNTABLE();

		if ("_APP".equals(type.toUpperCase())) {
			rrtableName = AuthorityUtil.getInstance().getROLERESOURCEAPPTABLE();
			rbtableName = AuthorityUtil.getInstance().getROLEBTNAPPTABLE();
		}
		params = new ArrayList<Object>();
		// Both deletes use this group from the form, removing every existing link of the role in
		// that group before the new rows are queued.
		String datagroup = form.getDatagroup();
		String sql = "delete from " + rrtableName + " where roleid=? and datagroup = ?";
		params.add(roleid);
		params.add(datagroup);
		// The deletes and resource inserts are queued with the button inserts and run in the
		// batch below.
		sqls.add(sql);
		allParams.add(params);

		// The second delete reuses the same params list object, since it binds the same roleid and
		// datagroup.
		sql = "delete from " + rbtableName + " where roleid=?  and datagroup = ?";
		sqls.add(sql);
		allParams.add(params);

		// Each resource's own insert is queued first, with its button inserts right after it, so
		// the batch runs the two deletes, then resource, its buttons, next resource, its buttons.
		for (String temp : lg) {
			if ((temp.trim()).length() == 0) {
				continue;
			}
			params = new ArrayList<Object>();
			sql = "insert into " + rrtableName
					+ " (roleid,resourceid,state,creater,createtime,datagroup) values (?,?,?,?,?,?)";
			params.add(roleid);
			params.add(temp.trim());
			params.add(1);
			params.add(creater);
			// Each row formats the current time separately, so rows from one call may carry
			// different seconds.
			params.add(DateUtil.getMMddYYYY_HHmmss().format(new Date()));
			params.add(form.getDatagroup());
			sqls.add(sql);
			allParams.add(params);
			// A resource's button ids come from the form field bts_ plus the trimmed id; with
			// bts_r1 set to "b1,b2", two button rows are queued for r1.
			String bts = form.getStr("bts_" + temp.trim());

			String blg[] = bts.split(",");
			for (String tempb : blg) {
				if ((tempb.trim()).length() == 0) {
					continue;
				}

				// state is written as the literal 1 in this SQL, so paramsb holds five values for
				// five placeholders.
				String sqlb = "insert into " + rbtableName
						+ " (roleid,btninidexno,state,creater,createtime,datagroup) values(?,?,1,?,?,?)";
				ArrayList<Object> paramsb = new ArrayList<Object>();
				paramsb.add(roleid);
				paramsb.add(tempb.trim());
				paramsb.add(creater);
				paramsb.add(DateUtil.getMMddYYYY_HHmmss().format(new Date()));
				paramsb.add(form.getDatagroup());
				sqls.add(sqlb);
				allParams.add(paramsb);
			}

		}

		// The deletes and all inserts are run together in one transaction; a failure rolls them
		// all back, and false also covers a logged exception.
		DBObject obj = new DBObject();
		obj.setAutoCommit(con, false);
		try {
			backvalue = ObjectCtl.executeMulSqlByNoCommitSafe(con, sqls, obj, allParams);
			if (backvalue) {
				obj.commitCon(con);
			} else {
				obj.rollback(con);
			}
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			obj.rollback(con);
			backvalue = false;
		} finally {
			// Auto-commit is switched back on in every outcome, so the caller's connection is left
			// committing each statement again.
			obj.setAutoCommit(con, true);
		}
		return backvalue;

	}

	/**
	 * Deletes the link named by the object's roleid, resourceid and datagroup, and returns the
	 * helper's count.
	 */
	public static int delObj(Connection con, Sys_roleresource srs) {
		return deleteByIndexno(con, srs.getRoleid(), srs.getResourceid(), srs.getDatagroup());
	}
}
