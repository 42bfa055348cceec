package com.zm.util.command;

import java.io.BufferedReader;
import java.io.IOException;

import org.apache.commons.exec.CommandLine;

/**
 * <p>用于执行平台命令</p>
 */
public interface ICommand {
  /**
   * <p>设置命令执行超时时间</p>
   * @param timeout 超时时间
   */
  void setTimeOut(final long timeout);
  /**
   * <p>获取命令超时时间</p>
   */
  long getTimeOut();
  /**
   * <p>获取将要执行的命令行</p>
   */
  CommandLine command();
  /**
   * <p>获取命令执行的结果</p>
   * @param printReader 命令输出内容
   * @return 命令执行状态
   * @throws IOException io异常
   */
  int result(final BufferedReader printReader) throws IOException;
  /**
   * <p>获取命令执行结果</p>
   * @param input 正常输出内容
   * @param error 错误输出内容
   * @return 命令执行代码
   * @throws IOException io异常
   */
  int result(final CommandResult input, final CommandResult error) throws IOException;
}
