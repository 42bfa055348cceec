/*
 * Static persistence helpers for log records in the sys_log table, built on the inherited
 * ObjectCtl and the DBObject statement wrapper. add and update bind each Sys_log field to a
 * parameterized statement, commit explicitly, and return -1 instead of throwing when anything
 * fails. Deletes, lookups, listing, paging and raw SQL are delegated to ObjectCtl with the table
 * name fixed and, where rows are read, a blank Sys_log as the row template. The caller owns the
 * Connection, and each write releases its DBObject in a finally block.
 */
package modules.base.sys.ctl;

import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;

import modules.base.sys.obj.Sys_log;

import web.db.DBObject;
import web.db.ObjectCtl;
import web.sys.Globals;

public class Sys_logCtl extends ObjectCtl {

		/**
		 * Inserts one row and returns the count reported by executeUpdate, or -1 after logging any
		 * exception. Autocommit is switched off before the try, so the insert is kept only through
		 * commitCon. The id column is not bound and is left to the database.
		 */
		public static int add(Connection con,Sys_log sys_log){
            String sql=null;
            DBObject obj = new DBObject();
            obj.setAutoCommit(con,false);
            try {
                // The nine placeholders match the setString calls below in this exact order; a new
                // column needs both a name here and a matching bind index.
                sql = "insert into sys_log (info,operator,operatorip,browser,browserversion,operatingsystem,operatortime,logtype,datagroup) values (?,?,?,?,?,?,?,?,?) ";
                obj.prepareStatement(con,sql);
                obj.setString(1,StringUtil.getStrVal(sys_log.getInfo()));
                obj.setString(2,StringUtil.getStrVal(sys_log.getOperator()));
                obj.setString(3,StringUtil.getStrVal(sys_log.getOperatorip()));
                obj.setString(4,StringUtil.getStrVal(sys_log.getBrowser()));
                obj.setString(5,StringUtil.getStrVal(sys_log.getBrowserversion()));
                obj.setString(6,StringUtil.getStrVal(sys_log.getOperatingsystem()));
                obj.setString(7,StringUtil.getStrVal(sys_log.getOperatortime()));
                obj.setString(8,StringUtil.getStrVal(sys_log.getLogtype()));
                obj.setString(9,StringUtil.getStrVal(sys_log.getDatagroup()));
                int returnvalue=obj.executeUpdate();
                obj.commitCon(con);
               	// Reached only after the commit succeeded, so a failed insert never sends this
               	// notification.
               	Globals.Update("sys_log");
                return returnvalue;
            } catch (Exception e) {
				DebugUtil.getInstance().DebugMsg(e);
				return -1;
            } finally {
            	obj.freecon();
            }
      }
       
      /**
       * Rewrites every column of the row whose id equals sys_log.getId() and returns the
       * affected-row count, 0 when no row has that id, or -1 on error. Every field is written, so
       * a partly filled object overwrites columns with whatever its getters return.
       */
      public static int update(Connection con,Sys_log sys_log){
            String sql=null;
            DBObject obj = new DBObject();
            obj.setAutoCommit(con,false);
            try {
                sql = "update sys_log  set info=?,operator=?,operatorip=?,browser=?,browserversion=?,operatingsystem=?,operatortime=?,logtype=?,datagroup=? where id=?";
                obj.prepareStatement(con,sql);
                obj.setString(1,StringUtil.getStrVal(sys_log.getInfo()));
                obj.setString(2,StringUtil.getStrVal(sys_log.getOperator()));
                obj.setString(3,StringUtil.getStrVal(sys_log.getOperatorip()));
                obj.setString(4,StringUtil.getStrVal(sys_log.getBrowser()));
                obj.setString(5,StringUtil.getStrVal(sys_log.getBrowserversion()));
                obj.setString(6,StringUtil.getStrVal(sys_log.getOperatingsystem()));
                obj.setString(7,StringUtil.getStrVal(sys_log.getOperatortime()));
                obj.setString(8,StringUtil.getStrVal(sys_log.getLogtype()));
                obj.setString(9,StringUtil.getStrVal(sys_log.getDatagroup()));
                // Parameter 10 is the where-clause key, bound as an int rather than a string.
                obj.setInt(10,sys_log.getId());
                int returnvalue=obj.executeUpdate();
                obj.commitCon(con);
                return returnvalue;
          } catch (Exception e) {
				DebugUtil.getInstance().DebugMsg(e);
				return -1;
          } finally {
        	  obj.freecon();
          }
      	}
      public static int deleteById(Connection con,int id){
      		return ObjectCtl.deleteById(con,"sys_log","id",id);
      } 
      public static int deleteByIds(Connection con,String[] ids){
      		return ObjectCtl.deleteByIds(con,"sys_log","id",ids);
      }  
      /**
       * colname is passed through as the column to match, so the caller chooses which sys_log
       * column identifies the rows.
       */
      public static int deleteByName(Connection con,String colname,String name){
		 	return ObjectCtl.deleteByName(con,"sys_log",colname,name);
	  }
	  /**
		 * 批量删除
		 * @param con
		 * @param colname
		 * @param names
		 * @return
		 */
	  public static int deleteByNames(Connection con,String colname,String[] names){
		 	return ObjectCtl.deleteByNames(con,"sys_log",colname,names);
	  }
      /**
       * The id is bound as a parameter and the row is mapped onto a new Sys_log.
       */
      public static Sys_log detailById(Connection con,int id){
      		String sql="SELECT * FROM sys_log where id= ? ";
      		ArrayList<Object> params = new ArrayList<Object>();
      		params.add(id);
      		return (Sys_log)ObjectCtl.detailSafe(con,sql,new Sys_log(),params);
      }
      
    /**
     * 直接执行sql语句
     * @param con
     * @param sql
     * @return
     */
	public static int executeBySql(Connection con,String sql,ArrayList<Object> params){
		// sql runs as given; its placeholders must match params in count and order.
		return ObjectCtl.executeUpdateBySql(con,sql,params);
	}
	
	/**
	 * 直接执行sql获取一个对象
	 * @param con
	 * @param sql
	 * @return
	 */
	public static Sys_log detailBySql(Connection con,String sql,ArrayList<Object> params){
        return (Sys_log)ObjectCtl.detailSafe(con,sql,new Sys_log(),params);
	}
	
	public static boolean executeMulSql(Connection con,ArrayList<String> sqls,ArrayList<ArrayList<Object>> Allparams){
		return ObjectCtl.executeMulSqlSafe(con,sqls,Allparams);
    }
	
	
	/**
	 * 直接执行查询语句得到一个list列表对象
	 * @param con
	 * @param sql
	 * @return
	 */
	public static ArrayList<Sys_log> list(Connection con,String sql,ArrayList<Object> params){
	    return (ArrayList<Sys_log>)ObjectCtl.listSafe(con,sql,params,new Sys_log());
	}
	
	/**
	 * 带分页的list列表
	 * @param con
	 * @param sql
	 * @param curpage
	 * @param pagesize
	 * @return
	 */
	public static ArrayList<Sys_log> listPage(Connection con,String sql,int curpage,int pagesize,ArrayList<Object> params){
	    // curpage and pagesize pass through unchanged; ObjectCtl.listPageSafe decides how a page
	    // is cut from sql.
	    return (ArrayList<Sys_log>)ObjectCtl.listPageSafe(con,sql,curpage,pagesize,new Sys_log(),params);
	}
	
	public static ArrayList getMulRowValueListSafe(Connection con,String sql,ArrayList<Object> params){
            return ObjectCtl.getMulRowValueListSafe(con,sql,params);
    }

}
