/*
 * Reads and writes rows of the resource table, whose name AuthorityUtil supplies on every call.
 * add and update build parameterized SQL, bind the Sys_resource fields by position, commit, call
 * Globals.Update with the table name, and return -1 on any exception. The two detail lookups fetch
 * one row by indexno or by treeid, always limited to a datagroup that the caller passes in. The
 * remaining methods hand caller-supplied SQL or column values to inherited ObjectCtl helpers,
 * giving them this table name or a fresh Sys_resource template where needed.
 */
package modules.base.sys.ctl;

import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;

import modules.base.sys.obj.Sys_resource;
import modules.base.sys.util.AuthorityUtil;

import web.db.DBObject;
import web.db.ObjectCtl;
import web.sys.Globals;

/**
 * 资源
 */
public class Sys_resourceCtl extends ObjectCtl {

    /**
     * 新增
     *
     * @param con
     * @param sys_resource
     * @return
     */
    public static int add(Connection con, Sys_resource sys_resource) {
        // Each call uses a new DBObject, so nothing is shared between calls; freecon in the
        // finally block runs after both success and failure.
        DBObject obj = new DBObject();
        obj.setAutoCommit(con, false);
        try {
            // The column list and the seventeen placeholders must stay in the same order as the
            // setString/setInt calls below; adding a column means adding a placeholder and a
            // binding at the matching position.
            String sql = new StringBuilder()
                    .append("insert into ")
                    .append(AuthorityUtil.getInstance().getRESOURCETABLE())
                    .append(" (indexno,treeid,pid,name,path,title,sysname,hideinmenu,hideinbread,notcache,showalways,redirect,component,datagroup,platcode,icon,location) ")
                    .append("values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ")
                    .toString();
            obj.prepareStatement(con, sql);
            obj.setString(1, StringUtil.getStrVal(sys_resource.getIndexno()));
            obj.setString(2, StringUtil.getStrVal(sys_resource.getTreeid()));
            obj.setString(3, StringUtil.getStrVal(sys_resource.getPid()));
            obj.setString(4, StringUtil.getStrVal(sys_resource.getName()));
            obj.setString(5, StringUtil.getStrVal(sys_resource.getPath()));
            obj.setString(6, StringUtil.getStrVal(sys_resource.getTitle()));
            obj.setString(7, StringUtil.getStrVal(sys_resource.getSysname()));
            // Positions 8 to 11 and 17 are bound with setInt because those getters return numbers;
            // every other column is bound as a string through StringUtil.getStrVal.
            obj.setInt(8, sys_resource.getHideinmenu());
            obj.setInt(9, sys_resource.getHideinbread());
            obj.setInt(10, sys_resource.getNotcache());
            obj.setInt(11, sys_resource.getShowalways());
            obj.setString(12, StringUtil.getStrVal(sys_resource.getRedirect()));
            obj.setString(13, StringUtil.getStrVal(sys_resource.getComponent()));
            obj.setString(14, StringUtil.getStrVal(sys_resource.getDatagroup()));
            obj.setString(15, StringUtil.getStrVal(sys_resource.getPlatcode()));
            obj.setString(16, StringUtil.getStrVal(sys_resource.getIcon()));
            obj.setInt(17, sys_resource.getLocation());
            int returnvalue = obj.executeUpdate();
            // Globals.Update runs only after commitCon, so it is reached only when the insert and
            // the commit both complete without throwing.
            obj.commitCon(con);
            Globals.Update(AuthorityUtil.getInstance().getRESOURCETABLE());
            return returnvalue;
        } catch (Exception e) {
            // Any exception, from preparing, binding, executing or committing, is logged and
            // turned into -1, so callers can tell a failure from an update count of 0.
            DebugUtil.getInstance().DebugMsg(e);
            return -1;
        } finally {
            obj.freecon();
        }
    }

