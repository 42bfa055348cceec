/*
 * Handles the AJAX requests for the organisation unit tree: loading page data, listing units,
 * preparing the edit form, adding or editing a unit, fetching one unit and deleting units. execute
 * reads doAction and passes the response object from form.checkLoginData to one private handler,
 * which fills it and returns it. Each handler opens its own connection and frees it in finally.
 * Any exception becomes isok=false plus a message. Units form a tree whose treeId grows by four
 * characters per level. The unit type code (0001, 0004 and so on) decides which dataGroup a unit
 * gets and which related rows are touched on save or delete.
 */
package modules.base.sys.api.sysUnit;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zm.util.date.DateUtil;
import com.zm.util.debug.DebugUtil;
import com.zm.util.decode.DecodeUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;

import modules.base.sys.ctl.Sys_datagroupCtl;
import modules.base.sys.ctl.Sys_positionCtl;
import modules.base.sys.ctl.Sys_resouce_buttonCtl;
import modules.base.sys.ctl.Sys_resourceCtl;
import modules.base.sys.ctl.Sys_roleCtl;
import modules.base.sys.ctl.Sys_role_buttonCtl;
import modules.base.sys.ctl.Sys_roleresourceCtl;
import modules.base.sys.ctl.Sys_unitCtl;
import modules.base.sys.ctl.Sys_unittypeCtl;
import modules.base.sys.ctl.Sys_userCtl;
import modules.base.sys.ctl.Sys_user_relationCtl;
import modules.base.sys.ctl.Sys_userroleCtl;
import modules.base.sys.ctl.Sys_userunitCtl;
import modules.base.sys.obj.Sys_datagroup;
import modules.base.sys.obj.Sys_unit;
import modules.base.sys.obj.Sys_user;
import modules.base.sys.util.AuthorityUtil;
import modules.base.sys.util.ResourceUtil;
import modules.base.sys.util.RoleUtil;
import modules.base.user.extend.ctl.Base_user_extendCtl;

import web.db.DBConnector;
import web.db.DBUtil;
import web.db.ObjectCtl;
import web.sys.IAjaxAction;
import web.sys.PageList;
import web.sys.WebForm;

public class SysUnitAction implements IAjaxAction
{
    @Override
    public JSONObject execute(WebForm form) throws Exception
    {

        String method = form.getStr("doAction");
        // The login check result is the base response: if doAction matches none of the branches
        // below, it is returned unchanged.
        JSONObject BackJson = form.checkLoginData();
        Sys_user user = form.getCuser();
        if (method.equals("getPData"))
        {
            BackJson = getPData(form, user, BackJson);
        }
        else if (method.equals("getUnitList"))
        {
            BackJson = getUnitList(form, user, BackJson);
        }
        else if (method.equals("toOperate"))
        {
            BackJson = toOperate(form, user, BackJson);
        }
        else if (method.equals("operate"))
        {
            BackJson = operate(form, user, BackJson);
        }
        else if (method.equals("getObj"))
        {//获取对象
            BackJson = getObj(form, user, BackJson);
        }
        else if (method.equals("multDelete"))
        {
            BackJson = multDelete(form, user, BackJson);
        }

        return BackJson;
    }

