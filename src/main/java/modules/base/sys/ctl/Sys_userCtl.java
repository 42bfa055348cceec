/*
 * Reads and writes user rows in the table named by AuthorityUtil.getUSERTABLE(), where a user is
 * found by loginname together with datagroup, and it also runs the two login checks. add and
 * update write the user row and its Base_user_extend record on one connection with autocommit off,
 * so both commit together. login and the JSON-returning getUserByLoginname both look the user up
 * and refuse locked accounts. They then apply the Sys_safeconfig IP rule and compare the decrypted
 * stored password. On success they record the login and register the session with UserUtil. The
 * remaining methods hand SQL and parameters straight to ObjectCtl.
 */
package modules.base.sys.ctl;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.Weakpsw;
import com.zm.util.date.DateUtil;
import com.zm.util.debug.DebugUtil;
import com.zm.util.properties.cnf.license.LicenseUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;

import modules.base.sys.obj.Sys_safeconfig;
import modules.base.sys.obj.Sys_user;
import modules.base.sys.util.AuthorityUtil;
import modules.base.sys.util.ResourceUtil;
import modules.base.user.UserUtil;
import modules.base.user.extend.ctl.Base_user_extendCtl;
import modules.base.user.extend.obj.Base_user_extend;

import web.db.DBConnector;
import web.db.DBObject;
import web.db.ObjectCtl;
import web.sys.WebForm;
import web.sys.config.SysCNFManager;

public class Sys_userCtl extends ObjectCtl{
	/**
	 * Sets the enabled flag for one loginname within one datagroup; login calls it with 1 to lock
	 * an account after too many wrong passwords, because login treats any value other than 0 as
	 * locked.
	 */
	private static int setEnabled(Connection con,String loginname,String datagroup,int value){
		ArrayList<Object> params = new ArrayList<Object>();
		params.add(value);
		params.add(loginname);
		params.add(datagroup);
		String sql = "update "+AuthorityUtil.getInstance().getUSERTABLE()+" set enabled=? where loginname=? and datagroup=?";
		return executeBySql(con, sql, params);
	}
	/**
	 * 增加对象
	 * @param sys_user
	 * @return
	 */
	public static int add(Connection con,Sys_user sys_user,WebForm form)
	{
		// creatDB records whether this method opened the connection, so the finally block frees
		// only a connection it owns and leaves a caller's connection open.
		boolean creatDB=false;
		if(con==null){
			con = DBConnector.getConnection(new Exception());
			creatDB=true;
		}
		DBObject obj = new DBObject();
		// Autocommit is off so the user insert and the extend insert below take effect together at
		// commitCon, or not at all.
		obj.setAutoCommit(con, false);
		try
		{
			String sql = "insert into "+AuthorityUtil.getInstance().getUSERTABLE()+" (loginname,realname,password,descript,address,mobil,location,lastlogintime,lastloginip,logincount,enabled,iconname,iconurl,sex,accounttype,nickname,datagroup,unittreeid) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
			obj.prepareStatement(con,sql);
			// Every text column goes through StringUtil.getStrVal; the parameter order must match
			// the 18 columns listed in the insert.
			obj.setString(1, StringUtil.getStrVal(sys_user.getLoginname()));
			obj.setString(2, StringUtil.getStrVal(sys_user.getRealname()));
			obj.setString(3, StringUtil.getStrVal(sys_user.getPassword()));
			obj.setString(4, StringUtil.getStrVal(sys_user.getDescript()));
			obj.setString(5, StringUtil.getStrVal(sys_user.getAddress()));
			obj.setString(6, StringUtil.getStrVal(sys_user.getMobil()));
			obj.setInt(7, sys_user.getLocation());
			obj.setString(8, StringUtil.getStrVal(sys_user.getLastlogintime()));
			obj.setString(9, StringUtil.getStrVal(sys_user.getLastloginip()));
			obj.setInt(10, sys_user.getLogincount());
			obj.setInt(11, sys_user.getEnabled());
			obj.setString(12, StringUtil.getStrVal(sys_user.getIconname()));
			obj.setString(13, StringUtil.getStrVal(sys_user.getIconurl()));
			obj.setString(14, StringUtil.getStrVal(sys_user.getSex()));
			obj.setString(15, StringUtil.getStrVal(sys_user.getAccounttype()));
			obj.setString(16, StringUtil.getStrVal(sys_user.getNickname()));
			obj.setString(17, StringUtil.getStrVal(sys_user.getDatagroup()));
			obj.setString(18, StringUtil.getStrVal(sys_user.getUnittreeid()));
			int returnvalue =obj.executeUpdate();
			// The extend record is written only when the user row was inserted, and on the same
			// connection so it joins the same transaction.
			if(returnvalue>0){
			JSONObject extendMsgs = sys_user.getExtendMsgs();
			Base_user_extend extengMsg = new Base_user_extend(extendMsgs);
			Base_user_extendCtl.add(con, extengMsg);
			}
			obj.commitCon(con);
			return returnvalue;		
		}
		catch(Exception e)
		{
			DebugUtil.getInstance().DebugMsg(e);
			// Any exception returns -1 and skips commitCon, so neither row is committed here.
			return -1;
		}
		finally
		{
			obj.freecon();
			if(creatDB){
				DBConnector.freecon(con);
			}
		}
	}

