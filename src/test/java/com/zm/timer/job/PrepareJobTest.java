package com.zm.timer.job;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zm.util.file.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.impl.StdSchedulerFactory;

import web.sys.Globals;
import web.sys.TestApp;
import web.sys.config.SysCNFManager;

/**
 * PrepareJob: with DBBAK=1 each pool's database and the base database are dumped into DBBak/<day>/<db>/.
 * Its clock sync asks the time source at TIMEURL; here that points at a closed local port, so the sync
 * fails before DateUtil.setTime and the machine's clock is never set (the job goes on to the dump).
 */
class PrepareJobTest {

	private Object oldBak, oldTime;
	private File dayDir;

	@BeforeEach
	void setUp() throws Exception {
		TestApp.start();
		// The originals are kept because this config is shared by the JVM; tearDown restores them.
		oldBak = SysCNFManager.getInstance().getSysCNFObj().get("DBBAK");
		oldTime = SysCNFManager.getInstance().getSysCNFObj().get("TIMEURL");
		// Binding port 0 picks a free port. Closing it leaves TIMEURL pointing where nothing
		// listens.
		try (ServerSocket s = new ServerSocket(0)) {
			SysCNFManager.getInstance().getSysCNFObj().put("TIMEURL", "http://127.0.0.1:" + s.getLocalPort());
		}
		dayDir = new File(Globals.APP_BASE_DIR + File.separator + "DBBak" + File.separator
				+ new SimpleDateFormat("yyyyMMdd").format(new Date()));
		// Clears today's directory so a leftover dump cannot pass the checks.
		FileUtil.delAllFile(dayDir.getPath());
		dayDir.delete();
	}

	@AfterEach
	void tearDown() {
		SysCNFManager.getInstance().getSysCNFObj().put("DBBAK", oldBak);
		SysCNFManager.getInstance().getSysCNFObj().put("TIMEURL", oldTime);
		FileUtil.delAllFile(dayDir.getPath());
		dayDir.delete();
	}

	/** The job, fired through its scheduled entry: the dumps are written, the clock sync is refused. */
	@Test
	void dumpsEachDatabase() throws Exception {
		SysCNFManager.getInstance().getSysCNFObj().put("DBBAK", "1");
		PrintStream out = System.out;
		ByteArrayOutputStream seen = new ByteArrayOutputStream();
		// The job reports on System.out. It is captured for the sync error and the masked
		// password, and restored in finally.
		System.setOut(new PrintStream(seen, true, "UTF-8"));
		// File names use yyyy-MM-dd while the directory uses yyyyMMdd. A run across midnight looks
		// in the wrong place.
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		File zmweb = new File(dayDir, "zmweb/zmweb_bak_all_" + day + "_zmweb.sql");
		File base = new File(dayDir, "basedb/basedb_bak_all_" + day + "_basedb.sql");
		try {
			Scheduler sched = new StdSchedulerFactory().getScheduler();
			// Triggered through the scheduler, so it runs on a scheduler thread as its schedule
			// would run it.
			sched.triggerJob(JobKey.jobKey("PrepareJob", "BASEJOBGROUP"));
			long end = System.currentTimeMillis() + 60000;
			do { // until the run has ended (every pool is dumped, some databases more than once)
				Thread.sleep(300);
			} while (!(completed(zmweb) && completed(base) && sched.getCurrentlyExecutingJobs().stream()
					.noneMatch(j -> j.getJobDetail().getJobClass() == PrepareJob.class)) && System.currentTimeMillis() < end);
		} finally {
			System.setOut(out);
		}
		String log = seen.toString("UTF-8");
		assertTrue(completed(zmweb), log);
		assertTrue(completed(base), log);
		String dump = new String(Files.readAllBytes(zmweb.toPath()), StandardCharsets.UTF_8);
		assertTrue(dump.contains("CREATE TABLE `business_job_cnf`") && dump.contains("'com.zm.timer.job.ExpireJob'"));
		assertTrue(log.contains("同步时间异常"), log);
		assertTrue(log.contains(" -p****** zmweb "), log); // the password is not printed
	}

	@Test
	void nothingHappensWithoutDbbak() throws Exception {
		SysCNFManager.getInstance().getSysCNFObj().put("DBBAK", "0");
		// Run directly with no context: with DBBAK 0 it must write nothing.
		new PrepareJob().execute(null);
		assertFalse(dayDir.exists());
	}

	private static boolean completed(File f) throws Exception {
		// Only the closing line marks a finished dump; a file without it may still be being
		// written.
		return f.isFile() && new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).contains("-- Dump completed");
	}
}
