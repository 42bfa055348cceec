/*
 * Keeps one shared registry of logged-in users and their HTTP sessions, and handles login, token
 * issue and token checks for web and API clients. Sessions are tracked in three places:
 * UIDSESSIONSHT by login name and client type, SIDSESSIONSHT by session id, and INVALIDSESSIONS
 * with INVALIDSESSIONMSGS for rejected ids and their notices. All of this state lives in the
 * single instance that getInstance returns. A heartbeat through updateSession records the session
 * and, while multi-terminal login is off, evicts older sessions of the same account and client
 * type. Password logins pass an IP filter read from the Sys_safeconfig row with ext1=1, then
 * record the login and register the session. getTokenMsg mints a token, caches it in TokenUtil and
 * logs it, and checkToken either validates a token or falls back to a password login.
 */
package modules.base.user;

import com.alibaba.fastjson.JSONObject;
import com.zm.interfaze.base.TokenUtil;
import com.zm.interfaze.cloud.client.CloudClient;
import com.zm.interfaze.cloud.client.CloudClientCaches;
import com.zm.util.Weakpsw;
import com.zm.util.date.DateUtil;
import com.zm.util.debug.DebugUtil;
import com.zm.util.decode.DecodeUtil;
import com.zm.util.json.JsonUtil;
import com.zm.util.properties.cnf.license.LicenseUtil;
import com.zm.util.properties.cnf.sys.SysCnfUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpSession;

import modules.base.obj.Business_token_log;
import modules.base.sys.ctl.Sys_safeconfigCtl;
import modules.base.sys.ctl.Sys_userCtl;
import modules.base.sys.obj.Sys_safeconfig;
import modules.base.sys.obj.Sys_user;
import modules.base.sys.util.AuthorityUtil;
import modules.base.sys.util.ResourceUtil;

import web.db.DBConnector;
import web.db.DBObject;
import web.db.ObjectCtl;
import web.sys.WebForm;

/** 
 * 用户工具类
 */
public class UserUtil {
    /**
     * 记录当前登陆的用户
     * 数据结构：UserName ： [ ClentType : [ SIDS] ]
     */
    private HashMap<String, HashMap<String, ArrayList<String>>> UIDSESSIONSHT =
            new HashMap<String, HashMap<String, ArrayList<String>>>();

    /**
     * 所有在线的SessionID
     */
    private HashMap<String, HttpSession> SIDSESSIONSHT = new HashMap<String, HttpSession>();

    /**
     * 非法的SessionID
     */
    private ArrayList<String> INVALIDSESSIONS = new ArrayList<String>();

    /**
     * 强制登陆后，通知其他地方登陆操作人信息
     */
    private Hashtable<String, String> INVALIDSESSIONMSGS = new Hashtable<String, String>();

    /**
     * 是否允许同时异地登陆
     */
    private boolean ALLOWMULTITERMINAL = false;

    /**
     * 心跳间隔
     */
    private int BEATINTERVAL = 3000;

    /**
     * 单例实例
     */
    private static UserUtil instance = null;

    /**
     * 获取实例
     * @return
     */
    public static synchronized UserUtil getInstance() {
        // Creation is lazy and happens under the class lock, so concurrent first calls share one
        // instance and therefore one set of session maps.
        if (instance == null) {
            instance = new UserUtil();
        }
        return instance;
    }

    private UserUtil() {
        // Takes one connection from DBConnector and returns it at once; nothing is read from it.
        Connection con = DBConnector.getConnection(new Exception());
        DBConnector.freecon(con);
    }

    /**
     * Returns the live map itself, so callers that change it bypass the synchronized methods of
     * this class.
     */
    public HashMap<String, HashMap<String, ArrayList<String>>> getUIDSESSIONSHT() {
        return UIDSESSIONSHT;
    }

    /**
     * Keyed by session id; holds the HttpSession objects that updateUserSession and
     * destroyUserSessionByLoginname act on.
     */
    public HashMap<String, HttpSession> getSIDSESSIONSHT() {
        return SIDSESSIONSHT;
    }

    public ArrayList<String> getINVALIDSESSIONS() {
        return INVALIDSESSIONS;
    }

    public Hashtable<String, String> getINVALIDSESSIONMSGS() {
        return INVALIDSESSIONMSGS;
    }

    /**
     * Nothing in this class assigns the flag after its initializer, so it stays false and
     * updateSession evicts older sessions.
     */
    public boolean getALLOWMULTITERMINAL() {
        return ALLOWMULTITERMINAL;
    }

    /**
     * Returns 3000 by default. checkSessionUsed multiplies it by 2*60*1000, so the idle window is
     * 360,000,000 ms, which is 100 hours.
     */
    public int getBEATINTERVAL() {
        return BEATINTERVAL;
    }

