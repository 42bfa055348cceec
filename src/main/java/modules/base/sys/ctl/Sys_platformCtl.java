/*
 * Static persistence helpers for platform records in the table given by
 * AuthorityUtil.getPLATFORMTABLE. Platform rows are scoped by datagroup: add and update fall back
 * to LicenseUtil's UNIQUEKEY when the object's datagroup is empty, and both update and
 * detailByPlatformcode match on datagroup together with platformcode. Writes bind the fields to
 * parameterized statements, commit explicitly, notify Globals under "sys_platform" and return -1
 * on any failure; the other operations delegate to ObjectCtl. The caller owns the Connection, and
 * each write frees its DBObject in a finally block.
 */
package modules.base.sys.ctl;

import com.zm.util.debug.DebugUtil;
import com.zm.util.properties.cnf.license.LicenseUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;

import modules.base.sys.obj.Sys_platform;
import modules.base.sys.util.AuthorityUtil;

import web.db.DBObject;
import web.db.ObjectCtl;
import web.sys.Globals;

public class Sys_platformCtl extends ObjectCtl {

		/**
		 * Inserts one platform row and returns the executeUpdate count, or -1 after logging an
		 * exception; autocommit is off first, so only commitCon keeps the row.
		 */
		public static int add(Connection con,Sys_platform sys_platform){
            String sql=null;
            DBObject obj = new DBObject();
            obj.setAutoCommit(con,false);
            try {
                // Thirteen placeholders: platformstate and platformorder are numeric and bound
                // with setInt, all others as strings, in the column order shown.
                sql = "insert into "+AuthorityUtil.getInstance().getPLATFORMTABLE()+" (platformcode,platformname,platformsname,platformalias,platformicon,platformoper,platformstate,platformurl,platformdecript,platformorder,defaulturl,datagroup,platformdomain) values (?,?,?,?,?,?,?,?,?,?,?,?,?) ";

                obj.prepareStatement(con,sql);
                obj.setString(1,StringUtil.getStrVal(sys_platform.getPlatformcode()));
                obj.setString(2,StringUtil.getStrVal(sys_platform.getPlatformname()));
                obj.setString(3,StringUtil.getStrVal(sys_platform.getPlatformsname()));
                obj.setString(4,StringUtil.getStrVal(sys_platform.getPlatformalias()));
                obj.setString(5,StringUtil.getStrVal(sys_platform.getPlatformicon()));
                obj.setString(6,StringUtil.getStrVal(sys_platform.getPlatformoper()));
                obj.setInt(7,sys_platform.getPlatformstate());
                obj.setString(8,StringUtil.getStrVal(sys_platform.getPlatformurl()));
                obj.setString(9,StringUtil.getStrVal(sys_platform.getPlatformdecript()));
                obj.setInt(10,sys_platform.getPlatformorder());
                obj.setString(11,StringUtil.getStrVal(sys_platform.getDefaulturl()));

				
				// After normalization, an empty datagroup is replaced by the license UNIQUEKEY. An
				// object with no datagroup is therefore stored under that key, the same value
				// update falls back to when it matches rows.
				String datagroup = StringUtil.getStrVal(sys_platform.getDatagroup());
				datagroup = "".equals(datagroup)?LicenseUtil.getInstance().getUNIQUEKEY():datagroup;
				obj.setString(12,datagroup);

				obj.setString(13,StringUtil.getStrVal(sys_platform.getPlatformdomain()));

                int returnvalue=obj.executeUpdate();
                obj.commitCon(con);
               	Globals.Update("sys_platform");
                return returnvalue;
            } catch (Exception e) {
				DebugUtil.getInstance().DebugMsg(e);
				return -1;
            } finally {
            	obj.freecon();
            }
      }
       
