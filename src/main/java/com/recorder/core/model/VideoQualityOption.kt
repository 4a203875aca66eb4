package com.recorder.core.model

/** A recording quality: its label ("1080P"), frame size and bitrate. */
data class VideoQualityOption(val label: String, val width: Int, val height: Int, val bitrate: Int)