    /**
     * 心跳更新会话，不允许多端登陆时将同一账号同一终端类型的其他会话置为非法
     *
     * @param webForm
     * @return
     */
    public synchronized JSONObject updateSession(WebForm webForm) {
        // A normal heartbeat gets {isok:true}. A session evicted earlier gets isok false, opcode
        // toLogin, the stored eviction notice and the page returned by destroySession.
        JSONObject backJson = new JSONObject();
        // An evicted id is answered here on its next heartbeat: its session is destroyed and the
        // form result asks the client to perform a login action.
        if (INVALIDSESSIONS.contains(webForm.getSessionId())) {
            backJson.put("isok", false);
            backJson.put("opcode", "toLogin");
            backJson.put("msg", INVALIDSESSIONMSGS.get(webForm.getSessionId()));
            backJson.put("errmsg", INVALIDSESSIONMSGS.get(webForm.getSessionId()));
            backJson.put("page", webForm.destroySession());
            webForm.addResult("doAction", "login");
        } else {
            // Registers the session by id the first time it is seen, so later lookups by id can
            // reach the HttpSession.
            if (!SIDSESSIONSHT.containsKey(webForm.getSessionId())) {
                SIDSESSIONSHT.put(webForm.getSessionId(), webForm.getSession());
            }
            // Only sessions with a user and a non-empty login name join the per-account registry;
            // anonymous heartbeats stop at the id map.
            if (webForm.getUser() != null && !"".equals(webForm.getUser().getLoginname())) {
                HashMap<String, ArrayList<String>> sessionTypeHT = UIDSESSIONSHT.get(webForm.getUser().getLoginname());
                // A missing inner map or list is created here and stored back at the end of the
                // block, so the first heartbeat of an account builds its entry.
                if (sessionTypeHT == null) {
                    sessionTypeHT = new HashMap<String, ArrayList<String>>();
                }
                ArrayList<String> extSessionIDs = sessionTypeHT.get(webForm.getClentType());
                if (extSessionIDs == null) {
                    extSessionIDs = new ArrayList<String>();
                }
                // Eviction needs three things: an existing id list for this account and client
                // type, a current session that checkSessionUsed still counts as active, and
                // multi-terminal login turned off. checkSessionUsed can itself invalidate the
                // current session when it is stale.
                if (extSessionIDs.size() >= 1 && checkSessionUsed(webForm.getSession()) && !ALLOWMULTITERMINAL) {
                    // Example: account a on client PC holds [s1]. A heartbeat from s2 puts s1 into
                    // INVALIDSESSIONS, with a notice naming the time and s2's IP, and the list
                    // becomes [s2]. The next heartbeat from s1 then gets toLogin.
                    for (int i = 0; i < extSessionIDs.size(); i++) {
                        if (!extSessionIDs.get(i).equals(webForm.getSessionId())) {
                            if (!INVALIDSESSIONS.contains(extSessionIDs.get(i))) {
                                INVALIDSESSIONS.add(extSessionIDs.get(i));
                            }
                            // The notice is rewritten on every evicting heartbeat, so it carries
                            // the latest time and IP even when the id was already marked invalid.
                            INVALIDSESSIONMSGS.put(extSessionIDs.get(i),
                                    "你的账号已于：<b>" + DateUtil.getCurDateTime() + "</b>在IP:<b>" + webForm.getReqIP()
                                    + "</b>的设备上发起登录安全验证，本账户将会被强制退出。<span style='color:red;'>如果不是你本人操作，你的密码已经泄露。请立刻联系管理员。</span>");
                        }
                    }
                    // Replacing the list drops every other id for this client type, leaving only
                    // the current session.
                    extSessionIDs = new ArrayList<String>();
                    if (!extSessionIDs.contains(webForm.getSessionId())) {
                        extSessionIDs.add(webForm.getSessionId());
                    }
                } else if (!extSessionIDs.contains(webForm.getSessionId())) {
                    // Without eviction the id is appended once; duplicates are skipped so repeated
                    // heartbeats do not grow the list.
                    extSessionIDs.add(webForm.getSessionId());
                }
                // Stored back into both maps because the inner map or the list may have been newly
                // created above.
                sessionTypeHT.put(webForm.getClentType(), extSessionIDs);
                UIDSESSIONSHT.put(webForm.getUser().getLoginname(), sessionTypeHT);
            }
            backJson.put("isok", true);
        }
        return backJson;
    }

    /**
     * 判断会话是否仍在使用，超时的会话会被移除并销毁
     */
    private boolean checkSessionUsed(HttpSession session) {
        // Returns true only if the session was accessed within BEATINTERVAL*2*60*1000 ms of now,
        // which is 360,000,000 ms with the default of 3000.
        boolean checkResult = false;
        long lastTime = session.getLastAccessedTime();
        // A last access time of 0 yields false, and the session is neither removed nor
        // invalidated.
        if (lastTime != 0L) {
            long lastAllowTime = System.currentTimeMillis() - BEATINTERVAL * 2 * 60 * 1000;
            if (lastTime >= lastAllowTime) {
                checkResult = true;
            } else {
                // A stale session is dropped from the id map before it is invalidated; its id
                // stays in any UIDSESSIONSHT list.
                SIDSESSIONSHT.remove(session.getId());
                session.invalidate();
            }
        }
        return checkResult;
    }

    /**
     * 判断IP是否作为完整地址出现在配置内容中
     */
    public static boolean containsIp(String note, String ip) {
        if (ip.length() == 0) {
            return true;
        }
        int idx = note.indexOf(ip);
        while (idx != -1) {
            int end = idx + ip.length();
            if ((idx == 0 || !isIpChar(note.charAt(idx - 1)))
                    && (end >= note.length() || !isIpChar(note.charAt(end)))) {
                return true;
            }
            idx = note.indexOf(ip, idx + 1);
        }
        return false;
    }

