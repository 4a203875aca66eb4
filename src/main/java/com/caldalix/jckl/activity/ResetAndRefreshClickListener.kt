/*
 * On a click that passes the debounce against the target view's last handled time, resets the
 * activity's power-save timer and then refreshes its controls.
 */
package com.caldalix.jckl.activity

import android.view.View
import android.widget.Checkable
import app.ui.network.util.ClickUtils

class ResetAndRefreshClickListener(
    private val target: View,
    private val minIntervalMs: Long,
    private val activity: CameraV2Activity
) : android.view.View.OnClickListener {
    override fun onClick(view: View) {
        val now = System.currentTimeMillis()
        // Ignore clicks within minIntervalMs of the last one, except on checkable views
        val shouldHandle = now - ClickUtils.getLastClickTime(target) > minIntervalMs || target is Checkable
        // Checkable targets pass even inside the interval, so every toggle is handled.
        if (shouldHandle) {
            ClickUtils.setLastClickTime(target, now)
            activity.invokeResetPowerSaveTimer()
            activity.invokeRefreshControls()
        }
    }
}
