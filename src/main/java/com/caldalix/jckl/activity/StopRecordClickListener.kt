/*
 * Stops video recording from a click, debounced per view through ClickUtils timestamps.
 */
package com.caldalix.jckl.activity

import android.view.View
import android.widget.Checkable
import app.ui.network.util.ClickUtils

class StopRecordClickListener(val view: View, private val interval: Long, val activity: CameraActivity) : View.OnClickListener {

    override fun onClick(v: View) {


        val nowTime = System.currentTimeMillis()

        // Ignore repeated clicks within the interval; checkable views always pass
        if (nowTime - ClickUtils.lastClickTime(view) > interval || view is Checkable) {

            ClickUtils.setLastClickTime(view, nowTime)

            if (activity.isRecording()) {

                // The stopping flag is set before stopVideoRecord runs, and recording is marked
                // false only after it; nothing happens when the activity is not recording.
                activity.setRecordStopping(true)

                activity.stopVideoRecord()

                activity.setRecording(false)

            }

        }

    }

}
