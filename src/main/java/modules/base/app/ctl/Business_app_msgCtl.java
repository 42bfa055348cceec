/*
 * Data-access helpers for the business_app_msg table, keyed by the integer column id. add and
 * update bind each field of a Business_app_msg to a positional parameter of a fixed SQL statement
 * on a DBObject. They turn auto-commit off on the caller's connection, commit, and return the
 * executeUpdate count, or -1 after an exception is handed to DebugUtil. The delete, detail, list
 * and paging methods pass the table name, the key column "id" or a fresh Business_app_msg template
 * to the matching static ObjectCtl helper. The caller owns the Connection, and the caller's SQL
 * and params pass through unchanged.
 */
package modules.base.app.ctl;

import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;

import modules.base.app.obj.Business_app_msg;

import web.db.DBObject;
import web.db.ObjectCtl;
import web.sys.Globals;

public class Business_app_msgCtl extends ObjectCtl{


   /**
   *
   * 增加信息
   *
   */
   public static int add(Connection con,Business_app_msg business_app_msg ) {
      // Returns the count from executeUpdate on success, and -1 if anything from prepareStatement
      // to Globals.Update throws.
      DBObject obj = new DBObject() ;
      // Auto-commit is switched off on the caller's connection, so the insert only becomes
      // permanent at commitCon.
      obj.setAutoCommit(con,false);
      try{

         // The 21 column names and 21 placeholders are positional. Each setX index below must
         // match the column at that position, so adding or reordering a column means changing the
         // list, the placeholder count and every later index.
         String sql = "insert into business_app_msg (apikey,secretkey,manger,creater,creattime,state,token,tokeninvalidtime,appname,appindexno,lastip,bindip,binddb,accounttype,appcode,localport,datagroup,bindredis,authorizeurl,lastbeattime,lastbeatmsg) values "
               + "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
         obj.prepareStatement(con,sql);
         obj.setString(1,  StringUtil.getStrVal( business_app_msg.getApikey())  ); 
         obj.setString(2,  StringUtil.getStrVal( business_app_msg.getSecretkey())  ); 
         obj.setString(3,  StringUtil.getStrVal( business_app_msg.getManger())  ); 
         obj.setString(4,  StringUtil.getStrVal( business_app_msg.getCreater())  ); 
         obj.setString(5,  StringUtil.getStrVal( business_app_msg.getCreattime())  ); 
         // state (6) and bindredis (18) are the only integer bindings; every other column is bound
         // as a string.
         obj.setInt(6,   business_app_msg.getState()  ); 
         obj.setString(7,  StringUtil.getStrVal( business_app_msg.getToken())  ); 
         obj.setString(8,  StringUtil.getStrVal( business_app_msg.getTokeninvalidtime())  ); 
         obj.setString(9,  StringUtil.getStrVal( business_app_msg.getAppname())  ); 
         obj.setString(10,  StringUtil.getStrVal( business_app_msg.getAppindexno())  ); 
         obj.setString(11,  StringUtil.getStrVal( business_app_msg.getLastip())  ); 
         obj.setString(12,  StringUtil.getStrVal( business_app_msg.getBindip())  ); 
         obj.setString(13,  StringUtil.getStrVal( business_app_msg.getBinddb())  ); 
         obj.setString(14,  StringUtil.getStrVal( business_app_msg.getAccounttype())  ); 
         obj.setString(15,  StringUtil.getStrVal( business_app_msg.getAppcode())  ); 
         obj.setString(16,  StringUtil.getStrVal( business_app_msg.getLocalport())  ); 
         obj.setString(17,  StringUtil.getStrVal( business_app_msg.getDatagroup())  ); 
         obj.setInt(18,   business_app_msg.getBindredis()  ); 
          // authorizeurl, lastbeattime and lastbeatmsg are passed straight from their getters,
          // while the earlier string columns go through StringUtil.getStrVal.
          obj.setString(19,   business_app_msg.getAuthorizeurl()  ); 
         obj.setString(20,   business_app_msg.getLastbeattime()  ); 
         obj.setString(21,   business_app_msg.getLastbeatmsg()  ); 
         int returnvalue = obj.executeUpdate();
         // The commit comes before Globals.Update, so the table name is only passed there once the
         // insert is committed. If Globals.Update itself throws, the row stays committed yet the
         // method returns -1.
         obj.commitCon(con);
         
         Globals.Update("business_app_msg");

         return returnvalue ;
      } catch (Exception e) {
        DebugUtil.getInstance().DebugMsg(e);
        return -1;
      } finally {
        // freecon runs on every exit, including after the return inside the try block and after
        // the catch.
        obj.freecon();
      }
   }