    public static int update(Connection con, Sys_resource sys_resource) {
        DBObject obj = new DBObject();
        obj.setAutoCommit(con, false);
        try {
            // The row is found by the object's own indexno and datagroup, and the SET clause
            // writes those same values back, so this method cannot change a row's key. For
            // example, an object with indexno A and datagroup G changes only the row keyed A/G,
            // and returns 0 if no such row exists.
            String sql = new StringBuilder()
                    .append("update ")
                    .append(AuthorityUtil.getInstance().getRESOURCETABLE())
                    .append("  set indexno=?,treeid=?,pid=?,name=?,path=?,title=?,sysname=?,hideinmenu=?,hideinbread=?,notcache=?,showalways=?,redirect=?,component=?,datagroup=?,platcode=?,icon=?,location=? ")
                    .append("where indexno=? and dataGroup = ?").toString();
            // The WHERE clause spells the column dataGroup while the SET clause spells it
            // datagroup; both are bound from getDatagroup.
            obj.prepareStatement(con, sql);
            obj.setString(1, StringUtil.getStrVal(sys_resource.getIndexno()));
            obj.setString(2, StringUtil.getStrVal(sys_resource.getTreeid()));
            obj.setString(3, StringUtil.getStrVal(sys_resource.getPid()));
            obj.setString(4, StringUtil.getStrVal(sys_resource.getName()));
            obj.setString(5, StringUtil.getStrVal(sys_resource.getPath()));
            obj.setString(6, StringUtil.getStrVal(sys_resource.getTitle()));
            obj.setString(7, StringUtil.getStrVal(sys_resource.getSysname()));
            obj.setInt(8, sys_resource.getHideinmenu());
            obj.setInt(9, sys_resource.getHideinbread());
            obj.setInt(10, sys_resource.getNotcache());
            obj.setInt(11, sys_resource.getShowalways());
            obj.setString(12, StringUtil.getStrVal(sys_resource.getRedirect()));
            obj.setString(13, StringUtil.getStrVal(sys_resource.getComponent()));
            obj.setString(14, StringUtil.getStrVal(sys_resource.getDatagroup()));
            obj.setString(15, StringUtil.getStrVal(sys_resource.getPlatcode()));
            obj.setString(16, StringUtil.getStrVal(sys_resource.getIcon()));
            obj.setInt(17, sys_resource.getLocation());
            // Bindings 18 and 19 repeat the values of bindings 1 and 14 to fill the two WHERE
            // placeholders.
            obj.setString(18, StringUtil.getStrVal(sys_resource.getIndexno()));
            obj.setString(19, StringUtil.getStrVal(sys_resource.getDatagroup()));
            int returnvalue = obj.executeUpdate();
            obj.commitCon(con);
            // As in add, the table name is passed to Globals.Update only after the commit
            // succeeds.
            Globals.Update(AuthorityUtil.getInstance().getRESOURCETABLE());
            return returnvalue;
        } catch (Exception e) {
            DebugUtil.getInstance().DebugMsg(e);
            return -1;
        } finally {
            obj.freecon();
        }
    }

    /**
     * 按name删除，不影响事务
     *
     * @param con
     * @param colname
     * @param name
     * @return
     */
    public static int deleteByName(Connection con, String colname, String name) {
        // Calls the inherited four-argument overload, supplying the resource table name so the
        // delete can only reach this table.
        return deleteByName(con, AuthorityUtil.getInstance().getRESOURCETABLE(), colname, name);
    }

    /**
     * 按name(数组)删除，不影响事务
     *
     * @param con
     * @param colname
     * @param names
     * @return
     */
    public static int deleteByNames(Connection con, String colname, String[] names) {
        // Same as deleteByName, but for an array of values, again limited to the resource table.
        return deleteByNames(con, AuthorityUtil.getInstance().getRESOURCETABLE(), colname, names);
    }

    /**
     * 按编号查询
     *
     * @param con
     * @param name
     * @return
     */
    public static Sys_resource detailByIndexno(Connection con, String name, String datagroup) {
        // The parameter called name is matched against the indexno column, and the datagroup comes
        // from the caller.
        String sql = new StringBuilder().append("SELECT * FROM ")
                .append(AuthorityUtil.getInstance().getRESOURCETABLE())
                .append(" where indexno= ? and datagroup=?")
                .toString();
        // Parameters are added in the same order as the placeholders: the indexno value first,
        // then datagroup.
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(name);
        params.add(datagroup);
        Sys_resource sys_resource = (Sys_resource) detailSafe(con, sql, new Sys_resource(), params);
        return sys_resource;
    }

