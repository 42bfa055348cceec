/*
 * Builds one outgoing MIME email on the session of a MailClient, then sends it with Transport.
 * Setters fill in the subject, recipients, sender and body on a single shared MimeMessage, so a
 * MailUtil instance serves one message. Body text and attachments go into one lazily created
 * multipart, so the HTML part added by setContent comes before any files. Attachments can come
 * from file paths or from index numbers that are looked up in base_upload. sendEmail runs these
 * steps in order and reports the outcome as a JSON object with isok and, on failure, errmsg.
 */
package com.zm.base.msg.email;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import web.db.DBConnector;
import web.db.DBUtil;
import web.db.ObjectCtl;

public class MailUtil {

	private MimeMessage mimeMessage=null;
	
	private Multipart multipart=null;
	
	private BodyPart bodypart=null;
	
	private MailClient client=null;
	
	/**
	 * The message is bound to the client's session, and Transport.send later uses that session, so
	 * the client must already hold working mail settings.
	 */
	public MailUtil(MailClient client) {
		this.client=client;
		mimeMessage=new MimeMessage(client.getEmailSession());
	}
	
	/**
	 * setText makes the body plain text, so a later setContent or setMultiparts call replaces it.
	 * The sender address is always the configured EMAILACCOUNT, with EMAILSIGN as its display
	 * name.
	 */
	public void setDefaultMessagePros(String sub,String text,String rec) throws MessagingException,UnsupportedEncodingException {
		mimeMessage.setSubject(sub);
		mimeMessage.setText(text);
		mimeMessage.setRecipient(Message.RecipientType.TO, new InternetAddress(rec));
		mimeMessage.setSentDate(new Date());
		mimeMessage.setFrom(new InternetAddress(this.client.getCnfParmas().getString("EMAILACCOUNT"),this.client.getCnfParmas().getString("EMAILSIGN")));
	}
	
	public void setSubject(String subject) throws MessagingException {
		mimeMessage.setSubject(subject);
	}
	
	/**
	 * 发送时间始终取当前时间，传入的时间不使用
	 */
	public void setDate(Date date) throws MessagingException {
		mimeMessage.setSentDate(new Date());
	}
	
	public void setText(String text) throws MessagingException {
		mimeMessage.setText(text);
	}
	
	public void setHeader(String arg0,String arg1) throws MessagingException {
		mimeMessage.setHeader(arg0, arg1);
	}
	
	/**
	 * 设置单个收件人
	 */
	public void setRecipient(String recipient) throws MessagingException {
		// setRecipient replaces any TO addresses already on the message, while the setRecipients
		// overloads append to them.
		mimeMessage.setRecipient(Message.RecipientType.TO, new InternetAddress(recipient));
	}
	
	/**
	 * 设置多个收件人
	 */
	public String setRecipients(List<String> recs) throws AddressException,MessagingException {
		// An empty list adds nothing and only returns a message. An invalid address throws
		// AddressException partway through, and the addresses added before it stay on the message.
		if(recs.isEmpty()) {
			return "接收人地址为空!";
		}
		for(String str:recs) {
			mimeMessage.addRecipient(Message.RecipientType.TO, new InternetAddress(str));
		}
		return "加入接收人地址成功!";
	}
	
	/***
	 * 将收件人地址放入JSONArray，空地址跳过
	 */
	public String setRecipients(JSONArray recs) throws AddressException,MessagingException {
		if(recs.isEmpty()) {
			return "接收人地址为空!";
		}
		for(int i=0;i<recs.size();i++) {
			String rec=StringUtil.getStrVal(recs.getString(i)).trim();
			if(!"".equals(rec)) {
				mimeMessage.addRecipient(Message.RecipientType.TO, new InternetAddress(rec));
			}
		}
		return "加入接收人地址成功!";
	}
	
	/**
	 * 将收件人地址放入StringBuffer的形式，多个地址以，分隔，会自动处理成多个单独的收件人地址
	 */
	public String setRecipients(StringBuffer sb) throws AddressException,MessagingException {
		if(sb==null || "".equals(sb.toString())) {
			return "字符串数据为空!";
		}
		new InternetAddress();
		Address[] address=InternetAddress.parse(sb.toString());
		mimeMessage.addRecipients(Message.RecipientType.TO, address);
		return "收件人加入成功";
	}
	
