/*
 * Stores and reads rows of the base_paramconf_unit table. Each row holds one configurable entry
 * with its display name, field, data type, default, read-only flag, plugin type, data source, SQL,
 * interface URL and check settings, keyed by indexno. add and update share the same sequence: a
 * new DBObject with auto-commit off, positional binds, executeUpdate, commitCon, and then
 * Globals.Update with the table name. Exceptions are logged and give -1, and freecon runs in
 * finally. Deletes, detail lookups, listing and raw SQL are passed to inherited ObjectCtl helpers
 * with this table's name or a fresh Base_paramconf_unit.
 */
package modules.base.sys.api.paramconf.ctl;

import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;

import modules.base.sys.api.paramconf.obj.Base_paramconf_unit;

import web.db.DBObject;
import web.db.ObjectCtl;
import web.sys.Globals;

/**
 * Stateless holder of static methods; each call gets its Connection from the caller.
 */
public class Base_paramconf_unitCtl extends ObjectCtl{ 

	/**
	 * Inserts one row and returns the executeUpdate count after commit, or -1 if any step throws.
	 */
	public static int add(Connection con,Base_paramconf_unit base_paramconf_unit){
    
        DBObject obj = new DBObject();
        obj.setAutoCommit(con,false);
        try{         
            // Fifteen columns and fifteen placeholders, bound in the same order: indexno is 1,
            // createtime 12, checkparm 14 and state 15. Inserting a column in the middle shifts
            // every later index.
            String sql="insert into base_paramconf_unit (indexno,showname,field,datatype,defaultvalue,readonly,plugintype,datasource,datas,sqlstatement,interfaceurl,createtime,checktype,checkparm,state) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
            obj.prepareStatement(con,sql);
            obj.setString(1,StringUtil.getStrVal(base_paramconf_unit.getIndexno()));
            obj.setString(2,StringUtil.getStrVal(base_paramconf_unit.getShowname()));
            obj.setString(3,StringUtil.getStrVal(base_paramconf_unit.getField()));
            obj.setString(4,StringUtil.getStrVal(base_paramconf_unit.getDatatype()));
            obj.setString(5,StringUtil.getStrVal(base_paramconf_unit.getDefaultvalue()));
            // readonly and state are the two values bound with setInt; all the others go through
            // getStrVal.
            obj.setInt(6, base_paramconf_unit.getReadonly());
            obj.setString(7,StringUtil.getStrVal(base_paramconf_unit.getPlugintype()));
            obj.setString(8,StringUtil.getStrVal(base_paramconf_unit.getDatasource()));
            obj.setString(9,StringUtil.getStrVal(base_paramconf_unit.getDatas()));
            obj.setString(10,StringUtil.getStrVal(base_paramconf_unit.getSqlstatement()));
            obj.setString(11,StringUtil.getStrVal(base_paramconf_unit.getInterfaceurl()));
            obj.setString(12,StringUtil.getStrVal(base_paramconf_unit.getCreatetime()));
            obj.setString(13,StringUtil.getStrVal(base_paramconf_unit.getChecktype()));
            obj.setString(14,StringUtil.getStrVal(base_paramconf_unit.getCheckparm()));
            obj.setInt(15, base_paramconf_unit.getState());                                    
            int returnvalue = obj.executeUpdate();
            obj.commitCon(con);
            // Reached only after a successful commit, so Globals.Update sees this table only when
            // the insert is final.
            Globals.Update("base_paramconf_unit");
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
	 * Updates the row matched by indexno and returns the count or -1 like add. Unlike the insert,
	 * it leaves indexno and createtime out of SET, so both keep their stored values.
	 */
	public static int update(Connection con,Base_paramconf_unit base_paramconf_unit){
    
		DBObject obj = new DBObject();
		obj.setAutoCommit(con,false);
        try{            
            // Thirteen SET columns plus the WHERE key make 14 parameters. Because indexno and
            // createtime are left out, the indexes shift against add. For example, showname moves
            // from 2 to 1, readonly from 6 to 5, and state from 15 to 13.
            String sql="update base_paramconf_unit set "+
                            "showname=?,"+
                            "field=?,"+
                            "datatype=?,"+
                            "defaultvalue=?,"+
                            "readonly=?,"+
                            "plugintype=?,"+
                            "datasource=?,"+
                            "datas=?,"+
                            "sqlstatement=?,"+
                            "interfaceurl=?,"+
                            "checktype=?,"+
                            "checkparam=?,"+ // the column the action adds and reads
                            "state=?"+
                            " where indexno=?";
            
            obj.prepareStatement(con,sql);
            // Null string fields go straight to getStrVal, as in add.
            obj.setString(1,StringUtil.getStrVal(base_paramconf_unit.getShowname()));
            obj.setString(2,StringUtil.getStrVal(base_paramconf_unit.getField()));
            obj.setString(3,StringUtil.getStrVal(base_paramconf_unit.getDatatype()));
            obj.setString(4,StringUtil.getStrVal(base_paramconf_unit.getDefaultvalue()));
            obj.setInt(5,  base_paramconf_unit.getReadonly());
            obj.setString(6,StringUtil.getStrVal(base_paramconf_unit.getPlugintype()));
            obj.setString(7,StringUtil.getStrVal(base_paramconf_unit.getDatasource()));
            obj.setString(8,StringUtil.getStrVal(base_paramconf_unit.getDatas()));
            obj.setString(9,StringUtil.getStrVal(base_paramconf_unit.getSqlstatement()));
            obj.setString(10,StringUtil.getStrVal(base_paramconf_unit.getInterfaceurl()));
            obj.setString(11,StringUtil.getStrVal(base_paramconf_unit.getChecktype()));
            obj.setString(12,StringUtil.getStrVal(base_paramconf_unit.getCheckparm()));
            obj.setInt(13,  base_paramconf_unit.getState());
            // The key is bound last at 14 to match the single placeholder in the WHERE clause.
            // Only this value selects which row changes.
            obj.setString(14,StringUtil.getStrVal(base_paramconf_unit.getIndexno()));
            int returnvalue = obj.executeUpdate();
            obj.commitCon(con);
            // Skipped whenever an exception leaves the try before this point.
            Globals.Update("base_paramconf_unit");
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
	 * Deletes by a caller-chosen column and value, with this class supplying the table name.
	 */
	public static int deleteByName(Connection con,String colname,String name){
      return deleteByName(con,"base_paramconf_unit", colname,name);
    }
	
	/**
	 * Array form of deleteByName: every value in names is matched against colname in this table.
	 */
	public static int deleteByNames(Connection con,String colname,String[] names){
	      return deleteByNames(con,"base_paramconf_unit", colname,names);
    }

    /**
     * Looks up one unit by indexno; name is the bound value, and the helper's result is cast to
     * Base_paramconf_unit.
     */
    public static Base_paramconf_unit detailByIndexno(Connection con,String name){
        String sql="SELECT * FROM base_paramconf_unit where indexno= ? ";
        ArrayList<Object> params=new ArrayList<Object>();
        params.add(name);
		return (Base_paramconf_unit)detailSafe(con,sql,new Base_paramconf_unit(),params);
    }
    /**
     * Runs caller-written update SQL that is not tied to this table, with no Globals.Update call
     * afterwards.
     */
    public static int executeBySql(Connection con,String sql,ArrayList<Object> params){
        return executeUpdateBySql(con,sql,params);
    }
    public static Base_paramconf_unit detailBySql(Connection con,String sql,ArrayList<Object> params){
        return (Base_paramconf_unit)detailSafe(con,sql,new Base_paramconf_unit(),params);
    }
    public static boolean executeMulSql(Connection con,ArrayList<String> sqls,ArrayList<ArrayList<Object>> Allparams){
        return executeMulSqlSafe(con,sqls,Allparams);
    }
    public static ArrayList<Base_paramconf_unit> list(Connection con,String sql,ArrayList<Object> params){
        return listSafe(con,sql,params,new Base_paramconf_unit());
    }

    /**
     * Passes curpage and pagesize to listPageSafe unchanged, along with a fresh
     * Base_paramconf_unit as the row prototype.
     */
    public static ArrayList<Base_paramconf_unit> listPage(Connection con,String sql,int curpage,int pagesize,ArrayList<Object> params){
        return listPageSafe(con,sql,curpage,pagesize, new Base_paramconf_unit(),params);
    }
    /**
     * Qualified with ObjectCtl because this static method hides the inherited one of the same
     * signature, and an unqualified call would recurse.
     */
    public static ArrayList getMulRowValueListSafe(Connection con,String sql,ArrayList<Object> params){
        return ObjectCtl.getMulRowValueListSafe(con,sql,params);
    }
}
