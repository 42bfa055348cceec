/*
 * Static persistence helpers for module records, whose table name is read from AuthorityUtil on
 * every call rather than written into the SQL. add and update bind fifteen Sys_module fields to
 * parameterized statements, commit explicitly, notify Globals under the key "sys_module", and
 * return -1 when anything fails. Rows are identified by the string indexno; deletion, lookup,
 * listing, paging and raw SQL are delegated to the inherited ObjectCtl helpers. The caller
 * supplies the Connection, and each write releases its DBObject in a finally block.
 */
package modules.base.sys.ctl;

import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;

import modules.base.sys.obj.Sys_module;
import modules.base.sys.util.AuthorityUtil;

import web.db.DBObject;
import web.db.ObjectCtl;
import web.sys.Globals;

public class Sys_moduleCtl extends ObjectCtl {

		/**
		 * Inserts one module row and returns the count from executeUpdate, or -1 after logging any
		 * exception; autocommit is turned off first, so only commitCon makes the row durable.
		 */
		public static int add(Connection con,Sys_module sys_module){
            String sql=null;
            DBObject obj = new DBObject();
            obj.setAutoCommit(con,false);
            try {
                // Only the table name is concatenated; every value goes through one of the fifteen
                // placeholders, bound below in column order.
                sql = "insert into "+AuthorityUtil.getInstance().getMODULETABLE()+" (indexno,modulecode,path,form,scope,action,defaultpage,modulename,ordernum,linkclass,linkpages,initmethod,authcode,creater,creattime) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
                obj.prepareStatement(con,sql);
                obj.setString(1,StringUtil.getStrVal(sys_module.getIndexno()));
                obj.setString(2,StringUtil.getStrVal(sys_module.getModulecode()));
                obj.setString(3,StringUtil.getStrVal(sys_module.getPath()));
                obj.setString(4,StringUtil.getStrVal(sys_module.getForm()));
                obj.setString(5,StringUtil.getStrVal(sys_module.getScope()));
                obj.setString(6,StringUtil.getStrVal(sys_module.getAction()));
                obj.setString(7,StringUtil.getStrVal(sys_module.getDefaultpage()));
                obj.setString(8,StringUtil.getStrVal(sys_module.getModulename()));
                // ordernum is the only numeric column here and is bound with setInt; the other
                // fourteen values are strings.
                obj.setInt(9,sys_module.getOrdernum());
                obj.setString(10,StringUtil.getStrVal(sys_module.getLinkclass()));
                obj.setString(11,StringUtil.getStrVal(sys_module.getLinkpages()));
                obj.setString(12,StringUtil.getStrVal(sys_module.getInitmethod()));
                obj.setString(13,StringUtil.getStrVal(sys_module.getAuthcode()));
                obj.setString(14,StringUtil.getStrVal(sys_module.getCreater()));
                obj.setString(15,StringUtil.getStrVal(sys_module.getCreattime()));
                int returnvalue=obj.executeUpdate();
                obj.commitCon(con);
               	// The notification key is the literal "sys_module" even though the statement uses
               	// the table name from AuthorityUtil. It runs only after a successful commit.
               	Globals.Update("sys_module");
                return returnvalue;
            } catch (Exception e) {
				DebugUtil.getInstance().DebugMsg(e);
				return -1;
            } finally {
            	obj.freecon();
            }
      }
       
