package modules.business;

import com.zm.base.msg.websocket.ZMWSStarter;
import com.zm.util.debug.DebugUtil;
import com.zm.util.redis.RedisCom;

import java.util.Date;

import web.sys.Globals;

/**
 * 业务应用初始化（InitSystem.init最后调用）
 * 启动长连接消息服务（端口WSPORT）并初始化Redis连接池，任何一项失败只记录日志，不影响系统启动。
 */
public class InitBusinessSystem {

	private static InitBusinessSystem instance = null;

	public static InitBusinessSystem getInstance() {
		if (instance == null) {
			instance = new InitBusinessSystem();
		}
		return instance;
	}

	/**
	 * Startup runs in the constructor, on the first getInstance call. Each service has its own
	 * try, so one failing neither stops the other nor the log line.
	 */
	private InitBusinessSystem() {
		//长连接消息服务
		try {
			ZMWSStarter.getInstance().start();
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		//Redis连接池
		try {
			RedisCom.getInstance().init();
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		Globals.LogSysMsg("[业务应用初始化结束！[时间：" + new Date() + "]");
	}
}
