/*
 * Writes comma-separated log lines to one file chosen by init, through static state shared by all
 * callers. writeToFile does nothing until init has set a non-empty file name and header; each line
 * starts with the header, then each field after a comma and a space. The file is rewritten from
 * scratch instead of appended to when the new line would push it past the size cap. logMessage and
 * logThrowable each wrap a single field, the latter a full stack trace.
 */
package app.log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import sdk.core.common.module.util.StringHelper;

/**
 * 写入日志的静态工具类，封装了日志操作
 */
public class LogWriter {

    public static String logDir = "";
    public static String fileName = "";
    public static String header = "";

    /**
     * Cap in bytes: 50 * 1024 = 51200.
     */
    private static final long MAX_LOG_FILE_SIZE = 50 * 1024;

    public static synchronized void init(String logDir, String fileName, String header) {
        LogWriter.logDir = logDir;
        LogWriter.fileName = fileName;
        LogWriter.header = header;
    }

    public static synchronized void writeToFile(List<String> fields) {
        if (StringHelper.isEmpty(fileName) || StringHelper.isEmpty(header)) {
            return;
        }

        StringBuffer stringBuffer = new StringBuffer();

        stringBuffer.append(header);
        for (String item : fields) {
            stringBuffer.append(", " + item);
        }
        stringBuffer.append("\n");

        try {
            File dirFile = new File(logDir);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }

            File pathFile = new File(logDir, fileName);
            if (!pathFile.exists()) {
                pathFile.createNewFile();
            }

            long basicLogFileSize = pathFile.length(); // 取当前日志文件的大小
            FileWriter writer;
            // 如果basicLogFileSize + stringBuffer.length()超过了MAX_LOG_FILE_SIZE把日志重写
            if ((MAX_LOG_FILE_SIZE >= (basicLogFileSize + stringBuffer.length()))) {
                writer = new FileWriter(pathFile, true);
            } else {
                writer = new FileWriter(pathFile, false);
            }
            try {
                writer.write(stringBuffer.toString());
                writer.flush();
            } finally {
                writer.close();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * stackTraceToString <br>
     * 将err.printStackTrace()的输出保存到String中 <br>
     *
     * @param e 异常对象
     * @return err.printStackTrace的输出
     */
    public static String stackTraceToString(Throwable e) {
        // A null throwable gives an empty string, which is still written as an empty field.
        if (e != null) {
            final Writer result = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(result);
            e.printStackTrace(printWriter);
            return result.toString();
        } else {
            return "";
        }
    }

    /**
     * Takes the same class lock as writeToFile; Java locks are reentrant, so the nested call does
     * not block.
     */
    public static synchronized void logMessage(String message) {
        List<String> fileds = new ArrayList<String>();
        fileds.add(message);
        writeToFile(fileds);
    }

    public static synchronized void logThrowable(Throwable e) {
        List<String> fileds = new ArrayList<String>();
        fileds.add(stackTraceToString(e));
        writeToFile(fileds);
    }
}
