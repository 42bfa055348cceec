/*
 * Keeps process-wide in-memory copies of the authorization tables and answers permission and menu
 * queries from them. Most maps are keyed by data group: PC and app menu resources with their
 * parent-to-child lists, resource buttons, and per-role lists of resource ids, top-level resource
 * ids, button ids and "clazz:method" grants, plus platforms, data groups and positions.
 * resouceChanged rebuilds all of these or one subset, and the private constructor runs it with
 * "ALL" on first access. Per-user button and class-method rights are derived from the role maps,
 * and button rights are cached on the Sys_user. Some loaders also write to the database: they copy
 * platforms and resources from the license unique-key group into other groups, and delete
 * role-resource rows whose resource cannot be resolved.
 */
package modules.base.sys.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.json.JsonUtil;
import com.zm.util.properties.cnf.license.LicenseUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpSession;

import modules.base.sys.ctl.Sys_datagroupCtl;
import modules.base.sys.ctl.Sys_platformCtl;
import modules.base.sys.ctl.Sys_positionCtl;
import modules.base.sys.ctl.Sys_resourceCtl;
import modules.base.sys.ctl.Sys_resource_buttonCtl;
import modules.base.sys.ctl.Sys_roleCtl;
import modules.base.sys.ctl.Sys_roleresourceCtl;
import modules.base.sys.obj.Sys_datagroup;
import modules.base.sys.obj.Sys_platform;
import modules.base.sys.obj.Sys_position;
import modules.base.sys.obj.Sys_resource;
import modules.base.sys.obj.Sys_resource_button;
import modules.base.sys.obj.Sys_role;
import modules.base.sys.obj.Sys_roleresource;
import modules.base.sys.obj.Sys_user;
import modules.base.user.UserUtil;

import web.db.DBConnector;
import web.db.DBUtil;
import web.db.ObjectCtl;
import web.sys.Globals;
import web.sys.WebForm;

public class ResourceUtil {
	/** key:datagroup val:{ key:buttonindexno val:Sys_resource_button对象} **/
	HashMap<String, HashMap<String, Sys_resource_button>> GROUPALLSRBHT = new HashMap<String, HashMap<String, Sys_resource_button>>();
	/** key:datagroup val:{ key:resourceindexno val:buttonindexno数组} */
	HashMap<String, HashMap<String, JSONArray>> GROUPRESOURCEBTNHT = new HashMap<String, HashMap<String, JSONArray>>();
	/** key：datagroup value：{ key:roleid val:buttonindexno数组} */
	Hashtable<String, HashMap<String, JSONArray>> GROUPROLEBTNS = new Hashtable<String, HashMap<String, JSONArray>>();
	/** key:datagroup MAP:key roleid value JSONArray(clazz:method) */
	Hashtable<String, HashMap<String, JSONArray>> GROUPROLECLAZZMETHOD = new Hashtable<String, HashMap<String, JSONArray>>();
	/** key:datagroup value MAP: key：roleid value：ResourceId数组 */
	Hashtable<String, Hashtable<String, JSONArray>> GROUPROLERESOURCEIDPC = new Hashtable<String, Hashtable<String, JSONArray>>();
	/** key:datagroup value MAP: key：roleid value：ResourceId数组 */
	Hashtable<String, Hashtable<String, JSONArray>> GROUPROLERESOURCEIDAPP = new Hashtable<String, Hashtable<String, JSONArray>>();
	/** key:datagroup value MAP: key：roleid value：顶级ResourceId数组 */
	Hashtable<String, Hashtable<String, JSONArray>> GROUPROLETOPRESOURCEIDPC = new Hashtable<String, Hashtable<String, JSONArray>>();
	/** key:datagroup value MAP: key：roleid value：顶级ResourceId数组 */
	Hashtable<String, Hashtable<String, JSONArray>> GROUPROLETOPRESOURCEIDAPP = new Hashtable<String, Hashtable<String, JSONArray>>();
	/** key:datagroup value:ResourceIdArr **/
	Hashtable<String, JSONArray> GROUPRESOURCEIDOBJ = new Hashtable<String, JSONArray>();
	/**
	 * App counterpart of GROUPRESOURCEIDOBJ: per data group, the indexnos read from the app
	 * resource table in LOCATION order, filled by initAPPResource without the duplicate check used
	 * for the PC list.
	 */
	Hashtable<String, JSONArray> GROUPAPPRESOURCEIDOBJ = new Hashtable<String, JSONArray>();
	/** Hash表,KEY:datagroup_ResourceId value:Sys_resource */
	Hashtable<String, Sys_resource> RESOURCEIDOBJHT = new Hashtable<String, Sys_resource>();
	/** Hash表,KEY:ResourceId value:Sys_resource */
	Hashtable<String, Sys_resource> APPRESOURCEIDOBJHT = new Hashtable<String, Sys_resource>();
	/** Hash表,KEY:RoleId value:Sys_role */
	Hashtable<String, Sys_role> ROLLEIDOBJHT = new Hashtable<String, Sys_role>();
	/** Hash表,KEY:datagroup_platCode value:Sys_platform */
	Hashtable<String, Sys_platform> PLATFORMOBJHT = new Hashtable<String, Sys_platform>();
	/** Hash表,KEY:datagroup value:平台code数组 */
	Hashtable<String, JSONArray> GROUPPLATFORMOBJ = new Hashtable<String, JSONArray>();
	/** Hash表,KEY:datagroup,VALUE:: key： 父ResourceID,Value：子资源ResourceID数组*/
	Hashtable<String, Hashtable<String, JSONArray>> GROUPPCPCHILDLIST = new Hashtable<String, Hashtable<String, JSONArray>>();
	/** Hash表,KEY:datagroup,VALUE:: key： 父ResourceID,Value：子资源ResourceID数组 */
	Hashtable<String, Hashtable<String, JSONArray>> GROUPAPPPCHILDLIST = new Hashtable<String, Hashtable<String, JSONArray>>();
	/** Hash表,KEY:datagroup(dataGroupName),VALUE(ZtreeNodes):: key： /[ACTION] value: clazz+method **/
	Hashtable<String, Hashtable<String, String>> GROUPRESOUCEPATHACTION = new Hashtable<String, Hashtable<String, String>>();
	/** Hash表,KEY:datagroup VALUE: 对象实体 **/
	Hashtable<String, Sys_datagroup> DATAGROUPOBJHT = new Hashtable<String, Sys_datagroup>();
	/** 客户数据分组 **/
	JSONArray CustomerDataGroupArr = new JSONArray();
	/** 客户关联关系 */
	Hashtable<String, JSONArray> CustomerLinkDataGroupArr = new Hashtable<String, JSONArray>();
	/** 域名:datagroup */
	Hashtable<String, String> DOMAINGROUPHT = new Hashtable<String, String>();
	/** 系统访问路径:datagroup */
	Hashtable<String, String> DOMAINURLGROUPHT = new Hashtable<String, String>();
	/** 职位(与角色组合使用jsonarray)(Hashtable 结构 KEY:组id VALUE:职位JSON) */
	Hashtable<String, JSONArray> POSITIONSBYGROUP = new Hashtable<String, JSONArray>();
	/** 职位对象信息 **/
	Hashtable<String, Sys_position> POSITIONOBJSBYGROUP = new Hashtable<String, Sys_position>();

	/**
	 * Created on the first getInstance call; that call also runs the full database load in the
	 * constructor.
	 */
	static ResourceUtil instance = null;

	/**
	 * The first call pays for the full cache load; every later call returns the same object and
	 * does not reload, so fresh data comes only from resouceChanged.
	 */
	public static ResourceUtil getInstance() {
		if (instance == null)
			instance = new ResourceUtil();
		return instance;
	}

	/**
	 * This getter and the ones below return the live cache maps themselves, so anything a caller
	 * puts into or removes from them changes what every other caller sees.
	 */
	public Hashtable<String, JSONArray> getPOSITIONSBYGROUP() {
		return POSITIONSBYGROUP;
	}

	public Hashtable<String, String> getDOMAINURLGROUPHT() {
		return DOMAINURLGROUPHT;
	}
	public Hashtable<String, String> getDOMAINGROUPHT() {
		return DOMAINGROUPHT;
	}

	public HashMap<String, HashMap<String, JSONArray>> getGROUPRESOURCEBTNHT() {
		return GROUPRESOURCEBTNHT;
	}

	public Hashtable<String, Sys_role> getROLLEIDOBJHT() {
		return ROLLEIDOBJHT;
	}

	public Hashtable<String, Sys_platform> getPLATFORMOBJHT() {
		return PLATFORMOBJHT;
	}

	public Hashtable<String, JSONArray> getGROUPPLATFORMOBJ() {
		return GROUPPLATFORMOBJ;
	}

	public Hashtable<String, Sys_datagroup> getDATAGROUPOBJHT() {
		return DATAGROUPOBJHT;
	}

	public HashMap<String, HashMap<String, Sys_resource_button>> getGROUPALLSRBHT() {
		return GROUPALLSRBHT;
	}

