package app.core.common.record

/** What the pre-record camera records: frame size, frame rate, bitrate and the two modes. */
data class RecordConfig(
    val width: Int,
    val height: Int,
    val fps: Int,
    val bitrate: Int,
    val performanceMode: Boolean,
    val motionMode: Boolean
)
