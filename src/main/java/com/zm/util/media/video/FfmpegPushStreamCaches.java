/*
 * Keeps one FfmpegPushStreamExecute per indexno in a lazily created singleton pool and routes
 * control calls to it by that code. Streams enter through addPushStream, either directly or once
 * per row of a SQL query through addPushStreamBySql. After that, remainTime, delay, start, isAlive
 * and stop look up the executor by the same code.
 */
package com.zm.util.media.video;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import web.db.DBConnector;
import web.db.ObjectCtl;

public class FfmpegPushStreamCaches {
	/**
	 * Keyed by the indexno of each stream's params; nothing here removes an entry, even after its
	 * push stops.
	 */
	private Map<String, FfmpegPushStreamExecute> pushPool = new HashMap<String, FfmpegPushStreamExecute>();
	public static FfmpegPushStreamCaches instance = null;

	private FfmpegPushStreamCaches() {
	}

	/**
	 * Each result row becomes the params of one addPushStream call; isok is true only if every row
	 * succeeded, and errmsg joins the row messages with ";". A query with no rows returns isok
	 * true.
	 */
	public JSONObject addPushStreamBySql(String sql) {
		JSONObject result = new JSONObject();
		Connection con = DBConnector.getConnection(new Exception());
		boolean allAdded = true;
		String errmsg = "";
		try {
			JSONArray cvideos = ObjectCtl.getMulRowValueJASafe(con, sql, null);
			if (cvideos != null && cvideos.size() > 0) {
				for (int i = 0; i < cvideos.size(); i++) {
					JSONObject parmas = cvideos.getJSONObject(i);
					JSONObject addResult = addPushStream(parmas);
					if (addResult.containsKey("errmsg")) {
						errmsg = StringUtil.appendStr(errmsg, ";", addResult.getString("errmsg"));
					}
					// An exception from a row ends the loop and clears allAdded; its errmsg records it.
					allAdded = allAdded && addResult.getBooleanValue("isok");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			allAdded = false;
			errmsg = StringUtil.appendStr(errmsg, ";", new StringBuilder("程序异常，异常信息：").append(e.getMessage()).toString());
		} finally {
			// The connection is released whether the loop finished or threw.
			DBConnector.freecon(con);
		}
		result.put("isok", allAdded);
		if (!allAdded) {
			result.put("errmsg", errmsg);
		}
		return result;
	}

	/**
	 * Starts the push only when both port checks return 1. A second push with the same indexno
	 * replaces the earlier one in the pool and stops it.
	 */
	public JSONObject addPushStream(JSONObject params) {
		JSONObject result = new JSONObject();
		RemoteCameraHolder holder = new RemoteCameraHolder(params);
		int inFlag = holder.inPutPortValid();
		int outFlag = holder.outPutPortValid();
		if (inFlag == 1 && outFlag == 1) {
			FfmpegPushStreamExecute exec = new FfmpegPushStreamExecute(params);
			// Rows without indexno all share the empty-string key, so each one replaces the
			// previous.
			String code = StringUtil.getJsonStringVal(params, "indexno", "");
			// put returns the executor formerly held under this code, which is stopped before the
			// new one starts.
			FfmpegPushStreamExecute previous = pushPool.put(code, exec);
			if (previous != null) {
				previous.stop();
			}
			exec.start();
			result.put("isok", true);
			result.put("code", code);
		} else {
			result.put("isok", false);
			result.put("errmsg", "推送目标网络监察失败请检查！");
		}
		return result;
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public synchronized static FfmpegPushStreamCaches getInstance() {
		if (instance == null) {
			instance = new FfmpegPushStreamCaches();
		}
		return instance;
	}

	private FfmpegPushStreamExecute getPushExecutor(String dcode) {
		return pushPool.get(dcode);
	}

	/**
	 * dcode must already be in the pool; an unknown code makes the lookup null, and this call
	 * throws NullPointerException. The same holds for delay, isAlive and stop.
	 */
	public int remainTime(String dcode) {
		return getPushExecutor(dcode).remainTime();
	}

	/**
	 * Adds time seconds and returns the new remaining time; for example, 120 plus 30 gives 150.
	 */
	public int delay(String dcode, int time) {
		getPushExecutor(dcode).delay(time);
		return remainTime(dcode);
	}

	/**
	 * A running push is extended by 120 seconds instead of restarted; otherwise a new run is
	 * launched. Either way the stored outputurl is returned, or null when dcode is unknown.
	 */
	public String start(String dcode) {
		FfmpegPushStreamExecute exec = getPushExecutor(dcode);
		if (exec != null) {
			if (exec.pushState() == FfmpegPushStatues.RUNNING) {// 运行中的任务，延后2分钟
				exec.delay(2 * 60);
			} else {
				exec.start();
			}
			return StringUtil.getJsonStringVal(exec.getParams(), "outputurl", "");
		} else {
			System.out.println(new StringBuilder("Please check :").append(dcode).append(" is correct!").toString());
		}
		return null;
	}

	public boolean isAlive(String dcode) {
		return getPushExecutor(dcode).isAlive();
	}

	public void stop(String dcode) {
		getPushExecutor(dcode).stop();
	}

	/**
	 * Demo: adds one camera stream from inline JSON and prints liveness and remaining time every
	 * 10 seconds until remainTime drops below 1. It then extends the time by 5 seconds and polls
	 * again until the time reaches 0.
	 */
	public static void main(String[] args) {
		FfmpegPushStreamCaches ctl = getInstance();
		String parmasStr = "{\"cmdstr\":\"rtsp://{camera_user}:{camera_pass}@{ip_addr}:{camera_port}\",\"data_group\":\"0000\",\"indexno\":\"202008280001\",\"outputurl\":\"/home/camera/{data_group}_{indexno}.m3u8\",\"camera_port\":\"554\",\"camera_pass\":\"admin\",\"monitortype\":\"camera\",\"targettype\":\"local\",\"outip\":\"192.168.1.66\",\"camera_user\":\"admin\",\"viewurl\":\"/hls/{indexno}.m3u8\",\"inputurl\":\"/h264/ch1/sub/av_stream\",\"ip_addr\":\"192.168.0.204\",\"outport\":\"8080\"}";
		JSONObject resultObj=ctl.addPushStream(JSON.parseObject(parmasStr));
		boolean isok=resultObj.getBooleanValue("isok");
		if(isok) {
			String code=resultObj.getString("code");
			while(ctl.remainTime(code)>=1) {
				System.out.println(new StringBuilder("Push is:").append(ctl.isAlive(code)).append(" Remain time:")
						.append(ctl.remainTime(code)).toString());
				try {
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			ctl.delay(code, 5);// 增加5秒
			while(ctl.remainTime(code)>0) {
				System.out.println(new StringBuilder("Push is:").append(ctl.isAlive(code)).append(" Remain time:")
						.append(ctl.remainTime(code)).toString());
				try {
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			System.out.println(new StringBuilder("Push is:").append(ctl.isAlive(code)).append(" Remain time:")
					.append(ctl.remainTime(code)).toString());
		}else {
			System.out.println(resultObj.getString("errmsg"));
		}
	}
}
