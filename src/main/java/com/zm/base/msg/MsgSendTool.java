/*
 * Sends one message to users over a numbered channel (0 to 6) and records every delivery attempt
 * as a Business_msg_send_log row. sendMsgToUsersByType loops over login numbers and calls
 * sendMsgToUserByType for each one. That method first checks that the channel's starter is ready.
 * It then asks getUserMsgCnf for the user's addresses on that channel and for the quiet-time
 * state, which getUserMsgCnf gets from isInDisturbTime. For each address it sends the message, or
 * defers it, and then writes one log row on the caller's connection or on one it borrows.
 */
package com.zm.base.msg;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zm.base.msg.ctl.Business_msg_send_logCtl;
import com.zm.base.msg.email.EmailStarter;
import com.zm.base.msg.obj.Business_msg;
import com.zm.base.msg.obj.Business_msg_send_log;
import com.zm.base.msg.push.PushStarter;
import com.zm.base.msg.sms.SMSUtil;
import com.zm.base.msg.sms.voicesms.VoiceSmsUtil;
import com.zm.base.msg.websocket.ZMWSStarter;
import com.zm.base.util.AppMsgUtil;
import com.zm.util.date.DateUtil;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;

import modules.base.user.extend.ctl.Base_user_extendCtl;
import modules.base.user.extend.obj.Base_user_extend;

import web.db.DBConnector;
import web.db.DBUtil;
import web.db.ObjectCtl;

/**
 * 短信、邮件、微信 等各式消息发送工具 <br/>
 *        主要是：根据用户对应的配置，将对应的信息发送给用户 发送通道：0（本系统消息），1（WS即时消息），2（邮件消息），3（短信），4（语音短信），5（微信），6（移动消息推送）
 */
public class MsgSendTool {

