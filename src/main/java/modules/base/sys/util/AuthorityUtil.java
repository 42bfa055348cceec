/*
 * Builds the schema-qualified names of the permission, organisation and user tables once per
 * process and hands them out through getters. On the first getInstance call, the constructor reads
 * the schema name from the system config and prefixes every table with it. It then groups the
 * names into a base list and a list of child tables synced along with the base tables. Nothing
 * here reloads the names, so a config change after that first call is not picked up.
 */
package modules.base.sys.util;

import com.zm.util.properties.cnf.sys.SysCnfUtil;
import com.zm.util.str.StringUtil;

import java.util.ArrayList;

/*****************************************************************************
 * AuthorityUtil:权限配置工具集
 ******************************************************************************/
public class AuthorityUtil {
	/**
	 * Each name is schema, dot, table. With no BASEDBNAME configured, ROLETABLE becomes
	 * "BASEDB.SYS_ROLE". The fields are package-visible but are assigned only in the constructor.
	 */
	String RESOUCEBUTTONTABLE;
	String RESOURCETABLE;
	String RESOURCEAPPTABLE;
	String ROLETABLE;
	String ROLEBTNTABLE;
	String ROLEBTNAPPTABLE;
	String ROLERESOURCETABLE;
	String ROLERESOURCEAPPTABLE;
	String UNITTABLE;
	String UNITTYPETABLE;
	String USERTABLE;
	String POSITIONTABLE;
	String USERPOSITIONTABLE;
	String USERROLETABLE;
	String USERUNITTABLE;
	String PLATFORMTABLE;
	String DATAGROUPTABLE;
	String MODULETABLE;
	String PAGETABLE;

	/* 基础表 */
	ArrayList<String> BASETABLES = new ArrayList<String>();

	/* 子表 */
	ArrayList<String> SYNTABLESUP = new ArrayList<String>();

	public String getRESOUCEBUTTONTABLE() {
		return RESOUCEBUTTONTABLE;
	}

	public String getRESOURCETABLE() {
		return RESOURCETABLE;
	}

	public String getRESOURCEAPPTABLE() {
		return RESOURCEAPPTABLE;
	}

	public String getROLETABLE() {
		return ROLETABLE;
	}

	public String getROLEBTNTABLE() {
		return ROLEBTNTABLE;
	}

	public String getROLEBTNAPPTABLE() {
		return ROLEBTNAPPTABLE;
	}

	public String getROLERESOURCETABLE() {
		return ROLERESOURCETABLE;
	}

	public String getROLERESOURCEAPPTABLE() {
		return ROLERESOURCEAPPTABLE;
	}

	public String getUNITTABLE() {
		return UNITTABLE;
	}

	public String getUNITTYPETABLE() {
		return UNITTYPETABLE;
	}

	public String getUSERTABLE() {
		return USERTABLE;
	}

	public String getPOSITIONTABLE() {
		return POSITIONTABLE;
	}

	public String getUSERPOSITIONTABLE() {
		return USERPOSITIONTABLE;
	}

	public String getUSERROLETABLE() {
		return USERROLETABLE;
	}

	public String getUSERUNITTABLE() {
		return USERUNITTABLE;
	}

	public String getPLATFORMTABLE() {
		return PLATFORMTABLE;
	}

	public String getDATAGROUPTABLE() {
		return DATAGROUPTABLE;
	}

	public String getMODULETABLE() {
		return MODULETABLE;
	}

	public String getPAGETABLE() {
		return PAGETABLE;
	}

	/**
	 * Returns the live list, not a copy. An add or remove by one caller changes what every later
	 * caller of the singleton sees.
	 */
	public ArrayList<String> getBASETABLES() {
		return BASETABLES;
	}

	public ArrayList<String> getSYNTABLESUP() {
		return SYNTABLESUP;
	}

	/* 实例对象 */
	private static AuthorityUtil instance = null;

	/**************************************************************************
	 * getInstance:获取实例
	 * 
	 * @return:AuthorityUtil实例
	 **************************************************************************/
	public static AuthorityUtil getInstance() {
		// The first call runs the constructor, which reads the system config. Later calls return
		// that same object.
		if (instance == null) {
			instance = new AuthorityUtil();
		}
		return instance;
	}

