/*
 * Keeps an in-memory, process-wide cache of client application records, their tokens and their
 * interface configurations, and validates client tokens against it. The single instance is created
 * lazily by getInstance; its constructor borrows a database connection and runs init, which clears
 * and refills the caches from BUSINESS_APP_MSG by passing each row through updateAPPMsg and then
 * initAPPCNF. Lookups read the Hashtables first and, on a miss, go to the database or the token
 * log. getAppMsgByToken ties these together: token to ApiKey, decryption, ApiKey and expiry
 * checks, then the application record. updateLastTokenMsg registers a newer token after
 * getTokenFromDB has verified it.
 */
package com.zm.base.util;

import com.alibaba.fastjson.JSONObject;
import com.zm.interfaze.base.TokenUtil;
import com.zm.util.date.DateUtil;
import com.zm.util.debug.DebugUtil;
import com.zm.util.decode.DecodeUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import modules.base.app.ctl.Business_app_cnfCtl;
import modules.base.app.ctl.Business_app_msgCtl;
import modules.base.app.ctl.Business_useapi_confCtl;
import modules.base.app.obj.Business_app_cnf;
import modules.base.app.obj.Business_app_msg;
import modules.base.app.obj.Business_useapi_conf;
import modules.base.obj.Business_token_log;

import web.db.DBConnector;
import web.sys.Globals;

/**
 * 应用信息管理工具类
 */
public class AppMsgUtil {
	/** 客户端应用关联数据分组key值集合 （客户端[key]关联数据分组[value])*/
	private Hashtable<String,String> AKGIDHT = new Hashtable<String,String>();
	/** 数据分组关联端口key值集合 （数据分组[key]关联端口[value])*/
	private Hashtable<String,String> AKGPORTHT = new Hashtable<String,String>();
	/** 客户端应用关联Token key值集合 （客户端ID[key]关联TOKEN[value])*/
	private Hashtable<String,String> AKGTOKENHT = new Hashtable<String,String>();
	/** 客户端应用关联Token key值集合 （TOKEN[key]关联客户端[value])*/
	private Hashtable<String,String> TOKENGAKHT = new Hashtable<String,String>();
	
	/** 客户端应用绑定数据库key值集合 （客户端ID[key]关联POOL）*/
	private Hashtable<String,String> AKDBHT = new Hashtable<String,String>();
	/** 客户端应用key值集合 （数据库INDEXNO[key]关联客户端ID)*/
	private Hashtable<String,String> AKIDHT = new Hashtable<String,String>();

	/** 应用信息key值集合 */
	private Hashtable<String,Business_app_msg> APPSHT = new Hashtable<String,Business_app_msg>();
	
	/** 应用配置信息key值集合 key：应用简码_配置类型_账户类型*/
	private Hashtable<String,JSONObject> APPCNFHT = new Hashtable<String,JSONObject>();

	/** 应用配置信息key值集合 key：应用简码*/
	private Hashtable<String,Business_app_cnf> APPCNFOBJHT = new Hashtable<String, Business_app_cnf>();

	/** 接口配置信息key值集合 key：接口配置INDEXNO*/
	private Hashtable<String,Business_useapi_conf> APICNFOBJHT = new Hashtable<String, Business_useapi_conf>();

	/**
	 * 获取客户端应用key值集合
	 * @return
	 */
	public Hashtable<String, Business_app_msg> getAPPSHT() {
		// The getters return the live tables, not copies, so changes made by callers alter the
		// cache directly.
		return APPSHT;
	}

	/**
	 * 获取客户端应用关联数据key值集合
	 * @return
	 */
	public Hashtable<String, String> getAKGIDHT() {
		return AKGIDHT;
	}

	/**
	 * Token 关联 客户端集合
	 * @return
	 */
	public Hashtable<String, String> getTOKENGAKHT() {
		return TOKENGAKHT;
	}

	/**
	 * 应用配置集合（配置记录）
	 * @return
	 */
	public Hashtable<String, Business_app_cnf> getAPPCNFOBJHT() {
		return APPCNFOBJHT;
	}

