/* Stand-in for the speech SDK's offline wake-up (not served here): the listener that hears the words. */
package com.caldalix.jckl.entity.wakeup;

public interface IWakeupListener {
    void onSuccess(String word, WakeUpResult result);

    void onError(int errorCode, String errorMessage, WakeUpResult result);
}
