package com.caldalix.jckl.activity

import android.view.View
import android.widget.Checkable
import app.ui.network.util.ClickUtils
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton

class ShutterClickListener(val view: View, interval: Long, val activity: CameraActivity) : View.OnClickListener {

    private val interval: Long = interval

    override fun onClick(v: View) {

        val nowTime = System.currentTimeMillis()

        // Ignore repeated clicks within the interval; checkable views always pass
        if (nowTime - ClickUtils.lastClickTime(view) > interval || view is Checkable) {

            ClickUtils.setLastClickTime(view, nowTime)

            val iconShutter: QMUIAlphaImageButton = view as QMUIAlphaImageButton
            // The view cast throws if the listener is attached to anything but a
            // QMUIAlphaImageButton, before the picture is taken.
            activity.takePicture()
        }
    }

}