	/**
	 * 获取客户端应用关联Token key值集合
	 * 集合关系：客户端ApiKey  &Rel& Token
	 *       【Key】    【Value】
	 * @return
	 */
	public Hashtable<String, String> getAKGTOKENHT() {
		return AKGTOKENHT;
	}

	/**
	 * 获取接口配置集合
	 * 集合关系：api配置index  &Rel& api配置对象
	 *       【Key】    【Value】
	 * @return
	 */
	public Hashtable<String, Business_useapi_conf> getAPICNFOBJHT() {
		return APICNFOBJHT;
	}

	/**
	 * 应用信息工具类
	 */
	private static AppMsgUtil instance = null;
	
	/**
	 * 应用信息工具类初始化
	 * @return
	 */
	public static AppMsgUtil getInstance(){
		// The first call builds the instance and so triggers the full database load in the
		// constructor; later calls reuse it.
		if(instance == null){
			instance = new AppMsgUtil();
		}
		return instance;
	}
	
	/**
	 * 构造函数
	 */
	private AppMsgUtil() {
		// The connection is released in finally even when init throws, and the exception is only
		// logged, leaving the caches filled as far as the load got.
		Connection con = DBConnector.getConnection(new Exception());
		try {
			init(con);
		}catch (Exception e){
			DebugUtil.getInstance().DebugMsg(e);
		}finally {
			Globals.LogSysMsg("[应用信息初始化应用信息结束！[时间："+new Date()+"]");
			DBConnector.freecon(con);
		}
		
	}
	
	/**
	 * 初始化
	 * @param con
	 */
	public void init(Connection con){
		this.initAppMsgs(con);
	}
	
	/**
	 * 初始化客户端应用信息
	 * @param con
	 */
	public void initAppMsgs(Connection con){
		// All applications are loaded before any table is cleared. Only five tables are reset; the
		// two token tables, AKDBHT, AKIDHT and AKGPORTHT keep earlier entries, which updateAPPMsg
		// only overwrites key by key.
		ArrayList<Business_app_msg> allApps = Business_app_msgCtl.list(con, "SELECT * FROM BUSINESS_APP_MSG", new ArrayList<Object>());
		this.AKGIDHT.clear();
		this.APPSHT.clear();
		this.APPCNFHT.clear();
		this.APPCNFOBJHT.clear();
		this.APICNFOBJHT.clear();
		
		for(int i = 0;i<allApps.size();i++){
			Business_app_msg tsa = allApps.get(i);
			this.updateAPPMsg(tsa, con);
		}
	}

	/**
	 * 通过Token获取客户端ApiKey
	 * @param token
	 * @return
	 */
	public String getClientApiKeyByToken(String token) {
		// The cached token-to-ApiKey table is checked first; when it gives an empty value, the
		// token log held by TokenUtil is asked and its appkey is used instead.
		String ApiKey = StringUtil.getStrVal(this.getTOKENGAKHT().get(token));
		if ("".equals(ApiKey)) {
			Business_token_log btl = TokenUtil.getInstance().getTokenLogObj(token);
			if (btl != null) {
				ApiKey = btl.getAppkey();
			}
		}
		return ApiKey;
	}