	/**
	 * 按发送通道给单个用户发送消息，并记录发送日志
	 * 
	 * @param loginno
	 *            接收者登陆号
	 * @param type
	 *            发送通道类型<br/>
	 *            0（本系统消息），1（WS即时消息），2（邮件消息），3（短信），4（语音短信），5（微信），6（移动消息推送）
	 * @param msgObj
	 *            消息内容
	 * @param cloudCnf
	 *            云服务（短信、语音等通知）配置，含cnfindexno，短信还需templateCode
	 * @param con
	 * @return { <br/>
	 *         isok:true/false,<br/>
	 *         errmsg:"发送失败信息"<br/>
	 *         }<br/>
	 *         <br/>
	 */
	public static JSONObject sendMsgToUserByType(String loginno, String type, Business_msg msgObj,
			JSONObject cloudCnf, Connection con) {
		// 默认发送成功
		boolean sended = true;
		// Set only when the channel's backend reports itself ready; nothing is sent or logged
		// while it stays false.
		boolean preChecked = false;
		String errmsg = "";
		// Written to the log row. Only the WebSocket (1) and email (2) channels set it to 1; every
		// other channel leaves it at 0.
		int msgtype = 0;
		if ("0".equals(type)) {
			preChecked = true;
		} else if ("1".equals(type)) {
			preChecked = ZMWSStarter.getInstance().isWsServerStarted();
			msgtype=1;
		} else if ("2".equals(type)) {
			preChecked = EmailStarter.getInstance().isStarted();
			msgtype=1;
		} else if ("3".equals(type)) {
			//TODO 暂时并未校验短信方式，后期扩展短信用
			preChecked = true;
		} else if ("4".equals(type)) {
			preChecked = VoiceSmsUtil.getInstance().isStarted();
		} else if ("5".equals(type)) {
			preChecked = PushStarter.getInstance().isStarted();
		} else if ("6".equals(type)) {
			preChecked = PushStarter.getInstance().isStarted();
		} else {
			preChecked = false;
			DebugUtil.getInstance().ErrMsg("未知的消息发送方式(" + type + ")，请检查;");
		}
		JSONObject resultObj = new JSONObject();
		String msg = msgObj.getMsgcontent();
		// The subtitle wins when it is non-blank. For example, subtitle "" with title "Alarm"
		// gives "Alarm", and subtitle "Pump 3" gives "Pump 3".
		String title = "".equals(StringUtil.getStrVal(msgObj.getSubtitle())) ? msgObj.getTitle() : msgObj.getSubtitle();
		if (preChecked) {
			// 获取用户发送的配置信息
			JSONObject userMsg = getUserMsgCnf(loginno, type);
			// When getUserMsgCnf finds no usable address, no log row is written and its
			// accumulated error text is returned as-is.
			if (userMsg.getBooleanValue("isok")) {
				JSONArray targets = userMsg.getJSONArray("targets");
				boolean notdisturb = userMsg.getBooleanValue("notdisturb");
				String canSendTime = userMsg.getString("canSendTime");
				// Each address gets its own log row and its own send. Email and SMS normally have
				// one address; channel 5 can have two (WXGZH and QYWX) and channel 6 up to three
				// (PUSHID, PUSHTAG, PUSHALIAS).
				for (int j = 0; j < targets.size(); j++) {
					JSONObject sendResult = new JSONObject();
					JSONObject target = targets.getJSONObject(j);
					String _target = target.getString("target");
					String _targetType = target.getString("targetType");
					Business_msg_send_log log = new Business_msg_send_log();
					log.setChannel(StringUtil.getIntVal(type));
					log.setChannelcode(_target);
					log.setCodetype(_targetType);
					log.setLinkmsgindexno(msgObj.getIndexno());
					log.setMsgtype(msgtype);
					log.setOpurl("");
					// Receipt tracking starts at 0 (awaiting receipt) only when the message asks
					// for a receipt with needback 1; otherwise -1 marks it as not wanted.
					log.setReceipted(msgObj.getNeedback()==1?0:-1);
					log.setReceiptmsg("");
					log.setReceiver(loginno);
					log.setState(0);
					// The index is drawn before sending because channels 1 and 6 pass it to the
					// receiver as extras.msgid, which ties any reply to this log row. The prefix
					// carries the channel type, so indexes differ per channel.
					log.setIndexno(DBUtil.getIndexCode("BUSINESS_MSG_SEND_LOG", "INDEXNO", "T" + type, 8, "MQALOG", 4));
					JSONObject sendData = new JSONObject();
					// 本系统消息发送格式
					if ("0".equals(type) || "1".equals(type) || "2".equals(type)) {
						// In-system messages have no external transport: writing the log row with
						// state 1 is the delivery itself.
						if ("0".equals(type)) {
							log.setState(1);
							log.setSendtime(DateUtil.getCurDateTime());
						} else if ("1".equals(type)) {
							// The WebSocket payload is addressed by loginno, not by _target; for
							// channel 1 getUserMsgCnf makes the two equal anyway.
							sendData.put("content", msg);
							sendData.put("title", title);
							JSONObject _extras=new JSONObject();
							_extras.put("msgid", log.getIndexno());
							sendData.put("extras", _extras);
							boolean isok = ZMWSStarter.getInstance().sendDataToUser(loginno, sendData);
							if (isok) {
								log.setSendbackstr("");
								log.setState(1);
								log.setSendtime(DateUtil.getCurDateTime());
							} else {
								log.setSendbackstr("发送WebSocket失败，请检查！");
								log.setState(-1);
							}
						} else {
							// Email ignores quiet time: it is sent whatever notdisturb says, and
							// cloudCnf must be non-null here because its cnfindexno is read
							// directly.
							JSONArray recipients=new JSONArray();
							recipients.add(_target);
							sendData.put("recipients", recipients);
							sendData.put("content", msg);
							sendData.put("subject",title);
							sendResult = EmailStarter.getInstance().sendMsg(cloudCnf.getString("cnfindexno"),sendData);
							if(sendResult.getBooleanValue("isok")) {
								log.setSendbackstr("");
								log.setState(1);
								log.setSendtime(DateUtil.getCurDateTime());
							}else {
								log.setSendbackstr(sendResult.getString("errmsg"));
								log.setState(-1);
							}
							
						}
					} else if ("3".equals(type)) {
						// When the SMS configuration is missing, only an error is logged; the row
						// is still written below with state 0 and no send time.
						if (cloudCnf == null || !cloudCnf.containsKey("cnfindexno") || !cloudCnf.containsKey("templateCode")) {
							DebugUtil.getInstance().ErrMsg("发送消息失败，没有配置相关参数[cloudCnf]");
						} else {
							sendData.put("doAction", "sendSMS");
							sendData.put("cnfindexno", cloudCnf.getString("cnfindexno"));
							sendData.put("templateCode",cloudCnf.getString("templateCode"));
							sendData.put("smsContent", msg);
							sendData.put("receiver", _target);
							JSONObject datas = new JSONObject();
							datas.put("warnmsg", msg);
							sendData.put("params", datas.toJSONString());
							// Inside the quiet window nothing is sent. The row keeps state 0 and
							// takes canSendTime as its send time, such as "2024-05-02 07:00:00",
							// which marks when sending becomes allowed.
							if(!notdisturb) {
								sendResult = SMSUtil.getInstance().sendMsg(cloudCnf.getString("cnfindexno"), sendData);
								if (sendResult.getBooleanValue("isok")) {
									log.setSendbackstr("");
									// On success the channel id stored is the account of the API
									// configuration named by cnfindexno.
									log.setChanneid(AppMsgUtil.getInstance().getAPICnf(cloudCnf.getString("cnfindexno"), null).getAccount());
									// 接口调用成功即视为发送成功：1是当前状态为正常
									log.setState(1);
									log.setSendtime(DateUtil.getCurDateTime());
								} else {
									log.setSendbackstr(sendResult.getString("errmsg"));
									// 0未发送或未知（未调用接口 ），1成功，-1失败
									log.setState(-1);
								}
							}else {
								log.setSendbackstr("免打扰时间不可发送信息");
								log.setState(0);
								log.setSendtime(canSendTime);
							}
						}
					} else if ("4".equals(type)) {
						// Voice SMS reads cnfindexno from cloudCnf without the null check the SMS
						// branch makes, so callers must supply it for this channel.
						if(!notdisturb) {
							String cnfindexno = cloudCnf.getString("cnfindexno");
							sendResult = VoiceSmsUtil.getInstance().sendVoiceSMS(cnfindexno, _target, msg);
							if (sendResult.getBooleanValue("isok")) {
								log.setSendbackstr("");
								log.setState(1);
								log.setSendtime(DateUtil.getCurDateTime());
							} else {
								log.setSendbackstr(sendResult.getString("errmsg"));
								log.setState(-1);
							}
						}else {
							log.setSendbackstr("免打扰时间不可发送信息");
							log.setState(0);
							log.setSendtime(canSendTime);
						}
					} else if ("5".equals(type)) {
						if(!notdisturb) {
							// Outside quiet time this channel always records a failure (-1) with a
							// fixed message and contacts no service.
							sendResult.put("isok", false); 
							sendResult.put("errmsg", "发送失败，未开启微信推送功能！");
							log.setState(-1);
							log.setSendbackstr("发送失败，未开启微信推送功能！");
						}else {
							log.setSendbackstr("免打扰时间不可发送信息");
							log.setState(0);
							log.setSendtime(canSendTime);
						}
						
					} else if ("6".equals(type)) {
						// The push payload is fixed to the android platform; the address type
						// chooses which of tags, alias or regids is filled.
						if(!notdisturb) {
							sendData.put("platform", "android");
							if ("PUSHTAG".equals(_targetType)) {
								JSONArray tags = new JSONArray();
								// Addresses are comma-separated; pieces are trimmed and blanks
								// dropped. For example, "a, ,b " becomes ["a","b"].
								String[] _targetArr = _target.split(",");
								for (int k = 0; k < _targetArr.length; k++) {
									if (!"".equals(StringUtil.getStrVal(_targetArr[k]).trim())) {
										tags.add(_targetArr[k].trim());
									}
								}
								sendData.put("tags", tags);
							}
							if ("PUSHALIAS".equals(_targetType)) {
								JSONArray alias = new JSONArray();
								String[] _targetArr = _target.split(",");
								for (int k = 0; k < _targetArr.length; k++) {
									if (!"".equals(StringUtil.getStrVal(_targetArr[k]).trim())) {
										alias.add(_targetArr[k].trim());
									}
								}
								sendData.put("alias", alias);
							}
							if ("PUSHID".equals(_targetType)) {
								JSONArray regids = new JSONArray();
								String[] _targetArr = _target.split(",");
								for (int k = 0; k < _targetArr.length; k++) {
									if (!"".equals(StringUtil.getStrVal(_targetArr[k]).trim())) {
										regids.add(_targetArr[k].trim());
									}
								}
								sendData.put("regids", regids);
							}
							sendData.put("content", msg);
							sendData.put("title", title);
							JSONObject _extras=new JSONObject();
							_extras.put("msgid", log.getIndexno());
							sendData.put("extras", _extras);
							sendResult = PushStarter.getInstance().sendMsg(cloudCnf.getString("cnfindexno"), sendData);
							if (sendResult.getBooleanValue("isok")) {
								log.setSendbackstr("");
								log.setState(1);
								log.setSendtime(DateUtil.getCurDateTime());
							} else {
								// Push is the only channel whose send failure makes the overall
								// result fail. Other channels record their failure only in the log
								// row, unless the log write itself fails.
								sended=false;
								log.setSendbackstr(sendResult.getString("errmsg"));
								errmsg ="发送消息（"+log.getIndexno()+"）失败，失败信息："+ sendResult.getString("errmsg");
								log.setState(-1);
							}
						}else {
							log.setSendbackstr("免打扰时间不可发送信息");
							log.setState(0);
							log.setSendtime(canSendTime);
						}
					}
					// A connection borrowed here is freed after each target and con is reset to
					// null, so the next target borrows a fresh one. A connection passed in by the
					// caller is reused for every row and never freed here.
					boolean conCreated=false;
					if(con==null) {
						//事务控制可用
						con = DBConnector.getConnection(new Exception());
						conCreated=true;
					}
					try {
						// The log row is written for every target, whatever the send outcome; add
						// answers -1 when the row could not be written.
						if(Business_msg_send_logCtl.add(con, log)<0) {
							sended = false;
							errmsg = "发送日志写入失败";
						}
					} catch (Exception e) {
						DebugUtil.getInstance().DebugMsg(e);
						sended = false;
						errmsg = "程序异常，异常信息：" + e.getMessage();
					}finally {
						if(conCreated) {
							DBConnector.freecon(con);
							con=null;
						}
					}
				}
			} else {
				// 没有符合要求的用户配置，发送失败
				sended = false;
				errmsg = userMsg.getString("errmsg");
			}
		} else {
			// Reached when the starter is not ready, or for an unknown type; no log row is written
			// in this case.
			errmsg = "发送消息方式" + type + "初始化失败，请检查，发送失败.....";
			sended = false;
			//TODO 后期需要将未发送的记录发送状态记录为未发送
		}
		// errmsg is only added when sended is false, so a successful result holds just isok.
		resultObj.put("isok", sended);
		if (!sended) {
			resultObj.put("errmsg", errmsg);
		}
		return resultObj;
	}

