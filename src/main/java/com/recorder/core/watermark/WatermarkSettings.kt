package com.recorder.core.watermark

/** Which watermark items are on; enabled is the master switch. */
data class WatermarkSettings(
    val enabled: Boolean = true,
    val showTime: Boolean = true,
    val showLocation: Boolean = true,
    val showWeather: Boolean = true,
    val showPressure: Boolean = true,
    val showWind: Boolean = true,
    val showHumidity: Boolean = true,
    val showAltitude: Boolean = true,
    val showCoordinates: Boolean = true,
)