	/**
	 * 通过Token获取客户端信息
	 * @param token
	 * @param apiKey
	 * @return
	 */
	public JSONObject getAppMsgByToken(String token,String apiKey){
		JSONObject jsonReturn = new JSONObject();

		//判断Token是否存在
		if(!"".equals(token)){
			//获取客户端ApiKey
			String ApiKey = getClientApiKeyByToken(token);
			// On a miss, the caller's apiKey is used to load and verify the application's stored
			// token; if that passes, updateLastTokenMsg has cached it, so the second lookup
			// succeeds only when the passed token is that stored token.
			if("".equals(ApiKey) && getTokenFromDB(apiKey)){
				ApiKey = getClientApiKeyByToken(token);
			}
			if("".equals(ApiKey)){
				jsonReturn.put("isok", false);
				jsonReturn.put("errmsg", "Token异常(服务端没有找到相关Token信息)");
				jsonReturn.put("code", "00012");
			}else{
				// The token is decrypted with the ApiKey as key. The plain text must split into
				// exactly three comma-separated parts, part 0 being the ApiKey and part 1 the end
				// time; text with one comma gives two parts and is rejected with code 00012.
				String tokenStr = DecodeUtil.DecryptBase64(token, ApiKey, true);
				String[] tokenMsg = tokenStr.split(",");
				//判断解密后的Token长度
				if (tokenMsg.length == 3){
					//获取授权时间
					String endTime = tokenStr.split(",")[1];
					//获取ApiKey
					String _apiKey = tokenStr.split(",")[0];

					try {
						//判断ApiKey是否一致
						if(ApiKey.equals(_apiKey) && _apiKey.equals(apiKey)){
							Date _etime = DateUtil.getMMddYYYY_HHmmss().parse(endTime);
							//判断是否过期
							if(_etime.after(new Date())){
								Business_app_msg appmsg = getAppByApiKey(ApiKey);
								// A record found neither in the cache nor in the database is
								// reported as the generic 00012 token error.
								if(appmsg == null){
									jsonReturn.put("isok", false);
									jsonReturn.put("errmsg", "Token异常");
									jsonReturn.put("code", "00012");
								}else{
									jsonReturn.put("isok", true);
									jsonReturn.put("datagroup", appmsg.getDatagroup());
									jsonReturn.put("bindredis", appmsg.getBindredis());
									jsonReturn.put("binddb", appmsg.getBinddb());
									jsonReturn.put("apikey", appmsg.getApikey());
									jsonReturn.put("accounttype", appmsg.getAccounttype());
									jsonReturn.put("tokeninvalidtime", appmsg.getTokeninvalidtime());
								}
							}else{
								jsonReturn.put("isok", false);
								jsonReturn.put("errmsg", "Token已失效请重新获取");
								jsonReturn.put("code", "00011");
							}
						}else{
							jsonReturn.put("isok", false);
							jsonReturn.put("errmsg", "Token异常");
							jsonReturn.put("code", "00012");
						}
					} catch (ParseException e) {
						// An end time that the DateUtil format cannot parse ends here with code
						// 00099.
						e.printStackTrace();
						jsonReturn.put("isok", false);
						jsonReturn.put("errmsg", "程序异常异常信息："+e.getMessage());
						jsonReturn.put("code", "00099");
					}
				}else{
					jsonReturn.put("isok", false);
					jsonReturn.put("errmsg", "Token异常");
					jsonReturn.put("code", "00012");
				}
			}
		}else{
			jsonReturn.put("isok", false);
			jsonReturn.put("errmsg", "Token异常(未传入Token)");
			jsonReturn.put("code", "00013");
		}
		return jsonReturn;
	}

	/**
	 * 数据库获取Token数据
	 * @param ApiKey
	 * @return
	 */
	private boolean getTokenFromDB(String ApiKey) {
		boolean checked = false;
		// Opens and frees its own connection; any failure, including an unparsable stored end
		// time, is logged and reported as false.
		Connection con = DBConnector.getConnection(new Exception());
		try {
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(ApiKey);
			Business_app_msg appmsg = (Business_app_msg) Business_app_msgCtl.detailBySqlSafe(con, "SELECT * FROM BUSINESS_APP_MSG WHERE APIKEY = ?", params,new Business_app_msg());
			if(appmsg!=null){
				String token = appmsg.getToken();
				String tokenStr = DecodeUtil.DecryptBase64(token, appmsg.getApikey(), true);
				String[] tokenMsg = tokenStr.split(",");
				if (tokenMsg.length == 3) {
					String endTime = tokenStr.split(",")[1];
					String apiKey = tokenStr.split(",")[0];
					Date _etime = DateUtil.getMMddYYYY_HHmmss().parse(endTime);
					//判断是否过期
					if (ApiKey.equals(apiKey) && _etime.after(new Date())) {
						updateLastTokenMsg(appmsg);
						checked = true;
					}
				}
			}
		}catch (Exception ex) {
			DebugUtil.getInstance().DebugMsg(ex);
		}finally {
			DBConnector.freecon(con);
		}
		return checked;
	}

