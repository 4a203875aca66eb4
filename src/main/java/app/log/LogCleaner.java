/*
 * Keeps a log directory trimmed: files are sorted by name, the newest file other than today's is
 * read, wrapped in JSON and passed to a LogUploader, and older files are then deleted. Today's
 * file, named by todayLogName, is kept, and the uploaded file is also kept when the upload reports
 * failure. start hands this instance to a BaseFragment run on a new thread, and runCleanup is a
 * static way to call cleanOldLogs.
 */
package app.log;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.core.common.module.upload.LogUploader;
import sdk.core.common.module.util.FileHelper;

/**
 * 日志清理类 对日志进行清理和日志上传管理
 */
public class LogCleaner {

    public File logDir = null;

    public LogUploader uploader = null;

    /**
     * 初始化日志清理类
     *
     * @param logDir      日志目录，该目录下放置日志
     * @param uploader    日志上传者，用于上传清理的文件
     */
    public LogCleaner(String logDir, LogUploader uploader) {
        this.logDir = new File(logDir);
        this.uploader = uploader;
    }

    public final synchronized void cleanOldLogs() throws JSONException {
        if (this.logDir == null) {
            return;
        }

        if (this.logDir.exists() && this.logDir.isDirectory()) {
            String[] sourceStrArray = this.logDir.list();

            if (sourceStrArray.length == 0) {
                return;
            }

            // 将目录下的文件转为List
            List<String> fileNameList = new ArrayList<String>();
            for (String fileName : sourceStrArray) {
                fileNameList.add(fileName);
            }

            // 按文件名排序
            Collections.sort(fileNameList);

            // 取最新的文件
            String latestFileName = fileNameList.get(fileNameList.size() - 1);
            // len is how many files, counted from the front of the sorted list, the delete loop
            // removes.
            int len = fileNameList.size();
            /*
             * 当天的日志文件保留下来；其余日志文件先收集最新的一份，再删除
             */
            if (latestFileName.equals(todayLogName())) {
                // 只有一份日志文件
                if (fileNameList.size() < 2) {
                    return;
                }
                // 最新的日志文件不用删除，收集备份文件即可
                latestFileName = fileNameList.get(fileNameList.size() - 2);
                // Example: with three files whose last is today's, the second is uploaded and len
                // becomes 2, so only the first two can be deleted.
                len = len - 1;
            }

            // 收集该日志文件
            String json = buildErrorJson(FileHelper.readFile(this.logDir.getAbsolutePath(), latestFileName));
            boolean ret = uploader.logCollect(json);
            // 如果失败，保留收集的那个文件
            if (!ret) {
                // The uploaded file always sits at index len-1 here, so dropping one from len
                // keeps it; when the newest file is not today's and the upload succeeds, every
                // file is deleted, the uploaded one included.
                len = len - 1;
            }

            for (int i = 0; i < len; i++) {
                String fileName = fileNameList.get(i);
                File deleteFile = new File(this.logDir, fileName);
                deleteFile.delete();
            }
            return;
        }
    }

    /**
     * 获取当前日期的日志文件名
     *
     * @return String　格式为yyyyMMdd.log
     */
    @SuppressLint("SimpleDateFormat")
    public static String todayLogName() {
        String logName = "";
        Calendar c = Calendar.getInstance();
        Date date = c.getTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        logName = format.format(date) + ".log";
        return logName;
    }

    /**
     * Returns an empty string if JSONObject rejects a put.
     */
    public static String buildErrorJson(String error) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", "id");
            json.put("error", error);
        } catch (Exception e) {
            return "";
        }
        return json.toString();
    }

    public void start(Context context) {
        // The context argument is not used.
        Thread clean = new Thread(new BaseFragment(this));
        clean.start();
    }

    public static void runCleanup(LogCleaner client) throws JSONException {
        client.cleanOldLogs();
    }
}