    /**
     * Deletes the units whose treeid equals checkids. For type 0004 it also removes everything
     * tied to that dataGroup and refreshes the whole resource cache.
     */
    private JSONObject multDelete(WebForm form, Sys_user user, JSONObject returnObj)
    {
        // Every handler uses the same pattern: take one connection up front and release it in
        // finally, so early returns from catch still free it.
        Connection con = DBConnector.getConnection(new Exception());

        try
        {
            int result = -1;

            String ids = form.getStr("checkids");
            // The type comes from the request, not from the stored unit, so the user check and the
            // cascade follow whatever typeId the caller sends.
            String typeId = form.getStr("typeId");
            boolean flag = true;
            //先判断是否需要断定改节点下是否存在用户
            //需要进行判断的节点类型 0001 0002 0005 0008
            if ("0001".equals(typeId) || "0002".equals(typeId) || "0005".equals(typeId) || "0008".equals(typeId))
            {
                //判断是否有用户

                ArrayList<Object> params = new ArrayList<Object>();
                // The whole checkids string is bound as a single unitIndex value; LIMIT 1 is
                // enough because only the existence of one user row matters.
                params.add(ids);
                JSONArray valueJASafe = ObjectCtl.getMulRowValueJASafe(con, "select loginName from "
                                + AuthorityUtil.getInstance().getUSERUNITTABLE() + " where unitIndex = ? limit 1", params);
                // Any row found means a user is still assigned to the unit, so the delete is
                // refused with the "users exist" message instead of running.
                if (valueJASafe.size() > 0)
                {
                    flag = false;
                }

            }
            if (flag)
            {
                // -1 is the failure marker from deleteByName; any other value, including 0 rows,
                // is reported as success below.
                result = Sys_unitCtl.deleteByName(con, "treeid", ids);
                if (result != -1)
                {
                    if ("0004".equals(typeId))
                    {//如果是部门，删除部门时，需要进行一些部门缓存的操作
                        // A 0004 unit's treeid is also used as a dataGroup key, so each table
                        // keyed by dataGroup loses its rows for that group. sys_user_relation is
                        // cleared both by unitId and by dataGroup.
                        Sys_datagroupCtl.deleteByName(con, "dataGroup", ids);
                        Sys_userCtl.deleteByName(con, "dataGroup", ids);
                        Sys_userunitCtl.deleteByName(con, "dataGroup", ids);
                        Sys_userroleCtl.deleteByName(con, "dataGroup", ids);
                        Sys_positionCtl.deleteByName(con, "dataGroup", ids);
                        Sys_roleCtl.deleteByName(con, "dataGroup", ids);
                        Sys_resourceCtl.deleteByName(con, "dataGroup", ids);
                        Sys_resouce_buttonCtl.deleteByName(con, "dataGroup", ids);
                        Sys_role_buttonCtl.deleteByName(con, "dataGroup", ids);
                        Sys_roleresourceCtl.deleteByName(con, "dataGroup", ids);
                        Sys_user_relationCtl.deleteByName(con, "unitId", ids);
                        Sys_user_relationCtl.deleteByName(con, "dataGroup", ids);
                        Base_user_extendCtl.deleteByName(con, "dataGroup", ids);
                        // Runs after all the deletes so the cache is rebuilt from the
                        // already-pruned tables.
                        ResourceUtil.getInstance().resouceChanged(con, "ALL");

                    }
                    returnObj.put("msg", "删除成功!");
                    returnObj.put("isok", true);
                }
                else
                {
                    returnObj.put("isok", false);
                    returnObj.put("msg", "删除失败!");
                }
            }
            else
            {
                returnObj.put("isok", false);
                returnObj.put("msg", "该部门下存在用户，无法进行删除");
            }
        }
        catch (Exception e)
        {
            DebugUtil.getInstance().DebugMsg(e);
            returnObj.put("isok", false);
            returnObj.put("msg", "操作异常出现异常：" + e.getMessage());
            return returnObj;
        }
        finally
        {
            DBConnector.freecon(con);
        }
        return returnObj;
    }

    /**
     * Returns the unit for the given treeid under "obj". An empty treeid, or a treeid with no row,
     * leaves the response without "obj" and without isok.
     */
    private JSONObject getObj(WebForm form, Sys_user user, JSONObject returnObj)
    {
        Connection con = DBConnector.getConnection(new Exception());
        try
        {
            String treeid = form.getStr("treeid");
            if (!"".equals(treeid) && treeid != null)
            {
                Sys_unit obj = Sys_unitCtl.detailByTreeid(con, form.getStr("treeid"));
                returnObj.put("obj", obj);
            }
        }
        catch (Exception e)
        {
            DebugUtil.getInstance().DebugMsg(e);
            returnObj.put("isok", false);
            returnObj.put("msg", "操作异常出现异常：" + e.getMessage());
            return returnObj;
        }
        finally
        {
            DBConnector.freecon(con);
        }
        return returnObj;
    }

