package app.ui.network

import android.app.ActivityManager
import android.content.Context

/**
 * getRunningServices is deprecated, and from Android 8 it lists only this app's own services.
 * className must be the full class name.
 */
object ServiceUtils {
    /** Whether the service with this class name runs in this app. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun isServiceRunning(context: Context, className: String): Boolean =
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getRunningServices(Int.MAX_VALUE)
            .any { it.service.className == className }
}
