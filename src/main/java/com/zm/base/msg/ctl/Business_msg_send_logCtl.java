/*
 * Maps Business_msg_send_log objects to rows of the business_msg_send_log table and back. add and
 * update bind the object's eighteen fields by position to SQL placeholders through a new DBObject,
 * turn off autocommit on the caller's connection, commit after the statement, and return -1 if
 * anything throws. The other methods pass the fixed table name, or a blank Business_msg_send_log
 * as a template, to ObjectCtl helpers for deletes, single-row lookups, lists, paging and
 * caller-written SQL. Every method works on a Connection supplied by the caller.
 */
package com.zm.base.msg.ctl;

import com.zm.base.msg.obj.Business_msg_send_log;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;

import web.db.DBObject;
import web.db.ObjectCtl;

/**
 * Extending ObjectCtl lets the inherited helpers detailSafe, executeMulSqlSafe and listPageSafe be
 * called without a class prefix.
 */
public class Business_msg_send_logCtl extends ObjectCtl{
	
	 /**
	  * Inserts one log row with all eighteen columns, committing on success. Returns the update
	  * count, or -1 after any exception, which is logged and not rethrown.
	  */
	 public static int add(Connection con, Business_msg_send_log business_msg_send_log) {
	        DBObject obj = new DBObject();
	        // With autocommit off, the insert is made permanent only by commitCon after
	        // executeUpdate, and the exception path returns -1 without reaching that commit call.
	        obj.setAutoCommit(con, false);
	        try {
	            // The column order here fixes the parameter indices below; for example msgtype is
	            // the seventh column, so it is bound with setInt(7, ...).
	            String sql = "insert into business_msg_send_log (indexno,linkmsgindexno,receiver,sendtime,failuretime,receivetime,msgtype,state,channel,channelcode,codetype,opurl,sendresult,scantype,sendbackstr,receipted,receiptmsg,channeid) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";

	            obj.prepareStatement(con,sql);
	            obj.setString(1,StringUtil.getStrVal(business_msg_send_log.getIndexno()));
	            obj.setString(2,StringUtil.getStrVal(business_msg_send_log.getLinkmsgindexno()));
	            obj.setString(3,StringUtil.getStrVal(business_msg_send_log.getReceiver()));
	            obj.setString(4,StringUtil.getStrVal(business_msg_send_log.getSendtime()));
	            obj.setString(5,StringUtil.getStrVal(business_msg_send_log.getFailuretime()));
	            obj.setString(6,StringUtil.getStrVal(business_msg_send_log.getReceivetime()));
	            // Numeric fields are bound with setInt directly, while text fields go through
	            // StringUtil.getStrVal before setString.
	            obj.setInt(7,business_msg_send_log.getMsgtype());
	            obj.setInt(8,business_msg_send_log.getState());
	            obj.setInt(9,business_msg_send_log.getChannel());
	            obj.setString(10,StringUtil.getStrVal(business_msg_send_log.getChannelcode()));
	            obj.setString(11,StringUtil.getStrVal(business_msg_send_log.getCodetype()));
	            obj.setString(12,StringUtil.getStrVal(business_msg_send_log.getOpurl()));
	            obj.setInt(13,business_msg_send_log.getSendresult());
	            obj.setInt(14,business_msg_send_log.getScantype());
	            obj.setString(15,StringUtil.getStrVal(business_msg_send_log.getSendbackstr()));
	            obj.setInt(16,business_msg_send_log.getReceipted());
	            obj.setString(17,StringUtil.getStrVal(business_msg_send_log.getReceiptmsg()));
	            obj.setString(18,StringUtil.getStrVal(business_msg_send_log.getChanneid()));


	            // The count from executeUpdate is returned only after the commit has run.
	            int returnvalue=obj.executeUpdate();
	            obj.commitCon(con);

	            return returnvalue;
	        } catch (Exception ex) {
	        	DebugUtil.getInstance().DebugMsg(ex);
	            return -1;
	        } finally {
	               // freecon runs on both the success path and the -1 path.
	               obj.freecon();

	        }
	 }
	 
