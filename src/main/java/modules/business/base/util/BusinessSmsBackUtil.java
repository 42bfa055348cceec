package modules.business.base.util;

import com.alibaba.fastjson.JSONObject;
import com.zm.base.sms.SmsBackUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;

/**
 * 业务短信回复处理（SMSSYUtil.ReceiveSMSCallBack 按类名加载）
 */
public class BusinessSmsBackUtil implements SmsBackUtil {

	/**
	 * smr 为 business_msg_sms_receive 的一行（列名小写，未取到时 isok 为 false）；
	 * 取到且回复内容不为空时视为处理成功
	 */
	@Override
	public boolean checkSms(Connection con, JSONObject smr) {
		// A null row returns false before any lookup, and content of only spaces counts as empty
		// because of the trim.
		return smr != null && smr.getBooleanValue("isok")
				&& !"".equals(StringUtil.getJsonStringVal(smr, "content", "").trim());
	}
}