    /**
     * 添加或者修改节点
     * 如果选择了要生成数据资源组，则同时新增对应的数据资源组
     */
    private JSONObject operate(WebForm form, Sys_user user, JSONObject returnObj)
    {
        // One parameter list is reused for several queries, so it must be cleared before each new
        // statement is bound.
        ArrayList<Object> params = new ArrayList<Object>();

        String treeid = form.getStr("treeid");
        String pid = form.getStr("pid");
        int result = -1;
        Connection con = DBConnector.getConnection(new Exception());
        try
        {
            // An empty treeid means the form is for a new node; otherwise treeid names the
            // existing node to edit.
            if ("".equals(treeid))
            { //新增
                Sys_unit obj = getObject(form);
                // Four underscores in LIKE match exactly four more characters, so with pid "0001"
                // this finds the largest location among direct children such as "00010003", not
                // deeper descendants.
                params.add(pid + "____");
                int location = Sys_unitCtl.getIntRowValueSafe(con,
                                "select max(location) from " + AuthorityUtil.getInstance().getUNITTABLE()
                                                + " where treeId like ?",
                                params);
                params.clear();
                params.add(pid);
                // Asks DBUtil for the treeId the new child gets under pid. The 4 matches the
                // four-character segment seen in the LIKE pattern above.
                String mytreeid = DBUtil.getIndexCode(AuthorityUtil.getInstance().getUNITTABLE(), "treeId",
                                StringUtil.getStrVal(pid), 0, "", 4, form);
                // The queried maximum replaces the location read from the form by getObject, as do
                // the treeid and pcode set next.
                obj.setLocation(location);
                obj.setTreeid(mytreeid);
                obj.setPcode(pid);
                // An empty description falls back to the unit name; edits apply the same rule.
                if ("".equals(obj.getDescript()))
                {
                    obj.setDescript(obj.getName());
                }
                // Picks the dataGroup the new unit belongs to. grouptype becomes 1 only when the
                // unit becomes the root of its own group (datagroup = its own treeId).
                int grouptype = 0;
                boolean superAdmin = RoleUtil.isSuperadmin(user);
                boolean admin = RoleUtil.isAdmin(user);
                String datagroup = user.getDatagroup();
                // Super admin: a 0004 unit always starts its own group. Types 0001, 0002, 0005,
                // 0008 and 0009 use the form's datagroup, or their own treeId when it is empty.
                // Every other type goes into "0000". Example: typeid 0002 with an empty form
                // datagroup and new treeId "00010005" gets datagroup "00010005" and grouptype 1.
                if (superAdmin)
                {
                    if ("0004".equals(obj.getTypeid()))
                    {
                        datagroup = obj.getTreeid();
                        grouptype = 1;
                    }
                    else
                    {
                        if ("0001".equals(obj.getTypeid()) || "0002".equals(obj.getTypeid())
                                        || "0005".equals(obj.getTypeid()) || "0008".equals(obj.getTypeid())
                                        || "0009".equals(obj.getTypeid()))
                        {
                            datagroup = form.getFormDatagroup();
                            if ("".equals(datagroup))
                            {
                                datagroup = obj.getTreeid();
                                grouptype = 1;
                            }
                        }
                        else
                        {
                            datagroup = "0000";
                        }
                    }
                }
                else if (admin)
                {
                    if ("0001".equals(obj.getTypeid()) || "0002".equals(obj.getTypeid())
                                    || "0005".equals(obj.getTypeid()) || "0008".equals(obj.getTypeid())
                                    || "0009".equals(obj.getTypeid()))
                    {
                        datagroup = form.getFormDatagroup();
                        if ("".equals(datagroup))
                        {
                            datagroup = obj.getTreeid();
                            grouptype = 1;
                        }
                    }
                }
                else
                {
                    // Users who are neither super admin nor admin get an empty group, which sends
                    // them to the permission-refused branch below.
                    datagroup = "";
                }
                if (!"".equals(datagroup))
                {
                    obj.setDatagroup(datagroup);
                    result = Sys_unitCtl.add(con, obj);
                    // The extra data group is created only when the unit insert reports at least
                    // one row and the form sends creatdg=1.
                    if (result > 0)
                    {
                        if ("1".equals(form.getStr("creatdg")))
                        {
                            //新增一个数据资源组，让新的节点具备数据权限
                            Sys_datagroup dataGroup = new Sys_datagroup();
                            // The new group is keyed by the unit's treeId. odatagroup records the
                            // group chosen above, so a unit that founded its own group has both
                            // fields equal.
                            dataGroup.setBindsysurls("");
                            dataGroup.setCreater(user.getLoginname());
                            dataGroup.setCreattime(DateUtil.getCurDateTime());
                            dataGroup.setDatagroup(obj.getTreeid());
                            dataGroup.setGroupdes(obj.getName());
                            dataGroup.setGroupdname("");
                            dataGroup.setGroupname(obj.getName());
                            dataGroup.setGroupstate(1);
                            int locationorder = ObjectCtl
                                            .getIntRowValueSafe(con,
                                                            "select max(locationOrder) from "
                                                                            + AuthorityUtil.getInstance()
                                                                                            .getDATAGROUPTABLE(),
                                                            null);
                            // Appends the group after the current highest order, e.g. max
                            // locationOrder 7 gives 8.
                            dataGroup.setLocationorder(locationorder + 1);
                            dataGroup.setGrouptype(grouptype);
                            dataGroup.setOdatagroup(datagroup);
                            int groupAddResult = Sys_datagroupCtl.add(con, dataGroup);
                            if (groupAddResult > 0)
                            {
                                // The DataGroup cache is refreshed only if the group row was
                                // really inserted.
                                ResourceUtil.getInstance().resouceChanged(con, "DataGroup");
                            }
                        }
                    }
                    // Success is judged on the unit insert alone; a failed data-group insert does
                    // not change the reply.
                    if (result != -1)
                    {
                        returnObj.put("msg", "增加成功!");
                        returnObj.put("isok", true);
                        returnObj.put("obj", obj);
                    }
                    else
                    {
                        returnObj.put("msg", "增加失败!");
                        returnObj.put("isok", false);
                        returnObj.put("addTreeid", "");
                    }
                }
                else
                {
                    returnObj.put("msg", "账号没有进行当前权限操作，请检查。");
                    returnObj.put("isok", false);
                    returnObj.put("addTreeid", "");
                }
            }
            else
            {//修改节点
                // The edit path loads the stored unit, so typeid, treeid and pcode stay as stored
                // and only the fields copied below come from the form.
                Sys_unit obj = Sys_unitCtl.detailByTreeid(con, form.getStr("treeid"));
                String userDatagroup = StringUtil.getStrVal(user.getDatagroup());
                // An admin may edit only units whose dataGroup starts with the admin's own group.
                // Example: admin group "0001" may edit a unit in "00010002" but not one in "0002".
                // Super admins may edit any unit.
                boolean canEdit = RoleUtil.isSuperadmin(user) || (RoleUtil.isAdmin(user) && obj != null
                                && StringUtil.getStrVal(obj.getDatagroup()).startsWith(userDatagroup));
                // When the unit is missing or the caller may not edit it, result stays -1 and the
                // reply below is "修改失败".
                if (obj != null && canEdit)
                {
                    obj.setName(form.getStr("name"));
                    obj.setInfotype(form.getInt("infotype"));
                    obj.setDescript(form.getStr("descript"));
                    if ("".equals(obj.getDescript()))
                    {
                        obj.setDescript(obj.getName());
                    }
                    obj.setLinkadd(form.getStr("linkadd"));
                    obj.setLinktel(form.getStr("linktel"));
                    obj.setLinkmail(form.getStr("linkmail"));
                    obj.setLinkweb(form.getStr("linkweb"));
                    obj.setBindipurl(form.getStr("bindipurl"));
                    obj.setDcode(form.getStr("dcode"));

                    result = Sys_unitCtl.update(con, obj);
                    //修改数据资源表
                    int grouptype = 0;
                    boolean superAdmin = RoleUtil.isSuperadmin(user);
                    boolean admin = RoleUtil.isAdmin(user);
                    String datagroup = user.getDatagroup();
                    if (superAdmin)
                    {
                        if ("0004".equals(obj.getTypeid()))
                        {
                            datagroup = obj.getTreeid();
                            grouptype = 1;
                        }
                        else
                        {
                            if ("0001".equals(obj.getTypeid()) || "0002".equals(obj.getTypeid())
                                            || "0005".equals(obj.getTypeid()) || "0008".equals(obj.getTypeid())
                                            || "0009".equals(obj.getTypeid()))
                            {
                                datagroup = form.getFormDatagroup();
                                if ("".equals(datagroup))
                                {
                                    datagroup = obj.getTreeid();
                                    grouptype = 1;
                                }
                            }
                            else
                            {
                                datagroup = "0000";
                            }
                        }
                    }
                    else if (admin)
                    {
                        if ("0001".equals(obj.getTypeid()) || "0002".equals(obj.getTypeid())
                                        || "0005".equals(obj.getTypeid()) || "0008".equals(obj.getTypeid())
                                        || "0009".equals(obj.getTypeid()))
                        {
                            datagroup = form.getFormDatagroup();
                            if ("".equals(datagroup))
                            {
                                datagroup = obj.getTreeid();
                                grouptype = 1;
                            }
                        }
                    }
                    else
                    {
                        datagroup = "";
                    }
                    Sys_datagroup dataGroup = Sys_datagroupCtl.detailByDatagroup(con, obj.getTreeid());
                    // With creatdg=1 a data group keyed by the unit's treeId is created only if
                    // none exists yet, so repeated edits do not duplicate it.
                    if ("1".equals(form.getStr("creatdg")))
                    {
                        if (dataGroup == null)
                        {
                            dataGroup = new Sys_datagroup();
                            dataGroup.setBindsysurls("");
                            dataGroup.setCreater(user.getLoginname());
                            dataGroup.setCreattime(DateUtil.getCurDateTime());
                            dataGroup.setDatagroup(obj.getTreeid());
                            dataGroup.setGroupdes(obj.getName());
                            dataGroup.setGroupdname("");
                            dataGroup.setGroupname(obj.getName());
                            dataGroup.setGroupstate(1);
                            int locationorder = ObjectCtl
                                            .getIntRowValueSafe(con,
                                                            "select max(locationOrder) from "
                                                                            + AuthorityUtil.getInstance()
                                                                                            .getDATAGROUPTABLE(),
                                                            null);
                            dataGroup.setLocationorder(locationorder + 1);
                            dataGroup.setGrouptype(grouptype);
                            dataGroup.setOdatagroup(datagroup);
                            int groupAddResult = Sys_datagroupCtl.add(con, dataGroup);
                            if (groupAddResult > 0)
                            {
                                ResourceUtil.getInstance().resouceChanged(con, "DataGroup");
                            }
                        }
                    }
                    else
                    {
                        if (dataGroup != null)
                        {
                            Sys_datagroupCtl.detailByDatagroup(con, obj.getTreeid());
                        }
                    }
                }

                // result != -1 implies the update ran, so obj is non-null from here on.
                if (result != -1)
                {
                    // For a 0004 unit the data group shares its treeId, so the group name and
                    // description follow the renamed unit.
                    if ("0004".equals(obj.getTypeid()))
                    {
                        params.add(obj.getName());
                        params.add(obj.getName());
                        params.add(obj.getTreeid());
                        int result2 = ObjectCtl.executeUpdateBySql(con,
                                        "update " + AuthorityUtil.getInstance().getDATAGROUPTABLE()
                                                        + " set groupName = ?,groupDes = ? where dataGroup = ?",
                                        params);
                        // The unit name in sys_user_relation is synced, and the cache refreshed,
                        // only when the group row was actually updated.
                        if (result2 > 0)
                        {
                            // The list still holds the three values of the previous update and
                            // must be emptied before binding two new ones.
                            params.clear();
                            params.add(obj.getName());
                            params.add(obj.getTreeid());
                            ObjectCtl.executeUpdateBySql(con,
                                            "update sys_user_relation set unitName = ? where unitId = ?", params);
                            ResourceUtil.getInstance().resouceChanged(con, "DataGroup");
                        }
                    }
                    returnObj.put("msg", "修改成功!");
                    returnObj.put("isok", true);
                    returnObj.put("obj", obj);
                }
                else
                {
                    returnObj.put("msg", "修改失败!");
                    returnObj.put("isok", false);
                }
            }
        }
        catch (Exception e)
        {
            DebugUtil.getInstance().DebugMsg(e);
            returnObj.put("isok", false);
            returnObj.put("msg", "操作异常出现异常：" + e.getMessage());
            return returnObj;
        }
        finally
        {
            DBConnector.freecon(con);
        }
        return returnObj;
    }