	 /**
	  * Overwrites every column of the row whose indexno matches the object's indexno and returns
	  * the update count from executeUpdate, or -1 after logging any exception.
	  */
	 public static int update(Connection con, Business_msg_send_log business_msg_send_log) {
	        DBObject obj = new DBObject();
	        // Transaction handling is the same as in add: autocommit off, then a commit only after
	        // executeUpdate succeeds.
	        obj.setAutoCommit(con, false);
	        try {
	            String sql = "update business_msg_send_log "
	                    + " set indexno=?,linkmsgindexno=?,receiver=?,sendtime=?,failuretime=?,receivetime=?,msgtype=?,state=?,channel=?,channelcode=?,codetype=?,opurl=?,sendresult=?,scantype=?,sendbackstr=?,receipted=?,receiptmsg=?,channeid=?"
	                    + " where indexno=?";

	            obj.prepareStatement(con,sql);
	            // Parameter 1 rewrites indexno with the same value used in the WHERE clause at
	            // parameter 19, so the key never changes through this method.
	            obj.setString(1,StringUtil.getStrVal(business_msg_send_log.getIndexno()));
	            obj.setString(2,StringUtil.getStrVal(business_msg_send_log.getLinkmsgindexno()));
	            obj.setString(3,StringUtil.getStrVal(business_msg_send_log.getReceiver()));
	            obj.setString(4,StringUtil.getStrVal(business_msg_send_log.getSendtime()));
	            obj.setString(5,StringUtil.getStrVal(business_msg_send_log.getFailuretime()));
	            obj.setString(6,StringUtil.getStrVal(business_msg_send_log.getReceivetime()));
	            obj.setInt(7,business_msg_send_log.getMsgtype());
	            obj.setInt(8,business_msg_send_log.getState());
	            obj.setInt(9,business_msg_send_log.getChannel());
	            obj.setString(10,StringUtil.getStrVal(business_msg_send_log.getChannelcode()));
	            obj.setString(11,StringUtil.getStrVal(business_msg_send_log.getCodetype()));
	            obj.setString(12,StringUtil.getStrVal(business_msg_send_log.getOpurl()));
	            obj.setInt(13,business_msg_send_log.getSendresult());
	            obj.setInt(14,business_msg_send_log.getScantype());
	            obj.setString(15,StringUtil.getStrVal(business_msg_send_log.getSendbackstr()));
	            obj.setInt(16,business_msg_send_log.getReceipted());
	            obj.setString(17,StringUtil.getStrVal(business_msg_send_log.getReceiptmsg()));

	            obj.setString(18,StringUtil.getStrVal(business_msg_send_log.getChanneid()));

	            // Parameter 19 is the key filter; it must stay in step with the number of
	            // placeholders in the SET list above.
	            obj.setString(19,StringUtil.getStrVal(business_msg_send_log.getIndexno()));
                // As in add, the count is returned only after commitCon.
                int returnvalue=obj.executeUpdate();
	            obj.commitCon(con);
	            return returnvalue;

	        } catch (Exception ex) {
	            DebugUtil.getInstance().DebugMsg(ex);
	            return -1;
	        } finally {
	            // Runs whether the update succeeded or threw.
	            obj.freecon();

	        }
	    }
	 
	 /**
	  * Deletes the rows of this table whose column colname equals name; the table name is the only
	  * value fixed here, and the result comes from ObjectCtl.deleteByName.
	  */
	 public static int deleteByName(Connection con, String colname,String name) {
	        return ObjectCtl.deleteByName(con,"business_msg_send_log",colname,name);
	    }

	 /**
	  * Same as deleteByName, but each value in the name array is passed on for matching in column
	  * colname.
	  */
	 public static int deleteByNames(Connection con, String colname,String[] name) {
	        return ObjectCtl.deleteByNames(con,"business_msg_send_log",colname,name);
	    }
	 
	 /**
	  * Binds the key as a placeholder parameter and gives detailSafe a fresh Business_msg_send_log
	  * to fill; the cast relies on detailSafe returning that template type.
	  */
	 public static Business_msg_send_log detailByIndexno(Connection con, String name) {
	        String sql = "SELECT * FROM business_msg_send_log where indexno= ? ";
	        ArrayList<Object> params = new ArrayList<Object>();
	        params.add(name);
	        return (Business_msg_send_log)detailSafe(con, sql,new Business_msg_send_log(),params);
	    }

	 /***
	     * 执行sql语句，返回影响的记录数
	     * @param sql
	     * @return
	     */
	    public static int executeBySql(Connection con,String sql,ArrayList<Object> params){
	        // The caller's SQL and parameter list are passed on unchanged.
	        return ObjectCtl.executeUpdateBySql(con,sql,params);
	    }

	    /**
	     * Runs any caller-written query and fills a fresh Business_msg_send_log from it, using the
	     * same cast as detailByIndexno.
	     */
	    public static Business_msg_send_log detailBySql(Connection con,String sql,ArrayList<Object> params){
	        return (Business_msg_send_log) detailSafe(con,sql,new Business_msg_send_log(),params);
	    }


	    /**
	     * Both lists are passed unchanged to executeMulSqlSafe, and its boolean result is returned
	     * as is.
	     */
	    public static boolean executeMulSql(Connection connection, ArrayList<String> sqls, ArrayList<ArrayList<Object>> Allparams){
	        return executeMulSqlSafe(connection,sqls,Allparams);
	    }

	    /**
	     * A blank Business_msg_send_log is passed as the row template, so the list is typed to
	     * this class.
	     */
	    public static ArrayList<Business_msg_send_log> list(Connection con, String sql, ArrayList<Object> params) {
	        return ObjectCtl.listSafe(con, sql, params, new Business_msg_send_log());
	    }

	    /**
	     * curpage and pagesize are passed through to listPageSafe along with the same kind of row
	     * template.
	     */
	    public static ArrayList<Business_msg_send_log> listPage(Connection con, String sql,int curpage,int pagesize,ArrayList<Object> params) {
	        return listPageSafe(con, sql,curpage,pagesize,new Business_msg_send_log(), params);
	    }

	    /**
	     * Returns a raw ArrayList with no row type attached, unlike list and listPage.
	     */
	    public static ArrayList getMulRowValueListSafe(Connection con,String sqlquery,ArrayList<Object> params){
	        return ObjectCtl.getMulRowValueListSafe(con,sqlquery,params);
	    }
	    
}
