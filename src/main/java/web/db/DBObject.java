/*
 * Runs JDBC work for callers through one object that keeps the current statement and result set in
 * shared fields. Callers either run plain SQL through getresultset or the batch methods, or follow
 * prepareStatement or prepareCallStatement, then the set* binders, then executeUpdate or
 * executeQuery, reading results through getPreparedResultSet. Each query or prepare first calls
 * freecon, which closes the previous result set and statements, so only one result stays open per
 * instance. Transactions go through setAutoCommit(false), commitCon and rollback. Most failures
 * are reported through DebugUtil and returned as null, -1 or false rather than thrown.
 */
package web.db;

import com.zm.util.debug.DebugUtil;

import java.io.BufferedReader;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

public class DBObject
{

	/**
	 * 控制自动更新数据库 需要手动控制更新使用
	 */
	public void setAutoCommit(Connection con, boolean auto)
	{
		// Only the first connection passed is kept for getCon; later calls still change the mode
		// of the connection given, but leave the stored one as it is.
		if(this.con==null)
			this.con=con;
		try
		{
			con.setAutoCommit(auto);
		}
		catch (SQLException e)
		{
			
			DebugUtil.getInstance().DebugMsg(e);
		}
	}
	/**
	 * 构造函数“con”
	 * 
	 * @param con
	 */
	public DBObject(Connection con)
	{
		this.con = con;
	}

	
	/**
	 * Leaves con null until setAutoCommit supplies one; the other methods take their connection as
	 * a parameter.
	 */
	public DBObject()
	{

	}

	/**
	 * 当sql出现异常时，执行数据库回滚
	 * 
	 * @param con
	 */
	public void rollback(Connection con)
	{
		try
		{
			con.rollback();
		}
		catch (SQLException e)
		{
			DebugUtil.getInstance().DebugMsg(e);
		}

	}

	/**
	 * 执行完sql,提交
	 * 
	 * @param con
	 */
	public void commitCon(Connection con) throws SQLException
	{
		// Commits only when a transaction was opened, then turns auto-commit back on so the
		// connection returns to its default mode.
		if (con.getAutoCommit() == false)
		{
			con.commit();
			con.setAutoCommit(true);
		}
	}

	// 获取可用自增ID
	public long getNextRowId(Connection con, String tableName, String colName)
	{
		// 1 is returned when the query fails or returns no row; a maximum of 41 gives 42, and an
		// SQL NULL maximum reads as 0 through getLong, giving 1.
		long result = 1;

		String sql = "select max(" + colName + ") from " + tableName;
		try
		{
			// getresultset runs freecon and stores its result in rs, so any result set the caller
			// was reading from this instance is closed here.
			rs = getresultset(con, sql);
			if (rs == null)
				return result;
			if (rs.next())
			{
				result = rs.getLong(1) + 1;
			}
		}
		catch (Exception e)
		{
			DebugUtil.getInstance().DebugMsg(e);
		}
		return result;
	}

	public Connection getCon()
	{
		return this.con;
	}

	// 获取数据的Clob字段的内容
	public static String getClobBody(ResultSet rs, String colnumName)
	{
		// Returns an empty string on any failure, including a column that cannot be read.
		String result = "";
		try
		{
			String str_Clob = "";
			StringBuffer strBuffer_CLob = new StringBuffer();
			strBuffer_CLob.append("");
			Clob clob =null ;
			Clob clobProxy = rs.getClob(colnumName);
			// A Clob from a Druid pooled connection comes wrapped, so the driver's own Clob is
			// unwrapped before it is read.
			if(clobProxy instanceof com.alibaba.druid.proxy.jdbc.ClobProxyImpl)
			{
				com.alibaba.druid.proxy.jdbc.ClobProxyImpl impl=(com.alibaba.druid.proxy.jdbc.ClobProxyImpl)clobProxy;
				clob=impl.getRawClob();
			}else
			{
				
				clob = clobProxy;
			}
			BufferedReader in = new BufferedReader(clob
					.getCharacterStream()); // 用与读取数据
			// readLine drops line breaks, so each line gets '\n' appended; "a\nb" therefore comes
			// back as "a\nb\n", with a trailing newline.
			while ((str_Clob = in.readLine()) != null)
			{ // 得到读出的行放到Str_Clob
				strBuffer_CLob.append(str_Clob + '\n');
			}
			in.close();
			result = strBuffer_CLob.toString();
		}
		catch (Exception e)
		{
			DebugUtil.getInstance().DebugMsg(e);
		}
		return result;
	}

