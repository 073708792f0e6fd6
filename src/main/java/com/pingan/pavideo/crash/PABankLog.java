/*
 * A static logging facade: each level method passes the message to LogM with the tag wrapped as
 * ">>tag<<" and a null info shown as an empty string. It then hands the same message to
 * storeLogInfo, which appends it to a text file only when IS_STORE_SDCARD is true.
 */
package com.pingan.pavideo.crash;

import com.pingan.pavideo.crash.utils.LogM;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;

/**
 * 日志记录类.
 */
public class PABankLog {

  /**
   * debug 常量.
   */
  public static final boolean DEBUG = true;

  /**
   * 日志标签.
   */
  private static final String TAG = "PABankLog";

  /**
   * 日历.
   */
  private static Calendar calendar = Calendar.getInstance();

  /**
   * 日志是否保存到sdcard.
   */
  private static boolean IS_STORE_SDCARD = false;
  
  /**
   * error类型log
   */
  public static void e(String tag, String info){
    // The same pattern repeats in each level method, and only the letter passed to storeLogInfo
    // changes.
    LogM.e(">>" + tag + "<<", info == null ? "" : info);
    storeLogInfo(tag, info, "E");
  }

  /**
   * debug类型log
   */
  public static void d(String tag, String info){
    LogM.d(">>" + tag + "<<", info == null ? "" : info);
    storeLogInfo(tag, info, "D");
  }

  /**
   * verbose类型log
   */
  public static void v(String tag, String info) {
    LogM.v(">>" + tag + "<<", info == null ? "" : info);
    storeLogInfo(tag, info, "V");
  }

  /**
   * info类型log
   */
  public static void i(String tag, String info){
    LogM.i(">>" + tag + "<<", info == null ? "" : info);
    storeLogInfo(tag, info, "I");
  }
  
  /**
   * warn类型log
   */
  public static void w(String tag, String info){
    LogM.w(">>" + tag + "<<", info == null ? "" : info);
    storeLogInfo(tag, info, "W");
  }

  /**
   * log日志存储到文件
   * 
   * @param tag 日志标签
   * @param info 日志内容
   * @param logLevel 日志级别
   */
  private static void storeLogInfo(String tag, String info, String logLevel) {
    // When the flag is false, the method returns here and no file is opened.
    if (!IS_STORE_SDCARD) {
      return;
    }
    // The relative path resolves against the process working directory.
    File file = new File("sdcard/logFile.txt");
    FileOutputStream fos = null;
    PrintWriter pw = null;
    try {
      // Append mode keeps earlier entries instead of overwriting the file.
      fos = new FileOutputStream(file, true);// append true
      pw = new PrintWriter(fos);
      // Each entry is one tab-separated line of time, level letter, ">>tag<<" and info.
      pw.println(calendar.getTime().toLocaleString() + "\t" + logLevel + "\t" + ">>" + tag
          + "<<    \t" + info + "\r");
      fos.flush();
      pw.close();
      fos.close();
    } catch (FileNotFoundException e) {
      e(TAG, e.toString());
    } catch (IOException e) {
      e(TAG, e.toString());
    } finally {
      pw.close();
      try {
        fos.close();
      } catch (IOException e) {
        e(tag, e.toString());
      }
    }
  }
}
