package com.caldalix.jckl.activity

import android.view.View
import android.widget.Checkable
import com.caldalix.jckl.util.click.ViewClickTimeTag
import com.caldalix.jckl.util.LocationUtil

/**
 * Debounces taps on the stored view, not the clicked one; the stamp is shared through ViewClickTimeTag,
 * so other listeners on that view share the window.
 */
class FishPointAddLocationClickListener(
    private val view: View,
    private val interval: Long,
    private val activity: FishPointAddActivity
) : View.OnClickListener {
    override fun onClick(view: View) {
        val nowTime = System.currentTimeMillis()
        val lastClickTime = ViewClickTimeTag.getLastClickTime(this.view)
        // Ignore repeated clicks within the interval, checkable views always pass
        if (nowTime - lastClickTime > interval || this.view is Checkable) {
            // Stamping before the request makes a second tap inside the interval drop out, even if
            // the location call is still pending.
            ViewClickTimeTag.setLastClickTime(this.view, nowTime)
            LocationUtil.getInstance()
                .enqueueLocationRequest(
                    activity.mContext,
                    true,
                    FishPointLocationCallback(activity)
                )
        }
    }

}
