/*
 * Holds one user's extended binding and verification record as a serializable bean. It can be
 * filled from a JDBC row, from a fastjson object, or from a system user plus a WeChat login
 * payload. obj2json writes every field back out under the same 31 keys the row and JSON
 * constructors read, so data can move between storage and JSON form. The bindwxopenid text is
 * itself JSON, and the three getLinkwx lookups parse it again on every call, returning an empty
 * string when nothing matches.
 */
package modules.base.user.extend.obj;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.io.Serializable;
import java.sql.ResultSet;

import modules.base.sys.obj.Sys_user;

/**
 * 【表说明】：Base_user_extend 映射对象
 * 【表用途】：用户扩展表
 */
public class Base_user_extend implements Serializable
{
	/**
	 * Fixed stream version id; changing it makes instances serialized under the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 3360146253605412129L;
	
	private String loginname;	/* 登录名 */
	private String usercode;	/* 用户编号 */
	private String bindmobil;	/* 绑定手机号 */
	private String bindemail;	/* 绑定邮箱信息 */
	private String bindqq;	/* 绑定的QQ信息 */
	/**
	 * The getLinkwx methods read this as a JSON object keyed by WeChat account code, each value an
	 * object that may hold "openid" and "unionid" entries.
	 */
	private String bindwxopenid;	/* 绑定微信openid（json，按微信号存放openid/unionid） */
	private String bindqywxopenid;	/* 绑定的企业微信openid */
	private String bindsocket;	/* 绑定socket通信 */
	private String bindwebsocket;	/* 绑定websocket通信 */
	private String bindpushid;	/* 绑定推送设备ID */
	private String authcode;	/* 设备登录认证码 */
	private String bindpushtag;	/* 用户推送标签 */
	/**
	 * All int state fields start at 0 unless a constructor or setter assigns them; only the WeChat
	 * constructor sets any of them, userstate and wxstate, to 1.
	 */
	private int mobilstate;	/* 手机信息验证状态 */
	private int emailstate;	/* 电子邮件验证状态 */
	private int qqstate;	/* QQ验证状态 */
	private int userstate;	/* 当前用户总状态 */
	private int pushstate;	/* 消息推送_用户验证状态 */
	private int wxstate;	/* 微信用户验证状态 */
	private int qywxstate;	/* 企业微信用户验证状态 */
	private int socketstate;	/* socket用户验证状态 */
	private int websocketstate;	/* websocket用户验证状态 */
	private int authstate;	/* 设备认证状态 */
	private String datagroup;	/* 数据隔离组 */
	private String ucode;	/* 所属机构 */
	private String psw;	/* 密码 */
	private String idcard;	/* 实名认证证件号 */
	private String idname;	/* 实名认证真实姓名 */
	private int paybindstate;	/* 绑定支付信息状态 */
	private String sign;	/* 认证码 */
	private String invitecode;	/* 邀请码 */
	private String bindpushalias;	/* 绑定推送alias */
	
	public Base_user_extend() {		
	}
	
