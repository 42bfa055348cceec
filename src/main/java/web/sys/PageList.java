/*
 * Runs paged SQL queries and keeps the last page's rows and totals in per-instance fields that
 * each call overwrites. Every doList variant takes the same path. It clamps page and size and
 * reads the database product name from the connection. getPageSql then adds MySQL or Oracle paging
 * and the paged query runs through ObjectCtl. Last, a count over the unpaged SQL with the same
 * parameters sets rowCount and pages. The doList methods store rows in result and the JSON methods
 * store them in JAResult.
 */
package web.sys;

import com.alibaba.fastjson.JSONArray;
import com.zm.util.debug.DebugUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import web.db.ObjectCtl;

/**
 * 默认的PageList实现类
 */
public class PageList implements IPageList{

	private int rowCount;
	private int pages;
	private int currentPage;
	private int pageSize;
	private List result;
	/**
	 * Null until doListJsonArr or doListJsonArrForObj runs, and the doList methods never set it.
	 */
	private JSONArray JAResult;
	
	@Override
	@Deprecated
	public List<?> getResult() {
		return this.result;
	}

	@Override
	public int getPages() {
		return this.pages;
	}

	@Override
	public int getRowCount() {
		return this.rowCount;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public int getPageSize() {
		return pageSize;
	}
		
	@Override
	@Deprecated
	public void doList(Connection con, int pageSize, int curPage, String sql, Object returnObj, ArrayList<Object> params,WebForm form ) {
		// Zero or negative input falls back to page 1 and 20 rows. The normalized values are what
		// getCurrentPage and getPageSize report.
		if (curPage <= 0){
			curPage = 1;
		}
		if (pageSize <= 0){
			pageSize = 20;
		}
		this.pageSize = pageSize;
		this.currentPage = curPage;
		// Kept when the metadata lookup fails, so paging then assumes MySQL syntax. The real name
		// is lowercased here and upper-cased again in getPageSql.
		String DBtype = "mysql";
		try {
			DBtype = con.getMetaData().getDatabaseProductName().toLowerCase();
		} catch (SQLException e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		String tsql = getPageSql(DBtype,sql,pageSize,curPage);
		List rs = ObjectCtl.listPageSafe(con, tsql, curPage, pageSize, returnObj, params);
		// The same params fit because the count wraps the original SQL, so its placeholders keep
		// their order.
		this.rowCount = ObjectCtl.getIntRowValueSafe(con, getTotalCountSql(sql), params);
		// Ceiling division: 45 rows at 20 per page gives 44/20+1 = 3, and 40 rows gives 2. 0 rows
		// gives -1/20+1 = 1 because Java truncates toward zero, so an empty result reports one
		// page.
		this.pages = ((this.rowCount - 1) / pageSize) + 1;
		this.result = rs;
	}

	/**
	 * 列表检索数据
	 * @param con
	 * @param pageSize
	 * @param curpage
	 * @param sqlCode
	 * @param params
	 * @param form
	 */
	@Deprecated
	public void doList(Connection con,int pageSize, int curpage,String sqlCode ,ArrayList<Object> params,WebForm form){
		if (curpage <= 0){
			curpage = 1;
		}
		if (pageSize <= 0){
			pageSize = 20;
		}
		this.pageSize = pageSize;
		this.currentPage = curpage;
		String DBtype = "mysql";
		try {
			DBtype = con.getMetaData().getDatabaseProductName().toLowerCase();
		} catch (SQLException e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		String tsql = getPageSql(DBtype,sqlCode,pageSize,curpage);
		List rs = ObjectCtl.listPageSafe(con, tsql, curpage, pageSize, params);
		this.rowCount = ObjectCtl.getIntRowValueSafe(con, getTotalCountSql(sqlCode), params);
		this.pages = ((this.rowCount - 1) / pageSize) + 1;
		this.result = rs;
	}

	/**
	 * 获取统计总行数的sql
	 * @param sqlCode
	 */
	public  String getTotalCountSql(String sqlCode){
		// "select * from t" becomes "select count(1) as count from ( select * from t ) as _table".
		String rsSql = "select count(1) as count from ( "+sqlCode+" ) as _table";
		return rsSql;
	}
	
	/**
	 * 获取指定数据库的分页sql
	 * @param DBtype
	 */
	private String getPageSql(String DBtype,String sqlCode,int pagesize,int curpage){
		// Page 3 of size 20 appends " LIMIT 40,20". SQL that already holds " LIMIT " or any ";"
		// comes back unchanged. So does SQL for any product other than MySQL, Oracle or an empty
		// name.
		if("".equals(DBtype.toUpperCase()) || "MYSQL".equals(DBtype.toUpperCase())){
			/*已包含LIMIT或分号的语句不再追加分页*/
			if(sqlCode.toUpperCase().indexOf(" LIMIT ") < 0){
				if(sqlCode.toUpperCase().indexOf(";") < 0)
					sqlCode = sqlCode + " LIMIT " + ((curpage - 1) * pagesize) + "," + pagesize;
			}
		}else if("ORACLE".equals(DBtype.toUpperCase())){
			// Page 3 of size 20 keeps rownum up to 60, then rownum_ above 40, giving rows 41 to
			// 60. The bounds are written as quoted literals.
			sqlCode = "select * from ( \n"+
					"     select row_.*, rownum rownum_ from ( \n" +
					"\t\t"+sqlCode+"\n"+
					"     ) row_ where rownum <= '"+(curpage * pagesize)+"' \n"+
					") where rownum_ >  '"+(pagesize * (curpage - 1))+"' \n";
		}
		return sqlCode;
	}
	
	
	/**
	 * 将检索结果封装为是json数组
	 * @param con
	 * @param pageSize
	 * @param curpage
	 * @param sql
	 * @param params
	 * @param form
	 */
	public void doListJsonArr(Connection con,int pageSize, int curpage,String sql,ArrayList<Object> params,WebForm form){
		if (curpage <= 0){
			curpage = 1;
		}
		if (pageSize <= 0){
			pageSize = 20;
		}
		this.pageSize = pageSize;
		this.currentPage = curpage;
		String DBtype = "mysql";
		try {
			DBtype = con.getMetaData().getDatabaseProductName().toLowerCase();
		} catch (SQLException e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		
		String tsql = getPageSql(DBtype,sql,pageSize,curpage);
		
		JAResult = ObjectCtl.getMulRowValueJsonSafe(con, tsql, params);

		
		this.rowCount = ObjectCtl.getIntRowValueSafe(con, getTotalCountSql(sql), params);
		this.pages = ((this.rowCount - 1) / pageSize) + 1;
	}
	

	/**
	 * 将检索结果封装为json数组，以对象方式返回
	 * @param con
	 * @param pageSize
	 * @param curpage
	 * @param sql
	 * @param params
	 */
	public void doListJsonArrForObj(Connection con,int pageSize, int curpage,String sql,ArrayList<Object> params){
		if (curpage <= 0){
			curpage = 1;
		}
		if (pageSize <= 0){
			pageSize = 20;
		}
		this.pageSize = pageSize;
		this.currentPage = curpage;
		String DBtype = "mysql";
		try {
			DBtype = con.getMetaData().getDatabaseProductName().toLowerCase();
		} catch (SQLException e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		
		String tsql = getPageSql(DBtype,sql,pageSize,curpage);
		
		// Same flow as doListJsonArr, but with the object-form JSON fetch and no WebForm.
		JAResult = ObjectCtl.getMulRowValJsonArrForObj(con, tsql, params);

		
		this.rowCount = ObjectCtl.getIntRowValueSafe(con, getTotalCountSql(sql), params);
		this.pages = ((this.rowCount - 1) / pageSize) + 1;
	}
	
	public JSONArray getJAResult() {
		return JAResult;
	}
}
