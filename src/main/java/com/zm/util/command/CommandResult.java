/*
 * Pumps a process output stream on a daemon thread, decoding it as UTF-8. After each line is read,
 * every registered Observer is notified. During that callback, current(), success() and fail() all
 * look at that latest line. When the stream ends, currline becomes null, so current() returns null
 * and both substring checks return false.
 */
package com.zm.util.command;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Observable;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>命令执行返回信息</p>
 */
public class CommandResult extends Observable implements Runnable {
  private String      character   = "UTF-8";
  private String      currline    = "";
  private InputStream inputStream;
  public CommandResult(final InputStream inputStream, final PrintStream print) {
    this.inputStream = inputStream;
  }

  /**
   * <p>启动线程</p>
   */
  public void start() {
    // As a daemon, the reader thread does not keep the JVM alive.
    Thread thread = new Thread(this);
    thread.setDaemon(true);
    thread.start();
  }

  /**
   * <p>获取当前输出内容</p>
   */
  public String current() {
    return currline;
  }

  public boolean success(final String success) {
    // A substring match against the latest line only. Earlier lines are not remembered.
    return StringUtils.contains(currline, success);
  }

  public boolean fail(final String fail) {
    return StringUtils.contains(currline, fail);
  }

  @Override
  public void run() {
    BufferedReader br = null;
    try {
      br = new BufferedReader(new InputStreamReader(inputStream, character));
      // Observers must be added before start(), or they miss the lines read before they were
      // added.
      while ((currline = br.readLine()) != null) {
        if (currline != null) {
          setChanged();
          notifyObservers();
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      try {
    	  inputStream.close();
          br.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }
}