	public Hashtable<String, HashMap<String, JSONArray>> getGROUPROLEBTNS() {
		return GROUPROLEBTNS;
	}

	public Hashtable<String, HashMap<String, JSONArray>> getGROUPROLECLAZZMETHOD() {
		return GROUPROLECLAZZMETHOD;
	}

	public Hashtable<String, Hashtable<String, JSONArray>> getGROUPROLERESOURCEIDPC() {
		return GROUPROLERESOURCEIDPC;
	}

	public Hashtable<String, Hashtable<String, JSONArray>> getGROUPROLERESOURCEIDAPP() {
		return GROUPROLERESOURCEIDAPP;
	}

	public Hashtable<String, Hashtable<String, JSONArray>> getGROUPROLETOPRESOURCEIDPC() {
		return GROUPROLETOPRESOURCEIDPC;
	}

	public Hashtable<String, Hashtable<String, JSONArray>> getGROUPROLETOPRESOURCEIDAPP() {
		return GROUPROLETOPRESOURCEIDAPP;
	}

	public Hashtable<String, JSONArray> getGROUPRESOURCEIDOBJ() {
		return GROUPRESOURCEIDOBJ;
	}

	public Hashtable<String, JSONArray> getGROUPAPPRESOURCEIDOBJ() {
		return GROUPAPPRESOURCEIDOBJ;
	}

	public Hashtable<String, Sys_resource> getRESOURCEIDOBJHT() {
		return RESOURCEIDOBJHT;
	}

	public Hashtable<String, Sys_resource> getAPPRESOURCEIDOBJHT() {
		return APPRESOURCEIDOBJHT;
	}

	public Hashtable<String, Hashtable<String, JSONArray>> getGROUPPCPCHILDLIST() {
		return GROUPPCPCHILDLIST;
	}

	public Hashtable<String, Hashtable<String, JSONArray>> getGROUPAPPPCHILDLIST() {
		return GROUPAPPPCHILDLIST;
	}

	public Hashtable<String, Hashtable<String, String>> getGROUPRESOUCEPATHACTION() {
		return GROUPRESOUCEPATHACTION;
	}

	public Hashtable<String, Sys_position> getPOSITIONOBJSBYGROUP() {
		return POSITIONOBJSBYGROUP;
	}

	/**
	 * Borrows one connection for the whole "ALL" load and frees it in finally. A failure is only
	 * logged, so the singleton still exists with whatever maps were filled before the exception.
	 */
	private ResourceUtil() {
		Connection con = DBConnector.getConnection(new java.lang.Exception());
		try {
			resouceChanged(con, "ALL");
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		} finally {
			DBConnector.freecon(con);
		}
	}

	/**
	 * Rebuilds both position caches from scratch. Rows with an empty data group are skipped. A
	 * position in group "G1" with positionindex "P3" is stored under key "G1_P3", and its JSON is
	 * appended to the array for "G1". Ordering by DATAGROUP means each group's array is built from
	 * consecutive rows.
	 */
	private void initPosition(Connection con) {
		getPOSITIONSBYGROUP().clear();
		getPOSITIONOBJSBYGROUP().clear();
		ArrayList<Sys_position> allPositions = Sys_positionCtl.list(con,
				"SELECT * FROM " + AuthorityUtil.getInstance().getPOSITIONTABLE() + " ORDER BY DATAGROUP", null);
		for (int i = 0; i < allPositions.size(); i++) {
			Sys_position position = allPositions.get(i);
			String datagroup = position.getDatagroup();
			if (!"".equals(datagroup)) {
				// 1.放入分组Position HT
				getPOSITIONOBJSBYGROUP().put(datagroup + "_" + position.getPositionindex(), position);
				// 2.放入指定组JSONARRAY
				JSONArray groupPositions = getPOSITIONSBYGROUP().get(position.getDatagroup());
				if (groupPositions == null) {
					groupPositions = new JSONArray();
				}
				groupPositions.add(position.obj2json());
				getPOSITIONSBYGROUP().put(datagroup, groupPositions);
			}
		}
	}

	/**
	 * Roles are keyed by roleid alone. If two data groups share a roleid, the row that comes later
	 * in LOCATION order replaces the earlier one.
	 */
	private void initRole(Connection con) {
		getROLLEIDOBJHT().clear();
		ArrayList<Sys_role> allRoles = Sys_roleCtl.list(con,
				"SELECT * FROM " + AuthorityUtil.getInstance().getROLETABLE() + " ORDER BY LOCATION", null);
		for (int i = 0; i < allRoles.size(); i++) {
			Sys_role role = allRoles.get(i);
			getROLLEIDOBJHT().put(role.getRoleid(), role);
		}
	}