   /**
   *
   * 更新信息
   *
   */
   public static int update(Connection con,Business_app_msg business_app_msg ) {
      DBObject obj = new DBObject() ;
      obj.setAutoCommit(con,false);
      try{

         // Parameters 1 to 21 repeat the insert's column order, and id is parameter 22 for the
         // where clause. An object whose id matches no row therefore changes nothing.
         String sql = "update business_app_msg  set apikey=?,secretkey=?,manger=?,creater=?,creattime=?,state=?,token=?,tokeninvalidtime=?,appname=?,appindexno=?,lastip=?,bindip=?,binddb=?,accounttype=?,appcode=?,localport=?,datagroup=?,bindredis=?,authorizeurl=?,lastbeattime=?,lastbeatmsg=? where id=?";
         obj.prepareStatement(con,sql);
         obj.setString(1,  StringUtil.getStrVal( business_app_msg.getApikey() )  ); 
         obj.setString(2,  StringUtil.getStrVal( business_app_msg.getSecretkey() )  ); 
         obj.setString(3,  StringUtil.getStrVal( business_app_msg.getManger() )  ); 
         obj.setString(4,  StringUtil.getStrVal( business_app_msg.getCreater() )  ); 
         obj.setString(5,  StringUtil.getStrVal( business_app_msg.getCreattime() )  ); 
         obj.setInt(6,   business_app_msg.getState() );
         obj.setString(7,  StringUtil.getStrVal( business_app_msg.getToken() )  ); 
         obj.setString(8,  StringUtil.getStrVal( business_app_msg.getTokeninvalidtime() )  ); 
         obj.setString(9,  StringUtil.getStrVal( business_app_msg.getAppname() )  ); 
         obj.setString(10,  StringUtil.getStrVal( business_app_msg.getAppindexno() )  ); 
         obj.setString(11, StringUtil.getStrVal(  business_app_msg.getLastip() )  ); 
         obj.setString(12,  StringUtil.getStrVal( business_app_msg.getBindip() )  ); 
         obj.setString(13,  StringUtil.getStrVal( business_app_msg.getBinddb() )  ); 
         obj.setString(14,  StringUtil.getStrVal( business_app_msg.getAccounttype() )  ); 
         obj.setString(15,  StringUtil.getStrVal( business_app_msg.getAppcode() )  ); 
         obj.setString(16,  StringUtil.getStrVal( business_app_msg.getLocalport() )  ); 
         obj.setString(17,   StringUtil.getStrVal( business_app_msg.getDatagroup() ) ); 
         obj.setInt(18,   business_app_msg.getBindredis()  ); 
         obj.setString(19,   business_app_msg.getAuthorizeurl()  ); 
         obj.setString(20,   business_app_msg.getLastbeattime()  ); 
         obj.setString(21,   business_app_msg.getLastbeatmsg()  ); 
         obj.setInt(22,   business_app_msg.getId()  ); 

         int returnvalue = obj.executeUpdate();
         // Unlike add, no Globals.Update call follows this commit.
         obj.commitCon(con);

         return returnvalue ;
      } catch (Exception e) {
        DebugUtil.getInstance().DebugMsg(e);
        return -1;
      } finally {
        obj.freecon();
      }
   }
  

