/*
 * Saves, changes, deletes and reads rows of the business_order table. All members are static and
 * take the caller's Connection. add and update build their own 23-column statement, commit it
 * themselves, then call Globals.Update("business_order"), and they return -1 when anything throws.
 * Every other method passes its arguments straight to the matching ObjectCtl helper. The helpers
 * get the table name "business_order", or a new Business_order as the template for mapping the
 * result rows.
 */
package modules.business.sys.order.ctl;

import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;

import modules.business.sys.order.obj.Business_order;

import web.db.DBObject;
import web.db.ObjectCtl;
import web.sys.Globals;

//业务账单订单实体类的 控制类 ctl 对应  dao 

public class Business_orderCtl extends ObjectCtl
{

	
	
	
	/**
 	 * 功能：增加一条记录 在表 business_order表中
 	 * 参数：con 数据库连接
 	 * 参数：Business_order obj 业务账单订单实体类对象
 	 * 返回值：int
	 */
	public static int add(Connection con, Business_order business_order)
	{
		// Auto-commit is switched off before the try, so the row is saved only by the explicit
		// commitCon after executeUpdate.
		DBObject obj=new DBObject();
		obj.setAutoCommit(con,false);
		try
		{
			// There are 23 columns and 23 placeholders, and each setter index below must follow
			// this column order exactly. To add a column, extend both lists and give it the next
			// index.
			String sql="insert into business_order (indexno,order_name,order_type,order_total_num,order_total_fee,creater,create_time,state,fee_type,time_start,time_expire,loginname,usercode,cancel_time,remodule,reindexno,recindexno,paytype,prepayid,paycode,paystate,paylnkcode,bank_type)" +				" values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
			obj.prepareStatement(con,sql);
			obj.setString(1,StringUtil.getStrVal(business_order.getIndexno()));
			obj.setString(2,StringUtil.getStrVal(business_order.getOrder_name()));
			obj.setString(3,StringUtil.getStrVal(business_order.getOrder_type()));
			// Only order_total_num, order_total_fee, state and paystate are bound with setInt.
			// Every other value goes through StringUtil.getStrVal and is bound as a string.
			obj.setInt(4,business_order.getOrder_total_num());
			obj.setInt(5,business_order.getOrder_total_fee());
			obj.setString(6,StringUtil.getStrVal(business_order.getCreater()));
			obj.setString(7,StringUtil.getStrVal(business_order.getCreate_time()));
			obj.setInt(8,business_order.getState());
			obj.setString(9,StringUtil.getStrVal(business_order.getFee_type()));
			obj.setString(10,StringUtil.getStrVal(business_order.getTime_start()));
			obj.setString(11,StringUtil.getStrVal(business_order.getTime_expire()));
			obj.setString(12,StringUtil.getStrVal(business_order.getLoginname()));
			obj.setString(13,StringUtil.getStrVal(business_order.getUsercode()));
			obj.setString(14,StringUtil.getStrVal(business_order.getCancel_time()));
			obj.setString(15,StringUtil.getStrVal(business_order.getRemodule()));
			obj.setString(16,StringUtil.getStrVal(business_order.getReindexno()));
			obj.setString(17,StringUtil.getStrVal(business_order.getRecindexno()));
			obj.setString(18,StringUtil.getStrVal(business_order.getPaytype()));
			obj.setString(19,StringUtil.getStrVal(business_order.getPrepayid()));
			obj.setString(20,StringUtil.getStrVal(business_order.getPaycode()));
			obj.setInt(21,business_order.getPaystate());
			obj.setString(22,StringUtil.getStrVal(business_order.getPaylnkcode()));
			obj.setString(23,StringUtil.getStrVal(business_order.getBank_type()));
			// The result is the affected-row count, which is 1 for this single-row insert when it
			// succeeds.
			int returnvalue=obj.executeUpdate();
			obj.commitCon(con);
			// Globals.Update is reached only after the commit has succeeded, because any exception
			// before it jumps to the catch block.
			Globals.Update("business_order");
			return returnvalue;
		}
		catch (Exception e)
		{
			DebugUtil.getInstance().DebugMsg(e);
			// -1 keeps failure apart from a count of 0. An exception in prepare, binding, execute
			// or commit skips commitCon, and this method issues no rollback of its own.
			return -1;
		}
		finally
		{
			// freecon runs on both the success path and the -1 path.
			obj.freecon();
		}
	}

