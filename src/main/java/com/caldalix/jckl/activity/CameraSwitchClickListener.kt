/*
 * Switches the camera lens on a debounced click. It shows a toast and does nothing while a save is
 * running, while an earlier switch is still pending, or while the engine is recording. A switch
 * first clears the flash button, the zoom and any pending auto-start. It then sets the
 * transform-pending flag and asks the engine to switch. On success the engine is stopped, state
 * and UI are refreshed, and the preview is restarted when it can be.
 */
package com.caldalix.jckl.activity

import android.view.TextureView
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import android.widget.Toast
import com.caldalix.jckl.R
import com.caldalix.jckl.prerecord.PreRecordState
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import app.ui.network.util.ClickUtils

class CameraSwitchClickListener(
    private val target: View,
    private val minIntervalMs: Long,
    private val activity: CameraV2Activity
) : android.view.View.OnClickListener {
    override fun onClick(view: View) {
        val now = System.currentTimeMillis()
        // Ignore clicks within minIntervalMs of the last one, except on checkable views
        val shouldHandle = now - ClickUtils.getLastClickTime(target) > minIntervalMs || target is Checkable
        if (shouldHandle) {
            ClickUtils.setLastClickTime(target, now)
            activity.invokeResetPowerSaveTimer()
            if (activity.invokeIsSaving()) {
                Toast.makeText(activity, "正在保存中", Toast.LENGTH_SHORT).show()
            } else if (activity.isTransformPending()) {
                Toast.makeText(activity, "相机切换中", Toast.LENGTH_SHORT).show()
            } else if (activity.getEngine().getState() == PreRecordState.RECORDING) {
                Toast.makeText(activity, "请结束当前录制", Toast.LENGTH_SHORT).show()
            } else {
                activity.findViewById<QMUIAlphaImageButton>(R.id.icon_flash_action).setSelected(false)
                // Zoom goes back to 1.0 and its indicator is hidden. The queued hide runnable is
                // removed so it cannot run after the switch.
                activity.setZoomLevel(1.0f)
                activity.findViewById<TextView>(R.id.zoom_indicator).setVisibility(View.GONE)
                activity.getUiHandler().removeCallbacks(activity.getHideZoomRunnable())
                activity.setAutoStartPending(false)
                activity.setTransformPending(true)
                var switched = false
                // An exception from switchCamera counts as a failure, because switched stays
                // false.
                try {
                    switched = activity.getEngine().switchCamera()
                } catch (ignored: Exception) {
                }
                if (!switched) {
                    activity.setTransformPending(false)
                    Toast.makeText(activity, "相机切换失败", Toast.LENGTH_SHORT).show()
                } else {
                    activity.invokeRefreshQualityConfig()
                    activity.getEngine().stop()
                    activity.invokeResetState()
                    activity.invokeUpdateStatus()
                    activity.invokeUpdateCameraUi()
                    // The preview restarts only with permissions, an available TextureView and a
                    // preview surface. Otherwise the flag is cleared so that later switches are
                    // not blocked.
                    if (!activity.invokeHasPermissions() || !activity.findViewById<TextureView>(R.id.previewView).isAvailable() || !activity.hasPreviewSurface()) {
                        activity.setTransformPending(false)
                    } else {
                        activity.invokeStartPreview()
                    }
                }
            }
        }
    }
}
