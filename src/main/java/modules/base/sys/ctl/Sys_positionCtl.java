package modules.base.sys.ctl;

import com.zm.util.debug.DebugUtil;
import com.zm.util.properties.cnf.license.LicenseUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;

import modules.base.sys.obj.Sys_position;
import modules.base.sys.util.AuthorityUtil;

import web.db.DBObject;
import web.db.DBUtil;
import web.db.ObjectCtl;
import web.sys.Globals;

/**
 * 岗位
 */
public class Sys_positionCtl extends ObjectCtl {

    /**
     * 新增
     *
     * @param con
     * @param sys_position
     * @return
     */
    public static int add(Connection con, Sys_position sys_position) {
        // Autocommit is switched off so the insert and the commit below form one unit; the insert
        // is committed only when executeUpdate returns without throwing.
        DBObject obj = new DBObject();
        obj.setAutoCommit(con, false);
        try {
            // The table name comes from AuthorityUtil rather than a literal, so every statement in
            // this class follows whatever table that singleton reports.
            String sql = new StringBuilder().append("insert into ").append(AuthorityUtil.getInstance().getPOSITIONTABLE())
                    .append(" (positionindex,name,type,location,descript,creater,creattime,creatunitid,datagroup) ").append("values (?,?,?,?,?,?,?,?,?) ")
                    .toString();
            obj.prepareStatement(con, sql);
            obj.setString(1, StringUtil.getStrVal(sys_position.getPositionindex()));
            obj.setString(2, StringUtil.getStrVal(sys_position.getName()));
            obj.setInt(3, sys_position.getType());
            obj.setInt(4, sys_position.getLocation());
            obj.setString(5, StringUtil.getStrVal(sys_position.getDescript()));
            obj.setString(6, StringUtil.getStrVal(sys_position.getCreater()));
            obj.setString(7, StringUtil.getStrVal(sys_position.getCreattime()));
            obj.setString(8, StringUtil.getStrVal(sys_position.getCreatunitid()));
            obj.setString(9, StringUtil.getStrVal(sys_position.getDatagroup()));
            int returnvalue = obj.executeUpdate();
            // Commit comes before Globals.Update so the table refresh runs only after the new row
            // is committed; on an exception neither step runs and -1 is returned.
            obj.commitCon(con);
            Globals.Update(AuthorityUtil.getInstance().getPOSITIONTABLE());
            return returnvalue;
        } catch (Exception e) {
            // Every failure, including a bad prepare or bind, is logged and turned into -1, so
            // callers must check for -1 rather than catch an exception.
            DebugUtil.getInstance().DebugMsg(e);
            return -1;
        } finally {
            // freecon runs on both success and failure, so it is called even when the statement
            // never prepared.
            obj.freecon();
        }
    }

    /**
     * The row is matched on the license unique key plus positionindex, never on the object's own
     * datagroup, so a position whose datagroup differs from the license key is left unchanged and
     * 0 is returned.
     */
    public static int update(Connection con, Sys_position sys_position) {
        DBObject obj = new DBObject();
        obj.setAutoCommit(con, false);
        try {
            String sql = new StringBuilder().append("update ").append(AuthorityUtil.getInstance().getPOSITIONTABLE()).append("  set name=?,type=?,location=?,descript=?,creater=?,creattime=?,")
                    .append("creatunitid=? where datagroup=? and positionindex=?").toString();
            obj.prepareStatement(con, sql);
            obj.setString(1, StringUtil.getStrVal(sys_position.getName()));
            obj.setInt(2, sys_position.getType());
            obj.setInt(3, sys_position.getLocation());
            obj.setString(4, StringUtil.getStrVal(sys_position.getDescript()));
            obj.setString(5, StringUtil.getStrVal(sys_position.getCreater()));
            obj.setString(6, StringUtil.getStrVal(sys_position.getCreattime()));
            obj.setString(7, StringUtil.getStrVal(sys_position.getCreatunitid()));
            // Parameter 8 binds the datagroup in the where clause, and the datagroup column itself
            // is not in the set list, so an update cannot move a position to another data group.
            obj.setString(8, LicenseUtil.getInstance().getUNIQUEKEY());
            obj.setString(9, StringUtil.getStrVal(sys_position.getPositionindex()));
            // Unlike add, no Globals.Update follows this commit, so the refresh that add triggers
            // does not happen after an update.
            int returnvalue = obj.executeUpdate();
            obj.commitCon(con);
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
        return deleteByName(con, AuthorityUtil.getInstance().getPOSITIONTABLE(), colname, name);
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
        return deleteByNames(con, AuthorityUtil.getInstance().getPOSITIONTABLE(), colname, names);
    }

    /**
     * 按编号查询
     *
     * @param con
     * @param positionindex
     * @return
     */
    public static Sys_position detailByIndexno(Connection con, String positionindex) {
        // Both the index and the license unique key must match, so the same positionindex under
        // another datagroup is not found.
        String sql = new StringBuilder().append("SELECT * FROM ").append(AuthorityUtil.getInstance().getPOSITIONTABLE())
                .append(" where positionindex= ? and datagroup = ?").toString();
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(positionindex);
        params.add(LicenseUtil.getInstance().getUNIQUEKEY());
        Sys_position sys_position = (Sys_position) detailSafe(con, sql, new Sys_position(), params);
        return sys_position;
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
        // The caller supplies the whole statement and its parameters; nothing here limits it to
        // the position table.
        return executeUpdateBySql(con, sql, params);
    }

    /**
     * 按sql语句查询，请注意sql必须与对象一致。
     *
     * @param con
     * @param sql
     * @return
     */
    public static Sys_position detailBySql(Connection con, String sql, ArrayList<Object> params) {
        return (Sys_position) detailSafe(con, sql, new Sys_position(), params);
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
    public static ArrayList<Sys_position> list(Connection con, String sql, ArrayList<Object> params) {
        return listSafe(con, sql, params, new Sys_position());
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
    public static ArrayList<Sys_position> listPage(Connection con, String sql, int curpage, int pagesize, ArrayList<Object> params) {
        return listPageSafe(con, sql, curpage, pagesize, new Sys_position(), params);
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
        return ObjectCtl.getMulRowValueListSafe(con, sql, params);
    }

    /**
     * 删除操作，非视图删除。
     *
     * @param con
     * @param names
     * @return
     */
    public static int deleByIndexnos(Connection con, String[] names) {
        // The in list gets one placeholder per entry of names, and the datagroup placeholder comes
        // after them, so the parameter order must stay the same: all indexes first, then the key.
        String sql = new StringBuilder().append("DELETE FROM ").append(AuthorityUtil.getInstance().getPOSITIONTABLE()).append(" where positionindex in ")
                .append(DBUtil.getPrepareStr(names)).append(" and datagroup = ?").toString();
        ArrayList<Object> params = new ArrayList<>();
        // The indexes are bound through getPrepareIntParm, and the unique key is appended last to
        // match the trailing datagroup placeholder.
        params = DBUtil.getPrepareIntParm(names, params);
        params.add(LicenseUtil.getInstance().getUNIQUEKEY());
        return executeUpdateBySql(con, sql, params);
    }

}
