/*
 * Holds one API rule: which account may call which api path with which verification code, plus
 * linking data (module name, method code, config type, caller log) and a push display flag. Its
 * constructors load the same 14 names from a JDBC row or a fastjson object, and obj2json writes
 * them back under the same keys, so the three forms share one key set. Only state and encode are
 * ints; every other field is kept as a string.
 */
package modules.base.app.obj;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.io.Serializable;
import java.sql.ResultSet;

/**
 * 对应api规则列表
 * */
public class Business_useapi_conf implements Serializable{
	/**
	 * Fixed so that serialized rules stay readable while the field layout stays compatible.
	 */
	private static final long serialVersionUID = -955767340354591675L;
	private String indexno;		//规则编号
	private String apiurl;		//api路径
	private String account;		//该api所属的应用帐号
	private String verificcode;	//调用该api的验证码
	private String accounttype;	//帐号类型officil=正式帐号 trial=调试帐号
	private String createtime;	//录入时间
	private String creater;		//录入人
	private int state;			//状态0=不可用 1=可用 2=接口废弃 不可使用 3=互通关闭
	private String singname;	//比对表名
	private String linkmodular;	//互通模块(服务组件名称)
	private String linkkey;		//互通方法编码
	private String cnftype;		//配置类型 默认default配置，移动端ios点对点推送conf_apns，等..
	private String portmsg;		//链接被调用方的流水
	private int encode;			//对于ios点对点推送,在通知中心中不显示为0,在通知中心能够显示 为1
	
	/**
	 * Leaves every String field null and both int fields 0 until the setters fill them.
	 */
	public Business_useapi_conf(){
		
	}
	
	/**
	 * Reads the row the cursor is already on. The creation column is named createtime here, not
	 * creattime as in Business_app_msg, so code copied between the two needs that name changed.
	 */
	public Business_useapi_conf(ResultSet rs){
		try {
			this.indexno = StringUtil.getResultStr(rs, "indexno");
			this.apiurl = StringUtil.getResultStr(rs, "apiurl");
			this.account = StringUtil.getResultStr(rs, "account");
			this.verificcode = StringUtil.getResultStr(rs, "verificcode");
			this.accounttype = StringUtil.getResultStr(rs, "accounttype");
			this.createtime = StringUtil.getResultStr(rs, "createtime");
			this.creater = StringUtil.getResultStr(rs, "creater");
			// A SQL NULL state becomes 0 through getInt, which the field comment lists as not
			// usable.
			this.state = rs.getInt("state");
			this.singname = StringUtil.getResultStr(rs, "singname");
			this.linkmodular = StringUtil.getResultStr(rs, "linkmodular");
			this.linkkey = StringUtil.getResultStr(rs, "linkkey");
			this.cnftype = StringUtil.getResultStr(rs, "cnftype");
			this.portmsg = StringUtil.getResultStr(rs, "portmsg");
			// A SQL NULL encode likewise becomes 0, meaning not shown in the notification center.
			this.encode = rs.getInt("encode");
		} catch (Exception e) {
			// A failure is only logged: earlier fields keep their values and later ones stay null
			// or 0.
			DebugUtil.getInstance().DebugMsg(e);
		}
	}
	
	public Business_useapi_conf(JSONObject json){
		try{
			this.indexno=StringUtil.getJsonStringVal(json, "indexno", "");
			this.apiurl=StringUtil.getJsonStringVal(json, "apiurl", "");
			this.account=StringUtil.getJsonStringVal(json, "account", "");
			this.verificcode=StringUtil.getJsonStringVal(json, "verificcode", "");
			this.accounttype=StringUtil.getJsonStringVal(json, "accounttype", "");
			this.createtime=StringUtil.getJsonStringVal(json, "createtime", "");
			this.creater=StringUtil.getJsonStringVal(json, "creater", "");
			// The value, or the fallback 0 when the key is absent, is concatenated to text and
			// then parsed. For example, state 2 arrives as "2" at getIntVal.
			this.state=StringUtil.getIntVal(StringUtil.getJsonVal(json, "state", 0)+"");
			this.singname=StringUtil.getJsonStringVal(json, "singname", "");
			this.linkmodular=StringUtil.getJsonStringVal(json, "linkmodular", "");
			this.linkkey=StringUtil.getJsonStringVal(json, "linkkey", "");
			this.cnftype=StringUtil.getJsonStringVal(json, "cnftype", "");
			this.portmsg=StringUtil.getJsonStringVal(json, "portmsg", "");
			// encode follows the same path as state.
			this.encode=StringUtil.getIntVal(StringUtil.getJsonVal(json, "encode", 0)+"");
		}catch(Exception e){
			// As with the row constructor, an error leaves a partly filled object rather than
			// reaching the caller.
			DebugUtil.getInstance().DebugMsg(e);
		}
	}
	
	/**将对象的数据写成json*/
	public JSONObject obj2json(){
		// Keys match those the JSON constructor reads, so the output can be fed back into it.
		JSONObject returnJson = new JSONObject();
		try{
			returnJson.put("indexno", getIndexno());
			returnJson.put("apiurl", getApiurl());
			returnJson.put("account", getAccount());
			returnJson.put("verificcode", getVerificcode());
			returnJson.put("accounttype", getAccounttype());
			returnJson.put("createtime", getCreatetime());
			returnJson.put("creater", getCreater());
			returnJson.put("state", getState());
			returnJson.put("singname", getSingname());
			returnJson.put("linkmodular", getLinkmodular());
			returnJson.put("linkkey", getLinkkey());
			returnJson.put("cnftype", getCnftype());
			returnJson.put("portmsg", getPortmsg());
			returnJson.put("encode", getEncode());
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		// After a caught failure this holds only the keys put before it.
		return returnJson;
	}

	public String getIndexno() {
		return indexno;
	}

	public void setIndexno(String indexno) {
		this.indexno = indexno;
	}

	public String getApiurl() {
		return apiurl;
	}

	public void setApiurl(String apiurl) {
		this.apiurl = apiurl;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getVerificcode() {
		return verificcode;
	}

	public void setVerificcode(String verificcode) {
		this.verificcode = verificcode;
	}

	public String getAccounttype() {
		return accounttype;
	}

	public void setAccounttype(String accounttype) {
		this.accounttype = accounttype;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getCreater() {
		return creater;
	}

	public void setCreater(String creater) {
		this.creater = creater;
	}

	public int getState() {
		return state;
	}

	/**
	 * Stores any int. The field comment gives meanings only for 0 to 3.
	 */
	public void setState(int state) {
		this.state = state;
	}

	public String getSingname() {
		return singname;
	}

	public void setSingname(String singname) {
		this.singname = singname;
	}

	public String getLinkmodular() {
		return linkmodular;
	}

	public void setLinkmodular(String linkmodular) {
		this.linkmodular = linkmodular;
	}

	public String getLinkkey() {
		return linkkey;
	}

	public void setLinkkey(String linkkey) {
		this.linkkey = linkkey;
	}

	public String getCnftype() {
		return cnftype;
	}

	public void setCnftype(String cnftype) {
		this.cnftype = cnftype;
	}

	public String getPortmsg() {
		return portmsg;
	}

	public void setPortmsg(String portmsg) {
		this.portmsg = portmsg;
	}

	public int getEncode() {
		return encode;
	}

	/**
	 * No range check is made. Only 0 and 1 are described for iOS push display.
	 */
	public void setEncode(int encode) {
		this.encode = encode;
	}
	
}
