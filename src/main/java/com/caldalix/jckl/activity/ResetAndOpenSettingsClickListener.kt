package com.caldalix.jckl.activity

import android.view.View
import android.widget.Checkable
import android.widget.Toast
import com.caldalix.jckl.prerecord.PreRecordState
import com.caldalix.jckl.util.click.ViewClickTimeTag

class ResetAndOpenSettingsClickListener(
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
            if (activity.isSaving) {
                Toast.makeText(activity, "正在保存中", Toast.LENGTH_SHORT).show()
            } else if (activity.engine.state == PreRecordState.RECORDING) {
                Toast.makeText(activity, "请先结束当前录制", Toast.LENGTH_SHORT).show()
            } else {
                // The engine is stopped and cancelled before the settings screen opens; the screen
                // gets the lens's qualities and the frame rates the engine offers for each.
                activity.refreshRecordSettings()
                activity.cancelPowerSaveTimer()
                activity.stopPreview()
                activity.engine.cancel()
                // The settings screen receives the camera side as the literal string "back" or
                // "front".
                val backOrFront = if (activity.engine.isBackCamera()) "back" else "front"
                CameraSettingActivity.start(
                    activity.mContext,
                    backOrFront,
                    activity.engine.getQualityOptions(),
                    FrameRatesProvider(activity)
                )
            }
        }
    }
}
