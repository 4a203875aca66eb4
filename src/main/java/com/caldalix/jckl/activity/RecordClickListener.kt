package com.caldalix.jckl.activity

import android.view.View
import android.widget.Checkable
import app.ui.network.util.ClickUtils
import com.caldalix.jckl.R
import com.otaliastudios.cameraview.CameraView

class RecordClickListener(val view: View, private val interval: Long, val activity: CameraActivity) : View.OnClickListener {

    override fun onClick(v: View) {

        val nowTime = System.currentTimeMillis()

        // Ignore repeated clicks within the interval; checkable views always pass
        if (nowTime - ClickUtils.lastClickTime(view) > interval || view is Checkable) {

            ClickUtils.setLastClickTime(view, nowTime)

            // Nothing below runs unless the camera is open; the click still
            // counts toward the interval.
            if (activity.findViewById<CameraView>(R.id.cameraView).isOpened()) {
                // Audio is switched off before recording starts when the camera is not taking video yet.
                if (!activity.findViewById<CameraView>(R.id.cameraView).isTakingVideo()) {
                    activity.setAudioEnabled(false)
                }

                // State 2 is what SheetClickListener checks to refuse opening the sheet during
                // recording.
                activity.setRecordState(2)

                activity.setRecordStartTime(System.currentTimeMillis())

                // With key_record_switch absent the default 1 starts the recorder; any other value
                // only marks the state as recording.
                if (activity.getPrefs().getInt("key_record_switch", 1) == 1) {
                    activity.startVideoRecord()
                }

                activity.setRecording(true)

            }

        }

    }

}