	/**
	 * 当前语句执行所使用的连接
	 */
	private Connection con = null;

	/**
	 * These handles are replaced on each query or prepare after freecon closes the old ones, so a
	 * returned object stays usable only until the next such call.
	 */
	private ResultSet rs = null;
	private Statement stmt = null;
	private PreparedStatement psmt = null;
	private CallableStatement cst = null;

	/**
	 * 执行查询语句并返回结果集,失败时返回null
	 */
	public ResultSet getresultset(Connection con, String sql)
	{
		try
		{
			freecon();
			stmt = con.createStatement();
			rs = stmt.executeQuery(sql);
		}
		catch (Exception e)
		{
			DebugUtil.getInstance().DebugMsg(e);
			return null;
		}
		return rs;
	}

	public ResultSet getrollresultset(Connection con, String sql)
	{
		try
		{
			freecon();
			// Scroll-insensitive and read-only so that listpage can move the cursor with
			// absolute().
			stmt = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			rs = stmt.executeQuery(sql);
		}
		catch (Exception e)
		{
			DebugUtil.getInstance().DebugMsg(e);
			return null;
		}
		return rs;
	}

	// 按字段值删除记录
	public int deleteByName(Connection con, String tablename, String rowname,
			String name)
	{
		String sql;
		try
		{
			freecon();
			sql = "delete from " + tablename + " where " + rowname + "=?";
			PreparedStatement deleteStmt = con.prepareStatement(sql);
			// Kept in stmt so that the next freecon closes it.
			stmt = deleteStmt;
			deleteStmt.setString(1, name);
			return deleteStmt.executeUpdate();
		}
		catch (Exception e)
		{
			DebugUtil.getInstance().DebugMsg(e);
		}
		return -1;
	}

	// 按字段值删除记录,不释放之前的资源
	public int deleteByNameByNoCommit(Connection con, String tablename,
			String rowname, String name)
	{
		String sql;
		try
		{
			// Skips freecon, so a result set or statement still open on this instance stays usable
			// while the caller runs deletes in its own transaction.
			sql = "delete from " + tablename + " where " + rowname + "=?";
			PreparedStatement deleteStmt = con.prepareStatement(sql);
			stmt = deleteStmt;
			deleteStmt.setString(1, name);
			return deleteStmt.executeUpdate();
		}
		catch (Exception e)
		{
			DebugUtil.getInstance().DebugMsg(e);
		}
		return -1;
	}

	/**
	 * 列举分页数据
	 * 
	 * @param rs
	 * @param intCurPage
	 * @param intPageSize
	 * @return
	 */
	public ResultSet listpage(ResultSet rs, int intCurPage, int intPageSize)
	{
		try
		{
			// Puts the cursor on the last row of the previous page so the caller's next() reads
			// the first row of the wanted page; page 3 of size 10 gives absolute(20), then next()
			// reads row 21, while page 1 leaves the cursor before the first row.
			int intPage = intPageSize * (intCurPage - 1);
			if ((intCurPage != 1) && (intPage > 0))
			{
				rs.absolute(intPage);
			}
		}
		catch (Exception e)
		{
			DebugUtil.getInstance().DebugMsg(e);
			return null;
		}
		return rs;
	}

	/**
	 * 检测结果集数据是否已经返回完毕 ， 当返回完毕 返回null;
	 * 
	 * @param rs
	 * @return
	 * @throws SQLException
	 */
	public ResultSet checkRs(ResultSet rs, int rsCount, int pageSize)
			throws SQLException
	{
		// A null result tells a paging loop to stop: there is no set, the cursor is past the end,
		// or rsCount rows were already taken, so pageSize 10 with rsCount 10 gives null.
		if (rs == null)
		{
			return null;
		}
		else if (rs.isAfterLast() || rsCount >= pageSize)
		{
			return null;
		}
		else
		{
			return rs;
		}
	}

