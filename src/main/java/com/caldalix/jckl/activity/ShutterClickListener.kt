/*
 * Takes a picture through the activity when the shutter view is clicked, skipping clicks within
 * the interval of the last accepted one unless the view is Checkable.
 */
package com.caldalix.jckl.activity

import android.view.View
import android.widget.Checkable
import app.ui.network.util.ClickUtils

class ShutterClickListener(val view: View, private val interval: Long, val activity: CameraActivity) : View.OnClickListener {

    override fun onClick(v: View) {

        val nowTime = System.currentTimeMillis()

        // Ignore repeated clicks within the interval; checkable views always pass
        if (nowTime - ClickUtils.lastClickTime(view) > interval || view is Checkable) {

            ClickUtils.setLastClickTime(view, nowTime)

            activity.takePicture()
        }
    }

}
