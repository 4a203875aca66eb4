/*
 * Lazily creates one shared InfoSource through InfoSourceFactory and runs its collect method off
 * the main thread, returning null when no source exists or collect throws.
 */
package app.device;

import android.content.Context;
import android.os.Looper;

import sdk.core.common.module.factory.InfoSourceFactory;

/**
 * 持有InfoSource实例，用于获取信息
 */
public class InfoHolder {
    public static InfoSource source;
    public static boolean initialized;

    public static void initIfNeeded(Context context) {
        if (source == null && !initialized) {
            synchronized (InfoHolder.class) {
                // Rechecked under the class lock so racing threads create only one source;
                // initialized becomes true even if the factory returns null, so creation is never
                // retried.
                if (source == null && !initialized) {
                    source = InfoSourceFactory.create(context);
                    initialized = true;
                }
            }
        }
    }

    public static synchronized String fetchInfo(Context context) {
        if (null == context) {
            throw new RuntimeException("Context is null");
        }
        // A thread without a looper passes this check, since myLooper then returns null.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        initIfNeeded(context);
        try {
            return (source != null) ? source.collect(context) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
