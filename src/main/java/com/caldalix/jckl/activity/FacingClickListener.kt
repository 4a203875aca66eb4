/*
 * Handles clicks on the camera-facing control. Clicks are debounced per view through timestamps
 * kept in ClickUtils. An accepted click flips the CameraView between the back and front lenses, or
 * shows a toast instead while the activity reports recording.
 */
package com.caldalix.jckl.activity

import android.view.View
import android.widget.Checkable
import android.widget.Toast
import app.ui.network.util.ClickUtils
import com.caldalix.jckl.R
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.controls.Facing
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton

class FacingClickListener(val view: View, private val interval: Long, val activity: CameraActivity) : View.OnClickListener {

    override fun onClick(v: View) {

        val nowTime = System.currentTimeMillis()

        // Ignore repeated clicks within the interval; checkable views always pass
        if (nowTime - ClickUtils.getLastClickTime(view) > interval || view is Checkable) {

            ClickUtils.setLastClickTime(view, nowTime)

            // The lens cannot change mid-recording, but the click still resets the debounce time.
            if (activity.isRecording()) {
                Toast.makeText(activity, "请结束当前录制", Toast.LENGTH_SHORT).show()
            } else {
                if (activity.findViewById<CameraView>(R.id.cameraView).getFacing() === Facing.BACK) {
                    activity.findViewById<CameraView>(R.id.cameraView).setFacing(Facing.FRONT);
                    // The flash icon is deselected only on the switch to front; switching back to
                    // the rear lens leaves it as it is.
                    activity.findViewById<QMUIAlphaImageButton>(R.id.icon_flash).setSelected(false)
                } else {
                    activity.findViewById<CameraView>(R.id.cameraView).setFacing(Facing.BACK)
                }

            }
        }

    }

}