	public void setFrom(String from) throws UnsupportedEncodingException,MessagingException {
		// The argument sets only the display name; the address itself comes from EMAILACCOUNT in
		// the client settings.
		mimeMessage.setFrom(new InternetAddress(this.client.getCnfParmas().getString("EMAILACCOUNT"),from));
	}
	
	public String sendMessage() throws MessagingException {
		// Any send failure is thrown as MessagingException, so "success" is returned only after
		// the send completes.
		Transport.send(mimeMessage);
		return "success";
	}
	
	/**
	 * 根据附件编号从 base_upload 查询文件路径并加入邮件附件
	 */
	public JSONObject setFileByFileIndex(JSONArray fileIndexs,Connection con) {
		JSONObject results=new JSONObject();
		String errMsg="";
		boolean isok=true;
		JSONObject filesMsgs=new JSONObject();
		if(fileIndexs!=null && fileIndexs.size()>0) {
			boolean concreat=false;
			// If no connection is passed in, one is opened here and freed in finally. A
			// caller-supplied connection is left open.
			if(con==null) {
				concreat=true;
				con=DBConnector.getConnection(new Exception());
			}
			try {
				ArrayList<Object> params=DBUtil.getPrepareParm(fileIndexs);
				// The IN list holds one placeholder per index, and the result maps each INDEXNO to
				// its URL.
				filesMsgs=ObjectCtl.getJson2Cloum(con, "SELECT INDEXNO,URL FROM base_upload WHERE INDEXNO IN "+DBUtil.getPrepareStr(fileIndexs), params);
			} catch (Exception e) {
				isok=false;	
				DebugUtil.getInstance().DebugMsg(e);
				errMsg+="程序异常，请检查；异常信息："+e.getMessage();
			}finally {
				if(concreat) {DBConnector.freecon(con);}
			}
		}
		JSONArray filePaths=new JSONArray();
		if(isok) {
			// A null or empty index array skips the query and ends up here, so it is reported as a
			// failure rather than as a message with no attachments.
			if(filesMsgs.keySet().size()>0) {
				// The number of keys returned must equal the number of indexes passed in. For
				// example, three indexes with only two rows found gives a failure and attaches
				// nothing.
				if(fileIndexs.size()==filesMsgs.keySet().size()) {
					for(String fileIndex:filesMsgs.keySet()) {
						String filePath=StringUtil.getJsonStringVal(filesMsgs, fileIndex,"");
						if(!"".equals(filePath)) {
							filePaths.add(filePath);
						}else {
							errMsg+="传入文件编码["+fileIndex+"]文件路径未获取到，请检查；";
							isok=false;
						}
					}
				}else {
					errMsg+="传入文件编码中有问价未获取到文件内容，请检查；";
					isok=false;
				}
			}else {
				errMsg+="未获取到相关附件信息请检查；";
				isok=false;
			}
		}
		if(isok) {
			results=setMultiparts(filePaths);
		}else {
			results.put("isok", isok);
			results.put("errmsg", errMsg);
		}
		return results;
	}
	
	public JSONObject setMultiparts(JSONArray fileList) {
		JSONObject results=new JSONObject();
		String errMsg="";
		boolean isok=true;
		// The multipart is shared with setContent, so files added here come after any body part
		// that is already in it.
		if(multipart==null) {
			multipart=new MimeMultipart();
		}
		List<File> fileObjs=new ArrayList<File>();
		float totalLenth=0l;
		// Every path is checked before anything is attached. At the first missing file the loop
		// stops and no file from the list is added.
		for(int i=0;i<fileList.size();i++) {
			String filePath=fileList.getString(i);
			File file=new File(filePath);
			if(file.exists()) {
				totalLenth+=file.length();
				fileObjs.add(file);
			}else {
				isok=false;
				errMsg+="文件不存在请检查；文件路径为："+filePath+";";
				DebugUtil.getInstance().DebugMsg("文件不存在!请确定文件路径是否正确");
				break;
			}
		}
		if(isok) {
			for(File file:fileObjs) {
				try {
					// A failed attachment sets isok to false, but the loop goes on and the
					// multipart is still set on the message below.
					multipart.addBodyPart(writeFile(file));
				} catch (MessagingException e) {
					isok=false;
					errMsg="程序异常，请检查；异常信息："+e.getMessage();
					DebugUtil.getInstance().DebugMsg(e);
				} catch (IOException e) {
					isok=false;
					errMsg="程序异常，请检查；异常信息："+e.getMessage();
					DebugUtil.getInstance().DebugMsg(e);
				}
			}
			try {
				mimeMessage.setContent(multipart);
			} catch (MessagingException e) {
				isok=false;
				errMsg+="程序异常，请检查；异常信息："+e.getMessage();
				DebugUtil.getInstance().DebugMsg(e);
			}
		}
		results.put("isok", isok);
		if(!isok) {
			results.put("errmsg", errMsg);
		}
		return results;
	}
	