	/**
	 * Runs three passes over the PC tables after clearing the five PC maps. Pass one builds each
	 * group's resource-id list and parent-to-child lists, and borrows missing platforms. Pass two
	 * indexes every resource under "datagroup_indexno". Pass three walks the role-resource table,
	 * deleting rows that cannot be resolved and building the role-to-resource and
	 * role-to-top-resource lists. Pass three depends on passes one and two being complete.
	 */
	public void initPCResource(Connection con) {
		getGROUPROLERESOURCEIDPC().clear();
		getGROUPROLETOPRESOURCEIDPC().clear();
		getGROUPRESOURCEIDOBJ().clear();
		getGROUPPCPCHILDLIST().clear();
		getRESOURCEIDOBJHT().clear();
		// 程序所有资源
		ArrayList<Sys_resource> allResources = Sys_resourceCtl.list(con,
				"SELECT * FROM " + AuthorityUtil.getInstance().getRESOURCETABLE() + " ORDER BY LOCATION", null);
		for (int i = 0; i < allResources.size(); i++) {
			Sys_resource resource = allResources.get(i);
			String datagroup = resource.getDatagroup();
			// 1.获取当前分类的所有资源对象
			JSONArray resourceArr = getGROUPRESOURCEIDOBJ().get(datagroup);
			if (resourceArr == null) {
				resourceArr = new JSONArray();
			}
			// Keeps the group's id list free of repeats if the resource table holds the same
			// indexno twice in one group.
			if (!resourceArr.contains(resource.getIndexno()))
				resourceArr.add(resource.getIndexno());
			// 2.更新当前分类的对象MAP
			getGROUPRESOURCEIDOBJ().put(resource.getDatagroup(), resourceArr);
			// 3.获取当前资源的父级路径
			String pid = resource.getPid();
			// Children are grouped under their pid, so top-level resources, whose pid is "", end
			// up under the key "". A resource "A01" with pid "A" in group G is appended to
			// GROUPPCPCHILDLIST[G]["A"].
			Hashtable<String, JSONArray> pcpchildlist = getGROUPPCPCHILDLIST().get(datagroup);
			if (pcpchildlist == null) {
				pcpchildlist = new Hashtable<String, JSONArray>();
			}
			JSONArray oldList = pcpchildlist.get(pid);
			if (oldList == null) {
				oldList = new JSONArray();
			}
			oldList.add(allResources.get(i).getIndexno());
			pcpchildlist.put(pid, oldList);
			getGROUPPCPCHILDLIST().put(datagroup, pcpchildlist);
			// When this group has no entry for the resource's platform code but the license
			// unique-key group does, that platform object is retagged with this group, added to
			// this group's code list and map, and inserted into the platform table. The object is
			// shared rather than copied, so the entry under the unique-key group now also reports
			// the new data group.
			if (!getPLATFORMOBJHT().containsKey(resource.getDatagroup() + "_" + resource.getPlatcode())) {
				if (getPLATFORMOBJHT()
						.containsKey(LicenseUtil.getInstance().getUNIQUEKEY() + "_" + resource.getPlatcode())) {
					Sys_platform plat = getPLATFORMOBJHT()
							.get(LicenseUtil.getInstance().getUNIQUEKEY() + "_" + resource.getPlatcode());
					plat.setDatagroup(resource.getDatagroup());
					// 1.通过缓存中的Hashtable对象获取实体
					JSONArray allplats = getGROUPPLATFORMOBJ().get(resource.getDatagroup());
					if (allplats == null)
						allplats = new JSONArray();
					// 2.录入本组对象中的平台code
					allplats.add(resource.getPlatcode());
					// 3.重新放入GROUPPLATFORMOBJ集合中
					getGROUPPLATFORMOBJ().put(resource.getDatagroup(), allplats);
					// 4.重新放入PLATFORMOBJHT集合中
					getPLATFORMOBJHT().put(resource.getDatagroup() + "_" + resource.getPlatcode(), plat);
					// 5.同样在用The Only Datagroup进来的资源需要录入当前组别
					Sys_platformCtl.add(con, plat);
				}
			}
		}
		for (int i = 0; i < allResources.size(); i++) {
			Sys_resource resource = allResources.get(i);
			// 1.填充Resource对象实体
			loadResourceChilds(resource, resource.getDatagroup());
			// 2.Resource对象添加到缓存中
			getRESOURCEIDOBJHT().put(resource.getDatagroup() + "_" + resource.getIndexno(), resource);
		}
		// Role-resource rows are read after every PC resource has been indexed, because each row
		// is checked against GROUPRESOURCEIDOBJ and RESOURCEIDOBJHT.
		ArrayList<Sys_roleresource> pcResources = Sys_roleresourceCtl.list(con,
				"SELECT * FROM " + AuthorityUtil.getInstance().getROLERESOURCETABLE(), null);
		for (int i = 0; i < pcResources.size(); i++) {
			Sys_roleresource srs = pcResources.get(i);
			// 3.获取所有系统表资源表:sys_roleresource 清理脏数据
			JSONArray resourcesArr = getGROUPRESOURCEIDOBJ().get(srs.getDatagroup());
			// A row is deleted only when its group has a resource list and that list lacks the id.
			// A row whose group has no PC resources at all (a null list) goes to the else branch
			// instead.
			if (resourcesArr != null && !resourcesArr.contains(srs.getResourceid())) {
				Sys_roleresourceCtl.delObj(con, srs);
			} else {
				// If the resource is missing for this group, its default from the license
				// unique-key group is loaded by indexno, retagged, inserted as a new row for this
				// group and cached. A later row for the same group and id then finds it in the
				// cache.
				if (!getRESOURCEIDOBJHT().containsKey(srs.getDatagroup() + "_" + srs.getResourceid())) {
					Sys_resource _resource = Sys_resourceCtl.detailByIndexno(con, srs.getResourceid(),LicenseUtil.getInstance().getUNIQUEKEY());
					_resource.setDatagroup(srs.getDatagroup());
					Sys_resourceCtl.add(con, _resource);
					getRESOURCEIDOBJHT().put(_resource.getDatagroup() + "_" + _resource.getIndexno(), _resource);
				}
				// Reads any existing per-role map for the group so that rows for the same group
				// accumulate. Role "R1" with rows for "A" and "B" ends with the list ["A","B"].
				Hashtable<String, JSONArray> roleresourceidpc = getGROUPROLERESOURCEIDPC().get(srs.getDatagroup());
				// 1.准备角色对应的所有资源
				if (roleresourceidpc == null)
					roleresourceidpc = new Hashtable<String, JSONArray>();
				JSONArray oldList = roleresourceidpc.get(srs.getRoleid());// KEY:角色ID Value：资源ID
				if (oldList == null)
					oldList = new JSONArray();
				oldList.add(srs.getResourceid());
				Hashtable<String, JSONArray> roletopresourceidpc = getGROUPROLETOPRESOURCEIDPC().get(srs.getDatagroup());
				// 2.准备当前组内的所有顶级目录
				if (roletopresourceidpc == null)
					roletopresourceidpc = new Hashtable<String, JSONArray>();
				roleresourceidpc.put(srs.getRoleid(), oldList);
				// The resource object decides whether the id also counts as a top-level entry for
				// the role, and which platform it belongs to.
				Sys_resource sr = getRESOURCEIDOBJHT().get(srs.getDatagroup() + "_" + srs.getResourceid());
				if (sr != null) {
					// An empty pid marks a top-level menu entry. These are the ids that
					// getTopResource starts from.
					if ("".equals(sr.getPid())) {
						JSONArray oldTopList = roletopresourceidpc.get(srs.getRoleid());
						if (oldTopList == null)
							oldTopList = new JSONArray();
						oldTopList.add(srs.getResourceid());
						roletopresourceidpc.put(srs.getRoleid(), oldTopList);
					}
					getGROUPROLERESOURCEIDPC().put(srs.getDatagroup(), roleresourceidpc);
					getGROUPROLETOPRESOURCEIDPC().put(srs.getDatagroup(), roletopresourceidpc);
					// 5.理论上应该不存在PC平台比PLATFORM表中多了其他的平台值
					if (!getPLATFORMOBJHT().containsKey(sr.getDatagroup() + "_" + sr.getPlatcode())) {
						// Same platform-borrowing rule as in the first pass, applied to resources
						// reached through role grants, including ones just copied from the
						// unique-key group.
						if (getPLATFORMOBJHT()
								.containsKey(LicenseUtil.getInstance().getUNIQUEKEY() + "_" + sr.getPlatcode())) {
							Sys_platform plat = getPLATFORMOBJHT()
									.get(LicenseUtil.getInstance().getUNIQUEKEY() + "_" + sr.getPlatcode());
							plat.setDatagroup(sr.getDatagroup());
							// 1.通过缓存中的Hashtable对象获取实体
							JSONArray allplats = getGROUPPLATFORMOBJ().get(sr.getDatagroup());
							if (allplats == null)
								allplats = new JSONArray();
							// 2.录入本组对象中的平台code
							allplats.add(sr.getPlatcode());
							// 3.重新放入GROUPPLATFORMOBJ集合中
							getGROUPPLATFORMOBJ().put(sr.getDatagroup(), allplats);
							// 4.重新放入PLATFORMOBJHT集合中
							getPLATFORMOBJHT().put(sr.getDatagroup() + "_" + sr.getPlatcode(), plat);
							// 5.同样在用The Only Datagroup进来的资源需要录入当前组别
							Sys_platformCtl.add(con, plat);
						}
					}
				} else {
					// No resource object could be found for this group and id, so the
					// role-resource row is removed from the database.
					Sys_roleresourceCtl.delObj(con, srs);
				}
			}
		}
	}

	/**
	 * Builds the app-side maps the same way as the PC side but never touches the database. There
	 * is no deletion of dangling grants and no platform or resource copying. App resources are
	 * indexed by indexno alone, so equal indexnos in different groups overwrite one another, with
	 * the later LOCATION row kept.
	 */
	public void initAPPResource(Connection con) {
		getGROUPAPPRESOURCEIDOBJ().clear();
		getGROUPROLERESOURCEIDAPP().clear();
		getGROUPAPPRESOURCEIDOBJ().clear();
		getGROUPAPPPCHILDLIST().clear();
		getGROUPROLETOPRESOURCEIDAPP().clear();
		getAPPRESOURCEIDOBJHT().clear();
		// 程序所有资源
		ArrayList<Sys_resource> allAPPResources = Sys_resourceCtl.list(con,
				"SELECT * FROM " + AuthorityUtil.getInstance().getRESOURCEAPPTABLE() + " ORDER BY LOCATION", null);
		// First pass: id list per group and parent-to-child lists, with top-level items under the
		// key "".
		for (int i = 0; i < allAPPResources.size(); i++) {
			Sys_resource resource = allAPPResources.get(i);
			getAPPRESOURCEIDOBJHT().put(resource.getIndexno(), resource);
			// 1.获取当前分类的所有资源对象
			String datagroup = resource.getDatagroup();
			JSONArray appresourceidobj = getGROUPAPPRESOURCEIDOBJ().get(datagroup);
			if (appresourceidobj == null) {
				appresourceidobj = new JSONArray();
			}
			appresourceidobj.add(resource.getIndexno());
			// 2.更新当前分类的对象MAP
			getGROUPAPPRESOURCEIDOBJ().put(datagroup, appresourceidobj);
			// 3.获取当前资源的父级路径
			String pid = resource.getPid();
			Hashtable<String, JSONArray> apppchildlist = getGROUPAPPPCHILDLIST().get(datagroup);
			if (apppchildlist == null) {
				apppchildlist = new Hashtable<String, JSONArray>();
			}
			JSONArray oldList = apppchildlist.get(pid);
			if (oldList == null) {
				oldList = new JSONArray();
			}
			oldList.add(resource.getIndexno());
			apppchildlist.put(pid, oldList);
			getGROUPAPPPCHILDLIST().put(datagroup, apppchildlist);
		}
		// Second pass: every app role-resource row is added to its role's list, even when its
		// resource id is unknown. Only resolvable ids with an empty pid are also added to the
		// role's top-level list.
		ArrayList<Sys_roleresource> AppResources = Sys_roleresourceCtl.list(con,
				"SELECT * FROM " + AuthorityUtil.getInstance().getROLERESOURCEAPPTABLE(), null);
		for (int i = 0; i < AppResources.size(); i++) {
			Sys_roleresource srs = AppResources.get(i);
			// 3.获取所有系统表资源表:sys_roleresource
			Hashtable<String, JSONArray> roleresourceidapp = getGROUPROLERESOURCEIDAPP().get(srs.getDatagroup());
			if (roleresourceidapp == null)
				roleresourceidapp = new Hashtable<String, JSONArray>();
			JSONArray oldList = roleresourceidapp.get(srs.getRoleid());
			if (oldList == null)
				oldList = new JSONArray();
			oldList.add(srs.getResourceid());
			roleresourceidapp.put(srs.getRoleid(), oldList);
			getGROUPROLERESOURCEIDAPP().put(srs.getDatagroup(), roleresourceidapp);
			Sys_resource sr = getAPPRESOURCEIDOBJHT().get(srs.getResourceid());
			if (sr != null && "".equals(sr.getPid())) {
				Hashtable<String, JSONArray> roletopresourceidapp = getGROUPROLETOPRESOURCEIDAPP().get(srs.getDatagroup());
				if (roletopresourceidapp == null)
					roletopresourceidapp = new Hashtable<String, JSONArray>();
				JSONArray oldTopList = roletopresourceidapp.get(srs.getRoleid());
				if (oldTopList == null)
					oldTopList = new JSONArray();
				oldTopList.add(srs.getResourceid());
				roletopresourceidapp.put(srs.getRoleid(), oldTopList);
				getGROUPROLETOPRESOURCEIDAPP().put(srs.getDatagroup(), roletopresourceidapp);
			}
		}
	}

