/*
 * Sends template SMS messages through an HTTP API chosen by a per-channel config, and processes
 * replies. The three sendSMSSY overloads narrow down in turn. A send record supplies the config
 * key, its receiver, templateCode and params fields are extracted, and the last overload builds
 * the request from the Business_useapi_conf that AppMsgUtil returns. getMd5 computes the signature
 * that SubHookService compares. ReceiveSMSCallBack passes a stored reply to a SmsBackUtil
 * implementation loaded by class name.
 */
package com.zm.base.sms;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zm.base.util.AppMsgUtil;
import com.zm.util.debug.DebugUtil;
import com.zm.util.decode.DecodeUtil;
import com.zm.util.netrequset.HtmlCodeUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.util.ArrayList;

import modules.base.app.obj.Business_useapi_conf;

import web.db.DBConnector;
import web.db.ObjectCtl;

/**
 * 默认形式短信发送
 */
public class SMSSYUtil {

	/**
	 * Hex-encodes the MD5 of token followed by key. Each signed byte is shifted into 0..255 and
	 * padded to two digits: byte -1 becomes 255 and prints ff, and byte 5 prints 05. The result is
	 * therefore always 32 lowercase characters.
	 */
	public static String getMd5(String token, String key)
			throws UnsupportedEncodingException, NoSuchAlgorithmException {
		String str = token + key;
		// 确定计算方法
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		md5.update(str.getBytes("UTF-8"));

		// 获得密文
		byte[] b = md5.digest();
		// 将密文转换成16进制字符串
		StringBuffer buf = new StringBuffer("");
		for (int offset = 0; offset < b.length; offset++) {
			int i = b[offset];
			if (i < 0)
				i += 256;
			if (i < 16)
				buf.append("0");
			buf.append(Integer.toHexString(i));
		}

		String result = buf.toString(); // md5
		return result;

	}

	/**
	 * Sends one GET to the template endpoint and prints the raw reply.
	 */
	public static void main(String[] args) {
		JSONObject headParams = new JSONObject();
		JSONObject params = new JSONObject();
		params.put("appid", "YOUR_APP_ID");
		params.put("signature", "YOUR_APP_KEY");
		System.out.println(HtmlCodeUtil.doGet(
				"https://api.mysubmail.com/message/template", headParams,
				params, "UTF-8"));
	}

	/**
	 * 处理短信回调
	 * @param indexno
	 */
	public static void ReceiveSMSCallBack(String indexno) {
		System.out.println("进入短信回调方法-------->");
		Connection con = DBConnector.getConnection(new Exception());
		String sql = "select * from business_msg_sms_receive where indexno = ?";
		ArrayList<Object> params = new ArrayList<Object>();

		try {
			params.add(indexno);
			JSONObject smr = ObjectCtl.getValueJsonSafe(con, sql, params);
			// The handler class is loaded by name at runtime, so it must be on the classpath and
			// have a no-argument constructor. Any failure is only printed, and the connection is
			// still freed.
			SmsBackUtil sbu = (SmsBackUtil) Class
					.forName("modules.business.base.util.BusinessSmsBackUtil")
					.getDeclaredConstructor().newInstance();
			if (sbu.checkSms(con, smr)) {
				System.out.println("~~~~~~~~~~~~~评价成功!~~~~~~~~~~~~");
			} else {
				System.out.println("~~~~~~~~~~~~~评价失败!~~~~~~~~~~~~~");
			}
			System.out.println("离开短信回调方法-------->");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DBConnector.freecon(con);
		}

	}

	/**
	 * 发送短信
	 */
	public static JSONObject sendSMSSY(String tomobil, String templateCode,
			JSONObject sendParmas, String cnfindexno) {

		JSONObject resultJson = new JSONObject();
		Business_useapi_conf conf = AppMsgUtil.getInstance().getAPICnf(
				cnfindexno, null);
		// A null conf makes the first getter throw inside this try, which gives isok=false with
		// the exception message.
		try {
			JSONObject headParams = new JSONObject();
			JSONObject params = new JSONObject();
			params.put("appid", conf.getAccount());
			params.put("project", templateCode);
			// The stored verification code is decrypted and sent as the signature parameter.
			params.put("signature", DecodeUtil.Decrypt(conf.getVerificcode()));
			params.put("to", tomobil);
			if (sendParmas != null)
				params.put("vars", sendParmas);
			String resultStr = HtmlCodeUtil.doPost(conf.getApiurl(),
					headParams, params, "UTF-8");
			resultJson.put("backstr", resultStr);
			try {
				// When parsing yields an object, it replaces resultJson and backstr disappears.
				// When it yields null, the object holding backstr is kept and marked isok=false.
				// Non-JSON text throws and is reported with errmsg.
				JSONObject parsed = JSON.parseObject(resultStr);
				if (parsed != null)
					resultJson = parsed;
				String status = resultJson.getString("status");
				if ("success".equals(status)) {
					// Copies send_id to sendid, so callers read the id under one key.
					resultJson.put("sendid", resultJson.getString("send_id"));
					resultJson.put("isok", true);
				} else {
					resultJson.put("isok", false);
				}

			} catch (Exception e) {
				resultJson.put("isok", false);
				resultJson.put("errmsg", e.getMessage());
			}
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			resultJson.put("isok", false);
			resultJson.put("errmsg", e.getMessage());
		}
		return resultJson;
	}

	/**
	 * 按 sendData 中的 cnfindexno 配置发送短信
	 */
	public static JSONObject sendSMSSY(JSONObject sendData, Connection con) {
		String cnfindexno = sendData.getString("cnfindexno");
		return sendSMSSY(cnfindexno, sendData, con);
	}

	/**
	 * 按配置发短信 组装 发送内容
	 */
	public static JSONObject sendSMSSY(String cnfindexno, JSONObject sendData,
			Connection con) {

		String tomobil = sendData.getString("receiver");
		String templateCode = sendData.getString("templateCode");
		// params must be a JSON string. When the field is absent, sendParmas is null and no vars
		// are sent.
		JSONObject sendParmas = JSON.parseObject(sendData.getString("params"));
		return sendSMSSY(tomobil, templateCode, sendParmas, cnfindexno);
	}
}
