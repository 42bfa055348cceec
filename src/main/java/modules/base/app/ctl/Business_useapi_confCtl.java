/*
 * Data-access helpers for the business_useapi_conf table, keyed by the string column indexno
 * rather than a numeric id. add and update bind the fields of a Business_useapi_conf positionally
 * onto a DBObject statement, with auto-commit off on the caller's connection. Both commit, call
 * Globals.Update with the table name, and return the executeUpdate count, or -1 after logging an
 * exception. Deletes by a chosen column, lookups by indexno or by caller SQL, lists and paging
 * pass the table name or a fresh Business_useapi_conf template to the static ObjectCtl helpers.
 */
package modules.base.app.ctl;

import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;

import modules.base.app.obj.Business_useapi_conf;

import web.db.DBObject;
import web.db.ObjectCtl;
import web.sys.Globals;

public class Business_useapi_confCtl extends ObjectCtl{


   /**
   *
   * 增加信息
   *
   */
   public static int add(Connection con,Business_useapi_conf business_useapi_conf ) {
      DBObject obj = new DBObject() ;
      obj.setAutoCommit(con,false);
      try{

         // Fourteen columns map to placeholders 1 to 14 in order. state (8) and encode (14) are
         // the only integer bindings.
         String sql = "insert into business_useapi_conf (indexno,apiurl,account,verificcode,accounttype,createtime,creater,state,singname,linkmodular,linkkey,cnftype,portmsg,encode) values "
               + "(?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
         obj.prepareStatement(con,sql);
         obj.setString(1,  StringUtil.getStrVal( business_useapi_conf.getIndexno())  ); 
         obj.setString(2,  StringUtil.getStrVal( business_useapi_conf.getApiurl())  ); 
         obj.setString(3,  StringUtil.getStrVal( business_useapi_conf.getAccount())  ); 
         obj.setString(4,  StringUtil.getStrVal( business_useapi_conf.getVerificcode())  ); 
         obj.setString(5,  StringUtil.getStrVal( business_useapi_conf.getAccounttype())  ); 
         obj.setString(6,  StringUtil.getStrVal( business_useapi_conf.getCreatetime())  ); 
         obj.setString(7,  StringUtil.getStrVal( business_useapi_conf.getCreater())  ); 
         obj.setInt(8,   business_useapi_conf.getState()  ); 
         obj.setString(9,  StringUtil.getStrVal( business_useapi_conf.getSingname())  ); 
         obj.setString(10,  StringUtil.getStrVal( business_useapi_conf.getLinkmodular())  ); 
         obj.setString(11,  StringUtil.getStrVal( business_useapi_conf.getLinkkey())  ); 
         obj.setString(12,  StringUtil.getStrVal( business_useapi_conf.getCnftype())  ); 
         obj.setString(13,  StringUtil.getStrVal( business_useapi_conf.getPortmsg())  ); 
         obj.setInt(14,   business_useapi_conf.getEncode()  ); 
         int returnvalue = obj.executeUpdate();
         // Globals.Update is reached only after a commit. If it throws, the committed insert is
         // still reported as -1.
         obj.commitCon(con);
         
         Globals.Update("business_useapi_conf");

         return returnvalue ;
      } catch (Exception e) {
        DebugUtil.getInstance().DebugMsg(e);
        return -1;
      } finally {
        // freecon runs whether the insert succeeded or failed.
        obj.freecon();
      }
   }