	/**
	 * 修改对象
	 * @param sys_user
	 * @return
	 */
	public static int update(Connection con,Sys_user sys_user)
	{
		boolean creatDB=false;
		if(con==null){
			con = DBConnector.getConnection(new Exception());
			creatDB=true;
		}
		DBObject obj = new DBObject();
		obj.setAutoCommit(con, false);
		try
		{
			// Rows are matched by loginname and datagroup, so those two never change here; every
			// other listed column, password included, is overwritten with the object's current
			// values.
			String sql = "update "+AuthorityUtil.getInstance().getUSERTABLE()+"  set realname=?,descript=?,address=?,mobil=?,location=?,lastlogintime=?,lastloginip=?,logincount=?,enabled=?,iconname=?,iconurl=?,sex=?,accounttype=?,nickname=?,password=?,unittreeid=? where loginname=? and datagroup = ?";
			obj.prepareStatement(con,sql);
			obj.setString(1, StringUtil.getStrVal(sys_user.getRealname()));
			obj.setString(2, StringUtil.getStrVal(sys_user.getDescript()));
			obj.setString(3, StringUtil.getStrVal(sys_user.getAddress()));
			obj.setString(4, StringUtil.getStrVal(sys_user.getMobil()));
			obj.setInt(5, sys_user.getLocation());
			obj.setString(6, StringUtil.getStrVal(sys_user.getLastlogintime()));
			obj.setString(7, StringUtil.getStrVal(sys_user.getLastloginip()));
			obj.setInt(8, sys_user.getLogincount());
			obj.setInt(9, sys_user.getEnabled());
			obj.setString(10, StringUtil.getStrVal(sys_user.getIconname()));
			obj.setString(11, StringUtil.getStrVal(sys_user.getIconurl()));
			obj.setString(12, StringUtil.getStrVal(sys_user.getSex()));
			obj.setString(13, StringUtil.getStrVal(sys_user.getAccounttype()));
			obj.setString(14, StringUtil.getStrVal(sys_user.getNickname()));
			obj.setString(15, StringUtil.getStrVal(sys_user.getPassword()));
			obj.setString(16, StringUtil.getStrVal(sys_user.getUnittreeid()));
			obj.setString(17, StringUtil.getStrVal(sys_user.getLoginname()));
			obj.setString(18, StringUtil.getStrVal(sys_user.getDatagroup()));
			int returnvalue =obj.executeUpdate();
			if(returnvalue>0){
			JSONObject extendMsgs = sys_user.getExtendMsgs();
			Base_user_extend extengMsg = new Base_user_extend(extendMsgs);
			// The isok flag in extendMsgs chooses between updating an existing extend record when
			// true and adding a new one otherwise; a null extendMsgs throws here and the method
			// returns -1 uncommitted.
			if(extendMsgs.getBooleanValue("isok")){
				Base_user_extendCtl.update(con, extengMsg);
				}else{
				Base_user_extendCtl.add(con, extengMsg);
				}
			}
			obj.commitCon(con);
			return returnvalue;		
		}
		catch(Exception e)
		{
			DebugUtil.getInstance().DebugMsg(e);
			return -1;
		}
		finally
		{
			obj.freecon();
			if(creatDB){
				DBConnector.freecon(con);
			}
		}
	}