	/**
	 * 更新客户端应用信息
	 * @param tsa
	 * @param con
	 */
	public void updateAPPMsg(Business_app_msg tsa,Connection con){
		ArrayList<Object> params = new ArrayList<Object>();
		// Hashtable rejects null keys and values, so apikey, binddb, appindexno and datagroup must
		// be non-null here or put throws.
		this.AKGIDHT.put(tsa.getApikey(), StringUtil.getStrVal(tsa.getDatagroup()));
		this.AKDBHT.put(tsa.getApikey(), tsa.getBinddb());
		this.AKIDHT.put(tsa.getAppindexno(), tsa.getApikey());
		this.AKGPORTHT.put(tsa.getDatagroup(), StringUtil.getStrVal(tsa.getLocalport()));

		// An empty token or empty invalid time registers the token without an expiry check;
		// otherwise it is registered only while the invalid time lies in the future, and an
		// unparsable time is logged and skips registration.
		if ("".equals(tsa.getToken()) || "".equals(tsa.getTokeninvalidtime())) {
			this.AKGTOKENHT.put(tsa.getApikey(), StringUtil.getStrVal(tsa.getToken()));
			this.TOKENGAKHT.put(StringUtil.getStrVal(tsa.getToken()), tsa.getApikey());
		}else{
			try {
				Date _etime = DateUtil.getMMddYYYY_HHmmss().parse(tsa.getTokeninvalidtime());
				//判断是否过期
				if (_etime.after(new Date())) {
					this.AKGTOKENHT.put(tsa.getApikey(), StringUtil.getStrVal(tsa.getToken()));
					this.TOKENGAKHT.put(StringUtil.getStrVal(tsa.getToken()), tsa.getApikey());
				}
			} catch (ParseException e) {
				DebugUtil.getInstance().DebugMsg(e);
			}
		}
		this.APPSHT.put(tsa.getApikey(), tsa);

		params = new ArrayList<Object>();
		params.add(tsa.getAppcode());
		// The configuration record is cached by appcode only when one is found.
		Business_app_cnf tacObj = Business_app_cnfCtl.detailBySql
				(con, "SELECT * FROM BUSINESS_APP_CNF WHERE APPCODE = ?", params);
		if (tacObj != null) {
			this.APPCNFOBJHT.put(tsa.getAppcode(), tacObj);
		}
		this.initAPPCNF(tsa, con);
	}

	/**
	 * 初始化应用配置列表
	 * @param tsa
	 * @param con
	 */
	public void initAPPCNF(Business_app_msg tsa, Connection con){
		//获取对应应用配置信息
		ArrayList<Object> params = new ArrayList<Object>();
		params.add(tsa.getAppcode());
		ArrayList<Business_useapi_conf> cnfs = 
	    		Business_useapi_confCtl.list(con, "SELECT * FROM Business_useapi_conf WHERE LINKKEY = ?", params); 
		// Nothing is stored for an application without configurations. Each one goes into
		// APICNFOBJHT by indexno and into the appcode's JSON under a composite key; linkkey "A1",
		// cnftype "2" and accounttype "0" give "A1_2_0", and a later row with the same three
		// values overwrites it.
		if(cnfs.size()>0){
			JSONObject APPCNFMsg = new JSONObject();
			//生成应用配置键值集合
			for(int j = 0;j<cnfs.size();j++){
				Business_useapi_conf buc = cnfs.get(j);
				this.APICNFOBJHT.put(buc.getIndexno(), buc);
				APPCNFMsg.put(buc.getLinkkey()+"_"+buc.getCnftype()+"_"+buc.getAccounttype(), buc.obj2json());
			}
			this.APPCNFHT.put(tsa.getAppcode(), APPCNFMsg);
		}
	}
	
