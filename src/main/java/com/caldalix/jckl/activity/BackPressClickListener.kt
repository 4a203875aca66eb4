/*
 * Runs the activity's doOnBackPressed for a click on the target view, unless the click follows the
 * last handled one too closely.
 */
package com.caldalix.jckl.activity

import android.view.View
import android.widget.Checkable
import com.caldalix.jckl.util.click.ViewClickTimeTag

class BackPressClickListener(
    private val target: View,
    private val minIntervalMs: Long,
    private val activity: CameraV2Activity
) : android.view.View.OnClickListener {
    override fun onClick(view: View) {
        val now = System.currentTimeMillis()
        // Ignore clicks within minIntervalMs of the last one, except on checkable views
        val shouldHandle = now - ViewClickTimeTag.getLastClickTime(target) > minIntervalMs || target is Checkable
        if (shouldHandle) {
            // Only handled clicks update the stored time, so dropped clicks never extend the wait.
            ViewClickTimeTag.setLastClickTime(target, now)
            activity.doOnBackPressed()
        }
    }
}
