/*
 * Resets the activity's power-save timer and toggles its mode for each click on the target view
 * that passes the debounce.
 */
package com.caldalix.jckl.activity

import android.view.View
import android.widget.Checkable
import app.ui.network.util.ClickUtils

class ResetAndToggleModeClickListener(
    private val target: View,
    private val minIntervalMs: Long,
    private val activity: CameraV2Activity
) : android.view.View.OnClickListener {
    /**
     * The clicked view is not used, because timing is keyed on target. Any view sharing this
     * listener therefore shares target's interval.
     */
    override fun onClick(view: View) {
        val now = System.currentTimeMillis()
        // Ignore clicks within minIntervalMs of the last one, except on checkable views
        val shouldHandle = now - ClickUtils.getLastClickTime(target) > minIntervalMs || target is Checkable
        if (shouldHandle) {
            ClickUtils.setLastClickTime(target, now)
            activity.invokeResetPowerSaveTimer()
            activity.invokeToggleMode()
        }
    }
}