	/**
	 * Reads each column by name from the row the cursor is already on, so the caller must have
	 * moved it there first. One try block covers all the reads, so if a read throws, the error is
	 * logged and every field after it keeps its default of null or 0.
	 */
	public Base_user_extend(ResultSet rs) {
    	try {  			  	
  				this.loginname = StringUtil.getResultStr(rs,"loginname");
  				this.usercode = StringUtil.getResultStr(rs,"usercode");
  				this.bindmobil = StringUtil.getResultStr(rs,"bindmobil");
  				this.bindemail = StringUtil.getResultStr(rs,"bindemail");
  				this.bindqq = StringUtil.getResultStr(rs,"bindqq");
  				this.bindwxopenid = StringUtil.getResultStr(rs,"bindwxopenid");
  				this.bindqywxopenid = StringUtil.getResultStr(rs,"bindqywxopenid");
  				this.bindsocket = StringUtil.getResultStr(rs,"bindsocket");
  				this.bindwebsocket = StringUtil.getResultStr(rs,"bindwebsocket");
  				this.bindpushid = StringUtil.getResultStr(rs,"bindpushid");
  				this.authcode = StringUtil.getResultStr(rs,"authcode");
  				this.bindpushtag = StringUtil.getResultStr(rs,"bindpushtag");
  				// Per JDBC, getInt returns 0 for a SQL NULL, so a null state column cannot be told
  				// apart from a stored 0.
  				this.mobilstate = rs.getInt("mobilstate");
  				this.emailstate = rs.getInt("emailstate");
  				this.qqstate = rs.getInt("qqstate");
  				this.userstate = rs.getInt("userstate");
  				this.pushstate = rs.getInt("pushstate");
  				this.wxstate = rs.getInt("wxstate");
  				this.qywxstate = rs.getInt("qywxstate");
  				this.socketstate = rs.getInt("socketstate");
  				this.websocketstate = rs.getInt("websocketstate");
  				this.authstate = rs.getInt("authstate");
  				this.datagroup = StringUtil.getResultStr(rs,"datagroup");
  				this.ucode = StringUtil.getResultStr(rs,"ucode");
  				this.psw = StringUtil.getResultStr(rs,"psw");
  				this.idcard = StringUtil.getResultStr(rs,"idcard");
  				this.idname = StringUtil.getResultStr(rs,"idname");
  				this.paybindstate = rs.getInt("paybindstate");
  				this.sign = StringUtil.getResultStr(rs,"sign");
  				this.invitecode = StringUtil.getResultStr(rs,"invitecode");
  				this.bindpushalias = StringUtil.getResultStr(rs,"bindpushalias");
  				
    	} catch (Exception e) {
 			DebugUtil.getInstance().DebugMsg(e);
 		}				
    }
	
	/**
	 * String fields are fetched with "" as the fallback argument and state fields with 0. As in
	 * the row constructor, a single catch means a failure part way leaves the remaining fields at
	 * their Java defaults.
	 */
	public Base_user_extend (JSONObject json) {
		try {  			  	
			this.loginname = StringUtil.getJsonStringVal(json,"loginname","");
			this.usercode = StringUtil.getJsonStringVal(json,"usercode","");
			this.bindmobil = StringUtil.getJsonStringVal(json,"bindmobil","");
			this.bindemail = StringUtil.getJsonStringVal(json,"bindemail","");
			this.bindqq = StringUtil.getJsonStringVal(json,"bindqq","");
			this.bindwxopenid = StringUtil.getJsonStringVal(json,"bindwxopenid","");
			this.bindqywxopenid = StringUtil.getJsonStringVal(json,"bindqywxopenid","");
			this.bindsocket = StringUtil.getJsonStringVal(json,"bindsocket","");
			this.bindwebsocket = StringUtil.getJsonStringVal(json,"bindwebsocket","");
			this.bindpushid = StringUtil.getJsonStringVal(json,"bindpushid","");
			this.authcode = StringUtil.getJsonStringVal(json,"authcode","");
			this.bindpushtag = StringUtil.getJsonStringVal(json,"bindpushtag","");
			// The value is joined with "" into text and then parsed by getIntVal. A numeric 1 and
			// a string "1" therefore take the same route: {"mobilstate":1} gives "1", which is
			// then parsed.
			this.mobilstate = StringUtil.getIntVal(StringUtil.getJsonVal(json,"mobilstate",0)+"");
			this.emailstate = StringUtil.getIntVal(StringUtil.getJsonVal(json,"emailstate",0)+"");
			this.qqstate = StringUtil.getIntVal(StringUtil.getJsonVal(json,"qqstate",0)+"");
			this.userstate = StringUtil.getIntVal(StringUtil.getJsonVal(json,"userstate",0)+"");
			this.pushstate = StringUtil.getIntVal(StringUtil.getJsonVal(json,"pushstate",0)+"");
			this.wxstate = StringUtil.getIntVal(StringUtil.getJsonVal(json,"wxstate",0)+"");
			this.qywxstate = StringUtil.getIntVal(StringUtil.getJsonVal(json,"qywxstate",0)+"");
			this.socketstate = StringUtil.getIntVal(StringUtil.getJsonVal(json,"socketstate",0)+"");
			this.websocketstate = StringUtil.getIntVal(StringUtil.getJsonVal(json,"websocketstate",0)+"");
			this.authstate = StringUtil.getIntVal(StringUtil.getJsonVal(json,"authstate",0)+"");
			this.datagroup = StringUtil.getJsonStringVal(json,"datagroup","");
			this.ucode = StringUtil.getJsonStringVal(json,"ucode","");
			this.psw = StringUtil.getJsonStringVal(json,"psw","");
			this.idcard = StringUtil.getJsonStringVal(json,"idcard","");
			this.idname = StringUtil.getJsonStringVal(json,"idname","");
			this.paybindstate = StringUtil.getIntVal(StringUtil.getJsonVal(json,"paybindstate",0)+"");
			this.sign = StringUtil.getJsonStringVal(json,"sign","");
			this.invitecode = StringUtil.getJsonStringVal(json,"invitecode","");
			this.bindpushalias = StringUtil.getJsonStringVal(json,"bindpushalias","");
				
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}				
	}
	
