/*
 * Provides static checks on a user's role codes, all built on isRolein, which searches the user's
 * role array for given codes.
 */
package modules.base.sys.util;

import com.alibaba.fastjson.JSONArray;

import modules.base.sys.obj.Sys_user;

/*****************************************************************************
 * RoleUtil:角色判断工具
 ******************************************************************************/
public class RoleUtil {

	// **********************************************************************
	// Method:isAdmin
	// Description:判断用户是否是管理员（ADMIN权限）
	// Argument:user
	// **********************************************************************/
	public static boolean isAdmin(Sys_user user) {
		return isRolein(user.getRoleArr(), "0001", "0002");
	}

	// **********************************************************************
	// Method:isSuperadmin
	// Description:判断用户是否是超级管理员
	// Argument:user
	// **********************************************************************/
	public static boolean isSuperadmin(Sys_user user) {
		// Needs both data group "0000" and role "0001". Role "0001" under any other data group
		// returns false.
		if ("0000".equals(user.getDatagroup()) && isRolein(user.getRoleArr(), "0001")) {
			return true;
		}
		return false;
	}

	// **********************************************************************
	// Method:isRolein
	// Description:判断用户是否具有某角色权限
	// Argument:RoleArr
	// Argument:*roles
	// **********************************************************************/
	public static boolean isRolein(JSONArray RoleArr, String... roles) {
		boolean rolein = false;
		for (int i = 0; i < roles.length; i++) {
			// This is an OR across the codes, so one match suffices and an empty roles list gives
			// false. contains uses equals, so a code stored as a number will not match the string.
			rolein = rolein || RoleArr.contains(roles[i]);
		}
		return rolein;
	}
}