    /**
     * Letters, digits, '.' and ':' may continue an address; any other character, such as a comma
     * or a space, bounds a match.
     */
    private static boolean isIpChar(char c) {
        return Character.isLetterOrDigit(c) || c == '.' || c == ':';
    }

    /**
     * 用户直接登录接口
     * @param webForm
     * @return
     */
    public JSONObject InterfaceLogin(WebForm webForm, String tname, String loginNameFild, String pswFild) {
        // Reads loginname and password from the request fields and delegates. The password is
        // decoded with the login name inside InterfaceLoginByUserMsg.
        String loginname = webForm.getStr("loginname");
        String password = webForm.getStr("password");
        return InterfaceLoginByUserMsg(webForm, loginname, password, tname, loginNameFild, pswFild);
    }

    /**
     * 用户直接登录接口
     * @param webForm
     * @return
     */
    public JSONObject InterfaceLogin(WebForm webForm) {
        // Passes null as the table and column names, so no custom user table is named.
        return InterfaceLogin(webForm, null, null, null);
    }


    /**
     * 登陆
     * @param loginCode
     * @param datagroup
     * @param reqIP
     * @param uuid
     * @param clientType
     * @return
     */
    public JSONObject InterfaceLogin(String loginCode, String datagroup, String reqIP, String uuid, String clientType) {

        // Logs a user in by login name and data group alone, with no password comparison. On
        // success the result holds isok true and the user under userObj; otherwise isok is false,
        // with an opcode and an errmsg.
        JSONObject backJson = new JSONObject();
        Connection con = DBConnector.getConnection(new Exception());
        try {
            Sys_user user = Sys_userCtl.detailByLoginname(con, loginCode, datagroup);
            if (user != null) {
                //解密后的用户密码
                String userPass = DecodeUtil.Decrypt(user.getPassword());
                // isok starts true so the IP checks below can clear it; the login bookkeeping runs
                // only if it is still true.
                backJson.put("isok", true);

                //判断用户是否锁定
                if (user != null) {
                    // An enabled value of 0 is the unlocked state; any other value ends in the
                    // locked-account error.
                    if (user.getEnabled() == 0) {
                        //IP地址过滤
                        Sys_safeconfig config = Sys_safeconfigCtl.detailBySql(con, "select * from Sys_safeconfig where ext1=1", null);
                        if (config.getSafetype() == 0) {
                            if (config.getNote() != null) {
                                if (config.getNote().indexOf(reqIP) != -1) {
                                    backJson.put("isok", false);
                                    backJson.put("opcode", "toLogin");
                                    backJson.put("errmsg", "恶意IP地址！");
                                }
                            }
                        } else {
                            if (config.getNote() != null) {
                                if (!containsIp(config.getNote(), reqIP)) {
                                    backJson.put("isok", false);
                                    backJson.put("opcode", "toLogin");
                                    backJson.put("errmsg", "恶意IP地址！");
                                }
                            }
                        }
                        if (backJson.getBooleanValue("isok")) {
                            try {
                                ArrayList<Object> paramstemp = new ArrayList<Object>();
                                paramstemp.add(loginCode);
                                // An empty data group falls back to the license unique key before
                                // resources are loaded for the user's roles.
                                if ("".equals(datagroup)) {
                                    datagroup = LicenseUtil.getInstance().getUNIQUEKEY();
                                }
                                paramstemp.add(datagroup);
                                //加载用户权限信息
                                user.setRslist(ResourceUtil.getInstance().getResourcesByRoles(user.getRoleArr(), "", datagroup));
                                //用户成功登录
                                user.setLastloginip(reqIP);
                                // Time, IP and count are set on the object and then written by
                                // updatelast, which also marks the user online.
                                user.setLastlogintime(DateUtil.datetime2str(new Date()));
                                user.setLogincount(user.getLogincount() + 1);
                                updatelast(con, user);
                                // chPass becomes "true" when Weakpsw.showPassstrength scores the
                                // decrypted stored password at 2 or lower.
                                String chpass = "false";

                                //判断密码强度
                                chpass = Weakpsw.showPassstrength(userPass, 6, 50) <= 2 ? "true" : "false";
                                //单点登陆逻辑--添加到HashTable进行单点登陆效验
                                user.setChPass(chpass);
                                // The caller's uuid is registered as the session id for this login
                                // name and client type.
                                getInstance().addUIDSIDHT(user.getLoginname(), uuid, clientType);
                                backJson.put("userObj", user);
                            } catch (Exception ex) {
                                // Failures after the IP checks keep opcode toLogin and are
                                // reported in the result instead of reaching the outer catch.
                                backJson.put("isok", false);
                                backJson.put("opcode", "toLogin");
                                backJson.put("errmsg", "程序异常，异常信息：" + ex.getMessage());
                                ex.printStackTrace();
                            }
                        }
                    } else {
                        backJson.put("isok", false);
                        backJson.put("opcode", "toLogin");
                        backJson.put("errmsg", "账号已被锁定请检查！");
                    }
                }
            } else {
                backJson.put("isok", false);
                backJson.put("opcode", "toLogin");
                backJson.put("errmsg", "账号不存在请检查！");
            }

        } catch (Exception ne) {
            // Any other exception, including failures of the user lookup, returns opcode 44444
            // with the exception message. The connection is released in finally on every path.
            DebugUtil.getInstance().DebugMsg(ne);
            backJson.put("isok", false);
            backJson.put("opcode", "44444");
            backJson.put("errmsg", ne.getMessage());
        } finally {
            DBConnector.freecon(con);
        }
        return backJson;
    }

