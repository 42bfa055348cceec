package modules.base.sys.ctl;

import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;

import modules.base.sys.obj.Sys_resource_button;
import modules.base.sys.util.AuthorityUtil;

import web.db.DBObject;
import web.db.ObjectCtl;

/**
 * 资源-按钮
 */
public class Sys_resouce_buttonCtl extends ObjectCtl {

    /**
     * 新增
     *
     * @param con
     * @param sys_resouce_button
     * @return
     */
    public static int add(Connection con, Sys_resource_button sys_resouce_button) {
        // Same transaction pattern as the other add methods: autocommit off, commit only after a
        // successful executeUpdate, -1 on any exception, and freecon always called.
        DBObject obj = new DBObject();
        obj.setAutoCommit(con, false);
        try {
            String sql = new StringBuilder().append("insert into ").append(AuthorityUtil.getInstance().getRESOUCEBUTTONTABLE())
                    .append(" (indexno,resouceindex,icon,clazz,method,state,creater,creattime,domid,sort,btnname,dataGroup) ")
                    .append("values (?,?,?,?,?,?,?,?,?,?,?,?) ").toString();
            obj.prepareStatement(con, sql);
            obj.setString(1, StringUtil.getStrVal(sys_resouce_button.getIndexno()));
            obj.setString(2, StringUtil.getStrVal(sys_resouce_button.getResouceindex()));
            obj.setString(3, StringUtil.getStrVal(sys_resouce_button.getIcon()));
            obj.setString(4, StringUtil.getStrVal(sys_resouce_button.getClazz()));
            obj.setString(5, StringUtil.getStrVal(sys_resouce_button.getMethod()));
            obj.setInt(6, sys_resouce_button.getState());
            obj.setString(7, StringUtil.getStrVal(sys_resouce_button.getCreater()));
            obj.setString(8, StringUtil.getStrVal(sys_resouce_button.getCreattime()));
            obj.setString(9, StringUtil.getStrVal(sys_resouce_button.getDomid()));
            obj.setInt(10, sys_resouce_button.getSort());
            obj.setString(11, StringUtil.getStrVal(sys_resouce_button.getBtnname()));
            obj.setString(12, StringUtil.getStrVal(sys_resouce_button.getDatagroup()));
            int returnvalue = obj.executeUpdate();
            // No Globals.Update follows this commit, unlike the position and resource inserts.
            obj.commitCon(con);
            return returnvalue;
        } catch (Exception e) {
            DebugUtil.getInstance().DebugMsg(e);
            return -1;
        } finally {
            obj.freecon();
        }
    }

    public static int update(Connection con, Sys_resource_button sys_resouce_button) {
        DBObject obj = new DBObject();
        obj.setAutoCommit(con, false);
        try {
            // The where clause matches only indexno, with no datagroup condition, so every button
            // row with that indexno is updated.
            String sql = new StringBuilder().append("update ").append(AuthorityUtil.getInstance().getRESOUCEBUTTONTABLE())
                    .append("  set indexno=?,resouceindex=?,icon=?,clazz=?,method=?,state=?,creater=?,creattime=?,domid=?,sort=?,btnname=? ").append("where indexno=?").toString();
            obj.prepareStatement(con, sql);
            obj.setString(1, StringUtil.getStrVal(sys_resouce_button.getIndexno()));
            obj.setString(2, StringUtil.getStrVal(sys_resouce_button.getResouceindex()));
            obj.setString(3, StringUtil.getStrVal(sys_resouce_button.getIcon()));
            obj.setString(4, StringUtil.getStrVal(sys_resouce_button.getClazz()));
            obj.setString(5, StringUtil.getStrVal(sys_resouce_button.getMethod()));
            obj.setInt(6, sys_resouce_button.getState());
            obj.setString(7, StringUtil.getStrVal(sys_resouce_button.getCreater()));
            obj.setString(8, StringUtil.getStrVal(sys_resouce_button.getCreattime()));
            obj.setString(9, StringUtil.getStrVal(sys_resouce_button.getDomid()));
            obj.setInt(10, sys_resouce_button.getSort());
            obj.setString(11, StringUtil.getStrVal(sys_resouce_button.getBtnname()));
            // Parameter 12 binds the same indexno as parameter 1, so an update can never change a
            // button's indexno; it only rewrites the row it already matches.
            obj.setString(12, StringUtil.getStrVal(sys_resouce_button.getIndexno()));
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
        return deleteByName(con, AuthorityUtil.getInstance().getRESOUCEBUTTONTABLE(), colname, name);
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
        // This uses the literal table name "sys_resouce_button" while every other method asks
        // AuthorityUtil, so the two stay in step only while that name is what
        // getRESOUCEBUTTONTABLE returns.
        return deleteByNames(con, "sys_resouce_button", colname, names);
    }

    /**
     * 按编号查询
     *
     * @param con
     * @param indexno
     * @return
     */
    public static Sys_resource_button detailByIndexno(Connection con, String indexno) {
        // Lookup is by indexno alone, with no datagroup filter.
        String sql = new StringBuilder().append("SELECT * FROM ").append(AuthorityUtil.getInstance().getRESOUCEBUTTONTABLE()).append(" where indexno=?")
                .toString();
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(indexno);
        Sys_resource_button sys_resouce_button = (Sys_resource_button) detailSafe(con, sql, new Sys_resource_button(), params);
        return sys_resouce_button;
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
        return executeUpdateBySql(con, sql, params);
    }

    /**
     * 按sql语句查询，请注意sql必须与对象一致。
     *
     * @param con
     * @param sql
     * @return
     */
    public static Sys_resource_button detailBySql(Connection con, String sql, ArrayList<Object> params) {
        return (Sys_resource_button) detailSafe(con, sql, new Sys_resource_button(), params);
    }

    /**
     * 查询列表 备注：所有语句 最好用不带占位符的， 因为 通用条件 需要扩展成 多个 “select * from table where a<1 union select * from table where b>3 ”类似，如 由于 那么 权限 所选的 字段 条件扩展 就比较麻烦
     * 使用 直接填充 而列表中有 转义 数据 ，字典 条件扩展 后 传入的参数 就不匹配了。
     *
     * @param con
     * @param sql
     * @return
     */
    public static ArrayList listSafe(Connection con, String sql, ArrayList<Object> params) {
        // This overload takes the same name as the inherited listSafe and passes a new
        // Sys_resource_button, so each row is mapped to a button object.
        return listSafe(con, sql, params, new Sys_resource_button());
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
    public static ArrayList listPage(Connection con, String sql, int curpage, int pagesize, ArrayList<Object> params) {
        return listPageSafe(con, sql, curpage, pagesize, new Sys_resource_button(), params);
    }

    /**
     * 查询多行值
     *
     * @param con
     * @param sql
     * @param params
     * @return
     */
    public static ArrayList listMul(Connection con, String sql, ArrayList<Object> params) {
        // Rows come back as raw values from getMulRowValueSafe, not as Sys_resource_button
        // objects.
        return getMulRowValueSafe(con, sql, params);
    }

}