	/**
	 * 方法简述：获取所有资源信息的初始化，包括PC入口和APP入口的所有资源信息及按钮资源
	 */
	public void innitAllResource(Connection con) {
		// Reloads only resource trees and button definitions. Role-to-button and
		// role-to-class-method grants are rebuilt by the "ALL" and "Role" branches of
		// resouceChanged.
		initPCResource(con);
		initAPPResource(con);
		initResourceBtn(con);
	}

	private void initPlatform(Connection con) {
		getPLATFORMOBJHT().clear();
		getGROUPPLATFORMOBJ().clear();
		ArrayList<Sys_platform> allplamts = Sys_platformCtl.list(con,
				"SELECT * FROM " + AuthorityUtil.getInstance().getPLATFORMTABLE() + "", null);
		// Each platform is stored under "datagroup_platformcode", and its code is appended to the
		// group's code list. There is no repeat check, so a code that appears twice in a group is
		// listed twice.
		for (int i = 0; i < allplamts.size(); i++) {
			Sys_platform plat = allplamts.get(i);
			// 1.通过缓存中的Hashtable对象获取实体
			JSONArray allplats = getGROUPPLATFORMOBJ().get(plat.getDatagroup());
			if (allplats == null)
				allplats = new JSONArray();
			// 2.录入本组对象中的平台code
			allplats.add(plat.getPlatformcode());
			// 3.重新放入GROUPPLATFORMOBJ集合中
			getGROUPPLATFORMOBJ().put(plat.getDatagroup(), allplats);
			// 4.重新放入PLATFORMOBJHT集合中
			getPLATFORMOBJHT().put(plat.getDatagroup() + "_" + plat.getPlatformcode(), plat);
		}
	}

	private void initResourceBtn(Connection con) {
		getGROUPALLSRBHT().clear();
		// The button definitions feed two maps: button objects per group keyed by button indexno,
		// and per group the list of button indexnos attached to each resource indexno.
		ArrayList<Sys_resource_button> allsrbs = Sys_resource_buttonCtl.listSafe(con,
				"SELECT * FROM " + AuthorityUtil.getInstance().getRESOUCEBUTTONTABLE(), null);
		for (int i = 0; i < allsrbs.size(); i++) {
			Sys_resource_button resoucebtn = allsrbs.get(i);
			// 1.通过Datagoup获取所有按钮资源分类
			HashMap<String, Sys_resource_button> allsrbht = getGROUPALLSRBHT().get(resoucebtn.getDatagroup());
			// 2.maphashtable获取RESOURCEINDEXNO(言外之意当前该资源放置了哪些按钮资源
			HashMap<String, JSONArray> groupBtns = getGROUPRESOURCEBTNHT().get(resoucebtn.getDatagroup());
			if (allsrbht == null) {
				allsrbht = new HashMap<String, Sys_resource_button>();
			}
			if (groupBtns == null) {
				groupBtns = new HashMap<String, JSONArray>();
			}
			// 3.获取当前资源对应的按钮索引
			JSONArray resoucebtns = groupBtns.get(resoucebtn.getResouceindex());
			// The contains check keeps the same button indexno from being listed twice under one
			// resource, even when the table holds duplicate rows.
			if (resoucebtns == null) {
				resoucebtns = new JSONArray();
			}
			if (!resoucebtns.contains(resoucebtn.getIndexno())) {
				resoucebtns.add(resoucebtn.getIndexno());
			}
			// 4.刷新当前资源对应的按钮索引
			groupBtns.put(resoucebtn.getResouceindex(), resoucebtns);
			// 5.刷新当前组别的针对按钮的资源
			allsrbht.put(resoucebtn.getIndexno(), resoucebtn);
			// 6.系统资源按钮对应关系
			getGROUPRESOURCEBTNHT().put(resoucebtn.getDatagroup(), groupBtns);
			// 7.系统按钮资源
			getGROUPALLSRBHT().put(resoucebtn.getDatagroup(), allsrbht);
		}
	}

	/**
	 * 方法简述：获取指定资源下的所有按钮
	 */
	public JSONArray getBtnsByResouceIndexno(String rindexno, String datagroup) {
		JSONArray btns = new JSONArray();
		HashMap<String, JSONArray> groupBtns = getGROUPRESOURCEBTNHT().get(datagroup);
		if (groupBtns != null && groupBtns.size() > 0) {
			JSONArray _btns = groupBtns.get(rindexno);
			if (_btns != null && _btns.size() > 0) {
				HashMap<String, Sys_resource_button> mybtns = getGROUPALLSRBHT().get(datagroup);
				if (mybtns != null && mybtns.size() > 0) {
					for (int i = 0; i < _btns.size(); i++) {
						String btnindexno = _btns.getString(i);
						Sys_resource_button sbtnm = mybtns.get(btnindexno);
						if (sbtnm != null) {
							if (sbtnm.getState() == 1) {
								btns.add(sbtnm.obj2json());
							} else {
								System.out.println(sbtnm.obj2json());
							}
						} else {
							DebugUtil.getInstance().ErrMsg("获取：" + btnindexno + "对象失败请检查！");
						}
					}
				} else {
					DebugUtil.getInstance().ErrMsg(
							"dataGroup：" + datagroup + "未获取到按钮资源请检查数据库中是否有相关数据！");
				}
			} else {
				DebugUtil.getInstance().ErrMsg("获取资源：" + rindexno + "相关按钮资源请检查数据库中是否有相关数据！");
			}
		} else {
			DebugUtil.getInstance().ErrMsg("dataGroup：" + datagroup + "未获取到资源请检查数据库中是否有相关数据！");
		}
		return btns;
	}

	/**
	 * 方法简述：获取指定系统组别的用户所有角色对应的系统资源ID
	 */
	public JSONArray getResourcesByRoles(JSONArray roles, String type, String datagroup) {
		JSONArray allResources = new JSONArray();
		type = StringUtil.getStrVal(type);
		Hashtable<String, Hashtable<String, JSONArray>> PCRoleResource = getGROUPROLERESOURCEIDPC();
		if (PCRoleResource != null) {
			Hashtable<String, JSONArray> groupResources = PCRoleResource.get(datagroup);
			if (groupResources != null && groupResources.size() > 0) {
				if (roles == null) {
					roles = new JSONArray();
				}
				// 1.增加默认角色
				if (!roles.contains("0010")) {
					roles.add("0010");
				}
				for (int i = 0; i < roles.size(); i++) {
					String role = StringUtil.getStrVal(roles.get(i));
					if (!"".equals(role)) {
						// Both "" and "APP" read from the same PC role map. Any other type value
						// adds nothing, so the result stays empty.
						JSONArray addResources = getGROUPROLERESOURCEIDPC().get(datagroup).get(role);
						// 1.PC平台
						if ("".equals(type)) {
							if (addResources != null)
								allResources = JsonUtil.mergeJANoRepeat(allResources, addResources, true);
						}
						// 2.APP平台
						else if ("APP".equals(type)) {
							if (addResources != null)
								allResources = JsonUtil.mergeJANoRepeat(allResources, addResources, true);
						}
					}
				}
			} else {
				DebugUtil.getInstance().WarnMsg("群组：" + datagroup + "未获取到资源请检查!");
			}
		} else {
			System.out.println("GROUPROLERESOURCEIDPC 初始化失败请检查原因！");
			DebugUtil.getInstance().ErrMsg("GROUPROLERESOURCEIDPC 初始化失败请检查原因！");
		}
		return allResources;
	}

	/**
	 * 方法简述：资源发成变化时切换用户信息
	 */
	public boolean changeUserRse(HttpSession session, WebForm form) {
		try {
			// Expects the logged-in Sys_user under the session attribute "userSession". A missing
			// user or any other failure lands in the catch block, which logs the error,
			// invalidates the session and returns false.
			Sys_user user = (Sys_user) session.getAttribute("userSession");
			user = geResouceByUser(user, form.getDatagroup());
			session.setAttribute("userSession", user);
			//更新当前用户对应的sessionid
			UserUtil.getInstance().addUIDSIDHT(user.getLoginname(), session.getId(), form.getClentType());
			return true;
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			session.invalidate();
			return false;
		}
	}

	/**
	 * Clearing both right arrays first is what forces recalculation, because the two getters only
	 * compute when the user's array is empty. Afterwards the button rights are stored on the user
	 * by getAllUserBtns. The class-method union is computed, but the user's clazzMethodRight stays
	 * the empty array set here.
	 */
	private Sys_user geResouceByUser(Sys_user user, String dataGroup) {
		ArrayList<JSONArray> returnArr = new ArrayList<JSONArray>();
		JSONArray btnRightTemp = new JSONArray();
		JSONArray clazzMethodRightTemp = new JSONArray();
		user.setBtnRight(btnRightTemp);
		user.setClazzMethodRight(clazzMethodRightTemp);
		// 1.加载所有按钮权限集合
		btnRightTemp = getAllUserBtns(user, dataGroup);
		// 2.加载后台级别权限集合
		clazzMethodRightTemp = getAllUserPathAction(user);
		returnArr.add(0, btnRightTemp);
		returnArr.add(1, clazzMethodRightTemp);
		return user;
	}