      /**
       * Rewrites all columns of the row found by indexno and returns the affected-row count, 0
       * when nothing matched, or -1 on error.
       */
      public static int update(Connection con,Sys_module sys_module){
            String sql=null;
            DBObject obj = new DBObject();
            obj.setAutoCommit(con,false);
            try {
                sql = "update "+AuthorityUtil.getInstance().getMODULETABLE()+"  set indexno=?,modulecode=?,path=?,form=?,scope=?,action=?,defaultpage=?,modulename=?,ordernum=?,linkclass=?,linkpages=?,initmethod=?,authcode=?,creater=?,creattime=? where indexno=?";
                obj.prepareStatement(con,sql);
                obj.setString(1,StringUtil.getStrVal(sys_module.getIndexno()));
                obj.setString(2,StringUtil.getStrVal(sys_module.getModulecode()));
                obj.setString(3,StringUtil.getStrVal(sys_module.getPath()));
                obj.setString(4,StringUtil.getStrVal(sys_module.getForm()));
                obj.setString(5,StringUtil.getStrVal(sys_module.getScope()));
                obj.setString(6,StringUtil.getStrVal(sys_module.getAction()));
                obj.setString(7,StringUtil.getStrVal(sys_module.getDefaultpage()));
                obj.setString(8,StringUtil.getStrVal(sys_module.getModulename()));
                obj.setInt(9,sys_module.getOrdernum());
                obj.setString(10,StringUtil.getStrVal(sys_module.getLinkclass()));
                obj.setString(11,StringUtil.getStrVal(sys_module.getLinkpages()));
                obj.setString(12,StringUtil.getStrVal(sys_module.getInitmethod()));
                obj.setString(13,StringUtil.getStrVal(sys_module.getAuthcode()));
                obj.setString(14,StringUtil.getStrVal(sys_module.getCreater()));
                obj.setString(15,StringUtil.getStrVal(sys_module.getCreattime()));
                // Parameter 16 reuses the object's own indexno as the where key, and parameter 1
                // writes that same value back. So this method cannot change a row's indexno, and
                // an object whose indexno is not in the table updates nothing.
                obj.setString(16,StringUtil.getStrVal(sys_module.getIndexno()));
                int returnvalue=obj.executeUpdate();
                obj.commitCon(con);
               	Globals.Update("sys_module");
                return returnvalue;
          } catch (Exception e) {
				DebugUtil.getInstance().DebugMsg(e);
				return -1;
          } finally {
        	  obj.freecon();
          }
      	}
      public static int deleteByName(Connection con,String colname,String name){
		 	// The table name again comes from AuthorityUtil, so deletes reach the same table that
		 	// add and update write.
		 	return ObjectCtl.deleteByName(con,AuthorityUtil.getInstance().getMODULETABLE(),colname,name);
	  }
	  /**
		 * 批量删除
		 * @param con
		 * @param colname
		 * @param names
		 * @return
		 */
	  public static int deleteByNames(Connection con,String colname,String[] names){
		 	return ObjectCtl.deleteByNames(con,AuthorityUtil.getInstance().getMODULETABLE(),colname,names);
	  }
      /**
       * name is matched against the indexNo column as a bound parameter, and the row is mapped
       * onto a new Sys_module.
       */
      public static Sys_module detailByIndexno(Connection con,String name){
      		String sql="SELECT * FROM "+AuthorityUtil.getInstance().getMODULETABLE()+" where indexNo= ? ";
      		ArrayList<Object> params = new ArrayList<Object>();
      		params.add(name);
      		return (Sys_module)ObjectCtl.detailSafe(con,sql,new Sys_module(),params);
      }
      
    /**
     * 直接执行sql语句
     * @param con
     * @param sql
     * @return
     */
	public static int executeBySql(Connection con,String sql,ArrayList<Object> params){
		// sql runs as given, so it must name the module table itself, since the AuthorityUtil name
		// is not applied here; its placeholders must line up with params in number and order.
		return ObjectCtl.executeUpdateBySql(con,sql,params);
	}
	
	/**
	 * 直接执行sql获取一个对象
	 * @param con
	 * @param sql
	 * @return
	 */
	public static Sys_module detailBySql(Connection con,String sql,ArrayList<Object> params){
        return (Sys_module)ObjectCtl.detailSafe(con,sql,new Sys_module(),params);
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
	public static ArrayList<Sys_module> list(Connection con,String sql,ArrayList<Object> params){
	    // The blank Sys_module serves as the mapping template for each returned row.
	    return (ArrayList<Sys_module>)ObjectCtl.listSafe(con,sql,params,new Sys_module());
	}
	
	/**
	 * 带分页的list列表
	 * @param con
	 * @param sql
	 * @param curpage
	 * @param pagesize
	 * @return
	 */
	public static ArrayList<Sys_module> listPage(Connection con,String sql,int curpage,int pagesize,ArrayList<Object> params){
	    // Paging arguments go through unchanged to ObjectCtl.listPageSafe, which decides how sql
	    // is limited.
	    return (ArrayList<Sys_module>)ObjectCtl.listPageSafe(con,sql,curpage,pagesize,new Sys_module(),params);
	}
	
	public static ArrayList getMulRowValueListSafe(Connection con,String sql,ArrayList<Object> params){
            return ObjectCtl.getMulRowValueListSafe(con,sql,params);
    }

}