   /**
   *
   * 更新信息
   *
   */
   public static int update(Connection con,Business_useapi_conf business_useapi_conf ) {
      DBObject obj = new DBObject() ;
      obj.setAutoCommit(con,false);
      try{

         // indexno is both the first set value and the where key, and both come from the same
         // getter, so this update can never change indexno. For example, an object with indexno
         // "A" updates the row where indexno = 'A' and writes "A" back.
         String sql = "update business_useapi_conf  set indexno=?,apiurl=?,account=?,verificcode=?,accounttype=?,createtime=?,creater=?,state=?,singname=?,linkmodular=?,linkkey=?,cnftype=?,portmsg=?,encode=? where indexno=?";
         obj.prepareStatement(con,sql);
         obj.setString(1,  StringUtil.getStrVal( business_useapi_conf.getIndexno()) );
         obj.setString(2,  StringUtil.getStrVal( business_useapi_conf.getApiurl())  ); 
         obj.setString(3,  StringUtil.getStrVal( business_useapi_conf.getAccount())  ); 
         obj.setString(4,  StringUtil.getStrVal( business_useapi_conf.getVerificcode())  ); 
         obj.setString(5,  StringUtil.getStrVal( business_useapi_conf.getAccounttype())  ); 
         obj.setString(6,  StringUtil.getStrVal( business_useapi_conf.getCreatetime())  ); 
         obj.setString(7,  StringUtil.getStrVal( business_useapi_conf.getCreater())  ); 
         obj.setInt(8,   business_useapi_conf.getState() );
         obj.setString(9,  StringUtil.getStrVal( business_useapi_conf.getSingname())  ); 
         obj.setString(10,  StringUtil.getStrVal( business_useapi_conf.getLinkmodular())  ); 
         obj.setString(11,  StringUtil.getStrVal( business_useapi_conf.getLinkkey())  ); 
         obj.setString(12,  StringUtil.getStrVal( business_useapi_conf.getCnftype())  ); 
         obj.setString(13,  StringUtil.getStrVal( business_useapi_conf.getPortmsg())  ); 
         obj.setInt(14,   business_useapi_conf.getEncode()  ); 
         // Parameter 15 fills the where clause and must stay last to match the placeholder order.
         obj.setString(15,  StringUtil.getStrVal( business_useapi_conf.getIndexno()) ); 

         int returnvalue = obj.executeUpdate();
         // Unlike Business_app_msgCtl.update, this update also calls Globals.Update after
         // committing.
         obj.commitCon(con);
         
         Globals.Update("business_useapi_conf");

         return returnvalue ;
      } catch (Exception e) {
        DebugUtil.getInstance().DebugMsg(e);
        return -1;
      } finally {
        // Released in every exit path, as in add.
        obj.freecon();
      }
   }
  

   
   /**
    *  根据条件删除对象
    * @param colname 条件字段名
    * @param name 条件字段值
    * @return 执行到结果
    */
    public static int deleteByName(Connection con, String colname, String name) {
    	// This class has no by-id deletes; rows are removed by a caller-chosen column and value,
    	// such as colname "indexno".
    	return  ObjectCtl.deleteByName(con , "business_useapi_conf" , colname , name ) ;
    }
    
    /**
    *  根据条件批量删除对象
    * @param colname 条件字段名
    * @param names 条件字段值
    * @return 执行到结果
    */
    public static int deleteByNames(Connection con, String colname, String[] names) {
   	   return  ObjectCtl.deleteByNames(con , "business_useapi_conf" , colname  , names ) ;
    }

   /**
   *
   * 根据indexno查询对象
   *
   */
   public static Business_useapi_conf detailByIndexno(Connection con,String name) {
    
      // name is bound as the sole parameter, so the lookup matches indexno exactly. The fresh
      // object is the template passed to detailSafe, and its result is cast back.
      String sql = "SELECT * FROM business_useapi_conf where indexno= ? " ;
      ArrayList<Object> params = new ArrayList<Object>() ;
      params.add(name) ;

      return (Business_useapi_conf) ObjectCtl.detailSafe( con ,sql,new Business_useapi_conf(),params) ;

   }



   
   /**
    * 执行更新sql
    * @param sql
    */
    public static int executeBySql(Connection con,String sql,ArrayList<Object> params) {

        // The caller's sql and params run unchanged, with params in placeholder order.
        return ObjectCtl.executeUpdateBySql(con,sql,params);

    }

   /**
    * 查询单个对象
    * @param sql 查询sql
    */
    public static Business_useapi_conf detailBySql(Connection con,String sql,ArrayList<Object> params) {

        return (Business_useapi_conf) ObjectCtl.detailSafe(con,sql, new Business_useapi_conf(), params);
    }
    
    /**
    * 执行多条sql
    * @param con 数据库连接
    * @param sqls 要执行的sql
    * @param Allparams 每条sql的参数
    */
    public static boolean executeMulSql(Connection con,ArrayList<String> sqls,ArrayList<ArrayList<Object>> Allparams) {
       // Each entry of Allparams belongs to the sql at the same position in sqls.
       return ObjectCtl.executeMulSqlSafe(con, sqls, Allparams);
    }
    
   /**
    * 查询对象
    * 返回 Business_useapi_conf对象
    * 参数顺序不要错
    */
    public static ArrayList<Business_useapi_conf> list(Connection con,String sql,ArrayList<Object> params) {

        return  ObjectCtl.listSafe( con , sql ,params , new Business_useapi_conf() ) ;
        
    }
    
    /**
    * 分页查询对象
    * @param params 参数顺序不要错
    */
   public static ArrayList<Business_useapi_conf> listPage(Connection con, String sql, int curpage, int pagesize,
		   ArrayList<Object> params) {
   
      // curpage and pagesize are forwarded unchanged to ObjectCtl.listPageSafe, which does the
      // paging.
      return ObjectCtl.listPageSafe(con, sql, curpage, pagesize, new Business_useapi_conf() ,params);
   }
    
    /**
    * 查询多行字段值
    * @param params 参数顺序不要错
    */
   public static ArrayList getMulRowValueListSafe( Connection con, String sql, ArrayList<Object> params) {

	   // Yields a raw ArrayList of column values from ObjectCtl rather than Business_useapi_conf
	   // objects.
	   return ObjectCtl.getMulRowValueListSafe(con, sql, params);
   }


}
