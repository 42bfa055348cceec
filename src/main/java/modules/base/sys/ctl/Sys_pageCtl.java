/*
 * Static persistence helpers for page records, stored in the table AuthorityUtil reports through
 * getPAGETABLE. add and update bind eight Sys_page fields to parameterized statements, commit
 * explicitly, notify Globals under "sys_page" and return -1 instead of throwing on failure. Each
 * page row is keyed by its own indexno and also carries a lnkmodule value; lookups, deletes,
 * listing and paging are delegated to ObjectCtl. Connections come from the caller, and each write
 * frees its DBObject in a finally block.
 */
package modules.base.sys.ctl;

import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;

import modules.base.sys.obj.Sys_page;
import modules.base.sys.util.AuthorityUtil;

import web.db.DBObject;
import web.db.ObjectCtl;
import web.sys.Globals;

public class Sys_pageCtl extends ObjectCtl {

		/**
		 * Inserts one page row and returns the executeUpdate count, or -1 after the exception is
		 * logged; autocommit is disabled beforehand, so the row is kept only once commitCon runs.
		 */
		public static int add(Connection con,Sys_page sys_page){
            String sql=null;
            DBObject obj = new DBObject();
            obj.setAutoCommit(con,false);
            try {
                // The column list and the eight setString calls below must stay in the same order;
                // the table name is the only concatenated part.
                sql = "insert into "+AuthorityUtil.getInstance().getPAGETABLE()+" (indexno,lnkmodule,name,pdescript,url,type,creater,creattime) values (?,?,?,?,?,?,?,?) ";
                obj.prepareStatement(con,sql);
                obj.setString(1,StringUtil.getStrVal(sys_page.getIndexno()));
                obj.setString(2,StringUtil.getStrVal(sys_page.getLnkmodule()));
                obj.setString(3,StringUtil.getStrVal(sys_page.getName()));
                obj.setString(4,StringUtil.getStrVal(sys_page.getPdescript()));
                obj.setString(5,StringUtil.getStrVal(sys_page.getUrl()));
                obj.setString(6,StringUtil.getStrVal(sys_page.getType()));
                obj.setString(7,StringUtil.getStrVal(sys_page.getCreater()));
                obj.setString(8,StringUtil.getStrVal(sys_page.getCreattime()));
                int returnvalue=obj.executeUpdate();
                obj.commitCon(con);
               	// Skipped whenever executeUpdate or commitCon throws, because control goes to the
               	// catch block first.
               	Globals.Update("sys_page");
                return returnvalue;
            } catch (Exception e) {
				DebugUtil.getInstance().DebugMsg(e);
				return -1;
            } finally {
            	obj.freecon();
            }
      }
       
      /**
       * Overwrites every column of the row whose indexno equals the object's indexno, returning
       * the affected-row count, 0 if none matched, or -1 on error.
       */
      public static int update(Connection con,Sys_page sys_page){
            String sql=null;
            DBObject obj = new DBObject();
            obj.setAutoCommit(con,false);
            try {
                sql = "update "+AuthorityUtil.getInstance().getPAGETABLE()+"  set indexno=?,lnkmodule=?,name=?,pdescript=?,url=?,type=?,creater=?,creattime=? where indexno=?";
                obj.prepareStatement(con,sql);
                obj.setString(1,StringUtil.getStrVal(sys_page.getIndexno()));
                obj.setString(2,StringUtil.getStrVal(sys_page.getLnkmodule()));
                obj.setString(3,StringUtil.getStrVal(sys_page.getName()));
                obj.setString(4,StringUtil.getStrVal(sys_page.getPdescript()));
                obj.setString(5,StringUtil.getStrVal(sys_page.getUrl()));
                obj.setString(6,StringUtil.getStrVal(sys_page.getType()));
                obj.setString(7,StringUtil.getStrVal(sys_page.getCreater()));
                obj.setString(8,StringUtil.getStrVal(sys_page.getCreattime()));
                // This where key is the same indexno bound as parameter 1, so indexno itself never
                // changes through this method.
                obj.setString(9,StringUtil.getStrVal(sys_page.getIndexno()));
                int returnvalue=obj.executeUpdate();
                obj.commitCon(con);
               	Globals.Update("sys_page");
                return returnvalue;
          } catch (Exception e) {
				DebugUtil.getInstance().DebugMsg(e);
				return -1;
          } finally {
        	  obj.freecon();
          }
      	}
      public static int deleteByName(Connection con,String colname,String name){
		 	// Deletes from getPAGETABLE(), the same table that add, update and detailByIndexno
		 	// use.
		 	return ObjectCtl.deleteByName(con,AuthorityUtil.getInstance().getPAGETABLE(),colname,name);
	  }
	  /**
		 * 批量删除
		 * @param con
		 * @param colname
		 * @param names
		 * @return
		 */
	  public static int deleteByNames(Connection con,String colname,String[] names){
		 	// Each entry of names is matched against colname in the page table.
		 	return ObjectCtl.deleteByNames(con,AuthorityUtil.getInstance().getPAGETABLE(),colname,names);
	  }
      /**
       * name is matched against the indexno column as a bound parameter, and the row is mapped
       * onto a new Sys_page.
       */
      public static Sys_page detailByIndexno(Connection con,String name){
      		String sql="SELECT * FROM "+AuthorityUtil.getInstance().getPAGETABLE()+" where indexno= ? ";
      		ArrayList<Object> params = new ArrayList<Object>();
      		params.add(name);
      		return (Sys_page)ObjectCtl.detailSafe(con,sql,new Sys_page(),params);
      }
      
    /**
     * 直接执行sql语句
     * @param con
     * @param sql
     * @return
     */
	public static int executeBySql(Connection con,String sql,ArrayList<Object> params){
		// The supplied sql must name its own table and carry one placeholder per entry of params,
		// in order.
		return ObjectCtl.executeUpdateBySql(con,sql,params);
	}
	
	/**
	 * 直接执行sql获取一个对象
	 * @param con
	 * @param sql
	 * @return
	 */
	public static Sys_page detailBySql(Connection con,String sql,ArrayList<Object> params){
        return (Sys_page)ObjectCtl.detailSafe(con,sql,new Sys_page(),params);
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
	public static ArrayList<Sys_page> list(Connection con,String sql,ArrayList<Object> params){
	    // The new Sys_page is the template each result row is mapped onto.
	    return (ArrayList<Sys_page>)ObjectCtl.listSafe(con,sql,params,new Sys_page());
	}
	
	/**
	 * 带分页的list列表
	 * @param con
	 * @param sql
	 * @param curpage
	 * @param pagesize
	 * @return
	 */
	public static ArrayList<Sys_page> listPage(Connection con,String sql,int curpage,int pagesize,ArrayList<Object> params){
	    // curpage and pagesize pass through unchanged; paging is done by ObjectCtl.listPageSafe.
	    return (ArrayList<Sys_page>)ObjectCtl.listPageSafe(con,sql,curpage,pagesize,new Sys_page(),params);
	}
	
	public static ArrayList getMulRowValueListSafe(Connection con,String sql,ArrayList<Object> params){
            return ObjectCtl.getMulRowValueListSafe(con,sql,params);
    }

}
