/*
 * Handles deployment-related Ajax requests: execute runs the login check, then picks one of three
 * private handlers by the doAction field, and that handler adds its results to the same reply
 * object. Two handlers query lists: units for the form's data group, or platforms for a named data
 * group. The third reads many deployment settings from the form and prints them to standard
 * output, masking the two passwords. Every handler borrows a database connection and frees it in
 * finally; on any exception it logs the error and turns the reply into isok false with errmsg.
 */
package modules.business.base.action;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;

import java.sql.Connection;
import java.util.ArrayList;

import modules.base.sys.util.AuthorityUtil;

import web.db.DBConnector;
import web.db.ObjectCtl;
import web.sys.IAjaxAction;
import web.sys.WebForm;

/**
 * Holds no fields, so each call works only on its own form and the reply it builds.
 */
public class Base_deploymentAction  implements IAjaxAction{

	@Override
	public JSONObject execute(WebForm form) throws Exception {
		// The login check's JSON is reused as the reply, so its isok and any fields it holds go
		// back to the caller; when isok is false nothing is dispatched and it is returned
		// unchanged.
		JSONObject backJson = form.checkLoginData();
		
		if(backJson.getBooleanValue("isok")) {
			
			
			// Matching uses equals on the literal, so a null or unknown doAction falls to the else
			// branch; e.g. doAction=foo yields isok false and an errmsg naming foo.
			String doAction = form.getStr("doAction");
			//获取数据组所属平台
			if("getPlatformByDataGroup".equals(doAction)) {
				backJson = getPlatformByDataGroup(form, backJson);
			//输出部署信息 
			}else if("submitData".equals(doAction)){
				backJson = submitData(form, backJson);
			//获取当前单位列表
			}else if("getUnitList".equals(doAction)) {
				backJson = getUnitList(form, backJson);
			}else {
				backJson.put("isok", false);
				backJson.put("errmsg", new StringBuilder("未知的业务类别参数doAction：").append(doAction).append(",请检查！").toString());
			}
			
			
		}	
		
		return backJson;
	}
	
	/**
	 * 获取当前数据组下所有单位
	 */
	private JSONObject getUnitList(WebForm form, JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			
			ArrayList<Object> params = new ArrayList<Object>();
			// Filters by form.getDatagroup(), not by the dataGroup request value that
			// getPlatformByDataGroup reads with getStr.
			params.add(form.getDatagroup());
			JSONArray unitList = ObjectCtl.getMulRowValueJsonSafe(con, "select treeId,name from based.sys_unit where dataGroup = ?", params);
			
			backJson.put("unitList", unitList);
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			// On failure isok is overwritten to false, while any keys set earlier stay in the
			// reply.
			backJson.put("isok",false);
			backJson.put("errmsg", new StringBuilder("程序异常，请检查！异常信息：").append(e.getMessage()).toString());
		}finally {
			DBConnector.freecon(con);
		}
		
