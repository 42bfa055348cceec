/*
 * Runs one ffmpeg push on its own thread through commons-exec and tracks it with a state code, a
 * countdown and stderr heartbeats. start launches run(), which first executes the holder's kill
 * command and then blocks on the push command until it ends or the watchdog destroys it. Callers
 * poll isAlive and remainTime, extend the push with delay and end it with stop.
 */
package com.zm.util.media.video;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import org.apache.commons.exec.DefaultExecutor;
import org.apache.commons.exec.ExecuteException;
import org.apache.commons.exec.ExecuteWatchdog;
import org.apache.commons.exec.PumpStreamHandler;

public class FfmpegPushStreamExecute implements Runnable {

	/**
	 * Remaining seconds, starting at 120; delay adds to it and each passTime call removes one.
	 */
	private int timeout = 120;
	private int pushState = FfmpegPushStatues.STOPPED;
	private ExecuteWatchdog watchdog = null;
	private PumpStreamHandler resultHandler = null;
	private DefaultExecutor executor = null;
	private JSONObject params;
	private FfmpegPushLogOutputStream outputStream = null;
	private FfmpegPushLogOutputStream errorStream = null;
	private long heartbeat_before = 0;

	public JSONObject getParams() {
		return params;
	}

	public void setParams(JSONObject params) {
		this.params = params;
	}

	private void init() {
		// With Long.MAX_VALUE the watchdog never times out, so the process ends only on its own or
		// through stop().
		watchdog = new ExecuteWatchdog(Long.MAX_VALUE);// 不自动结束
		outputStream = new FfmpegPushLogOutputStream();
		errorStream = new FfmpegPushLogOutputStream();
		resultHandler = new PumpStreamHandler(outputStream, errorStream);
		executor = new DefaultExecutor();
		executor.setWatchdog(watchdog);
		executor.setStreamHandler(resultHandler);
	}

	public FfmpegPushStreamExecute() {
		init();
	}

	public FfmpegPushStreamExecute(JSONObject params) {
		this.params = params;
		init();
	}

	public int pushState() {
		return pushState;
	}

	public void delay(int time) {
		this.timeout += time;
	}

	public int remainTime() {
		return timeout;
	}

	// 经过1秒
	public void passTime() {
		this.timeout--;
	}

	public void start() {
		Thread pushThread = new Thread(this); // 启动一条线程进行监察
		pushThread.start();
		StopPush stopExec = new StopPush(this);
		stopExec.stop();
	}

	//手动停止执行
	public void stop() {
		if (watchdog != null) {
			watchdog.destroyProcess();
		}
		this.pushState = FfmpegPushStatues.STOPPED;
	}

	//判断推送是否还活着
	public boolean isAlive() {
		boolean isPush = errorStream.isPushStream();
		boolean isActive = false;
		// heartbeat_before keeps the count from the previous call, so isAlive is true only when
		// new stderr lines arrived since then and the latest one was a progress line. Two calls
		// with no output between them return false the second time.
		if (errorStream.heartBeat() > heartbeat_before) {
			heartbeat_before = errorStream.heartBeat();
			isActive = true;
		}
		if (isPush && isActive) {
			return true;
		}
		return false;
	}

	@Override
	public void run() {
		RemoteCameraHolder cmd = new RemoteCameraHolder(params);
		if (cmd != null) {
			try {
				// A non-zero exit from the kill command throws ExecuteException, so the push
				// command is then never run.
				executor.execute(cmd.kill()); // 如果有老进程，杀死ffmpeg进程在开启
				Thread.sleep(200);
				this.pushState = FfmpegPushStatues.RUNNING;
				executor.execute(cmd.command()); // 该方法是同步的
				this.pushState = FfmpegPushStatues.STOPPED;
			} catch (ExecuteException e) {
				// A process destroyed by the watchdog counts as a normal stop; any other non-zero
				// exit is EXCEPTION.
				this.pushState = watchdog.killedProcess() ? FfmpegPushStatues.STOPPED : FfmpegPushStatues.EXCEPTION;
			} catch (IOException e) {
				this.pushState = FfmpegPushStatues.EXCEPTION;
			} catch (InterruptedException e) {
				e.printStackTrace();
				this.pushState = FfmpegPushStatues.EXCEPTION;
			}
		}
	}
}
