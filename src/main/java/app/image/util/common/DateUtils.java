/*
 * Formats the current time in the device's default time zone, as a compact file-name stamp or as a
 * dotted readable string.
 */
package app.image.util.common;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具类
 *
 */
public class DateUtils {

  /**
   * 格式化时间成yyyyMMddHHmmss型
   */

  public static String formatFileTimestamp() {
    // A new formatter is built on each call, so concurrent callers never share one instance.
    SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
    // If formatting throws, the error is logged and the empty string is returned.
    String str = "";
    try {
      str = df.format(new Date());
    } catch (Exception e) {
      e.printStackTrace();
      Logger2.e("DateUtil", SystemUtil.getStackTraceString(e));
    }
    return str;

  }

  public static CharSequence currentDateTime() {
    Date date = new Date();
    return android.text.format.DateFormat.format("yyyy.MM.dd HH:mm:ss",
        date.getTime());
  }
}
