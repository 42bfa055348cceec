/*
 * Serves one AJAX action, getUnitTypeList, which pages through the name and description of unit
 * types in the caller's dataGroup. Any other doAction returns an empty JSON object. A failure sets
 * isok=false and the message under errmsg rather than msg.
 */
package modules.base.sys.api.sysUnit;

import com.alibaba.fastjson.JSONObject;

import java.sql.Connection;
import java.util.ArrayList;

import modules.base.sys.obj.Sys_unittype;
import modules.base.sys.obj.Sys_user;
import modules.base.sys.util.AuthorityUtil;

import web.db.DBConnector;
import web.sys.IAjaxAction;
import web.sys.PageList;
import web.sys.WebForm;

public class Sys_unittypeAction implements IAjaxAction
{
    @Override
    public JSONObject execute(WebForm form) throws Exception
    {
        String method = form.getStr("doAction");
        // The response starts empty; unlike SysUnitAction there is no login-check payload.
        JSONObject BackJson = new JSONObject();
        Sys_user user = form.getCuser();
        if ("getUnitTypeList".equals(method))
        {
            BackJson = getUnitTypeList(form, user, BackJson);
        }

        return BackJson;
    }

    private JSONObject getUnitTypeList(WebForm form, Sys_user user, JSONObject backJson)
    {
        Connection con = DBConnector.getConnection(new Exception());
        try
        {
            ArrayList<Object> params = new ArrayList<Object>();
            String sql = "select `name`,descript from " + AuthorityUtil.getInstance().getUNITTYPETABLE()
                            + " where 1=1 and datagroup=?";
            params.add(form.getDatagroup());
            // pageSize and currentPage are read with no default, so missing values come through as
            // whatever getInt returns for an absent key.
            int pageSize = form.getInt("pageSize");
            int currentPage = form.getInt("currentPage");
            PageList sys_unittypeList = new PageList();
            sys_unittypeList.doListJsonArr(con, pageSize, currentPage, sql, params, form);
            // The PageList object itself is stored under "list", so its serialised fields, not a
            // bare array, reach the client.
            backJson.put("list", sys_unittypeList);
        }
        catch (Exception e)
        {
            backJson.put("isok", false);
            backJson.put("errmsg", "错误信息：" + e.getMessage());
            return backJson;
        }
        finally
        {
            DBConnector.freecon(con);
        }
        return backJson;
    }

    /**
     * Builds a Sys_unittype from the indexno, name, location and descript request fields.
     */
    private Sys_unittype getObject(WebForm form)
    {
        Sys_unittype obj = new Sys_unittype();
        obj.setIndexno(form.getStr("indexno"));
        obj.setName(form.getStr("name"));
        obj.setLocation(form.getInt("location"));
        obj.setDescript(form.getStr("descript"));
        return obj;
    }
}