    /**
     * 通过旧token，判断是否登录，如果已登录更新token信息
     *
     * @param webForm
     * @return
     */
    public JSONObject checkToken(WebForm webForm) {
        // Passes null as the table and column names to the full overload.
        return checkToken(webForm, null, null, null);
    }

    /**
     * 通过旧token，判断是否登录，如果已登录更新token信息
     *
     * @param webForm
     * @return
     */
    public JSONObject checkToken(WebForm webForm, String tname, String loginNameFild, String pswFild) {
        // The token is read from the token request header.
        String token = webForm.getHeadElementStr("token");
        return checkToken(token, webForm, tname, loginNameFild, pswFild);
    }

    /**
     * 通过token，判断token是否有效
     *
     * @param token
     * @return
     */
    public JSONObject checkToken(String token) {
        // Looks the token up in the TokenUtil cache first and then through getTokenLogObj. An
        // empty token and a missing record give the same error.
        JSONObject backJson = new JSONObject();
        if (!"".equals(StringUtil.getStrVal(token))) {
            Business_token_log utoken = (Business_token_log) TokenUtil.getInstance().getTOKENCACHES().get(token);
            if (utoken == null) {
                utoken = TokenUtil.getInstance().getTokenLogObj(token);
            }
            if (utoken != null) {
                DebugUtil.getInstance().DebugMsg("UserToken存在验证！");
                // A valid record is put back into the cache, so one loaded through getTokenLogObj
                // is served from the cache from then on.
                if (utoken.Validate()) {
                    backJson.put("isok", true);
                    TokenUtil.getInstance().getTOKENCACHES().put(token, utoken);
                } else {
                    backJson.put("isok", false);
                    backJson.put("opcode", "toLogin");
                    backJson.put("errmsg", "Token已失效请重新获取！");
                }
            } else {
                backJson.put("isok", false);
                backJson.put("opcode", "toLogin");
                backJson.put("errmsg", "Token异常请检查！");
            }
        } else {
            backJson.put("isok", false);
            backJson.put("opcode", "toLogin");
            backJson.put("errmsg", "Token异常请检查！");
        }
        return backJson;
    }

