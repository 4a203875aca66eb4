/*
 * Declares the single collect call that InfoHolder uses to gather information as a string.
 */
package app.device;

import android.content.Context;

/**
 * 信息来源接口
 */
public interface InfoSource {
    String collect(Context context);
}
