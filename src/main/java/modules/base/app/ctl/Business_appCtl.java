/*
 * Maps Business_app objects to rows of the business_app table. add and update build their own
 * prepared statements on a connection with autocommit switched off, bind every column in the order
 * of the SQL column list, commit, and then call Globals.Update with the table name. Both return -1
 * after any exception. The remaining methods pass the fixed table name, or a new Business_app as
 * the row template, to ObjectCtl helpers for deletes, single-row and list queries, paging and
 * batches of statements.
 */
package modules.base.app.ctl;

import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;

import modules.base.app.obj.Business_app;

import web.db.DBObject;
import web.db.ObjectCtl;
import web.sys.Globals;

/**
 * 对数据库 business_app 的操作类
 */
public class Business_appCtl extends ObjectCtl {

    /**
     * 增加
     */
    public static int add(Connection con, Business_app business_app){
        // A fresh DBObject wraps the caller's connection for each call; freecon in the finally
        // block runs on success and failure alike.
        DBObject obj = new DBObject();
        // Autocommit is switched off on con here, and the insert is then committed explicitly with
        // commitCon after executeUpdate.
        obj.setAutoCommit(con,false);
        try{
            String sql ="insert into business_app "
                    +"(indexno,appcode,datagroup,appname,appos,appversion,appversioncode,appfileurl,appupdatedesc,appupdatetime,mustupload,serverversion,serverversioncode,state) "
                    +"values (?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
            obj.prepareStatement(con,sql);
            // Parameter indexes 1 to 14 follow the column list exactly. String fields go through
            // StringUtil.getStrVal, while appversion, mustupload, serverversion and state are
            // bound as ints.
            obj.setString(1,StringUtil.getStrVal(business_app.getIndexno()));
            obj.setString(2,StringUtil.getStrVal(business_app.getAppcode()));
            obj.setString(3,StringUtil.getStrVal(business_app.getDatagroup()));
            obj.setString(4,StringUtil.getStrVal(business_app.getAppname()));
            obj.setString(5,StringUtil.getStrVal(business_app.getAppos()));
            obj.setInt(6,business_app.getAppversion());
            obj.setString(7,StringUtil.getStrVal(business_app.getAppversioncode()));
            obj.setString(8,StringUtil.getStrVal(business_app.getAppfileurl()));
            obj.setString(9,StringUtil.getStrVal(business_app.getAppupdatedesc()));
            obj.setString(10,StringUtil.getStrVal(business_app.getAppupdatetime()));
            obj.setInt(11,business_app.getMustupload());
            obj.setInt(12,business_app.getServerversion());
            obj.setString(13,StringUtil.getStrVal(business_app.getServerversioncode()));
            obj.setInt(14,business_app.getState());            
            // The value from executeUpdate is returned as is after the commit, so callers can tell
            // a failure only by the -1 from the catch block.
            int returnvalue= obj.executeUpdate();
            obj.commitCon(con);
            // Globals.Update is reached only after a successful commit; if anything above throws,
            // it is skipped and -1 comes back.
            Globals.Update("business_app");
            return returnvalue;
        }catch(Exception e){
            DebugUtil.getInstance().DebugMsg(e);
            return -1;
        }finally{
            obj.freecon();
        }
     }

