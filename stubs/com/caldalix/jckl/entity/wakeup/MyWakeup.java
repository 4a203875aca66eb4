/*
 * Stand-in for the speech SDK's offline wake-up (not served here). It hears nothing by itself: while
 * started, a word handed to hear() reaches its listener, as a word spoken to the device would.
 */
package com.caldalix.jckl.entity.wakeup;

import android.content.Context;
import com.caldalix.jckl.entity.wakeup.listener.SimpleWakeupListener;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyWakeup {
    private static final List<MyWakeup> listening = new ArrayList<>();

    private final Context context;
    private final SimpleWakeupListener listener;

    public MyWakeup(Context context, SimpleWakeupListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Loads the word file named by "kws-file" (assets:///name) and starts listening. */
    public void start(Map<String, Object> params) {
        String file = String.valueOf(params.get("kws-file")).replace("assets:///", "");
        try (InputStream ignored = context.getAssets().open(file)) {
            if (!listening.contains(this)) listening.add(this);
        } catch (Exception e) {
            listener.onError(11002, "唤醒词文件读取失败", new WakeUpResult(file));
        }
    }

    public void release() {
        listening.remove(this);
    }

    /** Delivers a heard word to every started wake-up. */
    public static void hear(String word) {
        for (MyWakeup wakeup : new ArrayList<>(listening)) {
            wakeup.listener.onSuccess(word, new WakeUpResult(word));
        }
    }
}