	public void setContent(String s,String type) throws MessagingException {
		if(multipart==null) {
			multipart=new MimeMultipart();
		}
		bodypart=new MimeBodyPart();
		bodypart.setContent(s, type);
		multipart.addBodyPart(bodypart);
		// Each call adds another body part rather than replacing the last one. saveChanges updates
		// the message headers to match the new content.
		mimeMessage.setContent(multipart);
		mimeMessage.saveChanges();
	}
	
	public BodyPart writeFile(File file) throws IOException, MessagingException {
		bodypart=new MimeBodyPart();
		DataSource dataSource=new FileDataSource(file);
		bodypart.setDataHandler(new DataHandler(dataSource));
		// encodeText turns a non-ASCII file name into a MIME encoded word, so names such as
		// Chinese ones survive in the header. ASCII names pass through unchanged.
		bodypart.setFileName(MimeUtility.encodeText(file.getName()));
		return bodypart;
	}
	
	/**
	 * All failures are caught and folded into the returned JSON. The only exception is the status
	 * returned by setRecipients, which is not checked, so an empty recipient array still reaches
	 * the send step.
	 */
	public JSONObject sendEmail(JSONArray recipients,String subject,String content,JSONArray files) {
		JSONObject result=new JSONObject();
		boolean isok=true;
		String errMsg="";
		try {
		setRecipients(recipients);
		setSubject(subject);
		setDate(new Date());
		setFrom(this.client.getCnfParmas().getString("EMAILSIGN"));
		setContent(content, "text/html; charset=UTF-8");
		if(files!=null && files.size()>0) {
			// When lookup or file reading fails, the mail is not sent and the error is returned.
			JSONObject fileResult=setFileByFileIndex(files,null);
			if(!fileResult.getBooleanValue("isok")) {
				isok=false;
				errMsg=fileResult.getString("errmsg");
			}
		}
		if(isok) {
		try {
			errMsg=sendMessage();
			isok="success".equals(errMsg)?true:false;
		} catch (MessagingException e) {
			DebugUtil.getInstance().DebugMsg(e);
			isok=false;
			errMsg="程序异常，请检查；异常信息："+e.getMessage();
		}
		}
		}catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
			isok=false;
			errMsg="程序异常，请检查；异常信息："+e.getMessage();
		}
		result.put("isok", isok);
		if(!isok) {
			result.put("errmsg", errMsg);
		}
		return result;
	}
	
	  /**
	   * Runs the same steps as sendEmail by hand, with settings built inline, and prints the send
	   * status.
	   */
	  public static void main(String[] args) throws AddressException, MessagingException, UnsupportedEncodingException
	  {
		    JSONObject mode = new JSONObject();
		    mode.put("EMAILACCOUNT", "sender@mail.example");
		    mode.put("EMAILPASS", "YOUR_EMAIL_PASSWORD");
		    mode.put("EMAILSMTP", "smtp.qq.com");
		    mode.put("EMAILPORT", "465");
		    mode.put("EMAILSIGN", "示例签名");
		    MailClient client = new MailClient(mode);

		    MailUtil mail = new MailUtil(client);

		    JSONArray list = new JSONArray();
		    list.add("recipient1@mail.example");
		    list.add("recipient2@mail.example");
		    mail.setRecipients(list);
		    mail.setSubject("测试邮箱");
		    mail.setDate(new Date());
		    mail.setFrom("示例发件人");
		    mail.setContent("谢谢合作", "text/html; charset=UTF-8");

		    JSONArray fileList = new JSONArray();

		    mail.setFileByFileIndex(fileList, null);

		    System.out.println("--->" + mail.sendMessage());
	  }

}
