/*
 * Toggles the visibility of the dropdown container on the camera settings screen, refreshing the
 * notice sound list first. Clicks are dropped if they come too fast, using two separate throttles.
 */
package com.caldalix.jckl.activity

import android.view.View
import android.widget.Checkable
import android.widget.FrameLayout
import app.ui.network.util.ClickThrottle
import com.caldalix.jckl.util.click.ViewClickTimeTag
import com.caldalix.jckl.R

internal class DropdownToggleListener(
    private val target: View,
    private val throttleMillis: Long,
    private val activity: CameraSettingActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        // A click on `target` within `throttleMillis` of its stored timestamp is ignored, unless
        // `target` is Checkable. The timestamp is saved before the global throttle runs, so a
        // click that the global throttle drops still restarts this window.
        if (now - ViewClickTimeTag.getLastClickTime(target) <= throttleMillis && target !is Checkable) return
        ViewClickTimeTag.setLastClickTime(target, now)
        if (ClickThrottle.isFastClick()) return
        activity.refreshNoticeSounds()
        val dropdown = activity.findViewById<FrameLayout>(R.id.dropdownContainer)
        dropdown.visibility =
            if (dropdown.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }
}