    /**
     * 通过旧token，判断是否登录，如果已登录更新token信息
     *
     * @param token
     * @return
     */
    public JSONObject checkToken(String token, WebForm webForm, String tname,
                                 String loginNameFild, String pswFild) {
        // With doAction and a token, a valid token sets the current user. An invalid token, a
        // missing record, an empty doAction, or no token with no current user all fall back to a
        // password login from the form fields. On success that login issues a new token, merged
        // with the user's JSON.
        JSONObject backJson = new JSONObject();
        String doAction = webForm.getStr("doAction");
        if (!"".equals(doAction)) {
            if (!"".equals(StringUtil.getStrVal(token))) {
                Business_token_log utoken = (Business_token_log) TokenUtil.getInstance().getTOKENCACHES().get(token);
                if (utoken == null) {
                    utoken = TokenUtil.getInstance().getTokenLogObj(token);
                }
                if (utoken != null) {
                    DebugUtil.getInstance().DebugMsg("UserToken存在验证！");
                    // A valid token marks the request as an APP ajax call carrying the token's
                    // user; no new token is issued on this path.
                    if (utoken.Validate(webForm)) {
                        webForm.setCuser(utoken.getUser());
                        webForm.setAjaxMethod(true);
                        webForm.setClentType("APP");
                        backJson.put("isok", true);
                        TokenUtil.getInstance().getTOKENCACHES().put(token, utoken);
                    } else {
                        // This fallback issues its token with an empty old token, so the rejected
                        // token is neither removed from the cache nor set to state -1.
                        JSONObject intefaceBack = InterfaceLogin(webForm, tname, loginNameFild, pswFild);
                        if (intefaceBack.containsKey("isok")
                                && intefaceBack.getBooleanValue("isok")) {
                            // A successful login result must carry a Sys_user under key user;
                            // without it the account error is returned and the token is cleared.
                            Sys_user su = intefaceBack.get("user") != null
                                    ? (Sys_user) intefaceBack.get("user")
                                    : null;
                            if (su == null) {
                                backJson.put("isok", false);
                                backJson.put("errmsg", "用户账号异常请检查！");
                                // Both the header value and the session value are blanked, so
                                // neither still carries the old token.
                                webForm.setHeadElement("token", "");
                                webForm.setSessionVal("token", "");
                                backJson.put("opcode", "toLogin");
                            } else {
                                webForm.setCuser(su);

                                backJson = JsonUtil.mergeJsons(su.getUserJsonMsg("more"), getTokenMsg(webForm, ""), true);
                            }
                        } else {
                            backJson.put("isok", false);
                            webForm.setHeadElement("token", "");
                            webForm.setSessionVal("token", "");
                            backJson.put("errmsg", "Token失效，请重新获取！");
                            backJson.put("opcode", "toLogin");
                        }
                    }

                } else {
                    // No record exists for this token. A failed login result is returned as it is,
                    // with its own opcode and errmsg.
                    backJson = InterfaceLogin(webForm, tname, loginNameFild, pswFild);
                    if (backJson.containsKey("isok")
                            && backJson.getBooleanValue("isok")) {
                        Sys_user su = backJson.get("user") != null
                                ? (Sys_user) backJson.get("user")
                                : null;
                        if (su == null) {
                            backJson.put("isok", false);
                            backJson.put("opcode", "toLogin");
                            webForm.setHeadElement("token", "");
                            webForm.setSessionVal("token", "");
                            backJson.put("errmsg", "用户账号异常请检查！");
                        } else {
                            webForm.setCuser(su);
                            backJson = JsonUtil.mergeJsons(su.getUserJsonMsg("more"), getTokenMsg(webForm, ""), true);
                        }
                    }
                }
            } else {
                // Without a token, a current user already attached to the form is enough; no login
                // takes place and no token is issued.
                if (webForm.getCuser() != null) {
                    backJson.put("isok", true);
                } else {
                    backJson = InterfaceLogin(webForm, tname, loginNameFild, pswFild);
                    if (backJson.containsKey("isok")
                            && backJson.getBooleanValue("isok")) {
                        Sys_user su = backJson.get("user") != null
                                ? (Sys_user) backJson.get("user")
                                : null;
                        if (su == null) {
                            backJson.put("isok", false);
                            backJson.put("opcode", "toLogin");
                            webForm.setHeadElement("token", "");
                            webForm.setSessionVal("token", "");
                            backJson.put("errmsg", "用户账号异常请检查！");
                        } else {
                            webForm.setCuser(su);
                            backJson = JsonUtil.mergeJsons(su.getUserJsonMsg("more"), getTokenMsg(webForm, ""), true);
                        }
                    }
                }
            }

        } else {
            // An empty doAction always leads to a password login. On failure the login's errmsg is
            // overwritten with the doAction message.
            backJson = InterfaceLogin(webForm, tname, loginNameFild, pswFild);
            if (backJson.containsKey("isok")
                    && backJson.getBooleanValue("isok")) {
                Sys_user su = backJson.get("user") != null
                        ? (Sys_user) backJson.get("user")
                        : null;
                if (su == null) {
                    backJson.put("isok", false);
                    backJson.put("opcode", "toLogin");
                    webForm.setHeadElement("token", "");
                    webForm.setSessionVal("token", "");
                    backJson.put("errmsg", "用户账号异常请检查！");
                } else {
                    webForm.setCuser(su);
                    backJson = JsonUtil.mergeJsons(su.getUserJsonMsg("more"), getTokenMsg(webForm, ""), true);
                }
            } else {
                backJson.put("errmsg", "业务参数[doAction]传入不正确且账号密码不正确！");
            }
        }
        return backJson;
    }


    /**
     * 通过账号密码，进行登录，如果成功则返回TOKEN
     *
     * @param webForm
     * @return
     */
    public JSONObject loginForToken(WebForm webForm, String requesturl, String uuid, String tname, String loginNameFild, String pswFild) {
        // Returns the getTokenMsg result on success. When the login result holds no user, it
        // returns isok false with an account error, and the login's own errmsg is not passed on.
        JSONObject backJson = new JSONObject();
        JSONObject loginResult = InterfaceLogin(webForm, tname, loginNameFild, pswFild);
        Sys_user su = loginResult.get("user") != null
                ? (Sys_user) loginResult.get("user")
                : null;
        if (su == null) {
            backJson.put("isok", false);
            backJson.put("errmsg", "用户账号异常请检查！");
        } else {
            backJson = getTokenMsg(webForm, "");
        }
        return backJson;
    }

    /**
     * 通过账号密码，进行登录，如果成功则返回TOKEN
     *
     * @param webForm
     * @return
     */
    public JSONObject loginForTokenByUserMsg(WebForm webForm, String logino, String passWord,
                                             String tname, String loginNameFild, String pswFild) {
        // Works like loginForToken, except that the login name and the encoded password are passed
        // in instead of read from the form.
        JSONObject backJson = new JSONObject();
        JSONObject loginResult = InterfaceLoginByUserMsg(webForm, logino, passWord, tname, loginNameFild, pswFild);
        Sys_user su = loginResult.get("user") != null
                ? (Sys_user) loginResult.get("user")
                : null;
        if (su == null) {
            backJson.put("isok", false);
            backJson.put("errmsg", "用户账号异常请检查！");
        } else {
            backJson = getTokenMsg(webForm, "");
        }
        return backJson;
    }


