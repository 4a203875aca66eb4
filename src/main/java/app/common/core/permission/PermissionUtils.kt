/*
 * Asks for POST_NOTIFICATIONS through PermissionHelper with a reason text, and runs granted only
 * once the permission is held.
 */
package app.common.core.permission

import android.Manifest
import android.app.Activity
import android.os.Build
import app.common.core.base.permission.util.PermissionHelper

/** The permission the alarms need: to post their notification (Android 13 and later). */
class PermissionUtils {
    companion object {
        @JvmStatic
        fun requestPermission(activity: Activity, granted: () -> Unit) {
            // Below Android 13 (API 33) this permission needs no runtime request, so granted runs
            // at once.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return granted()
            PermissionHelper.requestPermission(activity, "需要通知权限，用于闹钟到时提醒", object : PermissionHelper.PermissionCallback {
                override fun onGranted() = granted()

                override fun onDenied() {}
            }, Manifest.permission.POST_NOTIFICATIONS)
        }
    }
}