	/**
	 * psm执行方法
	 */
	public int executeUpdate()
	{
		try
		{
			int result = -1;
			// A callable statement takes priority over the prepared one when both fields are set.
			if (cst != null)
				result = cst.executeUpdate();
			else
				result = psmt.executeUpdate();

			return result;
		}
		catch (SQLException e)
		{
			if (cst != null)
				DebugUtil.getInstance().DebugMsg(e);
			else if (psmt != null)
				DebugUtil.getInstance().DebugMsg(e);
			return -1;
		}
	}

	/**
	 * The result is not returned; read it afterwards through getPreparedResultSet.
	 */
	public void executeQuery()
	{
		try
		{
			if (cst != null)
				cst.executeQuery();
			else
				psmt.executeQuery();
		}
		catch (SQLException e)
		{
			if (cst != null)
				DebugUtil.getInstance().DebugMsg(e);
			else if (psmt != null)
				DebugUtil.getInstance().DebugMsg(e);
		}
	}

	/**
	 * Uses the same dispatch as executeUpdate but lets SQLException reach the caller, who can then
	 * roll back.
	 */
	public int executeUpdateThrows() throws SQLException
	{
		int result = -1;
		if (cst != null)
			result = cst.executeUpdate();
		else
			result = psmt.executeUpdate();

		return result;

	}

	/**
	 * 此方法专用与SQL更新同时进行
	 * 
	 * @param con
	 * @param sql
	 * @throws SQLException
	 */
	public void executeUpdateBySqlThrows(Connection con, String sql)
			throws SQLException
	{
		// Runs without freecon; the statement stays in stmt until the next freecon closes it.
		stmt = con.createStatement();
		stmt.executeUpdate(sql);
	}

	public void prepareCallStatement(Connection con, String sql)
	{
		try
		{
			// freecon sets cst to null through clearParameters before the new call statement is
			// stored.
			freecon();
			cst = con.prepareCall(sql);
		}
		catch (SQLException e)
		{
			DebugUtil.getInstance().DebugMsg(e);
		}
	}

	public void prepareStatement(Connection con, String sql)
	{
		try
		{
			freecon();
			// After freecon, cst is null, so the binders and execute methods route to this
			// prepared statement.
			psmt = con.prepareStatement(sql);
		}
		catch (Exception e)
		{
			DebugUtil.getInstance().DebugMsg(e);
		}
	}

	public ResultSet getPreparedResultSet() throws SQLException
	{
		if (cst != null)
			return cst.getResultSet();
		return psmt.getResultSet();
	}

	/**
	 * Works only after prepareCallStatement or setCst has set cst.
	 */
	public void registerOutParameter(int i, int objectType) throws SQLException
	{
		cst.registerOutParameter(i, objectType);
	}

	/**
	 * Indexes are 1-based as in JDBC; like the other setters, this binds to cst when it is set,
	 * otherwise to psmt.
	 */
	public void setString(int i, String s) throws SQLException
	{
		if (cst != null)
			cst.setString(i, s);
		else
			psmt.setString(i, s);
	}

	public void setInt(int i, int j) throws SQLException
	{
		if (cst != null)
			cst.setInt(i, j);
		else
			psmt.setInt(i, j);
	}

	public void setBoolean(int i, boolean flag) throws SQLException
	{
		if (cst != null)
			cst.setBoolean(i, flag);
		else
			psmt.setBoolean(i, flag);
	}

	public void setDate(int i, java.sql.Date date) throws SQLException
	{
		if (cst != null)
			cst.setDate(i, date);
		else
			psmt.setDate(i, date);
	}

	public void setLong(int i, long l) throws SQLException
	{
		if (cst != null)
			cst.setLong(i, l);
		else
			psmt.setLong(i, l);
	}

	public void setFloat(int i, float f) throws SQLException
	{
		if (cst != null)
			cst.setFloat(i, f);
		else
			psmt.setFloat(i, f);
	}

	public void setDouble(int i, double d) throws SQLException
	{
		if (cst != null)
			cst.setDouble(i, d);
		else
			psmt.setDouble(i, d);
	}

