/*
 * Lists, reads, creates, updates and batch-deletes rows of base_function_list through an AJAX
 * dispatcher. execute runs a handler only after the login check reports isok, and passes it one
 * fresh params list that getList fills with bound values. Each handler opens its own connection,
 * frees it in finally, and replies with isok plus a msg. Exceptions are logged through DebugUtil
 * and reported as a generic request error. operate acts as both insert and update depending on
 * whether indexno is empty, and toOperate returns a single record by indexno.
 */
package modules.base.sys.api.interfacemanager.action;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.date.DateUtil;
import com.zm.util.debug.DebugUtil;

import java.net.URLDecoder;
import java.sql.Connection;
import java.util.ArrayList;

import modules.base.sys.api.interfacemanager.ctl.Base_function_listCtl;
import modules.base.sys.api.interfacemanager.obj.Base_function_list;
import modules.base.sys.obj.Sys_user;

import web.db.DBConnector;
import web.db.DBUtil;
import web.sys.IAjaxAction;
import web.sys.PageList;
import web.sys.WebForm;

/**
 *类描述：  接口信息
 */
public class BaseFunctionListAction implements IAjaxAction {
    /**
     * Dispatch happens only when the login check succeeded; otherwise the login JSON is returned
     * as is. The getPData branch is empty, so that action also returns the login JSON unchanged.
     */
    @Override
    public JSONObject execute(WebForm form) throws Exception {
        String method = form.getStr("doAction");
        JSONObject BackJson = form.checkLoginData();
        System.out.println("BackJson:"+BackJson);
        if (BackJson.getBooleanValue("isok")) {
            Sys_user su = form.getCuser();
            ArrayList<Object> params = new ArrayList<Object>();
            if ("getPData".equals(method)) {
            }
            if ("getList".equals(method)) {
                BackJson = getList(form, su, BackJson, params);
            } else if ("operate".equals(method)) {
                BackJson = operate(form, su, BackJson, params);
            } else if ("toOperate".equals(method)) {
                BackJson = toOperate(form, su, BackJson, params);
            } else if ("multDelete".equals(method)) {
                BackJson = multDelete(form, su, BackJson, params);
            } 
        }
        return BackJson;
    }

    /**
     * 描述 : 删除
     * @param form
     * @param su
     * @param backJson
     * @param params
     * @return
     */
    private JSONObject multDelete(WebForm form, Sys_user su, JSONObject backJson, ArrayList<Object> params) {
        Connection con = DBConnector.getConnection(new Exception());
        try {
            int result =  -1;
            // checkids is a comma-separated list of indexno values, all deleted in one call. The
            // ctl returns -1 on failure.
            String[] checkids = form.getStr("checkids").split(",");
            result = Base_function_listCtl.deleteByNames(con, "indexno", checkids);
            if(result!=-1){
                backJson.put("isok", true);
                backJson.put("msg", "删除成功！");
            }else{
                backJson.put("isok", false);
                backJson.put("msg", "删除失败！");
            }
        } catch (Exception e) {
            backJson.put("isok", false);
            backJson.put("msg", "请求异常！");
            DebugUtil.getInstance().DebugMsg(e);
        } finally {
            DBConnector.freecon(con);
        }
        return backJson;
    }

    /**
     * 描述 : 获取单条数据信息
     * @param form
     * @param su
     * @param backJson
     * @param params
     * @return
     */
    private JSONObject toOperate(WebForm form, Sys_user su, JSONObject backJson, ArrayList<Object> params) {
        Connection con = DBConnector.getConnection(new Exception());
        try {
            String indexno= form.getStr("indexno"); 
            // An empty indexno is not an error: success is returned with no obj. A non-empty key
            // that matches no row gets isok=false.
            if(!"".equals(indexno)){
                Base_function_list obj  = Base_function_listCtl.detailByIndexno(con, indexno);
                if(obj!=null){
                    backJson.put("isok", true);
                    backJson.put("obj", obj);
                }else{
                    backJson.put("isok", false);
                    backJson.put("msg", "对象不存在！");
                }
            }else{
                backJson.put("isok", true);
            }
        } catch (Exception e) {
            backJson.put("isok", false);
            backJson.put("msg", "请求异常！");
            DebugUtil.getInstance().DebugMsg(e);
        } finally {
            DBConnector.freecon(con);
        }
        return backJson;
    }

