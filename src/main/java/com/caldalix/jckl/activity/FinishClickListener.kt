/*
 * Finishes the add activity when the view is clicked. It ignores clicks that come within interval
 * milliseconds of the last accepted one, unless the view is Checkable.
 */
package com.caldalix.jckl.activity

import android.view.View
import android.widget.Checkable
import com.caldalix.jckl.util.click.ViewClickTimeTag

class FinishClickListener(
    private val view: View,
    private val interval: Long,
    private val activity: FishPointAddActivity
) : View.OnClickListener {

    override fun onClick(v: View) {
        val time = System.currentTimeMillis()
        if (time - ViewClickTimeTag.getLastClickTime(this.view) > interval || this.view is Checkable) {
            ViewClickTimeTag.setLastClickTime(this.view, time)
            activity.finish()
        }
    }
}