	public void setTimestamp(int i, Timestamp t) throws SQLException
	{
		if (cst != null)
			cst.setTimestamp(i, t);
		else
			psmt.setTimestamp(i, t);
	}

	public void setBytes(int i, byte[] abyte0) throws SQLException
	{
		if (cst != null)
			cst.setBytes(i, abyte0);
		else
			psmt.setBytes(i, abyte0);
	}

	public void clearParameters()
	{
		try
		{
			// psmt is closed but not set to null; the isClosed check keeps a later call from
			// clearing it a second time.
			if (psmt != null && !psmt.isClosed())
			{
				psmt.clearParameters();
				psmt.close();
			}
			// A callable statement, like psmt, is cleared and closed only while still open, and is
			// then dropped so that later calls use the prepared statement.
			if (cst != null && !cst.isClosed())
			{
				cst.clearParameters();
				cst.close();
			}
			cst = null;
		}
		catch (Exception e)
		{
			DebugUtil.getInstance().DebugMsg(e);
		}
	}

	/**
	 * 释放数据库连接资源,connection资源不能释放,由连接池回收
	 */
	public void freecon()
	{
		try
		{
			// The result set is closed before its statement, then the prepared or callable pair.
			if (rs != null)
				rs.close();

			if (stmt != null)
				stmt.close();
			if (psmt != null || cst != null)
				clearParameters();
		}
		catch (Exception e)
		{
			DebugUtil.getInstance().DebugMsg(e);
		}
	}

	/**
	 * 此方法用于执行多条不同sql 事务控制
	 * 
	 * @param con
	 * @param sql
	 * @return
	 */
	public boolean exectmoresql(Connection con, String[] sql)
	{
		// Opens a transaction so the whole batch commits as one unit, or is rolled back if
		// execution or commit throws.
		setAutoCommit(con, false);
		boolean returnvalue = false;
		try
		{
			stmt = con.createStatement();
			for (int i = 0; i < sql.length; i++)
			{
				stmt.addBatch(sql[i]);
			}
			stmt.executeBatch();

			// commitCon also turns auto-commit back on; after a rollback, auto-commit stays off.
			commitCon(con);
			returnvalue = true;
		}
		catch (SQLException e)
		{
			DebugUtil.getInstance().DebugMsg(e);
			rollback(con);
		}
		return returnvalue;
	}

	public boolean exectmoresql(Connection con, java.util.ArrayList<String> sql)
	{
		setAutoCommit(con, false);
		boolean returnvalue = false;
		try
		{
			stmt = con.createStatement();
			for (int i = 0; i < sql.size(); i++)
			{
				// String.valueOf turns a null element into the text "null".
				stmt.addBatch(String.valueOf(sql.get(i)));
			}
			stmt.executeBatch();
			commitCon(con);
			returnvalue = true;
		}
		catch (SQLException e)
		{
			DebugUtil.getInstance().DebugMsg(e);
			rollback(con);
		}
		return returnvalue;
	}

	/**
	 * Leaves commit and rollback to the caller; a failed batch is only reported here.
	 */
	public boolean exectmoresqlByNoCommit(Connection con,
			java.util.ArrayList<String> sql)
	{
		boolean returnvalue = false;
		try
		{
			stmt = con.createStatement();
			for (int i = 0; i < sql.size(); i++)
			{
				stmt.addBatch(String.valueOf(sql.get(i)));
			}
			stmt.executeBatch();

			returnvalue = true;
		}
		catch (SQLException e)
		{
			DebugUtil.getInstance().DebugMsg(e);
		}
		return returnvalue;
	}

	/**
	 * These getters return the live handles, which the next freecon closes.
	 */
	public Statement getSmt()
	{
		return stmt;
	}

	public PreparedStatement getPsmt()
	{
		return psmt;
	}
	
	public ResultSet getRs()
	{
		return rs;
	}
	public CallableStatement getCst()
	{
		return cst;
	}
	public static String EMPTY_CLOB="EMPTY_CLOB()";
	/**
	 * While a callable statement is set, the binders and execute methods use it instead of psmt.
	 */
	public void setCst(CallableStatement cst)
	{
		this.cst = cst;
	}


}