	/**
	 * 通过对象主键名称删除对象
	 * @param colname
	 * @param name
	 * @return
	 */
	public static int deleteByName(Connection con,String colname , String name ){
		// Deletes from the user table the rows whose colname column equals name, through
		// ObjectCtl.
		return ObjectCtl.deleteByName(con,AuthorityUtil.getInstance().getUSERTABLE(), colname, name);
	}

	/**
	 * 通过对象多个主键名称删除多个对象
	 * @param colname
	 * @param names
	 * @return
	 */
	public static int deleteByNames(Connection con,String colname, String[] names){
		return ObjectCtl.deleteByNames(con,AuthorityUtil.getInstance().getUSERTABLE(), colname, names);
	}

	/**
	 * 通过对象编码获取对象
	 * @param name
	 * @return
	 */
	public static Sys_user detailByLoginname(Connection con ,String name  ,String  datagroup  ){
		// An empty datagroup falls back to the license unique key; a null datagroup is passed
		// through unchanged.
		if ("".equals(datagroup)) {
			datagroup=LicenseUtil.getInstance().getUNIQUEKEY();
		}
		String sql = new StringBuilder("SELECT * FROM ")
			.append(AuthorityUtil.getInstance().getUSERTABLE())
			.append(" where loginName= ? and dataGroup = ?").toString();
		ArrayList<Object> params = new ArrayList<Object>();
		params.add(name);
		params.add(datagroup);
		// login and getUserByLoginname treat a null result from this lookup as an unknown account.
		Sys_user  su = ( Sys_user ) ObjectCtl.detailSafe(con,sql, new Sys_user(), params);	
		return su;
	}
	
	public static int executeBySql(Connection con, String sql,
			ArrayList<Object> params) {
		return ObjectCtl.executeUpdateBySql(con, sql, params);
	}

	public static Sys_user detailBySql(Connection con, String sql,
			ArrayList<Object> params) {
		return (Sys_user) ObjectCtl.detailSafe(con, sql, new Sys_user(), params);
	}
	
	public static boolean executeMulSql(Connection con, ArrayList<String> sqls,
			ArrayList<ArrayList<Object>> Allparams) {
		return ObjectCtl.executeMulSqlSafe(con, sqls, Allparams);
	}

