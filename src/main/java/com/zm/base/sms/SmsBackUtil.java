/*
 * Defines the callback that judges a received SMS reply using a given connection.
 */
package com.zm.base.sms;

import com.alibaba.fastjson.JSONObject;

import java.sql.Connection;

public interface SmsBackUtil {
	public boolean  checkSms(Connection con,JSONObject smr);
}
