/*
 * Carries one app's configuration row: two binding identifiers plus integer counters for the sms,
 * vsms, push, wxpush and email channels, grouped as limits, daily limits, per-user limits and used
 * counts. A record is filled from a JDBC ResultSet row or a fastjson JSONObject and written back
 * with obj2json, and all three use the same twenty-two key names. Nothing in the class compares a
 * used count with its limit or changes a count; it only holds and converts them. Failures in any
 * conversion are caught and logged through DebugUtil, leaving the rest of the fields at their
 * defaults.
 */
package modules.base.app.obj;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.io.Serializable;
import java.sql.ResultSet;

/*
 * APP参数表
 */
public class Business_app_cnf implements Serializable{
	/**
	 * Fixed stream version id; changing it breaks deserialization of instances written earlier.
	 */
	private static final long serialVersionUID = 1245176134329532786L;
	/**
	 * Text key of the app this row belongs to; Business_app carries a field of the same name, but
	 * nothing here looks it up.
	 */
	private String appcode;
	/**
	 * Both binding identifiers are held as opaque strings and are neither parsed nor validated.
	 */
	private String bindwebsocketno;
	private String bindsocketno;
	/**
	 * Counters follow the pattern channel+limit, channel+daylimit, channel+userlimit and
	 * channel+used, but vsms has no userlimit field, so code that builds these names per channel
	 * will not find vsmsuserlimit.
	 */
	private int smslimit;
	private int vsmslimit;
	private int pushlimit;
	private int wxpushlimit;
	private int emaillimit;
	private int smsdaylimit;
	private int vsmsdaylimit;
	private int pushdaylimit;
	private int wxpushdaylimit;
	private int emaildaylimit;
	private int smsuserlimit;
	private int pushuserlimit;
	private int wxpushuserlimit;
	private int emailuserlimit;
	/**
	 * Used counts sit beside the limits as plain stored values; this class never increments them
	 * or checks them against a limit.
	 */
	private int wxpushused;
	private int pushused;
	private int smsused;
	private int vsmsused;
	private int emailused;
	
