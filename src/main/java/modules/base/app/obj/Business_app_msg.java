/*
 * Holds one registered app's record (keys, token and its expiry, bound IP, database and Redis
 * choice, heartbeat data) and moves it between a JDBC result row, a fastjson object and back to
 * JSON. Both loading constructors read the same 22 names, and obj2json writes all of them under
 * those same keys, so a database row can be turned into JSON and later handed to the JSON
 * constructor. getAppJsonMsg gives a smaller four-field view of the same data. Every field can
 * also be changed through plain setters, which store whatever they are given.
 */
package modules.base.app.obj;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.io.Serializable;
import java.sql.ResultSet;

/**
 * 服务号信息
 * */
public class Business_app_msg implements Serializable{
	/**
	 * Fixed so that serialized instances stay readable across rebuilds while the field layout
	 * stays compatible; change it only when old serialized data must be rejected.
	 */
	private static final long serialVersionUID = 3574206831675791698L;

	private int id;				//编号
	private String apikey;		//key
	private String secretkey;	//密匙
	private String manger;		//管理者
	private String creater;		//记录录入者
	private String creattime;	//记录添加时间
	private int state;			//状态0为不启用，1为启用
	private String token;		//编号对应的token
	private String tokeninvalidtime;	//编号token失效时间
	private String appname;	//App名称
	private String appindexno;	//附加编号，自定义编号
	private String lastip;		//上一次请求IP
	private String bindip;		//指定IP
	private String binddb;		//默认数据库的选择，如bindDb=MYSQL
	private String accounttype;		//帐号类型trial=调试帐号 officil=商用帐号
	private String appcode;			//服务标识
	private String localport;		//本地通信端口
	private String datagroup;		//子节点的组标记
	private int bindredis;			//是否绑定REDIS,0=不绑定 1=绑定
	private String authorizeurl;	//授权获取地址
	private String lastbeattime;	//上次心跳时间
	private String lastbeatmsg;		//上次心跳信息
	
	/**
	 * Leaves every String field null and every int field 0 until the setters fill them.
	 */
	public Business_app_msg(){
		
	}
	
	/**
	 * Reads the row the caller's cursor is already on, since the constructor never moves it; each
	 * column name must match the field name exactly.
	 */
	public Business_app_msg(ResultSet rs){
		// Ints come straight from rs.getInt, while strings go through StringUtil.getResultStr, so
		// string handling of SQL NULL depends on that helper.
		try {
			this.id = rs.getInt("id");
			this.apikey = StringUtil.getResultStr(rs, "apikey");
			this.secretkey = StringUtil.getResultStr(rs, "secretkey");
			this.manger = StringUtil.getResultStr(rs, "manger");
			this.creater = StringUtil.getResultStr(rs, "creater");
			this.creattime = StringUtil.getResultStr(rs, "creattime");
			// JDBC getInt returns 0 for a SQL NULL, so a row with no state reads as not enabled.
			// bindredis below likewise reads as not bound.
			this.state = rs.getInt("state");
			this.token = StringUtil.getResultStr(rs, "token");
			this.tokeninvalidtime = StringUtil.getResultStr(rs, "tokeninvalidtime");
			this.appname = StringUtil.getResultStr(rs, "appname");
			this.appindexno = StringUtil.getResultStr(rs, "appindexno");
			this.lastip = StringUtil.getResultStr(rs, "lastip");
			this.bindip = StringUtil.getResultStr(rs, "bindip");
			this.binddb = StringUtil.getResultStr(rs, "binddb");
			this.accounttype = StringUtil.getResultStr(rs, "accounttype");
			this.appcode = StringUtil.getResultStr(rs, "appcode");
			this.localport = StringUtil.getResultStr(rs, "localport");
			this.datagroup = StringUtil.getResultStr(rs, "datagroup");
			this.bindredis = rs.getInt("bindredis");
			this.authorizeurl = StringUtil.getResultStr(rs, "authorizeurl");
			this.lastbeattime = StringUtil.getResultStr(rs, "lastbeattime");
			this.lastbeatmsg = StringUtil.getResultStr(rs, "lastbeatmsg");
		} catch (Exception e) {
			// A failure, such as a missing column, is only logged. Fields assigned before it keep
			// their values and the rest stay null or 0, so the caller gets a partly filled object,
			// not an exception.
			DebugUtil.getInstance().DebugMsg(e);
		}
	}
	
