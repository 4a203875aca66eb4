/*
 * Toggles the torch on a debounced click, taking the flash button's selected state as the current
 * torch state. The button changes only when the engine's setTorch reports success. On failure a
 * toast says the flash works only with the rear camera.
 */
package com.caldalix.jckl.activity

import android.view.View
import android.widget.Checkable
import android.widget.Toast
import com.caldalix.jckl.R
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.caldalix.jckl.util.click.ViewClickTimeTag

class FlashToggleClickListener(
    private val target: View,
    private val minIntervalMs: Long,
    private val activity: CameraV2Activity
) : android.view.View.OnClickListener {
    override fun onClick(view: View) {
        val now = System.currentTimeMillis()
        // Ignore clicks within minIntervalMs of the last one, except on checkable views
        val shouldHandle = now - ViewClickTimeTag.getLastClickTime(target) > minIntervalMs || target is Checkable
        if (shouldHandle) {
            ViewClickTimeTag.setLastClickTime(target, now)
            activity.resetPowerSaveTimer()
            val currentFlash = activity.findViewById<QMUIAlphaImageButton>(R.id.icon_flash_action)
                .isSelected
            val nextFlash = !currentFlash
            // A failed request leaves the selection as it was. For example, if the button is
            // unselected and setTorch(true) fails, the button stays unselected and matches the
            // torch.
            val success = activity.engine.setTorch(nextFlash)
            if (!success) {
                Toast.makeText(activity, "闪光灯只支持后置摄像头", Toast.LENGTH_SHORT).show()
            } else {
                activity.findViewById<QMUIAlphaImageButton>(R.id.icon_flash_action)
                    .isSelected = nextFlash
            }
        }
    }
}