	/**
	 * 获取用户发送信息配置
	 * 
	 * @param loginno
	 *            当前服务所用库中的用户loginno
	 * @param type
	 *            发送通道类型<br/>
	 *            0（本系统消息），1（WS即时消息），2（邮件消息），3（短信），4（语音短信），5（微信），6（移动消息推送）
	 * @return JSONObject { <br/>
	 *         isok:true/false,<br/>
	 *         if(isok){<br/>
	 *         targets:[{target:"发送目标用户",<br/>
	 * 		  targetType:"发送目标用户类型（WXGZH,QYWX,PUSHID,PUSHTAG,PUSHALIAS等）"}]<br/>
	 * 		}else{<br/>
	 *            errmsg:"发送失败信息"<br/>
	 *            }<br/>
	 *         notdisturb:是否在免打扰时间段内,<br/>
	 *         canSendTime:预计下次可发送时间<br/>
	 *            }
	 */
	public static JSONObject getUserMsgCnf(String loginno, String type) {
		// The result always carries loginno, notdisturb and canSendTime. It carries targets when
		// isok is true, and otherwise errmsg.
		JSONObject userObj = new JSONObject();
		userObj.put("loginno", loginno);
		JSONArray targets = new JSONArray();
		String errmsg = "";
		JSONObject notDisturbMsg=new JSONObject();//是否可打扰及预计下次可发送时间
		notDisturbMsg.put("notdisturb", false);
		notDisturbMsg.put("canSendTime", "");
		// Channels 0 and 1 need no database lookup and never check quiet time, so for them
		// notdisturb stays false and canSendTime stays empty.
		if ("0".equals(type) || "1".equals(type)) {
			//不是来自于扩展信息，直接以loginno为发送目标
			JSONObject targetObj = new JSONObject();
			targetObj.put("target", loginno);
			targetObj.put("targetType", "");
			targets.add(targetObj);
			userObj.put("isok", true);
			userObj.put("targets", targets);
		} else {
			// A connection is borrowed and is always freed in the finally block, even when the
			// lookup throws.
			Connection con = DBConnector.getConnection(new Exception());
			try {
				// The quiet-time state is taken before the user's extension record is read, so it
				// is present even when the record is missing.
				notDisturbMsg = isInDisturbTime(loginno,con);
				Base_user_extend uextend = Base_user_extendCtl.detailByLoginname(con, loginno);
				if (uextend != null) {
					if ("2".equals(type)) {
						//邮箱发送
						String target = uextend.getBindemail();
						// An address is usable only when it is non-empty and its matching state
						// flag equals 1. Any other flag value counts as blocked and only adds a
						// warning to errmsg.
						if (!"".equals(target)) {
							if (uextend.getEmailstate() != 1) {
								errmsg = StringUtil.appendStr(errmsg, ";", "账号：" + loginno + "对应邮箱设置为屏蔽消息，放弃邮件推送！");
								DebugUtil.getInstance().WarnMsg(errmsg);
							} else {
								JSONObject targetObj = new JSONObject();
								targetObj.put("target", target);
								targetObj.put("targetType", "");
								targets.add(targetObj);
							}
						} else {
							errmsg = StringUtil.appendStr(errmsg, ";", "获取账号：" + loginno + "对应邮箱配置失败，请检查！");
							DebugUtil.getInstance().WarnMsg(errmsg);
						}
					} else if ("3".equals(type) || "4".equals(type)) {
						//短信及语音发送
						String target = uextend.getBindmobil();
						if (!"".equals(target)) {
							if (uextend.getMobilstate() != 1) {
								errmsg = StringUtil.appendStr(errmsg, ";", "账号：" + loginno + "对应手机号设置为屏蔽消息，放弃短信"+("4".equals(type)?"（语音消息）":"")+"推送！");
								DebugUtil.getInstance().WarnMsg(errmsg);
							} else {
								JSONObject targetObj = new JSONObject();
								targetObj.put("target", target);
								targetObj.put("targetType", "");
								targets.add(targetObj);
							}
						} else {
							errmsg = StringUtil.appendStr(errmsg, ";", "获取账号：" + loginno + "对应手机号配置失败，请检查！");
							DebugUtil.getInstance().WarnMsg(errmsg);
						}
					} else if ("5".equals(type)) {
						//微信推送
						String target = uextend.getLinkwxOpenid();
						if (!"".equals(target)) {
							if (uextend.getWxstate() != 1) {
								errmsg = StringUtil.appendStr(errmsg, ";", "账号：" + loginno + "对应微信号设置为屏蔽消息，放弃微信推送！");
								DebugUtil.getInstance().WarnMsg(errmsg);
							} else {
								JSONObject targetObj = new JSONObject();
								//发送微信
								targetObj.put("target", target);
								targetObj.put("targetType", "WXGZH");
								targets.add(targetObj);
							}
						} else {
							errmsg = StringUtil.appendStr(errmsg, ";", "获取账号：" + loginno + "对应微信号设置失败，请检查！");
							DebugUtil.getInstance().WarnMsg(errmsg);
						}
						// Channel 5 checks the enterprise WeChat binding even when the first
						// binding failed, so either one alone can give a target.
						target=uextend.getBindqywxopenid();
						if (!"".equals(target)) {
							if (uextend.getQywxstate() != 1) {
								errmsg = StringUtil.appendStr(errmsg, ";", "账号：" + loginno + "对应企业微信号设置为屏蔽消息，放弃微信推送！");
								DebugUtil.getInstance().WarnMsg(errmsg);
							} else {
								JSONObject targetObj = new JSONObject();
								//发送企业微信
								targetObj.put("target", uextend.getBindqywxopenid());
								targetObj.put("targetType", "QYWX");
								targets.add(targetObj);
							}
						} else {
							errmsg = StringUtil.appendStr(errmsg, ";", "获取账号：" + loginno + "对应业微信号设置失败，请检查！");
							DebugUtil.getInstance().WarnMsg(errmsg);
						}
					} else if ("6".equals(type)) {
						//推送
						if (!"".equals(uextend.getBindpushid())||!"".equals(uextend.getBindpushtag())||!"".equals(uextend.getBindpushalias())) {
							String target = uextend.getBindpushid();
							if (!"".equals(target)) {
								if (uextend.getPushstate() != 1) {
									errmsg = StringUtil.appendStr(errmsg, ";", "账号：" + loginno + "对应推送消息设置为屏蔽消息，放弃消息推送！");
									DebugUtil.getInstance().WarnMsg(errmsg);
								} else {
									JSONObject targetObj = new JSONObject();
									//发送APP消息
									targetObj.put("target", uextend.getBindpushid());
									targetObj.put("targetType", "PUSHID");
									targets.add(targetObj);
								}
							} else {
								errmsg = StringUtil.appendStr(errmsg, ";", "获取账号：" + loginno + "对应推送消息设置失败，请检查！");
								DebugUtil.getInstance().WarnMsg(errmsg);
							}
							target = uextend.getBindpushtag();
							if (!"".equals(target)) {
								if (uextend.getPushstate() != 1) {
									errmsg = StringUtil.appendStr(errmsg, ";", "账号：" + loginno + "对应推送消息设置为屏蔽消息，放弃消息推送！");
									DebugUtil.getInstance().WarnMsg(errmsg);
								} else {
									JSONObject targetObj = new JSONObject();
									//发送APP消息
									targetObj.put("target", uextend.getBindpushtag());
									targetObj.put("targetType", "PUSHTAG");
									targets.add(targetObj);
								}
							}
							target=uextend.getBindpushalias();
							if (!"".equals(target)) {
								if (uextend.getPushstate() != 1) {
									errmsg = StringUtil.appendStr(errmsg, ";", "账号：" + loginno + "对应推送消息设置为屏蔽消息，放弃消息推送！");
									DebugUtil.getInstance().WarnMsg(errmsg);
								} else {
									JSONObject targetObj = new JSONObject();
									//发送APP消息
									targetObj.put("target", uextend.getBindpushalias());
									targetObj.put("targetType", "PUSHALIAS");
									targets.add(targetObj);
								}
							}
								
						} else {
							errmsg = StringUtil.appendStr(errmsg, ";", "获取推送配置信息失败，请检查！");
						}
					} else {
						errmsg = StringUtil.appendStr(errmsg, ";", "未知的消息发送方式" + type + "，请检查！");
					}
				} else {
					errmsg = StringUtil.appendStr(errmsg, ";", "获取账号：" + loginno + "相关扩展信息失败请检查！");
				}
				// 没有一个发送目标获取成功
				if (targets.size() == 0) {
					userObj.put("isok", false);
					userObj.put("errmsg", errmsg);
				} else {
					userObj.put("isok", true);
					userObj.put("targets", targets);
				}
			} catch (Exception e) {
				e.printStackTrace();
				userObj.put("isok", false);
				userObj.put("errmsg", errmsg);
			} finally {
				DBConnector.freecon(con);
			}
		}
		// 加入是否在免打扰时间段及预计下次可发送时间
		userObj.put("notdisturb", notDisturbMsg.getString("notdisturb"));
		userObj.put("canSendTime", notDisturbMsg.getString("canSendTime"));
		return userObj;
	}
	
