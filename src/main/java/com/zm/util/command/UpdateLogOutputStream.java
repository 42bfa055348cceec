package com.zm.util.command;

import org.apache.commons.exec.LogOutputStream;

/**
 * 命令输出按行回调（进程输出以\n或\r分行，ffmpeg的进度行以\r刷新）
 * 子类实现 processLine(String line, int logLevel)
 */
public abstract class UpdateLogOutputStream extends LogOutputStream {

}
