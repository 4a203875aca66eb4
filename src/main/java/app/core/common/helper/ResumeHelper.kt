package app.core.common.helper

import android.app.Activity

/** Called when a screen comes back to the front; nothing in the app needs work there yet. */
object ResumeHelper {
    /**
     * Does nothing, so any screen may call it on resume.
     */
    @JvmStatic
    fun onResume(activity: Activity) {
    }
}
