package com.caldalix.jckl.util;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.caldalix.jckl.App;

/** Debug messages, written to the log only in a debuggable build. */
public class DebugLog {
    private static boolean enabled;

    public static void init() {
        // Until init runs, enabled is false and log writes nothing.
        enabled = (App.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void log(String message) {
        if (enabled) Log.d("DebugLog", message);
    }
}
