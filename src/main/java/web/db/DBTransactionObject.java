/*
 * Wraps one JDBC connection in a manual-commit transaction and adds helpers that run SQL and turn
 * results into JSON, Hashtables or objects. Every constructor gets or takes a connection, turns
 * auto-commit off and schedules a watchdog task on a shared timer. If freecon is not called within
 * maxWaitTimes seconds, the watchdog releases the connection itself and logs the location recorded
 * in msgException. The object holds one Statement, one PreparedStatement and one CallableStatement
 * at a time, and preparing a new one closes the earlier ones, so an earlier ResultSet must be read
 * before the next prepare. The expected order is prepare, bind parameters, execute, then commitCon
 * or rollback, and finally freecon; most methods log SQLExceptions and return -1, null or an empty
 * value instead of throwing.
 */
package web.db;

import com.alibaba.druid.proxy.jdbc.ClobProxyImpl;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zm.util.date.DateUtil;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.io.BufferedReader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import modules.base.com.ExecutorManager;

/**
 * 数据库事务操作类对象：获取的连接超过指定秒数（默认10秒）未释放时自动强制释放；支持sql调试输出。
 *
 */
public class DBTransactionObject {
	/**
	 * Plain statement used by getResultSet, getRollResultSet and executeUpdateBySql; each of those
	 * calls closes the previous one before creating a new one, which also closes any ResultSet it
	 * produced.
	 */
	private Statement stmt = null;
	/**
	 * Current prepared statement from prepareStatement; the parameter setters only reach it while
	 * cst is null.
	 */
	private PreparedStatement psmt = null;
	/**
	 * Callable statement; while it is non-null every setter writes to it instead of psmt, so
	 * whether it is set decides where parameters go.
	 */
	private CallableStatement cst = null;
	private Connection con = null;
	/**
	 * Seconds before the watchdog forces the connection free; a value of 0 or less schedules no
	 * watchdog, and cancelWachScheduledFuture then does nothing.
	 */
	private int maxWaitTimes = 10;
	/**
	 * Pending watchdog task; freecon cancels it through cancelWachScheduledFuture.
	 */
	private ScheduledFuture<?> wachScheduledFuture = null;
	/**
	 * Its top stack frame (class, method, line) is printed in the forced-release message, so
	 * passing an Exception created by the caller makes the message point at the caller; the
	 * no-argument constructors create it inside the constructor itself.
	 */
	private Exception msgException;
	/**
	 * When true, setParams prints the SQL with parameter values filled in, and the watchdog also
	 * prints its message to standard output.
	 */
	boolean bugMode = false;

	/**
	 * After freecon the same reference is still returned even though DBConnector has taken the
	 * connection back.
	 */
	public Connection getCon() {
		return con;
	}

	/**
	 * 是否开启调试模式 调试模式会输出所有的运行的sql语句到控制台
	 *
	 * @return
	 */
	public boolean isBugMode() {
		return bugMode;
	}

	/**
	 * 设置是否处于调试模式
	 *
	 * @param bugMode true：开启调试模式；false：不开启调试模式；
	 */
	public void setBugMode(boolean bugMode) {
		this.bugMode = bugMode;
	}

