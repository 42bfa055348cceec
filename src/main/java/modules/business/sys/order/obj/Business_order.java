package modules.business.sys.order.obj;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.io.Serializable;
import java.sql.ResultSet;

/**订单表，indexno 为主键
 */

public class Business_order implements Serializable{
	/**
	 * Keep this value while fields change compatibly, or earlier serialized instances stop
	 * deserializing.
	 */
	private static final long serialVersionUID = 3906215847391027465L;
	private String indexno;
	private String order_name;
	private String order_type;
	private int order_total_num;
	/**
	 * Amounts and counts are ints, so a fee must be a whole count of its unit and cannot exceed
	 * 2,147,483,647.
	 */
	private int order_total_fee;
	private String creater;
	private String create_time;
	private int state;
	private String fee_type;
	private String time_start;
	private String time_expire;
	private String loginname;
	private String usercode;
	private String cancel_time;
	private String remodule;
	private String reindexno;
	private String recindexno;
	private String paytype;
	private String prepayid;
	private String paycode;
	private int paystate;
	private String paylnkcode;
	private String bank_type;

	/**
	 * Leaves strings null and numbers 0, unlike the JSON constructor, which fills missing strings
	 * with "".
	 */
	public Business_order() {
	}

	/**
	 * Reads the row at the cursor's current position, so the caller must already have called
	 * next(). A missing column or read error is logged and ends the copy, leaving that field and
	 * every later one at null or 0.
	 */
	public Business_order(ResultSet rs) {
		try {
			this.indexno = StringUtil.getResultStr(rs,"indexno");
			this.order_name = StringUtil.getResultStr(rs,"order_name");
			this.order_type = StringUtil.getResultStr(rs,"order_type");
			// getInt returns 0 for SQL NULL, so a null total cannot be told apart from zero.
			this.order_total_num = rs.getInt("order_total_num");
			this.order_total_fee = rs.getInt("order_total_fee");
			this.creater = StringUtil.getResultStr(rs,"creater");
			this.create_time = StringUtil.getResultStr(rs,"create_time");
			this.state = rs.getInt("state");
			this.fee_type = StringUtil.getResultStr(rs,"fee_type");
			this.time_start = StringUtil.getResultStr(rs,"time_start");
			this.time_expire = StringUtil.getResultStr(rs,"time_expire");
			this.loginname = StringUtil.getResultStr(rs,"loginname");
			this.usercode = StringUtil.getResultStr(rs,"usercode");
			this.cancel_time = StringUtil.getResultStr(rs,"cancel_time");
			this.remodule = StringUtil.getResultStr(rs,"remodule");
			this.reindexno = StringUtil.getResultStr(rs,"reindexno");
			this.recindexno = StringUtil.getResultStr(rs,"recindexno");
			this.paytype = StringUtil.getResultStr(rs,"paytype");
			this.prepayid = StringUtil.getResultStr(rs,"prepayid");
			this.paycode = StringUtil.getResultStr(rs,"paycode");
			this.paystate = rs.getInt("paystate");
			this.paylnkcode = StringUtil.getResultStr(rs,"paylnkcode");
			this.bank_type = StringUtil.getResultStr(rs,"bank_type");
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}

	/**
	 * Missing string keys become "" and missing numbers 0. If a step fails, the error is logged
	 * and that field and all later ones keep their defaults.
	 */
	public Business_order(JSONObject json) {
		try {
			this.indexno = StringUtil.getJsonStringVal(json, "indexno", "");
			this.order_name = StringUtil.getJsonStringVal(json, "order_name", "");
			this.order_type = StringUtil.getJsonStringVal(json, "order_type", "");
			// The value is turned into its string form first, so 12 and "12" both reach getIntVal
			// as "12".
			this.order_total_num = StringUtil.getIntVal(StringUtil.getJsonVal(json, "order_total_num", 0)+"");
			this.order_total_fee = StringUtil.getIntVal(StringUtil.getJsonVal(json, "order_total_fee", 0)+"");
			this.creater = StringUtil.getJsonStringVal(json, "creater", "");
			this.create_time = StringUtil.getJsonStringVal(json, "create_time", "");
			this.state = StringUtil.getIntVal(StringUtil.getJsonVal(json, "state", 0)+"");
			this.fee_type = StringUtil.getJsonStringVal(json, "fee_type", "");
			this.time_start = StringUtil.getJsonStringVal(json, "time_start", "");
			this.time_expire = StringUtil.getJsonStringVal(json, "time_expire", "");
			this.loginname = StringUtil.getJsonStringVal(json, "loginname", "");
			this.usercode = StringUtil.getJsonStringVal(json, "usercode", "");
			this.cancel_time = StringUtil.getJsonStringVal(json, "cancel_time", "");
			this.remodule = StringUtil.getJsonStringVal(json, "remodule", "");
			this.reindexno = StringUtil.getJsonStringVal(json, "reindexno", "");
			this.recindexno = StringUtil.getJsonStringVal(json, "recindexno", "");
			this.paytype = StringUtil.getJsonStringVal(json, "paytype", "");
			this.prepayid = StringUtil.getJsonStringVal(json, "prepayid", "");
			this.paycode = StringUtil.getJsonStringVal(json, "paycode", "");
			this.paystate = StringUtil.getIntVal(StringUtil.getJsonVal(json, "paystate", 0)+"");
			this.paylnkcode = StringUtil.getJsonStringVal(json, "paylnkcode", "");
			this.bank_type = StringUtil.getJsonStringVal(json, "bank_type", "");
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}

	public JSONObject obj2json() {
		// Keys match the JSON constructor's keys, so the output can be read back into an equal
		// order; null fields are put as null.
		JSONObject returnJson = new JSONObject();
		try {
			returnJson.put("indexno", getIndexno());
			returnJson.put("order_name", getOrder_name());
			returnJson.put("order_type", getOrder_type());
			returnJson.put("order_total_num", getOrder_total_num());
			returnJson.put("order_total_fee", getOrder_total_fee());
			returnJson.put("creater", getCreater());
			returnJson.put("create_time", getCreate_time());
			returnJson.put("state", getState());
			returnJson.put("fee_type", getFee_type());
			returnJson.put("time_start", getTime_start());
			returnJson.put("time_expire", getTime_expire());
			returnJson.put("loginname", getLoginname());
			returnJson.put("usercode", getUsercode());
			returnJson.put("cancel_time", getCancel_time());
			returnJson.put("remodule", getRemodule());
			returnJson.put("reindexno", getReindexno());
			returnJson.put("recindexno", getRecindexno());
			returnJson.put("paytype", getPaytype());
			returnJson.put("prepayid", getPrepayid());
			returnJson.put("paycode", getPaycode());
			returnJson.put("paystate", getPaystate());
			returnJson.put("paylnkcode", getPaylnkcode());
			returnJson.put("bank_type", getBank_type());
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		return returnJson;
	}

	public String getIndexno() {
		return indexno;
	}

	public void setIndexno(String indexno) {
		this.indexno = indexno;
	}

	public String getOrder_name() {
		return order_name;
	}

	public void setOrder_name(String order_name) {
		this.order_name = order_name;
	}

	public String getOrder_type() {
		return order_type;
	}

	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}

	public int getOrder_total_num() {
		return order_total_num;
	}

	public void setOrder_total_num(int order_total_num) {
		this.order_total_num = order_total_num;
	}

	public int getOrder_total_fee() {
		return order_total_fee;
	}

	public void setOrder_total_fee(int order_total_fee) {
		this.order_total_fee = order_total_fee;
	}

	public String getCreater() {
		return creater;
	}

	public void setCreater(String creater) {
		this.creater = creater;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getFee_type() {
		return fee_type;
	}

	public void setFee_type(String fee_type) {
		this.fee_type = fee_type;
	}

	public String getTime_start() {
		return time_start;
	}

	public void setTime_start(String time_start) {
		this.time_start = time_start;
	}

	public String getTime_expire() {
		return time_expire;
	}

	public void setTime_expire(String time_expire) {
		this.time_expire = time_expire;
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

	public String getCancel_time() {
		return cancel_time;
	}

	public void setCancel_time(String cancel_time) {
		this.cancel_time = cancel_time;
	}

	public String getRemodule() {
		return remodule;
	}

	public void setRemodule(String remodule) {
		this.remodule = remodule;
	}

	public String getReindexno() {
		return reindexno;
	}

	public void setReindexno(String reindexno) {
		this.reindexno = reindexno;
	}

	public String getRecindexno() {
		return recindexno;
	}

	public void setRecindexno(String recindexno) {
		this.recindexno = recindexno;
	}

	public String getPaytype() {
		return paytype;
	}

	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public void setPrepayid(String prepayid) {
		this.prepayid = prepayid;
	}

	public String getPaycode() {
		return paycode;
	}

	public void setPaycode(String paycode) {
		this.paycode = paycode;
	}

	public int getPaystate() {
		return paystate;
	}

	public void setPaystate(int paystate) {
		this.paystate = paystate;
	}

	public String getPaylnkcode() {
		return paylnkcode;
	}

	public void setPaylnkcode(String paylnkcode) {
		this.paylnkcode = paylnkcode;
	}

	public String getBank_type() {
		return bank_type;
	}

	public void setBank_type(String bank_type) {
		this.bank_type = bank_type;
	}

}