	public void resouceChanged(Connection con, String type) {
		// Null or empty type means a full reload. Type names are matched case-sensitively, and an
		// unknown name reloads nothing. Each loader clears its own maps before refilling them.
		if ("".equals(StringUtil.getStrVal(type))) {
			type = "ALL";
		}
		if ("ALL".equals(type)) {
			// 1.所有资源初始化
			innitAllResource(con);
			// 2.系统角色
			initRole(con);
			// 3.按钮资源
			innitRoleBtn(con);
			// 4.模块资源
			innitRoleClazzMethod(con);
			// 5.初始化平台资源
			initPlatform(con);
			// 6.初始化数据分组
			initDataGroup(con);
			// 7.初始化职位信息
			initPosition(con);
		} else if ("Resource".equals(type)) {
			// 1.所有资源初始化
			innitAllResource(con);
		} else if ("ClazzMethod".equals(type)) {
			// 1.模块资源
			innitRoleClazzMethod(con);
		} else if ("Role".equals(type)) {
			// 1.系统角色
			initRole(con);
			// 2.按钮资源
			innitRoleBtn(con);
			// 3.模块资源
			innitRoleClazzMethod(con);
		} else if ("Platform".equals(type)) {
			// 1.初始化平台资源
			initPlatform(con);
		} else if ("DataGroup".equals(type)) {
			// 1.初始化数据分组
			initDataGroup(con);
		} else if ("Position".equals(type)) {
			// 1.初始化职位信息
			initPosition(con);
		}
	}

	private void initDataGroup(Connection con) {
		getDATAGROUPOBJHT().clear();
		// DOMAINGROUPHT and DOMAINURLGROUPHT are only added to here. Every group, active or not,
		// goes into DATAGROUPOBJHT, but only active groups feed the customer lists and the domain
		// and URL maps.
		CustomerDataGroupArr.clear();
		CustomerLinkDataGroupArr.clear();
		ArrayList<Sys_datagroup> allGroups = Sys_datagroupCtl.list(con,
				"SELECT * FROM " + AuthorityUtil.getInstance().getDATAGROUPTABLE() + " ORDER BY locationorder", null);
		for (int i = 0; i < allGroups.size(); i++) {
			Sys_datagroup group = allGroups.get(i);
			if (group != null) {
				String groupKey = group.getDatagroup();
				getDATAGROUPOBJHT().put(groupKey, group);
				// Groups of type 1 are top-level customer groups, listed in locationorder. Any
				// other active group is listed under its odatagroup, which
				// getCustomerUnitArr(datagroup, withSelf) uses to find linked groups.
				if (group.getGroupstate() == 1) {// 组状态为激活可用的对象存储一个索引，表明当前客户所有有用组别，指定层级关系。
					if (group.getGrouptype() == 1) {
						CustomerDataGroupArr.add(groupKey);
					} else {
						String ogroupKey = group.getOdatagroup();
						JSONArray oldArr = new JSONArray();
						if (CustomerLinkDataGroupArr.containsKey(ogroupKey)) {
							oldArr = CustomerLinkDataGroupArr.get(ogroupKey);
						}
						oldArr.add(groupKey);
						CustomerLinkDataGroupArr.put(ogroupKey, oldArr);
					}
					// 1.填充数据分组域名缓存
					String dnames = group.getGroupdname();
					if (!"".equals(group.getGroupdname())) {// 如果分组实际有效果
						// Split only when "|" appears after the first character. "a.com|b.com"
						// maps both trimmed names to the group, while a value starting with "|" is
						// stored whole as one key.
						if (dnames.indexOf("|") > 0) {
							String[] dnamesArr = dnames.split("\\|");
							for (int j = 0; j < dnamesArr.length; j++) {
								String dnameTemp = dnamesArr[j].trim();
								if (!"".equals(dnameTemp)) {
									getDOMAINGROUPHT().put(dnameTemp, group.getDatagroup());
								}
							}
						} else {
							getDOMAINGROUPHT().put(group.getGroupdname(), group.getDatagroup());
						}
					}
					// 2.填充数据分组URLHash（）
					String requrls = group.getBindsysurls();
					if (!"".equals(requrls)) {// 如果分组实际有效果
						// Bound system URLs are ";"-separated and follow the same rule: "/x;/y"
						// gives two keys, and a value whose only ";" is at the start is stored
						// untrimmed as one key.
						if (requrls.indexOf(";") > 0) {
							String[] requrlsArr = requrls.split(";");
							for (int j = 0; j < requrlsArr.length; j++) {
								String requrlTemp = requrlsArr[j].trim();
								if (!"".equals(requrlTemp)) {
									getDOMAINURLGROUPHT().put(requrlTemp, group.getDatagroup());
								}
							}
						} else {
							if (!"".equals(requrls)) {
								getDOMAINURLGROUPHT().put(requrls, group.getDatagroup());
							}
						}
					}

				}
			}
		}
	}

	// 2.初始化角色按钮对应关系
	private boolean innitRoleBtn(Connection con) {
		boolean returnResult = false;
		try {
			getGROUPROLEBTNS().clear();
			// The aggregate function and its separator keyword come from DBUtil for the connected
			// database, so the same query text works across supported databases.
			String CONCAT_METHOD = DBUtil.getConcatMethod(con);
			String concatSeparator = DBUtil.getConcatSeparator(con);
			// The query yields one row per role, keyed "datagroup_roleid", with the role's button
			// indexnos joined by ",". The LEFT JOIN keeps roles with no buttons, whose value is
			// empty and becomes an empty list.
			String sql = "SELECT CONCAT(sr.datagroup,'_',sr.roleid),rolebt.bts FROM " + AuthorityUtil.getInstance().getROLETABLE()
					+ " sr LEFT JOIN ( SELECT roleid,datagroup," + CONCAT_METHOD
					+ "(btninidexno " + concatSeparator + " ',') AS bts FROM  " + AuthorityUtil.getInstance().getROLEBTNTABLE()
					+ "  GROUP BY roleid,datagroup) rolebt "
					+ " ON  sr.roleid = rolebt.roleid and sr.datagroup = rolebt.datagroup";
			Hashtable<String, String> rolebtn = ObjectCtl.getHTableSafeNP(con, sql);
			Iterator itr = rolebtn.keySet().iterator();
			while (itr.hasNext()) {
				String keys = (String) itr.next();
				// Assumes neither the data group nor the role id contains "_". Only the first two
				// pieces after the split are used.
				String[] keysArr = keys.split("_");
				String datagroup = keysArr[0];
				String key = keysArr[1];
				String value = StringUtil.getStrVal(rolebtn.get(keys)); // 按钮索引编号
				JSONArray temp = new JSONArray();
				// "B1,B2,B1" becomes ["B1","B2"]: repeated button ids within one role are dropped.
				if (!"".equals(value)) {
					String[] vals = value.split(",");
					for (int i = 0; i < vals.length; i++) {
						if (!temp.contains(vals[i])) {
							temp.add(vals[i]);
						}
					}
				}
				HashMap<String, JSONArray> rolebtns = getGROUPROLEBTNS().get(datagroup);
				if (rolebtns == null) {
					rolebtns = new HashMap<String, JSONArray>();
				}
				rolebtns.put(key, temp);
				getGROUPROLEBTNS().put(datagroup, rolebtns);
			}
			returnResult = true;
		} catch (Exception e) {
			returnResult = false;
			DebugUtil.getInstance().DebugMsg(e);
		}
		return returnResult;
	}

