/*
 * Static helpers that run SQL through a DBObject wrapper on a caller-supplied Connection and turn
 * the results into Hashtables, lists, JSON objects, single values, counts or objects built from a
 * ResultSet constructor. Almost every method follows the same sequence: prepareStatement, bind the
 * ArrayList of values in list order to placeholders 1..n through setPrepareData, executeQuery or
 * executeUpdate, read getPreparedResultSet, and call freecon in a finally block. Most methods
 * catch exceptions, log them through DebugUtil and return a default (empty collection, 0, "", null
 * or -1) instead of rethrowing. Row-to-object mapping goes through createObj, which keeps a cached
 * constructor in two static fields and is synchronized for that reason. The delete helpers call
 * Globals.Update with the table name after at least one row is removed.
 */
package web.db;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.lang.reflect.Constructor;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;

import web.sys.Globals;

/**
 * 这是对数据库操作的安全接口，方法名后面追加关键词Safe 将会使用数据库参数传递，不会出现sql注入的问题
 *
 */
public class ObjectCtl {

    /**
     * Constructor found by the last createObj call that had to scan a class; it is reused while
     * tempObj still matches the requested class. It is shared by all threads, which is why
     * createObj is synchronized.
     */
    static Constructor tempConstru;
    /**
     * Template object from the most recent createObj call, replaced in its finally block on every
     * call; its class name is compared with the next request to decide whether tempConstru can be
     * reused.
     */
    static Object tempObj;