	public static ArrayList<Sys_user> list(Connection con, String sql,
			ArrayList<Object> params) {
		return (ArrayList<Sys_user>) ObjectCtl.listSafe(con, sql, params, new Sys_user());
	}
	public static ArrayList getMulRowValueListSafe(Connection con, String sql,
			ArrayList<Object> params) {
		return ObjectCtl.getMulRowValueListSafe(con, sql,params);
	}
	/**
	 * Returns a status code: 009 unknown account, 004 IP refused, 002 success, 005 wrong password,
	 * 006 account locked or just locked. Example with the default limits 3 and 5: failures 1 to 3
	 * return 005, the 4th also sets useVcode to 1, and the 6th returns 006 and sets enabled to 1.
	 */
	public static String login(Connection con,String loginname,String password,int mode ,WebForm form,String datagroup )
	{
		String back="009";
		Sys_user user = detailByLoginname(con, loginname,datagroup);
		if(user==null){
			return back;
		}
		// Only enabled equal to 0 may log in; any other value returns 006 at once without checking
		// the password.
		if(user.getEnabled()==0){
			String ip = form.getReqIP();
			Sys_safeconfig config = Sys_safeconfigCtl.detailBySql(con, "select * from Sys_safeconfig where ext1=1", null);
			// Safetype 0 treats note as refused addresses matched by substring, so a note
			// containing the IP refuses it; any other safetype refuses IPs that
			// UserUtil.containsIp does not find in note. A null note refuses nothing.
			if(config.getSafetype()==0){
				if(config.getNote()!=null&&config.getNote().indexOf(ip)!=-1){
					back="004";//禁止访问
				}
			}
			else{
				if(config.getNote()!=null&&!UserUtil.containsIp(config.getNote(), ip)){
					back="004";//禁止访问
				}
			}
			if(!back.equals("004")){
				String userPass = com.zm.util.decode.DecodeUtil.Decrypt(user.getPassword());
				int count=0;
				// The stored password is decrypted and compared with the submitted one as plain
				// text.
				if(userPass.equals(password)){
						try {
							java.util.ArrayList <Object> paramstemp = new java.util.ArrayList <Object> ();
						  	paramstemp.add(loginname);
							if ("".equals(datagroup)){
								datagroup=LicenseUtil.getInstance().getUNIQUEKEY();
							}
							user.setRslist(ResourceUtil.getInstance().getBtnResourceByRole(user.getRoleArr(),datagroup));
							user.setLastloginip(ip);
							user.setLastlogintime(DateUtil.datetime2str(new java.util.Date()));	
							user.setTopmenu(ResourceUtil.getInstance().getTopResource(user.getRoleArr(),form.getDatagroup()));
							user.setLogincount(user.getLogincount()+1);
							// Persists the new last login time, IP and incremented count before
							// the session is registered.
							updatelast(con, user);
							String chpass = "false";
							// A strength score of 2 or less marks the account through chPass.
							chpass = Weakpsw.showPassstrength(userPass,6,50)<=2? "true" :"false";
							user.setChPass(chpass);
							// The session is mapped to the user in UserUtil, and the shared SID
							// map is written under a lock on the UserUtil instance because many
							// requests reach it.
							UserUtil.getInstance().addUIDSIDHT(user.getLoginname(),form.getSessionId(),form.getClentType());
							synchronized (UserUtil.getInstance()) {
								UserUtil.getInstance().getSIDSESSIONSHT().put(form.getSessionId(), form.getSession());
							}
							form.setSessionVal("userloginno", user.getLoginname() );
							form.setUser(user);
							back ="002";//成功
						  	form.setSessionVal("useVcode", "0");
						}catch (Exception e1) {
							e1.printStackTrace();
						}						
				}else{
					// errorlogincount is kept in the session, so failures are counted per session
					// rather than per account.
					int errorlogincount=StringUtil.getIntVal(form.getSessionStrVal("errorlogincount"), 0);
					count=errorlogincount+1;
					form.setSessionVal("errorlogincount", count);
					// Both limits are read per datagroup and default to 3 and 5 when the setting
					// cannot be read as an int.
					int verifyShowErrTimes =StringUtil.getIntVal(SysCNFManager.getInstance().getCNFVal("VERIFYSHOWERRTIMES",datagroup),3);
					int verifyLockErrTimes =StringUtil.getIntVal(SysCNFManager.getInstance().getCNFVal("VERIFYLOCKERRTIMES",datagroup),5);
					if(count>verifyShowErrTimes){
						form.setSessionVal("useVcode", "1");
					}
					if(count>verifyLockErrTimes){
						back="006";//错误次数超出锁定
						// Locking uses the datagroup stored on the user row rather than the
						// argument.
						setEnabled(con, loginname, user.getDatagroup(), 1);
					}else{
						back="005";//用户名或密码错误
					}
				}
			}
		}else{
			back="006";//禁止登录
		}
		return back;
	}
	/**
	 * Unlike the private overload, this one updates the loginname in every datagroup.
	 */
	public static int setEnabled(Connection con,String loginname,int value){
		ArrayList<Object> params = new ArrayList<Object>();
		params.add(value);
		params.add(loginname);
		String sql = "update "+AuthorityUtil.getInstance().getUSERTABLE()+" set enabled=? where loginname=?";
		return executeBySql(con, sql, params);
	}
	/**
	 * Stores last login time, IP and count and sets t_online to 1; errors are only logged, so a
	 * failed write does not stop the login, and the caller's connection stays open.
	 */
	private static void updatelast(Connection con,Sys_user sys_user )
	{
		DBObject obj = new DBObject();
		obj.setAutoCommit(con, false);
		try
		{
			String sql = "update "+AuthorityUtil.getInstance().getUSERTABLE()+"  set lastlogintime=?,lastloginip=?,logincount=?,t_online=? where loginname=?";
			obj.prepareStatement(con,sql);
			obj.setString(1, sys_user.getLastlogintime());
			obj.setString(2, StringUtil.getStrVal(sys_user.getLastloginip()));
			obj.setInt(3, sys_user.getLogincount());
			obj.setInt(4, 1);
			obj.setString(5, StringUtil.getStrVal(sys_user.getLoginname()));
			obj.executeUpdate();
			obj.commitCon(con);	
		}
		catch(Exception e)
		{
			DebugUtil.getInstance().DebugMsg(e);
		}
		finally
		{
			obj.freecon();
		}
	}
	/**
	 * Looks a user up with no password check by passing null to the JSON overload; returns null
	 * when that reports failure or anything throws, and opens and frees its own connection when
	 * none is given.
	 */
	public static Sys_user getUserByLoginname(Connection con,String loginname,WebForm form){
		boolean conCreat=false;
		if (con==null) {
			conCreat=true;
			con=DBConnector.getConnection(new Exception());
		}
		Sys_user user=null;
		try {
			JSONObject loginUserMsg=getUserByLoginname(con, loginname, null, form);
			if (loginUserMsg.getBooleanValue("isok")&& loginUserMsg.containsKey("user")) {
				user=(Sys_user) loginUserMsg.get("user");
			}
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}finally {
			if (conCreat) {
				DBConnector.freecon(con);
			}
		}
		return user;
	}
	/**
	 * 登录校验，passWordEncrypt为空时不校验密码
	 * @param loginname
	 * @param passWordEncrypt
	 * @param form
	 * @return
	 */
	public static JSONObject  getUserByLoginname(Connection con,String loginname,String passWordEncrypt,WebForm form ) {
		String datagroup=form.getStr("datagroup");
		JSONObject backJson = new JSONObject();
		Sys_user user = detailByLoginname(con, loginname,datagroup);
		if(user==null){
			backJson.put("isok",false);
			backJson.put("opcode","toLogin");
			backJson.put("errmsg","账号不存在请检查！");
			return backJson;
		}
		String userPass = com.zm.util.decode.DecodeUtil.Decrypt(user.getPassword());
		backJson.put("isok",true);
		boolean checkedPsw=true;
		if(user.getEnabled()==0){
			String ip = form.getReqIP();
			Sys_safeconfig config = Sys_safeconfigCtl.detailBySql(con, "select * from Sys_safeconfig where ext1=1", null);
			if(config.getSafetype()==0){
				if(config.getNote()!=null&&config.getNote().indexOf(ip)!=-1){
					backJson.put("isok",false);
					backJson.put("opcode","toLogin");
					backJson.put("errmsg","恶意IP地址！");
				}
			}
			else{
				if(config.getNote()!=null&&!UserUtil.containsIp(config.getNote(), ip)){
					backJson.put("isok",false);
					backJson.put("opcode","toLogin");
					backJson.put("errmsg","恶意IP地址！");
				}
			}
			if(backJson.getBooleanValue("isok")){
				// The submitted password is decoded with DecryptBase64 using the loginname before
				// comparison; a decode error counts as a mismatch.
				if (passWordEncrypt!=null) {
					try {
					    passWordEncrypt=com.zm.util.decode.DecodeUtil.DecryptBase64(passWordEncrypt,loginname, true);
						checkedPsw=userPass.equals(passWordEncrypt);
					} catch (Exception e) {
						DebugUtil.getInstance().DebugMsg(e);
						checkedPsw=false;
					}
				}
				if(checkedPsw){
					try {
						java.util.ArrayList <Object> paramstemp = new java.util.ArrayList <Object> ();
					  	paramstemp.add(loginname);
						if ("".equals(datagroup)){
							datagroup=LicenseUtil.getInstance().getUNIQUEKEY();
						}
						paramstemp.add(datagroup);					
						// Loads resources for all of the user's roles, whereas login loads only
						// button resources.
						user.setRslist(ResourceUtil.getInstance().getResourcesByRoles(user.getRoleArr(), "", datagroup));
						user.setLastloginip(ip);
						user.setLastlogintime(DateUtil.datetime2str(new java.util.Date()));
						user.setLogincount(user.getLogincount()+1);
						UserUtil.getInstance().updatelast(con, user);
						String chpass = "false";
						chpass = Weakpsw.showPassstrength(userPass,6,50)<=2? "true" :"false";
						user.setChPass(chpass);
			

						UserUtil.getInstance().addUIDSIDHT(user.getLoginname(),form.getSessionId(),form.getClentType());
						form.updateUserMsg();
		        		synchronized (UserUtil.getInstance()) {
		        			UserUtil.getInstance().getSIDSESSIONSHT().put(form.getSessionId(), form.getSession());
		        		}
						backJson.put("user",user);
						form.setCuser(user);//添加到WEBFORM对象中
						// The user is always attached to the form, and to the session only when
						// the form supports sessions.
						if (form.isSessionSuport()) {
							form.setUser(user);//添加到session中
						}
					}catch (Exception e1) {
					    backJson.put("isok",false);
						backJson.put("opcode","toLogin");
					    backJson.put("errmsg","程序异常，异常信息："+e1.getMessage());
						e1.printStackTrace();
					}
				}else{
					backJson.put("isok",false);
					backJson.put("opcode","toLogin");
					backJson.put("errmsg","账号密码错误，请检查！");
				}
			}
		}else{
			backJson.put("isok",false);
			backJson.put("opcode","toLogin");
			backJson.put("errmsg","账号已被锁定请检查！");
		}
		return backJson;
	}
	
	//仅修改密码
	public static int updatePW(Connection con,Sys_user sys_user) {
		DBObject obj = new DBObject();
		obj.setAutoCommit(con, false);
		try {
			// Writes the password value exactly as the object holds it, matched by loginname and
			// datagroup.
			String sql = "update "+AuthorityUtil.getInstance().getUSERTABLE()+"  set password=? where loginname=? and datagroup = ?";
			obj.prepareStatement(con,sql);
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(sys_user.getPassword());
			params.add(sys_user.getLoginname());
			params.add(sys_user.getDatagroup());			
			String r = ObjectCtl.executeUpdateBySqlSafe(con, sql, params);
			// executeUpdateBySqlSafe returns a string; an empty string is taken as success and
			// commits, anything else rolls back and returns -1.
			int retrunVal = "".equals(r)?1:-1;
			if (retrunVal>0) {
				con.commit();
			}else {
				con.rollback();
			}
			return retrunVal;			
			} catch (Exception e) {
				DebugUtil.getInstance().DebugMsg(e);
				return -1;
			}finally {
				obj.freecon();
			}
		}
	}
