/*
 * Writes log lines to Logcat at info or error level, and also posts each line to an optional
 * Handler so another part of the app can show it. The Handler is held in static state shared by
 * all callers, and nothing is forwarded until setHandler is given a non-null one.
 */
package com.caldalix.jckl.entity.wakeup.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class MyLogger {
    private static Handler handler;

    /**
     * Compile-time switch: when false, log returns at once and neither Logcat nor the handler
     * receives anything.
     */
    private static final boolean ENABLE = true;
    private static final String INFO = "INFO";
    private static final String ERROR = "ERROR";
    private static final String TAG = "MyLogger";

    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void error(String msg) {
        error(TAG, msg);
    }

    public static void info(String tag, String msg) {
        log(INFO, tag, msg);
    }

    public static void error(String tag, String msg) {
        log(ERROR, tag, msg);
    }

    private static void log(String level, String tag, String msg) {
        if (!ENABLE) {
            return;
        }
        if (level.equals(INFO)) {
            Log.i(tag, msg);
        } else if (level.equals(ERROR)) {
            Log.e(tag, msg);
        }
        if (handler != null) {
            Message message = Message.obtain();
            // The forwarded text carries the level but not the tag; for example, info("x", "hi")
            // sends "[INFO]hi\n".
            message.obj = "[" + level + "]" + msg + "\n";
            handler.sendMessage(message);
        }
    }

    public static void setHandler(Handler handler) {
        MyLogger.handler = handler;
    }
}
