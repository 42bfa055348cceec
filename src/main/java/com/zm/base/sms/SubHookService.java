/*
 * Servlet that receives inbound SMS replies as multipart form submissions. doGet and doPost both
 * collect the form fields and check that signature equals getMd5 of token plus a fixed key. They
 * then find the newest unanswered sent record for the sender's number and app id, mark it answered
 * with the reply text and time, and pass its indexno to SMSSYUtil.ReceiveSMSCallBack. The two
 * handlers differ only in that doGet also prints the field count and the collected fields. Neither
 * writes anything to the response.
 */
package com.zm.base.sms;

import com.alibaba.fastjson.JSONObject;
import com.zm.base.msg.ctl.Business_msg_send_logCtl;
import com.zm.base.msg.obj.Business_msg_send_log;
import com.zm.util.date.DateUtil;
import com.zm.util.debug.DebugUtil;

import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

import web.db.DBConnector;

public class SubHookService extends HttpServlet {
	private static final long serialVersionUID = 1711477591212505857L;

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {

		// Only plain form fields are kept and file parts are skipped. A repeated field name keeps
		// its last value.
		DiskFileItemFactory factory = new DiskFileItemFactory();
		ServletFileUpload upload = new ServletFileUpload(factory);
		upload.setHeaderEncoding("UTF-8");

		try {
			List<?> items = upload.parseRequest(req);
			System.out.println("items:" + items.size());
			JSONObject json = new JSONObject();
			for (Object object : items) {
				FileItem fileItem = (FileItem) object;
				if (fileItem.isFormField()) {
					json.put(fileItem.getFieldName(),
							fileItem.getString("utf-8"));
				}
			}
			// The connection is opened after parsing and always freed in finally, including when
			// the signature check fails.
			Connection con = DBConnector
					.getConnection(((new Exception())));
			try {
				String token = json.getString("token");
				String newstr = SMSSYUtil.getMd5(token,
						"YOUR_SUBHOOK_KEY");
				// A missing signature field throws here; the exception is only printed and nothing
				// is updated.
				if (json.getString("signature").equals(newstr)) {// 短信签名通过
					String mobilNum = json.getString("address");
					String content = json.getString("content");
					String appid = json.getString("app");
					ArrayList<Object> params = new ArrayList<Object>();
					params.add(mobilNum);
					params.add(appid);
					// Pending means channel 3, state 1 and RECEIPTED 0. Ordering by SENDTIME
					// descending puts the newest pending send for that number and app first.
					Business_msg_send_log bmsr = Business_msg_send_logCtl
							.detailBySql(
									con,
									"SELECT * FROM BUSINESS_MSG_SEND_LOG WHERE   CHANNELCODE = ? AND CHANNEID = ? AND CHANNEL = 3 AND STATE = 1 AND RECEIPTED = 0 ORDER BY SENDTIME DESC",
									params);
					if (bmsr != null) {
						bmsr.setReceivetime(DateUtil.getCurDateTime());
						// State 3 with RECEIPTED 1 removes the record from the pending set. A
						// second reply from the same number therefore matches the next older
						// pending send, or none.
						bmsr.setState(3);
						bmsr.setReceiptmsg(content);
						bmsr.setReceipted(1);
						Business_msg_send_logCtl.update(con, bmsr);
						// The callback opens its own connection and runs only after the record
						// update.
						SMSSYUtil.ReceiveSMSCallBack(bmsr.getIndexno());
					} else {
						// A reply with no pending send is logged with its number, text and time,
						// and nothing is stored.
						DebugUtil.getInstance().ErrMsg(
								"收到[" + mobilNum + "]短信:" + content
										+ "未找到匹配记录请检查（"
										+ DateUtil.getCurDateTime() + "）");
					}
				} else {
					// A signature mismatch is only printed to standard output.
					System.out.println("签名验证错误");
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				DBConnector.freecon(con);
			}

			System.out.println("doGet:" + json.toString());

		} catch (FileUploadException e1) {
			e1.printStackTrace();
		}

	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		// Follows the same flow as doGet, without printing the field count or the collected
		// fields.
		DiskFileItemFactory factory = new DiskFileItemFactory();
		ServletFileUpload upload = new ServletFileUpload(factory);
		upload.setHeaderEncoding("UTF-8");

		try {
			List<?> items = upload.parseRequest(req);
			JSONObject json = new JSONObject();
			for (Object object : items) {
				FileItem fileItem = (FileItem) object;
				if (fileItem.isFormField()) {
					json.put(fileItem.getFieldName(),
							fileItem.getString("utf-8"));
				}
			}
			Connection con = DBConnector
					.getConnection(((new Exception())));
			try {
				String token = json.getString("token");
				String newstr = SMSSYUtil.getMd5(token,
						"YOUR_SUBHOOK_KEY");
				if (json.getString("signature").equals(newstr)) {// 短信签名通过
					String mobilNum = json.getString("address");
					String content = json.getString("content");
					String appid = json.getString("app");
					ArrayList<Object> params = new ArrayList<Object>();
					params.add(mobilNum);
					params.add(appid);
					Business_msg_send_log bmsr = Business_msg_send_logCtl
							.detailBySql(
									con,
									"SELECT * FROM BUSINESS_MSG_SEND_LOG WHERE   CHANNELCODE = ? AND CHANNEID = ? AND CHANNEL = 3 AND STATE = 1 AND RECEIPTED = 0 ORDER BY SENDTIME DESC",
									params);
					if (bmsr != null) {
						bmsr.setReceivetime(DateUtil.getCurDateTime());
						bmsr.setState(3);
						bmsr.setReceiptmsg(content);
						bmsr.setReceipted(1);
						Business_msg_send_logCtl.update(con, bmsr);
						SMSSYUtil.ReceiveSMSCallBack(bmsr.getIndexno());
					} else {
						DebugUtil.getInstance().ErrMsg(
								"收到[" + mobilNum + "]短信:" + content
										+ "未找到匹配记录请检查（"
										+ DateUtil.getCurDateTime() + "）");
					}
				} else {
					System.out.println("签名验证错误");
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				DBConnector.freecon(con);
			}

		} catch (FileUploadException e1) {
			e1.printStackTrace();
		}

	}
}