    /**
     * Supplies data for the add/edit form: every unit type ordered by location, plus the chosen
     * unit and its parent's name when treeId is given.
     */
    private JSONObject toOperate(WebForm form, Sys_user user, JSONObject returnObj)
    {
        Connection con = DBConnector.getConnection(new Exception());
        ArrayList<Object> params = new ArrayList<Object>();

        try
        {
            String sql = "select indexNo,name from " + AuthorityUtil.getInstance().getUNITTYPETABLE()
                            + " order by location";
            //获取单位子节点类别信息:部门、组别编号indexNo
            JSONArray unitTypeList = Sys_unittypeCtl.getMulRowValueJsonSafe(con, sql, params);
            returnObj.put("unitTypeList", unitTypeList);

            String treeId = form.getStr("treeId", "");
            if (!"".equals(treeId))
            {
                params.clear();
                // Cutting the last four characters gives the parent's treeId, e.g. "00010002" →
                // "0001". A treeId shorter than four characters makes substring throw, which ends
                // in the generic error reply.
                params.add(treeId.substring(0, treeId.length() - 4));
                //查询部门或组别对象
                Sys_unit obj = Sys_unitCtl.detailByTreeid(con, treeId);
                //查询父部门或组别的名称
                if (obj == null)
                {
                    returnObj.put("isok", false);
                    returnObj.put("msg", "未查询到相关信息，请检查");
                }
                else
                {
                    // The parent name is looked up only after the unit itself is found; a
                    // top-level unit's parent key is the empty string.
                    String p_name = ObjectCtl.getStrRowValueSafe(con,
                                    "select name from " + AuthorityUtil.getInstance().getUNITTABLE()
                                                    + " where treeId = ?",
                                    params);
                    returnObj.put("p_name", p_name);
                    returnObj.put("obj", obj);
                }
            }
        }
        catch (Exception e)
        {
            DebugUtil.getInstance().DebugMsg(e);
            returnObj.put("isok", false);
            returnObj.put("msg", "操作异常出现异常：" + e.getMessage());
            return returnObj;
        }
        finally
        {
            DBConnector.freecon(con);
        }
        return returnObj;
    }

