/* Stand-in for the speech SDK's offline wake-up (not served here): a listener that only logs. */
package com.caldalix.jckl.entity.wakeup.listener;

import android.util.Log;
import com.caldalix.jckl.entity.wakeup.WakeUpResult;

public class SimpleWakeupListener {
    public void onSuccess(String word, WakeUpResult result) {
        Log.i("SimpleWakeupListener", "唤醒成功：" + word);
    }

    public void onError(int errorCode, String errorMessage, WakeUpResult result) {
        Log.i("SimpleWakeupListener", "唤醒错误：" + errorCode + " " + errorMessage);
    }
}