	/**
	 * 方法简述：初始化所有角色资源对应关系<br>
	 */
	@SuppressWarnings({ "rawtypes", "unused" })
	public boolean innitRoleClazzMethod(Connection con) {
		boolean returnResult = false;
		try {
			getGROUPROLECLAZZMETHOD().clear();
			String CONCAT_METHOD = DBUtil.getConcatMethod(con);
			String concatSeparator = DBUtil.getConcatSeparator(con);
			// Builds each grant as "clazz:" when the method is null, otherwise as "clazz:method".
			// Oracle gets "||" concatenation in place of the three-argument CONCAT.
			String LinkMethod = " CONCAT(sres.clazz,':') ELSE CONCAT(sres.clazz,':',sres.method) ";
			if ("ORACLE".equals(con.getMetaData().getDatabaseProductName().toUpperCase())) {
				LinkMethod = " sres.clazz||':' ELSE sres.clazz||':'||sres.method ";
			}
			// The first query gathers class-method grants that come through role buttons: role,
			// then role-button, then resource-button rows with a non-empty clazz, all in the same
			// data group.
			String sql1 = "SELECT CONCAT(sr.datagroup,'_',sr.roleid) ," + CONCAT_METHOD + "(CASE WHEN sres.method IS NULL THEN "
					+ " " + LinkMethod + " END "
					+ concatSeparator + " ',') AS bts FROM " + AuthorityUtil.getInstance().getROLETABLE() + " sr," + AuthorityUtil.getInstance().getROLEBTNTABLE() + " srb,"
					+ AuthorityUtil.getInstance().getRESOUCEBUTTONTABLE()
					+ " sres WHERE sr.roleid = srb.roleid AND srb.btninidexno = sres.indexno AND sres.clazz IS NOT NULL"
					+ " AND sres.clazz !='' AND sr.datagroup = srb.datagroup AND sr.datagroup = sres.datagroup"
					+ " GROUP BY sr.roleid,sr.datagroup";
			// The second query gathers grants that come through menu resources: role, then
			// role-resource, then PC resource rows with a non-empty clazz, all in the same data
			// group.
			String sql2 = "SELECT CONCAT(sr.datagroup,'_',sr.roleid) ," + CONCAT_METHOD + "(CASE WHEN sres.method IS NULL THEN "
					+ " " + LinkMethod + " END "
					+ concatSeparator + " ',') AS bts FROM " + AuthorityUtil.getInstance().getROLETABLE()
					+ " sr, " + AuthorityUtil.getInstance().getROLERESOURCETABLE() + " srr," + AuthorityUtil.getInstance().getRESOURCETABLE()
					+ " sres WHERE sr.roleid = srr.roleid AND srr.resourceid = sres.indexno"
					+ " AND sres.clazz IS NOT NULL AND sres.clazz !='' AND sr.datagroup = srr.datagroup AND srr.datagroup = sres.datagroup"
					+ " GROUP BY sr.roleid,sr.datagroup";
			// Both result sets are keyed "datagroup_roleid" and hold ","-joined grant strings.
			// Button grants are loaded first, and resource grants are appended to the same
			// per-role arrays.
			Hashtable<String, String> rolecm1 = ObjectCtl.getHTableSafeNP(con, sql1);
			Hashtable<String, String> rolecm2 = ObjectCtl.getHTableSafeNP(con, sql2);
			Iterator itr = rolecm1.keySet().iterator();
			while (itr.hasNext()) {
				String keys = (String) itr.next();
				String[] keyArr = keys.split("_");
				String datagroup = keyArr[0];
				String key = keyArr[1];
				String value = StringUtil.getStrVal(rolecm1.get(keys));
				if (!"".equals(value)) {
					HashMap<String, JSONArray> roleclazzmethod = getGROUPROLECLAZZMETHOD().get(datagroup);
					if (roleclazzmethod == null) {
						roleclazzmethod = new HashMap<String, JSONArray>();
					}
					String[] vals = value.split(",");
					JSONArray temp = new JSONArray();
					for (int i = 0; i < vals.length; i++) {
						// A "clazz:" entry splits to length 1, because Java drops the trailing
						// empty string, and is kept as is, like any entry with more than one ":".
						String[] _vals = vals[i].split(":");
						if (_vals.length == 2) {
							String method = StringUtil.getStrVal(_vals[1]);
							String action = _vals[0];
							if (!"".equals(method)) {
								// A "|"-separated method list expands into one grant per method.
								// "UserCtl:add|del" becomes "UserCtl:add" and "UserCtl:del". A
								// single method keeps the original entry.
								String[] _methods = method.split("\\|");
								if (_methods.length > 1) {
									for (int j = 0; j < _methods.length; j++) {
										temp.add(action + ":" + _methods[j]);
									}
								} else {
									temp.add(vals[i]);
								}
							} else {
								temp.add(vals[i]);
							}
						} else {
							temp.add(vals[i]);
						}
					}
					roleclazzmethod.put(key, temp);
					getGROUPROLECLAZZMETHOD().put(datagroup, roleclazzmethod);
				}
			}
			Iterator itr1 = rolecm2.keySet().iterator();
			while (itr1.hasNext()) {
				String keys = (String) itr1.next();
				String[] keyArr = keys.split("_");
				String datagroup = keyArr[0];
				String key = keyArr[1];
				String value = StringUtil.getStrVal(rolecm2.get(keys));
				if (!"".equals(value)) {
					HashMap<String, JSONArray> roleclazzmethod = getGROUPROLECLAZZMETHOD().get(datagroup);
					if (roleclazzmethod == null) {
						roleclazzmethod = new HashMap<String, JSONArray>();
					}
					// Reuses the array from the button pass if the role already has one, so the
					// role's final list is the button grants followed by the resource grants, with
					// no repeat check.
					JSONArray temp = roleclazzmethod.get(key) == null ? new JSONArray() : roleclazzmethod.get(key);
					String[] vals = value.split(",");
					for (int i = 0; i < vals.length; i++) {
						String[] _vals = vals[i].split(":");
						if (_vals.length == 2) {
							String method = StringUtil.getStrVal(_vals[1]);
							String action = _vals[0];
							if (!"".equals(method)) {
								String[] _methods = method.split("\\|");
								if (_methods.length > 1) {
									for (int j = 0; j < _methods.length; j++) {
										temp.add(action + ":" + _methods[j]);
									}
								} else {
									temp.add(vals[i]);
								}
							} else {
								temp.add(vals[i]);
							}
						} else {
							temp.add(vals[i]);
						}
					}
					roleclazzmethod.put(key, temp);
					getGROUPROLECLAZZMETHOD().put(datagroup, roleclazzmethod);
				}
			}
			returnResult = true;
		} catch (Exception e) {
			returnResult = false;
			DebugUtil.getInstance().DebugMsg(e);
		} finally {
			// Runs on success and on failure, so this log line alone does not mean the load
			// succeeded.
			Globals.LogSysMsg("[所有资源信息初始化结束！[时间：" + new Date() + "]");
		}
		return returnResult;
	}

	public Sys_resource getResource(String datagroup, String resourceid) {
		Sys_resource sr = null;
		// The data group must have at least one loaded PC resource, because the id list is read
		// without a null check. Returns null, after logging, when the id is not in the group or
		// has no cached object.
		if (getGROUPRESOURCEIDOBJ().get(datagroup).contains(resourceid)) {
			sr = getRESOURCEIDOBJHT().get(datagroup + "_" + resourceid);
			if (sr == null) {
				DebugUtil.getInstance().ErrMsg("存在异常的资源ID：" + resourceid + "建议从角色资源表中删除这个资源ID的所有数据。");
			}
		} else {
			DebugUtil.getInstance().ErrMsg("当前群组：" + datagroup + ",无" + resourceid + "权限建议从角色资源表中删除这个资源ID的所有数据。");
		}
		return sr;
	}

	/**
	 * 通过父层查询出所有子层
	 * 
	 * @param sr
	 * @return
	 */
	public JSONArray loadResourceChilds(Sys_resource sr, String dataGroup) {
		JSONArray childs = new JSONArray();
		Hashtable<String, JSONArray> childsHT = getGROUPPCPCHILDLIST().get(dataGroup);
		// Returns the cached child-id list stored under the parent's indexno itself, or null when
		// the resource has no children. The group must already have a child map.
		childs = childsHT.get(sr.getIndexno());
		return childs;
	}

	/**
	 * 通过角色层获取顶级目录层
	 * 
	 * @param rolelist
	 * @return
	 */
	public JSONArray getTopResource(JSONArray rolelist, String datagroup) {
		//// 1. 表sys_role中那些权限记录对应的记录数，获取ResourceId顶级资源
		JSONArray allTopResource = new JSONArray();
		for (int i = 0; i < rolelist.size(); i++) {
			// Unions the top-level PC resource ids of every role in the list. The group must have
			// top-level grants, since its map is read without a null check.
			allTopResource = JsonUtil.mergeJANoRepeat(allTopResource, getGROUPROLETOPRESOURCEIDPC().get(datagroup).get(rolelist.get(i)), true);
		}
		ArrayList<Sys_resource> _allTopResourceReturn = new ArrayList<Sys_resource>();
		for (int i = 0; i < allTopResource.size(); i++) {
			// Only ids still present in the group's resource list are turned into objects. Each
			// object is the cached instance, so setChilds changes the shared cache entry.
			if (getGROUPRESOURCEIDOBJ().get(datagroup).contains(allTopResource.get(i))) {
				Sys_resource sr = getRESOURCEIDOBJHT().get(datagroup + "_" + allTopResource.get(i));
				if (sr != null) {
					sr.setChilds(loadResourceChilds(sr, datagroup));// 装载子目录
					_allTopResourceReturn.add(sr);
				} else {
					System.out.println("存在异常的资源ID：" + allTopResource.get(i) + "建议从角色资源表中删除这个资源ID的所有数据。");
				}
			}
		}
		// Sorts top-level menus by ascending location. Equal locations compare as 0 and keep their
		// relative order under List.sort.
		_allTopResourceReturn.sort(new Comparator<Sys_resource>() {
			public int compare(Sys_resource o1, Sys_resource o2) {
				if (o1.getLocation() > o2.getLocation()) {
					return 1;
				}
				if (o1.getLocation() < o2.getLocation()) {
					return -1;
				}
				return 0;
			}
		});

		JSONArray allTopResourceReturn = new JSONArray();
		for (int i = 0; i < _allTopResourceReturn.size(); i++) {
			allTopResourceReturn.add(_allTopResourceReturn.get(i).obj2json());
		}
		_allTopResourceReturn = null;
		return allTopResourceReturn;
	}