	/**
	 * All limits and used counts start at 0 and the three strings at null.
	 */
	public Business_app_cnf()
	{	
	}
	/**
	 * Reads the cursor's current row by column label, so the caller positions rs first. Columns
	 * are read in a fixed order, and the first missing column or conversion error stops the rest:
	 * if the query lacks vsmslimit, appcode through smslimit are set and everything after stays
	 * null or 0.
	 */
	public Business_app_cnf(ResultSet rs)
	{
		try {
			this.appcode=StringUtil.getResultStr(rs,"appcode");
			this.bindwebsocketno=StringUtil.getResultStr(rs,"bindwebsocketno");
			this.bindsocketno=StringUtil.getResultStr(rs,"bindsocketno");
			// getInt maps SQL NULL to 0, so an unset limit reads the same as a limit of zero.
			this.smslimit=rs.getInt("smslimit");
			this.vsmslimit=rs.getInt("vsmslimit");
			this.pushlimit=rs.getInt("pushlimit");
			this.wxpushlimit=rs.getInt("wxpushlimit");
			this.emaillimit=rs.getInt("emaillimit");
			this.smsdaylimit=rs.getInt("smsdaylimit");
			this.vsmsdaylimit=rs.getInt("vsmsdaylimit");
			this.pushdaylimit=rs.getInt("pushdaylimit");
			this.wxpushdaylimit=rs.getInt("wxpushdaylimit");
			this.emaildaylimit=rs.getInt("emaildaylimit");
			this.smsuserlimit=rs.getInt("smsuserlimit");
			this.pushuserlimit=rs.getInt("pushuserlimit");
			this.wxpushuserlimit=rs.getInt("wxpushuserlimit");
			this.emailuserlimit=rs.getInt("emailuserlimit");
			
			// Used counts take the same path, so SQL NULL again becomes 0.
			this.wxpushused=rs.getInt("wxpushused");
			this.pushused=rs.getInt("pushused");
			this.smsused=rs.getInt("smsused");
			this.vsmsused=rs.getInt("vsmsused");
			this.emailused=rs.getInt("emailused");
		} catch (Exception e) {
			// Only logged; the caller still gets the object with whatever fields were read before
			// the failure.
			DebugUtil.getInstance().DebugMsg(e);
		}
	}
	/**
	 * Mirrors the ResultSet constructor over the keys obj2json writes, so obj2json output can be
	 * passed back in.
	 */
	public Business_app_cnf(JSONObject json)
	{
		try {
			this.appcode=StringUtil.getJsonStringVal(json, "appcode", "");
			this.bindwebsocketno=StringUtil.getJsonStringVal(json, "bindwebsocketno", "");
			this.bindsocketno=StringUtil.getJsonStringVal(json, "bindsocketno", "");
			// Each counter is fetched raw, joined with "" into text and handed to getIntVal, so a
			// JSON number 50 and a string "50" both arrive as "50".
			this.smslimit=StringUtil.getIntVal(StringUtil.getJsonVal(json, "smslimit",0)+"");
			this.vsmslimit=StringUtil.getIntVal(StringUtil.getJsonVal(json, "vsmslimit",0)+"");
			this.pushlimit=StringUtil.getIntVal(StringUtil.getJsonVal(json, "pushlimit",0)+"");
			this.wxpushlimit=StringUtil.getIntVal(StringUtil.getJsonVal(json, "wxpushlimit",0)+"");
			this.emaillimit=StringUtil.getIntVal(StringUtil.getJsonVal(json, "emaillimit",0)+"");
			this.smsdaylimit=StringUtil.getIntVal(StringUtil.getJsonVal(json, "smsdaylimit",0)+"");
			this.vsmsdaylimit=StringUtil.getIntVal(StringUtil.getJsonVal(json, "vsmsdaylimit",0)+"");
			this.pushdaylimit=StringUtil.getIntVal(StringUtil.getJsonVal(json, "pushdaylimit",0)+"");
			this.wxpushdaylimit=StringUtil.getIntVal(StringUtil.getJsonVal(json, "wxpushdaylimit",0)+"");
			this.emaildaylimit=StringUtil.getIntVal(StringUtil.getJsonVal(json, "emaildaylimit",0)+"");
			this.smsuserlimit=StringUtil.getIntVal(StringUtil.getJsonVal(json, "smsuserlimit",0)+"");
			this.pushuserlimit=StringUtil.getIntVal(StringUtil.getJsonVal(json, "pushuserlimit",0)+"");
			this.wxpushuserlimit=StringUtil.getIntVal(StringUtil.getJsonVal(json, "wxpushuserlimit",0)+"");
			this.emailuserlimit=StringUtil.getIntVal(StringUtil.getJsonVal(json, "emailuserlimit",0)+"");
			
			// Used counts pass through the same text-then-getIntVal route as the limits.
			this.wxpushused=StringUtil.getIntVal(StringUtil.getJsonVal(json, "wxpushused",0)+"");
			this.pushused=StringUtil.getIntVal(StringUtil.getJsonVal(json, "pushused",0)+"");
			this.smsused=StringUtil.getIntVal(StringUtil.getJsonVal(json, "smsused",0)+"");
			this.vsmsused=StringUtil.getIntVal(StringUtil.getJsonVal(json, "vsmsused",0)+"");
			this.emailused=StringUtil.getIntVal(StringUtil.getJsonVal(json, "emailused",0)+"");
		} catch (Exception e) {
			// Logged only; fields after the failing key keep their defaults.
			DebugUtil.getInstance().DebugMsg(e);
		}
	}
	/**
	 * Emits all twenty-two fields, with counters stored as int values; if a put throws, the
	 * exception is logged and the partly filled object is still returned.
	 */
	public JSONObject obj2json()
	{
		JSONObject returnJson=new JSONObject();
		try {
			returnJson.put("appcode", this.getAppcode());
			returnJson.put("bindwebsocketno", this.getBindwebsocketno());
			returnJson.put("bindsocketno", this.getBindsocketno());
			returnJson.put("smslimit", this.getSmslimit());
			returnJson.put("vsmslimit", this.getVsmslimit());
			returnJson.put("pushlimit", this.getPushlimit());
			returnJson.put("wxpushlimit", this.getWxpushlimit());
			returnJson.put("emaillimit", this.getEmaillimit());
			returnJson.put("smsdaylimit", this.getSmsdaylimit());
			returnJson.put("vsmsdaylimit", this.getVsmsdaylimit());
			returnJson.put("pushdaylimit", this.getPushdaylimit());
			returnJson.put("wxpushdaylimit", this.getWxpushdaylimit());
			returnJson.put("emaildaylimit", this.getEmaildaylimit());
			returnJson.put("smsuserlimit", this.getSmsuserlimit());
			returnJson.put("pushuserlimit", this.getPushuserlimit());
			returnJson.put("wxpushuserlimit", this.getWxpushuserlimit());
			returnJson.put("emailuserlimit", this.getEmailuserlimit());	
			
			returnJson.put("wxpushused", this.getWxpushused());	
			returnJson.put("pushused", this.getPushused());	
			returnJson.put("smsused", this.getSmsused());	
			returnJson.put("vsmsused", this.getVsmsused());	
			returnJson.put("emailused", this.getEmailused());	
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		return returnJson;
	}
	/**
	 * These vsms accessors are declared apart from the other channels' and, unlike sms, push,
	 * wxpush and email, have no userlimit pair.
	 */
	public int getVsmslimit() {
		return vsmslimit;
	}
	public int getVsmsdaylimit() {
		return vsmsdaylimit;
	}
	public int getVsmsused() {
		return vsmsused;
	}
	public void setVsmslimit(int vsmslimit) {
		this.vsmslimit = vsmslimit;
	}
	public void setVsmsdaylimit(int vsmsdaylimit) {
		this.vsmsdaylimit = vsmsdaylimit;
	}
	public void setVsmsused(int vsmsused) {
		this.vsmsused = vsmsused;
	}
	public String getAppcode() {
		return appcode;
	}
	public void setAppcode(String appcode) {
		this.appcode = appcode;
	}
	public String getBindwebsocketno() {
		return bindwebsocketno;
	}
	public void setBindwebsocketno(String bindwebsocketno) {
		this.bindwebsocketno = bindwebsocketno;
	}
	public String getBindsocketno() {
		return bindsocketno;
	}
	public void setBindsocketno(String bindsocketno) {
		this.bindsocketno = bindsocketno;
	}
	public int getSmslimit() {
		return smslimit;
	}
	public void setSmslimit(int smslimit) {
		this.smslimit = smslimit;
	}
	public int getPushlimit() {
		return pushlimit;
	}
	public void setPushlimit(int pushlimit) {
		this.pushlimit = pushlimit;
	}
	public int getWxpushlimit() {
		return wxpushlimit;
	}
	public void setWxpushlimit(int wxpushlimit) {
		this.wxpushlimit = wxpushlimit;
	}
	public int getEmaillimit() {
		return emaillimit;
	}
	public void setEmaillimit(int emaillimit) {
		this.emaillimit = emaillimit;
	}
	public int getSmsdaylimit() {
		return smsdaylimit;
	}
	public void setSmsdaylimit(int smsdaylimit) {
		this.smsdaylimit = smsdaylimit;
	}
	public int getPushdaylimit() {
		return pushdaylimit;
	}
	public void setPushdaylimit(int pushdaylimit) {
		this.pushdaylimit = pushdaylimit;
	}
	public int getWxpushdaylimit() {
		return wxpushdaylimit;
	}
	public void setWxpushdaylimit(int wxpushdaylimit) {
		this.wxpushdaylimit = wxpushdaylimit;
	}
	public int getEmaildaylimit() {
		return emaildaylimit;
	}
	public void setEmaildaylimit(int emaildaylimit) {
		this.emaildaylimit = emaildaylimit;
	}
	public int getSmsuserlimit() {
		return smsuserlimit;
	}
	public void setSmsuserlimit(int smsuserlimit) {
		this.smsuserlimit = smsuserlimit;
	}
	public int getPushuserlimit() {
		return pushuserlimit;
	}
	public void setPushuserlimit(int pushuserlimit) {
		this.pushuserlimit = pushuserlimit;
	}
	public int getWxpushuserlimit() {
		return wxpushuserlimit;
	}
	public void setWxpushuserlimit(int wxpushuserlimit) {
		this.wxpushuserlimit = wxpushuserlimit;
	}
	public int getEmailuserlimit() {
		return emailuserlimit;
	}
	public void setEmailuserlimit(int emailuserlimit) {
		this.emailuserlimit = emailuserlimit;
	}
	/**
	 * Returns the count as loaded or last set; nothing in this class refreshes it.
	 */
	public int getWxpushused() {
		return wxpushused;
	}
	public void setWxpushused(int wxpushused) {
		this.wxpushused = wxpushused;
	}
	public int getPushused() {
		return pushused;
	}
	public void setPushused(int pushused) {
		this.pushused = pushused;
	}
	public int getSmsused() {
		return smsused;
	}
	public void setSmsused(int smsused) {
		this.smsused = smsused;
	}
	public int getEmailused() {
		return emailused;
	}
	/**
	 * Any int is accepted, including negatives or values above emaillimit; no check ties a used
	 * count to its limits.
	 */
	public void setEmailused(int emailused) {
		this.emailused = emailused;
	}
	
	
}
