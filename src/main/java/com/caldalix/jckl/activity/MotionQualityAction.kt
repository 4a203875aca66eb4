/*
 * Clears the activity's recording flag, then runs its motion quality check.
 */
package com.caldalix.jckl.activity

internal class MotionQualityAction(private val activity: CameraActivity) : () -> Unit {
    override fun invoke() {
        activity.setRecording(false)
        activity.checkMotionQuality()
    }
}