	/**
	 * 方法简述：销毁资源树
	 */
	public void destroy() {

	}

	/**
	 * 方法简述：检查PC Path,ACTION权限分配
	 */
	public boolean checkRight(Sys_user su, String pathActionKey, String method) {
		JSONArray allMyUserPathAction = getAllUserPathAction(su);
		// pathActionKey has the form "clazz:method". It passes if the user holds exactly that
		// grant, or the wildcard "clazz:*". "UserCtl:save" passes with either "UserCtl:save" or
		// "UserCtl:*". The user's own data group decides which grants apply.
		String action = pathActionKey.split(":")[0];
		if (allMyUserPathAction.contains(pathActionKey)) {
			return true;
		} else {
			if (allMyUserPathAction.contains(action + ":*")) {// 方法为*时默认有该类全部方法的权限
				return true;
			}
		}
		return false;
	}

	/**
	 * 方法简述：检查按钮权限
	 */
	public boolean checkBtnRight(Sys_user su, String btnindexno, String dataGroup) {
		// Button rights come from the Sys_user's cached list. Only when that list is empty are
		// they computed for the dataGroup given here and stored.
		JSONArray allMyUserBtn = getAllUserBtns(su, dataGroup);
		return allMyUserBtn.contains(btnindexno);
	}

	/**
	 * 方法简述：获取按钮权限
	 */
	public Sys_resource_button getBtnObj(Sys_user su, String btnindexno, String dataGroup) {
		if (this.checkBtnRight(su, btnindexno, dataGroup)) {
			// The group's button map must exist once the right check passes. Without the right,
			// the method returns a new empty button object, not null.
			return getGROUPALLSRBHT().get(dataGroup).get(btnindexno);
		}
		return new Sys_resource_button();
	}

	/**
	 * 方法简述：用户的所有按钮权限
	 */
	public JSONArray getAllUserBtns(Sys_user su, String dataGroup) {
		JSONArray userBtns = su.getBtnRight();
		// Computes and stores the union of the user's role button grants only while the cached
		// list is empty. A user with no roles keeps the empty list.
		if (userBtns.size() < 1) {
			JSONArray allRoles = su.getRoleArr();
			if (allRoles.size() > 0)
				su.setBtnRight(getBtnResourceByRole(allRoles, dataGroup));
		}
		return su.getBtnRight();
	}

	/**
	 * 方法简述 ：获取用户所有的Action集合
	 */
	public JSONArray getAllUserPathAction(Sys_user su) {
		String datagroup = su.getDatagroup();
		JSONArray userPathAction = su.getClazzMethodRight();
		// Unlike getAllUserBtns, the union is returned but not stored on the user, so while
		// clazzMethodRight is empty every call recomputes it.
		if (userPathAction.size() < 1) {
			JSONArray allRoles = su.getRoleArr();
			if (allRoles.size() > 0) {
				JSONArray PathActionList[] = new JSONArray[allRoles.size()];
				for (int i = 0; i < allRoles.size(); i++) {
					// The group's role map is looked up once per role. A missing group gives an
					// empty map, so every slot becomes null.
					HashMap<String, JSONArray> roleclazzmethod = getGROUPROLECLAZZMETHOD().get(datagroup);
					if (roleclazzmethod == null)
						roleclazzmethod = new HashMap<String, JSONArray>();
					PathActionList[i] = roleclazzmethod.get(allRoles.get(i));
				}
				userPathAction = JsonUtil.receiveUnionArr(PathActionList);
			}
		}
		return userPathAction;
	}

	/**
	 * 方法简述：获取按钮资源
	 */
	public JSONArray getBtnResourceByRole(JSONArray allRoles, String datagroup) {
		if (allRoles != null && allRoles.size() > 0) {
			JSONArray[] RolesBtnList = new JSONArray[allRoles.size()];
			// Roles without button grants leave null slots. If the whole group is missing, every
			// slot stays null and only a debug message is logged.
			HashMap<String, JSONArray> groupRoleBtns = getGROUPROLEBTNS().get(datagroup);
			if (groupRoleBtns != null) {
				for (int i = 0; i < allRoles.size(); i++) {
					RolesBtnList[i] = groupRoleBtns.get(allRoles.get(i));
				}
			} else {
				DebugUtil.getInstance().DebugMsg(
						"请检查" + datagroup + "在表[" + AuthorityUtil.getInstance().getROLETABLE()
								+ "、" + AuthorityUtil.getInstance().getROLEBTNTABLE() + "]中的数据情况");
			}
			return JsonUtil.receiveUnionArr(RolesBtnList);
		}
		// Null or empty input is returned unchanged, so a null role array gives null.
		return allRoles;
	}

	/**
	 * 方法简述：获取用户的资源集合
	 */
	public JSONArray getResourceListByUser(Sys_user su, String datagroup) {
		// The resource ids come from getResourcesByRoles, which also adds the default role "0010"
		// to the user's role array it is given.
		JSONArray allResource = this.getResourcesByRoles(su.getRoleArr(), "", datagroup);
		JSONArray allResourceObj = new JSONArray();
		for (int i = 0; i < allResource.size(); i++) {
			String resouceid = allResource.getString(i);
			Sys_resource resource = getRESOURCEIDOBJHT().get(datagroup + "_" + resouceid);
			if (resource != null) {
				allResourceObj.add(resource);
			} else {
				// 注意理论上无法获取到资源对象表明角色关联表已经存在了错误资源并且这个资源不在刷新后的资源池中
				Connection con = DBConnector.getConnection(new java.lang.Exception());
				// A granted id with no cached object has every role-resource row for that resource
				// id deleted, in all data groups, on a fresh connection per id. Failures are only
				// printed.
				try {
					ObjectCtl.deleteByName(con, AuthorityUtil.getInstance().getROLERESOURCETABLE(), "RESOURCEID", resouceid);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					DBConnector.freecon(con);
				}
			}
		}
		return allResourceObj;
	}

	/**
	 * 方法简述 ：获取平台列表
	 */
	public JSONArray getPlatList(String datagroup) {
		JSONArray allPlats = getGROUPPLATFORMOBJ().get(datagroup);
		JSONArray resultPlats = new JSONArray();
		if (allPlats != null && allPlats.size() > 0) {
			for (int i = 0; i < allPlats.size(); i++) {
				String platmCode = allPlats.getString(i);
				Sys_platform platform = getPLATFORMOBJHT().get(datagroup + "_" + platmCode);
				// Only platforms whose state is 1 are returned. Codes without a cached object are
				// skipped. The result is ordered by the integer "platformorder" field.
				if (platform != null && platform.getPlatformstate() == 1) {// 申请状态可用的才显示
					resultPlats.add(platform.obj2json());
				}
			}
			resultPlats = JsonUtil.jsonArraySortByInt(resultPlats, "platformorder");
		}
		return resultPlats;
	}

	/**
	 * 方法简述 ：获取所有的平台列表(不看是否有效)
	 */
	public JSONArray getAllPlatList(String datagroup) {
		JSONArray allPlats = getGROUPPLATFORMOBJ().get(datagroup);
		JSONArray resultPlats = new JSONArray();
		// Unlike getPlatList, the group must have a code list and every code must have a platform
		// object, since neither is checked for null.
		for (int i = 0; i < allPlats.size(); i++) {
			String platmCode = allPlats.getString(i);
			resultPlats.add(getPLATFORMOBJHT().get(datagroup + "_" + platmCode).obj2json());
		}
		resultPlats = JsonUtil.jsonArraySortByInt(resultPlats, "platformorder");
		return resultPlats;
	}

	/**
	 * 方法简述 ：获取所有的角色列表
	 */
	public JSONArray getRoleList() {
		JSONArray rolesArr = new JSONArray();
		// Iteration order of the Hashtable is unspecified, so the result is not in LOCATION order.
		Set<Map.Entry<String, Sys_role>> Entrys = getROLLEIDOBJHT().entrySet();
		for (Map.Entry<String, Sys_role> tempEntry : Entrys) {
			rolesArr.add(tempEntry.getValue().obj2json());
		}
		return rolesArr;
	}

	/**
	 * 方法简述 ：获取资源ID对应的所有按钮对象信息
	 */
	public JSONArray getBtnArrByResourceid(String datagroup, String resourceid) {
		HashMap<String, JSONArray> resourceBtns = getGROUPRESOURCEBTNHT().get(datagroup);
		// The group must have button data, or the null map lookup throws. For an unknown resource
		// id, a new empty array is returned rather than null.
		JSONArray btns = resourceBtns.get(resourceid);
		if (btns == null)
			btns = new JSONArray();
		return btns;
	}