	/**
 	 * 功能：修改一条记录 在表 business_order表中
 	 * 参数：con 数据库连接
 	 * 参数：Business_order obj 业务账单订单实体类对象
 	 * 返回值：int
	 */
	public static int update(Connection con, Business_order business_order)
	{
		DBObject obj=new DBObject();
		obj.setAutoCommit(con,false);
		try
		{		
			// Both the SET indexno (parameter 1) and the WHERE indexno (parameter 24) come from
			// getIndexno. The row is found by its own key and the key is written back unchanged,
			// so this method cannot rename a key. If no row has that indexno, the result is 0, not
			// -1.
			String sql="update business_order  set indexno=?,order_name=?,order_type=?,order_total_num=?,order_total_fee=?,creater=?,create_time=?,state=?,fee_type=?,time_start=?,time_expire=?,loginname=?,usercode=?,cancel_time=?,remodule=?,reindexno=?,recindexno=?,paytype=?,prepayid=?,paycode=?,paystate=?,paylnkcode=?,bank_type=? where indexno=?";
			obj.prepareStatement(con,sql);
			obj.setString(1,StringUtil.getStrVal(business_order.getIndexno()));
			obj.setString(2,StringUtil.getStrVal(business_order.getOrder_name()));
			obj.setString(3,StringUtil.getStrVal(business_order.getOrder_type()));
			obj.setInt(4,business_order.getOrder_total_num());
			obj.setInt(5,business_order.getOrder_total_fee());
			obj.setString(6,StringUtil.getStrVal(business_order.getCreater()));
			obj.setString(7,StringUtil.getStrVal(business_order.getCreate_time()));
			obj.setInt(8,business_order.getState());
			obj.setString(9,StringUtil.getStrVal(business_order.getFee_type()));
			obj.setString(10,StringUtil.getStrVal(business_order.getTime_start()));
			obj.setString(11,StringUtil.getStrVal(business_order.getTime_expire()));
			obj.setString(12,StringUtil.getStrVal(business_order.getLoginname()));
			obj.setString(13,StringUtil.getStrVal(business_order.getUsercode()));
			obj.setString(14,StringUtil.getStrVal(business_order.getCancel_time()));
			obj.setString(15,StringUtil.getStrVal(business_order.getRemodule()));
			obj.setString(16,StringUtil.getStrVal(business_order.getReindexno()));
			obj.setString(17,StringUtil.getStrVal(business_order.getRecindexno()));
			obj.setString(18,StringUtil.getStrVal(business_order.getPaytype()));
			obj.setString(19,StringUtil.getStrVal(business_order.getPrepayid()));
			obj.setString(20,StringUtil.getStrVal(business_order.getPaycode()));
			obj.setInt(21,business_order.getPaystate());
			obj.setString(22,StringUtil.getStrVal(business_order.getPaylnkcode()));
			obj.setString(23,StringUtil.getStrVal(business_order.getBank_type()));
			// Parameter 24 is the WHERE key. It must stay the last index because it matches the
			// final placeholder in the SQL.
			obj.setString(24,StringUtil.getStrVal(business_order.getIndexno()));
			int returnvalue=obj.executeUpdate();
			obj.commitCon(con);
			Globals.Update("business_order");
			return returnvalue;
		}
		catch (Exception e)
		{
			DebugUtil.getInstance().DebugMsg(e);
			return -1;
		}
		finally
		{
			obj.freecon();
		}
	}
	
	/**
 	 * 功能：删除符合条件的记录 在表 business_order表中
 	 * 参数：con 数据库连接
 	 * 参数 colname 要删除的列名 String
 	 * 参数 name 要删除的列值 String
 	 * 返回值：int 返回的是被删除的条数
	 */
	public static int deleteByName(Connection con ,String colname,String name)
	{
		// Only the table name is fixed here. The column name and the value are passed through as
		// the caller gave them.
		return ObjectCtl.deleteByName(con,"business_order",colname,name);
	}
	
	/**
 	 * 功能：删除符合条件的记录 在表 business_order表中
 	 * 参数：con 数据库连接
 	 * 参数 colname 要删除的列名 String
 	 * 参数 name 要删除的列值  String数组
 	 * 返回值：int 返回的是被删除的条数
	 */
	public static int deleteByNames(Connection con,String colname, String [] name)
	{
		return ObjectCtl.deleteByNames(con,"business_order",colname,name);
	}	
	