    /**
     * 按treeid查询
     *
     * @param con
     * @param treeid
     * @param datagroup
     * @return
     */
    public static Sys_resource detailByTreeid(Connection con, String treeid, String datagroup) {
        // Follows the same pattern as detailByIndexno, but matches on treeid; each bound value is
        // paired with the caller's datagroup.
        String sql = new StringBuilder().append("SELECT * FROM ")
                .append(AuthorityUtil.getInstance().getRESOURCETABLE())
                .append(" where treeid= ? and datagroup=?")
                .toString();
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(treeid);
        params.add(datagroup);
        Sys_resource sys_resource = (Sys_resource) detailSafe(con, sql, new Sys_resource(), params);
        return sys_resource;
    }


    /**
     * 执行语句,必须注意不能随意使用此方法。 独立外部数据库管理用户的功能过程可以。
     *
     * @param con
     * @param sql
     * @param params
     * @return
     */
    public static int executeBySql(Connection con, String sql, ArrayList<Object> params) {
        // The SQL and its parameters are passed through unchanged; nothing here limits which table
        // the statement touches.
        return executeUpdateBySql(con, sql, params);
    }

    /**
     * 按sql语句查询，请注意sql必须与对象一致。
     *
     * @param con
     * @param sql
     * @return
     */
    public static Sys_resource detailBySql(Connection con, String sql, ArrayList<Object> params) {
        // A fresh Sys_resource is passed as the target type, so the caller's SELECT must return
        // columns that fit this object.
        return (Sys_resource) detailSafe(con, sql, new Sys_resource(), params);
    }

    /**
     * 批量执行sql语句
     *
     * @param con
     * @param sqls
     * @param Allparams
     * @return
     */
    public static boolean executeMulSql(Connection con, ArrayList<String> sqls, ArrayList<ArrayList<Object>> Allparams) {
        // The statements and their parameter lists are passed straight to the inherited batch
        // helper.
        return executeMulSqlSafe(con, sqls, Allparams);
    }

    /**
     * 查询列表 备注：所有语句 最好用不带占位符的， 因为 通用条件 需要扩展成 多个 “select * from table where a<1 union select * from table where b>3 ”类似，如 由于 那么 权限 所选的 字段 条件扩展 就比较麻烦
     * 使用 直接填充 而列表中有 转义 数据 ，字典 条件扩展 后 传入的参数 就不匹配了。
     *
     * @param con
     * @param sql
     * @return
     */
    public static ArrayList<Sys_resource> list(Connection con, String sql, ArrayList<Object> params) {
        // Delegates to the inherited listSafe, with a new Sys_resource as the template for
        // building each result row.
        return listSafe(con, sql, params, new Sys_resource());
    }

    /**
     * 分页查询 备注：所有语句 最好用不带占位符的， 因为 通用条件 需要扩展成 多个 “select * from table where a<1 union select * from table where b>3 ”类似，如 由于 那么 权限 所选的 字段 条件扩展 就比较麻烦
     * 使用 直接填充 而列表中有 转义 数据 ，字典 条件扩展 后 传入的参数 就不匹配了。
     *
     * @param con
     * @param sql
     * @param curpage
     * @param pagesize
     * @return
     */
    public static ArrayList<Sys_resource> listPage(Connection con, String sql, int curpage, int pagesize, ArrayList<Object> params) {
        // curpage and pagesize go to the inherited paging helper unchanged, along with a
        // Sys_resource template.
        return listPageSafe(con, sql, curpage, pagesize, new Sys_resource(), params);
    }

    /**
     * 查询多行值列表
     *
     * @param con
     * @param sql
     * @param params
     * @return
     */
    public static ArrayList getMulRowValueListSafe(Connection con, String sql, ArrayList<Object> params) {
        // The ObjectCtl qualifier is required: this static method hides the inherited one with the
        // same signature, so an unqualified call would resolve to itself and recurse without end.
        return ObjectCtl.getMulRowValueListSafe(con, sql, params);
    }


}