    /**
     * 修改
     */
    public static int update(Connection con, Business_app business_app){
        DBObject obj = new DBObject();
        obj.setAutoCommit(con,false);
        try{
            // The row is found by the object's own indexno, and the same value is written back
            // into indexno, so this method cannot change a row's key.
            String sql ="update business_app set indexno=?,appcode=?,datagroup=?,appname=?,appos=?,appversion=?,appversioncode=?,appfileurl=?,appupdatedesc=?,appupdatetime=?,mustupload=?,serverversion=?,serverversioncode=?,state=? where indexno=?";
            obj.prepareStatement(con,sql);
            obj.setString(1,StringUtil.getStrVal(business_app.getIndexno()));
            obj.setString(2,StringUtil.getStrVal(business_app.getAppcode()));
            obj.setString(3,StringUtil.getStrVal(business_app.getDatagroup()));
            obj.setString(4,StringUtil.getStrVal(business_app.getAppname()));
            obj.setString(5,StringUtil.getStrVal(business_app.getAppos()));
            obj.setInt(6,business_app.getAppversion());
            obj.setString(7,StringUtil.getStrVal(business_app.getAppversioncode()));
            obj.setString(8,StringUtil.getStrVal(business_app.getAppfileurl()));
            obj.setString(9,StringUtil.getStrVal(business_app.getAppupdatedesc()));
            obj.setString(10,StringUtil.getStrVal(business_app.getAppupdatetime()));
            obj.setInt(11,business_app.getMustupload());
            obj.setInt(12,business_app.getServerversion());
            obj.setString(13,StringUtil.getStrVal(business_app.getServerversioncode()));
            obj.setInt(14,business_app.getState());
            
            // Index 15 fills the where clause and comes after the 14 set columns.
            obj.setString(15,StringUtil.getStrVal(business_app.getIndexno()));
            int returnvalue= obj.executeUpdate();
            obj.commitCon(con);
            Globals.Update("business_app");
            return returnvalue;
        }catch(Exception e){
            DebugUtil.getInstance().DebugMsg(e);
            return -1;
        }finally{
            obj.freecon();
        }
    }

     /**
     * 按照某个值删除，按照KeyName,KeyValue字符串删除
     */
       public static int deleteByName(Connection con,String colname,String name){
          // Only the table name is fixed here; colname and name pass unchanged to
          // ObjectCtl.deleteByName, so rows can be deleted by any column.
          return ObjectCtl.deleteByName(con,"business_app",colname,name);
    }
    
    public static int deleteByNames(Connection con,String colname,String[] names){
          // Same as deleteByName but with an array of values for the one column, handed to
          // ObjectCtl.deleteByNames.
          return ObjectCtl.deleteByNames(con,"business_app",colname,names);
    }
    
    /**
     * detailByindexno
     * 值对象 
     */
    public static Business_app detailByIndexno(Connection con,String name){
        // indexno is bound as the only parameter rather than joined into the SQL text.
        final String sql="SELECT * FROM business_app where indexno= ? ";
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(name);
       // A new Business_app is the template that ObjectCtl.detailSafe fills, and the result is
       // cast back to that type.
       return (Business_app)ObjectCtl.detailSafe(con, sql, new Business_app(), params);
    }
    
    /**
     * sql and params come entirely from the caller; this method only delegates to
     * ObjectCtl.executeUpdateBySql and returns its count.
     */
    public static int executeBySql(Connection con,String sql,ArrayList<Object> params){
        return ObjectCtl.executeUpdateBySql(con,sql,params);
    }
   /**
    * detailBySql
    * 值对象 
    */
    public static Business_app detailBySql(Connection con,String sql,ArrayList<Object> params){
        return (Business_app)ObjectCtl.detailSafe(con, sql, new Business_app() , params);
    }
    
    
    public static boolean executeMulSql(Connection con,ArrayList<String> sqls,ArrayList<ArrayList<Object>> Allparams){
        // The list of statements and the list of parameter lists go to ObjectCtl.executeMulSqlSafe
        // together, and its boolean is returned unchanged.
        return ObjectCtl.executeMulSqlSafe(con, sqls, Allparams);
    }
    
    /**
     * list
     * 值对象集合 
     */
    public static ArrayList<Business_app> list(Connection con,String sql,ArrayList<Object> params){
    	// The result of listSafe is cast to a list of Business_app without a check, relying on the
    	// template object passed last.
    	return (ArrayList<Business_app>)ObjectCtl.listSafe(con,sql,params,new Business_app());
    }
    
    public static ArrayList<Business_app> listPage(Connection con,String sql,int curpage, int pagesize,ArrayList<Object> params){
    	// curpage and pagesize are handed to listPageSafe unchanged; no range check is done on
    	// them here.
    	return (ArrayList<Business_app>)ObjectCtl.listPageSafe(con,sql, curpage,  pagesize,new Business_app(),params);
    }
    
    public static ArrayList getMulRowValueListSafe(Connection con,String sql,ArrayList<Object> params){
        // Returns the raw row list from ObjectCtl.getMulRowValueListSafe, not Business_app
        // objects.
        return ObjectCtl.getMulRowValueListSafe(con, sql, params);
    }
}