	/**
 	 * 功能：通过indexno列,查询一个 business_order对象
 	 * 参数：con 数据库连接
 	 * 参数：String indexno
 	 * 返回值：Business_order obj 业务账单订单实体类对象
 	 */
	public static Business_order detailByIndexno(Connection con, String indexno )
	{
		// The indexno goes in as a bound parameter through the params list, not by joining
		// strings.
		String sql="SELECT * FROM business_order where indexno= ? ";
		ArrayList<Object> params=new ArrayList<Object>();
		params.add(indexno);
		// The empty Business_order is the template whose type the result takes, and that is why
		// the cast back is needed.
		return (Business_order)ObjectCtl.detailSafe(con,sql,new Business_order(),params);
	}	
	/**
 	 * 功能：通过SQL语句执行更新,按顺序且预防SQL漏洞执行
 	 * 参数：con 数据库连接
 	 * 参数：sql要执行一个SQL
 	 * 参数：params sql参数值
 	 * 返回值：int操作影响数据库中的条数
	 */
	public static int executeBySql(Connection con, String sql ,ArrayList<Object> params)
	{
		return ObjectCtl.executeUpdateBySql(con,sql,params);
	}
	/**
 	 * 功能：通过SQL语句查询返回一个对象,按顺序且预防SQL漏洞执行
 	 * 参数：con 数据库连接
 	 * 参数：sql要执行一个SQL
 	 * 参数：params sql参数值
 	 * 返回值：Business_order 业务账单订单实体类
	 */
	public static Business_order detailBySql(Connection con, String sql ,ArrayList<Object> params)
	{
		// The caller's SQL can name any table. The single result is still returned as a
		// Business_order.
		return (Business_order)ObjectCtl.detailSafe(con,sql,new Business_order(),params);
	}
	/**
 	 * 功能：运行多条有事务的SQL语句
 	 * 参数：con 数据库连接
 	 * 参数：sqls 需要执行的sql ArrayList<String>
 	 * 参数：Allparams 需要执行的sql的参数列表 ArrayList<Object>
 	 * 返回值：boolean
	 */
	public static boolean executeMulSql(Connection con,ArrayList<String> sqls,ArrayList<ArrayList<Object>> Allparams)
	{
		// The SQL list and the parameter lists are passed together, unchanged, to
		// ObjectCtl.executeMulSqlSafe, and the boolean it returns comes back as is.
		return ObjectCtl.executeMulSqlSafe(con,sqls,Allparams);
	}
	/**
 	 * 功能：通过指定SQL查询列表 例如查询emp表所有 
 	 * 当前Dao select * from emp	
 	 * 参数：con 数据库连接
 	 * 参数：sql 执行的SQL
 	 * 参数：params 执行参数
 	 * 返回值：ArrayList 业务账单订单实体类对象 对象列表 及 对象里面包含有的sql里面的字段
 	 */
	public static ArrayList<Business_order> list(Connection con, String sql,ArrayList<Object> params)
	{
		return ObjectCtl.listSafe(con,sql,params,new Business_order());
	}
	/**
 	 * 功能：通过指定SQL查询 例如查询emp表所有 
 	 * 当前Dao select * from emp	
 	 * 参数：con 数据库连接
 	 * 参数：sql 执行的SQL 没有where条件
 	 * 参数：curpage 第几页 如第1页
 	 * 参数：pageSize 每页多少条
 	 * 参数：params SQL sql执行参数
 	 * 返回值：ArrayList 业务账单订单实体类对象 对象列表 及 对象里面包含有的sql里面的字段
 	 */
	public static ArrayList<Business_order> listPage(Connection con, String sql,int curpage, int pageSize,ArrayList<Object> params)
	{
		// curpage and pageSize reach ObjectCtl.listPageSafe unchanged, with a new Business_order
		// as the row template.
		return ObjectCtl.listPageSafe(con,sql,curpage,pageSize, new Business_order(),params);
	}
	
	/**
	 * 通过SQL查询,返回多行列值到ArrayList中
	 * @param con 数据库连接
	 * @param sql 执行的SQL
	 * @param params sql执行参数
	 */
	public static ArrayList getMulRowValueListSafe(Connection con,String sql,ArrayList<Object> params)
	{
		// Returns a raw ArrayList of column values with no Business_order mapping, so callers must
		// cast the elements themselves.
		return ObjectCtl.getMulRowValueListSafe(con,sql,params);
	}
	

	
    
}
