/*
 * Holds one database connection-pool configuration record and moves it between a JDBC result row,
 * a fastjson JSONObject and plain getters and setters. The ResultSet and JSONObject constructors
 * each assign all twenty fields in declaration order inside one try block. obj2json writes the
 * same twenty fields back out under the same keys the JSON constructor reads. Field initializers
 * supply pool defaults only with the no-argument constructor, or when a constructor stops early on
 * an exception.
 */
package modules.base.obj;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.io.Serializable;
import java.sql.ResultSet;

public class Code_db_cnf implements Serializable{
	/**
	 * Pinned so serialized instances stay readable across builds; changing it makes previously
	 * serialized objects fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 654376482688996002L;
	private int id;              //  ID
	private String dbname;       //  数据库名
	private int dbtype;          //  数据库类型
	private String dbdriveclass; //  数据库驱动类
	private String dburl;        //  数据库url
	private String username;     //  数据库用户名
	private String password;     //  数据库密码
	/**
	 * The initializers on this and the following pool fields survive only through the no-argument
	 * constructor or a constructor that fails before reaching them; otherwise both constructors
	 * overwrite them, so a row with initialsize 0 yields 0, not 5.
	 */
	private int initialsize=5;   //  初始化值
	private int maxactive=20;    //  最大连接数
	private int minidle=5;       //  最小初始化
	private int maxwait=60000;   //  最大等待时间
	private int poolps;          //  是否打开PreparedStatement管理
	private int mops;            //  要启用PSCache,必须配置大于0
	private String validquery;   //  用来检测连接是否有效的sql
	private String filters="stat";        //  属性类型是字符串，通过别名的方式配置扩展插件，常用的插件有：监控统计用的filter:stat 日志用的filter:log4j 防御sql注入的filter:wall
	private int tberm=60000;     //  testWhileIdle的判断依据
	private int mppspcs=20;      //  每个连接上PSCache的大小
	private String creater;          //  创建人
	private String creattime;        //  创建时间
	private int state;           //  状态
	public Code_db_cnf(){}
	/**
	 * Reads the row the cursor currently points at, by column name, so the caller must already
	 * have moved rs onto a row. Int columns use getInt, which gives 0 for SQL NULL; text columns
	 * go through StringUtil.getResultStr.
	 */
	public Code_db_cnf(ResultSet rs){
		try {
			this.id=rs.getInt("id");
			this.dbname=StringUtil.getResultStr(rs,"dbname");
			this.dbtype=rs.getInt("dbtype");
			this.dbdriveclass=StringUtil.getResultStr(rs,"dbdriveclass");
			this.dburl=StringUtil.getResultStr(rs,"dburl");
			this.username=StringUtil.getResultStr(rs,"username");
			this.password=StringUtil.getResultStr(rs,"password");
			this.initialsize=rs.getInt("initialsize");
			this.maxactive=rs.getInt("maxactive");
			this.minidle=rs.getInt("minidle");
			this.maxwait=rs.getInt("maxwait");
			this.poolps=rs.getInt("poolps");
			this.mops=rs.getInt("mops");
			this.validquery=StringUtil.getResultStr(rs,"validquery");
			this.filters=StringUtil.getResultStr(rs,"filters");
			this.tberm=rs.getInt("tberm");
			this.mppspcs=rs.getInt("mppspcs");
			this.creater=StringUtil.getResultStr(rs,"creater");
			this.creattime=StringUtil.getResultStr(rs,"creattime");
			this.state=rs.getInt("state");
		} catch (Exception e) {
			// A failure such as an absent column stops the assignments where it happens and is
			// passed to DebugUtil instead of being thrown, leaving a partly filled object: with no
			// maxactive column, id through initialsize hold row values, maxactive keeps its
			// initializer 20, and every later field keeps its initializer or default.
			DebugUtil.getInstance().DebugMsg(e);
		}
	}
	/**
	 * Each numeric value is turned into text by appending "" and then parsed by getIntVal, so the
	 * number 20 and the string "20" reach the parser as the same text; the fallbacks handed to
	 * StringUtil are 0 for numbers and "" for text.
	 */
	public Code_db_cnf(JSONObject json){
		try {
			this.id=StringUtil.getIntVal(StringUtil.getJsonVal(json,"id",0)+"");
			this.dbname=StringUtil.getJsonStringVal(json,"dbname","");
			this.dbtype=StringUtil.getIntVal(StringUtil.getJsonVal(json,"dbtype",0)+"");
			this.dbdriveclass=StringUtil.getJsonStringVal(json,"dbdriveclass","");
			this.dburl=StringUtil.getJsonStringVal(json,"dburl","");
			this.username=StringUtil.getJsonStringVal(json,"username","");
			this.password=StringUtil.getJsonStringVal(json,"password","");
			this.initialsize=StringUtil.getIntVal(StringUtil.getJsonVal(json,"initialsize",0)+"");
			this.maxactive=StringUtil.getIntVal(StringUtil.getJsonVal(json,"maxactive",0)+"");
			this.minidle=StringUtil.getIntVal(StringUtil.getJsonVal(json,"minidle",0)+"");
			this.maxwait=StringUtil.getIntVal(StringUtil.getJsonVal(json,"maxwait",0)+"");
			this.poolps=StringUtil.getIntVal(StringUtil.getJsonVal(json,"poolps",0)+"");
			this.mops=StringUtil.getIntVal(StringUtil.getJsonVal(json,"mops",0)+"");
			this.validquery=StringUtil.getJsonStringVal(json,"validquery","");
			// The fallback passed here is the empty string rather than the initializer "stat", and
			// this assignment runs whether or not the key is present.
			this.filters=StringUtil.getJsonStringVal(json,"filters","");
			this.tberm=StringUtil.getIntVal(StringUtil.getJsonVal(json,"tberm",0)+"");
			this.mppspcs=StringUtil.getIntVal(StringUtil.getJsonVal(json,"mppspcs",0)+"");
			this.creater=StringUtil.getJsonStringVal(json,"creater","");
			this.creattime=StringUtil.getJsonStringVal(json,"creattime","");
			this.state=StringUtil.getIntVal(StringUtil.getJsonVal(json,"state",0)+"");
		} catch (Exception e) {
			// Fields after the failing key keep their initializers or defaults, as in the
			// ResultSet constructor.
			DebugUtil.getInstance().DebugMsg(e);
		}
	}
	/**
	 * Puts every field, password included, under the keys the JSON constructor reads, so the
	 * output has the shape that constructor accepts; the no-argument JSONObject does not keep
	 * insertion order, so key order in serialized text is not fixed.
	 */
	public JSONObject obj2json(){
		JSONObject returnJson=new JSONObject();
		try {
			returnJson.put("id", this.getId());
			returnJson.put("dbname", this.getDbname());
			returnJson.put("dbtype", this.getDbtype());
			returnJson.put("dbdriveclass", this.getDbdriveclass());
			returnJson.put("dburl", this.getDburl());
			returnJson.put("username", this.getUsername());
			returnJson.put("password", this.getPassword());
			returnJson.put("initialsize", this.getInitialsize());
			returnJson.put("maxactive", this.getMaxactive());
			returnJson.put("minidle", this.getMinidle());
			returnJson.put("maxwait", this.getMaxwait());
			returnJson.put("poolps", this.getPoolps());
			returnJson.put("mops", this.getMops());
			returnJson.put("validquery", this.getValidquery());
			returnJson.put("filters", this.getFilters());
			returnJson.put("tberm", this.getTberm());
			returnJson.put("mppspcs", this.getMppspcs());
			returnJson.put("creater", this.getCreater());
			returnJson.put("creattime", this.getCreattime());
			returnJson.put("state", this.getState());
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		// Returned even when a put failed, holding only the entries added before the failure.
		return returnJson;
	}
	/**
	 * Accessors read and write fields with no checks; obj2json reads through these getters, so a
	 * subclass override changes the JSON output.
	 */
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getDbname() {
		return dbname;
	}
	public void setDbname(String dbname) {
		this.dbname = dbname;
	}
	public int getDbtype() {
		return dbtype;
	}
	public void setDbtype(int dbtype) {
		this.dbtype = dbtype;
	}
	public String getDbdriveclass() {
		return dbdriveclass;
	}
	public void setDbdriveclass(String dbdriveclass) {
		this.dbdriveclass = dbdriveclass;
	}
	public String getDburl() {
		return dburl;
	}
	public void setDburl(String dburl) {
		this.dburl = dburl;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public int getInitialsize() {
		return initialsize;
	}
	public void setInitialsize(int initialsize) {
		this.initialsize = initialsize;
	}
	public int getMaxactive() {
		return maxactive;
	}
	public void setMaxactive(int maxactive) {
		this.maxactive = maxactive;
	}
	public int getMinidle() {
		return minidle;
	}
	public void setMinidle(int minidle) {
		this.minidle = minidle;
	}
	public int getMaxwait() {
		return maxwait;
	}
	public void setMaxwait(int maxwait) {
		this.maxwait = maxwait;
	}
	public int getPoolps() {
		return poolps;
	}
	public void setPoolps(int poolps) {
		this.poolps = poolps;
	}
	public int getMops() {
		return mops;
	}
	public void setMops(int mops) {
		this.mops = mops;
	}
	public String getValidquery() {
		return validquery;
	}
	public void setValidquery(String validquery) {
		this.validquery = validquery;
	}
	public String getFilters() {
		return filters;
	}
	public void setFilters(String filters) {
		this.filters = filters;
	}
	public int getTberm() {
		return tberm;
	}
	public void setTberm(int tberm) {
		this.tberm = tberm;
	}
	public int getMppspcs() {
		return mppspcs;
	}
	public void setMppspcs(int mppspcs) {
		this.mppspcs = mppspcs;
	}
	public String getCreater() {
		return creater;
	}
	public void setCreater(String creater) {
		this.creater = creater;
	}
	public String getCreattime() {
		return creattime;
	}
	public void setCreattime(String creattime) {
		this.creattime = creattime;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
}
