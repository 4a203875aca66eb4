/*
 * Holds the fields of one run-log line and formats them on demand. toString prefixes the current
 * time as yyyyMMddHHmmssSSS and joins all fields with commas; message, stackTrace and extra are
 * cut to their first 20 characters, while source, module, type and tag are written in full.
 */
package app.log;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import sdk.core.common.module.util.StringHelper;

/**
 * 这是运行日志每一行记录的类，提供该类方便组装每一行运行日志记录的格式。
 */
public class LogRecord{

    /**
     * 日志生成的源头
     */
    public String source;

    /**
     * 日志的生成模块
     */
    public String module;

    /**
     * 日志类型
     */
    public String type;

    /**
     * 日志标签
     */
    public String tag;

    /**
     * 发生的事件的简短描述，输出时最多保留20个字符
     */
    public String message;

    /**
     * 异常堆栈，输出时最多保留20个字符
     */
    public String stackTrace;

    /**
     * 附加字段，输出时最多保留20个字符
     */
    public String extra;

    /**
     * LogRecord类的构造方法
     *
     * @param source     日志生成的源头
     * @param module     日志的生成模块
     * @param type       日志类型
     * @param tag        日志标签
     * @param message    发生事件的简短描述
     * @param stackTrace 异常堆栈
     * @param extra      附加字段
     */
    public LogRecord(
            String source,
            String module,
            String type,
            String tag,
            String message,
            String stackTrace,
            String extra) {
        this.source = source;
        this.module = module;
        this.type = type;
        this.tag = tag;
        this.message = message;
        this.stackTrace = stackTrace;
        this.extra = extra;
    }

    @Override
    public String toString() {
        // The timestamp is taken when toString runs, not when the record is built, so formatting
        // one record twice gives two different times.
        final String LOG_DATE_FORMAT = "yyyyMMddHHmmssSSS";
        SimpleDateFormat dateFormat = new SimpleDateFormat(LOG_DATE_FORMAT);
        // A null source, module, type or tag prints as the text null through string concatenation;
        // values that StringHelper.isEmpty accepts are appended unchanged. Example: a 25-character
        // message keeps only characters 0 to 19.
        StringBuffer result = new StringBuffer(dateFormat.format(Calendar.getInstance().getTime()))
                .append("," + source).append("," + module).append("," + type).append("," + tag)
                .append(",")
                .append(StringHelper.isEmpty(message) ? message
                        : ((message.length() >= 20) ? message.substring(0, 20) : message))
                .append(",")
                .append(StringHelper.isEmpty(stackTrace) ? stackTrace
                        : ((stackTrace.length() >= 20) ? stackTrace.substring(0, 20)
                        : stackTrace))
                .append(",")
                .append(StringHelper.isEmpty(extra) ? extra
                        : ((extra.length() >= 20) ? extra.substring(0, 20) : extra));

        return result.toString();
    }
}
