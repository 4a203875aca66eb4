/*
 * Maps a video quality option to a list of frame rates by delegating each call to the activity's
 * engine.
 */
package com.caldalix.jckl.activity

import com.recorder.core.model.VideoQualityOption

class FrameRatesProvider(private val activity: CameraV2Activity) : (VideoQualityOption) -> List<Int> {

    override operator fun invoke(option: VideoQualityOption): List<Int> {
        return activity.engine.getFrameRates(option)
    }
}
