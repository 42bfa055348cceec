/*
 * Writes and reads rows of the base_daimjb table's category counterpart, base_dmjfl. add and
 * update bind nine fields of a Base_dmjfl object inside a DBObject transaction, commit, then call
 * Globals.Update with the table name. They return the affected-row count, or -1 after logging. The
 * remaining methods forward to ObjectCtl with this table name or a fresh Base_dmjfl template.
 */
package com.zm.base.ctl;

import com.zm.base.obj.Base_dmjfl;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;

import web.db.DBObject;
import web.db.ObjectCtl;
import web.sys.Globals;

/*
 * 代码分类 控制层
 */
public class Base_dmjflCtl extends ObjectCtl{
  /**
 * 添加
 * @param con
 * @param base_dmjfl
 */
public static int add(Connection con,Base_dmjfl base_dmjfl){
    DBObject obj=new DBObject();
    // Auto-commit is turned off, so nothing persists until commitCon succeeds.
    obj.setAutoCommit(con,false);
    try {
      // The nine columns map to indexes 1 to 9 in this order, and id is not inserted.
      String sql="insert into base_dmjfl (flmc,flbm,flbh,cjr,cjsj,location,bz,datagroup,ywbm) values (?,?,?,?,?,?,?,?,?) ";
      obj.prepareStatement(con,sql);
      obj.setString(1,StringUtil.getStrVal(base_dmjfl.getFlmc()));
      obj.setString(2,StringUtil.getStrVal(base_dmjfl.getFlbm()));
      obj.setString(3,StringUtil.getStrVal(base_dmjfl.getFlbh()));
      obj.setString(4,StringUtil.getStrVal(base_dmjfl.getCjr()));
      obj.setString(5,StringUtil.getStrVal(base_dmjfl.getCjsj()));
      // location is bound with setString after getStrVal, unlike in Base_daimjbCtl, where it goes
      // through setInt.
      obj.setString(6,StringUtil.getStrVal(base_dmjfl.getLocation()));
      obj.setString(7,StringUtil.getStrVal(base_dmjfl.getBz()));
      obj.setString(8,StringUtil.getStrVal(base_dmjfl.getDatagroup()));
      obj.setString(9,StringUtil.getStrVal(base_dmjfl.getYwbm()));
      // The affected-row count is returned; the catch returns -1 instead.
      int returnvalue= obj.executeUpdate();
      obj.commitCon(con);
      // Reached only when both the insert and the commit succeeded.
      Globals.Update("base_dmjfl");
      return returnvalue;
    } catch (Exception e) {
     DebugUtil.getInstance().DebugMsg(e);
     return -1;
   }finally{
      // freecon runs on both the success path and the failure path.
      obj.freecon();
   }
  }
/**
 * 更新
 * @param con
 * @param base_dmjfl
 */
public static int update(Connection con,Base_dmjfl base_dmjfl){
    DBObject obj=new DBObject();
    obj.setAutoCommit(con,false);
    try {
   // id is parameter 10, after the nine data columns; an id with no matching row gives 0.
   String sql="update base_dmjfl  set flmc=?,flbm=?,flbh=?,cjr=?,cjsj=?,location=?,bz=?,datagroup=?,ywbm=? where id=?";
      obj.prepareStatement(con,sql);
      obj.setString(1,StringUtil.getStrVal(base_dmjfl.getFlmc()));
      obj.setString(2,StringUtil.getStrVal(base_dmjfl.getFlbm()));
      obj.setString(3,StringUtil.getStrVal(base_dmjfl.getFlbh()));
      obj.setString(4,StringUtil.getStrVal(base_dmjfl.getCjr()));
      obj.setString(5,StringUtil.getStrVal(base_dmjfl.getCjsj()));
      obj.setString(6,StringUtil.getStrVal(base_dmjfl.getLocation()));
      obj.setString(7,StringUtil.getStrVal(base_dmjfl.getBz()));
      obj.setString(8,StringUtil.getStrVal(base_dmjfl.getDatagroup()));
      obj.setString(9,StringUtil.getStrVal(base_dmjfl.getYwbm()));
      obj.setInt(10,base_dmjfl.getId());
      int returnvalue= obj.executeUpdate();
      // As in add, Globals.Update follows the commit here.
      obj.commitCon(con);
      Globals.Update("base_dmjfl");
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
    // The table and key column are fixed here, and Globals.Update is not called on this path.
    return ObjectCtl.deleteById(con, "base_dmjfl", "id", id);
}
/**
 * 根据多个ID删除记录
 * @param con
 * @param ids
 */
public static int deleteByIds(Connection con, String[] ids){
    return ObjectCtl.deleteByIds(con, "base_dmjfl", "id", ids);
}
/**
 * 根据字段值删除记录
 * @param con
 * @param colname
 * @param name
 */
public static int deleteByName(Connection con, String colname, String name){
    return ObjectCtl.deleteByName(con, "base_dmjfl", colname, name);
}
public static int deleteByNames(Connection con, String colname, String[] names){
    return ObjectCtl.deleteByNames(con, "base_dmjfl", colname, names);
}
/**
 * 根据ID查询详情
 * @param con
 * @param id
 * @return
 */
public static Base_dmjfl detailById(Connection con, int id){
        // 查询条件
        String sql = "SELECT * FROM base_dmjfl where id= ? ";
        // 声明预处理参数数组
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(id);
        return (Base_dmjfl) ObjectCtl.detailSafe(con, sql, new Base_dmjfl(), params);
}
/**
 * Runs any update SQL the caller passes, not only statements against base_dmjfl.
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
public static Base_dmjfl detailBySql(Connection con,String sql,ArrayList<Object> params){
    // A fresh Base_dmjfl is the template that detailSafe returns, hence the cast.
    return (Base_dmjfl) ObjectCtl.detailSafe(con, sql, new Base_dmjfl(), params);
}
/**
 * Allparams holds one parameter list per statement in sqls, in the same order.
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
public static ArrayList<Base_dmjfl> list(Connection con,String sql,ArrayList<Object> params){
    return ObjectCtl.listSafe(con, sql, params, new Base_dmjfl());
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
public static ArrayList<Base_dmjfl> listPage(Connection con,String sql,int curpage,int pagesize,ArrayList<Object> params){
    // Page number and size pass through unchanged to ObjectCtl.listPageSafe.
    return ObjectCtl.listPageSafe(con, sql, curpage,pagesize, new Base_dmjfl(),params);
}
/**
 * 根据SQL查询多行值列表
 * @param con
 * @param sql
 * @param params
 * @return
 */
public static ArrayList getMulRowValueListSafe(Connection con,String sql,ArrayList<Object> params){
    // Gives raw row values instead of Base_dmjfl objects.
    return ObjectCtl.getMulRowValueListSafe(con, sql, params);
}

}