    /**
     * 用户直接登录接口
     * 外部接入相关登录方法
     *
     * @return
     */
    private JSONObject InterfaceLoginByUserMsg(WebForm webForm, String loginname, String password, String tname, String loginNameFild, String pswFild) {
        // An empty login name or password is refused before any connection is opened.
        JSONObject backJson = new JSONObject();
        if (("".equals(loginname)) || "".equals(password)) {
            backJson.put("isok", false);
            backJson.put("opcode", "toLogin");
            backJson.put("errmsg", "用户账号/密码异常请检查！");
        } else {
            // isok starts true so the IP filter can clear it; later steps run only while it holds.
            backJson.put("isok", true);

            Connection con = DBConnector.getConnection(new Exception());
            try {
                if (StringUtil.isEmpty(tname)) {
                    // With no custom table, the whole result, including isok and any user, comes
                    // from Sys_userCtl, and the code below is not reached.
                    backJson = Sys_userCtl.getUserByLoginname(con, loginname, password, webForm);
                } else {
                    ArrayList<Object> params = new ArrayList<Object>();
                    params.add(loginname);
                    // Reads the password column of the row whose login column matches the bound
                    // login name; the table and column names are joined into the SQL text.
                    String dbpsw = ObjectCtl.getStrRowValueSafe(con, "SELECT " + pswFild + " FROM " + tname + " WHERE " + loginNameFild + " = ?", params);
                    Sys_user user = new Sys_user();
                    user.setPassword(dbpsw);
                    user.setLoginname(loginname);
                    // The user object carries only a login name and the stored password and is
                    // built as enabled, so the lock check below always passes on this path.
                    user.setEnabled(0);


                    //判断用户是否锁定
                    if (user.getEnabled() == 0) {
                        String ip = webForm.getReqIP();

                        //IP地址过滤
                        Sys_safeconfig config = Sys_safeconfigCtl.detailBySql(con, "select * from Sys_safeconfig where ext1=1", null);
                        // Applies the same IP rule as the other login: safetype 0 blocks on a
                        // substring match in the note, and other types require containsIp. A
                        // rejection here also blanks the token header and session value.
                        if (config.getSafetype() == 0) {
                            if (config.getNote() != null) {
                                if (config.getNote().indexOf(ip) != -1) {
                                    backJson.put("isok", false);
                                    webForm.setHeadElement("token", "");
                                    webForm.setSessionVal("token", "");
                                    backJson.put("opcode", "toLogin");
                                    backJson.put("errmsg", "恶意IP地址！");
                                }
                            }
                        } else {
                            if (config.getNote() != null) {
                                if (!containsIp(config.getNote(), ip)) {
                                    backJson.put("isok", false);
                                    webForm.setHeadElement("token", "");
                                    webForm.setSessionVal("token", "");
                                    backJson.put("opcode", "toLogin");
                                    backJson.put("errmsg", "恶意IP地址！");
                                }
                            }
                        }
                        if (backJson.getBooleanValue("isok")) {
                            //登陆密码正确与否判断

                            String userPass = DecodeUtil.Decrypt(user.getPassword());
                            // The stored value is decrypted with Decrypt and the submitted one
                            // with DecryptBase64 keyed by the login name; the two plain texts must
                            // be equal.
                            password = DecodeUtil.DecryptBase64(password, loginname, true);
                            if (userPass.equals(password)) {
                                try {
                                    if (StringUtil.isEmpty(tname)) {
                                        ArrayList<Object> paramstemp = new ArrayList<Object>();
                                        paramstemp.add(loginname);
                                        String datagroup = webForm.getStr("datagroup");
                                        if ("".equals(datagroup)) {
                                            datagroup = LicenseUtil.getInstance().getUNIQUEKEY();
                                        }
                                        paramstemp.add(datagroup);
                                        //加载用户权限信息
                                        user.setRslist(ResourceUtil.getInstance().getBtnResourceByRole(user.getRoleArr(), datagroup));
                                        //用户成功登录
                                        user.setLastloginip(ip);
                                        user.setLastlogintime(DateUtil.datetime2str(new Date()));
                                        user.setLogincount(user.getLogincount() + 1);
                                        updatelast(con, user);
                                        String chpass = "false";
                                        //判断密码强度
                                        chpass = Weakpsw.showPassstrength(userPass, 6, 50) <= 2 ? "true" : "false";

                                        //单点登陆逻辑--添加到HashTable进行单点登陆效验
                                        user.setChPass(chpass);
                                        addUIDSIDHT(user.getLoginname(), webForm.getSessionId(), webForm.getClentType());
                                        webForm.updateUserMsg();
                                        //添加暂存对象
                                        synchronized (this) {
                                            SIDSESSIONSHT.put(webForm.getSessionId(), webForm.getSession());
                                        }
                                    }
                                    // On a match the user is returned under key user and attached
                                    // to the form, and also set as the session user when the form
                                    // supports sessions.
                                    backJson.put("user", user);

                                    webForm.setCuser(user);
                                    if (webForm.isSessionSuport()) {
                                        webForm.setUser(user);
                                    }
                                } catch (Exception ex) {

                                    backJson.put("isok", false);
                                    webForm.setHeadElement("token", "");
                                    webForm.setSessionVal("token", "");
                                    backJson.put("opcode", "toLogin");
                                    backJson.put("errmsg", "程序异常，异常信息：" + ex.getMessage());
                                    ex.printStackTrace();
                                }

                            } else {
                                backJson.put("isok", false);
                                webForm.setHeadElement("token", "");
                                webForm.setSessionVal("token", "");
                                backJson.put("opcode", "toLogin");
                                backJson.put("errmsg", "账号密码错误，请检查！");
                            }
                        }
                    } else {
                        backJson.put("isok", false);
                        webForm.setHeadElement("token", "");
                        webForm.setSessionVal("token", "");
                        backJson.put("opcode", "toLogin");
                        backJson.put("errmsg", "账号已被锁定请检查！");
                    }


                }
            } catch (Exception ne) {
                // Exceptions here use opcode getToken and blank the token header and session
                // value; the connection is freed in finally.
                DebugUtil.getInstance().DebugMsg(ne);
                backJson.put("isok", false);
                webForm.setHeadElement("token", "");
                webForm.setSessionVal("token", "");
                backJson.put("errmsg", "获取Token失败，程序异常，异常信息：" + ne.getMessage());
                backJson.put("opcode", "getToken");
            } finally {
                DBConnector.freecon(con);
            }
        }

        return backJson;
    }

