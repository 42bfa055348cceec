package com.zm.timer;

import com.zm.util.debug.DebugUtil;

import org.quartz.CronScheduleBuilder;
import org.quartz.CronTrigger;
import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;

/**
 * 定时任务管理（Quartz）
 * 使用StdSchedulerFactory默认配置（quartz包内的quartz.properties，内存存储），所有任务共用一个调度器。
 */
public class QuartzManager {

	/**
	 * This factory's getScheduler returns the same scheduler each time, so addJob and startJobs
	 * act on one instance.
	 */
	private static SchedulerFactory gSchedulerFactory = new StdSchedulerFactory();

	/**
	 * 添加一个cron定时任务，触发器与任务同名
	 * @param jobName 任务名
	 * @param jobClass 任务类（须实现org.quartz.Job）
	 * @param cronExpression cron表达式
	 * @param jobGroupName 任务组名
	 * @param triggerGroupName 触发器组名
	 */
	public static void addJob(String jobName, Class<?> jobClass, String cronExpression, String jobGroupName, String triggerGroupName) throws SchedulerException {
		Scheduler sched = gSchedulerFactory.getScheduler();
		// asSubclass throws ClassCastException straight away if jobClass does not implement Job.
		JobDetail jobDetail = JobBuilder.newJob(jobClass.asSubclass(Job.class)).withIdentity(jobName, jobGroupName).build();
		// Job and trigger share jobName. Adding the same name and group twice makes scheduleJob
		// throw ObjectAlreadyExistsException.
		CronTrigger trigger = TriggerBuilder.newTrigger().withIdentity(jobName, triggerGroupName)
				.withSchedule(CronScheduleBuilder.cronSchedule(cronExpression)).build();
		sched.scheduleJob(jobDetail, trigger);
	}

	/**
	 * 启动调度器（已启动时不做处理）
	 */
	public static void startJobs() {
		try {
			Scheduler sched = gSchedulerFactory.getScheduler();
			if (!sched.isStarted()) {
				sched.start();
			}
		} catch (SchedulerException e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}
}