	/**
	 * 判断用户当前是否处于免打扰时间段（支持跨零点的时间段），并给出预计下次可发送时间
	 */
	public static JSONObject isInDisturbTime(String user,Connection con){
		
		// The result always has notdisturb and canSendTime. Any failure, such as a time that
		// cannot be parsed, is printed and leaves the defaults false and "".
		JSONObject result = new JSONObject();
		boolean innowarntime = false;
		String canSendTime = "";
		try {
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(user);
			// The start and end times are read as one string joined by "-", taking the user's row
			// whose DINDEXNO is empty; a blank result skips the check.
			String startAndEnd = ObjectCtl.getStrRowValueSafe(con, "SELECT CONCAT(START_TIME,'-',END_TIME) FROM BUSINESS_USER_PUSH_SET WHERE UCODE =? AND DINDEXNO =''",params);
			if(!"".equals(startAndEnd)){
				String[] TimeSets = startAndEnd.split("-");
				// The times must split into exactly two parts; any other shape counts as not
				// quiet.
				if(TimeSets.length == 2){
					Date startTime = DateUtil.getHhmm().parse(TimeSets[0]);
					Date endTime = DateUtil.getHhmm().parse(TimeSets[1]); 
					// Now is formatted to the same hour-minute pattern and parsed back, so all
					// comparisons use time of day only.
					Date currentTime = DateUtil.getHhmm().parse(DateUtil.getHhmm().format(new Date()));
					// A start later than the end means the window crosses midnight. For example,
					// 22:00-07:00 at 23:00 is quiet with canSendTime set to the next day at
					// 07:00:00, from the date getTimeBySeconds gives for now plus 86400 seconds.
					if(startTime.after(endTime)){
						Date Time2359 = DateUtil.getHhmm().parse("23:59");
						Date Time0000 = DateUtil.getHhmm().parse("00:00");
						if(currentTime.after(startTime) && currentTime.before(Time2359)){
							innowarntime = true; 
							canSendTime = DateUtil.getYyyyMMdd().format(DateUtil.getTimeBySeconds(new Date(), 86400L)) + " " + DateUtil.getHhmm().format(endTime) + ":00";
						}else if(currentTime.after(Time0000) && currentTime.before(endTime)){
							innowarntime = true;
							canSendTime = DateUtil.getYyyyMMdd().format(new Date()) + " " + DateUtil.getHhmm().format(endTime) + ":00";
						}
					}else{
						// Same-day window, such as 12:00-14:00: at 13:00 the user is quiet, while
						// 12:00 or 14:00 exactly is not. canSendTime is set to today's end time
						// even when the user is not quiet.
						innowarntime = currentTime.after(startTime) && currentTime.before(endTime) ;
						canSendTime = DateUtil.getYyyyMMdd().format(new Date()) + " " + DateUtil.getHhmm().format(endTime) + ":00";
					}
				}else{
					innowarntime = false;
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		result.put("notdisturb", innowarntime);
		result.put("canSendTime", canSendTime);
		return result; 
	}
	
	/**
	 * 给多个人发送信息
	 * @param noticers
	 *            接收者登陆号列表
	 * @param type
	 *            发送通道类型：<br/>
	 *            0（本系统消息），1（WS即时消息），2（邮件消息），3（短信），4（语音短信），5（微信），6（移动消息推送）
	 * @param msgObj
	 *            消息内容
	 * @param cloudCnf
	 * @param con
	 * @return JSONObject { <br/>
	 *         Loginno:{
	 *         	isok:true/false<br/>
	 *         	errmsg:"发送失败信息"<br/>
	 *              },<br/>
	 *         allOK:true/false<br/>
	 *         }
	 * 
	 */
	public static JSONObject sendMsgToUsersByType(JSONArray noticers, String type, Business_msg msgObj,
			JSONObject cloudCnf,Connection con) {
		// Results are keyed by login number, each holding that user's isok and errmsg, alongside
		// allOK.
		JSONObject resultObj = new JSONObject();
		boolean allOK = true;
		if(noticers!=null&&noticers.size()>0) {
			for(int i=0;i<noticers.size();i++) {
				String loginno=noticers.getString(i);
				// Null or empty login numbers are skipped without an entry and do not affect
				// allOK.
				if(loginno==null||"".equals(loginno)) {
					continue;
				}
				// The same connection, possibly null, goes to every user, so a caller's connection
				// covers all log rows.
				JSONObject singleUser=sendMsgToUserByType(loginno, type, msgObj, cloudCnf,con);
				// A repeated login number is sent again and its entry is overwritten by the later
				// result.
				resultObj.put(loginno,singleUser);
				allOK = allOK && singleUser.getBooleanValue("isok");
			}
		}
		// allOK stays true for a null or empty list, and becomes false as soon as any user's isok
		// is false.
		resultObj.put("allOK", allOK);
		return resultObj;
	}
	
}
