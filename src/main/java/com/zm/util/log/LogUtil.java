/*
 * Writes timestamped log lines to files grouped by log type (err, warn, suggest, console, sql).
 * Each file's path comes from the loaded configuration, the operating system and a rotation
 * period. A single lazily created instance keeps three maps that act as a cache: each type maps to
 * its current path, and each path maps to its File and its open PrintWriter. When a type's
 * computed path changes, for example because a new day begins, writeCntByLogType closes the old
 * writer and opens the new file in append mode. Calling initCnfs again, or calling
 * destoryResource, closes every cached writer and clears the maps. Exceptions are written through
 * a separate stream that is opened on each call.
 */
package com.zm.util.log;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.date.DateUtil;
import com.zm.util.file.FileUtil;
import com.zm.util.json.JsonUtil;
import com.zm.util.str.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;

import web.sys.Globals;

public class LogUtil {
	/**
	 * Holds the configuration loaded by initCnfs; it stays empty until then, so every lookup falls
	 * back to its default.
	 */
	JSONObject LogCnf = new JSONObject();
	/**
	 * These three maps cache, per log type, the path currently in use, plus the File and open
	 * writer for that path.
	 */
	Hashtable<String, File> filesHT = new Hashtable<String, File>();
	Hashtable<String, String> typefileHT = new Hashtable<String, String>();
	Hashtable<String, PrintWriter> printWriterHT = new Hashtable<String, PrintWriter>();
	private static LogUtil instance = null;

	private boolean inited = false;
	private String initErrMsg = "";

	public boolean isInited() {
		return inited;
	}

	public String getInitErrMsg() {
		return initErrMsg;
	}

	public static LogUtil getInstance() {
		if (instance == null) {
			instance = new LogUtil();
		}
		return instance;
	}

	private LogUtil() {
	}

	public void logConsoleForDebug(String... msgs) {
		if (Globals.DEBUG) {
			// The last argument is the message, and any earlier arguments become nested
			// subdirectories. For example, ("a", "b", "hi") writes to <console dir>/a/b/debug.log,
			// while a single argument goes to <console dir>/default/debug.log.
			String consolemsg = msgs[msgs.length - 1];
			String path = getLogFileDirPath("CONSOLELOGPATH", "console");
			if (msgs.length > 1) {
				for (int i = 0; i < msgs.length - 1; i++) {
					path = path + File.separator + msgs[i];
				}
			} else {
				path = path + File.separator + "default";
			}
			FileUtil.setFileCnt(path + File.separator + "debug.log",
					consolemsg + "(记录时间：" + DateUtil.getCurDateTime() + ")", true);
		}

	}

	public boolean getBooleanVal(String key) {
		// Returns true only when the configured integer equals 1; a missing key reads as 0.
		if (StringUtil.getJsonIntVal(LogCnf, key, 0) == 1) {
			return true;
		}
		return false;
	}

	public void logSuggestMsgs(String suggestMsgs) {

		writeCntByLogType("suggest", suggestMsgs,
				getLogFilePath("SUGGESTLOGPATH", "suggest"));
	}

	public boolean writeCntByLogType(String type, String msgs, String FilePath) {
		return writeCntByLogType(type, msgs, FilePath, true);
	}

