/*
 * Owns two process-wide thread pools, one fixed-size for plain tasks and one scheduled for timers,
 * both created with the same size in the constructor. The synchronized getInstance builds them
 * once, and destroy shuts both down.
 */
package modules.base.com;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import web.sys.Globals;

public class ExecutorManager {

	
	private static ExecutorManager instance;
	
	private int coreCpuNum = 8;//当前服务器cpu核心数
	
	private int POOL_SIZE = 2; // 单个CPU线程池大小
	
	private ExecutorService globalExecutors = null;
	
	private ScheduledExecutorService globalTimerExecutors = null;
	
	private boolean inited = false;
	
	private String initErrMsg = "";
	
	public boolean isInited() {
		return inited;
	}
	
	public String getInitErrMsg() {
		return initErrMsg;
	}

	public static synchronized ExecutorManager getInstance() {
		if (instance == null) {
			instance = new ExecutorManager();
		}
		return instance;
	}
	
	public ExecutorService getExecutors() {
		return globalExecutors;
	}
	
	public ScheduledExecutorService getTimerExecutor() {
		return globalTimerExecutors;
	}
	
	/**
	 * 初始化配置信息
	 */
	private ExecutorManager(){
		coreCpuNum = Runtime.getRuntime().availableProcessors();
		// Pool size is the core count times 2, raised to at least 20. For example, 4 cores give 8,
		// raised to 20, while 16 cores give 32.
		int psize = coreCpuNum * POOL_SIZE;
		if(psize<20) {
			psize = 20;
		}
		Globals.LogSysMsg("初始化可执行线程池配置信息");
		globalExecutors = Executors.newFixedThreadPool(psize);
		Globals.LogSysMsg("初始化Timer线程池配置信息");
		globalTimerExecutors = Executors.newScheduledThreadPool(psize);
		// Set only after both pools exist, so isInited reports true only when both are usable.
		inited = true;
	}
	
	/**
	 * 系统注销时销毁
	 */
	public void destroy(){
		// shutdown lets already-submitted tasks finish but rejects new submissions.
		globalExecutors.shutdown();
		globalTimerExecutors.shutdown();
	}

}