	/**将json对应的节点数据写成该对象*/
	public Business_app_msg(JSONObject json){
		// The JSON key names are the same as the column names the row constructor uses.
		try{
			// The raw value, or the fallback 0 when the key is absent, is turned into text by +""
			// and then parsed by getIntVal. For example, a JSON number 1 and a JSON string "1"
			// both become "1" before parsing.
			this.id = StringUtil.getIntVal(StringUtil.getJsonVal(json, "id", 0)+"") ;
			// String fields pass "" as the fallback for an absent key.
			this.apikey = StringUtil.getJsonStringVal(json, "apikey", "");
			this.secretkey = StringUtil.getJsonStringVal(json, "secretkey", "");
			this.manger = StringUtil.getJsonStringVal(json, "manger", "");
			this.creater = StringUtil.getJsonStringVal(json, "creater", "");
			this.creattime = StringUtil.getJsonStringVal(json, "creattime", "");
			this.state = StringUtil.getIntVal(StringUtil.getJsonVal(json, "state", 0)+"") ;
			this.token = StringUtil.getJsonStringVal(json, "token", "");
			this.tokeninvalidtime = StringUtil.getJsonStringVal(json, "tokeninvalidtime", "");
			this.appname = StringUtil.getJsonStringVal(json, "appname", "");
			this.appindexno = StringUtil.getJsonStringVal(json, "appindexno", "");
			this.lastip = StringUtil.getJsonStringVal(json,"lastip","");
			this.bindip = StringUtil.getJsonStringVal(json,"bindip","");
			this.binddb = StringUtil.getJsonStringVal(json,"binddb","");
			this.accounttype = StringUtil.getJsonStringVal(json,"accounttype","");
			this.appcode = StringUtil.getJsonStringVal(json,"appcode","");
			this.localport = StringUtil.getJsonStringVal(json,"localport","");
			this.datagroup = StringUtil.getJsonStringVal(json,"datagroup","");
			this.bindredis = StringUtil.getIntVal(StringUtil.getJsonVal(json, "bindredis", 0)+"") ;
			this.authorizeurl = StringUtil.getJsonStringVal(json,"authorizeurl","");
			this.lastbeattime = StringUtil.getJsonStringVal(json,"lastbeattime","");
			this.lastbeatmsg = StringUtil.getJsonStringVal(json,"lastbeatmsg","");
		}catch(Exception e){
			// As in the row constructor, a failure is logged and the fields after it keep their
			// defaults.
			DebugUtil.getInstance().DebugMsg(e);
		}
	}
	
