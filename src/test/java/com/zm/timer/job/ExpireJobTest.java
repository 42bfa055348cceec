package com.zm.timer.job;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import web.sys.TestApp;

/** ExpireJob: scheduled by its business_job_cnf row every 5 seconds, it runs after start. */
class ExpireJobTest {

	@Test
	void runsOnItsSchedule() throws Exception {
		TestApp.start();
		int before = ExpireJob.looptimes;
		long end = System.currentTimeMillis() + 12000;
		// Two runs 5 s apart take at most about 10 s from any start point; 12 s leaves a margin.
		while (ExpireJob.looptimes < before + 2 && System.currentTimeMillis() < end) {
			Thread.sleep(200);
		}
		assertTrue(ExpireJob.looptimes >= before + 2, "runs: " + (ExpireJob.looptimes - before));
	}
}
