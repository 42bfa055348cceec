/*
 * Holds one SMTP account configuration and builds JavaMail sessions from it. The constructor
 * copies the five EMAIL* settings from the given JSON and marks the client checked only when none
 * of them is empty. Only then are the SMTP properties built, with an SSL socket factory on the
 * configured port. getEmailSession pairs those properties with an authenticator that supplies the
 * account and password, while sendMsg validates the message fields and passes the sending to
 * MailUtil.
 */
package com.zm.base.msg.email;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zm.util.decode.DecodeUtil;
import com.zm.util.json.JsonUtil;
import com.zm.util.str.StringUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;

public   class MailClient{
	
	   
	   /**
	    * Assigned only by setPros, which loadCnfParmas calls only when all five settings are
	    * present.
	    */
	   private Properties pros = null;  
	   private boolean checked=false;
	   JSONObject CnfParmas = new JSONObject();
	   
	   public MailClient(JSONObject params){
		    loadCnfParmas(params);
	   }
	   
	   private void loadCnfParmas(JSONObject msgCnf){
		   
		  JSONObject mode = new JSONObject();
		  mode.put("EMAILACCOUNT", "");
		  mode.put("EMAILPASS", "");
		  mode.put("EMAILSMTP", "");
		  mode.put("EMAILPORT", "");
		  mode.put("EMAILSIGN", "");
		  // CnfParmas is built from msgCnf with mode as the template of expected keys, each
		  // defaulting to an empty string.
		  CnfParmas =JsonUtil.getJsonObjByMod(msgCnf, mode);
		  // Must run after CnfParmas is assigned, because checkParmas reads values from CnfParmas
		  // and uses mode only for its list of keys.
		  checkParmas(mode); 
		  
		  if(checked){
			//连接邮件服务器的参数配置
			  JSONObject proObj= new JSONObject();
			  proObj.put("mail.smtp.host", CnfParmas.get("EMAILSMTP"));// 指定主机   
			  proObj.put("mail.smtp.auth", "true");//指定验证为true   
			  proObj.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");//指定ssl连接方式  
			  proObj.put("mail.smtp.port", CnfParmas.get("EMAILPORT"));//设置smtp端口  
			  proObj.put("mail.smtp.socketFactory.port", CnfParmas.get("EMAILPORT"));//设置socket工厂端口  
			  this.setPros(proObj);
		  }
		   
	  }
	   
	   
	  public boolean isChecked(){
		  return checked;
	  }
	   
	  private void checkParmas(JSONObject mode){
		  
		  // Starts as true and is cleared by any empty setting; every missing key gets its own log
		  // line, not just the first one.
		  checked=true;
		  
		  Iterator<String> iters=mode.keySet().iterator();
		  while(iters.hasNext()){
			  String key = iters.next();
			  if("".equals(StringUtil.getJsonStringVal(CnfParmas, key, ""))){
				  checked=false;
				  System.out.println("初始化信息：邮件配置信息中，配置值"+key+"未配置，请检查！");
			  }
		  }
	  }
	  
	  public void setPros(JSONObject proObj){
		  // Replaces the whole property set, with each value converted to a string because
		  // Properties holds strings.
		  pros = new  Properties();  
		  Iterator<Map.Entry<String, Object>> iter = proObj.entrySet().iterator();
		  while(iter.hasNext()){
				Map.Entry<String,Object> entry = iter.next();
				pros.setProperty(entry.getKey(), StringUtil.getStrVal(entry.getValue()));
		  }
	  }
	   
	   
	   
	   //2. 获取环境信息   
	   //inner class 内部校验对象   
	    public  class    Email_Autherticator extends   Authenticator    {   
			 public  PasswordAuthentication   getPasswordAuthentication(){   
				  // The stored password passes through DecodeUtil.Decrypt each time the session
				  // asks for credentials.
				  return  new  PasswordAuthentication(CnfParmas.getString("EMAILACCOUNT"),DecodeUtil.Decrypt(CnfParmas.getString("EMAILPASS")));//在socket连接时验证  ，自定义的用户名密码 
			 } 
	    }
	    //开启一个会话环境   
    	public Session  getEmailSession(){
    		// Session.getInstance creates a new session on each call, so a later setPros takes
    		// effect on the next session.
    		Session session =Session.getInstance(pros,   new  Email_Autherticator());   
	    	session.setDebug( false);   
	    	return session;
    	}
    	
    	public JSONObject  getCnfParmas(){
    		return  CnfParmas;
    	}
	   
 	    
    	/***
    	 * recipients,content,subject
    	 * @param msg
    	 * @return
    	 */
    	public JSONObject sendMsg(JSONObject msg){
    		JSONObject result =new JSONObject();
    		boolean isok=true;
    		String errMsg="";
    		// Fields are checked in the order recipients, content, subject, and the first missing
    		// one decides the error text; files is optional and defaults to an empty array.
    		if(msg.containsKey("recipients")){
    			JSONArray recipients = msg.getJSONArray("recipients");
    			if(msg.containsKey("content")){
    				String content = msg.getString("content");
    				if(msg.containsKey("subject")){
    					String subject = msg.getString("subject");
    					JSONArray files =new JSONArray();
    					if(msg.containsKey("files")){
    						files = msg.getJSONArray("files");
    					}
    					MailUtil util = new MailUtil(this);
    					result = util.sendEmail(recipients, subject, content,files);
    				}else{
    					isok=false;
    					errMsg="缺少邮件标题请检查！";
    				}
    			}else{
    				isok=false;
    				errMsg="缺少邮件标题内容请检查！";
    			}
    		}else{
    			isok=false;
    			errMsg="缺少接收对象请检查！";
    		}
    		
    		// On success the result is exactly what MailUtil.sendEmail returned; isok and errmsg
    		// are added only on the validation-failure path.
    		if(!isok){
    			result.put("isok", false);
    			result.put("errmsg", errMsg);
    		}
    		return result;
    	}
    	

  }
