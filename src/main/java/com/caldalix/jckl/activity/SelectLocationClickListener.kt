/*
 * Opens the fish point selection screen through the activity's location launcher when the view is
 * clicked. Clicks that come within interval milliseconds of the last accepted one are dropped,
 * unless the view is Checkable.
 */
package com.caldalix.jckl.activity

import android.view.View
import android.widget.Checkable
import com.caldalix.jckl.util.click.ViewClickTimeTag

class SelectLocationClickListener(
    private val view: View,
    private val interval: Long,
    private val activity: FishPointAddActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        val time = System.currentTimeMillis()
        if (time - ViewClickTimeTag.getLastClickTime(this.view) > interval || this.view is Checkable) {
            ViewClickTimeTag.setLastClickTime(this.view, time)
            activity.locationLauncher.launch(
                FishPointSelectActivity.createIntent(activity.mContext)
            )
        }
    }
}
