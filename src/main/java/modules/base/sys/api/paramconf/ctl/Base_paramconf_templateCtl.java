/*
 * Stores and reads rows of the base_paramconf_template table, with six columns including
 * configjson, keyed by indexno. add and update each open a DBObject on the caller's connection and
 * turn auto-commit off. They then bind fields by position, execute and commit, and only after that
 * call Globals.Update with the table name. An exception at any point is logged and returns -1, and
 * freecon runs in finally. The remaining methods fix the table name or supply a fresh
 * Base_paramconf_template and hand off to the inherited ObjectCtl helpers.
 */
package modules.base.sys.api.paramconf.ctl;

import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;

import modules.base.sys.api.paramconf.obj.Base_paramconf_template;

import web.db.DBObject;
import web.db.ObjectCtl;
import web.sys.Globals;

/**
 * All members are static and work on the Connection passed in, so no instance state is involved.
 */
public class Base_paramconf_templateCtl extends ObjectCtl{ 

	/**
	 * Returns the count reported by executeUpdate after commit, or -1 if anything in the try
	 * throws.
	 */
	public static int add(Connection con,Base_paramconf_template base_paramconf_template){
    
        DBObject obj = new DBObject();
        obj.setAutoCommit(con,false);
        try{         
            // Six placeholders line up with bind indexes 1 to 6: indexno first, configjson third
            // and state last.
            String sql="insert into base_paramconf_template (indexno,name,configjson,description,createtime,state) values (?,?,?,?,?,?) ";
            obj.prepareStatement(con,sql);
            obj.setString(1,StringUtil.getStrVal(base_paramconf_template.getIndexno()));
            obj.setString(2,StringUtil.getStrVal(base_paramconf_template.getName()));
            obj.setString(3,StringUtil.getStrVal(base_paramconf_template.getConfigjson()));
            obj.setString(4,StringUtil.getStrVal(base_paramconf_template.getDescription()));
            obj.setString(5,StringUtil.getStrVal(base_paramconf_template.getCreatetime()));
            // state is the only value bound with setInt; every other column goes through getStrVal
            // as a string.
            obj.setInt(6, base_paramconf_template.getState());                                    
            int returnvalue = obj.executeUpdate();
            obj.commitCon(con);
            // Called only once commitCon has returned without throwing, so a failed insert never
            // reaches it.
            Globals.Update("base_paramconf_template");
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
	 * Updates the row whose indexno equals the object's indexno, setting all six columns. It
	 * returns the executeUpdate count, or -1 on an exception.
	 */
	public static int update(Connection con,Base_paramconf_template base_paramconf_template){
    
		DBObject obj = new DBObject();
		obj.setAutoCommit(con,false);
        try{            
            // Because indexno is set to the same value it is matched on, this statement cannot
            // move a row to a new key.
            String sql="update base_paramconf_template  set "+
                            "indexno=?,"+
                            "name=?,"+
                            "configjson=?,"+
                            "description=?,"+
                            "createtime=?,"+
                            "state=?"+
                            " where indexno=?";
            
            obj.prepareStatement(con,sql);
            // Null fields go straight to getStrVal, as in add.
            obj.setString(1,StringUtil.getStrVal(base_paramconf_template.getIndexno()));
            obj.setString(2,StringUtil.getStrVal(base_paramconf_template.getName()));
            obj.setString(3,StringUtil.getStrVal(base_paramconf_template.getConfigjson()));
            obj.setString(4,StringUtil.getStrVal(base_paramconf_template.getDescription()));
            obj.setString(5,StringUtil.getStrVal(base_paramconf_template.getCreatetime()));
            obj.setInt(6,  base_paramconf_template.getState());
            // Parameter 7 must stay the key.
            obj.setString(7,StringUtil.getStrVal(base_paramconf_template.getIndexno()));
            int returnvalue = obj.executeUpdate();
            obj.commitCon(con);
            Globals.Update("base_paramconf_template");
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
	 * Deletes from this table where the caller-named column matches the given value, using the
	 * inherited overload that takes the table name.
	 */
	public static int deleteByName(Connection con,String colname,String name){
      return deleteByName(con,"base_paramconf_template", colname,name);
    }
	
	public static int deleteByNames(Connection con,String colname,String[] names){
	      return deleteByNames(con,"base_paramconf_template", colname,names);
    }

    /**
     * Fetches one template by its indexno; the value passed as name is the only bound parameter.
     */
    public static Base_paramconf_template detailByIndexno(Connection con,String name){
        String sql="SELECT * FROM base_paramconf_template where indexno= ? ";
        ArrayList<Object> params=new ArrayList<Object>();
        params.add(name);
		return (Base_paramconf_template)detailSafe(con,sql,new Base_paramconf_template(),params);
    }
    /**
     * Executes arbitrary update SQL from the caller without calling Globals.Update afterwards.
     */
    public static int executeBySql(Connection con,String sql,ArrayList<Object> params){
        return executeUpdateBySql(con,sql,params);
    }
    public static Base_paramconf_template detailBySql(Connection con,String sql,ArrayList<Object> params){
        return (Base_paramconf_template)detailSafe(con,sql,new Base_paramconf_template(),params);
    }
    public static boolean executeMulSql(Connection con,ArrayList<String> sqls,ArrayList<ArrayList<Object>> Allparams){
        return executeMulSqlSafe(con,sqls,Allparams);
    }
    /**
     * Runs the caller's query with params and returns rows typed as Base_paramconf_template, with
     * a new empty object passed as the prototype.
     */
    public static ArrayList<Base_paramconf_template> list(Connection con,String sql,ArrayList<Object> params){
        return listSafe(con,sql,params,new Base_paramconf_template());
    }

    public static ArrayList<Base_paramconf_template> listPage(Connection con,String sql,int curpage,int pagesize,ArrayList<Object> params){
        return listPageSafe(con,sql,curpage,pagesize, new Base_paramconf_template(),params);
    }
    /**
     * Calls the ObjectCtl version explicitly, because this static method hides it and an
     * unqualified call would call itself.
     */
    public static ArrayList getMulRowValueListSafe(Connection con,String sql,ArrayList<Object> params){
        return ObjectCtl.getMulRowValueListSafe(con,sql,params);
    }
}
