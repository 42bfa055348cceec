/*
 * Stores and reads rows of the base_paramconf_instantiation table, one row per
 * Base_paramconf_instantiation object and looked up by indexno. add and update each follow the
 * same steps: they build a parameterised statement on a new DBObject for the caller's connection,
 * turn auto-commit off, bind the object's fields by position, execute, commit and then call
 * Globals.Update with the table name. Any exception is logged and turned into -1, and obj.freecon
 * runs on every path. The delete, detail, list and raw-SQL methods pass either the table name or a
 * fresh prototype object to the inherited ObjectCtl helpers, which do the work.
 */
package modules.base.sys.api.paramconf.ctl;

import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;

import modules.base.sys.api.paramconf.obj.Base_paramconf_instantiation;

import web.db.DBObject;
import web.db.ObjectCtl;
import web.sys.Globals;

/**
 * Every method is static and takes the caller's Connection, so the class keeps no state of its own
 * between calls.
 */
public class Base_paramconf_instantiationCtl extends ObjectCtl{ 

	/**
	 * Returns the count that obj.executeUpdate reports, or -1 if any step from prepareStatement to
	 * commitCon throws, so a failure cannot be mistaken for a count.
	 */
	public static int add(Connection con,Base_paramconf_instantiation base_paramconf_instantiation){
    
        DBObject obj = new DBObject();
        // Auto-commit is turned off before the try, so the insert is only made final by the
        // explicit commitCon call that follows executeUpdate.
        obj.setAutoCommit(con,false);
        try{         
            // The seven placeholders map by position to the bind calls below, with indexno as 1
            // and linkcode as 7. A new column must be added to both lists at the same index.
            String sql="insert into base_paramconf_instantiation (indexno,name,json,description,createtime,state,linkcode) values (?,?,?,?,?,?,?) ";
            obj.prepareStatement(con,sql);
            obj.setString(1,StringUtil.getStrVal(base_paramconf_instantiation.getIndexno()));
            obj.setString(2,StringUtil.getStrVal(base_paramconf_instantiation.getName()));
            obj.setString(3,StringUtil.getStrVal(base_paramconf_instantiation.getJson()));
            obj.setString(4,StringUtil.getStrVal(base_paramconf_instantiation.getDescription()));
            obj.setString(5,StringUtil.getStrVal(base_paramconf_instantiation.getCreatetime()));
            // state is bound with setInt rather than through getStrVal, so it is the only column
            // here written as a number.
            obj.setInt(6, base_paramconf_instantiation.getState());
            obj.setString(7,StringUtil.getStrVal(base_paramconf_instantiation.getLinkcode()));                                    
            int returnvalue = obj.executeUpdate();
            obj.commitCon(con);
            // Reached only after the commit succeeds; if an earlier step throws, control jumps to
            // the catch and the table is not passed to Globals.Update.
            Globals.Update("base_paramconf_instantiation");
            return returnvalue;
     }
     catch(Exception e){
        DebugUtil.getInstance().DebugMsg(e);
        return -1;
    }
    finally{
        // Placed in finally so that it runs after both the normal return and the -1 return.
        obj.freecon();
    }

    }

