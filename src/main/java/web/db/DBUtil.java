package web.db;

import com.alibaba.fastjson.JSONArray;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Random;

import web.sys.WebForm;

/**
 * sql辅助方法：in 条件的占位符与参数、流水号、随机码、分组拼接函数。
 */
public class DBUtil {
	private static final String NUMBERS = "0123456789";
	private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	/**
	 * One instance serves every call and thread; java.util.Random can be shared this way, at some
	 * contention cost.
	 */
	private static Random random = new Random();

	/**
	 * in 条件的占位符，含括号，如 (?,?,?)
	 */
	private static String getPrepareStr(int size) {
		// For example, 3 gives (?,?,?) and 0 gives (NULL).
		StringBuilder str = new StringBuilder("(");
		for (int i = 0; i < size; i++) {
			if (i > 0) {
				str.append(",");
			}
			str.append("?");
		}
		// 空列表时用 NULL 保持 sql 合法（不匹配任何行）
		if (size == 0) {
			str.append("NULL");
		}
		return str.append(")").toString();
	}

	public static String getPrepareStr(String[] values) {
		// A null array counts as empty, giving (NULL) here and no params from getPrepareParm, so
		// the two stay in step.
		return getPrepareStr(values == null ? 0 : values.length);
	}

	public static String getPrepareStr(JSONArray values) {
		return getPrepareStr(values == null ? 0 : values.size());
	}

	public static String getPrepareStr(ArrayList<String> values) {
		return getPrepareStr(values == null ? 0 : values.size());
	}

	/**
	 * getPrepareStr 占位符对应的参数，按字符串绑定
	 */
	public static ArrayList<Object> getPrepareParm(String[] values) {
		return getPrepareParm(values, new ArrayList<Object>());
	}

	/**
	 * asInt 为 true 时按 int 绑定
	 */
	public static ArrayList<Object> getPrepareParm(String[] values, boolean asInt) {
		if (asInt) {
			return getPrepareIntParm(values, new ArrayList<Object>());
		}
		return getPrepareParm(values);
	}

	/**
	 * 追加到 params 并返回 params
	 */
	public static ArrayList<Object> getPrepareParm(String[] values, ArrayList<Object> params) {
		// One param per element, null ones included, so the count always equals the placeholders
		// from getPrepareStr for the same input.
		if (values != null) {
			for (int i = 0; i < values.length; i++) {
				params.add(StringUtil.getStrVal(values[i]));
			}
		}
		return params;
	}

	public static ArrayList<Object> getPrepareParm(JSONArray values) {
		return getPrepareParm(values, new ArrayList<Object>());
	}

	public static ArrayList<Object> getPrepareParm(JSONArray values, ArrayList<Object> params) {
		if (values != null) {
			for (int i = 0; i < values.size(); i++) {
				// Each element is read as a string, so numbers in the array are bound as text.
				params.add(StringUtil.getStrVal(values.getString(i)));
			}
		}
		return params;
	}

	public static ArrayList<Object> getPrepareParm(ArrayList<String> values) {
		ArrayList<Object> params = new ArrayList<Object>();
		if (values != null) {
			for (String value : values) {
				params.add(StringUtil.getStrVal(value));
			}
		}
		return params;
	}

	/**
	 * 按 int 绑定，追加到 params 并返回 params
	 */
	public static ArrayList<Object> getPrepareIntParm(String[] values, ArrayList<Object> params) {
		if (values != null) {
			for (int i = 0; i < values.length; i++) {
				// Each value is parsed with getIntVal; the count still matches the placeholders.
				params.add(StringUtil.getIntVal(values[i]));
			}
		}
		return params;
	}

	/**
	 * 生成流水号：Prefix + 当前时间(yyyyMMddHHmmss)前len位 + loginname + maxLenth位序号
	 */
	public static String getIndexCode(String tableName, String colnName, String loginname, int len, String Prefix,
			int maxLenth) {
		return getIndexCode(new DBTransactionObject(), tableName, colnName, loginname, len, Prefix, maxLenth);
	}

	/**
	 * 同上，连接记在 form 的 action 名下
	 */
	public static String getIndexCode(String tableName, String colnName, String loginname, int len, String Prefix,
			int maxLenth, WebForm form) {
		return getIndexCode(new DBTransactionObject(DBConnector.getConnection(form)), tableName, colnName, loginname,
				len, Prefix, maxLenth);
	}

	private static String getIndexCode(DBTransactionObject dbo, String tableName, String colnName, String loginname,
			int len, String Prefix, int maxLenth) {
		// Returns null on any error, and the connection is freed in every case, so callers must
		// check for null.
		try {
			return dbo.getIndexCode(tableName, colnName, loginname, len, Prefix, maxLenth);
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			return null;
		} finally {
			dbo.freecon();
		}
	}

	/**
	 * 数字随机码
	 */
	public static String getRandomCode(int len) {
		return getRandomStr(NUMBERS, len);
	}

	/**
	 * 字母数字随机码
	 */
	public static String getRandomCodeChar(int len) {
		return getRandomStr(CHARS, len);
	}

	private static String getRandomStr(String chars, int len) {
		StringBuilder str = new StringBuilder();
		for (int i = 0; i < len; i++) {
			// Each character is drawn independently; len 0 or below gives an empty string.
			str.append(chars.charAt(random.nextInt(chars.length())));
		}
		return str.toString();
	}

	/**
	 * 分组拼接函数名：用法 METHOD(col SEPARATOR ',')
	 */
	public static String getConcatMethod(Connection con) {
		// With the documented pattern, MySQL gets GROUP_CONCAT(col SEPARATOR ',') and Oracle
		// LISTAGG(col , ',').
		if (isOracle(con)) {
			return "LISTAGG";
		}
		return "GROUP_CONCAT";
	}

	/**
	 * 分组拼接的分隔符关键字，Oracle 的 LISTAGG 用逗号
	 */
	public static String getConcatSeparator(Connection con) {
		if (isOracle(con)) {
			return ",";
		}
		return "SEPARATOR";
	}

	private static boolean isOracle(Connection con) {
		try {
			// The name is compared upper-cased, so "Oracle" matches; any metadata failure, a null
			// connection included, falls back to the GROUP_CONCAT form.
			return "ORACLE".equals(con.getMetaData().getDatabaseProductName().toUpperCase());
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			return false;
		}
	}
}
