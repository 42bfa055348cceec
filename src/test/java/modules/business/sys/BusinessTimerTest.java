package modules.business.sys;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zm.timer.QuartzManager;
import com.zm.timer.job.ExpireJob;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.quartz.CronTrigger;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.TriggerKey;
import org.quartz.impl.StdSchedulerFactory;

import web.sys.TestApp;

/** Timers: the enabled business_job_cnf rows are scheduled at start (seed: PrepareJob, ExpireJob). */
class BusinessTimerTest {

	private static Scheduler sched;

	@BeforeAll
	static void start() throws Exception {
		// Starting the program schedules the enabled rows, so this must come before any scheduler
		// lookup.
		TestApp.start();
		sched = new StdSchedulerFactory().getScheduler(); // the one scheduler QuartzManager uses
	}

	/** The job: each seeded row is a scheduled job under its name and group, with its cron, in a running scheduler. */
	@Test
	void seededRowsAreScheduled() throws Exception {
		assertTrue(sched.isStarted());
		assertEquals(ExpireJob.class, sched.getJobDetail(JobKey.jobKey("ExpireJob", "BASEJOBGROUP")).getJobClass());
		// ExpireJob fires every 5 seconds and PrepareJob daily at 02:00:00.
		assertEquals("0/5 * * * * ?",
				((CronTrigger) sched.getTrigger(TriggerKey.triggerKey("ExpireJob", "BASETRIGGERGROUP"))).getCronExpression());
		assertEquals("0 0 2 * * ?",
				((CronTrigger) sched.getTrigger(TriggerKey.triggerKey("PrepareJob", "BASETRIGGERGROUP"))).getCronExpression());
	}

	/** Loading the rows again: the first row is refused as already scheduled, the scheduler keeps running. */
	@Test
	void reloadKeepsTheScheduledJobs() throws Exception {
		// Loading a second time must not stop the scheduler or drop an existing job.
		BusinessTimer.doDingshicuibanJob();
		assertTrue(sched.isStarted());
		assertTrue(sched.checkExists(JobKey.jobKey("ExpireJob", "BASEJOBGROUP")));
	}

	@Test
	void badRowsAreRefused() throws Exception {
		RuntimeException e = assertThrows(RuntimeException.class,
				() -> QuartzManager.addJob("j16bad", ExpireJob.class, "every minute", "j16g", "j16t"));
		assertTrue(e.getMessage().contains("is invalid"), e.getMessage());
		// String is no Quartz job class and is refused with a cast error.
		assertThrows(ClassCastException.class, () -> QuartzManager.addJob("j16bad", String.class, "0 0 2 * * ?", "j16g", "j16t"));
		// Neither failed call leaves a job behind.
		assertFalse(sched.checkExists(JobKey.jobKey("j16bad", "j16g")));
	}
}