    /**
     * Returns one page of top-level units for the caller's dataGroup, plus every unit unpaged
     * under listAll for building the tree.
     */
    private JSONObject getUnitList(WebForm form, Sys_user user, JSONObject returnObj)
    {
        Connection con = DBConnector.getConnection(new Exception());
        ArrayList<Object> params = new ArrayList<Object>();

        try
        {
            //查询一级节点  一级节点treeId只有四位，使用datagroup判断
            String dataGroup = form.getDatagroup();
            String sql = "select * from " + AuthorityUtil.getInstance().getUNITTABLE()
                            + " where length(treeId) = ? and dataGroup = ?";
            // The top level is taken to be units whose treeId is as long as the dataGroup code.
            // Example: dataGroup "0001" selects length-4 treeIds in group "0001". An empty
            // dataGroup still filters on length 4, with dataGroup = ''.
            params.add(dataGroup.length() == 0 ? 4 : dataGroup.length());
            params.add(dataGroup);
            int curpage = form.getInt("page");
            // Page size defaults to 20 when the request has no limit.
            int pagesize = form.getInt("limit", 20);
            PageList pagelist = new PageList();
            pagelist.doListJsonArr(con, pagesize, curpage, sql + " order by treeId ", params, form);
            JSONArray list = pagelist.getJAResult();
            returnObj.put("total", pagelist.getRowCount());
            returnObj.put("list", list);

            String sql1 = "select * from " + AuthorityUtil.getInstance().getUNITTABLE();
            params.clear();
            // listAll has no dataGroup filter, so it holds the units of every group.
            JSONArray listAll = Sys_unitCtl.getMulRowValueJsonSafe(con, sql1, params);
            returnObj.put("listAll", listAll);

            returnObj.put("isok", true);
        }
        catch (Exception e)
        {
            DebugUtil.getInstance().DebugMsg(e);
            returnObj.put("isok", false);
            returnObj.put("msg", "操作异常出现异常：" + e.getMessage());
            return returnObj;
        }
        finally
        {
            DBConnector.freecon(con);
        }

        return returnObj;
    }