	/**将对象的数据写成json*/
	public JSONObject obj2json(){
		// Builds a fresh object from the getters, with keys matching those the JSON constructor
		// reads. Unlike getAppJsonMsg, the output includes secretkey and token.
		JSONObject returnJson = new JSONObject();
		try{
			returnJson.put("id", getId());
			returnJson.put("apikey", getApikey());
			returnJson.put("secretkey", getSecretkey());
			returnJson.put("manger", getManger());
			returnJson.put("creater", getCreater());
			returnJson.put("creattime", getCreattime());
			returnJson.put("state", getState());
			returnJson.put("token", getToken());
			returnJson.put("tokeninvalidtime", getTokeninvalidtime());
			returnJson.put("appname", getAppname());
			returnJson.put("appindexno", getAppindexno());
			returnJson.put("lastip", getLastip());
			returnJson.put("bindip", getBindip());
			returnJson.put("binddb", getBinddb());
			returnJson.put("accounttype", getAccounttype());
			returnJson.put("appcode", getAppcode());
			returnJson.put("localport", getLocalport());
			returnJson.put("datagroup", getDatagroup());
			returnJson.put("bindredis", getBindredis());
			returnJson.put("authorizeurl", getAuthorizeurl());
			returnJson.put("lastbeattime", getLastbeattime());
			returnJson.put("lastbeatmsg", getLastbeatmsg());
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		// Returned even after a caught failure, and then it holds only the keys put before that
		// failure.
		return returnJson;
	}
	
	public String getLastbeattime() {
		return lastbeattime;
	}

	public void setLastbeattime(String lastbeattime) {
		this.lastbeattime = lastbeattime;
	}

	public String getLastbeatmsg() {
		return lastbeatmsg;
	}

	public void setLastbeatmsg(String lastbeatmsg) {
		this.lastbeatmsg = lastbeatmsg;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getApikey() {
		return apikey;
	}
	public void setApikey(String apikey) {
		this.apikey = apikey;
	}
	public String getSecretkey() {
		return secretkey;
	}
	public void setSecretkey(String secretkey) {
		this.secretkey = secretkey;
	}
	public String getManger() {
		return manger;
	}
	public void setManger(String manger) {
		this.manger = manger;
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
	/**
	 * Stores any int without a range check. Only 0 and 1 have a meaning in the field comment.
	 */
	public void setState(int state) {
		this.state = state;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getTokeninvalidtime() {
		return tokeninvalidtime;
	}
	public void setTokeninvalidtime(String tokeninvalidtime) {
		this.tokeninvalidtime = tokeninvalidtime;
	}
	public String getAppname() {
		return appname;
	}
	public void setAppname(String appname) {
		this.appname = appname;
	}
	public String getAppindexno() {
		return appindexno;
	}
	public void setAppindexno(String appindexno) {
		this.appindexno = appindexno;
	}
	public String getLastip() {
		return lastip;
	}
	public void setLastip(String lastip) {
		this.lastip = lastip;
	}
	public String getBindip() {
		return bindip;
	}
	public void setBindip(String bindip) {
		this.bindip = bindip;
	}
	public String getBinddb() {
		return binddb;
	}
	public void setBinddb(String binddb) {
		this.binddb = binddb;
	}
	public String getAccounttype() {
		return accounttype;
	}
	public void setAccounttype(String accounttype) {
		this.accounttype = accounttype;
	}
	public String getAppcode() {
		return appcode;
	}
	public void setAppcode(String appcode) {
		this.appcode = appcode;
	}
	public String getLocalport() {
		return localport;
	}
	public void setLocalport(String localport) {
		this.localport = localport;
	}
	public String getDatagroup() {
		return datagroup;
	}
	public void setDatagroup(String datagroup) {
		this.datagroup = datagroup;
	}
	public int getBindredis() {
		return bindredis;
	}
	/**
	 * Any int is stored. Only 0 and 1 are described for this flag.
	 */
	public void setBindredis(int bindredis) {
		this.bindredis = bindredis;
	}
	
	public String getAuthorizeurl() {
		return authorizeurl;
	}

	public void setAuthorizeurl(String authorizeurl) {
		this.authorizeurl = authorizeurl;
	}
	
	/**获得APP的基本信息*/
	public JSONObject getAppJsonMsg(){
		// Holds only datagroup, apikey, accounttype and tokeninvalidtime. This method has no
		// try/catch, so, unlike obj2json, an error here reaches the caller.
		JSONObject jsonReturn = new JSONObject();
		jsonReturn.put("datagroup", getDatagroup());
		jsonReturn.put("apikey", getApikey());
		jsonReturn.put("accounttype", getAccounttype());
		jsonReturn.put("tokeninvalidtime", getTokeninvalidtime());
		return jsonReturn;
	}
}
