/*
 * Integer states held by FfmpegPushStreamExecute: 0 for stopped, 1 for running, and negative
 * values for failure and timeout.
 */
package com.zm.util.media.video;

class FfmpegPushStatues {
    public static final int STOPPED = 0;
    public static final int RUNNING = 1;
    public static final int EXCEPTION = -1;
    public static final int TIMEOUT = -2;
}
