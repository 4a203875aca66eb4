/*
 * Back-button listener that finishes the login activity. Each accepted click time is stored on the
 * view through ViewClickTimeTag, so clicks within minInterval ms of the last accepted one are
 * dropped.
 */
package com.caldalix.jckl.loginAndVip.ui

import android.view.View
import android.widget.Checkable

import com.caldalix.jckl.util.click.ViewClickTimeTag

// Finishes the activity on click, ignoring repeated clicks within minInterval
class ThrottledClickListener(
    private val clickedView: View,
    private val minInterval: Long,
    private val activity: LoginBaseActivity
) : View.OnClickListener {

    override fun onClick(view: View) {
        val currentTime = System.currentTimeMillis()
        val lastClickTime = ViewClickTimeTag.getLastClickTime(clickedView)

        // Checkable views skip the throttle. With 200 ms and a last click at 1000, a click at 1150
        // is dropped and one at 1250 passes.
        if (currentTime - lastClickTime > minInterval || clickedView is Checkable) {
            ViewClickTimeTag.setLastClickTime(clickedView, currentTime)
            activity.finish()
        }
    }
}
