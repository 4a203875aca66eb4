/*
 * Static helpers for device and logging tasks: a temp path under external storage, stack traces as
 * text, timestamped random names, and system properties read by reflection.
 */
package app.image.util.common;

import android.os.Environment;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;

/**
 * 系统工具类
 * 
 */
public class SystemUtil {
  /**
   * 获取临时目录, sdcard/zerolib/temp
   */
  public static final String getTempDirectory() {
    String path = Environment.getExternalStorageDirectory().getAbsolutePath()
        + "/zerolib/temp";
    // Runs on every call, so the directory is created again if it has been deleted.
    FileUtil.createDirectory(path);
    return path;
  }

  /**
   * 
   * 将Exception信息转换为String信息，主要用于日志打印
   */
  public static String getStackTraceString(Exception e) {
    StringWriter sw = null;
    PrintWriter pw = null;
    try {
      sw = new StringWriter();
      pw = new PrintWriter(sw);
      e.printStackTrace(pw);
      pw.flush();
      sw.flush();
    } finally {
      if (sw != null) {
        try {
          // StringWriter.close declares IOException, so it needs this catch; on error it logs by
          // calling this method recursively.
          sw.close();
        } catch (IOException e2) {
          e2.printStackTrace();
          Logger2.e("BaseUtil", getStackTraceString(e2));
        }
      }
      if (pw != null) {
        pw.close();
      }
    }
    // Reading a StringWriter after close still returns its text.
    return sw.toString();
  }

  /**
   * 生成唯一命名
   */
  public static String generateUniqueName() {
    // Math.random gives an int from 0 to 99999; values below 10000 are raised by 10000, so the
    // suffix always has five digits. For example, 0.0423 gives 4230, which becomes 14230, and the
    // name is the 14-digit timestamp followed by 14230.
    int i = (int) (Math.random() * 100000);
    if (i < 10000) {
      i += 10000;
    }
    return DateUtils.formatFileTimestamp() + i;
  }

  /**
   * 得到当前系统属性
   * 
   * @return 获取失败返回null，属性为null时返回空字符串
   */
  public static String getSystemProperty(String key) {
    String str = null;
    try {
      // The hidden android.os.SystemProperties.get(String) is called by reflection. Any failure,
      // such as a missing class or method or an invocation error, is logged and returns null.
      @SuppressWarnings("rawtypes")
      Class Cls = Class.forName("android.os.SystemProperties");
      @SuppressWarnings("unchecked")
      Method method = Cls.getMethod("get",
          new Class[] { String.class });
      Object[] param = new Object[1];
      param[0] = key;
      str = (String) method.invoke(null, param);
    } catch (Exception e) {
      e.printStackTrace();
      Logger2.e("BaseUtil", getStackTraceString(e));
      return null;
    }
    // A null property value becomes the empty string, so null means only that the lookup failed.
    return str != null ? str : "";
  }

  /**
   * 获取设备序列号
   */
  @SuppressWarnings({ "static-access" })
  public static String getSerialNumber() {
    // Returns null if the reflective lookup fails.
    return SystemUtil.getSystemProperty("ro.serialno");
  }

}
