/*
 * Watches ffmpeg log lines: each line bumps a heartbeat counter, and the pushing flag holds
 * whether the latest line contained frame=, fps= and q= together.
 */
package com.zm.util.media.video;

import com.zm.util.command.UpdateLogOutputStream;

import org.apache.commons.lang3.StringUtils;

class FfmpegPushLogOutputStream extends UpdateLogOutputStream {

	private static final String SUCCESS_MARK1 = "frame=";
	private static final String SUCCESS_MARK2 = "fps=";
	private static final String SUCCESS_MARK3 = "q=";
	private boolean isPushing = false;
	private long heartBeat = 0;
	
	protected long  heartBeat() {
		return heartBeat;
	}
	protected boolean isPushStream() {
		return this.isPushing;
	}
	
	@Override
	protected void processLine(String line, int logLevel) {
		boolean flag1=StringUtils.contains(line,SUCCESS_MARK1);
		boolean flag2=StringUtils.contains(line,SUCCESS_MARK2);
		boolean flag3=StringUtils.contains(line,SUCCESS_MARK3);
		heartBeat++;
		// Overwritten for each line, so one non-progress line clears it.
		this.isPushing = flag1&&flag2&&flag3;
	}

}
