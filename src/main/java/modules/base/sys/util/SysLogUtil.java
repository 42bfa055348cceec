package modules.base.sys.util;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.JSONDBUtil;
import com.zm.util.date.DateUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;

import modules.base.sys.obj.Sys_user;

import web.sys.WebForm;

/****************************************************************************
 * SysLogUtil:系统日志记录工具类
 ***************************************************************************/
public class SysLogUtil {
	private static SysLogUtil instance;

	private SysLogUtil() {
	}

	/**
	 * Synchronized, so only one instance is made even under concurrent first calls.
	 */
	public static synchronized SysLogUtil getInstance() {
		if (instance == null) {
			instance = new SysLogUtil();
		}
		return instance;
	}

	/**
	 * 添加系统日志
	 *
	 * @param con
	 * @param user
	 * @param logType
	 * @param operatorType
	 * @param operatorName
	 * @param name
	 * @param objectName
	 * @param form
	 */
	public void addSysLog(Connection con, Sys_user user, int logType, String operatorType, String operatorName,
	                      String name, String objectName, WebForm form) {
		// 写系统操作日志
		String time = DateUtil.getCurDateTime();
		// Builds the message "用户[login]于time成功op了name[object]"; a null user or form throws.
		String info = String.format("用户[%s]于%s成功%s了%s[%s]", user.getLoginname(), time, operatorName, name, objectName);
		addSysLog(con, user, logType, operatorType, info, form.getRequestMsgs());
	}

	/**
	 * addSysLog:添加系统日志
	 *
	 * @param con
	 * @param user
	 * @param logType
	 * @param operatorType
	 * @param operatorName
	 * @param name
	 * @param objectName
	 * @param requestMsg
	 */
	public void addSysLog(Connection con, Sys_user user, int logType, String operatorType, String operatorName,
	                      String name, String objectName, JSONObject requestMsg) {
		// 写系统操作日志
		String time = DateUtil.getCurDateTime();
		String info = String.format("用户[%s]于%s成功%s了%s[%s]", user.getLoginname(), time, operatorName, name, objectName);
		addSysLog(con, user, logType, operatorType, info, requestMsg);
	}

	public void addSysLog(Connection con, Sys_user user, int logType, String operatorType, String info, WebForm form) {
		// 写系统操作日志

		addSysLog(con, user, logType, operatorType, info, form.getRequestMsgs());
	}

	/**
	 * All overloads end here. logType is 1 for add, update and delete operations and 0 for login.
	 * Missing request fields are stored as "". The result of the insert is ignored, so a failed
	 * write goes unreported.
	 */
	public void addSysLog(Connection con, Sys_user user, int logType, String operatorType, String info,
	                      JSONObject requestMsg) {
		// 写系统操作日志
		JSONObject sys_log = new JSONObject();
		sys_log.put("logtype", logType);
		sys_log.put("info", info);
		sys_log.put("operatorip", StringUtil.getJsonVal(requestMsg, "RequestIP", ""));
		sys_log.put("Browser", StringUtil.getJsonVal(requestMsg, "Browser", ""));
		sys_log.put("BrowserVersion", StringUtil.getJsonVal(requestMsg, "BrowserVersion", ""));
		sys_log.put("OperatingSystem", StringUtil.getJsonVal(requestMsg, "OperatingSystem", ""));
		sys_log.put("operator", user.getLoginname());
		sys_log.put("operatortype", operatorType);
		sys_log.put("operatortime", DateUtil.getCurDateTime());
		sys_log.put("datagroup", user.getDatagroup());
		JSONDBUtil.addDataToDB(con, sys_log, "sys_log");
	}

	/**
	 * 添加操作日志（包括增、删、改等）
	 *
	 * @param con
	 * @param user
	 * @param operatorType “add”, “update”, “delete”,
	 * @param info
	 * @param form
	 */
	public void addSysOPLog(Connection con, Sys_user user, String operatorType, String info, WebForm form) {
		addSysLog(con, user, 1, operatorType, info, form.getRequestMsgs());
	}

	/**
	 * 添加新增日志
	 *
	 * @param con
	 * @param user
	 * @param info
	 * @param form
	 */
	public void addSysAddOPLog(Connection con, Sys_user user, String info, WebForm form) {
		addSysLog(con, user, 1, "add", info, form.getRequestMsgs());
	}

	/**
	 * 添加更新日志
	 *
	 * @param con
	 * @param user
	 * @param info
	 * @param form
	 */
	public void addSysUpdateOPLog(Connection con, Sys_user user, String info, WebForm form) {
		addSysLog(con, user, 1, "update", info, form.getRequestMsgs());
	}

	/**
	 * 添加删除日志
	 *
	 * @param con
	 * @param user
	 * @param operatorType
	 * @param info
	 * @param form
	 */
	public void addSysDeleteOPLog(Connection con, Sys_user user, String operatorType, String info, WebForm form) {
		addSysLog(con, user, 1, "delete", info, form.getRequestMsgs());
	}

	public void addSysLoginLog(Connection con, Sys_user user, String info, WebForm form) {
		addSysLog(con, user, 0, "login", info, form.getRequestMsgs());
	}
}