   /**
    * 根据ID删除
    */
    public static  int deleteById(Connection con,int id) {

       // Delegates with the table name and key column "id", so the given id is matched against
       // that column.
       return ObjectCtl.deleteById(con , "business_app_msg" , "id" , id );

    }
 
    /**
    * 批量删除对象
    * @param ids 要删除的对象主键
    */
    public static int deleteByIds(Connection con,String[] ids) {

       return  ObjectCtl.deleteByIds(con , "business_app_msg" , "id" , ids ) ;
    }
    
    /**
    *  根据条件删除对象
    * @param colname 条件字段名
    * @param name 条件字段值
    * @return 执行到结果
    */
    public static int deleteByName(Connection con, String colname, String name) {
    	// colname is chosen by the caller and passed through as the condition column, together
    	// with its value name.
    	return  ObjectCtl.deleteByName(con , "business_app_msg" , colname , name ) ;
    }
    
    /**
    *  根据条件批量删除对象
    * @param colname 条件字段名
    * @param names 条件字段值
    * @return 执行到结果
    */
    public static int deleteByNames(Connection con, String colname, String[] names) {
   	   return  ObjectCtl.deleteByNames(con , "business_app_msg" , colname  , names ) ;
    }

   /**
   *
   * 根据ID查询对象
   *
   */
   public static Business_app_msg detailById(Connection con,int id) {
    
      // id is the only placeholder and is bound through params. The fresh Business_app_msg is the
      // template handed to detailSafe, and its result is cast back.
      String sql = "SELECT * FROM business_app_msg where id= ? " ;
      ArrayList<Object> params = new ArrayList<Object>() ;
      params.add(id) ;

      return (Business_app_msg) ObjectCtl.detailSafe( con ,sql,new Business_app_msg(),params) ;

   }



   
   /**
    * 执行更新sql
    * @param sql
    */
    public static int executeBySql(Connection con,String sql,ArrayList<Object> params) {

        // The caller's sql runs as given, with params in placeholder order.
        return ObjectCtl.executeUpdateBySql(con,sql,params);

    }

   /**
    * 查询单个对象
    * @param sql 查询sql
    */
    public static Business_app_msg detailBySql(Connection con,String sql,ArrayList<Object> params) {

        return (Business_app_msg) ObjectCtl.detailSafe(con,sql, new Business_app_msg(), params);
    }
    
    /**
    * 执行多条sql
    * @param con 数据库连接
    * @param sqls 要执行的sql
    * @param Allparams 每条sql的参数
    */
    public static boolean executeMulSql(Connection con,ArrayList<String> sqls,ArrayList<ArrayList<Object>> Allparams) {
       // Allparams is paired with sqls by position, one parameter list per statement.
       return ObjectCtl.executeMulSqlSafe(con, sqls, Allparams);
    }
    
   /**
    * 查询对象
    * 返回 Business_app_msg对象
    * 参数顺序不要错
    */
    public static ArrayList<Business_app_msg> list(Connection con,String sql,ArrayList<Object> params) {

        return  ObjectCtl.listSafe( con , sql ,params , new Business_app_msg() ) ;
        
    }
    
    /**
    * 分页查询对象
    * @param params 参数顺序不要错
    */
   public static ArrayList<Business_app_msg> listPage(Connection con, String sql, int curpage, int pagesize,
		   ArrayList<Object> params) {
   
      // curpage and pagesize are forwarded unchanged; paging happens inside
      // ObjectCtl.listPageSafe.
      return ObjectCtl.listPageSafe(con, sql, curpage, pagesize, new Business_app_msg() ,params);
   }
    
    /**
    * 查询多行字段值
    * @param params 参数顺序不要错
    */
   public static ArrayList getMulRowValueListSafe( Connection con, String sql, ArrayList<Object> params) {

	   // Returns a raw ArrayList of column values as produced by ObjectCtl, not Business_app_msg
	   // objects.
	   return ObjectCtl.getMulRowValueListSafe(con, sql, params);
   }


}