    /**
     * Gives the page its start-up data: unit type names from the indexNo and name columns (built
     * by getJson2Cloum), whether the caller is super admin, and the caller's dataGroup.
     */
    private JSONObject getPData(WebForm form, Sys_user user, JSONObject returnObj)
    {
        Connection con = DBConnector.getConnection(new Exception());

        try
        {
            JSONObject unitTypeHT = ObjectCtl.getJson2Cloum(con, "select indexNo,name from "
                            + AuthorityUtil.getInstance().getUNITTYPETABLE(), null);
            returnObj.put("unitTypeHT", unitTypeHT);

            boolean isSuperAdmin = RoleUtil.isSuperadmin(user);
            returnObj.put("isSuperAdmin", isSuperAdmin);
            returnObj.put("userDataGroup", form.getDatagroup());
        }
        catch (Exception e)
        {
            DebugUtil.getInstance().DebugMsg(e);
            returnObj.put("isok", false);
            returnObj.put("msg", "程序异常，请检查！异常信息：" + e.getMessage());
            return returnObj;
        }
        finally
        {
            DBConnector.freecon(con);
        }
        return returnObj;
    }

    /**
     * Copies the unit fields from the request into a new Sys_unit. The add path later overwrites
     * treeid, location, pcode and, when allowed, datagroup.
     */
    private Sys_unit getObject(WebForm form)
    {
        Sys_unit obj = new Sys_unit();
        obj.setTreeid(form.getStr("treeid"));
        obj.setTypeid(form.getStr("typeid"));
        obj.setName(form.getStr("name"));
        obj.setInfotype(form.getInt("infotype"));
        obj.setLocation(form.getInt("location"));
        obj.setDescript(form.getStr("descript"));
        obj.setLinkadd(form.getStr("linkadd"));
        obj.setLinktel(form.getStr("linktel"));
        obj.setLinkmail(form.getStr("linkmail"));
        obj.setLinkweb(form.getStr("linkweb"));
        obj.setPcode(form.getStr("pcode"));
        obj.setDcode(form.getStr("dcode"));
        obj.setBindipurl(form.getStr("bindipurl"));
        obj.setDatagroup(form.getStr("datagroup"));
        return obj;
    }

    /**
     * Standalone entry point; execute never reaches it. It prints what DecodeUtil.Decrypt returns
     * for the fixed string.
     */
    public static void main(String[] args)
    {
        String cipherText = "a2eec12233671c4a31071a2323350d6a";
        System.out.println(DecodeUtil.Decrypt(cipherText));
    }
}