    /**
     * 获取Hashtable 第一列为key，第二列为value
     */
    public static Hashtable<String, String> getHTableSafe(Connection con, String sql, ArrayList<Object> params) {
        // Filled in result order; Hashtable.put means a key repeated in column 1 keeps the value
        // of the last such row.
        Hashtable<String, String> htable = new Hashtable();
        DBObject obj = new DBObject();
        try {
            obj.prepareStatement(con, sql);
            if (params != null) {
                // Values are bound only when a list is given; with a null list the statement runs
                // with nothing bound.
                setPrepareData(params, obj, sql);
            }
            obj.executeQuery();
            ResultSet rs = obj.getPreparedResultSet();
            if (rs != null) {
                ResultSetMetaData rsmd = rs.getMetaData();
                // The type of column 2 is read once from metadata and decides how every row's
                // value is read: CLOB through DBObject.getClobBody by column name, INT or INTEGER
                // through getInt, anything else through getString.
                String columntype = rsmd.getColumnTypeName(2).toUpperCase();
                if (columntype.equals("CLOB")) {
                    while (rs != null && rs.next()) {
                        // Rows whose first column is NULL are skipped, since they would give no
                        // key.
                        if (rs.getString(1) != null) {
                            htable.put(rs.getString(1), DBObject.getClobBody(rs, rsmd.getColumnName(2)));
                        }
                    }
                } else if (columntype.equals("INT") || columntype.equals("INTEGER")) {
                    while (rs != null && rs.next()) {
                        if (rs.getString(1) != null) {
                            // getInt returns 0 for SQL NULL, so a NULL integer value is stored the
                            // same way as a real 0.
                            htable.put(rs.getString(1), StringUtil.getStrVal(rs.getInt(2)));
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
            // The error is only logged; the caller gets whatever rows were added before it,
            // possibly an empty table.
            DebugUtil.getInstance().DebugMsg(e);
        } finally {
            // Runs on every exit, including early returns and caught errors.
            obj.freecon();
        }
        return htable;
    }

    /**
     * 根据对应的主键返回子类别ID
     */
    public static String getSubMenuId(Connection conn, String tableName, String cloName, String value) {

        DBObject obj = new DBObject();
        // Result when no child exists yet: the parent value with 0001 appended, e.g. value "01"
        // gives "010001".
        String rsvalue = value + "0001";
        try {
            // tableName and cloName go into the SQL text as given; only the LIKE pattern is bound.
            // Descending order puts the largest existing child first.
            String sql = "select " + cloName + " from " + tableName + " where " + cloName + " like ? order by " + cloName + " desc";
            ArrayList<Object> params = new ArrayList<Object>();
            // Each underscore is a single-character LIKE wildcard, so the pattern matches values
            // that are the parent plus exactly four more characters; "01____" matches "010003" but
            // neither "01003" nor "0100031".
            params.add(value + "____");
            obj.prepareStatement(conn, sql);
            setPrepareData(params, obj, sql);
            obj.executeQuery();
            ResultSet rs = obj.getPreparedResultSet();
            // Only the first, largest row is used; since every match has the same length and
            // prefix, the string order of the four-digit tails follows their numeric order.
            if (rs != null && rs.next()) {
                int newvalue = 0;
                rsvalue = rs.getString(1);
                //得到后4位的子类别数字
                newvalue = StringUtil.getIntVal(rsvalue.substring(rsvalue.length() - 4)) + 1;
                // Worked example: top row "010007" gives tail 7, plus one is 8; the prefix "01" is
                // kept and the 0000 pattern formats 8 as "0008", giving "010008". After a tail of
                // 9999 the new value 10000 is printed with all five digits.
                rsvalue = rsvalue.substring(0, rsvalue.length() - 4);
                //重新拼接子类别
                rsvalue = rsvalue + new DecimalFormat("0000").format(newvalue);
            }

        } catch (SQLException e) {
            DebugUtil.getInstance().DebugMsg(e);
        } finally {
            obj.freecon();
        }
        return rsvalue;
    }

    /**
     * 根据对应的主键返回子类别ID，附加查询条件sqlstr
     */
    public static String getSubMenuId(Connection conn, String tableName, String cloName, String value, String sqlstr) {
        DBObject obj = new DBObject();
        // Same default as the other overload: value plus 0001 when nothing matches.
        String rsvalue = value + "0001";
        try {
            // sqlstr is inserted as raw SQL text and is the only filter in this first query, which
            // runs with no values bound.
            String sql = "select " + cloName + " from " + tableName + " where  " + sqlstr + " ";
            ArrayList<Object> temp = getMulRowValueSafe(conn, sql, null);
            if (temp.size() == 0) {
                sql = "select " + cloName + " from " + tableName + " where " + cloName + " like ?  and " + sqlstr + "  order by " + cloName + " desc";
            } else {
                sql = "select " + cloName + " from " + tableName + " where " + cloName + " like ?  and " + sqlstr + " order by " + cloName + " desc";
            }
            // params holds only the one LIKE pattern, so sqlstr in the statement above must not
            // carry ? placeholders of its own.
            ArrayList<Object> params = new ArrayList<Object>();
            params.add(value + "____");
            obj.prepareStatement(conn, sql);
            setPrepareData(params, obj, sql);
            obj.executeQuery();
            ResultSet rs = obj.getPreparedResultSet();
            // The increment works as in the other overload: the largest match has its last four
            // characters raised by one and zero-padded to four digits.
            if (rs != null && rs.next()) {
                int newvalue = 0;
                rsvalue = rs.getString(1);
                //得到后4位的子类别数字
                newvalue = StringUtil.getIntVal(rsvalue.substring(rsvalue.length() - 4)) + 1;
                rsvalue = rsvalue.substring(0, rsvalue.length() - 4);
                //重新拼接子类别
                rsvalue = rsvalue + new DecimalFormat("0000").format(newvalue);
            }

        } catch (SQLException e) {
            DebugUtil.getInstance().DebugMsg(e);
        } finally {
            obj.freecon();
        }
        return rsvalue;
    }

    /**
     * 获取对象属性值--使用返回自定义 可传入其它参数
     */
    public static Object detailSafe(Connection con, String sql, Object returnObj, ArrayList<Object> params) {
        DBObject obj = new DBObject();
        try {
            obj.prepareStatement(con, sql);
            if (params != null) {
                setPrepareData(params, obj, sql);
            }
            obj.executeQuery();
            ResultSet rs = obj.getPreparedResultSet();
            // Only the first row is used; further rows are ignored.
            if (rs.next()) {
                // createObj needs returnObj's class to have a public constructor taking one
                // ResultSet-typed argument; that constructor reads the current row.
                return createObj(rs, returnObj);
            } else {
                return null;
            }
        } catch (SQLException e) {
            DebugUtil.getInstance().DebugMsg(e);
            // No row and a SQL error both give null, so the caller cannot tell them apart.
            return null;
        } finally {
            obj.freecon();
        }
    }

    /**
     * 根据sql查询多行值ArrayList
     */
    public static ArrayList getMulRowValueListSafe(Connection con, String sql, ArrayList<Object> params) {

        // The shape depends on the column count: a one-column query yields a list of Strings, a
        // wider query a list of ArrayList<String>, one per row.
        ArrayList value = new ArrayList();
        DBObject obj = new DBObject();
        ResultSetMetaData rsmd = null;
        String columntype;
        try {
            obj.prepareStatement(con, sql);
            if (params != null) {
                setPrepareData(params, obj, sql);
            } else {
                // With parameters, setPrepareData logs the SQL itself when DEBUGSQL is on; this
                // branch makes the unparameterised statement show up in the log too.
                if (Globals.DEBUGSQL) {
                    DebugUtil.getInstance().DebugSQL("执行sql:" + sql);
                }
            }
            obj.executeQuery();
            ResultSet rs = obj.getPreparedResultSet();
            int rowcount;
            ArrayList<String> rowvalue;
            if (rs != null) {
                rsmd = rs.getMetaData();
                rowcount = rsmd.getColumnCount();
                String temp = "";
                if (rowcount == 1) {
                    // The single-column path uses plain getString, so SQL NULLs stay null and CLOB
                    // or INT columns get no special handling.
                    while (rs != null && rs.next()) {
                        value.add(rs.getString(1));
                    }
                } else {
                    while (rs != null && rs.next()) {
                        rowvalue = new ArrayList<String>();
                        for (int i = 0; i < rowcount; i++) {
                            // The type is checked per column on every row, with the same CLOB,
                            // INT/INTEGER and fallback reads as getHTableSafe; a NULL integer
                            // becomes 0 through getInt.
                            columntype = rsmd.getColumnTypeName(i + 1).toUpperCase();
                            if (columntype.equals("CLOB")) {
                                temp = obj.getClobBody(rs, rsmd.getColumnName(i + 1));
                            } else if (columntype.equals("INT") || columntype.equals("INTEGER")) {
                                temp = StringUtil.getStrVal(rs.getInt(i + 1));
                            } else {
                                temp = StringUtil.getStrVal(rs.getString(i + 1));
                            }
                            rowvalue.add(temp);
                        }
                        value.add(rowvalue);
                    }
                }
            }
        } catch (SQLException e) {
            DebugUtil.getInstance().DebugMsg(e);
        } finally {
            obj.freecon();
        }
        return value;
    }

    /**
     * 根据sql查询int类型值
     */
    public static int getIntRowValueSafe(Connection con, String sql, ArrayList<Object> params) {

        // Stays 0 when there is no row or a SQL error occurs; getInt also returns 0 for a NULL
        // value, so 0 alone does not show that the row held 0.
        int value = 0;
        DBObject obj = new DBObject();
        try {
            obj.prepareStatement(con, sql);
            if (params != null) {
                setPrepareData(params, obj, sql);
            }
            obj.executeQuery();
            ResultSet rs = obj.getPreparedResultSet();
            if (rs != null && rs.next()) {
                value = rs.getInt(1);
            }
        } catch (SQLException e) {
            DebugUtil.getInstance().DebugMsg(e);
        } finally {
            obj.freecon();
        }
        return value;
    }

    /**
     * 根据sql查询String类型值
     */
    public static String getStrRowValueSafe(Connection con, String sql, ArrayList<Object> params) {

        // Stays "" when there is no row or a SQL error occurs; only the first column of the first
        // row is read.
        String value = "";
        DBObject obj = new DBObject();
        try {
            obj.prepareStatement(con, sql);
            if (params != null) {
                setPrepareData(params, obj, sql);
            }
            obj.executeQuery();
            ResultSet rs = obj.getPreparedResultSet();
            if (rs != null && rs.next()) {
                value = StringUtil.getStrVal(rs.getString(1));
            }
        } catch (SQLException e) {
            DebugUtil.getInstance().DebugMsg(e);
        } finally {
            obj.freecon();
        }
        return value;
    }

    /**
     * 根据sql查询多行值，以ArrayList中放String[]后数据 当获取值为一列的时候存放在ArrayList中
     */
    public static ArrayList getMulRowValueSafe(Connection con, String sql, ArrayList<Object> params) {

        // One-column results become a list of Strings, wider ones a list of String[] filled by
        // getString, with nulls kept in both. The second getSubMenuId overload calls this with a
        // null parameter list.
        ArrayList<Object> value = new ArrayList<Object>();
        DBObject obj = new DBObject();
        ResultSetMetaData rsmd = null;
        try {
            obj.prepareStatement(con, sql);
            if (params != null) {
                setPrepareData(params, obj, sql);
            }
            obj.executeQuery();
            ResultSet rs = obj.getPreparedResultSet();
            rsmd = rs.getMetaData();
            int rowcount = rsmd.getColumnCount();
            String[] rowvalue;
            if (rowcount == 1) {
                while (rs != null && rs.next()) {
                    value.add(rs.getString(1));
                }
            } else {
                while (rs != null && rs.next()) {
                    rowvalue = new String[rowcount];
                    for (int i = 0; i < rowcount; i++) {
                        rowvalue[i] = rs.getString(i + 1);
                    }
                    value.add(rowvalue);
                }
            }
        } catch (SQLException e) {
            DebugUtil.getInstance().DebugMsg(e);
        } finally {
            obj.freecon();
        }
        return value;
    }

    /**
     * 分页
     */
    public static ArrayList<Object> listPageSafe(Connection con, String sql, int curPage, int pageSize, ArrayList<Object> params) {
        // curPage counts from 1: with pageSize 10 and curPage 3, twenty rows are skipped before
        // reading, so rows 21 to 30 are the ones collected.
        ArrayList<Object> value = new ArrayList<Object>();
        DBObject obj = new DBObject();
        ResultSetMetaData rsmd = null;
        try {
            obj.prepareStatement(con, sql);
            if (params != null) {
                setPrepareData(params, obj, sql);
            }
            obj.executeQuery();
            ResultSet rs = obj.getPreparedResultSet();
            rsmd = rs.getMetaData();
            // The statement is forward-only, so the rows of earlier pages are stepped over.
            for (int skip = pageSize * (curPage - 1); skip > 0 && rs.next(); skip--) {
            }
            // count numbers the rows taken for this page and is handed to checkRs after each row.
            int count = 0;
            int rowcount = rsmd.getColumnCount();
            String temp = "";
            if (rowcount == 1) {
                while (rs != null && rs.next()) {
                    count++;
                    value.add(rs.getString(1));
                    // checkRs gets the running count and the page size, and its return replaces
                    // rs; a null return ends the loop through the rs != null test, otherwise the
                    // loop runs until rows run out.
                    rs = obj.checkRs(rs, count, pageSize);
                }
            } else {
                ArrayList<String> innervalue;
                while (rs != null && rs.next()) {
                    innervalue = new ArrayList<String>();
                    for (int i = 0; i < rowcount; i++) {
                        temp = rs.getString(i + 1);
                        // Unlike the single-column path, NULL cells in multi-column rows are
                        // stored as "".
                        innervalue.add(temp == null ? "" : temp);
                    }
                    count++;
                    value.add(innervalue);
                    rs = obj.checkRs(rs, count, pageSize);
                }
            }
        } catch (SQLException e) {
            DebugUtil.getInstance().DebugMsg(e);
        } finally {
            obj.freecon();
        }
        return value;
    }

    /**
     * 根据主键值删除 返回-1 为异常，返回0为失败，大于0为成功
     */
    public static int deleteById(Connection con, String tableName, String cloName, int id) {

        DBObject obj = new DBObject();
        try {
            // The executeUpdate count is returned: 0 when no row has that id, more than 0 on
            // success.
            String sql = "delete from " + tableName + " where " + cloName + "=?";
            obj.prepareStatement(con, sql);
            try {
                // A binding failure is only logged and the delete still runs, so the result comes
                // from executeUpdate either way.
                obj.setInt(1, id);
            } catch (SQLException e) {
                DebugUtil.getInstance().DebugMsg(e);
            }
            int returnvalue = obj.executeUpdate();
            if (returnvalue > 0) {
                // Globals.Update is called only when at least one row was removed.
                Globals.Update(tableName);
            }
            return returnvalue;
        } catch (Exception e) {
            DebugUtil.getInstance().DebugMsg(e);
            // Any exception, not only SQLException, becomes -1.
            return -1;
        } finally {
            obj.freecon();
        }
    }

    /**
     * 根据主键值删除 返回-1 为异常，返回0为失败，大于0为成功
     */
    public static int deleteByIds(Connection con, String tableName, String cloName, String[] ids) {
        // A null or empty array returns 0 without touching the database, since there would be
        // nothing to put in the IN list.
        if (ids == null || ids.length == 0) {
            return 0;
        }
        DBObject obj = new DBObject();
        try {
            // DBUtil.getPrepareStr builds the IN-list text and getPrepareParm the matching values;
            // both are derived from ids so placeholders and bound values line up.
            String sql = "delete from " + tableName + " where " + cloName + " in " + DBUtil.getPrepareStr(ids);
            ArrayList<Object> params = DBUtil.getPrepareParm(ids, true);
            obj.prepareStatement(con, sql);
            if (params != null) {
                setPrepareData(params, obj, sql);
            }
            int returnvalue = obj.executeUpdate();
            if (returnvalue > 0) {
                Globals.Update(tableName);
            }
            return returnvalue;
        } catch (Exception e) {
            DebugUtil.getInstance().DebugMsg(e);
            return -1;
        } finally {
            obj.freecon();
        }
    }

    /**
     * 根据名称删除 返回-1 为异常，返回0为失败，大于0为成功
     */
    public static int deleteByName(Connection con, String tableName, String cloName, String name) {
        DBObject obj = new DBObject();
        try {
            String sql = "delete from " + tableName + " where " + cloName + " = ?";
            obj.prepareStatement(con, sql);
            try {
                // Same flow as deleteById but binds name as a string; a failed bind is logged and
                // the delete still executes.
                obj.setString(1, name);
            } catch (SQLException e) {
                DebugUtil.getInstance().DebugMsg(e);
            }
            int returnvalue = obj.executeUpdate();
            if (returnvalue > 0) {
                Globals.Update(tableName);
            }
            return returnvalue;
        } catch (Exception e) {
            DebugUtil.getInstance().DebugMsg(e);
            return -1;
        } finally {
            obj.freecon();
        }
    }

    /**
     * 根据名称删除 返回0为失败，大于0为成功
     */
    public static int deleteByNames(Connection con, String tableName, String cloName, String[] names) {
        DBObject obj = new DBObject();
        // This method has no catch clause, so an unchecked exception reaches the caller instead of
        // becoming -1; freecon still runs in finally.
        try {
            String sql = "delete from " + tableName + " where " + cloName + " in " + DBUtil.getPrepareStr(names);
            ArrayList<Object> params = DBUtil.getPrepareParm(names, false);
            obj.prepareStatement(con, sql);
            if (params != null) {
                setPrepareData(params, obj, sql);
            }
            int returnvalue = obj.executeUpdate();
            if (returnvalue > 0) {
                Globals.Update(tableName);
            }
            return returnvalue;
        } finally {
            obj.freecon();
        }
    }

    /**
     * 执行sql 返回影响的条数，异常时返回-1
     */
    public static int executeUpdateBySql(Connection con, String sql, ArrayList<Object> params) {
        DBObject obj = new DBObject();
        try {
            obj.prepareStatement(con, sql);
            if (params != null) {
                setPrepareData(params, obj, sql);
            }
            // The executeUpdate count is passed through: -1 signals a caught exception, 0 a
            // statement that changed nothing.
            return obj.executeUpdate();
        } catch (Exception e) {
            DebugUtil.getInstance().DebugMsg(e);
            return -1;
        } finally {
            obj.freecon();
        }
    }

    /**
     * 同时执行多条sql语句 params 可为null
     */
    public static boolean executeMulSqlSafe(Connection con, ArrayList<String> sqls, ArrayList<ArrayList<Object>> Allparams) {
        // Stays true unless some statement returns -1 or an exception occurs.
        boolean OPResult = true;
        DBObject obj = new DBObject();
        try {
            String sql;
            ArrayList<Object> params;
            if (Allparams != null) {
                // Statements run in list order on one DBObject, each re-prepared; Allparams.get(j)
                // needs at least as many lists as statements, and a shorter list throws and is
                // reported as false.
                for (int j = 0; j < sqls.size(); j++) {
                    sql = sqls.get(j);
                    params = Allparams.get(j);
                    obj.prepareStatement(con, sql);
                    if (params != null) {
                        setPrepareData(params, obj, sql);

                    }
                    // A -1 marks failure, but the later statements still run.
                    if (obj.executeUpdate() == -1) {
                        OPResult = false;
                    }
                }
            } else {
                // With no parameter lists at all, the whole batch is handed to
                // DBObject.exectmoresql.
                obj.exectmoresql(con, sqls);
            }
        } catch (Exception e) {
            DebugUtil.getInstance().DebugMsg(e);
            OPResult = false;
        } finally {
            obj.freecon();
        }
        return OPResult;
    }

    /**
     * 获取cloName列的下一个主键值
     */
    public static long getNextValue(Connection con, String tableName, String cloName) {

        DBObject obj = new DBObject();
        try {
            // How the next value is found is up to DBObject.getNextRowId; any exception gives -1.
            return obj.getNextRowId(con, tableName, cloName);
        } catch (Exception e) {
            DebugUtil.getInstance().DebugMsg(e);
            return -1;
        } finally {
            obj.freecon();
        }
    }

    /**
     * 重排序
     */
    public static boolean reSortRow(Connection con, String tableName, String rowName, Object[] ids, String sortName) {

        DBObject obj = new DBObject();
        try {
            // Each key gets its array index as the new value of rowName: ids {"7","3","9"} sets
            // the rows whose sortName is 7, 3 and 9 to 0, 1 and 2.
            String sql = "update " + tableName + " set " + rowName + "= ? where " + sortName + " = ? ";
            obj.prepareStatement(con, sql);
            // One prepared statement is reused, with both placeholders rebound before each
            // executeUpdate.
            for (int i = 0; i < ids.length; i++) {
                obj.setInt(1, i);
                // The key is bound by its runtime type; any other type, including null, is bound
                // as a string through getStrVal.
                if(ids[i] instanceof String){
                    obj.setString(2, StringUtil.getStrVal(ids[i]));
                }else if(ids[i] instanceof Integer){
                    obj.setInt(2, (Integer) ids[i]);
                }else if(ids[i] instanceof Double){
                    obj.setDouble(2, (Double) ids[i]);
                }else if(ids[i] instanceof Float){
                    obj.setFloat(2, (Float) ids[i]);
                }else{
                    obj.setString(2, StringUtil.getStrVal(ids[i]));
                }
                // Update counts are not checked, so a key that matches no row still leaves the
                // result true.
                obj.executeUpdate();
            }
            return true;
        } catch (Exception e) {
            DebugUtil.getInstance().DebugMsg(e);
            return false;
        } finally {
            obj.freecon();
        }
    }

    /**
     * 通过返回resultset得到数据
     */
    //缓存的构造器是静态共享的，多个线程同时进入会取错构造器，这里增加了锁
    public synchronized static Object createObj(ResultSet rs, Object returnObj) {
        Object resultObj = null;
        // The class name is compared rather than the Class object, so any earlier template of the
        // same class name takes the cache path.
        String className = returnObj.getClass().getName();
        try {
            // Cache hit when the previous template equals this one or has the same class name;
            // tempConstru is then used without looking at the constructors again.
            if (tempObj != null && (returnObj.equals(tempObj) || className.equals(tempObj.getClass().getName()))) {
                //使用缓存的构造器
                resultObj = tempConstru.newInstance(rs);
                return resultObj;
            } else {
                // On a miss, the public constructors are scanned for the first with exactly one
                // parameter whose type name contains ResultSet, such as a Foo(ResultSet rs)
                // constructor.
                Constructor[] constru = returnObj.getClass().getConstructors();
                for (int i = 0; i < constru.length; i++) {
                    //返回构造器
                    Constructor cons = constru[i];
                    //返回参数
                    Class[] para = cons.getParameterTypes();
                    if (para.length == 1 && para[0].getName().indexOf("ResultSet") != -1) {
                        resultObj = cons.newInstance(rs);
                        // The constructor is cached only when one is found here.
                        tempConstru = cons;
                        return resultObj;
                    }
                }
            }
            // Reached only when the scan found no such constructor; the class name is logged and
            // null returned.
            if (resultObj == null) {
                DebugUtil.getInstance().DebugMsg("发生错误：创建对象错误在" + className);
            }
            return resultObj;
        } catch (Exception e) {
            DebugUtil.getInstance().DebugMsg(e);
            return null;
        } finally {
            // Runs on every path, so the next call compares its template against this returnObj.
            tempObj = returnObj;
            returnObj = null;
        }
        
    }

    /**
     * 获取对象属性值--使用返回自定义 可传入其它参数
     */
    public static Object detailBySqlSafe(Connection con, String sql, ArrayList<Object> params, Object returnObj) {
        DBObject obj = new DBObject();
        try {
            obj.prepareStatement(con, sql);
            if (params != null) {
                setPrepareData(params, obj, sql);
            }
            obj.executeQuery();
            ResultSet rs = obj.getPreparedResultSet();
            // Same as detailSafe with the parameters before returnObj, but here any Exception, not
            // only SQLException, yields null.
            if (rs.next()) {
                return createObj(rs, returnObj);
            } else {
                return null;
            }
        } catch (Exception e) {
            DebugUtil.getInstance().DebugMsg(e);
            return null;
        } finally {
            obj.freecon();
        }
    }

    /**
     * 获取对象列表---使用返回自定义
     */
    public static ArrayList listSafe(Connection con, String sql, ArrayList<Object> params, Object returnObj) {
        ArrayList<Object> results = new ArrayList<Object>();
        DBObject obj = new DBObject();
        try {
            obj.prepareStatement(con, sql);
            if (params != null) {
                setPrepareData(params, obj, sql);
            }
            obj.executeQuery();
            ResultSet rs = obj.getPreparedResultSet();
            // One object per row through createObj, which takes the cached constructor after the
            // first row; a row it cannot build adds null to the list.
            while (rs != null && rs.next()) {
                results.add(ObjectCtl.createObj(rs, returnObj));
            }
        } catch (Exception e) {
            // Objects built before the exception stay in the returned list.
            DebugUtil.getInstance().DebugMsg(e);
        } finally {
            obj.freecon();
        }
        return results;
    }

    /**
     * 执行sql 返回值为空表示成功，有消息表示失败
     */
    public static String executeUpdateBySqlSafe(Connection con, String sql, ArrayList<Object> params) {

        // "" means success; the fixed failure text is returned when executeUpdate reports 0 or
        // fewer rows, so an update that matches nothing counts as a failure.
        String resultForExcut = "";
        DBObject obj = new DBObject();
        try {
            obj.prepareStatement(con, sql);
            if (params != null) {
                setPrepareData(params, obj, sql);
            }
            if (obj.executeUpdate() <= 0) {
                resultForExcut = "执行命令失败";
            }
        } catch (Exception e) {
            DebugUtil.getInstance().DebugMsg(e);
            // The exception message becomes the failure text; Throwable.getMessage may return
            // null.
            resultForExcut = e.getMessage();
        } finally {
            obj.freecon();
        }
        return resultForExcut;
    }

    /**
     * 分页查询列表--自定义返回参数
     */
    public static ArrayList listPageSafe(Connection con, String tsql, int curPage, int pageSize, Object returnObj, ArrayList<Object> params) {
        // Counts the objects put on this page; passed to checkRs after each one.
        int count = 0;

        ArrayList results = new ArrayList();
        DBObject obj = new DBObject();
        try {
            obj.prepareStatement(con, tsql);
            if (params != null) {
                setPrepareData(params, obj, tsql);
            }
            obj.executeQuery();
            ResultSet rs = obj.getPreparedResultSet();
            // The statement is forward-only, so the rows of earlier pages are stepped over.
            for (int skip = pageSize * (curPage - 1); skip > 0 && rs.next(); skip--) {
            }
            // Paging works as in the other listPageSafe: pageSize*(curPage-1) rows are skipped,
            // then rows are read until they run out or checkRs returns null.
            while (rs != null && rs.next()) {
                results.add(createObj(rs, returnObj));
                count++;
                rs = obj.checkRs(rs, count, pageSize);
            }
        } catch (SQLException e) {
            DebugUtil.getInstance().DebugMsg(e);
        } finally {
            obj.freecon();
        }
        return results;
    }

    /**
     * 获取Hashtable 不使用替换sql的参数
     */
    public static Hashtable<String, String> getHTableSafeNP(Connection con, String sql) {
        // Delegates with a null list, so no values are bound.
        return getHTableSafe(con, sql, null);
    }

    /**
     * 执行多条sql的给它 如果返回false表示失败 注意这里的回滚由外界控制
     */
    public static boolean executeMulSqlByNoCommitSafe(Connection con, ArrayList<String> sqls, DBObject obj, ArrayList<ArrayList<Object>> Allparams) {

        // Starts true and only turns false; every statement runs on the DBObject the caller
        // supplied.
        boolean returnResult = true;
        try {
            // With no parameter lists every statement is prepared and executed unbound.
            if (Allparams == null) {
                for (int j = 0; j < sqls.size(); j++) {
                    obj.prepareStatement(con, sqls.get(j));
                    if (obj.executeUpdate() == -1) {
                        returnResult = false;
                    }
                }
            } else {
                // The lists must match one to one; differing sizes, or both empty, return false
                // without running any statement.
                if (sqls.size() == Allparams.size() && Allparams.size() > 0) {
                    for (int j = 0; j < Allparams.size(); j++) {
                        obj.prepareStatement(con, sqls.get(j));
                        ArrayList<Object> params = Allparams.get(j);
                        if (params != null) {
                            setPrepareData(params, obj, sqls.get(j));
                        }
                        if (obj.executeUpdate() == -1) {
                            returnResult = false;
                        }
                    }
                } else {
                    returnResult = false;
                }
            }
        } catch (Exception e) {
            DebugUtil.getInstance().DebugMsg(e);
            returnResult = false;
        } finally {
            // freecon is called on the DBObject passed in by the caller, not on one created here.
            obj.freecon();
        }
        return returnResult;
    }

    /**
     * 设置预处理参数设置
     */
    public static void setPrepareData(ArrayList<Object> params, DBObject obj) {
        // Placeholder numbers start at 1, so params.get(0) binds to the first ?.
        for (int i = 0; i < params.size(); i++) {
            // Only String, Integer and Double get typed setters; Long, Float, dates and null fall
            // to the last branch.
            if (params.get(i) instanceof String) {
                try {
                    obj.setString(i + 1, StringUtil.getStrVal(params.get(i)));
                } catch (SQLException e) {
                    // A failed bind is logged and the loop goes on to the next parameter.
                    DebugUtil.getInstance().DebugMsg(e);
                }
            } else if (params.get(i) instanceof Integer) {
                try {
                    obj.setInt(i + 1, (Integer) params.get(i));
                } catch (SQLException e) {
                    DebugUtil.getInstance().DebugMsg(e);
                }
            } else if (params.get(i) instanceof Double) {
                try {
                    obj.setDouble(i + 1, (Double) params.get(i));
                } catch (SQLException e) {
                    DebugUtil.getInstance().DebugMsg(e);
                }
            } else {
                // Unknown types, including null, are logged as errors and still bound as text
                // through getStrVal, so the remaining parameters are still set.
                DebugUtil.getInstance().ErrMsg("编号" + i + "未知的类型请查找原因,出现这个情况请注意一定要找出是哪个参数传入有问题，很有可能是传入的NULL一定要找！！！！");
                try {
                    obj.setString(i + 1, StringUtil.getStrVal(params.get(i)));
                } catch (SQLException e) {
                    DebugUtil.getInstance().DebugMsg(e);
                }
            }
        }
    }

    /**
     * 设置预处理参数，开启DEBUGSQL时输出替换参数后的sql
     */
    public static void setPrepareData(ArrayList<Object> params, DBObject obj, String realSql) {
        // Values are bound first; the text built below is only for the debug log and is never
        // executed.
        setPrepareData(params, obj);
        if (Globals.DEBUGSQL) {
            for (int i = 0; i < params.size(); i++) {
                if (params.get(i) instanceof String) {
                    // replaceFirst with the pattern [?] swaps the next literal question mark;
                    // strings are shown quoted, so "where a=? and b=?" with ["x", 5] logs "where
                    // a='x' and b=5".
                    realSql = realSql.replaceFirst("[?]", "'" + StringUtil.getStrVal(params.get(i)) + "'");
                } else if (params.get(i) instanceof Integer) {
                    realSql = realSql.replaceFirst("[?]", StringUtil.getStrVal(params.get(i)));
                } else if (params.get(i) instanceof Double) {
                    realSql = realSql.replaceFirst("[?]", StringUtil.getStrVal(params.get(i)));
                } else {
                    DebugUtil.getInstance().ErrMsg("编号" + i + "未知的类型请查找原因,出现这个情况请注意一定要找出是哪个参数传入有问题，很有可能是传入的NULL一定要找！！！！");
                    realSql = realSql.replaceFirst("[?]", StringUtil.getStrVal(params.get(i)));
                }
            }
            DebugUtil.getInstance().DebugSQL("执行sql:" + realSql);
        }
    }

    /**
     * 获取Hashtable 切记table中至少要有三列 使用起来要注意下
     */
    public static Hashtable<String, String> getHTable2Cloum(Connection con, String sql, ArrayList<Object> params) {
        Hashtable<String, String> htable = new Hashtable();
        DBObject obj = new DBObject();
        try {
            obj.prepareStatement(con, sql);
            if (params != null) {
                setPrepareData(params, obj, sql);
            }
            obj.executeQuery();
            ResultSet rs = obj.getPreparedResultSet();
            while (rs != null && rs.next()) {
                if (rs.getString(1) != null) {
                    // The key is columns 1 and 2 joined with no separator, the value is column 3;
                    // rows "A","12","x" and "A1","2","y" both give key "A12", so the later row
                    // wins. A NULL in column 2 is joined as the text null.
                    htable.put(rs.getString(1) + rs.getString(2), StringUtil.getStrVal(rs.getString(3)));
                }
            }
        } catch (SQLException e) {
            DebugUtil.getInstance().DebugMsg(e);
        } finally {
            obj.freecon();
        }
        return htable;
    }

    /**
     * 获取json 只支持执行的sql为一条数据 支持参数传入
     */
    public static JSONObject getValueJsonSafe(Connection con, String sql, ArrayList<Object> params) {
        // Column names are lowercased by default.
        return getValueJsonSafe(con, sql, params, true);
    }

    /**
     * 获取json 只支持执行的sql为一条数据
     *
     * @param tolower 是否默认将列名转换为小写
     */
    public static JSONObject getValueJsonSafe(Connection con, String sql, ArrayList<Object> params, boolean tolower) {
        DBObject obj = new DBObject();
        int rowcount;
        ResultSetMetaData rsmd = null;
        //创建返回对象
        JSONObject ReturnJson = new JSONObject(true);
        String columntype;
        try {
            obj.prepareStatement(con, sql);
            if (params != null) {
                setPrepareData(params, obj, sql);
            }
            obj.executeQuery();
            ResultSet rs = obj.getPreparedResultSet();
            rsmd = rs.getMetaData();
            rowcount = rsmd.getColumnCount();
            String temp = "";
            String columnname = "";
            if (rs != null && rs.next()) {
                for (int i = 0; i < rowcount; i++) {
                    //获取标签 这里请注意，名称要给定清楚 不然很难看懂返回的json的key是什么含义
                    columnname = rsmd.getColumnLabel(i + 1);
                    if (tolower) {
                        columnname = columnname.toLowerCase();
                    }
                    // The key comes from the column label, while CLOB text is fetched by column
                    // name; for an aliased CLOB column these two differ.
                    columntype = rsmd.getColumnTypeName(i + 1).toUpperCase();
                    if (columntype.equals("CLOB")) {
                        temp = obj.getClobBody(rs, rsmd.getColumnName(i + 1));
                    } else if (columntype.equals("INT") || columntype.equals("INTEGER")) {
                        temp = StringUtil.getStrVal(rs.getInt(i + 1));
                    } else {
                        temp = StringUtil.getStrVal(rs.getString(i + 1));
                    }
                    ReturnJson.put(columnname, temp);
                }
                // isok is written after the columns, so a column labelled isok is overwritten by
                // the flag.
                ReturnJson.put("isok", true);
                return ReturnJson;
            } else {
                // No row still returns an object, with isok false and an errmsg, unlike
                // getJsonObjSafe which returns null.
                ReturnJson.put("isok", false);
                ReturnJson.put("errmsg", "未取到相关数据");
                return ReturnJson;
            }
        } catch (SQLException e) {
            ReturnJson.put("isok", false);
            // SQL errors also come back as an isok false object, with the exception message in
            // errmsg.
            ReturnJson.put("errmsg", "程序异常：" + e.getMessage());
            DebugUtil.getInstance().DebugMsg(e);
            return ReturnJson;
        } finally {
            obj.freecon();
        }
    }

    /**
     * 获取单个结果的json对象，无数据时返回null
     */
    public static JSONObject getJsonObjSafe(Connection con, String sql, ArrayList<Object> params) {
        return getJsonObjSafe(con, sql, params, true);
    }

    /**
     * 获取单个结果的json对象，无数据时返回null
     *
     * @param tolower 是否默认将列名转换为小写
     */
    public static JSONObject getJsonObjSafe(Connection con, String sql, ArrayList<Object> params, boolean tolower) {
        DBObject obj = new DBObject();
        int rowcount;
        ResultSetMetaData rsmd = null;
        //创建返回对象
        JSONObject ReturnJson = null;
        String columntype;
        try {
            obj.prepareStatement(con, sql);
            if (params != null) {
                setPrepareData(params, obj, sql);
            }
            obj.executeQuery();
            ResultSet rs = obj.getPreparedResultSet();
            rsmd = rs.getMetaData();
            rowcount = rsmd.getColumnCount();
            String temp = "";
            String columnname = "";
            if (rs != null && rs.next()) {
                // The object is created only once a row exists, so no row gives null; an error
                // part way through the columns returns the partly filled object.
                ReturnJson = new JSONObject(true);
                for (int i = 0; i < rowcount; i++) {
                    //获取标签 这里请注意，名称要给定清楚 不然很难看懂返回的json的key是什么含义
                    columnname = rsmd.getColumnLabel(i + 1);
                    if (tolower) {
                        columnname = columnname.toLowerCase();
                    }
                    columntype = rsmd.getColumnTypeName(i + 1).toUpperCase();
                    if (columntype.equals("CLOB")) {
                        temp = obj.getClobBody(rs, rsmd.getColumnName(i + 1));
                    } else if (columntype.equals("INT") || columntype.equals("INTEGER")) {
                        temp = StringUtil.getStrVal(rs.getInt(i + 1));
                    } else {
                        temp = StringUtil.getStrVal(rs.getString(i + 1));
                    }
                    ReturnJson.put(columnname, temp);
                }
                return ReturnJson;
            }
        } catch (SQLException e) {
            DebugUtil.getInstance().DebugMsg(e);
            return ReturnJson;
        } finally {
            obj.freecon();
        }
        return ReturnJson;

    }

    /**
     * 按传入id的顺序更新排序列
     */
    public static boolean reSortRow(Connection con, String tableName, String[] ids, String rowName) {

        DBObject obj = new DBObject();
        try {
            // The key column is fixed as id; each id string goes through StringUtil.getIntVal, and
            // its array position becomes the new rowName value, e.g. {"5","2"} sets id 5 to 0 and
            // id 2 to 1.
            String sql = "update " + tableName + " set " + rowName + "= ? where id= ?";
            obj.prepareStatement(con, sql);
            for (int i = 0; i < ids.length; i++) {
                obj.setInt(1, i);
                obj.setInt(2, StringUtil.getIntVal(ids[i]));
                // Update counts are ignored; the result is true unless an exception occurs.
                obj.executeUpdate();
            }
            return true;
        } catch (Exception e) {
            DebugUtil.getInstance().DebugMsg(e);
            return false;
        } finally {
            obj.freecon();
        }
    }

    /**
     * 根据sql查询多行值JSONArray，每行为一个json对象，列名转换为小写
     */
    public static JSONArray getMulRowValueJsonSafe(Connection con, String sql, ArrayList<Object> params) {
        // Column names are lowercased by default.
        return getMulRowValueJsonSafe(con, sql, params, true);
    }

    /**
     * 根据sql查询多行值JSONArray 只取第一列的值，请注意这区别于其它方法
     */
    public static JSONArray getMulRowValueJASafe(Connection con, String sql, ArrayList<Object> params) {

        // The result is a flat array of strings, one per row, taken from column 1 only; further
        // columns are ignored.
        JSONArray backJsons = new JSONArray();
        DBObject obj = new DBObject();
        ResultSetMetaData rsmd = null;
        String columntype;
        try {
            obj.prepareStatement(con, sql);
            if (params != null) {
                setPrepareData(params, obj, sql);
            }
            obj.executeQuery();
            ResultSet rs = obj.getPreparedResultSet();
            if (rs != null) {
                rsmd = rs.getMetaData();
                while (rs != null && rs.next()) {
                    columntype = "";
                    // The type of column 1 is read on every row, though the metadata is the same
                    // each time.
                    columntype = rsmd.getColumnTypeName(1).toUpperCase();
                    if (columntype.equals("CLOB")) {
                        backJsons.add(obj.getClobBody(rs, rsmd.getColumnName(1)));
                    } else if (columntype.equals("INT") || columntype.equals("INTEGER")) {
                        // getInt gives 0 for NULL, so a NULL integer cell shows as "0".
                        backJsons.add(rs.getInt(1) + "");
                    } else {
                        backJsons.add(StringUtil.getStrVal(rs.getString(1)));
                    }
                }
            }
        } catch (SQLException e) {
            DebugUtil.getInstance().DebugMsg(e);
        } finally {
            obj.freecon();
        }
        return backJsons;
    }

    /**
     * 根据sql查询多行值JSONArray，每行为一个json对象，值均以字符串输出
     *
     * @param lowerCase 是否将列名转换为小写
     */
    public static JSONArray getMulRowValueJsonSafe(Connection con, String sql, ArrayList<Object> params, boolean lowerCase) {

        // Each row becomes an ordered JSONObject keyed by column label, with every value converted
        // to a string.
        JSONArray backJsons = new JSONArray();
        DBObject obj = new DBObject();
        ResultSetMetaData rsmd = null;
        String columntype;
        try {
            obj.prepareStatement(con, sql);
            if (params != null) {
                setPrepareData(params, obj, sql);
            }
            obj.executeQuery();
            ResultSet rs = obj.getPreparedResultSet();
            if (rs != null) {
                rsmd = rs.getMetaData();
                JSONObject rowJson;
                int rowcount = rsmd.getColumnCount();
                String temp = "";
                String columnname;
                while (rs != null && rs.next()) {
                    rowJson = new JSONObject(true);
                    temp = "";
                    columnname = "";
                    columntype = "";
                    for (int i = 0; i < rowcount; i++) {
                        //获取标签 这里请注意，名称要给定清楚 不然很难看懂返回的json的key是什么含义
                        columnname = rsmd.getColumnLabel(i + 1);
                        if (lowerCase) {
                            columnname = columnname.toLowerCase();
                        }
                        columntype = rsmd.getColumnTypeName(i + 1).toUpperCase();
                        if (columntype.equals("CLOB")) {
                            temp = obj.getClobBody(rs, rsmd.getColumnName(i + 1));
                        } else if (columntype.equals("INT") || columntype.equals("INTEGER")) {
                            temp = StringUtil.getStrVal(rs.getInt(i + 1));
                        } else {
                            temp = StringUtil.getStrVal(rs.getString(i + 1));
                        }
                        rowJson.put(columnname, temp);
                    }
                    backJsons.add(rowJson);
                }
            }
        } catch (SQLException e) {
            DebugUtil.getInstance().DebugMsg(e);
        } finally {
            obj.freecon();
        }
        return backJsons;
    }

    /**
     * 根据sql查询多行值JSONArray，每行为一个json对象 列名称全部被转成大写
     */
    public static JSONArray getMulRowValueUpperCaseJsonSafe(Connection con, String sql, ArrayList<Object> params) {

        JSONArray backJsons = new JSONArray();
        DBObject obj = new DBObject();
        ResultSetMetaData rsmd = null;
        String columntype;
        try {
            obj.prepareStatement(con, sql);
            if (params != null) {
                setPrepareData(params, obj, sql);
            }
            obj.executeQuery();
            ResultSet rs = obj.getPreparedResultSet();
            if (rs != null) {
                while (rs != null && rs.next()) {
                    // Metadata is fetched inside the row loop, once per row; it describes the same
                    // columns each time.
                    rsmd = rs.getMetaData();
                    JSONObject rowJson;
                    int rowcount = rsmd.getColumnCount();
                    rowJson = new JSONObject(true);
                    String temp = "";
                    String columnname = "";
                    columntype = "";
                    for (int i = 0; i < rowcount; i++) {
                        //获取标签 这里请注意，名称要给定清楚 不然很难看懂返回的json的key是什么含义
                        columnname = rsmd.getColumnLabel(i + 1);
                        // Keys are always uppercased, whatever case the label has in the query.
                        columnname = columnname.toUpperCase();
                        columntype = rsmd.getColumnTypeName(i + 1).toUpperCase();
                        if (columntype.equals("CLOB")) {
                            temp = obj.getClobBody(rs, rsmd.getColumnName(i + 1));
                        } else if (columntype.equals("INT") || columntype.equals("INTEGER")) {
                            temp = StringUtil.getStrVal(rs.getInt(i + 1));
                        } else {
                            temp = StringUtil.getStrVal(rs.getString(i + 1));
                        }
                        rowJson.put(columnname, temp);
                    }
                    backJsons.add(rowJson);
                }
            }
        } catch (SQLException e) {
            DebugUtil.getInstance().DebugMsg(e);
        } finally {
            obj.freecon();
        }
        return backJsons;
    }

    /**
     * 根据sql查询单条数据并拼成json，列名转换为驼峰，无数据时返回null
     */
    public static JSONObject getJsonForObj(Connection con, String sql, ArrayList<Object> params) {
        DBObject obj = new DBObject();
        int rowcount;
        ResultSetMetaData rsmd = null;
        JSONObject ReturnJson = null;
        String columntype;
        try {
            obj.prepareStatement(con, sql);
            if (params != null) {
                setPrepareData(params, obj, sql);
            }
            obj.executeQuery();
            ResultSet rs = obj.getPreparedResultSet();
            rsmd = rs.getMetaData();
            rowcount = rsmd.getColumnCount();

            // Only the first row is read; with no row the method returns null.
            if (rs != null && rs.next()) {
                ReturnJson = new JSONObject(true);
                String temp = "";
                String columnName = "";
                for (int i = 0; i < rowcount; i++) {
                    columnName = "";
                    temp = "";
                    columntype = "";
                    //获取标签 这里请注意，名称要给定清楚 不然很难看懂返回的json的key是什么含义
                    columnName = rsmd.getColumnLabel(i + 1).toLowerCase();
                    //下划线命名转换成驼峰
                    int splitCharIndex = columnName.indexOf("_");
                    // Each pass removes the first underscore and uppercases the letter after it:
                    // "user_first_name" becomes "userFirst_name", then "userFirstName". The loop
                    // stops as soon as the first remaining underscore is at position 0 or is the
                    // last character, so "_id" and "_a_b" stay unchanged and "name_" keeps its
                    // underscore.
                    while (splitCharIndex > 0 && (splitCharIndex != columnName.length() - 1)) {
                        columnName = columnName.substring(0, splitCharIndex) + columnName.substring(splitCharIndex + 1, splitCharIndex + 2).toUpperCase() + columnName.substring(splitCharIndex + 2);
                        splitCharIndex = columnName.indexOf("_");
                    }

                    columntype = rsmd.getColumnTypeName(i + 1).toUpperCase();
                    if (columntype.equals("CLOB")) {
                        temp = obj.getClobBody(rs, rsmd.getColumnName(i + 1));
                    } else if (columntype.equals("INT") || columntype.equals("INTEGER")) {
                        temp = StringUtil.getStrVal(rs.getInt(i + 1));
                    } else {
                        // Non-CLOB, non-integer values go through getObject here rather than
                        // getString, so their text is StringUtil.getStrVal applied to the driver's
                        // Java object.
                        temp = StringUtil.getStrVal(rs.getObject(i + 1));
                    }
                    ReturnJson.put(columnName, temp);
                }
                return ReturnJson;
            }
        } catch (SQLException e) {
            DebugUtil.getInstance().DebugMsg(e);
            return ReturnJson;
        } finally {
            obj.freecon();
        }
        return ReturnJson;
    }

    /**
     * 根据sql查询多行值JSONArray，每行为一个json对象，列名转换为驼峰
     */
    public static JSONArray getMulRowValJsonArrForObj(Connection con, String sql, ArrayList<Object> params) {
        JSONArray backJsons = new JSONArray();
        DBObject obj = new DBObject();
        try {
            obj.prepareStatement(con, sql);
            if (params != null) {
                setPrepareData(params, obj, sql);
            }
            obj.executeQuery();
            // getJsonArrForObjFromResultSet returns null on a SQL error and that null replaces the
            // empty array, so this method can return null.
            backJsons = getJsonArrForObjFromResultSet(obj.getPreparedResultSet());
        } catch (SQLException e) {
            DebugUtil.getInstance().DebugMsg(e);
        } finally {
            obj.freecon();
        }
        return backJsons;
    }

    /**
     * 根据resultSet生成多行值JSONArray，每行为一个json对象，列名转换为驼峰，异常时返回null
     *
     * @param rs 查询结果
     */
    public static JSONArray getJsonArrForObjFromResultSet(ResultSet rs) {
        // The result set belongs to the caller; it is read to the end but not closed here.
        ResultSetMetaData rsmd = null;
        String columntype;
        JSONArray resultArr = new JSONArray();
        try {
            // A null result set gives an empty array.
            if (rs != null) {
                rsmd = rs.getMetaData();
                JSONObject rowJson;
                int rowcount = rsmd.getColumnCount();
                String temp = "";
                String columnName = "";
                while (rs != null && rs.next()) {
                    rowJson = new JSONObject(true);
                    temp = "";
                    columnName = "";
                    columntype = "";
                    for (int i = 0; i < rowcount; i++) {
                        columnName = rsmd.getColumnLabel(i + 1).toLowerCase();
                        //下划线命名转换成驼峰
                        int splitCharIndex = columnName.indexOf("_");
                        while (splitCharIndex > 0 && (splitCharIndex != columnName.length() - 1)) {
                            columnName = columnName.substring(0, splitCharIndex) + columnName.substring(splitCharIndex + 1, splitCharIndex + 2).toUpperCase() + columnName.substring(splitCharIndex + 2);
                            splitCharIndex = columnName.indexOf("_");
                        }

                        columntype = rsmd.getColumnTypeName(i + 1).toUpperCase();
                        if (columntype.equals("CLOB")) {
                            temp = DBObject.getClobBody(rs, rsmd.getColumnName(i + 1));
                        } else if (columntype.equals("INT") || columntype.equals("INTEGER")) {
                            temp = StringUtil.getStrVal(rs.getInt(i + 1));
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
            // null signals an error, as distinct from an empty array for a query with no rows.
            resultArr = null;
        }
        return resultArr;
    }

    /**
     * 根据sql查询多行值JSONArray，每行为一个json对象，可自定义列名
     *
     * @param lowerCase 是否将列名转换为小写
     * @param columnnames 因为业务的需求 ，列名可能不需要按照数据库中原样展示，那么就需要定义列名，长度需和数据库一致
     * 如果指定的列名为空""则默认用数据库的名称
     */
    public static JSONArray getMulRowValueJsonSafe(Connection con, String sql, ArrayList<Object> params, boolean lowerCase, String[] columnnames) {

        JSONArray backJsons = new JSONArray();
        DBObject obj = new DBObject();
        ResultSetMetaData rsmd = null;
        String columntype;
        try {
            obj.prepareStatement(con, sql);
            if (params != null) {
                setPrepareData(params, obj, sql);
            }
            obj.executeQuery();
            ResultSet rs = obj.getPreparedResultSet();
            if (rs != null) {
                rsmd = rs.getMetaData();
                JSONObject rowJson;
                int rowcount = rsmd.getColumnCount();
                String temp = "";
                String columnname;
                while (rs != null && rs.next()) {
                    rowJson = new JSONObject(true);
                    temp = "";
                    columntype = "";
                    for (int i = 0; i < rowcount; i++) {
                        //获取标签 这里请注意，名称要给定清楚 不然很难看懂返回的json的key是什么含义
                        //如果指定了名称即将使用指定的名称，当前同名的名称有重复的话后面的将覆盖前面的数据
                        columnname = columnnames[i];
                        // columnnames needs at least as many entries as the query has columns, and
                        // a null entry fails on trim; a blank entry falls back to the column
                        // label.
                        if ("".equals(columnnames[i].trim())) {
                            columnname = rsmd.getColumnLabel(i + 1);
                        }

                        // Lowercasing applies to given names as well, so "UserName" becomes
                        // "username" when lowerCase is true.
                        if (lowerCase) {
                            columnname = columnname.toLowerCase();
                        }
                        columntype = rsmd.getColumnTypeName(i + 1).toUpperCase();
                        if (columntype.equals("CLOB")) {
                            temp = obj.getClobBody(rs, rsmd.getColumnName(i + 1));
                        } else if (columntype.equals("INT") || columntype.equals("INTEGER")) {
                            temp = StringUtil.getStrVal(rs.getInt(i + 1));
                        } else {
                            temp = StringUtil.getStrVal(rs.getString(i + 1));
                        }
                        rowJson.put(columnname, temp);
                    }
                    backJsons.add(rowJson);
                }
            }
        } catch (SQLException e) {
            DebugUtil.getInstance().DebugMsg(e);
        } finally {
            obj.freecon();
        }
        return backJsons;
    }

    /**
     * 获取Json 第一列为key，第二列为value，切记table中至少要有两列
     */
    public static JSONObject getJson2Cloum(Connection con, String sql, ArrayList<Object> params) {
        // Ordered, so keys keep the order in which rows were read.
        JSONObject json = new JSONObject(true);
        DBObject obj = new DBObject();
        try {
            obj.prepareStatement(con, sql);
            if (params != null) {
                setPrepareData(params, obj, sql);
            }
            obj.executeQuery();
            ResultSet rs = obj.getPreparedResultSet();
            while (rs != null && rs.next()) {
                // Rows with a NULL first column are skipped; key and value both go through
                // getObject and getStrVal, and a repeated key keeps the last row's value.
                if (rs.getString(1) != null) {
                    json.put(StringUtil.getStrVal(rs.getObject(1)), StringUtil.getStrVal(rs.getObject(2)));
                }
            }
        } catch (SQLException e) {
            DebugUtil.getInstance().DebugMsg(e);
            // The pairs read before the error are returned.
            return json;
        } finally {
            obj.freecon();
        }
        return json;
    }
}