	/**
	 * 获取接口配置信息对象
	 * @param CNFIndenxno
	 * @param con
	 * @return
	 */
	public Business_useapi_conf getAPICnf(String CNFIndenxno, Connection con){
		Business_useapi_conf buc = this.APICNFOBJHT.get(CNFIndenxno);
		if(buc==null){
			boolean creatDBCon = false;
			// A connection is opened only when the caller passed none, and only that self-opened
			// one is freed, so a caller's connection stays open.
			if(con ==null){
				creatDBCon = true;
				con = DBConnector.getConnection(new Exception());
			}
			try {
				buc = Business_useapi_confCtl.detailByIndexno(con, CNFIndenxno);
				if(buc!=null){
					this.getAPICNFOBJHT().put(buc.getIndexno(), buc);
					JSONObject APPCNFMsg = new JSONObject();
					// Here the composite key itself is the APPCNFHT key; when it is absent, an
					// empty JSONObject is stored under it.
					String key = buc.getLinkkey()+"_"+buc.getCnftype()+"_"+buc.getAccounttype();
					if(this.APPCNFHT.containsKey(key)){
						APPCNFMsg = this.APPCNFHT.get(key);
						APPCNFMsg.put(key, buc.obj2json());
					}
					this.APPCNFHT.put(key, APPCNFMsg);
				}
			} catch (Exception e) {
				DebugUtil.getInstance().DebugMsg(e);
			}finally{
				if(creatDBCon){
					DBConnector.freecon(con);
				}
			}
		}
		return buc;
	}

	/**
	 * 校验账号信息
	 * @param appkey
	 * @param secret
	 * @return
	 */
	public JSONObject checkAccount(String appkey, String secret) {
		JSONObject resultObj = new JSONObject();
		Business_app_msg app = getAppByApiKey(appkey);
		if(app !=null){
			if (app.getState()==1){
				// secret must be non-null, since equals is called on it; state 1 is the only state
				// that passes.
				if (secret.equals(DecodeUtil.Decrypt(app.getSecretkey()))){
					resultObj.put("isok",true);
				}else{
					resultObj.put("isok",false);
					resultObj.put("msg","账号密码错误，请检查！");
				}
			}else{
				resultObj.put("isok",false);
				resultObj.put("msg","账号当前不可用，请联系管理员！");
			}
		}else{
			resultObj.put("isok",false);
			resultObj.put("msg","获取账号信息失败！");
		}
		return resultObj;
	}

	/**
	 * 更新最新Token
	 * @param appmsg
	 */
	public void updateLastTokenMsg(Business_app_msg appmsg) {
		// Refreshes the record and both token directions; a previous token's TOKENGAKHT entry is
		// not removed, so it still maps to this ApiKey.
		getAPPSHT().put(appmsg.getApikey(),appmsg);
		getAKGTOKENHT().put(appmsg.getApikey(),appmsg.getToken());
		getTOKENGAKHT().put(StringUtil.getStrVal(appmsg.getToken()),appmsg.getApikey());
		getAPPSHT().put(appmsg.getApikey(),appmsg);
	}

	/**
	 * 根据ApiKey获取应用信息
	 * @param appkey
	 * @return
	 */
	public Business_app_msg getAppByApiKey(String appkey) {
		Business_app_msg app = APPSHT.get(appkey);
		// A record loaded from the database is returned but not put into APPSHT, so each miss
		// queries again; null is returned when it is not found or the query fails.
		if(app ==null) {
			Connection con = DBConnector.getConnection(new Exception());
			try {
				ArrayList<Object> params = new ArrayList<Object>();
				params.add(appkey);
				app = Business_app_msgCtl.detailBySql(con, "SELECT * FROM BUSINESS_APP_MSG where apikey = ?",params);
			} catch (Exception ex) {
				DebugUtil.getInstance().DebugMsg(ex);
			} finally {
				DBConnector.freecon(con);
			}
		}
		return app;
	}
}