    /**
     * 刷新、生成用户Token
     * Token由appKey、失效时间、用户登录名以逗号拼接，再使用appKey通过DecodeUtil.EncryptBase64加密生成。
     * 例子：
     * String tokenStr = appKey + "," + endTime + "," + loginame;
     * String token = DecodeUtil.EncryptBase64(tokenStr, appKey, true);
     * @return 登陆数据
     * */
    public JSONObject getTokenMsg(WebForm webForm, String oldToken) {
        // Requires a current user on the form, because its login name goes into the token text.
        // Without one, the resulting exception is caught below and isok false is returned.
        String requesturl = webForm.getFullRqeUrl();
        String uuid = StringUtil.getStrVal(webForm.getHeadElement("uuid"));
        Connection con = DBConnector.getConnection(new Exception());
        JSONObject backJson = new JSONObject();
        try {
            CloudClient client = CloudClientCaches.getInstance().getCloudClient();
            // With no cloud client the app key is the empty string, which is then used both in the
            // token text and as the encryption key.
            String ApiKey = client == null ? "" : client.getAppKey();
            // The lifetime in seconds comes from the system config key TOKENSAVETIME and defaults
            // to 7200. For example, a token issued at 10:00:00 gets an invalid time of 12:00:00.
            int tokenSavetime = StringUtil.getJsonIntVal(SysCnfUtil.getInstance().getSysCnf(), "TOKENSAVETIME", 7200);
            Date endDateTime = DateUtil.getTimeBySeconds(new Date(), tokenSavetime);
            String endTime = DateUtil.getMMddYYYY_HHmmss().format(endDateTime);
            String tokenStr = ApiKey + "," + endTime + "," + webForm.getCuser().getLoginname();
            String newToken = DecodeUtil.EncryptBase64(tokenStr, ApiKey, true);
            Business_token_log newTokenObj = new Business_token_log();
            newTokenObj.setToken(newToken);
            newTokenObj.setCreatetime(DateUtil.getMMddYYYY_HHmmss().format(new Date()));
            newTokenObj.setInvalidtime(endTime);
            newTokenObj.setReqClientType(webForm.getClentType());
            newTokenObj.setReqIp(webForm.getReqIP());
            newTokenObj.setRequesturl(requesturl);
            newTokenObj.setAppkey(ApiKey);
            if (webForm.getCuser() != null) {
                newTokenObj.setUser(webForm.getCuser());
                newTokenObj.setCreater(webForm.getCuser().getLoginname());
                newTokenObj.setBindmsg(webForm.getCuser().getUserJsonMsg("more"));
            }
            newTokenObj.setDatagroup(webForm.getDatagroup(true));
            // State 1 marks the token active; DestroyToken and the old-token branch below set it
            // to -1.
            newTokenObj.setState(1);//生效TOKEN
            newTokenObj.setTokenType(0);
            newTokenObj.setUuid(uuid);
            // The new token is cached and copied into the header and session before the old token
            // is revoked and before the log write. If those later steps fail, the form still holds
            // the new token but isok false is returned.
            TokenUtil.getInstance().getTOKENCACHES().put(newToken, newTokenObj);
            webForm.setHeadElement("token", newToken);
            webForm.setSessionVal("token", newToken);
            backJson.put("isok", true);
            backJson.put("user", webForm.getCuser());

            // When an old token is given, it is dropped from the cache and set to state -1 in
            // Business_token_log for this creator. Every call in this class passes an empty old
            // token.
            if (!"".equals(StringUtil.getStrVal(oldToken))) {
                TokenUtil.getInstance().getTOKENCACHES().remove(oldToken);
                ArrayList<Object> params = new ArrayList<Object>();
                params.add(webForm.getCuser().getLoginname());
                params.add(oldToken);
                ObjectCtl.executeUpdateBySqlSafe(con, "UPDATE Business_token_log SET STATE = -1 WHERE CREATER = ? AND TOKEN = ?", params);
            }
            TokenUtil.getInstance().addTokenLog(newTokenObj);

        } catch (Exception e) {
            DebugUtil.getInstance().DebugMsg(e);
            backJson.put("isok", false);
            backJson.put("errmsg", "获取Token失败，程序异常，异常信息：" + e.getMessage());
        } finally {
            DBConnector.freecon(con);
        }
        return backJson;
    }


