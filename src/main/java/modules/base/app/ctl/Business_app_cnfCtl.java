/*
 * Maps Business_app_cnf objects, keyed by appcode, to rows of the business_app_cnf table, whose
 * columns hold two bind numbers plus limit, daily limit, per-user limit and used counters for sms,
 * push, wxpush, email and vsms. add and update bind all 22 columns themselves on a connection with
 * autocommit off, commit, call Globals.Update with the table name, and return -1 after any
 * exception. The other methods delegate to ObjectCtl with the fixed table name, or with a new
 * Business_app_cnf as the row template.
 */
package modules.base.app.ctl;

import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;

import modules.base.app.obj.Business_app_cnf;

import web.db.DBObject;
import web.db.ObjectCtl;
import web.sys.Globals;

/**
 * 对数据库 business_app_cnf 的操作类
 */
public class Business_app_cnfCtl extends ObjectCtl {

    /**
     * 增加
     */
    public static int add(Connection con, Business_app_cnf business_app_cnf){
        // The DBObject is released by freecon in the finally block whether the insert succeeds or
        // fails.
        DBObject obj = new DBObject();
        obj.setAutoCommit(con,false);
        try{
            // The column list runs in groups: appcode and two bind fields, then limits, daily
            // limits and per-user limits, then the four used counters, with the three vsms columns
            // last.
            String sql ="insert into business_app_cnf "
                    +"(appcode,bindwebsocketno,bindsocketno,smslimit,pushlimit,wxpushlimit,emaillimit,smsdaylimit,pushdaylimit,wxpushdaylimit,emaildaylimit,smsuserlimit,pushuserlimit,wxpushuserlimit,emailuserlimit,wxpushused,pushused,smsused,emailused,vsmslimit,vsmsdaylimit,vsmsused) "
                    +"values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
            obj.prepareStatement(con,sql);
            // Only the first three fields go through StringUtil.getStrVal; indexes 4 to 22 are
            // ints taken straight from the getters.
            obj.setString(1,StringUtil.getStrVal(business_app_cnf.getAppcode()));
            obj.setString(2,StringUtil.getStrVal(business_app_cnf.getBindwebsocketno()));
            obj.setString(3,StringUtil.getStrVal(business_app_cnf.getBindsocketno()));
            obj.setInt(4,business_app_cnf.getSmslimit());
            obj.setInt(5,business_app_cnf.getPushlimit());
            obj.setInt(6,business_app_cnf.getWxpushlimit());
            obj.setInt(7,business_app_cnf.getEmaillimit());
            obj.setInt(8,business_app_cnf.getSmsdaylimit());
            obj.setInt(9,business_app_cnf.getPushdaylimit());
            obj.setInt(10,business_app_cnf.getWxpushdaylimit());
            obj.setInt(11,business_app_cnf.getEmaildaylimit());
            obj.setInt(12,business_app_cnf.getSmsuserlimit());
            obj.setInt(13,business_app_cnf.getPushuserlimit());
            obj.setInt(14,business_app_cnf.getWxpushuserlimit());
            obj.setInt(15,business_app_cnf.getEmailuserlimit());
            // The used counters run wxpush, push, sms, email, unlike the limit groups, which run
            // sms, push, wxpush, email. Index 16 is wxpushused and 18 is smsused, so any new
            // binding must follow the column list, not the limit order.
            obj.setInt(16,business_app_cnf.getWxpushused());
            obj.setInt(17,business_app_cnf.getPushused());
            obj.setInt(18,business_app_cnf.getSmsused());
            obj.setInt(19,business_app_cnf.getEmailused());                               
            // Indexes 20 to 22 are the vsms limit, daily limit and used count, matching the last
            // three columns of the insert.
            obj.setInt(20,business_app_cnf.getVsmslimit());
            obj.setInt(21,business_app_cnf.getVsmsdaylimit()); 
            obj.setInt(22,business_app_cnf.getVsmsused());             
            // The count from executeUpdate is returned only after commitCon succeeds.
            int returnvalue= obj.executeUpdate();
            obj.commitCon(con);
            // Globals.Update runs only on the success path, after the commit.
            Globals.Update("business_app_cnf");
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
    public static int update(Connection con, Business_app_cnf business_app_cnf){
        DBObject obj = new DBObject();
        obj.setAutoCommit(con,false);
        try{
            // The where clause matches on the object's appcode, which is also written back into
            // appcode, so this method never changes a row's key.
            String sql ="update business_app_cnf  set appcode=?,bindwebsocketno=?,bindsocketno=?,smslimit=?,pushlimit=?,wxpushlimit=?,emaillimit=?,smsdaylimit=?,pushdaylimit=?,wxpushdaylimit=?,emaildaylimit=?,smsuserlimit=?,pushuserlimit=?,wxpushuserlimit=?,emailuserlimit=?,wxpushused=?,pushused=?,smsused=?,emailused=?,vsmslimit=?,vsmsdaylimit=?,vsmsused=? where appcode=?";
            obj.prepareStatement(con,sql);
            obj.setString(1,StringUtil.getStrVal(business_app_cnf.getAppcode()));
            obj.setString(2,StringUtil.getStrVal(business_app_cnf.getBindwebsocketno()));
            obj.setString(3,StringUtil.getStrVal(business_app_cnf.getBindsocketno()));
            obj.setInt(4,business_app_cnf.getSmslimit());
            obj.setInt(5,business_app_cnf.getPushlimit());
            obj.setInt(6,business_app_cnf.getWxpushlimit());
            obj.setInt(7,business_app_cnf.getEmaillimit());
            obj.setInt(8,business_app_cnf.getSmsdaylimit());
            obj.setInt(9,business_app_cnf.getPushdaylimit());
            obj.setInt(10,business_app_cnf.getWxpushdaylimit());
            obj.setInt(11,business_app_cnf.getEmaildaylimit());
            obj.setInt(12,business_app_cnf.getSmsuserlimit());
            obj.setInt(13,business_app_cnf.getPushuserlimit());
            obj.setInt(14,business_app_cnf.getWxpushuserlimit());
            obj.setInt(15,business_app_cnf.getEmailuserlimit());
            obj.setInt(16,business_app_cnf.getWxpushused());
            obj.setInt(17,business_app_cnf.getPushused());
            obj.setInt(18,business_app_cnf.getSmsused());
            obj.setInt(19,business_app_cnf.getEmailused());
            obj.setInt(20,business_app_cnf.getVsmslimit());
            obj.setInt(21,business_app_cnf.getVsmsdaylimit());
            obj.setInt(22,business_app_cnf.getVsmsused());            
            // Index 23 is the where-clause appcode, one past the 22 set columns; dropping it would
            // leave the last placeholder unbound.
            obj.setString(23,StringUtil.getStrVal(business_app_cnf.getAppcode()));
            int returnvalue= obj.executeUpdate();
            obj.commitCon(con);
            Globals.Update("business_app_cnf");            
            return returnvalue;
        }catch(Exception e){
            // Any exception from binding, executing or committing is logged through DebugUtil and
            // turned into -1, so -1 never means a row count.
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
          // colname is passed through, so rows can be deleted by any column, not only by appcode.
          return ObjectCtl.deleteByName(con,"business_app_cnf",colname,name);
    }
    
    public static int deleteByNames(Connection con,String colname,String[] names){
          // Deletes rows whose colname equals any of the given names, with the table name fixed to
          // business_app_cnf.
          return ObjectCtl.deleteByNames(con,"business_app_cnf",colname,names);
    }
    
    /**
     * detailByappcode
     * 值对象 
     */
    public static Business_app_cnf detailByAppcode(Connection con,String name){
        // appcode is bound as the single parameter, and the filled template is cast to
        // Business_app_cnf.
        final String sql="SELECT * FROM business_app_cnf where appcode= ? ";
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(name);       
       return (Business_app_cnf)ObjectCtl.detailSafe(con, sql, new Business_app_cnf(), params);
    }
    
    public static int executeBySql(Connection con,String sql,ArrayList<Object> params){
        // Runs caller-supplied SQL with its parameters; nothing here restricts it to
        // business_app_cnf.
        return ObjectCtl.executeUpdateBySql(con,sql,params);
    }
   /**
    * detailBySql
    * 值对象 
    */
    public static Business_app_cnf detailBySql(Connection con,String sql,ArrayList<Object> params){
        // The caller's SQL decides which row fills the new Business_app_cnf template.
        return (Business_app_cnf)ObjectCtl.detailSafe(con, sql, new Business_app_cnf() , params);
    }
    
    
    public static boolean executeMulSql(Connection con,ArrayList<String> sqls,ArrayList<ArrayList<Object>> Allparams){
        // Statements and their parameter lists are passed to executeMulSqlSafe together, and its
        // boolean comes back unchanged.
        return ObjectCtl.executeMulSqlSafe(con, sqls, Allparams);
    }
    
    /**
     * list
     * 值对象集合 
     */
    public static ArrayList<Business_app_cnf> list(Connection con,String sql,ArrayList<Object> params){
    	// The list from listSafe is cast to Business_app_cnf elements without a check, relying on
    	// the template passed last.
    	return (ArrayList<Business_app_cnf>)ObjectCtl.listSafe(con,sql,params,new Business_app_cnf());
    }
    
    public static ArrayList<Business_app_cnf> listPage(Connection con,String sql,int curpage, int pagesize,ArrayList<Object> params){
    	// curpage and pagesize go to listPageSafe unchanged, with no range check in this class.
    	return (ArrayList<Business_app_cnf>)ObjectCtl.listPageSafe(con,sql, curpage,  pagesize,new Business_app_cnf(),params);
    }
    
    public static ArrayList getMulRowValueListSafe(Connection con,String sql,ArrayList<Object> params){
        // Returns plain row values from getMulRowValueListSafe rather than Business_app_cnf
        // objects.
        return ObjectCtl.getMulRowValueListSafe(con, sql, params);
    }
}
