package com.zm.timer;

import com.zm.util.debug.DebugUtil;

/**
 * 基础定时任务
 * 任务本身（如com.zm.timer.job.PrepareJob、ExpireJob）按business_job_cnf配置由BusinessTimer添加，
 * 此处只负责启动调度器。
 */
public class BaseTimer {

	private static BaseTimer instance = null;

	public static BaseTimer getInstance(){
		if(instance==null){
			instance = new BaseTimer();
		}
		return instance;
	}

	/**
	 * Only starts the shared scheduler, and startJobs skips that if it is already running.
	 */
	private BaseTimer(){
		DebugUtil.getInstance().DebugMsg("...BaseTimer启动定时任务调度器....");
		QuartzManager.startJobs();
	}
}