	/**
	 * 方法简述 ：获取按钮对应的所有角色名
	 */
	public String getRolenamesByBtnindexno(Connection con, String btnindexno) {
		String names = "";
		ArrayList<Object> params = new ArrayList<Object>();
		// Joins the names of every role granted the button with " / ", using MySQL's GROUP_CONCAT
		// ... SEPARATOR syntax. Roles from all data groups are included. On any failure, the
		// result is "".
		String sql = "select group_concat(name separator ' / ') from " + AuthorityUtil.getInstance().getROLETABLE()
				+ " where roleid in (select roleid from " + AuthorityUtil.getInstance().getROLEBTNTABLE() + " where btninidexno = ?)";
		try {
			params.add(btnindexno);
			names = ObjectCtl.getStrRowValueSafe(con, sql, params);
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		return names;
	}

	/**
	 * 方法简述 ：通过GroupID获取资源对象集合
	 */
	public JSONArray getResourceObjArr(String datagroup) {
		JSONArray resourceObjArr = new JSONArray();
		// Resource objects come back in the group's LOCATION order. Ids with no cached object are
		// printed and skipped.
		JSONArray resourceArr = getGROUPRESOURCEIDOBJ().get(datagroup);
		if (resourceArr != null && resourceArr.size() > 0) {
			for (int i = 0; i < resourceArr.size(); i++) {
				String rcode = resourceArr.getString(i);
				Sys_resource resource = getRESOURCEIDOBJHT().get(datagroup + "_" + rcode);
				if (resource != null) {
					resourceObjArr.add(resource.obj2json());
				} else {
					System.out.println("未找到：datagroup：" + datagroup + ",resourceindexno:" + rcode + ",对应资源请检查！");
				}
			}
		}
		return resourceObjArr;
	}

	/**
	 * 方法简述 ：获取所有数据分组对象集合
	 */
	public JSONArray getCustomerUnitObjArr() {
		JSONArray dataGroups = new JSONArray();
		try {
			// Includes every loaded data group, active or not, in unspecified order.
			Set<Map.Entry<String, Sys_datagroup>> Entrys = getDATAGROUPOBJHT().entrySet();
			for (Map.Entry<String, Sys_datagroup> tempEntry : Entrys) {
				dataGroups.add(tempEntry.getValue().obj2json());
			}
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		return dataGroups;
	}

	public JSONArray getCustomerUnitArr() {
		JSONArray dataGroups = new JSONArray();
		try {
			// Lists only top-level (type 1) active customer groups, in locationorder, as {name,
			// datagroup} objects for selection lists.
			for (Object groupKeyObj : CustomerDataGroupArr) {
				String groupKey = StringUtil.getStrVal(groupKeyObj);
				Sys_datagroup dataGroup = DATAGROUPOBJHT.get(groupKey);
				if (dataGroup != null) {
					if (dataGroup.getGroupstate() == 1) {
						JSONObject selectObj = new JSONObject();
						selectObj.put("name", dataGroup.getGroupname());
						selectObj.put("datagroup", dataGroup.getDatagroup());
						dataGroups.add(selectObj);
					} else {
						continue;
					}
				} else {
					continue;
				}
			}
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		return dataGroups;
	}

	public JSONArray getCustomerUnitArr(String datagroup, boolean withSelf) {
		JSONArray dataGroups = new JSONArray();
		try {
			if (withSelf) {
				// With withSelf, the group itself comes first if it is loaded and active. Its
				// active linked groups, those whose odatagroup equals it, follow.
				Sys_datagroup _dataGroup = DATAGROUPOBJHT.get(datagroup);
				if (_dataGroup != null) {
					if (_dataGroup.getGroupstate() == 1) {
						JSONObject selectObj = new JSONObject();
						selectObj.put("name", _dataGroup.getGroupname());
						selectObj.put("datagroup", _dataGroup.getDatagroup());
						dataGroups.add(selectObj);
					}
				}
			}

			// With no linked groups, the result holds at most the group itself.
			JSONArray DataGroupArr = CustomerLinkDataGroupArr.get(datagroup);
			if (DataGroupArr != null && DataGroupArr.size() > 0) {
				for (Object groupKeyObj : DataGroupArr) {
					String groupKey = StringUtil.getStrVal(groupKeyObj);
					Sys_datagroup dataGroup = DATAGROUPOBJHT.get(groupKey);
					if (dataGroup != null) {
						if (dataGroup.getGroupstate() == 1) {
							JSONObject selectObj = new JSONObject();
							selectObj.put("name", dataGroup.getGroupname());
							selectObj.put("datagroup", dataGroup.getDatagroup());
							dataGroups.add(selectObj);
						} else {
							continue;
						}
					} else {
						continue;
					}
				}
			} else {
				return dataGroups;
			}
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		return dataGroups;
	}

	/**
	 * 方法简述 ：Customer对象列表
	 */
	public JSONObject getCustomerUnitList() {
		JSONObject dataGroups = new JSONObject();
		try {
			// Same groups as getCustomerUnitArr(), returned as one object that maps each datagroup
			// to its name.
			for (Object groupKeyObj : CustomerDataGroupArr) {
				String groupKey = StringUtil.getStrVal(groupKeyObj);
				Sys_datagroup dataGroup = DATAGROUPOBJHT.get(groupKey);
				if (dataGroup != null) {
					if (dataGroup.getGroupstate() == 1) {
						dataGroups.put(dataGroup.getDatagroup(), dataGroup.getGroupname());
					} else {
						continue;
					}
				} else {
					continue;
				}
			}

		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		return dataGroups;
	}

	/**
	 * 方法简述 ：通过资源ID获取 拥有此资源的所有角色ID
	 */
	public ArrayList<String> getRoleListByResourceid(Connection con, String resourceid) {
		ArrayList<String> list = new ArrayList<String>();
		ArrayList<Object> params = new ArrayList<Object>();
		// Role ids are read from the role-resource table directly, not the cache, and are not
		// filtered by data group.
		String sql = "select roleid from " + AuthorityUtil.getInstance().getROLERESOURCETABLE() + " where resourceid = ?";
		try {
			params.add(resourceid);
			list = ObjectCtl.getMulRowValueSafe(con, sql, params);
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		return list;
	}

	/**
	 * 方法简述 ：超级管理员获取本组角色及默认角色，管理员获取本组所有角色，其他人员获取自己拥有的角色
	 */
	public Object getCtlRoleList(Sys_user user, String datagroup, Connection con) {
		ArrayList<Object> params = new ArrayList<Object>();
		JSONArray roles = new JSONArray();
		String addSql = "";
		// The first two parameters fill "? AS datagroup" and "WHERE datagroup = ?". A super admin
		// sees the requested group's roles plus roles "0010" and "0002" from any group, all
		// labelled with the requested group.
		if (RoleUtil.isSuperadmin(user)) { // 超级管理员
			params.add(datagroup);
			params.add(datagroup);
			addSql = " OR roleid = ? OR roleid = ? ";
			params.add("0010");
			params.add("0002");
		} else if (RoleUtil.isAdmin(user)) { // 普通管理员账号
			// Admins and ordinary users are limited to their own data group whatever was passed
			// in.
			datagroup = user.getDatagroup();
			params.add(datagroup);
			params.add(datagroup);
		} else {
			datagroup = user.getDatagroup();
			params.add(datagroup);
			params.add(datagroup);
			// Ordinary users see only the roles assigned to them in sys_userrole for their own
			// group.
			addSql = " and roleid in (SELECT roleid FROM sys_userrole WHERE loginname = ? AND datagroup = ?)";
			params.add(user.getLoginname());
			params.add(datagroup);
		}
		roles = ObjectCtl.getMulRowValueJsonSafe(con, "SELECT "
				+ "\troleid, NAME, TYPE, location, descript, creater, creattime, creatunitid,? AS datagroup, platformcode FROM "
				+ AuthorityUtil.getInstance().getROLETABLE() + " WHERE datagroup = ? " + addSql, params);
		return roles;
	}

	/**
	 * 资源关联表：当前分组缺少的资源从平台默认资源中引入
	 */
	public void checkLinkResourse(Connection con, Sys_roleresource sri) {
		// Runs only when the group has no cached resource with this id. If the license unique-key
		// group has one, that object is retagged, inserted as this group's row and cached under
		// the new key.
		if (!getRESOURCEIDOBJHT().containsKey(sri.getDatagroup() + "_" + sri.getResourceid())){
			//当前分组没有这样的资源
			//1.重新录入获取一下
			Sys_resource _resource = getRESOURCEIDOBJHT().get(LicenseUtil.getInstance().getUNIQUEKEY() + "_" + sri.getResourceid());
			//2.如果获取到说明平台上有这个菜单的默认对象
			if(_resource!=null) {
				// The retagged object is the one cached under the unique-key group, so that entry
				// also reports the new data group afterwards.
				_resource.setDatagroup(sri.getDatagroup());
				//3.理论上一定可以插入成功
				Sys_resourceCtl.add(con, _resource);
				getRESOURCEIDOBJHT().put(_resource.getDatagroup() + "_" + _resource.getIndexno(), _resource);
			}
		}
	}
}