		return backJson;
	}

	/**
	 * 输出部署信息
	 */
	private JSONObject submitData(WebForm form, JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			
			//#是否开启DeBug
			String debug = form.getStr("DEBUG");
				// Each setting is printed as a label followed by its raw value; a null value
				// prints as the text null, because StringBuilder.append(String) writes it that
				// way.
				System.out.println(new StringBuilder("#是否开启DeBug: ").append(debug).toString());
			//#是否开启DeBugSql
			String deBugSql = form.getStr("DEBUGSQL");
				System.out.println(new StringBuilder("#是否开启DeBugSql: ").append(deBugSql).toString());
			//#日志根目录
			String logFileBaseDir = form.getStr("logFileBaseDir");
				System.out.println(new StringBuilder("#日志根目录: ").append(logFileBaseDir).toString());
			//#开发建议日志路径
			String suggestLogPath = form.getStr("suggestLogPath");
				System.out.println(new StringBuilder("#开发建议日志路径: ").append(suggestLogPath).toString());
			//#错误日志路径
			String errLogPath = form.getStr("errLogPath");
				System.out.println(new StringBuilder("#错误日志路径: ").append(errLogPath).toString());
			//#异常日志路径
			String exceptionLogPath = form.getStr("exceptionLogPath");
				System.out.println(new StringBuilder("#异常日志路径: ").append(exceptionLogPath).toString());
			//#警告日志路径
			String warnLogPath = form.getStr("warnLogPath");
				System.out.println(new StringBuilder("#警告日志路径: ").append(warnLogPath).toString());
			//#控制台日志路径
			String consoleLogPath = form.getStr("consoleLogPath");
				System.out.println(new StringBuilder("#控制台日志路径: ").append(consoleLogPath).toString());
			//#sql日志路径
			String sqlLogPath = form.getStr("sqlLogPath");
				System.out.println(new StringBuilder("#sql日志路径: ").append(sqlLogPath).toString());
			//#设备编码
			String pcKey = form.getStr("PCKey");
				System.out.println(new StringBuilder("#设备编码: ").append(pcKey).toString());
			//#失效期
			String usedDate = form.getStr("usedDate");
				System.out.println(new StringBuilder("#失效期: ").append(usedDate).toString());
			//#用户编码
			String uniqueKey = form.getStr("uniqueKey");
				System.out.println(new StringBuilder("#用户编码: ").append(uniqueKey).toString());
			//#用户单位名称
			String unName = form.getStr("unName");
				System.out.println(new StringBuilder("#用户单位名称: ").append(unName).toString());
			//#可用平台
			String platCode = form.getStr("platCode");
				System.out.println(new StringBuilder("#可用平台: ").append(platCode).toString());
			//#是否开启使用云端
			String uCloud = form.getStr("UCloud");
				System.out.println(new StringBuilder("#是否开启使用云端: ").append(uCloud).toString());
			//#云端账号Key
			String cloudKey = form.getStr("CloudKey");
				System.out.println(new StringBuilder("#云端账号Key: ").append(cloudKey).toString());
			//#云端账号对应密码（输出时隐藏）
			String cloudPass = form.getStr("CloudPass");
				// The password itself is never echoed: null or empty prints nothing after the
				// label, and any other value prints six asterisks, e.g. abc gives ******.
				System.out.println(new StringBuilder("#云端账号对应密码: ").append(cloudPass == null || cloudPass.isEmpty() ? "" : "******").toString());
			//#Token缓存方式
			String tokenSaveType = form.getStr("TokenSaveType");
				System.out.println(new StringBuilder("#Token缓存方式: ").append(tokenSaveType).toString());
			//#Token缓存时长
			String tokenSaveTime = form.getStr("TokenSaveTime");
				// The seconds unit is appended after the value, so 3600 prints as 3600s.
				System.out.println(new StringBuilder("#Token缓存时长: ").append(tokenSaveTime).append("s").toString());
			//#是否使用通知
			String unotice = form.getStr("UNOTICE");
				System.out.println(new StringBuilder("#是否使用通知: ").append(unotice).toString());
			//#是否使用Email
			String uemail = form.getStr("UEMAIL");
				System.out.println(new StringBuilder("#是否使用Email: ").append(uemail).toString());
			//#Email代理账号
			String emailaccount = form.getStr("EMAILACCOUNT");
				System.out.println(new StringBuilder("#Email代理账号: ").append(emailaccount).toString());
			//#Email代理账号对应密码（输出时隐藏）
			String emailpass = form.getStr("EMAILPASS");
				System.out.println(new StringBuilder("#Email代理账号对应密码: ").append(emailpass == null || emailpass.isEmpty() ? "" : "******").toString());
			//#Email代理SMTP
			String emailsmtp = form.getStr("EMAILSMTP");
				System.out.println(new StringBuilder("#Email代理SMTP: ").append(emailsmtp).toString());
			//#Email代理端口
			String emailport = form.getStr("EMAILPORT");
				System.out.println(new StringBuilder("#Email代理端口: ").append(emailport).toString());
			//#Email代理签名
			String emailsign = form.getStr("EMAILSIGN");
				System.out.println(new StringBuilder("#Email代理签名: ").append(emailsign).toString());
			//#是否使用云短信通知
			String ucsms = form.getStr("UCSMS");
				System.out.println(new StringBuilder("#是否使用云短信通知: ").append(ucsms).toString());
			//#是否使用语音短信
			String uvsmss = form.getStr("UVSMSS");
				System.out.println(new StringBuilder("#是否使用语音短信: ").append(uvsmss).toString());
			//#语音短信服务访问端口
			String vsmssp = form.getStr("VSMSSP");
				System.out.println(new StringBuilder("#语音短信服务访问端口: ").append(vsmssp).toString());
			//#语音短信服务访问IP
			String vsmssd = form.getStr("VSMSSD");
				System.out.println(new StringBuilder("#语音短信服务访问IP: ").append(vsmssd).toString());
			//#语音短信服务访问协议
			String vsmsspc = form.getStr("VSMSSPC");
				System.out.println(new StringBuilder("#语音短信服务访问协议: ").append(vsmsspc).toString());
			//#语音短信服务访问方式
			String vsmsst = form.getStr("VSMSST");
				System.out.println(new StringBuilder("#语音短信服务访问方式: ").append(vsmsst).toString());
			//#是否使用推送通知
			String ujPush = form.getStr("UJPush");
				System.out.println(new StringBuilder("#是否使用推送通知: ").append(ujPush).toString());
			
			//#推送数据
			String jPushData = form.getStr("jpushdatas");
				// The push data is printed alone, without a label, exactly as received.
				System.out.println(jPushData);
			
		} catch (Exception e) {
			
			DebugUtil.getInstance().DebugMsg(e);
			backJson.put("isok",false);
			backJson.put("errmsg", new StringBuilder("程序异常，请检查！异常信息：").append(e.getMessage()).toString());
		}finally {
			DBConnector.freecon(con);
		}
		
		// On success isok is left untouched, so the reply keeps the values from the login check.
		return backJson;
	}

	/**
	 * 根据数据组获取平台信息
	 */
	private JSONObject getPlatformByDataGroup(WebForm form, JSONObject backJson) {
		Connection con = DBConnector.getConnection(new Exception());
		try {
			// The data group comes from the request's dataGroup field rather than from
			// form.getDatagroup().
			String dataGroup = form.getStr("dataGroup");
			
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(dataGroup);
			// Only the data group is bound as a parameter; the table name from AuthorityUtil's
			// getPLATFORMTABLE is concatenated into the SQL, so the queried table follows that
			// setting.
			JSONArray platformList = ObjectCtl.getMulRowValueJsonSafe(con, new StringBuilder("select platformCode,platformName from ").append(AuthorityUtil.getInstance().getPLATFORMTABLE()).append(" where dataGroup = ?").toString(), params);
			
			// Rows carrying platformCode and platformName go under platformList.
			backJson.put("platformList", platformList);
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			backJson.put("isok",false);
			backJson.put("errmsg", new StringBuilder("程序异常，请检查！异常信息：").append(e.getMessage()).toString());
		}finally {
			DBConnector.freecon(con);
		}
		
		return backJson;
	}

}
