/*
 * Sets the pre-record time from the stored seconds (default 15, so 15000 ms), then refreshes the
 * recording UI.
 */
package com.caldalix.jckl.activity

internal class RecordPreTimeAction(private val activity: CameraActivity) : () -> Unit {
    override fun invoke() {
        activity.setPreRecordTime(activity.prefs.getInt("key_record_pre_time", 15) * 1000L)
        activity.refreshRecordingUi()
    }
}