	/**
	 * 微信用户登录，关联客户绑定信息初始化
	 * @param su 系统用户
	 * @param obj2json 含openId的微信用户信息
	 */
	public Base_user_extend (Sys_user su,JSONObject obj2json) {
		this.loginname = su.getLoginname();
		// The openId string is stored exactly as it comes from the payload. fastjson's getString
		// returns null when the "openId" key is absent.
		this.bindwxopenid = obj2json.getString("openId");
		this.userstate = 1;
		this.wxstate = 1;
		this.datagroup = su.getDatagroup();
		this.psw = su.getPassword();
	}
	
	/**
	 * 返回实例对应json object
	 * */
	public JSONObject obj2json(){
		// Keys match the ones the JSON constructor reads, so its output can be fed back to that
		// constructor. It also carries psw, idcard, idname and sign, so it is the full record and
		// not a reduced view.
		JSONObject returnJson = new JSONObject();
		
		try {
			// Every value goes through its getter, so changing what a getter returns also changes
			// the serialized form.
			returnJson.put("loginname", this.getLoginname());
			returnJson.put("usercode", this.getUsercode());
			returnJson.put("bindmobil", this.getBindmobil());
			returnJson.put("bindemail", this.getBindemail());
			returnJson.put("bindqq", this.getBindqq());
			returnJson.put("bindwxopenid", this.getBindwxopenid());
			returnJson.put("bindqywxopenid", this.getBindqywxopenid());
			returnJson.put("bindsocket", this.getBindsocket());
			returnJson.put("bindwebsocket", this.getBindwebsocket());
			returnJson.put("bindpushid", this.getBindpushid());
			returnJson.put("authcode", this.getAuthcode());
			returnJson.put("bindpushtag", this.getBindpushtag());
			returnJson.put("mobilstate", this.getMobilstate());
			returnJson.put("emailstate", this.getEmailstate());
			returnJson.put("qqstate", this.getQqstate());
			returnJson.put("userstate", this.getUserstate());
			returnJson.put("pushstate", this.getPushstate());
			returnJson.put("wxstate", this.getWxstate());
			returnJson.put("qywxstate", this.getQywxstate());
			returnJson.put("socketstate", this.getSocketstate());
			returnJson.put("websocketstate", this.getWebsocketstate());
			returnJson.put("authstate", this.getAuthstate());
			returnJson.put("datagroup", this.getDatagroup());
			returnJson.put("ucode", this.getUcode());
			returnJson.put("psw", this.getPsw());
			returnJson.put("idcard", this.getIdcard());
			returnJson.put("idname", this.getIdname());
			returnJson.put("paybindstate", this.getPaybindstate());
			returnJson.put("sign", this.getSign());
			returnJson.put("invitecode", this.getInvitecode());
			returnJson.put("bindpushalias", this.getBindpushalias());
			
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	
		// The object is returned even after a logged exception, and it may then hold only the keys
		// put before the failure.
		return returnJson;
	}

	public String getBindpushalias() {
		return bindpushalias;
	}

	public void setBindpushalias(String bindpushalias) {
		this.bindpushalias = bindpushalias;
	}

	public String getLoginname() {
		return loginname;
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public String getUsercode() {
		return usercode;
	}

	public void setUsercode(String usercode) {
		this.usercode = usercode;
	}

	public String getBindmobil() {
		return bindmobil;
	}

	public void setBindmobil(String bindmobil) {
		this.bindmobil = bindmobil;
	}

	public String getBindemail() {
		return bindemail;
	}

	public void setBindemail(String bindemail) {
		this.bindemail = bindemail;
	}

	public String getBindqq() {
		return bindqq;
	}

	public void setBindqq(String bindqq) {
		this.bindqq = bindqq;
	}

	public String getBindwxopenid() {
		return bindwxopenid;
	}

	public void setBindwxopenid(String bindwxopenid) {
		this.bindwxopenid = bindwxopenid;
	}

	public String getBindqywxopenid() {
		return bindqywxopenid;
	}

	public void setBindqywxopenid(String bindqywxopenid) {
		this.bindqywxopenid = bindqywxopenid;
	}

	public String getBindsocket() {
		return bindsocket;
	}

	public void setBindsocket(String bindsocket) {
		this.bindsocket = bindsocket;
	}

	public String getBindwebsocket() {
		return bindwebsocket;
	}

	public void setBindwebsocket(String bindwebsocket) {
		this.bindwebsocket = bindwebsocket;
	}

	public String getBindpushid() {
		return bindpushid;
	}

	public void setBindpushid(String bindpushid) {
		this.bindpushid = bindpushid;
	}

	public String getAuthcode() {
		return authcode;
	}

	public void setAuthcode(String authcode) {
		this.authcode = authcode;
	}

	public String getBindpushtag() {
		return bindpushtag;
	}

	public void setBindpushtag(String bindpushtag) {
		this.bindpushtag = bindpushtag;
	}

	public int getMobilstate() {
		return mobilstate;
	}

	public void setMobilstate(int mobilstate) {
		this.mobilstate = mobilstate;
	}

	public int getEmailstate() {
		return emailstate;
	}

	public void setEmailstate(int emailstate) {
		this.emailstate = emailstate;
	}

	public int getQqstate() {
		return qqstate;
	}

	public void setQqstate(int qqstate) {
		this.qqstate = qqstate;
	}

	public int getUserstate() {
		return userstate;
	}

	public void setUserstate(int userstate) {
		this.userstate = userstate;
	}

	public int getPushstate() {
		return pushstate;
	}

	public void setPushstate(int pushstate) {
		this.pushstate = pushstate;
	}

	public int getWxstate() {
		return wxstate;
	}

	public void setWxstate(int wxstate) {
		this.wxstate = wxstate;
	}

	public int getQywxstate() {
		return qywxstate;
	}

	public void setQywxstate(int qywxstate) {
		this.qywxstate = qywxstate;
	}

	public int getSocketstate() {
		return socketstate;
	}

	public void setSocketstate(int socketstate) {
		this.socketstate = socketstate;
	}

	public int getWebsocketstate() {
		return websocketstate;
	}

	public void setWebsocketstate(int websocketstate) {
		this.websocketstate = websocketstate;
	}

	public int getAuthstate() {
		return authstate;
	}

	public void setAuthstate(int authstate) {
		this.authstate = authstate;
	}

	public String getDatagroup() {
		return datagroup;
	}

	public void setDatagroup(String datagroup) {
		this.datagroup = datagroup;
	}

	public String getUcode() {
		return ucode;
	}

	public void setUcode(String ucode) {
		this.ucode = ucode;
	}

	public String getPsw() {
		return psw;
	}

	public void setPsw(String psw) {
		this.psw = psw;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public String getIdname() {
		return idname;
	}

	public void setIdname(String idname) {
		this.idname = idname;
	}

	public int getPaybindstate() {
		return paybindstate;
	}

	public void setPaybindstate(int paybindstate) {
		this.paybindstate = paybindstate;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getInvitecode() {
		return invitecode;
	}

	public void setInvitecode(String invitecode) {
		this.invitecode = invitecode;
	}
	
	/**
	 * 获取指定微信号关联的unionid
	 * @return unionid，无则返回空串
	 */
	public String getLinkwxUnionid(String WXCode) {	
		// Returns the unionid stored under WXCode. For example, with bindwxopenid
		// {"wxA":{"openid":"o1","unionid":"u1"}}, "wxA" yields "u1", while "wxB", or a missing
		// unionid entry, yields "".
		String unionid = "";
		// The outer test normalises the field through StringUtil.getStrVal. The inner test
		// compares the raw field directly.
		if(!"".equals(StringUtil.getStrVal(this.bindwxopenid))) {
			JSONObject opids = new JSONObject();
			if(!"".equals(this.bindwxopenid)) {
				// fastjson throws when the text is not a JSON object. Nothing here catches that,
				// so malformed stored text propagates to the caller.
				opids = JSON.parseObject(this.bindwxopenid);
			}
			JSONObject bindWXMsgs = new JSONObject();
			if(opids.containsKey(WXCode)) {
				// The value stored under WXCode must itself be a JSON object for getJSONObject to
				// hand back its entries.
				bindWXMsgs = opids.getJSONObject(WXCode);
				if(bindWXMsgs.containsKey("unionid")) {
					unionid = bindWXMsgs.getString("unionid");
				}
			}
		} else {
			unionid = "";
		}		
		return unionid;
	}
	
	/**
	 * 获取第一个非空的关联微信openid
	 * @return openid，无则返回空串
	 */
	public String getLinkwxOpenid() {	
		// Returns the openid of the first account entry that has a non-empty one, or "" when none
		// does. The scan order is whatever order the parsed map's key set iterates in.
		String openid = "";
		if(!"".equals(StringUtil.getStrVal(this.bindwxopenid))) {
			JSONObject opids = new JSONObject();
			if(!"".equals(this.bindwxopenid)) {
				// Same parsing rule as the unionid lookup: text that is not valid JSON makes this
				// call throw.
				opids = JSON.parseObject(this.bindwxopenid);
			}
			JSONObject bindWXMsgs = new JSONObject();
			if(opids.keySet().size()>0) {
				for (String WXCode : opids.keySet()) {
			    	// Each value must be a JSON object. An entry without an "openid" key leaves
			    	// openid as "", and the loop moves on to the next account.
			    	bindWXMsgs = opids.getJSONObject(WXCode);
					if(bindWXMsgs.containsKey("openid")) {
						// If a stored openid is an explicit JSON null, getString returns null. The
						// check below then treats null as non-empty, ends the loop, and the method
						// returns null.
						openid = bindWXMsgs.getString("openid");
					}
			    	// Stop at the first non-empty hit. For example,
			    	// {"a":{"unionid":"u"},"b":{"openid":"o2"}} skips "a" and returns "o2" when
			    	// "a" is iterated first.
			    	if(!"".equals(openid)) {
			    		break;
			    	}
				}
			}
		} else {
			openid = "";
		}		
		return openid;
	}
	
	/**
	 * 获取指定微信号关联的openid
	 * @return openid，无则返回空串
	 */
	public String getLinkwxOpenid(String WXCode) {	
		// This lookup parses the same way as getLinkwxUnionid but reads the "openid" entry of the
		// account named by WXCode. It returns "" when the field is empty, the account is absent,
		// or the entry has no openid.
		String openid = "";
		if(!"".equals(StringUtil.getStrVal(this.bindwxopenid))) {
			JSONObject opids = new JSONObject();
			if(!"".equals(this.bindwxopenid)) {
				opids = JSON.parseObject(this.bindwxopenid);
			}
			JSONObject bindWXMsgs = new JSONObject();
			if(opids.containsKey(WXCode)) {
				bindWXMsgs = opids.getJSONObject(WXCode);
				if(bindWXMsgs.containsKey("openid")) {
					openid = bindWXMsgs.getString("openid");
				}
			}
		} else {
			openid = "";
		}		
		return openid;
	}
}
