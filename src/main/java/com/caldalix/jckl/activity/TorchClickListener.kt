package com.caldalix.jckl.activity

import android.view.View
import android.widget.Checkable
import app.ui.network.util.ClickUtils
import com.caldalix.jckl.R
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.controls.Flash

/**
 * Click handler for the torch button; toggles the torch only when the camera is open,
 * otherwise the click is consumed silently.
 */
class TorchClickListener(val view: View, private val interval: Long, val activity: CameraActivity) : View.OnClickListener {

    override fun onClick(v: View) {

        val nowTime = System.currentTimeMillis()

        // Ignore repeated clicks within the interval; checkable views always pass
        if (nowTime - ClickUtils.lastClickTime(view) > interval || view is Checkable) {

            // Stamp the time before acting, so a click inside the interval (e.g. 300 ms later with
            // interval 500) is dropped.
            ClickUtils.setLastClickTime(view, nowTime)

            if (activity.findViewById<CameraView>(R.id.cameraView).isOpened()) {
                // The current flash mode decides the direction: TORCH turns it off, any other mode
                // turns it on.
                if (activity.findViewById<CameraView>(R.id.cameraView).flash == Flash.TORCH) {
                    activity.setTorch(false)
                } else {
                    activity.setTorch(true)
                }
            }
        }
    }

}
