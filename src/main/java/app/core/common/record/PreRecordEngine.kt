package app.core.common.record

import android.view.Surface
import com.caldalix.jckl.prerecord.PreRecordState
import com.caldalix.jckl.prerecord.SaveFailureReason
import com.recorder.core.model.VideoQualityOption

/** A camera that keeps the last seconds of video in memory and saves them with the recording that follows. */
interface PreRecordEngine {

    /**
     * Reports camera opening and closing, state and config changes, errors, and the save steps:
     * start, progress, then saved or failed.
     */
    interface Listener {
        fun onSensorOrientationChanged(orientation: Int)
        fun onStateChanged(state: PreRecordState)
        fun onCameraClosed()
        fun onReady()
        fun onConfigChanged(config: RecordConfig)
        fun onSaveFailed(message: String, reason: SaveFailureReason)
        fun onSaveStart()
        fun onSaveProgress(percent: Int)
        fun onSaved(path: String)
        fun onError(message: String, cause: Throwable?)
        fun onPreviewStarted()
    }

    /** A taken photo's path, or why there is none. */
    class CaptureResult(val path: String?, val error: String?)

    /**
     * The current pre-record state.
     */
    val state: PreRecordState

    /**
     * Passing null stops the callbacks.
     */
    fun setListener(listener: Listener?)

    fun isReady(): Boolean

    /** Pre-recording or recording. */
    fun isRecording(): Boolean

    /** Reads the camera's sizes and frame rates, then calls back. */
    fun preloadVideoOptions(callback: () -> Unit)

    /** Starts keeping the last preDurationMs of video. */
    fun startRecording(preDurationMs: Long)

    /** Keeps everything from now on, after the pre-recorded part. */
    fun startFormalRecording()

    /** Writes the pre-recorded part and the recording to path. */
    fun saveRecording(path: String)

    /** Takes a photo; false when the camera can't take one now. */
    fun capture(callback: (CaptureResult) -> Unit): Boolean

    /**
     * The frame size, rate, bitrate and modes in use.
     */
    fun getConfig(): RecordConfig

    fun setConfig(config: RecordConfig)

    /** The qualities the camera can record. */
    fun getQualityOptions(): List<VideoQualityOption>

    /** The frame rates the camera offers for the quality. */
    fun getFrameRates(option: VideoQualityOption): List<Int>

    fun isBackCamera(): Boolean

    /** Zooms as near to zoom as the camera allows and returns the zoom used. */
    fun clampZoom(zoom: Float): Float

    fun focusAt(x: Float, y: Float, width: Int, height: Int)

    /** Drops what is buffered and stops buffering. */
    fun cancel()

    /** Cancels and closes the camera. */
    fun stop()

    /** Opens the camera, drawing its preview on the provider's surface. */
    fun setPreviewSurfaceProvider(provider: () -> Surface?)

    /** False when the lens has no flash. */
    fun setTorch(on: Boolean): Boolean
}
