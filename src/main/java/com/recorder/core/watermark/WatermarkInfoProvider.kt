package com.recorder.core.watermark

import com.caldalix.jckl.App
import lib.common.core.environment.EnvironmentManager

/** The place and weather that watermark items name, from the environment's location. */
object WatermarkInfoProvider {
    /** Asks again, once the location permission is granted. */
    @JvmStatic
    fun retry() = EnvironmentManager.instance.requestLocation(App.getContext())
}
