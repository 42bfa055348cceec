package web.sys;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/**
 * 分页接口
 */
public interface IPageList{

	
	public List getResult();
	
	/**
	 * Total page count, derived from the row count and the page size.
	 */
	public int getPages();
	public int getRowCount();
	
	/**
	 * 分页检索数据
	 * @param con
	 * @param pageSize
	 * @param curpage
	 * @param sqlCode
	 * @param returnObj 返回的对象
	 * @param queryParams 查询参数
	 * @param form
	 */
	void doList(Connection con,int pageSize, int curpage,
			 String sqlCode, Object returnObj, ArrayList<Object> queryParams, WebForm form);

	
}