	/**
	 * Auto-commit is switched off so every statement on this object belongs to one transaction
	 * until commitCon or rollback; if the switch fails the error is only logged and the watchdog
	 * is still started.
	 */
	public DBTransactionObject() {
		msgException = new Exception();
		con = DBConnector.getConnection(msgException);
		try {
			con.setAutoCommit(false);
		} catch (SQLException e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		startWachScheduledFuture();
	}

	/**
	 * Same as the default constructor but records the caller's Exception for the watchdog message;
	 * null is replaced by a new Exception.
	 */
	public DBTransactionObject(Exception exception) {
		msgException = exception == null ? new Exception() : exception;
		con = DBConnector.getConnection(msgException);
		try {
			con.setAutoCommit(false);
		} catch (SQLException e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		startWachScheduledFuture();
	}

	/**
	 * maxWaitTimes is stored before startWachScheduledFuture runs, so the watchdog uses this
	 * timeout; 0 or less disables it.
	 */
	public DBTransactionObject(Exception exception, int maxWaitTimes) {
		msgException = exception == null ? new Exception() : exception;
		con = DBConnector.getConnection(msgException);
		try {
			this.maxWaitTimes = maxWaitTimes;
			con.setAutoCommit(false);
		} catch (SQLException e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		startWachScheduledFuture();
	}

	public DBTransactionObject(int maxWaitTimes) {
		msgException = new Exception();
		con = DBConnector.getConnection(msgException);
		try {
			this.maxWaitTimes = maxWaitTimes;
			con.setAutoCommit(false);
		} catch (SQLException e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		startWachScheduledFuture();
	}

	/**
	 * The caller's connection is used as given but is still handed to DBConnector.freecon when
	 * freecon runs or the watchdog fires.
	 */
	public DBTransactionObject(Connection con, Exception exception) {
		msgException = exception == null ? new Exception() : exception;
		this.con = con;
		try {
			this.con.setAutoCommit(false);
		} catch (SQLException e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		startWachScheduledFuture();
	}

	/**
	 * Caller-supplied connection with the default 10-second watchdog.
	 */
	public DBTransactionObject(Connection con) {
		msgException = new Exception();
		this.con = con;
		try {
			this.con.setAutoCommit(false);
		} catch (SQLException e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		startWachScheduledFuture();
	}

	public DBTransactionObject(Connection con, Exception exception, int maxWaitTimes) {
		msgException = exception == null ? new Exception() : exception;
		this.con = con;
		try {
			this.maxWaitTimes = maxWaitTimes;
			this.con.setAutoCommit(false);
		} catch (SQLException e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		startWachScheduledFuture();
	}

	public DBTransactionObject(Connection con, int maxWaitTimes) {
		msgException = new Exception();
		this.con = con;
		try {
			this.maxWaitTimes = maxWaitTimes;
			this.con.setAutoCommit(false);
		} catch (SQLException e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		startWachScheduledFuture();
	}

	/**
	 * Cancels any earlier watchdog, then schedules a single run after maxWaitTimes seconds on the
	 * timer executor from ExecutorManager; with 10 the connection is released 10 seconds after
	 * construction unless freecon comes first.
	 */
	private void startWachScheduledFuture() {
		if (maxWaitTimes > 0) {
			cancelWachScheduledFuture();
			wachScheduledFuture = ExecutorManager.getInstance().getTimerExecutor().schedule(getWachThread(),
					maxWaitTimes, TimeUnit.SECONDS);
		}
	}

	/**
	 * The Thread is only handed over as a Runnable, so the executor calls its run method on its
	 * own thread and this Thread is never started.
	 */
	private Runnable getWachThread() {
		Thread wachThread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Closes the statements, returns the connection and clears the future reference
				// before the message is logged.
				freecon();
				// msgException.getStackTrace()[0] is the frame where that Exception was created.
				if (bugMode)
					System.out.println(
							"ClassName:" + msgException.getStackTrace()[0].getClassName() + ",MethodName:"
									+ msgException.getStackTrace()[0].getMethodName() + ",LineNumber:"
									+ msgException.getStackTrace()[0].getLineNumber() + "调用的数据库链接，超过" + maxWaitTimes
									+ "(s)没有释放强制释放！");
				DebugUtil.getInstance()
						.ErrMsg("ClassName:" + msgException.getStackTrace()[0].getClassName() + ",MethodName:"
								+ msgException.getStackTrace()[0].getMethodName() + ",LineNumber:"
								+ msgException.getStackTrace()[0].getLineNumber() + "调用的数据库链接，超过" + maxWaitTimes
								+ "(s)没有释放强制释放！");
			}
		}, "WachThread");
		return wachThread;
	}

	/**
	 * Guarded by maxWaitTimes > 0 like startWachScheduledFuture; the reference is cleared so a
	 * second call, for example from the watchdog's own freecon, does nothing.
	 */
	private void cancelWachScheduledFuture() {
		if (wachScheduledFuture != null && maxWaitTimes > 0) {
			if (!wachScheduledFuture.isCancelled()) {
				wachScheduledFuture.cancel(true);
			}
			wachScheduledFuture = null;
		}
	}

	/**
	 * Undoes every statement since the last commit; auto-commit stays off, so later statements
	 * start a new transaction on the same connection, and a failure is only logged.
	 */
	public void rollback() {
		try {
			con.rollback();
		} catch (SQLException e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}

	/**
	 * Commits only while auto-commit is off and then turns it on, so statements after this commit
	 * one by one and a second call is a no-op; unlike most methods here it throws its
	 * SQLException.
	 */
	public void commitCon() throws SQLException {
		if (!con.getAutoCommit()) {
			con.commit();
			con.setAutoCommit(true);
		}
	}

	/**
	 * Reads a CLOB column by name and unwraps Druid's ClobProxyImpl to reach the driver's Clob.
	 * Reading line by line and appending "\n" after each line means "a\r\nb" comes back as
	 * "a\nb\n". Any exception, including a null Clob, is logged and yields "".
	 */
	public static String getClobBody(ResultSet rs, String colnumName) {
		String result = "";
		try {
			String str_Clob = "";
			StringBuffer strBuffer_CLob = new StringBuffer();
			strBuffer_CLob.append("");

			Clob clob = null;
			Clob clobProxy = rs.getClob(colnumName); // JDBC代理类返回
			if (clobProxy instanceof ClobProxyImpl) {
				ClobProxyImpl impl = (ClobProxyImpl) clobProxy;
				clob = impl.getRawClob();
			} else {
				clob = clobProxy;
			}

			BufferedReader in = new BufferedReader(clob.getCharacterStream());
			while ((str_Clob = in.readLine()) != null) {
				strBuffer_CLob.append(str_Clob + "\n");
			}
			in.close();
			result = strBuffer_CLob.toString();
			return result;
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		return result;
	}

	/**
	 * Runs the SQL text as given on a fresh plain Statement after closing the previous one;
	 * returns the update count, or -1 after printing a SQLException.
	 */
	public int executeUpdateBySql(String sql) {
		if (stmt != null) {
			try {
				stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		try {
			stmt = con.createStatement();
			return stmt.executeUpdate(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Closing the earlier plain statement also closes any ResultSet an earlier call returned;
	 * returns null on any failure.
	 */
	public ResultSet getResultSet(String sql) {
		try {
			if (stmt != null) {
				stmt.close();
			}
			stmt = con.createStatement();
			return stmt.executeQuery(sql);
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		return null;
	}

	/**
	 * With at least one parameter the SQL goes through prepareStatement, which closes all earlier
	 * statements, then setParams and executeQuery, and the rows are read back from psmt; a null or
	 * empty list falls back to a plain Statement.
	 */
	public ResultSet getResultSet(String sql, ArrayList<Object> params) {
		if (params != null && params.size() > 0) {
			prepareStatement(sql);
			setParams(params, sql);
			try {
				executeQuery();
				return getPreparedResultSet();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} else {
			return getResultSet(sql);
		}
		return null;
	}

	/**
	 * Unlike getResultSet this first closes all three statements through freeSTM, then opens a
	 * Statement with the given result-set type and concurrency arguments.
	 */
	public ResultSet getRollResultSet(String sql) {
		try {
			freeSTM();
			stmt = con.createStatement(1004, 1007);
			return stmt.executeQuery(sql);
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		return null;
	}

	/**
	 * Runs the current psmt; -1 means either no prepared statement or a failed execution, and
	 * executeQuery(String, ...) and the add/update helpers test for exactly that value.
	 */
	public int executeUpdate() {
		int result = -1;
		try {
			if (psmt != null) {
				result = psmt.executeUpdate();
			} else {
				DebugUtil.getInstance().ErrMsg("获取PreparedStatement对象为空请检查！");
			}
		} catch (SQLException e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		return result;
	}

	/**
	 * Same contract as executeUpdate but for cst.
	 */
	public int executeCallbleUpdate() {
		try {
			int result = -1;
			if (cst != null) {
				result = cst.executeUpdate();
			} else {
				DebugUtil.getInstance().ErrMsg("获取CallableStatement对象为空请检查！");
			}
			return result;
		} catch (SQLException e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		return -1;
	}

	/**
	 * The ResultSet is discarded here; callers fetch it afterwards with getPreparedResultSet, as
	 * getResultSet(String, ArrayList) does.
	 */
	public void executeQuery() {
		try {
			if (psmt != null) {
				psmt.executeQuery();
			}
		} catch (SQLException e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}

	public void executeCallbleQuery() {
		try {
			if (cst != null) {
				cst.executeQuery();
			}
		} catch (SQLException e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}

	/**
	 * Runs cst and then psmt if each is set, so with both present the returned count is from psmt;
	 * -1 when neither is set, and SQLExceptions propagate.
	 */
	public int executeUpdateThrows() throws SQLException {
		int result = -1;
		if (cst != null) {
			result = cst.executeUpdate();
		}
		if (psmt != null) {
			result = psmt.executeUpdate();
		}
		return result;
	}

	/**
	 * freeSTM sets cst to null first, so if prepareCall fails cst stays null and
	 * executeCallbleUpdate reports the missing statement and returns -1.
	 */
	public void prepareCallStatement(String sql) {
		try {
			freeSTM();
			cst = con.prepareCall(sql);
		} catch (SQLException e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}

	/**
	 * freeSTM clears cst, so the setters called after this one write to the new psmt.
	 */
	public void prepareStatement(String sql) {
		try {
			freeSTM();
			psmt = con.prepareStatement(sql);
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}

	/**
	 * Valid only after executeQuery() has run psmt; null when there is no prepared statement.
	 */
	public ResultSet getPreparedResultSet() throws SQLException {

		if (psmt != null) {
			return psmt.getResultSet();
		} else {
			return null;
		}
	}

	public ResultSet getCallblePreparedResultSet() throws SQLException {

		if (cst != null) {
			return cst.getResultSet();
		} else {
			return null;
		}
	}

	/**
	 * Requires a prior prepareCallStatement or setCst; cst is used without a null check.
	 */
	public void registerOutParameter(int index, int objectType) throws SQLException {
		cst.registerOutParameter(index, objectType);
	}

	/**
	 * cst wins whenever it is set; when both statements are null this setter does nothing, whereas
	 * the other setters call psmt without a check.
	 */
	public void setString(int index, String value) throws SQLException {
		if (cst != null) {
			cst.setString(index, value);
		} else if (psmt != null) {
			psmt.setString(index, value);
		}
	}

	public void setInt(int index, int value) throws SQLException {
		if (cst != null) {
			cst.setInt(index, value);
		} else {
			psmt.setInt(index, value);
		}
	}

	/**
	 * Used by setParams for both BigDecimal and BigInteger values.
	 */
	private void setBigDecimal(int index, BigDecimal value) throws SQLException {
		if (cst != null) {
			cst.setBigDecimal(index, value);
		} else {
			psmt.setBigDecimal(index, value);
		}
	}

	private void setByte(int index, Byte value) throws SQLException {
		if (cst != null) {
			cst.setByte(index, value);
		} else {
			psmt.setByte(index, value);
		}
	}

	public void setBoolean(int index, boolean flag) throws SQLException {
		if (cst != null) {
			cst.setBoolean(index, flag);
		} else {
			psmt.setBoolean(index, flag);
		}
	}

	public void setDate(int index, Date date) throws SQLException {
		if (cst != null) {
			cst.setDate(index, date);
		} else {
			psmt.setDate(index, date);
		}
	}

	public void setLong(int index, long value) throws SQLException {
		if (cst != null) {
			cst.setLong(index, value);
		} else {
			psmt.setLong(index, value);
		}
	}

	public void setFloat(int index, float value) throws SQLException {
		if (cst != null) {
			cst.setFloat(index, value);
		} else {
			psmt.setFloat(index, value);
		}

	}

	public void setDouble(int index, double value) throws SQLException {
		if (cst != null) {
			cst.setDouble(index, value);
		} else {
			psmt.setDouble(index, value);
		}
	}

	public void setTimestamp(int index, Timestamp value) throws SQLException {
		if (cst != null) {
			cst.setTimestamp(index, value);
		} else {
			psmt.setTimestamp(index, value);
		}
	}

	public void setBytes(int index, byte[] value) throws SQLException {
		if (cst != null) {
			cst.setBytes(index, value);
		} else {
			psmt.setBytes(index, value);
		}
	}

	/**
	 * Unboxes element by element into an array of the same length; a null element throws
	 * NullPointerException during unboxing.
	 */
	private static byte[] toPrimitiveBytes(Byte[] values) {
		byte[] result = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			result[i] = values[i];
		}
		return result;
	}

	/**
	 * Clears and closes psmt and cst only if they are still open, and closes stmt; the fields keep
	 * their references. When called from freeSTM the statements are already closed, so only stmt
	 * is closed again.
	 */
	public void clearParameters() {
		try {
			if (psmt != null && !psmt.isClosed()) {
				psmt.clearParameters();
				psmt.close();
			}
			if (cst != null && !cst.isClosed()) {
				cst.clearParameters();
				cst.close();
			}
			if (stmt != null) {
				stmt.close();
			}
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}

	/**
	 * Closes all three statements; afterwards only cst is set to null, so psmt and stmt still
	 * refer to their closed objects until the next prepare or query replaces them.
	 */
	public void freeSTM() {
		try {
			if (cst != null) {
				cst.close();
			}
			if (stmt != null) {
				stmt.close();
			}
			if (psmt != null) {
				psmt.close();
			}
			if (psmt != null || cst != null) {
				clearParameters();
			}
			cst = null;
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}

	public Statement getSmt() {
		return stmt;
	}

	public PreparedStatement getPsmt() {
		return psmt;
	}

	public CallableStatement getCst() {
		return cst;
	}

	/**
	 * Installing a callable statement makes every setter and executeUpdateThrows target it.
	 */
	public void setCst(CallableStatement cst) {
		this.cst = cst;
	}

	/**
	 * Closes statements first, then hands the connection to DBConnector.freecon and stops the
	 * watchdog; nothing is committed here.
	 */
	public void freecon() {
		freeSTM();
		DBConnector.freecon(con);
		cancelWachScheduledFuture();
	}

	/**
	 * 批量运行CallStatment存储类型的sql语句
	 *
	 * @param sqls
	 * @return
	 */
	public JSONArray executeCallableQuerys(ArrayList<String> sqls) {
		// Each SQL is prepared as a callable statement and run as an update; the array holds one
		// count per SQL in input order, -1 for each failure.
		JSONArray results = new JSONArray();
		for (String sql : sqls) {
			prepareCallStatement(sql);
			results.add(executeCallbleUpdate());
		}
		return results;
	}

	/**
	 * 批量运行CallStatment存储类型的sql语句
	 *
	 * @param sqls
	 * @param parmasArr
	 * @return
	 */
	public JSONArray executeCallableQuerys(ArrayList<String> sqls, ArrayList<ArrayList<Object>> parmasArr) {
		// sqls and parmasArr are parallel lists: entry i of parmasArr binds SQL i, so parmasArr
		// needs at least as many entries as sqls; a null or empty entry binds nothing.
		JSONArray results = new JSONArray();
		for (int i = 0; i < sqls.size(); i++) {
			String sql = sqls.get(i);
			prepareCallStatement(sql);
			ArrayList<Object> params = parmasArr.get(i);
			if (params != null && params.size() > 0) {
				setParams(params, sql);
			}
			results.add(executeCallbleUpdate());
		}
		return results;
	}

	/**
	 * 批量运行sql语句，不能做Query Select 查询操作 返回对应更新行数，如果出错返回-1
	 *
	 * @param sqls
	 * @return
	 */
	public JSONArray executeQuerys(ArrayList<String> sqls) {
		// Every SQL is run through executeUpdate, and the array holds one count per SQL in input
		// order.
		JSONArray results = new JSONArray();
		for (String sql : sqls) {
			prepareStatement(sql);
			results.add(executeUpdate());
		}
		return results;
	}

	/**
	 * 运行sql语句：带?参数的按更新执行；不带参数的UPDATE/DELETE返回更新行数（出错为-1），SELECT返回结果集
	 *
	 * @param sql
	 * @return
	 */
	public JSONObject executeQuery(String sql) {
		// An empty list binds nothing, so a SQL containing "?" is prepared and run as an update
		// with no values bound.
		return executeQuery(sql, new ArrayList<Object>());
	}

	/**
	 * 运行sql语句：带?参数的按更新执行；不带参数的UPDATE/DELETE返回更新行数（出错为-1），SELECT返回结果集
	 *
	 * @param sql
	 * @param params
	 * @return
	 */
	public JSONObject executeQuery(String sql, Object... params) {
		// Copies the varargs into a list in order so position i binds placeholder i+1.
		ArrayList<Object> _params = new ArrayList<Object>();
		for (int i = 0; i < params.length; i++) {
			_params.add(params[i]);
		}
		return executeQuery(sql, _params);
	}

	/**
	 * 运行sql语句：带?参数的按更新执行；不带参数的UPDATE/DELETE返回更新行数（出错为-1），SELECT返回结果集
	 *
	 * @param sql
	 * @param params
	 * @return
	 */
	public JSONObject executeQuery(String sql, final ArrayList<Object> params) {
		// The branch is chosen by the text: a "?" after the first character sends it to the
		// prepared path and runs it as an update even for a SELECT. Without "?", the trimmed text
		// must start with all-upper or all-lower UPDATE, DELETE or SELECT; "Select ..." is logged
		// as unknown. For "update t set a=1" changing 3 rows the result is runok 1, changedRow 3,
		// resultArrs [3]; a SELECT returning 2 rows gives getDataLen 2 and resultArrs holding one
		// array of 2 rows.
		JSONObject result = new JSONObject();
		JSONArray results = new JSONArray();
		int runok = 0;
		int getDataLen = 0;
		int changedRow = 0;
		if (sql.indexOf("?") > 0) {
			prepareStatement(sql);
			if (params != null && params.size() > 0) {
				setParams(params, sql);
			}
			int changed = executeUpdate();
			results.add(changed);
			// Only a non-negative count marks success and adds to changedRow.
			if (changed != -1 && changed >= 0) {
				runok++;
				changedRow += changed;
			}
		} else if (sql.indexOf("?") < 0) {

			if (sql.trim().startsWith("UPDATE") || sql.trim().startsWith("update") || sql.trim().startsWith("DELETE")
					|| sql.trim().startsWith("delete")) {

				int changed = executeUpdateBySql(sql);
				results.add(changed);
				if (changed != -1 && changed >= 0) {
					runok++;
					changedRow += changed;
				}
			} else if (sql.trim().startsWith("SELECT") || sql.trim().startsWith("select")) {
				/**
				 * SELECT 语句获取select结果集
				 */
				JSONArray resultArr = getResultArr(sql);
				// null means reading the rows threw; an empty array is still stored so resultArrs
				// keeps one entry for this SQL, but runok is not increased.
				if (resultArr == null) {
					resultArr = new JSONArray();
				} else {
					runok++;
					getDataLen += resultArr.size();
				}
				results.add(resultArr);
			} else {
				DebugUtil.getInstance().ErrMsg("未知的SQL语句类型请检查！（SQL:" + sql + "）");
			}
		}
		result.put("runok", runok);
		result.put("getDataLen", getDataLen);
		result.put("changedRow", changedRow);
		result.put("resultArrs", results);
		return result;
	}

	/**
	 * 批量运行sql语句：带?参数的按更新执行；不带参数的UPDATE/DELETE返回更新行数（出错为-1），SELECT返回结果集
	 *
	 * @param sqls
	 * @param parmasArr
	 * @return
	 */
	public JSONObject executeQuerys(ArrayList<String> sqls, ArrayList<ArrayList<Object>> parmasArr) {
		// Classifies each SQL as executeQuery(String, ArrayList) does and runs them all on this
		// connection without committing or rolling back. parmasArr is indexed by the same position
		// as sqls. isok is true only if every SQL counted as run: with 3 SQLs where one has an
		// unknown prefix, runok is 2 and isok is false.
		JSONObject result = new JSONObject();
		JSONArray results = new JSONArray();
		int runok = 0;
		int getDataLen = 0;
		int changedRow = 0;
		for (int i = 0; i < sqls.size(); i++) {
			String sql = sqls.get(i);
			if (sql.indexOf("?") > 0) {
				prepareStatement(sql);
				ArrayList<Object> params = parmasArr.get(i);
				if (params != null && params.size() > 0) {
					setParams(params, sql);
				}
				int changed = executeUpdate();
				results.add(changed);
				if (changed != -1 && changed >= 0) {
					runok++;
					changedRow += changed;
				}
			} else if (sql.indexOf("?") < 0) {

				if (sql.trim().startsWith("UPDATE") || sql.trim().startsWith("update")
						|| sql.trim().startsWith("DELETE") || sql.trim().startsWith("delete")) {

					int changed = executeUpdateBySql(sql);
					results.add(changed);
					if (changed != -1 && changed >= 0) {
						runok++;
						changedRow += changed;
					}
				} else if (sql.trim().startsWith("SELECT") || sql.trim().startsWith("select")) {
					/**
					 * SELECT 语句获取select结果集
					 */
					JSONArray resultArr = getResultArr(sql);
					if (resultArr == null) {
						resultArr = new JSONArray();
					} else {
						runok++;
						getDataLen += resultArr.size();
					}
					results.add(resultArr);
				} else {
					DebugUtil.getInstance().ErrMsg("未知的SQL语句类型请检查！（SQL:" + sql + "）");
				}
			}
		}
		// An empty sqls list gives runok 0 == 0, so isok is true.
		if (runok == sqls.size()) {
			result.put("isok", true);
		} else {
			result.put("isok", false);
		}
		result.put("runok", runok);
		result.put("getDataLen", getDataLen);
		result.put("changedRow", changedRow);
		result.put("resultArrs", results);
		return result;
	}

	/**
	 * Runs without parameters on a plain Statement and always converts keys to camel case, so
	 * SELECT rows from executeQuery come back with keys like userName rather than user_name.
	 */
	private JSONArray getResultArr(String sql) {
		return getJsonArrFromResultSet(getResultSet(sql), true);
	}

	/**
	 * 为预编译语句PreparedStatement对象设置参数值
	 *
	 * @param params    要设置的参数值列表
	 * @param prePareSql 使用到的PreparedStatement预编译sql语句
	 */
	private void setParams(ArrayList<Object> params, String prePareSql) {
		// Binds parameter j at position j+1 by runtime type: Short is bound as a float, BigInteger
		// is converted to BigDecimal, and Byte[] is unboxed to byte[]. A null or unsupported value
		// is reported on standard error and its position is left unbound. A SQLException stops
		// binding the remaining parameters. In debug mode a copy of the SQL gets each "?" replaced
		// in turn for printing only, with quotes around strings alone: "a=? and b=?" with ["x", 5]
		// prints "a='x' and b=5".
		try {
			for (int j = 0; j < params.size(); j++) {
				Object param = params.get(j);

				if (param instanceof String) {
					setString(j + 1, StringUtil.getStrVal(param));
					if (bugMode) {
						prePareSql = prePareSql.replaceFirst("[?]", "'" + StringUtil.getStrVal(param) + "'");
					}
				} else if (param instanceof Integer) {
					setInt(j + 1, (Integer) param);
					if (bugMode) {
						prePareSql = prePareSql.replaceFirst("[?]", StringUtil.getStrVal(param));
					}
				} else if (param instanceof Float) {
					setFloat(j + 1, (Float) param);
					if (bugMode) {
						prePareSql = prePareSql.replaceFirst("[?]", StringUtil.getStrVal(param));
					}
				} else if (param instanceof Boolean) {
					setBoolean(j + 1, (Boolean) param);
					if (bugMode) {
						prePareSql = prePareSql.replaceFirst("[?]", StringUtil.getStrVal(param));
					}
				} else if (param instanceof Short) {
					setFloat(j + 1, ((Short) param).floatValue());
					if (bugMode) {
						prePareSql = prePareSql.replaceFirst("[?]", StringUtil.getStrVal(param));
					}
				} else if (param instanceof Double) {
					setDouble(j + 1, (Double) param);
					if (bugMode) {
						prePareSql = prePareSql.replaceFirst("[?]", StringUtil.getStrVal(param));
					}
				} else if (param instanceof Long) {
					setLong(j + 1, (Long) param);
					if (bugMode) {
						prePareSql = prePareSql.replaceFirst("[?]", StringUtil.getStrVal(param));
					}
				} else if (param instanceof BigDecimal) {
					setBigDecimal(j + 1, (BigDecimal) param);
					if (bugMode) {
						prePareSql = prePareSql.replaceFirst("[?]", StringUtil.getStrVal(param));
					}
				} else if (param instanceof BigInteger) {
					setBigDecimal(j + 1, new BigDecimal((BigInteger) param));
					if (bugMode) {
						prePareSql = prePareSql.replaceFirst("[?]", StringUtil.getStrVal(param));
					}
				} else if (param instanceof Byte) {
					setByte(j + 1, (Byte) param);
					if (bugMode) {
						prePareSql = prePareSql.replaceFirst("[?]", StringUtil.getStrVal(param));
					}
				} else if (param instanceof Byte[] || param instanceof byte[]) {
					setBytes(j + 1, param instanceof byte[] ? (byte[]) param : toPrimitiveBytes((Byte[]) param));
					if (bugMode) {
						prePareSql = prePareSql.replaceFirst("[?]", StringUtil.getStrVal(param));
					}
				} else {
					System.err.println("未知类型的参数请检查：" + (param == null ? "null" : param.getClass().getSimpleName()));
				}
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (bugMode) {
			System.out.println("sql:" + prePareSql);
		}
	}

	/**
	 * 获取单条件String值
	 *
	 * @param sql,SELECT语句
	 * @return
	 */
	public String getStrVal(String sql, ArrayList<Object> params) {
		// Returns the first column of the first row as text, or "" when there is no row or the
		// query fails; in debug mode the SQL is printed before parameters are bound.
		String value = "";
		try {
			if (bugMode) {
				System.out.println(sql);
			}
			ResultSet rs = getResultSet(sql, params);
			if (rs != null && rs.next()) {
				value = StringUtil.getStrVal(rs.getString(1));
			}
		} catch (SQLException e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		return value;
	}

	/**
	 * 获取单条件String值
	 *
	 * @param sql,SELECT语句
	 * @return
	 */
	public String getStrVal(String sql, Object... params) {
		ArrayList<Object> _params = new ArrayList<Object>();
		for (int i = 0; i < params.length; i++) {
			_params.add(params[i]);
		}
		return getStrVal(sql, _params);
	}

	/**
	 * 获取获取单条件String值
	 *
	 * @param sql SELECT语句
	 * @return
	 */
	public String getStrVal(String sql) {
		return getStrVal(sql, new ArrayList<Object>());
	}

	/**
	 * 获取JSONObject对象
	 *
	 * @param sql SELECT语句
	 * @return
	 */
	public JSONObject getJsonResult(String sql) {
		return getJsonResult(sql, new ArrayList<Object>());
	}

	/***
	 * 返回表中的int类型字段（已是经过小写转换）
	 *
	 * @param tname
	 * @return
	 */
	public ArrayList<String> getIntClum(String tname) {
		// "WHERE 1=2" returns no rows but still carries column metadata. Labels whose type name is
		// INT or INTEGER are collected in lower case, so columns ID INTEGER and NAME VARCHAR give
		// ["id"]. Returns null when no result set could be obtained, whereas getTableClum returns
		// an empty list.
		ArrayList<String> intClum = null;
		ResultSetMetaData rsmd = null;
		try {
			ResultSet rs = getResultSet("SELECT * FROM " + tname + " WHERE 1=2 ");
			if (rs != null) {
				rsmd = rs.getMetaData();
				int rowcount = rsmd.getColumnCount();
				intClum = new ArrayList<>();
				String columntype = "";
				String columnname = "";
				for (int i = 0; i < rowcount; i++) {
					columnname = rsmd.getColumnLabel(i + 1).toLowerCase();
					columntype = rsmd.getColumnTypeName(i + 1).toUpperCase();
					if (columntype.equals("INTEGER") || columntype.equals("INT")) {
						intClum.add(columnname);
					}
				}
				return intClum;
			}
		} catch (SQLException e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		return intClum;
	}

	/***
	 * 返回表中的全部字段（已是经过小写转换）
	 *
	 * @param tname
	 * @return
	 */
	private ArrayList<String> getTableClum(String tname) {
		// Same metadata query as getIntClum; on failure the list stays empty, which makes
		// isTableClums false for any object with at least one key.
		ArrayList<String> tableClum = new ArrayList<>();
		try {
			ResultSet rs = getResultSet("SELECT * FROM " + tname + " WHERE 1=2 ");
			if (rs != null) {
				ResultSetMetaData rsmd = rs.getMetaData();
				for (int i = 0; i < rsmd.getColumnCount(); i++) {
					tableClum.add(rsmd.getColumnLabel(i + 1).toLowerCase());
				}
			}
		} catch (SQLException e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		return tableClum;
	}

	/**
	 * True only when every key matches a column name ignoring case: {"Name": ...} against ["name"]
	 * passes. A null key fails, and an object with no keys passes.
	 */
	private boolean isTableClums(JSONObject JTemp, ArrayList<String> tableClum) {
		for (String key : JTemp.keySet()) {
			if (key == null || !tableClum.contains(key.toLowerCase())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Builds Prefix + date part + loginname + sequence of maxLenth digits. The date part is
	 * DateUtil's current date-time string with '-', spaces and ':' removed, cut to len characters;
	 * a len longer than that string throws and the method returns null. The LIKE pattern ends in
	 * maxLenth '_' wildcards, each matching exactly one character, so MAX only sees codes with
	 * exactly maxLenth characters after the prefix.
	 */
	public String getIndexCode(String tableName, String colnName, String loginname, int len, String Prefix,
			int maxLenth) {
		loginname = loginname.replaceAll("\\.", "_").replaceAll("#", "_").replaceAll("@", "_");
		String index = DateUtil.getCurrentDateTime().toString().replaceAll("-", "").replaceAll(" ", "")
				.replaceAll(":", "").substring(0, len);
		String u_code = "";
		String sqlStr = "select MAX(" + colnName + ") from " + tableName + " where " + colnName + " like ?";
		String sqlAdd = "";
		for (int i = 0; i < maxLenth; i++) {
			sqlAdd = "_" + sqlAdd;
		}
		ArrayList<Object> parm = new ArrayList<>();
		parm.add(Prefix + index + loginname + sqlAdd);
		String lastAll = "";
		try {
			lastAll = getStrVal(sqlStr, parm);
			// No existing code: "1" is left-padded with zeros to maxLenth, so maxLenth 4 gives
			// "0001".
			if ("".equals(StringUtil.getStrVal(lastAll))) {
				u_code = "1";
				for (int i = 0; i < maxLenth - 1; i++) {
					u_code = "0" + u_code;
				}
				return Prefix + index + loginname + u_code;
			}
			// 截取前缀之后的序列部分
			u_code = "";
			String suffix = lastAll.substring((Prefix + index + loginname).length(), lastAll.length());
			// When the stored value is exactly the prefix the suffix would be empty, so the whole
			// value is parsed instead.
			if ((Prefix + index + loginname).length() == lastAll.length()) {
				suffix = lastAll;
			}
			// The sequence is padded back to maxLenth: a last suffix "0015" becomes 16 and then
			// "0016". A value wider than maxLenth is not cut, so 9999 + 1 gives "10000". A suffix
			// that is not an integer ends in the catch and null is returned.
			int current = Integer.parseInt(suffix) + 1;// 转换为int序列，自增1，如15+1=16
			for (int i = String.valueOf(current).length(); i < maxLenth; i++) {
				u_code = "0" + u_code;
			}
			u_code += current;
			return Prefix + index + loginname + u_code;
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		return null;
	}

	/**
	 * 获取JSONObject对象
	 *
	 * @param sql SELECT语句
	 * @return
	 */
	public JSONObject getJsonResult(String sql, ArrayList<Object> params) {
		return getJsonResult(sql, params, false);
	}

	/**
	 * 获取JSONObject对象
	 *
	 * @param sql     SELECT语句
	 * @param useHump ResultKey是否使用驼峰模式
	 * @return
	 */
	public JSONObject getJsonResult(String sql, ArrayList<Object> params, boolean useHump) {
		// Only the first row is read into an ordered JSONObject whose keys follow the SELECT
		// column order; null when there is no row or a SQLException occurs.
		JSONObject ReturnJson = null;
		ResultSet rs = getResultSet(sql, params);
		ResultSetMetaData rsmd;

		try {
			if (rs != null && rs.next()) {
				rsmd = rs.getMetaData();
				int rowcount = rsmd.getColumnCount();
				String temp = "";
				String columntype;
				String columnName;
				int splitCharIndex;
				ReturnJson = new JSONObject(true);
				for (int i = 0; i < rowcount; i++) {
					temp = "";
					columnName = rsmd.getColumnLabel(i + 1).toLowerCase();
					columntype = rsmd.getColumnTypeName(i + 1).toUpperCase();
					// Each "_" is removed and the next character upper-cased, so "user_name_x"
					// becomes "userNameX". The loop stops at a "_" in first or last position, so
					// "_a_b" and "name_" are left unchanged.
					if (useHump) {
						// 把下划线等实体替换成驼峰模式模式
						splitCharIndex = columnName.indexOf("_");
						while (splitCharIndex > 0 && splitCharIndex != columnName.length() - 1) {
							columnName = columnName.substring(0, splitCharIndex)
									+ columnName.substring(splitCharIndex + 1, splitCharIndex + 2).toUpperCase()
									+ columnName.substring(splitCharIndex + 2);
							splitCharIndex = columnName.indexOf("_");
						}
					}
					// Every value is stored as text: CLOBs are read by column name, INT/INTEGER go
					// through getInt (a SQL NULL reads as 0 under JDBC), and others go through
					// getObject and StringUtil.getStrVal.
					if (columntype.equals("CLOB")) {
						temp = DBObject.getClobBody(rs, rsmd.getColumnName(i + 1));
					} else if (columntype.equals("INT") || columntype.equals("INTEGER")) {
						temp = StringUtil.getStrVal(Integer.valueOf(rs.getInt(i + 1)));
					} else {
						temp = StringUtil.getStrVal(rs.getObject(i + 1));
					}
					ReturnJson.put(columnName, temp);
				}
				return ReturnJson;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			ReturnJson = null;
		}
		return ReturnJson;
	}

	/**
	 * 获取JSONObject对象
	 *
	 * @param sql SELECT语句
	 * @return
	 */
	public JSONObject getJsonResult(String sql, Object... params) {
		ArrayList<Object> _params = new ArrayList<Object>();
		for (int i = 0; i < params.length; i++) {
			_params.add(params[i]);
		}
		return getJsonResult(sql, _params);
	}

	/**
	 * 把下划线等实体替换成驼峰模式模式获取JSONObject对象
	 *
	 * @param sql SELECT语句
	 * @return
	 */
	public JSONObject getObjJsonResult(String sql, Object... params) {
		ArrayList<Object> _params = new ArrayList<Object>();
		for (int i = 0; i < params.length; i++) {
			_params.add(params[i]);
		}
		return getJsonResult(sql, _params, true);
	}

	/**
	 * 获取JSONArray结果集
	 *
	 * @param rs 指定的结果集
	 * @return JSONArray
	 */
	public JSONArray getJsonArrFromResultSet(ResultSet rs, boolean useHump) {
		// Empty array when rs is null or has no rows; null when a SQLException occurs, which
		// getResultArr and executeQuery rely on to tell failure from no data. Non-CLOB,
		// non-integer values are read with getString here, unlike getJsonResult's getObject.
		ResultSetMetaData rsmd = null;
		JSONArray resultArr = new JSONArray();
		try {
			if (rs != null) {
				rsmd = rs.getMetaData();
				int rowcount = rsmd.getColumnCount();
				while (rs != null && rs.next()) {
					JSONObject rowJson = new JSONObject(true);
					String temp = "";
					String columnName = "";
					String columntype = "";
					for (int i = 0; i < rowcount; i++) {
						columnName = rsmd.getColumnLabel(i + 1).toLowerCase();
						if (useHump) {
							// 把下划线等实体替换成驼峰模式模式
							int splitCharIndex = columnName.indexOf("_");
							while (splitCharIndex > 0 && splitCharIndex != columnName.length() - 1) {
								columnName = columnName.substring(0, splitCharIndex)
										+ columnName.substring(splitCharIndex + 1, splitCharIndex + 2).toUpperCase()
										+ columnName.substring(splitCharIndex + 2);
								splitCharIndex = columnName.indexOf("_");
							}
						}
						temp = "";
						columntype = rsmd.getColumnTypeName(i + 1).toUpperCase();
						if (columntype.equals("CLOB")) {
							temp = DBObject.getClobBody(rs, rsmd.getColumnName(i + 1));
						} else if (columntype.equals("INT") || columntype.equals("INTEGER")) {
							temp = StringUtil.getStrVal(Integer.valueOf(rs.getInt(i + 1)));
						} else {
							temp = StringUtil.getStrVal(rs.getString(i + 1));
						}
						rowJson.put(columnName, temp);
					}
					resultArr.add(rowJson);
				}
			}
		} catch (SQLException e) {
			DebugUtil.getInstance().DebugMsg(e);
			resultArr = null;
		}
		return resultArr;
	}

	/**
	 * 获取JSONArray结果集（JSONObject顺序与SELECT字段顺序一致））
	 *
	 * @param rs 指定的结果集
	 * @return JSONArray
	 */
	public JSONArray getJsonArrFromResultSet(ResultSet rs) {
		return getJsonArrFromResultSet(rs, false);
	}

	/**
	 * One element per row, built by ObjectCtl.createObj from the current row and returnObj; on a
	 * SQLException the rows read so far are returned.
	 */
	public ArrayList<?> listObj(String sql, ArrayList<Object> params, Object returnObj) {
		ArrayList<Object> results = new ArrayList<>();
		ResultSet rs = getResultSet(sql, params);
		try {
			while (rs != null && rs.next()) {
				results.add(ObjectCtl.createObj(rs, returnObj));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return results;
	}

	/**
	 * Rows are read until ObjectCtl.createObj returns a non-null object, so rows that yield null
	 * are skipped; null when none does.
	 */
	public Object getClazzObj(String sql, ArrayList<Object> params, Object returnObj) {
		Object result = null;
		ResultSet rs = getResultSet(sql, params);
		try {
			while (rs != null && rs.next() && result == null) {
				result = ObjectCtl.createObj(rs, returnObj);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取JSONArray结果集
	 *
	 * @param sql    SELECT 语句
	 * @param params 使用到的参数
	 * @return JSONArray
	 */
	public JSONArray getJSONArr(String sql, ArrayList<Object> params, boolean useHump) {
		// The cursor comes from getResultSet, so a null or empty params list runs on a plain
		// Statement and a failed query gives an empty array.
		ResultSet rs = getResultSet(sql, params); // 获取游标
		return getJsonArrFromResultSet(rs, useHump);
	}

	/**
	 * 获取JSONArray结果集
	 *
	 * @param sql    SELECT 语句
	 * @param params 使用到的参数
	 * @return JSONArray
	 */
	public JSONArray getJSONArr(String sql, ArrayList<Object> params) {
		return getJSONArr(sql, params, false);
	}

	/***
	 * 单条新增数据，有异常捕获打印对应的JSON对象
	 *
	 * @param tname
	 * @return
	 */
	public JSONObject addDataToDB(JSONObject JTemp, String tname) {
		// Rejects keys that are not table columns, then builds an INSERT with columns in key order
		// and one "?" each. INT/INTEGER columns are bound as Integer (default 0) and the rest as
		// strings (default ""). For {"id":"5","name":"a"} with id INTEGER this gives "insert into
		// t (id,name) values (?,?) " with [5, "a"]. Nothing is committed here.
		JSONObject resultObj = new JSONObject();
		String filds = "";
		String prepars = "";
		try {
			ArrayList<String> intClum = getIntClum(tname); // 获取int型字段
			if (!isTableClums(JTemp, getTableClum(tname))) {
				throw new IllegalArgumentException("未知字段：" + JTemp.keySet());
			}
			ArrayList<Object> params = new ArrayList<>();
			for (String key : JTemp.keySet()) {
				if ("".equals(filds)) {
					filds = key;
				} else {
					filds += "," + key;
				}
				if ("".equals(prepars)) {
					prepars = "?";
				} else {
					prepars += ",?";
				}
				if (intClum.contains(key.toLowerCase())) {
					params.add(Integer.valueOf(StringUtil.getJsonIntVal(JTemp, key, 0)));
				} else {
					params.add(StringUtil.getJsonStringVal(JTemp, key, ""));
				}
			}
			String sql = "insert into " + tname + " (" + filds + ") values (" + prepars + ") ";
			prepareStatement(sql);
			if (params != null && params.size() > 0) {
				setParams(params, sql);
			}
			int returnvalue = executeUpdate();
			if (returnvalue == -1) {
				resultObj.put("isok", false);
				resultObj.put("errmsg", "新增数据失败,请检查！");
			} else {
				resultObj.put("isok", true);
			}
		} catch (Exception e) {
			e.printStackTrace();
			resultObj.put("isok", false);
			resultObj.put("errmsg", "新增数据：" + JTemp.toJSONString() + "失败！");
			DebugUtil.getInstance().ErrMsg("新增数据：" + JTemp.toJSONString() + "失败！");
		}
		return resultObj;
	}

	/***
	 * 批量新增数据
	 *
	 * @param tname
	 * @return
	 */
	public JSONObject addDatasToDB(JSONArray dataArr, String tname, String datagroup) {
		// Builds every INSERT first and then runs them together through executeQuerys. A row's own
		// datagroup key is removed from the caller's object. The datagroup argument is added as a
		// column only when that row had the key and the argument is non-empty. A row that fails
		// validation is logged and left out, and the size check afterwards forces isok to false.
		JSONObject resultObj = new JSONObject();
		ArrayList<String> sqls = new ArrayList<>();
		ArrayList<ArrayList<Object>> parmasArr = new ArrayList<>();
		try {
			ArrayList<String> intClum = getIntClum(tname); // 获取int型字段
			ArrayList<String> tableClum = getTableClum(tname);
			for (int i = 0; i < dataArr.size(); i++) {
				boolean havedatagroup;
				String filds = "";
				String prepars = "";
				JSONObject JTemp = dataArr.getJSONObject(i);
				havedatagroup = false;
				try {
					// 去掉数据中的datagroup，后面改用参数datagroup的值
					if (JTemp.containsKey("datagroup")) {
						JTemp.remove("datagroup");
						havedatagroup = true;
					}
					if (!isTableClums(JTemp, tableClum)) {
						throw new IllegalArgumentException("未知字段：" + JTemp.keySet());
					}
					ArrayList<Object> params = new ArrayList<>();
					for (String key : JTemp.keySet()) {
						if ("".equals(filds)) {
							filds = key;
						} else {
							filds += "," + key;
						}
						if ("".equals(prepars)) {
							prepars = "?";
						} else {
							prepars += ",?";
						}
						if (intClum.contains(key.toLowerCase())) {
							params.add(Integer.valueOf(StringUtil.getJsonIntVal(JTemp, key, 0)));
						} else {
							params.add(StringUtil.getJsonStringVal(JTemp, key, ""));
						}
					}
					if (!"".equals(StringUtil.getStrVal(datagroup))) {
						if (havedatagroup) {
							if ("".equals(filds)) {
								// The row held only datagroup, so it becomes the sole column.
								filds = " datagroup ";
							} else {
								filds += ",datagroup";
							}
							if ("".equals(prepars)) {
								prepars = "?";
							} else {
								prepars += ",?";
							}
							params.add(datagroup);
						}
					}
					String sql = "insert into " + tname + " (" + filds + ") values (" + prepars + ") ";
					sqls.add(sql);
					parmasArr.add(params);
				} catch (Exception e) {
					e.printStackTrace();
					DebugUtil.getInstance().ErrMsg("解析并新增数据：" + JTemp.toJSONString() + "失败！");
				}
			}
			resultObj = executeQuerys(sqls, parmasArr);
			if (sqls.size() != dataArr.size()) {
				resultObj.put("isok", false);
			}
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			resultObj.put("isok", false);
			resultObj.put("errmsg", "程序异常，异常信息：" + e.getMessage());
		}
		return resultObj;
	}

	/***
	 * 批量新增数据
	 *
	 * @param tname
	 * @return
	 */
	public JSONObject addDatasToDB(JSONArray jsonData, String tname) {
		// Runs each INSERT as soon as it is built; rows with unknown keys are logged and skipped.
		// effected counts inserts reporting more than 0 rows, so 3 rows with one skipped give
		// effected 2 and isok false. No rollback is issued here; the caller decides from isok, and
		// roweffected repeats effected.
		JSONObject resultObj = new JSONObject();
		int effected = 0;
		try {
			ArrayList<String> intClum = getIntClum(tname); // 获取int型字段
			ArrayList<String> tableClum = getTableClum(tname);
			for (int i = 0; i < jsonData.size(); i++) {
				String filds = "";
				String prepars = "";
				JSONObject JTemp = jsonData.getJSONObject(i);
				if (!isTableClums(JTemp, tableClum)) {
					DebugUtil.getInstance().ErrMsg("新增数据：" + JTemp.toJSONString() + "失败！");
					continue;
				}
				try {
					ArrayList<Object> params = new ArrayList<>();
					for (String key : JTemp.keySet()) {
						if ("".equals(filds)) {
							filds = key;
						} else {
							filds += "," + key;
						}
						if ("".equals(prepars)) {
							prepars = "?";
						} else {
							prepars += ",?";
						}
						if (intClum.contains(key.toLowerCase())) {
							params.add(Integer.valueOf(StringUtil.getJsonIntVal(JTemp, key, 0)));
						} else {
							params.add(StringUtil.getJsonStringVal(JTemp, key, ""));
						}
					}
					String sql = "insert into " + tname + " (" + filds + ") values (" + prepars + ") ";
					prepareStatement(sql);
					setParams(params, sql);
					int returnvalue = executeUpdate();
					if (returnvalue > 0) {
						effected++;
					}
				} catch (Exception e) {
					e.printStackTrace();
					DebugUtil.getInstance().ErrMsg("新增数据：" + JTemp.toJSONString() + "失败！");
				}
			}
			resultObj.put("effected", effected);
			if (effected == jsonData.size()) {
				resultObj.put("isok", true);
			} else {
				resultObj.put("isok", false);
				resultObj.put("msg", "需要更新：" + jsonData.size() + "条信息，实际更新" + effected + "更新条数不符数据已回滚更新失败！");
			}
			resultObj.put("roweffected", effected);
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			resultObj.put("isok", false);
			resultObj.put("msg", "程序异常，异常信息：" + e.getMessage());
		}
		return resultObj;
	}

	/***
	 * 批量修改数据
	 *
	 * @param jsonData,json数据
	 * @param tname,   数据库表名
	 * @param PKClum,  条件字段
	 * @param datagroup,所在数据分组
	 * @return
	 */
	public JSONObject updateDataToDB(JSONArray jsonData, String tname, JSONArray PKClum, String datagroup) {
		// For each row, keys found in PKClum (an exact, case-sensitive match) go to WHERE and the
		// rest to SET. WHERE values are appended after SET values so the binding order matches
		// "set ... where ...". A non-empty datagroup argument adds one more WHERE condition. Row
		// {"id":1,"name":"b"} with PKClum ["id"] and datagroup "g" gives "update t  set name = ?
		// where id = ?  AND  datagroup = ? " with ["b", 1, "g"]. Rows without any key column are
		// logged and skipped.
		JSONObject resultObj = new JSONObject();
		int effected = 0;
		try {
			ArrayList<String> intClum = getIntClum(tname); // 获取int型字段
			ArrayList<String> tableClum = getTableClum(tname);
			for (int i = 0; i < jsonData.size(); i++) {
				String setSql = "";
				String whereSql = "";
				JSONObject JTemp = jsonData.getJSONObject(i);
				if (JTemp.containsKey("datagroup")) {
					JTemp.remove("datagroup");
				}
				if (!isTableClums(JTemp, tableClum)) {
					DebugUtil.getInstance().ErrMsg("修改数据：" + JTemp.toJSONString() + "失败！");
					continue;
				}
				ArrayList<Object> params = new ArrayList<>();
				ArrayList<Object> whereparams = new ArrayList<>();
				for (String key : JTemp.keySet()) {
					if (PKClum.contains(key)) {
						if ("".equals(whereSql)) {
							whereSql = key + " = ? ";
						} else {
							whereSql += " AND " + key + " = ? ";
						}
						if (intClum.contains(key.toLowerCase())) {
							whereparams.add(Integer.valueOf(StringUtil.getJsonIntVal(JTemp, key, 0)));
						} else {
							whereparams.add(StringUtil.getJsonStringVal(JTemp, key, ""));
						}
						continue;
					}
					if ("".equals(setSql)) {
						setSql = key + " = ? ";
					} else {
						setSql += ", " + key + " = ? ";
					}
					if (intClum.contains(key.toLowerCase())) {
						params.add(Integer.valueOf(StringUtil.getJsonIntVal(JTemp, key, 0)));
					} else {
						params.add(StringUtil.getJsonStringVal(JTemp, key, ""));
					}
				}
				if (!"".equals(whereSql)) {
					if (!"".equals(StringUtil.getStrVal(datagroup))) {
						if ("".equals(whereSql)) {
							whereSql = " datagroup = ? ";
						} else {
							whereSql += " AND  datagroup = ? ";
						}
						whereparams.add(datagroup);
					}
					for (int paramIndex = 0; paramIndex < whereparams.size(); paramIndex++) {
						params.add(whereparams.get(paramIndex));
					}
					String sql = "update " + tname + "  set " + setSql + " where " + whereSql;
					prepareStatement(sql);
					setParams(params, sql);
					int returnvalue = executeUpdate();
					// A count of 0 still counts, so a row that matched nothing in the table is
					// treated as updated.
					if (returnvalue >= 0) {
						effected++;
					}
				} else {
					DebugUtil.getInstance().ErrMsg("修改数据：" + JTemp.toJSONString() + "失败！");
				}
			}
			resultObj.put("effected", effected);
			if (effected == jsonData.size()) {
				resultObj.put("isok", true);
			} else {
				resultObj.put("isok", false);
				resultObj.put("errmsg",
						"需要更新：" + jsonData.size() + "条信息，实际更新" + effected + "更新条数不符数据已回滚更新失败！");
			}
			resultObj.put("roweffected", effected);
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			resultObj.put("isok", false);
			resultObj.put("msg", "程序异常，异常信息：" + e.getMessage());
		}
		return resultObj;
	}

	/***
	 * 单条修改数据
	 *
	 * @param tname,  数据库表名
	 * @param PKClum, 条件字段
	 * @return
	 */
	public JSONObject updateDataToDB(JSONObject JTemp, String tname, JSONArray PKClum) {
		// Same SET/WHERE split as the batch version but without datagroup. isok is false when no
		// key column is present. Any non-negative count, including 0 matched rows, gives isok
		// true.
		JSONObject resultObj = new JSONObject();
		try {
			ArrayList<String> intClum = getIntClum(tname);
			if (!isTableClums(JTemp, getTableClum(tname))) {
				resultObj.put("isok", false);
				resultObj.put("errmsg", "修改数据：" + JTemp.toJSONString() + "失败！");
				DebugUtil.getInstance().ErrMsg("修改数据：" + JTemp.toJSONString() + "失败！");
				return resultObj;
			}
			String setSql = "";
			String whereSql = "";
			ArrayList<Object> params = new ArrayList<>();
			ArrayList<Object> whereparams = new ArrayList<>();
			for (String key : JTemp.keySet()) {
				if (PKClum.contains(key)) {
					if ("".equals(whereSql)) {
						whereSql = key + " = ? ";
					} else {
						whereSql += " AND " + key + " = ? ";
					}
					if (intClum.contains(key.toLowerCase())) {
						whereparams.add(Integer.valueOf(StringUtil.getJsonIntVal(JTemp, key, 0)));
					} else {
						whereparams.add(StringUtil.getJsonStringVal(JTemp, key, ""));
					}
					continue;
				}
				if ("".equals(setSql)) {
					setSql = key + " = ? ";
				} else {
					setSql += ", " + key + " = ? ";
				}
				if (intClum.contains(key.toLowerCase())) {
					params.add(Integer.valueOf(StringUtil.getJsonIntVal(JTemp, key, 0)));
				} else {
					params.add(StringUtil.getJsonStringVal(JTemp, key, ""));
				}
			}
			if ("".equals(whereSql)) {
				resultObj.put("isok", false);
				resultObj.put("errmsg", "修改数据：" + JTemp.toJSONString() + "失败！");
				DebugUtil.getInstance().ErrMsg("修改数据：" + JTemp.toJSONString() + "失败！");
			} else {
				for (int paramIndex = 0; paramIndex < whereparams.size(); paramIndex++) {
					params.add(whereparams.get(paramIndex));
				}
				String sql = "update " + tname + "  set " + setSql + " where " + whereSql;
				prepareStatement(sql);
				setParams(params, sql);

				int returnvalue = executeUpdate();
				if (returnvalue >= 0) {
					resultObj.put("isok", true);
				} else {
					resultObj.put("isok", false);
					resultObj.put("errmsg", "更新数据失败，已回滚更新失败！");
				}
			}
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			resultObj.put("isok", false);
			resultObj.put("msg", "程序异常，异常信息：" + e.getMessage());
		}
		return resultObj;
	}

	/***
	 * 创建Hashtable对象，SQL异常不抛出
	 *
	 * @param sql    查询字段顺序（第1个：为key值；第2个：为value值）
	 * @param params
	 * @return Hashtable<String,String>
	 */
	public Hashtable<String, String> getHTableSafe(String sql, ArrayList<Object> params) {
		// Column 1 is the key and column 2 the value. Column 2's type is read once from the
		// metadata and decides how every value is read. Rows with a null key are skipped, and a
		// repeated key keeps the last row's value. A query with fewer than two columns throws from
		// getColumnTypeName(2) and leaves the table empty.
		Hashtable<String, String> htable = new Hashtable<>();
		try {
			ResultSet rs = getResultSet(sql, params);
			if (rs != null) {
				ResultSetMetaData rsmd = rs.getMetaData();
				String columntype = rsmd.getColumnTypeName(2).toUpperCase();
				if (columntype.equals("CLOB")) {
					while (rs != null && rs.next()) {
						if (rs.getString(1) != null) {
							htable.put(rs.getString(1), DBObject.getClobBody(rs, rsmd.getColumnName(2)));
						}
					}
				} else if (columntype.equals("INT") || columntype.equals("INTEGER")) {
					while (rs != null && rs.next()) {
						if (rs.getString(1) != null) {
							htable.put(rs.getString(1), StringUtil.getStrVal(Integer.valueOf(rs.getInt(2))));
						}
					}
				} else {
					while (rs != null && rs.next()) {
						if (rs.getString(1) != null) {
							htable.put(rs.getString(1), StringUtil.getStrVal(rs.getString(2)));
						}
					}
				}
			}
		} catch (SQLException e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		return htable;
	}

}
