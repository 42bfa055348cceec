/*
 * Writes, reads and deletes rows of the base_sys_cnf table for BaseSysCnf objects. add and update
 * use a fixed prepared statement and bind each bean field in column order. They commit on the
 * caller's connection with auto-commit switched off, then call Globals.Update with the table name;
 * any exception is logged and -1 is returned. The remaining methods pass the fixed table name, or
 * a new BaseSysCnf as the type to build, to the generic helpers inherited from ObjectCtl, and
 * callers supply their own SQL and parameter lists.
 */
package modules.base.sys.api.syscnf.ctl;

import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;

import modules.base.sys.api.syscnf.obj.BaseSysCnf;

import web.db.DBObject;
import web.db.ObjectCtl;
import web.sys.Globals;

public class BaseSysCnfCtl extends ObjectCtl {

	/**
	 * Bind indexes 1 to 9 must follow the column list of the insert text, so adding a column means
	 * changing both the list and the setters. returnvalue stays -1 if anything throws before
	 * executeUpdate returns. Globals.Update is then skipped because it comes after the commit.
	 */
	public static int add(Connection con,BaseSysCnf baseSysCnf){
		int returnvalue = -1;
		DBObject obj  = new DBObject();
		obj.setAutoCommit(con, false);
		try{
			String sql = "insert into base_sys_cnf (pkey,pval,encrypt,encryptcode,state,updatetime,cnfparamsdes,modulename,modulcode) values (?,?,?,?,?,?,?,?,?) ";
			obj.prepareStatement(con, sql);
			obj.setString(1, StringUtil.getStrVal(baseSysCnf.getPkey()));
			obj.setString(2, StringUtil.getStrVal(baseSysCnf.getPval()));
			obj.setInt(3, baseSysCnf.getEncrypt());
			obj.setString(4, StringUtil.getStrVal(baseSysCnf.getEncryptcode()));
			obj.setInt(5, baseSysCnf.getState());
			obj.setString(6, StringUtil.getStrVal(baseSysCnf.getUpdatetime()));
			obj.setString(7, StringUtil.getStrVal(baseSysCnf.getCnfparamsdes()));
			obj.setString(8, StringUtil.getStrVal(baseSysCnf.getModulename()));
			obj.setString(9, StringUtil.getStrVal(baseSysCnf.getModulcode()));
			 returnvalue = obj.executeUpdate();
			 obj.commitCon(con);
			 Globals.Update("base_sys_cnf");
		}catch(Exception e){
			DebugUtil.getInstance().DebugMsg(e);
		}finally{
			// freecon runs in finally, whether the statement succeeded, failed or was never
			// prepared.
			obj.freecon();}
		return returnvalue;
	}

	/**
	 * pkey fills both placeholder 1 and placeholder 10, so the row is found and rewritten under
	 * its existing key. The key itself cannot be renamed through this method, and a bean whose
	 * pkey matches no row changes nothing in the table.
	 */
	public static int update(Connection con,BaseSysCnf baseSysCnf){
		int returnvalue = -1;
		DBObject obj  = new DBObject();
		obj.setAutoCommit(con, false);
		try{
			String sql = "update base_sys_cnf  set pkey=?,pval=?,encrypt=?,encryptcode=?,state=?,updatetime=?,cnfparamsdes=?,modulename=?,modulcode=? where pkey=?";
			obj.prepareStatement(con, sql);
			obj.setString(1, StringUtil.getStrVal(baseSysCnf.getPkey()));
			obj.setString(2, StringUtil.getStrVal(baseSysCnf.getPval()));
			obj.setInt(3, baseSysCnf.getEncrypt());
			obj.setString(4, StringUtil.getStrVal(baseSysCnf.getEncryptcode()));
			obj.setInt(5, baseSysCnf.getState());
			obj.setString(6, StringUtil.getStrVal(baseSysCnf.getUpdatetime()));
			obj.setString(7, StringUtil.getStrVal(baseSysCnf.getCnfparamsdes()));
			obj.setString(8, StringUtil.getStrVal(baseSysCnf.getModulename()));
			obj.setString(9, StringUtil.getStrVal(baseSysCnf.getModulcode()));
			obj.setString(10, StringUtil.getStrVal(baseSysCnf.getPkey()));
			 returnvalue = obj.executeUpdate();
			 obj.commitCon(con);
			 Globals.Update("base_sys_cnf");
		}catch(Exception e){
			DebugUtil.getInstance().DebugMsg(e);
		}finally{
			obj.freecon();}
		return returnvalue;
	}

	public static int deleteByName(Connection con,String colname,String name){
		return deleteByName(con,"base_sys_cnf",colname,name);
	}

	public static int deleteByNames(Connection con,String colname,String[] names){
		return deleteByNames(con,"base_sys_cnf",colname,names);
	}

	/**
	 * Looks up a single entry by its key with the key as a bound parameter; the new BaseSysCnf
	 * tells detailSafe what type to build, and the result is cast back.
	 */
	public  static BaseSysCnf detailByPkey(Connection con,String pkey){
		String sql = "SELECT * FROM base_sys_cnf where pkey= ? ";
		ArrayList<Object> params = new ArrayList<Object>();
		params.add(pkey);
		return (BaseSysCnf)detailSafe(con,sql,new BaseSysCnf(),params);
	}
	
	public static int executeBySql(Connection con,String sql,ArrayList<Object> params){
		return executeUpdateBySql(con,sql,params);
	}
		
	public static BaseSysCnf detailBySql(Connection con,String sql,ArrayList<Object> params){
		return (BaseSysCnf)detailSafe(con,sql,new BaseSysCnf(),params);
	}
	
	public static boolean executeMulSql(Connection con,ArrayList<String> sqls,ArrayList<ArrayList<Object>> AllParms)
	{
		return executeMulSqlSafe(con,sqls,AllParms);
	}
	
	public static ArrayList<BaseSysCnf> list(Connection con,String sql,ArrayList<Object> params){
		return listSafe(con,sql,params,new BaseSysCnf());
	}
		
	public static ArrayList<BaseSysCnf> listPage(Connection con,String sql,int curpage,int pagesize,ArrayList<Object> params){
		return listPageSafe(con,sql,curpage,pagesize,new BaseSysCnf(),params);
	}
	
	public static ArrayList getMulRowValueListSafe(Connection con,String sql,ArrayList<Object> params){
		return ObjectCtl.getMulRowValueListSafe(con,sql,params);
	}
}