    public void updatelast(Connection con, Sys_user sys_user) {
        // Writes the last login time, IP, login count and t_online=1 to the row with this login
        // name, in the user table that AuthorityUtil names.
        DBObject obj = new DBObject();
        // Autocommit is switched off on the passed connection and commitCon runs after the update.
        // Exceptions are only logged, so a failed update does not stop the login.
        obj.setAutoCommit(con, false);
        try {
            String sql = "update " + AuthorityUtil.getInstance().getUSERTABLE() + "  set lastlogintime=?,lastloginip=?,logincount=?,t_online=? where loginname=?";
            obj.prepareStatement(con, sql);
            obj.setString(1, sys_user.getLastlogintime());
            obj.setString(2, StringUtil.getStrVal(sys_user.getLastloginip()));
            obj.setInt(3, sys_user.getLogincount());
            obj.setInt(4, 1);
            obj.setString(5, StringUtil.getStrVal(sys_user.getLoginname()));
            obj.executeUpdate();
            obj.commitCon(con);
        } catch (Exception ne) {
            DebugUtil.getInstance().DebugMsg(ne);
        } finally {
            obj.freecon();
        }

    }

    public void destroy() {
    }


    /**
     * 根据动态调整过的权限刷新在线用户的权限
     *
     * @param webForm
     * @return
     */
    public synchronized boolean updateUserSession(WebForm webForm) {
        // Runs under the instance lock. It walks every account and client type and hands each
        // session still present in SIDSESSIONSHT to ResourceUtil.changeUserRse together with the
        // form. Ids whose session is gone are skipped, and the method always returns true.
        Iterator plamiter = UIDSESSIONSHT.entrySet().iterator();
        while (plamiter.hasNext()) {
            Map.Entry plamentry = (Map.Entry) plamiter.next();
            HashMap<String, ArrayList<String>> sessionsHT = (HashMap<String, ArrayList<String>>) plamentry.getValue();
            Iterator iter = sessionsHT.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                ArrayList<String> sessions = (ArrayList<String>) entry.getValue();
                if (sessions != null && sessions.size() > 0) {
                    for (int i = 0; i < sessions.size(); i++) {
                        HttpSession session = SIDSESSIONSHT.get(sessions.get(i));
                        if (session != null) {
                            ResourceUtil.getInstance().changeUserRse(session, webForm);
                        }
                    }
                }

            }
        }
        return true;
    }

    public synchronized boolean destroyUserSessionByLoginname(String loginname, String ctype) {
        // Invalidates every live session recorded for this login name and client type. The ids
        // stay in both maps, and the result is true whether or not any session existed.
        HashMap<String, ArrayList<String>> sessionTypeHT = UIDSESSIONSHT.get(loginname);
        if (sessionTypeHT == null) {
            sessionTypeHT = new HashMap<String, ArrayList<String>>();
        }
        ArrayList<String> oldList = sessionTypeHT.get(ctype);
        if (oldList == null || oldList.size() <= 0) {////说明当前用户没有登陆记录
            return true;
        } else {
            for (int i = 0; i < oldList.size(); i++) {
                String sid = oldList.get(i);
                HttpSession session = SIDSESSIONSHT.get(sid);
                if (session != null) {
                    session.invalidate();
                }

            }
            return true;
        }
    }

    /**
     * 向暂存HASH中添加对象，如重复则覆盖
     */
    public synchronized void addUIDSIDHT(String loginname, String sid, String ctype) {
        // Creates any missing level and appends sid once. Unlike updateSession it never evicts
        // other sessions, so an account can hold several ids per client type through this method.
        HashMap<String, ArrayList<String>> oldHT = UIDSESSIONSHT.get(loginname);
        if (oldHT == null) {
            oldHT = new HashMap<String, ArrayList<String>>();
        }
        ArrayList<String> oldList = oldHT.get(ctype);
        if (oldList == null) {
            oldList = new ArrayList<String>();
        }
        if (!oldList.contains(sid)) {
            oldList.add(sid);
        }
        oldHT.put(ctype, oldList);
        UIDSESSIONSHT.put(loginname, oldHT);
    }

    /**
     * 销毁TOKEN
     *
     * @param token
     */
    public void DestroyToken(String token, WebForm webForm) {
        // Removes the token from the cache first, then sets every log row with that token to state
        // -1. A database error is logged and not rethrown, and the cache removal stays in place.
        TokenUtil.getInstance().getTOKENCACHES().remove(token);
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(token);
        Connection con = DBConnector.getConnection(new Exception());
        try {
            ObjectCtl.executeUpdateBySqlSafe(con, "UPDATE Business_token_log SET STATE = -1 WHERE TOKEN = ?", params);
        } catch (Exception e) {
            DebugUtil.getInstance().DebugMsg(e);
        } finally {
            DBConnector.freecon(con);
        }
    }
}
