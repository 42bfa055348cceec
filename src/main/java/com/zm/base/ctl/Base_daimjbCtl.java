/*
 * Writes and reads rows of the base_daimjb table. add and update bind each field of a Base_daimjb
 * object by hand inside a DBObject transaction, commit, and then call Globals.Update with the
 * table name. The delete, detail, list and SQL methods forward to ObjectCtl helpers, passing this
 * table name or a fresh Base_daimjb as the row template. add and update return the affected-row
 * count from executeUpdate, or -1 after an exception has been logged.
 */
package com.zm.base.ctl;

import com.zm.base.obj.Base_daimjb;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;

import web.db.DBObject;
import web.db.ObjectCtl;
import web.sys.Globals;

/*
 * 代码集合基本表 控制层
 */
public class Base_daimjbCtl extends ObjectCtl{
  /**
 * 添加
 * @param con
 * @param base_daimjb
 */
public static int add(Connection con,Base_daimjb base_daimjb){
    DBObject obj=new DBObject();
    // Auto-commit is switched off on the caller's connection, so the insert becomes durable only
    // at commitCon; on the exception path no commit is made here.
    obj.setAutoCommit(con,false);
    try {
      // The column order fixes parameter indexes 1 to 19 below, so adding or moving a column means
      // renumbering every setter after it. id is not in the insert list.
      String sql="insert into base_daimjb (f_vc_daimmc,f_vc_daimxh,f_vc_sxbh,f_vc_ysjbm,f_vc_daimz,f_vc_daimjbh,f_vc_daimjmc,f_vc_biaozh,f_vc_daimjbj,f_vc_daimsm,f_vc_beiz,f_vc_caozr,f_dt_caozsj,f_nb_caozlx,ssfl,bz,pid,location,datagroup) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
      obj.prepareStatement(con,sql);
      // Text fields pass through StringUtil.getStrVal before binding; only f_nb_caozlx and
      // location are bound with setInt.
      obj.setString(1,StringUtil.getStrVal(base_daimjb.getF_vc_daimmc()));
      obj.setString(2,StringUtil.getStrVal(base_daimjb.getF_vc_daimxh()));
      obj.setString(3,StringUtil.getStrVal(base_daimjb.getF_vc_sxbh()));
      obj.setString(4,StringUtil.getStrVal(base_daimjb.getF_vc_ysjbm()));
      obj.setString(5,StringUtil.getStrVal(base_daimjb.getF_vc_daimz()));
      obj.setString(6,StringUtil.getStrVal(base_daimjb.getF_vc_daimjbh()));
      obj.setString(7,StringUtil.getStrVal(base_daimjb.getF_vc_daimjmc()));
      obj.setString(8,StringUtil.getStrVal(base_daimjb.getF_vc_biaozh()));
      obj.setString(9,StringUtil.getStrVal(base_daimjb.getF_vc_daimjbj()));
      obj.setString(10,StringUtil.getStrVal(base_daimjb.getF_vc_daimsm()));
      obj.setString(11,StringUtil.getStrVal(base_daimjb.getF_vc_beiz()));
      obj.setString(12,StringUtil.getStrVal(base_daimjb.getF_vc_caozr()));
      // The operation time f_dt_caozsj is bound with setString, like the text fields.
      obj.setString(13,StringUtil.getStrVal(base_daimjb.getF_dt_caozsj()));
      obj.setInt(14,base_daimjb.getF_nb_caozlx());
      obj.setString(15,StringUtil.getStrVal(base_daimjb.getSsfl()));
      obj.setString(16,StringUtil.getStrVal(base_daimjb.getBz()));
      obj.setString(17,StringUtil.getStrVal(base_daimjb.getPid()));
      obj.setInt(18,base_daimjb.getLocation());
      obj.setString(19,StringUtil.getStrVal(base_daimjb.getDatagroup()));
      // The count from executeUpdate becomes the return value, normally 1 for one inserted row.
      int returnvalue= obj.executeUpdate();
      obj.commitCon(con);
      // Reached only after a successful commit; an exception in any earlier step skips it and goes
      // to the catch.
      Globals.Update("base_daimjb");
      return returnvalue;
    } catch (Exception e) {
     // Failures are logged and reported as -1, so callers must check for a negative result rather
     // than expect an exception.
     DebugUtil.getInstance().DebugMsg(e);
     return -1;
   }finally{
      // Runs on both the success path and the -1 path.
      obj.freecon();
   }
  }
/**
 * 更新
 * @param con
 * @param base_daimjb
 */
public static int update(Connection con,Base_daimjb base_daimjb){
    DBObject obj=new DBObject();
    obj.setAutoCommit(con,false);
    try {
   // The same 19 columns as the insert, in the same order, plus id as parameter 20 in the WHERE
   // clause; an id that matches no row gives 0, not -1.
   String sql="update base_daimjb  set f_vc_daimmc=?,f_vc_daimxh=?,f_vc_sxbh=?,f_vc_ysjbm=?,f_vc_daimz=?,f_vc_daimjbh=?,f_vc_daimjmc=?,f_vc_biaozh=?,f_vc_daimjbj=?,f_vc_daimsm=?,f_vc_beiz=?,f_vc_caozr=?,f_dt_caozsj=?,f_nb_caozlx=?,ssfl=?,bz=?,pid=?,location=?,datagroup=? where id=?";
      obj.prepareStatement(con,sql);
      obj.setString(1,StringUtil.getStrVal(base_daimjb.getF_vc_daimmc()));
      obj.setString(2,StringUtil.getStrVal(base_daimjb.getF_vc_daimxh()));
      obj.setString(3,StringUtil.getStrVal(base_daimjb.getF_vc_sxbh()));
      obj.setString(4,StringUtil.getStrVal(base_daimjb.getF_vc_ysjbm()));
      obj.setString(5,StringUtil.getStrVal(base_daimjb.getF_vc_daimz()));
      obj.setString(6,StringUtil.getStrVal(base_daimjb.getF_vc_daimjbh()));
      obj.setString(7,StringUtil.getStrVal(base_daimjb.getF_vc_daimjmc()));
      obj.setString(8,StringUtil.getStrVal(base_daimjb.getF_vc_biaozh()));
      obj.setString(9,StringUtil.getStrVal(base_daimjb.getF_vc_daimjbj()));
      obj.setString(10,StringUtil.getStrVal(base_daimjb.getF_vc_daimsm()));
      obj.setString(11,StringUtil.getStrVal(base_daimjb.getF_vc_beiz()));
      obj.setString(12,StringUtil.getStrVal(base_daimjb.getF_vc_caozr()));
      obj.setString(13,StringUtil.getStrVal(base_daimjb.getF_dt_caozsj()));
      obj.setInt(14,base_daimjb.getF_nb_caozlx());
      obj.setString(15,StringUtil.getStrVal(base_daimjb.getSsfl()));
      obj.setString(16,StringUtil.getStrVal(base_daimjb.getBz()));
      obj.setString(17,StringUtil.getStrVal(base_daimjb.getPid()));
      obj.setInt(18,base_daimjb.getLocation());
      obj.setString(19,StringUtil.getStrVal(base_daimjb.getDatagroup()));
      obj.setInt(20,base_daimjb.getId());
      int returnvalue= obj.executeUpdate();
      // Like add, update publishes the change only after committing.
      obj.commitCon(con);
      Globals.Update("base_daimjb");
      return returnvalue;
    } catch (Exception e) {
     DebugUtil.getInstance().DebugMsg(e);
     return -1;
   }finally{
      obj.freecon();
   }
  }
/**
 * 根据ID删除记录
 * @param con
 * @param id
 */
public static int deleteById(Connection con, int id){
    // Delegates with the table and key column fixed; none of the delete methods in this class
    // calls Globals.Update.
    return ObjectCtl.deleteById(con, "base_daimjb", "id", id);
}
/**
 * 根据多个ID删除记录
 * @param con
 * @param ids
 */
public static int deleteByIds(Connection con, String[] ids){
    // The ids arrive as strings and are matched against the id column.
    return ObjectCtl.deleteByIds(con, "base_daimjb", "id", ids);
}
/**
 * 根据字段值删除记录
 * @param con
 * @param colname
 * @param name
 */
public static int deleteByName(Connection con, String colname, String name){
    // colname is chosen by the caller and names the base_daimjb column to match.
    return ObjectCtl.deleteByName(con, "base_daimjb", colname, name);
}
/**
 * Takes several values for one column, forwarded unchanged to ObjectCtl.deleteByNames.
 */
public static int deleteByNames(Connection con, String colname, String[] names){
    return ObjectCtl.deleteByNames(con, "base_daimjb", colname, names);
}
/**
 * 根据ID查询详情
 * @param con
 * @param id
 * @return
 */
public static Base_daimjb detailById(Connection con, int id){
        // 查询条件
        String sql = "SELECT * FROM base_daimjb where id= ? ";
        // 声明预处理参数数组
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(id);
        // A fresh Base_daimjb is the template that ObjectCtl.detailSafe returns, which is why the
        // result is cast.
        return (Base_daimjb) ObjectCtl.detailSafe(con, sql, new Base_daimjb(), params);
}
/**
 * Runs whatever update SQL the caller passes; nothing here ties it to base_daimjb.
 */
public static int executeBySql(Connection con, String sql, ArrayList<Object> params){
    return ObjectCtl.executeUpdateBySql(con, sql, params);
}
/**
 * 根据SQL查询详情
 * @param con
 * @param sql
 * @param params
 * @return
 */
public static Base_daimjb detailBySql(Connection con,String sql,ArrayList<Object> params){
    return (Base_daimjb) ObjectCtl.detailSafe(con, sql, new Base_daimjb(), params);
}
/**
 * Allparams travels with sqls, one parameter list per statement in the same order.
 */
public static boolean executeMulSql(Connection con,ArrayList<String> sqls, ArrayList<ArrayList<Object>> Allparams){
    return ObjectCtl.executeMulSqlSafe(con, sqls, Allparams);
}

/**
 * 根据SQL基础查询数据集合
 * @param con
 * @param sql
 * @param params
 * @return
 */
public static ArrayList<Base_daimjb> list(Connection con,String sql,ArrayList<Object> params){
    // Rows are returned as Base_daimjb objects built from the template passed in.
    return ObjectCtl.listSafe(con, sql, params, new Base_daimjb());
}
/**
 * 根据SQL分页查询数据集合
 * @param con
 * @param sql
 * @param curpage
 * @param pagesize
 * @param params
 * @return
 */
public static ArrayList<Base_daimjb> listPage(Connection con,String sql,int curpage,int pagesize,ArrayList<Object> params){
    // curpage and pagesize pass straight through; paging is done inside ObjectCtl.listPageSafe.
    return ObjectCtl.listPageSafe(con, sql, curpage,pagesize, new Base_daimjb(),params);
}
/**
 * 根据SQL查询多行值列表
 * @param con
 * @param sql
 * @param params
 * @return
 */
public static ArrayList getMulRowValueListSafe(Connection con,String sql,ArrayList<Object> params){
    // Returns a raw, untyped list of row values rather than Base_daimjb objects.
    return ObjectCtl.getMulRowValueListSafe(con, sql, params);
}

}