	public void destoryResource() {
		try {
			for (String typeFile : printWriterHT.keySet()) {
				PrintWriter out = printWriterHT.get(typeFile);
				if (out != null) {
					out.flush();
					out.close();
					out = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The maps are replaced even if closing a writer threw, so the next write opens fresh
			// writers.
			printWriterHT = new Hashtable<String, PrintWriter>();
			filesHT = new Hashtable<String, File>();
			typefileHT = new Hashtable<String, String>();
		}
	}

	public JSONObject getLogCnf() {
		return LogCnf;
	}

	public boolean writeCntByLogType(String type, String msgs, String FilePath,
			boolean force) {
		// force skips the DEBUG check; the three-argument overload always passes true.
		if (!Globals.DEBUG && !force) {
			return false;
		}
		try {
			File file = null;
			String exitsPath = StringUtil.getStrVal(typefileHT.get(type));
			if (!"".equals(exitsPath)) {
				file = filesHT.get(exitsPath);
				// When the path is unchanged, the cached writer is reused. When it has changed,
				// the old writer is flushed, closed and dropped before a writer for the new path
				// is opened.
				if (!FilePath.equals(exitsPath)) {
					filesHT.remove(exitsPath);
					PrintWriter out = printWriterHT.get(exitsPath);
					if (out != null) {
						out.flush();
						out.close();
						out = null;
					}

					printWriterHT.remove(exitsPath);
					file = FileUtil.getFile(FilePath);
					typefileHT.put(type, FilePath);
					filesHT.put(FilePath, file);
					try {
						printWriterHT.put(FilePath, new PrintWriter(
								new FileWriter(file, true)));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else {
				file = FileUtil.getFile(FilePath);
				typefileHT.put(type, FilePath);
				filesHT.put(FilePath, file);
				try {
					printWriterHT.put(FilePath, new PrintWriter(new FileWriter(
							file, true)));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// If opening the writer failed, no writer is stored for the path, so writeCnt receives
			// null and returns false.
			return this.writeCnt(printWriterHT.get(typefileHT.get(type)),
					msgs, true);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(msgs);
			return false;
		}

	}

	public boolean writeCnt(PrintWriter out, String newContent, boolean logTime) {
		if (out != null) {
			// With logTime set, a timestamp line comes before the content; both are flushed at
			// once so the file is current even without a close.
			if (logTime) {
				out.println("记录时间：" + DateUtil.getMMddYYYY_HHmmss().format(new Date()));
				out.flush();
			}
			out.println(newContent);
			out.flush();
			return true;
		} else {
			return false;
		}
	}

	private String getLogFilePath(String pathKey, String defPath) {
		// LOGLOOPMOD selects the rotation period, with day as the default. Week and month modes
		// put files in a year subfolder. Calendar.MONTH counts from zero, so a March entry in
		// month mode goes to <year>/2.log.
		String logType = StringUtil.getJsonStringVal(LogCnf, "LOGLOOPMOD",
				"day");
		String fileName = DateUtil.getCurDate() + ".log";
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		if ("hour".equals(logType)) {
			fileName = DateUtil.getMMddYYYYHH() + ".log";
		} else if ("week".equals(logType)) {
			fileName = StringUtil.getStrVal(calendar.get(Calendar.YEAR), "1971")
					+ File.separator
					+ StringUtil.getStrVal(calendar.get(Calendar.WEEK_OF_YEAR),
							"0") + ".log";
		} else if ("month".equals(logType)) {
			fileName = StringUtil.getStrVal(calendar.get(Calendar.YEAR), "1971")
					+ File.separator
					+ StringUtil
							.getStrVal(calendar.get(Calendar.MONTH), "0")
					+ ".log";
		} else if ("year".equals(logType)) {
			fileName = StringUtil.getStrVal(calendar.get(Calendar.YEAR), "1971")
					+ ".log";
		}
		return getLogFileDirPath(pathKey, defPath) + File.separator + fileName;
	}

	public String getLogFileDirPath(String pathKey, String defPath) {
		String baseDir = StringUtil.getJsonStringVal(LogCnf, "BASEDIR", "");
		Properties props = System.getProperties();
		// On Windows the configured BASEDIR is always replaced by Globals.APP_BASE_DIR.
		if ("".equals(baseDir)
				|| props.getProperty("os.name").toLowerCase().indexOf("windows") >= 0) {
			baseDir = Globals.APP_BASE_DIR;
		}
		// 获取文件夹路径
		String logPath = StringUtil.getJsonStringVal(LogCnf, pathKey, defPath);
		// An empty configured path falls back to log/<defPath>. On a non-Windows system with
		// BASEDIR /opt/app, server name shop and an empty ERRLOGPATH, the result is
		// /opt/app/shop/log/err.
		if ("".equals(logPath)) {
			logPath = "log" + File.separator + defPath;
		}
		if (!baseDir.endsWith(File.separator)) {
			baseDir = baseDir + File.separator;
		}
		if (props.getProperty("os.name").toLowerCase().indexOf("windows") >= 0) {
			baseDir += "logs" + File.separator;
		} else {
			// A blank server name is replaced by ROOT, so the directory segment is never empty.
			baseDir += ("".equals(Globals.APP_SERVER_NAME.trim()) ? "ROOT"
					: Globals.APP_SERVER_NAME) + File.separator;
		}
		return baseDir + logPath;
	}

	public void logException(Exception exception) {
		PrintStream ps;
		try {
			// Each call opens the file in append mode, so earlier stack traces are kept.
			ps = new PrintStream(new FileOutputStream(
					FileUtil.getFile(getLogFilePath("EXCEPTIONLOGPATH",
							"exception")), true));
			exception.printStackTrace(ps);
			ps.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void logErr(String errmsg) {
		writeCntByLogType("err", errmsg,
				getLogFilePath("ERRLOGPATH", "err"));
	}

	public void logWarning(String warnmsg) {
		writeCntByLogType("warn", warnmsg,
				getLogFilePath("WARNLOGPATH", "warn"));
	}

	public void logConsole(String consolemsg) {
		if (Globals.DEBUG) {
			writeCntByLogType("console", consolemsg, getLogFilePath(
					"CONSOLELOGPATH", "console"));
		}

	}

	public void logSql(String sql) {
		if (Globals.DEBUGSQL) {
			writeCntByLogType("sql", sql, getLogFilePath("SQLLOGPATH", "sql"));
		}

	}

	public void initCnfs(JSONObject sysCNFObj) {
		// Re-initialising first closes the writers opened under the previous configuration,
		// because their paths may no longer apply.
		if (inited) {
			destoryResource();
		}
		JSONObject mode = new JSONObject();
		mode.put("BASEDIR", "");
		mode.put("SUGGESTLOGPATH", "");
		mode.put("ERRLOGPATH", "");
		mode.put("EXCEPTIONLOGPATH", "");
		mode.put("CONSOLELOGPATH", "");
		mode.put("WARNLOGPATH", "");
		mode.put("SQLLOGPATH", "");
		// The template names the seven path keys, each with an empty default, and is passed along
		// with the system configuration to JsonUtil.getJsonObjByMod.
		LogCnf = JsonUtil.getJsonObjByMod(sysCNFObj, mode);
		inited = true;
	}

	public void info(String format, Object... args) {
		if (Globals.DEBUG) {
			// Formatting runs only in DEBUG mode, so a bad format string throws only when
			// debugging is on.
			String msgContent = String.format(format, args);
			logConsole(msgContent);
		}
	}
}