      /**
       * Rewrites the descriptive columns of the row matching both datagroup and platformcode and
       * returns the affected-row count, 0 when no row matched, or -1 on error. datagroup is not in
       * the set list, so a row never moves to another group here.
       */
      public static int update(Connection con,Sys_platform sys_platform){
            String sql=null;
            DBObject obj = new DBObject();
            obj.setAutoCommit(con,false);
            try {
                // The set list ends with platformdomain at index 12, whereas add binds datagroup
                // at 12 and platformdomain at 13; the bind indexes below follow this statement's
                // order.
                sql = "update "+AuthorityUtil.getInstance().getPLATFORMTABLE()+"  set platformcode=?,platformname=?,platformsname=?,platformalias=?,platformicon=?,platformoper=?,platformstate=?,platformurl=?,platformdecript=?,platformorder=?,defaulturl=? ,platformdomain = ? where datagroup=? and platformcode=?";
                obj.prepareStatement(con,sql);
                obj.setString(1,StringUtil.getStrVal(sys_platform.getPlatformcode()));
                obj.setString(2,StringUtil.getStrVal(sys_platform.getPlatformname()));
                obj.setString(3,StringUtil.getStrVal(sys_platform.getPlatformsname()));
                obj.setString(4,StringUtil.getStrVal(sys_platform.getPlatformalias()));
                obj.setString(5,StringUtil.getStrVal(sys_platform.getPlatformicon()));
                obj.setString(6,StringUtil.getStrVal(sys_platform.getPlatformoper()));
                obj.setInt(7,sys_platform.getPlatformstate());
                obj.setString(8,StringUtil.getStrVal(sys_platform.getPlatformurl()));
                obj.setString(9,StringUtil.getStrVal(sys_platform.getPlatformdecript()));
                obj.setInt(10,sys_platform.getPlatformorder());
                obj.setString(11,StringUtil.getStrVal(sys_platform.getDefaulturl()));
                obj.setString(12,StringUtil.getStrVal(sys_platform.getPlatformdomain()));

				// Same fallback as add: an empty datagroup becomes the license UNIQUEKEY, so an
				// update built without a datagroup targets rows that add stored under that key.
				String datagroup = StringUtil.getStrVal(sys_platform.getDatagroup());
				datagroup = "".equals(datagroup)?LicenseUtil.getInstance().getUNIQUEKEY():datagroup;
				obj.setString(13,datagroup);
                // Parameter 14 is the object's own platformcode, which parameter 1 also writes, so
                // platformcode cannot be changed through this method.
                obj.setString(14,StringUtil.getStrVal(sys_platform.getPlatformcode()));
                int returnvalue=obj.executeUpdate();
                obj.commitCon(con);
               	Globals.Update("sys_platform");
                return returnvalue;
          } catch (Exception e) {
				DebugUtil.getInstance().DebugMsg(e);
				return -1;
          } finally {
        	  obj.freecon();
          }
      	}
      public static int deleteByName(Connection con,String colname,String name){
		 	// The table name comes from AuthorityUtil, the same table that add and update write.
		 	return ObjectCtl.deleteByName(con,AuthorityUtil.getInstance().getPLATFORMTABLE(),colname,name);
	  }
	  /**
		 * 批量删除
		 * @param con
		 * @param colname
		 * @param names
		 * @return
		 */
	  public static int deleteByNames(Connection con,String colname,String[] names){
		 	return ObjectCtl.deleteByNames(con,AuthorityUtil.getInstance().getPLATFORMTABLE(),colname,names);
	  }

	  /**
	   * Looks up one row by platformCode within dataGroup. Unlike add and update, an empty
	   * dataGroup is bound as given and is not replaced by the license key.
	   */
	  public static Sys_platform detailByPlatformcode(Connection con,String code,String dataGroup){
				String sql="SELECT * FROM "+AuthorityUtil.getInstance().getPLATFORMTABLE()+" where platformCode= ? and dataGroup = ?";
				ArrayList<Object> params = new ArrayList<Object>();
				params.add(code);
				params.add(dataGroup);
				return (Sys_platform)ObjectCtl.detailSafe(con,sql,new Sys_platform(),params);
		}
    /**
     * 直接执行sql语句
     * @param con
     * @param sql
     * @return
     */
	public static int executeBySql(Connection con,String sql,ArrayList<Object> params){
		// sql runs as given, so it must name the platform table and any datagroup condition
		// itself, with placeholders lining up with params in order.
		return ObjectCtl.executeUpdateBySql(con,sql,params);
	}
	
	/**
	 * 直接执行sql获取一个对象
	 * @param con
	 * @param sql
	 * @return
	 */
	public static Sys_platform detailBySql(Connection con,String sql,ArrayList<Object> params){
        return (Sys_platform)ObjectCtl.detailSafe(con,sql,new Sys_platform(),params);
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
	public static ArrayList<Sys_platform> list(Connection con,String sql,ArrayList<Object> params){
	    // The new Sys_platform is the template each result row is mapped onto.
	    return (ArrayList<Sys_platform>)ObjectCtl.listSafe(con,sql,params,new Sys_platform());
	}
	
	/**
	 * 带分页的list列表
	 * @param con
	 * @param sql
	 * @param curpage
	 * @param pagesize
	 * @return
	 */
	public static ArrayList<Sys_platform> listPage(Connection con,String sql,int curpage,int pagesize,ArrayList<Object> params){
	    // Paging arguments pass through unchanged to ObjectCtl.listPageSafe.
	    return (ArrayList<Sys_platform>)ObjectCtl.listPageSafe(con,sql,curpage,pagesize,new Sys_platform(),params);
	}
	
	public static ArrayList getMulRowValueListSafe(Connection con,String sql,ArrayList<Object> params){
            // Returns untyped row values rather than Sys_platform objects.
            return ObjectCtl.getMulRowValueListSafe(con,sql,params);
    }

}
