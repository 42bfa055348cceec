package com.zm.util.date;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具类。SimpleDateFormat 不是线程安全的，所以每次调用都返回新的格式化对象。
 */
public class DateUtil {

	/** 取网络时间时访问的地址（使用响应头 Date），base_sys_cnf TIMEURL，未配置时用默认地址 */
	private static final String TIME_URL = "http://www.baidu.com";

	/** yyyy-MM-dd HH:mm:ss */
	public static SimpleDateFormat getMMddYYYY_HHmmss() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	/** yyyy-MM-dd HH:mm */
	public static SimpleDateFormat getMMddYYYYHHmm() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm");
	}

	/** yyyy-MM-dd */
	public static SimpleDateFormat getYyyyMMdd() {
		return new SimpleDateFormat("yyyy-MM-dd");
	}

	/** yyyyMMdd */
	public static SimpleDateFormat getYyyyMMdd8() {
		return new SimpleDateFormat("yyyyMMdd");
	}

	/** HH:mm */
	public static SimpleDateFormat getHhmm() {
		return new SimpleDateFormat("HH:mm");
	}

	/** 当前时间按指定格式输出 */
	public static String getTime(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	public static String datetime2str(Date date) {
		return getMMddYYYY_HHmmss().format(date);
	}

	/** 当前日期 yyyy-MM-dd */
	public static String getCurDate() {
		return getYyyyMMdd().format(new Date());
	}

	/** 当前时间 yyyy-MM-dd HH:mm:ss */
	public static String getCurDateTime() {
		return getMMddYYYY_HHmmss().format(new Date());
	}

	/** 当前时间 yyyy-MM-dd HH:mm:ss */
	public static String getCurrentDateTime() {
		return getCurDateTime();
	}

	/** 当前小时 yyyy-MM-dd-HH（按小时切分的日志文件名） */
	public static String getMMddYYYYHH() {
		return getTime("yyyy-MM-dd-HH");
	}

	/** date 加上 seconds 秒 */
	public static Date getTimeBySeconds(Date date, long seconds) {
		// Seconds are widened to milliseconds as a long, so 7200 adds 7,200,000 ms. Negative
		// seconds move back in time.
		return new Date(date.getTime() + seconds * 1000L);
	}

	/** 两个 yyyy-MM-dd HH:mm:ss 时间相差的分钟数（end - start） */
	public static int getMinFromTowDate(String start, String end) {
		try {
			SimpleDateFormat sdf = getMMddYYYY_HHmmss();
			long diff = sdf.parse(end).getTime() - sdf.parse(start).getTime();
			// Truncated toward zero, so 59 s gives 0 and -90 s gives -1. A parse failure also
			// gives 0, the same as two equal times.
			return (int) (diff / 60000L);
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/** 距现在多久：刚刚、x分钟前、x小时前、x天前，超过30天返回日期 */
	public static String getTimeDiff(String time) {
		try {
			Date date = getMMddYYYY_HHmmss().parse(time);
			// Future times give negative minutes and so read as 刚刚. For example, 90 minutes gives
			// 1小时前, and 30 days is 43200 minutes.
			long min = (System.currentTimeMillis() - date.getTime()) / 60000L;
			if (min < 1) {
				return "刚刚";
			} else if (min < 60) {
				return min + "分钟前";
			} else if (min < 60 * 24) {
				return (min / 60) + "小时前";
			} else if (min < 60 * 24 * 30) {
				return (min / (60 * 24)) + "天前";
			}
			return getYyyyMMdd().format(date);
		} catch (Exception e) {
			// Text that does not parse is returned unchanged.
			return time;
		}
	}

	/** 设置操作系统时间（Linux: date -s），成功返回 true */
	public static boolean setTime(Date date) {
		try {
			// Needs a date command that accepts -s, with enough privilege. Output is discarded and
			// only exit code 0 counts. waitFor blocks until the command ends.
			Process process = new ProcessBuilder("date", "-s", getMMddYYYY_HHmmss().format(date))
					.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			return process.waitFor() == 0;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** 取网络时间，返回 yyyy-MM-dd HH:mm:ss */
	public static String synTimeToLocation() {
		try {
			// TIMEURL in the configuration overrides the default address.
			HttpURLConnection con = (HttpURLConnection) new URL(web.sys.config.SysCNFManager.getInstance().getCNFVal("TIMEURL", TIME_URL)).openConnection();
			con.setConnectTimeout(5000);
			con.setReadTimeout(5000);
			con.connect();
			// getDate reads the response's Date header and returns 0 when the header is absent.
			// The result is then an empty string.
			long time = con.getDate();
			con.disconnect();
			if (time > 0) {
				return getMMddYYYY_HHmmss().format(new Date(time));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