    /**
     * 描述 : 添加修改
     * @param form
     * @param su
     * @param backJson
     * @param params
     * @return
     */
    private JSONObject operate(WebForm form, Sys_user su, JSONObject backJson, ArrayList<Object> params) {
        Connection con = DBConnector.getConnection(new Exception());
        try {
            int result= -1;
            String indexno= form.getStr("indexno"); 
            // An empty indexno selects the insert path. A new key with the "BFL" prefix is
            // generated, and creater and createtime are set from the session user and the current
            // time, replacing any form values.
            if("".equals(indexno))
            {
                Base_function_list obj = getObject(form);
                indexno = DBUtil.getIndexCode("base_function_list", "indexno", "", 6, "BFL", 4, form);
                obj.setIndexno(indexno);
                obj.setCreater(su.getLoginname());
                obj.setCreatetime(DateUtil.getCurDateTime());
                result = Base_function_listCtl.add(con, obj);
                if(result!=-1){
                    backJson.put("isok", true);
                    backJson.put("msg", "添加成功！");
                }else{
                    backJson.put("isok", false);
                    backJson.put("msg", "添加失败！");
                }
            }
            else
            {
                // Update path: the stored row is loaded and only the editable fields are replaced,
                // so indexno, creater and createtime are kept. Here params, returndata, content
                // and exp are URL-decoded as UTF-8, whereas the insert path stores them as
                // received through getObject.
                Base_function_list obj  = Base_function_listCtl.detailByIndexno(con, indexno);
                if(obj!=null)
                {
                    obj.setPackagepath(form.getStr("packagepath"));
                    obj.setClazz(form.getStr("clazz"));
                    obj.setFunctionname(form.getStr("functionname"));
                    obj.setparams(URLDecoder.decode(form.getStr("params"),"utf-8"));
                    obj.setReturndata(URLDecoder.decode(form.getStr("returndata"),"utf-8"));
                    obj.setContent(URLDecoder.decode(form.getStr("content"),"utf-8"));
                    obj.setExp(URLDecoder.decode(form.getStr("exp"),"utf-8"));
                    obj.setState(form.getInt("state"));
                    obj.setKeywords(form.getStr("keywords"));
                    result = Base_function_listCtl.update(con, obj);
                    if(result!=-1){
                        backJson.put("isok", true);
                        backJson.put("msg", "修改成功！");
                    }else{
                        backJson.put("isok", false);
                        backJson.put("msg", "修改失败！");
                    }
                }else{
                    backJson.put("isok", false);
                    backJson.put("msg", "修改对象不存在！");
                }
            }
        } catch (Exception e) {
            backJson.put("isok", false);
            backJson.put("msg", "请求异常！");
            DebugUtil.getInstance().DebugMsg(e);
        } finally {
            DBConnector.freecon(con);
        }
        return backJson;
    }

    /**
     * 描述 :获取列表
     * @param form
     * @param su
     * @param backJson
     * @param params
     * @return
     */
    private JSONObject getList(WebForm form, Sys_user su, JSONObject backJson, ArrayList<Object> params) {
        Connection con = DBConnector.getConnection(new Exception());
        try {
            
            // page and limit default to 1 and 20 when the form gives no value.
            int curPage = form.getInt("page",1);
            int pageSize = form.getInt("limit",20);
            String sql = "select * from base_function_list where 1 = 1 ";
            // A non-empty keywords value is matched against either functionname or keywords. The
            // same %-wrapped value is therefore bound twice, once per placeholder, so "user"
            // becomes "%user%" for both.
            if(!form.getStr("keywords").equals(""))
            {
                sql+=" and (functionname like ? or keywords like ? ) ";
                params.add("%"+form.getStr("keywords")+"%");
                params.add("%"+form.getStr("keywords")+"%");
            }
            PageList pagelist = new PageList();
            pagelist.doListJsonArr(con, pageSize, curPage, sql, params,form);
            // Only the total row count and the result array are returned, under total and list,
            // rather than the whole PageList object.
            backJson.put("total", pagelist.getRowCount());
            backJson.put("list", pagelist.getJAResult());
        } catch (Exception e) {
            backJson.put("isok", false);
            backJson.put("msg", "请求异常！");
            DebugUtil.getInstance().DebugMsg(e);

        } finally {
            DBConnector.freecon(con);
        }
        return backJson;
    }

    /**
     * 描述 : form2obj
     * @param form
     * @return
     */
    private Base_function_list getObject(WebForm form) {
        // Copies every column from the same-named form field; on insert, operate then replaces
        // indexno, creater and createtime.
        Base_function_list obj = new Base_function_list();
        obj.setIndexno(form.getStr("indexno"));
        obj.setPackagepath(form.getStr("packagepath"));
        obj.setClazz(form.getStr("clazz"));
        obj.setFunctionname(form.getStr("functionname"));
        obj.setparams(form.getStr("params"));
        obj.setReturndata(form.getStr("returndata"));
        obj.setContent(form.getStr("content"));
        obj.setExp(form.getStr("exp"));
        obj.setCreater(form.getStr("creater"));
        obj.setCreatetime(form.getStr("createtime"));
        obj.setState(form.getInt("state"));
        obj.setKeywords(form.getStr("keywords"));
        return obj;
    }
}