	/**************************************************************************
	 * 构造函数
	 **************************************************************************/
	private AuthorityUtil() {

		// SystemInit,加载表名
		String BASEDBSCHEMA = StringUtil.getJsonStringVal(SysCnfUtil.getInstance().getSysCnf(), "BASEDBNAME",
				"BASEDB") + ".";

		// 资源按钮表
		RESOUCEBUTTONTABLE = BASEDBSCHEMA + "SYS_RESOURCE_BUTTON";

		// 资源表
		RESOURCETABLE = BASEDBSCHEMA + "SYS_RESOURCE";

		// 资源应用表
		RESOURCEAPPTABLE = BASEDBSCHEMA + "SYS_RESOURCE_APP";

		// 角色表
		ROLETABLE = BASEDBSCHEMA + "SYS_ROLE";

		// 角色按钮表
		ROLEBTNTABLE = BASEDBSCHEMA + "SYS_ROLE_BUTTON";

		// 角色按钮应用
		ROLEBTNAPPTABLE = BASEDBSCHEMA + "SYS_ROLEBTN_APP";

		// 角色资源表
		ROLERESOURCETABLE = BASEDBSCHEMA + "SYS_ROLERESOURCE";

		// 角色资源应用表
		ROLERESOURCEAPPTABLE = BASEDBSCHEMA + "SYS_ROLERESOURCE_APP";

		// 机构表
		UNITTABLE = BASEDBSCHEMA + "SYS_UNIT";

		// 机构分类表(ADMIN类信息)
		UNITTYPETABLE = BASEDBSCHEMA + "SYS_UNITTYPE";

		// 用户表
		USERTABLE = BASEDBSCHEMA + "SYS_USER";

		// 职务表(ADMIN类信息)
		POSITIONTABLE = BASEDBSCHEMA + "SYS_POSITION";

		// 用户职务表(ADMIN类信息)
		USERPOSITIONTABLE = BASEDBSCHEMA + "SYS_USERPOSITION";

		// 用户角色表(ADMIN类信息)
		USERROLETABLE = BASEDBSCHEMA + "SYS_USERROLE";

		// 用户机构
		USERUNITTABLE = BASEDBSCHEMA + "SYS_USERUNIT";

		// 平台表(ADMIN类信息)，参与数据交互
		PLATFORMTABLE = BASEDBSCHEMA + "SYS_PLATFORM";

		// 用户组
		DATAGROUPTABLE = BASEDBSCHEMA + "SYS_DATAGROUP";

		// 模块表
		MODULETABLE = BASEDBSCHEMA + "SYS_MODULE";

		// 页面表
		PAGETABLE = BASEDBSCHEMA + "SYS_PAGE";

		// 基础表
		BASETABLES.add(RESOUCEBUTTONTABLE);
		BASETABLES.add(RESOURCETABLE);
		BASETABLES.add(RESOURCEAPPTABLE);
		BASETABLES.add(ROLETABLE);
		BASETABLES.add(ROLEBTNTABLE);
		BASETABLES.add(ROLEBTNAPPTABLE);
		BASETABLES.add(ROLERESOURCETABLE);
		BASETABLES.add(ROLERESOURCEAPPTABLE);
		BASETABLES.add(UNITTABLE);
		BASETABLES.add(UNITTYPETABLE);
		BASETABLES.add(USERTABLE);
		BASETABLES.add(POSITIONTABLE);
		BASETABLES.add(USERPOSITIONTABLE);
		BASETABLES.add(USERROLETABLE);
		// This completes fifteen base tables. USERUNITTABLE, DATAGROUPTABLE, MODULETABLE and
		// PAGETABLE are not in this list.
		BASETABLES.add(PLATFORMTABLE);

		// 子表(基础表同步时，子表同步)
		SYNTABLESUP.add(RESOURCEAPPTABLE);
		// With the line above, the child list holds ten names, and each of them is also in the
		// base list. Anyone iterating the list gets this add order.
		SYNTABLESUP.add(ROLEBTNTABLE);
		SYNTABLESUP.add(ROLEBTNAPPTABLE);
		SYNTABLESUP.add(ROLERESOURCETABLE);
		SYNTABLESUP.add(ROLERESOURCEAPPTABLE);
		SYNTABLESUP.add(UNITTABLE);
		SYNTABLESUP.add(USERTABLE);
		SYNTABLESUP.add(POSITIONTABLE);
		SYNTABLESUP.add(USERPOSITIONTABLE);
		SYNTABLESUP.add(USERROLETABLE);

	}
}
