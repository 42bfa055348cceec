package modules.business.sys.chat;

import com.zm.base.msg.websocket.ZMWSStarter;

import org.tio.core.ChannelContext;
import org.tio.core.Tio;
import org.tio.utils.lock.SetWithLock;

/**
 * 全局长连接缓存（在线状态取自长连接服务中按登录名绑定的连接）
 */
public class WSChatGlobalCache {

	private static WSChatGlobalCache instance = null;

	public static WSChatGlobalCache getInstance() {
		if (instance == null) {
			instance = new WSChatGlobalCache();
		}
		return instance;
	}

	private WSChatGlobalCache() {
	}

	/**
	 * 判断用户是否在线（长连接服务中存在以该登录名绑定的连接）
	 * @param loginname 登录名
	 * @return
	 */
	public boolean checkOnLineState(String loginname) {
		// When the service is not running, the user is reported offline and its connection config
		// is never read.
		if (!ZMWSStarter.getInstance().isWsServerStarted()) {
			return false;
		}
		SetWithLock<ChannelContext> channels = Tio.getByUserid(ZMWSStarter.getInstance().getServerTioConfig(), loginname);
		// One or more connections bound to the login name means online; a null set counts as none.
		return channels != null && channels.size() > 0;
	}
}