	/**
	 * Overwrites every column of the row whose indexno matches the object's indexno, and returns
	 * the same count-or--1 result as add.
	 */
	public static int update(Connection con,Base_paramconf_instantiation base_paramconf_instantiation){
    
		DBObject obj = new DBObject();
		obj.setAutoCommit(con,false);
        try{            
            // indexno appears both in SET and in WHERE with the same value, so the key never
            // changes. createtime is overwritten with whatever value the object holds.
            String sql="update base_paramconf_instantiation  set "+
                            "indexno=?,"+
                            "name=?,"+
                            "json=?,"+
                            "description=?,"+
                            "createtime=?,"+
                            "state=?," +
                            "linkcode=?"+
                            " where indexno=?";
            
            obj.prepareStatement(con,sql);
            // Null fields go straight to getStrVal, so update stores them the same way add does.
            obj.setString(1,StringUtil.getStrVal(base_paramconf_instantiation.getIndexno()));
            obj.setString(2,StringUtil.getStrVal(base_paramconf_instantiation.getName()));
            obj.setString(3,StringUtil.getStrVal(base_paramconf_instantiation.getJson()));
            obj.setString(4,StringUtil.getStrVal(base_paramconf_instantiation.getDescription()));
            obj.setString(5,StringUtil.getStrVal(base_paramconf_instantiation.getCreatetime()));
            obj.setInt(6,  base_paramconf_instantiation.getState());
            obj.setString(7,StringUtil.getStrVal(base_paramconf_instantiation.getLinkcode()));
            // The WHERE key is bound the same way as parameter 1.
            obj.setString(8,StringUtil.getStrVal(base_paramconf_instantiation.getIndexno()));
            int returnvalue = obj.executeUpdate();
            obj.commitCon(con);
            Globals.Update("base_paramconf_instantiation");
            return returnvalue;
	   }
	  
	   catch(Exception e){
		DebugUtil.getInstance().DebugMsg(e);
		return -1;
	}
	   finally{
		obj.freecon();
	}
    }

	/**
	 * Passes this class's table name to the inherited four-argument overload, and colname lets the
	 * caller choose which column is matched.
	 */
	public static int deleteByName(Connection con,String colname,String name){
      return deleteByName(con,"base_paramconf_instantiation", colname,name);
    }
	
	/**
	 * Same as deleteByName, but takes an array of values that are all matched against colname.
	 */
	public static int deleteByNames(Connection con,String colname,String[] names){
	      return deleteByNames(con,"base_paramconf_instantiation", colname,names);
    }

    /**
     * The name argument holds an indexno value and is bound as the single parameter. The result of
     * detailSafe is cast to this row type.
     */
    public static Base_paramconf_instantiation detailByIndexno(Connection con,String name){
        String sql="SELECT * FROM base_paramconf_instantiation where indexno= ? ";
        ArrayList<Object> params=new ArrayList<Object>();
        params.add(name);
		return (Base_paramconf_instantiation)detailSafe(con,sql,new Base_paramconf_instantiation(),params);
    }
    /**
     * Runs any update SQL the caller supplies with its positional params. It is not limited to
     * this table, and it does not call Globals.Update.
     */
    public static int executeBySql(Connection con,String sql,ArrayList<Object> params){
        return executeUpdateBySql(con,sql,params);
    }
    public static Base_paramconf_instantiation detailBySql(Connection con,String sql,ArrayList<Object> params){
        return (Base_paramconf_instantiation)detailSafe(con,sql,new Base_paramconf_instantiation(),params);
    }
    public static boolean executeMulSql(Connection con,ArrayList<String> sqls,ArrayList<ArrayList<Object>> Allparams){
        return executeMulSqlSafe(con,sqls,Allparams);
    }
    public static ArrayList<Base_paramconf_instantiation> list(Connection con,String sql,ArrayList<Object> params){
        return listSafe(con,sql,params,new Base_paramconf_instantiation());
    }

    /**
     * curpage and pagesize go to listPageSafe unchanged, and that helper decides how they map onto
     * rows.
     */
    public static ArrayList<Base_paramconf_instantiation> listPage(Connection con,String sql,int curpage,int pagesize,ArrayList<Object> params){
        return listPageSafe(con,sql,curpage,pagesize, new Base_paramconf_instantiation(),params);
    }
    /**
     * This static method has the same signature as the one in ObjectCtl and hides it, so the call
     * names ObjectCtl explicitly. An unqualified call would resolve to this method and recurse
     * without end.
     */
    public static ArrayList getMulRowValueListSafe(Connection con,String sql,ArrayList<Object> params){
        return ObjectCtl.getMulRowValueListSafe(con,sql,params);
    }
}
