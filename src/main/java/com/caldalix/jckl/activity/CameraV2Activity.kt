/*
 * Runs a camera screen on top of a pre-recording engine. The screen connects the engine's listener
 * callbacks, a TextureView preview, touch gestures, voice wake-up words and a screen-dimming
 * power-save timer, and it keeps all of their state on the main thread. Engine callbacks are moved
 * onto the UI thread with runOnUiThread, and the current PreRecordState decides which record or
 * stop button shows, what the elapsed-time label says and whether the save progress dialog is up.
 * Before the preview starts, stored settings are turned into a RecordConfig, with some keys kept
 * separately for the back and front camera. The preview starts only when the screen is resumed,
 * permissions are granted, the texture is available and the window has focus. onPause releases the
 * camera unless a save is still running.
 */
package com.caldalix.jckl.activity

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Context
import android.content.res.AssetFileDescriptor
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import app.core.common.helper.ResumeHelper
import app.core.common.record.PreRecordEngine
import app.core.common.record.RecordConfig
import com.recorder.core.model.VideoQualityOption
import app.ui.network.DateUtils
import com.caldalix.jckl.util.SpHelper
import app.ui.network.util.ClickThrottle
import app.common.core.base.permission.util.PermissionHelper
import com.doris.media.picker.utils.MediaUtils
import com.doris.media.picker.widget.LoadingView
import com.caldalix.jckl.App
import com.caldalix.jckl.R
import com.caldalix.jckl.ad.AdActivity
import com.caldalix.jckl.dialog.RecordExitDialog
import com.caldalix.jckl.entity.event.EventBusBean
import com.caldalix.jckl.entity.wakeup.MyWakeup
import com.caldalix.jckl.entity.wakeup.WakeUpResult
import com.caldalix.jckl.entity.wakeup.listener.SimpleWakeupListener
import com.caldalix.jckl.prerecord.CodecPreRecordEngine
import com.caldalix.jckl.prerecord.PreRecordState
import com.caldalix.jckl.prerecord.SaveFailureReason
import com.caldalix.jckl.util.FuncSwitchUtils
import com.caldalix.jckl.util.NoticeSoundStore
import com.hjq.permissions.XXPermissions
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import java.io.File
import java.util.Date
import java.util.LinkedHashMap
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class CameraV2Activity : AdActivity() {

    /**
     * Holds every setting this screen reads. key_record_switch defaults to 1, which lets onReady
     * start pre-recording on its own.
     */
    private val sp = SpHelper(App.getInstance(), "sp_name_constant")

    /**
     * All delayed runnables go through this handler, so each removeCallbacks here cancels work
     * that this handler posted.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private var wakeup: MyWakeup? = null


    /**
     * Set in onResume and cleared in onPause. Preview start, power save, error display and wake-up
     * word handling all check it first.
     */
    private var isResumed = false
    private var hasWindowFocus = false
    /**
     * True while a preview start has been asked for but is still waiting for window focus.
     * onWindowFocusChanged calls schedulePreviewStart again while this is set.
     */
    private var isAutoStartPending = false
    /**
     * Set by a second finger or by the start of a scale gesture. It stops the finger-up of a pinch
     * from being taken as a tap-to-focus.
     */
    private var isPinching = false
    /**
     * Keeps one specific engine error for 1500 ms. If onReady arrives in that time, the message is
     * dropped and never shown.
     */
    private var pendingErrorMessage: String? = null
    private var isTransformPending = false
    /**
     * True from the SAVING state until onSaved or onSaveFailed. While set, it blocks new recording
     * starts, back navigation and power save, and it stops onPause from releasing the camera.
     */
    internal var isSaving = false
    private var isCapturing = false
    /**
     * True once a pre-record run has been asked for. Together with preRecordStartMs it decides
     * whether a formal start counts as a re-record that keeps the pre-recorded span.
     */
    private var recordingRequested = false
    private var reRecordPending = false
    /**
     * True when pre-recording was started by the voice word (autoTrigger). This lets pre-record
     * timing count even when the record switch setting is off.
     */
    private var pendingPreRecordStart = false
    /**
     * Wall-clock time when PRE_RECORDING was entered. 0 means no pre-record span is being tracked.
     */
    private var preRecordStartMs = 0L
    private var preTimeWarned = false
    private var isPowerSaveOn = false
    /**
     * Window brightness saved on entering power save. -1f is the window default, where the
     * brightness follows the system setting.
     */
    private var savedBrightness = -1f
    /**
     * Last system brightness read as a 0..1 value. It is applied for a moment when leaving power
     * save from the default brightness.
     */
    private var measuredBrightness = 0.6f
    private val viewIdCache = HashMap<Int, View>()

    /**
     * Only non-null results are cached. A view id that is not found is looked up again on every
     * call.
     */
    private fun findViewCached(id: Int): View? {
        return viewIdCache[id] ?: findViewById<View?>(id)?.also { viewIdCache[id] = it }
    }

    private var previewSurface: Surface? = null

    /**
     * Created on first access. The first access happens in init, through refreshRecordSettings and
     * prefKeyForCamera, before the listener is set.
     */
    val engine: PreRecordEngine by lazy {
        CodecPreRecordEngine(this)
    }
    private var focusAnimator: AnimatorSet? = null

    /**
     * Defaults to 15 s. It is replaced from key_record_pre_time and can be lowered by clampPreTime
     * for high resolutions or frame rates.
     */
    private var preRecordDurationMs = 15_000L
    private var currentConfig: RecordConfig? = null
    private lateinit var scaleGestureDetector: ScaleGestureDetector
    /**
     * Pinch zoom factor. It is kept within 1..8 before engine.clampZoom and is reset to 1 on every
     * preview start.
     */
    private var zoomLevel = 1f
    /**
     * True when the current config made computePreTime lower the stored pre-record duration.
     * startRecording then shows its warning once.
     */
    private var isPreTimeClamped = false
    private var isQualityDowngraded = false
    private var isMotionQualityWarned = false
    /**
     * Posted 800 ms after each zoom change, so the indicator hides once pinching stops.
     */
    private val hideZoomRunnable = Runnable {
        findViewCached(R.id.zoom_indicator)?.visibility = View.GONE
    }
    companion object {
        fun start(context: Context) {
            context.startActivity<CameraV2Activity>()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_camera

    override fun shouldShowAd(): Boolean = false

    /**
     * The order matters here. Stale pending files are removed first, then the settings and config
     * are loaded (which creates the engine), and the listener is installed before the preview
     * surface can trigger a start.
     */
    override fun init() {
        FuncSwitchUtils.recordFuncUse("PreCamera");
        cleanPendingFiles()
        preRecordDurationMs = getPreRecordDurationMs()
        refreshRecordSettings()
        preloadVideoOptions()
        engine.setListener(object : PreRecordEngine.Listener {
            override fun onSensorOrientationChanged(orientation: Int) {
                runOnUiThread {
                    // Only 180 adds a rotation in applyPreviewTransform; 90 and 270 swap the
                    // content width and height.
                    sensorOrientation = orientation
                    applyPreviewTransform()
                }
            }

            override fun onStateChanged(state: PreRecordState) {
                runOnUiThread {
                    when (state) {
                        PreRecordState.PRE_RECORDING -> {
                            // Entering pre-recording restarts the status loop. Removing the
                            // runnable before posting it keeps two 100 ms loops from running at
                            // once.
                            recordingRequested = true
                            reRecordPending = false
                            preRecordStartMs = System.currentTimeMillis()
                            recordStartMs = 0L
                            updateRecordButtons(false)
                            mainHandler.removeCallbacks(refreshStatusRunnable)
                            mainHandler.post(refreshStatusRunnable)
                            schedulePowerSave()
                        }

                        PreRecordState.RECORDING -> {
                            recordStartMs = System.currentTimeMillis()
                            // When auto pre-recording is off and the run was not voice-triggered,
                            // nothing should bring back pre-recording after this formal recording,
                            // so the request flags are cleared.
                            if (!isRecordSwitchOn() && !pendingPreRecordStart) {
                                reRecordPending = false
                                recordingRequested = false
                            }
                            // The pre-record start time is kept only for a re-record, so that
                            // updateStatus can add the pre-recorded span to the formal recording
                            // time.
                            if (!reRecordPending) {
                                preRecordStartMs = 0L
                            }
                            updateRecordButtons(true)
                            mainHandler.removeCallbacks(refreshStatusRunnable)
                            mainHandler.post(refreshStatusRunnable)
                            schedulePowerSave()
                        }

                        // Back to idle stops the timer loop and power save and clears all timing
                        // state. The buttons are left as they are while a save is still running.
                        PreRecordState.IDLE -> {
                            mainHandler.removeCallbacks(refreshStatusRunnable)
                            cancelPowerSaveTimer()
                            exitPowerSave(false)
                            if (!isSaving) {
                                updateRecordButtons(false)
                            }
                            resetRecordState()
                            updateStatus()
                        }

                        // A save cancels dimming and shows the record button. The save dialog
                        // itself is opened by onSaveStart.
                        PreRecordState.SAVING -> {
                            isSaving = true
                            cancelPowerSaveTimer()
                            exitPowerSave(false)
                            updateRecordButtons(false)
                        }

                        else -> {
                        }
                    }
                }
            }

            override fun onCameraClosed() {
                runOnUiThread {
                    findViewCached(R.id.ic_swich_camera)?.isEnabled = false
                }
            }

            override fun onReady() {
                runOnUiThread {
                    findViewCached(R.id.ic_swich_camera)?.isEnabled = true
                    pendingErrorMessage = null
                    mainHandler.removeCallbacks(pendingErrorRunnable)
                    isTransformPending = false
                    // Each time the camera becomes ready, startRecording(false) runs. It starts
                    // pre-recording when the record switch is on, and otherwise just resets the
                    // timing state.
                    startRecording(false)
                }
            }

            override fun onConfigChanged(config: RecordConfig) {
                runOnUiThread {
                    // Only a config that differs from the one last set triggers the toast, and
                    // only once. refreshRecordSettings clears isQualityDowngraded, so the next
                    // settings change can warn again.
                    if (currentConfig != null && currentConfig != config && !isQualityDowngraded) {
                        Toast.makeText(this@CameraV2Activity, "当前设备不支持所选画质，已自动降级", Toast.LENGTH_SHORT).show()
                        isQualityDowngraded = true
                    }
                    currentConfig = config
                    applyConfig(config)
                }
            }

            override fun onSaveFailed(message: String, reason: SaveFailureReason) {
                runOnUiThread {
                    isSaving = false
                    releaseIfPaused()
                    dismissProgressDialog()
                    Toast.makeText(this@CameraV2Activity, describeSaveFailure(reason), Toast.LENGTH_SHORT).show()
                    // A storage failure leaves the engine idle, because restarting would most
                    // likely fail the same way. Every other failure goes straight back to
                    // pre-recording.
                    if (reason != SaveFailureReason.STORAGE) {
                        startRecording(false)
                    } else {
                        resetRecordState()
                        updateStatus()
                    }
                }
            }

            override fun onSaveStart() {
                runOnUiThread {
                    showProgressDialog()
                }
            }

            override fun onSaveProgress(percent: Int) {
                runOnUiThread {
                    updateDialogProgress(percent)
                }
            }

            override fun onSaved(path: String) {
                runOnUiThread {
                    isSaving = false
                    releaseIfPaused()
                    dismissProgressDialog()
                    MediaUtils.refreshSystemMedia(mContext, path)
                    // Event 10005 is also posted after a photo is saved. After the save,
                    // pre-recording is requested again.
                    EventBus.getDefault().post(EventBusBean(10005))
                    Toast.makeText(this@CameraV2Activity, "保存成功，可前往相册查看", Toast.LENGTH_SHORT).show()
                    startRecording(false)
                }
            }

            override fun onError(message: String, cause: Throwable?) {
                runOnUiThread {
                    findViewCached(R.id.ic_swich_camera)?.isEnabled = false
                    // Only this exact message is deferred for 1500 ms. All other errors reset the
                    // UI at once and cancel any deferred one.
                    if (message == "预录相机初始化失败") {
                        pendingErrorMessage = message
                        mainHandler.removeCallbacks(pendingErrorRunnable)
                        mainHandler.postDelayed(pendingErrorRunnable, 1500L)
                    } else {
                        pendingErrorMessage = null
                        mainHandler.removeCallbacks(pendingErrorRunnable)
                        showErrorAndReset(message)
                    }
                }
            }

            override fun onPreviewStarted() {
            }
        })
        (findViewCached(R.id.previewView) as TextureView).surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                // The buffer size and transform are set before the Surface wraps the texture. An
                // older Surface is released first so that only one exists at a time.
                applyBufferSize(surface)
                applyPreviewTransform()
                releasePreviewSurface()
                previewSurface = Surface(surface)
                if (hasPermissions() && isResumed) {
                    schedulePreviewStart()
                }
            }

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                releasePreviewSurface()
                // Returning true lets the TextureView release the SurfaceTexture itself after the
                // Surface has been released here.
                return true
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
                applyPreviewTransform()
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
            }
        }
        // Posted so that it runs after layout. Before layout the container size is 0 and
        // applyPreviewTransform returns early.
        findViewCached(R.id.preview_container)?.post { applyPreviewTransform() }
        setupGestures()
        initWakeup()
        // Starts disabled. onReady enables it, and onCameraClosed, onError and onPause disable it
        // again.
        findViewCached(R.id.ic_swich_camera)?.isEnabled = false
        findViewCached(R.id.icon_back)?.let { it.setOnClickListener(BackPressClickListener(it, 200L, this)) }
        findViewCached(R.id.icon_flash_action)?.let { it.setOnClickListener(FlashToggleClickListener(it, 200L, this)) }
        findViewCached(R.id.icon_flash)?.let { it.setOnClickListener(FlashToggleClickListener(it, 200L, this)) }
        findViewCached(R.id.icon_record)?.let { it.setOnClickListener(StartRecordingClickListener(it, 200L, this)) }
        findViewCached(R.id.icon_stop)?.setOnThrottledClickListener(200L) {
            stopRecordingToFile()
        }
        // This view triggers capturePhoto.
        findViewCached(R.id.ic_swich_camera)?.setOnThrottledClickListener(200L) {
            capturePhoto()
        }
        findViewCached(R.id.icon_setting)?.let { it.setOnClickListener(ResetAndOpenSettingsClickListener(it, 200L, this)) }
        checkPermissionUi()
    }

    // Ignores clicks that arrive within [interval] ms of the previous accepted one.
    private fun View.setOnThrottledClickListener(interval: Long, action: () -> Unit) {
        // Each view gets its own lastClickTime. For example, with interval 200, clicks at 1000 and
        // 1150 ms run only the first one, and a click at 1210 ms runs again.
        var lastClickTime = 0L
        setOnClickListener {
            val now = System.currentTimeMillis()
            if (now - lastClickTime >= interval) {
                lastClickTime = now
                action()
            }
        }
    }

    /**
     * Runs 1500 ms after the deferred error. The error is shown only if the screen is still
     * resumed and the engine has not become ready meanwhile.
     */
    private val pendingErrorRunnable = Runnable {
        pendingErrorMessage?.let {
            pendingErrorMessage = null
            if (isResumed && !engine.isReady()) {
                showErrorAndReset(it)
            }
        }
    }

    /**
     * Clears the pending flag before startPreview, so a focus change during the start does not
     * schedule it twice.
     */
    private val restartPreviewRunnable = Runnable {
        isAutoStartPending = false
        startPreview()
    }

    private val powerSaveRunnable = Runnable {
        enterPowerSave()
    }

    /**
     * Runs 120 ms after a quick wake-up. It restores the saved brightness (usually -1f, following
     * the system) unless power save started again.
     */
    private val brightnessRestoreRunnable = Runnable {
        if (!isPowerSaveOn) {
            setScreenBrightness(savedBrightness)
        }
    }

    /**
     * Refreshes the time label every 100 ms and reposts itself only while engine.isRecording() is
     * true. When it returns false the loop ends without further cleanup.
     */
    private val refreshStatusRunnable = object : Runnable {
        override fun run() {
            if (engine.isRecording()) {
                updateStatus()
                mainHandler.postDelayed(this, 100L)
            }
        }
    }
    private var progressDialog: android.app.Dialog? = null
    private var recordStartMs = 0L
    private var recordElapsedMs = 0L

    /**
     * Default buffer size until applyConfig sets it from the RecordConfig. The default orientation
     * of 90 treats the sensor as landscape.
     */
    private var previewWidth = 1920
    private var previewHeight = 1080
    private var sensorOrientation = 90


    private fun preloadVideoOptions() {
        // After the engine has loaded its video options, the settings are applied again. The
        // preview is restarted only if the config changed and the screen is resumed, not recording
        // and not saving.
        engine.preloadVideoOptions {
            runOnUiThread {
                if (isFinishing || isDestroyed) return@runOnUiThread
                if (!refreshRecordSettings()) return@runOnUiThread
                if (!isResumed) return@runOnUiThread
                if (engine.state == PreRecordState.RECORDING) return@runOnUiThread
                if (isSaving) return@runOnUiThread
                stopPreview()
            }
        }
    }

    /**
     * Center-crops the camera buffer into the container. For example, a 1080x2340 view with a
     * 1920x1080 config at rotation 90 gives 1080x1920 content. setRectToRect scales x by 1 and y
     * by 1920/2340, then postScale by max(1, 2340/1920)=1.21875 makes y 1.0 and x 1.21875. The
     * height fills the view and the sides are cropped.
     */
    private fun applyPreviewTransform() {

        val container = findViewCached(R.id.preview_container) as FrameLayout
        val viewWidth = container.width
        val viewHeight = container.height
        // Before layout the view has no size, and the matrix would divide by zero.
        if (viewWidth <= 0 || viewHeight <= 0) return
        val rotation = sensorOrientation
        val isRotated = rotation == 90 || rotation == 270

        // Keeping the buffer at least 1 keeps the scale division finite.
        val bufferW = previewWidth.coerceAtLeast(1)
        val bufferH = previewHeight.coerceAtLeast(1)
        val contentW = if (isRotated) bufferH else bufferW
        val contentH = if (isRotated) bufferW else bufferH

        val viewRect = RectF(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat())
        val contentRect = RectF(0f, 0f, contentW.toFloat(), contentH.toFloat())

        val viewCenterX = viewRect.centerX()
        val viewCenterY = viewRect.centerY()

        contentRect.offset(viewCenterX - contentRect.centerX(), viewCenterY - contentRect.centerY())

        val scale = maxOf(viewWidth.toFloat() / contentW, viewHeight.toFloat() / contentH)
        val matrix = Matrix()
        matrix.setRectToRect(viewRect, contentRect, Matrix.ScaleToFit.FILL)
        matrix.postScale(scale, scale, viewCenterX, viewCenterY)
        if (rotation == 180) {
            matrix.postRotate(180f, viewCenterX, viewCenterY)
        }
        (findViewCached(R.id.previewView) as TextureView).setTransform(matrix)
    }

    private fun applyBufferSize(texture: SurfaceTexture) {
        texture.setDefaultBufferSize(previewWidth, previewHeight)
    }

    /**
     * With permissions granted, the loading view hides and wake-up and preview start. Without
     * them, dimming stops and the loading view offers a button that requests the three
     * permissions.
     */
    private fun checkPermissionUi() {
        if (hasPermissions()) {
            (findViewCached(R.id.loadingView) as LoadingView).hide()
            startWakeup()
            if ((findViewCached(R.id.previewView) as TextureView).isAvailable && hasPreviewSurface()) {
                schedulePreviewStart()
            }
        } else {
            cancelPowerSaveTimer()
            exitPowerSave(false)
            (findViewCached(R.id.loadingView) as LoadingView).showTipBtn(
                "暂未授予相机、录音、存储权限", "去授权"
            )
            (findViewCached(R.id.loadingView) as LoadingView).setTipColor(Color.WHITE)
            (findViewCached(R.id.loadingView) as LoadingView).setPermissionBtnColor(Color.WHITE);
            (findViewCached(R.id.loadingView) as LoadingView).setPermissionBtnBorderColor(Color.WHITE)
            (findViewCached(R.id.loadingView) as LoadingView).setBtnClickListener {
                // ClickThrottle drops quick repeat taps, so only one permission request is opened.
                if (ClickThrottle.isFastClick())
                    return@setBtnClickListener
                PermissionHelper.requestPermission(
                    mActivity,
                    "需要相机、录音、存储权限，用于拍摄视频并保存",
                    object : PermissionHelper.PermissionCallback {
                        override fun onGranted() {
                            (findViewCached(R.id.loadingView) as LoadingView).hide()
                            startWakeup()
                            if ((findViewCached(R.id.previewView) as TextureView).isAvailable && hasPreviewSurface()) {
                                schedulePreviewStart()
                            }
                        }

                        override fun onDenied() {
                        }
                    },
                    "android.permission.CAMERA",
                    "android.permission.RECORD_AUDIO",
                    "android.permission.WRITE_EXTERNAL_STORAGE"
                )
            }
        }
    }

    // Marks a preview start as pending and, once the window has focus, restarts the preview shortly after.
    private fun schedulePreviewStart() {
        mainHandler.removeCallbacks(restartPreviewRunnable)
        // Each condition is checked again when the runnable runs, because startPreview also needs
        // window focus and a valid Surface.
        if (!isResumed || !hasPermissions() || !(findViewCached(R.id.previewView) as TextureView).isAvailable) {
            isAutoStartPending = false
            return
        }
        isAutoStartPending = true
        // Without focus the start stays pending until onWindowFocusChanged. With focus, view.post
        // waits for the next UI pass and then adds an 80 ms delay.
        if (hasWindowFocus) {
            findViewCached(R.id.previewView)?.post {
                mainHandler.removeCallbacks(restartPreviewRunnable)
                mainHandler.postDelayed(restartPreviewRunnable, 80L)
            }
        }
    }

    /**
     * Starts a formal recording. It does nothing during formal recording or saving, and it only
     * shows a toast while the engine is not ready.
     */
    internal fun startRecordingFlow() {
        if (engine.state == PreRecordState.RECORDING) return
        if (isSaving) return
        if (!engine.isReady()) {
            Toast.makeText(this, "相机准备中", Toast.LENGTH_SHORT).show()
            return
        }
        // A re-record is a formal start while pre-recording is already running for a requested
        // pre-record. In that case the pre-recorded span is kept, and reRecordPending makes
        // updateStatus add it to the elapsed time.
        val isReRecord = engine.state == PreRecordState.PRE_RECORDING &&
            recordingRequested && preRecordStartMs > 0L && (isRecordSwitchOn() || pendingPreRecordStart)
        reRecordPending = isReRecord
        if (!reRecordPending) {
            recordingRequested = false
            pendingPreRecordStart = false
            preRecordStartMs = 0L
        }
        // The elapsed time is rebuilt by updateStatus from the start timestamps, so it starts at
        // zero here.
        recordElapsedMs = 0L
        engine.startFormalRecording()
    }

    private fun showErrorAndReset(message: String) {
        isSaving = false
        isTransformPending = false
        updateRecordButtons(false)
        dismissProgressDialog()
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        updateStatus()
    }

    /**
     * Shows the zoom with one decimal, for example 1.53 becomes "1.5x". Every call restarts the
     * 800 ms hide delay.
     */
    private fun updateZoomIndicator() {
        val zoomIndicator = findViewCached(R.id.zoom_indicator) as TextView
        zoomIndicator.text = String.format("%.1fx", zoomLevel)
        zoomIndicator.visibility = View.VISIBLE
        zoomIndicator.alpha = 1f
        mainHandler.removeCallbacks(hideZoomRunnable)
        mainHandler.postDelayed(hideZoomRunnable, 800)
    }

    /**
     * Builds the label from timestamps. Example: with pre-recording from t=0, a 15000 ms limit, a
     * re-record at t=20000 and now t=25000, the pre span is min(20000,15000)=15000 and the current
     * span is 5000. That gives 20000 ms, shown as 00:20.
     */
    private fun updateStatus() {
        when (engine.state) {
            PreRecordState.PRE_RECORDING -> {
                val now = System.currentTimeMillis()
                val preElapsed = now - preRecordStartMs
                // The label stops at the pre-record limit, but the unclamped preElapsed still
                // drives the blinking dot.
                recordElapsedMs = preElapsed.coerceAtMost(preRecordDurationMs)
                updateTimeIndicator("预录中", Color.WHITE, recordElapsedMs, preElapsed, false)
            }

            PreRecordState.RECORDING -> {
                val preElapsed = if ((isRecordSwitchOn() || pendingPreRecordStart) && reRecordPending &&
                    preRecordStartMs > 0L && recordStartMs > preRecordStartMs) {
                    val preDuration = recordStartMs - preRecordStartMs
                    preDuration.coerceAtMost(preRecordDurationMs)
                } else {
                    0L
                }
                val now = System.currentTimeMillis()
                val current = (now - recordStartMs).coerceAtLeast(0L)
                recordElapsedMs = preElapsed + current
                updateTimeIndicator("录制中", Color.parseColor("#F24C4C"), recordElapsedMs, current, true)
            }

            else -> {
                findViewCached(R.id.tv_title)?.visibility = View.GONE
                findViewCached(R.id.icon_indicator)?.visibility = View.GONE
                (findViewCached(R.id.icon_indicator) as QMUIRadiusImageView2).isSelected = false
            }
        }
    }

    /**
     * The minutes and seconds come from elapsed. The indicator dot shows on even whole seconds of
     * statusElapsed and hides on odd ones, which makes it blink once per second.
     */
    private fun updateTimeIndicator(label: String, color: Int, elapsed: Long, statusElapsed: Long, isRecording: Boolean) {
        val elapsedSeconds = (elapsed / 1000).toInt()
        val statusSeconds = (statusElapsed / 1000).toInt()
        val minutes = elapsedSeconds / 60
        val seconds = elapsedSeconds % 60
        (findViewCached(R.id.tv_title) as TextView).apply {
            setTextColor(color)
            text = "$label：" + String.format("%02d:%02d", minutes, seconds)
            visibility = View.VISIBLE
        }
        (findViewCached(R.id.icon_indicator) as QMUIRadiusImageView2).apply {
            isSelected = isRecording
            visibility = if (statusSeconds % 2 == 0) View.VISIBLE else View.GONE
        }
    }

    /**
     * The stored duration is kept only when width is below 3840, height below 2160 and fps below
     * 60. Otherwise it is capped at 30 s, so 3840x2160 at 30 fps with a 60 s setting becomes 30000
     * ms.
     */
    private fun clampPreTime(width: Int, height: Int, fps: Int, preDurationMs: Long): Long {
        return if (width < 3840 && height < 2160 && fps < 60) {
            preDurationMs
        } else {
            preDurationMs.coerceAtMost(30_000L)
        }
    }

    private fun startRecording(autoTrigger: Boolean = false) {
        // No start while paused, saving or showing the save dialog. The dialog check covers the
        // time between onSaveStart and the SAVING state.
        if (!isResumed || isSaving || progressDialog?.isShowing == true) return
        if (!engine.isReady()) return
        // A voice trigger (autoTrigger true) bypasses the record switch. Otherwise a switch of 0
        // only clears timing and does not start the engine.
        if (sp.getInt("key_record_switch", 1) == 0 && !autoTrigger) {
            resetRecordState()
            updateStatus()
            return
        }
        recordingRequested = true
        pendingPreRecordStart = autoTrigger
        reRecordPending = false
        // The warning is shown once after each computePreTime call, because computePreTime resets
        // preTimeWarned.
        if (isPreTimeClamped && !preTimeWarned) {
            Toast.makeText(this, "高画质模式下预录最长30S", Toast.LENGTH_SHORT).show()
            preTimeWarned = true
        }
        engine.startRecording(preRecordDurationMs)
    }

    private fun stopRecordingToFile() {
        // Only a formal recording can be saved. The file goes into the cache directory, named to
        // the second, so two saves in the same second get the same name.
        if (engine.state != PreRecordState.RECORDING) return
        val dateStr = DateUtils.format(Date(System.currentTimeMillis()), "yyyy-MM-dd-HH-mm-ss")
        val fileName = App.getInstance().getCacheDirPath() + "/video_" + dateStr + ".mp4"
        engine.saveRecording(fileName)
    }

    /**
     * Only one capture runs at a time. The capture button stays disabled until the result callback
     * or a rejected request resets isCapturing.
     */
    private fun capturePhoto() {
        if (!engine.isReady()) {
            Toast.makeText(this, "相机尚未就绪", Toast.LENGTH_SHORT).show()
            return
        }
        if (isCapturing) {
            Toast.makeText(this, "正在拍照", Toast.LENGTH_SHORT).show()
            return
        }
        isCapturing = true
        findViewCached(R.id.ic_swich_camera)?.isEnabled = false
        val accepted = engine.capture { result ->
            runOnUiThread {
                isCapturing = false
                findViewCached(R.id.ic_swich_camera)?.isEnabled = engine.isReady()
                if (result.path != null) {
                    EventBus.getDefault().post(EventBusBean(10005))
                    Toast.makeText(this, "照片已保存", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this, result.error ?: "拍照失败", Toast.LENGTH_SHORT).show()
                }
            }
        }
        // When engine.capture returns false, this code clears the busy state and shows the toast
        // itself.
        if (!accepted) {
            isCapturing = false
            findViewCached(R.id.ic_swich_camera)?.isEnabled = engine.isReady()
            Toast.makeText(this, "拍照暂不可用", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Power save is cancelled first so the dialog is not dimmed. Any dialog already showing is
     * dismissed and a new one replaces it, which cannot be cancelled by touch or back.
     */
    private fun showProgressDialog(message: String = "", progress: Int = 0) {
        cancelPowerSaveTimer()
        exitPowerSave(false)
        if (progressDialog?.isShowing == true) {
            progressDialog?.dismiss()
        }
        progressDialog = Dialog(mContext, R.style.DeleteDialogStyle)
        progressDialog?.setContentView(R.layout.dialog_save_progress)
        if (message.isNotEmpty()) {
            progressDialog?.findViewById<TextView>(R.id.tv_progress_message)?.text = message
        }
        progressDialog?.findViewById<ProgressBar?>(R.id.tb)?.progress = progress
        progressDialog?.setCanceledOnTouchOutside(false)
        progressDialog?.setCancelable(false)
        progressDialog?.show()
    }

    private fun dismissProgressDialog() {
        progressDialog?.let {
            if (it.isShowing) it.dismiss()
        }
        progressDialog = null
        // Re-arms the dimming timer. schedulePowerSave does nothing unless the engine is still
        // pre-recording or recording.
        schedulePowerSave()
    }

    /**
     * A still-valid Surface is reused. Otherwise a new one is built from the current
     * SurfaceTexture. Without a texture the field is cleared and false is returned.
     */
    private fun hasPreviewSurface(): Boolean {
        val existing = previewSurface
        if (existing != null && existing.isValid) return true
        val texture = (findViewCached(R.id.previewView) as TextureView).surfaceTexture ?: run {
            releasePreviewSurface()
            return false
        }
        releasePreviewSurface()
        previewSurface = Surface(texture)
        return true
    }

    /** A save that ends while the screen is paused releases what onPause kept. */
    private fun releaseIfPaused() {
        if (!isResumed) {
            engine.stop()
            releasePreviewSurface()
        }
    }

    /**
     * Errors from release are ignored, and the field is always cleared, so a second call does
     * nothing.
     */
    private fun releasePreviewSurface() {
        val surface = previewSurface ?: return
        try {
            surface.release()
        } catch (_: Exception) {
        }
        previewSurface = null
    }

    /**
     * Inflated once at 100 dp, for example 300 px at density 3. It is added hidden to the marker
     * container, and later calls return the same view.
     */
    private fun getFocusMarker(): View {
        focusMarker?.let { return it }
        val size = (100 * resources.displayMetrics.density).toInt()
        val container = findViewCached(R.id.focus_marker_container) as FrameLayout
        val marker = layoutInflater.inflate(R.layout.view_focus_marker, container, false)
        marker.visibility = View.INVISIBLE
        marker.alpha = 0f
        marker.layoutParams = FrameLayout.LayoutParams(size, size)
        container.addView(marker)
        focusMarker = marker
        return marker
    }

    private var focusMarker: View? = null

    private fun tintFocusMarker(marker: View, color: Int) {
        val ids = intArrayOf(R.id.focus_top, R.id.focus_bottom, R.id.focus_left, R.id.focus_right)
        for (id in ids) {
            marker.findViewById<ImageView?>(id)?.setColorFilter(color)
        }
    }

    /**
     * The marker is kept inside the container. For example, with a 1080 px wide container, a 300
     * px marker and a tap at x=50, left is -100 and is clamped to 0.
     */
    private fun showFocusMarker(x: Float, y: Float) {
        val marker = getFocusMarker()
        val size = marker.layoutParams.width
        // Cancelling the running set and the view animation stops an earlier end listener from
        // hiding this new marker too early.
        focusAnimator?.cancel()
        marker.animate().cancel()
        marker.visibility = View.VISIBLE
        marker.alpha = 1f
        marker.scaleX = 1.5f
        marker.scaleY = 1.5f
        marker.translationX = 0f
        marker.translationY = 0f
        val half = size / 2f
        val container = findViewCached(R.id.focus_marker_container) as FrameLayout
        val left = (x - half).coerceIn(0f, (container.width - size).coerceAtLeast(0).toFloat())
        val top = (y - half).coerceIn(0f, (container.height - size).coerceAtLeast(0).toFloat())
        val lp = marker.layoutParams as FrameLayout.LayoutParams
        lp.leftMargin = left.toInt()
        lp.topMargin = top.toInt()
        marker.layoutParams = lp
        
        tintFocusMarker(marker, Color.WHITE)
        
        val scaleX = ObjectAnimator.ofFloat(marker, View.SCALE_X, 1.5f, 1f)
        val scaleY = ObjectAnimator.ofFloat(marker, View.SCALE_Y, 1.5f, 1f)
        val blink = ObjectAnimator.ofFloat(marker, View.ALPHA, 1f, 0.55f, 1f)
        val fadeOut = ObjectAnimator.ofFloat(marker, View.ALPHA, 1f, 0f)
        
        val set = AnimatorSet()
        set.play(scaleX).with(scaleY)
        set.play(blink).after(scaleX)
        set.play(fadeOut).after(blink)
        // AnimatorSet.setDuration applies to each child. Scale, blink and fade each take 240 ms,
        // so the marker disappears after about 720 ms.
        set.duration = 240
        set.interpolator = DecelerateInterpolator(1.5f)
        set.addListener(object : android.animation.AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: android.animation.Animator) {
                marker.visibility = View.INVISIBLE
            }
        })
        set.start()
        focusAnimator = set
    }

    private fun updateRecordButtons(recording: Boolean) {
        if (recording) {
            findViewCached(R.id.icon_record)?.visibility = View.GONE
            findViewCached(R.id.icon_stop)?.visibility = View.VISIBLE
        } else {
            findViewCached(R.id.icon_record)?.visibility = View.VISIBLE
            findViewCached(R.id.icon_stop)?.visibility = View.GONE
        }
    }

    private fun describeSaveFailure(reason: SaveFailureReason): String {
        return when (reason) {
            SaveFailureReason.NO_DATA -> "保存失败，录制数据不足"
            SaveFailureReason.MUXER -> "保存失败，视频封装异常"
            SaveFailureReason.FILE -> "保存失败，文件生成异常"
            SaveFailureReason.INVALID_FILE -> "保存失败，视频文件无效"
            SaveFailureReason.STORAGE -> "保存失败，请检查存储空间或权限"
            SaveFailureReason.UNKNOWN -> "保存失败"
        }
    }

    /**
     * Defaults to 1 (on). onReady and a finished save then start pre-recording on their own.
     */
    private fun isRecordSwitchOn(): Boolean {
        return sp.getInt("key_record_switch", 1) == 1
    }

    /**
     * Deletes leftover files ending in .pending.mp4 from the cache directory on each launch. Any
     * error while listing or deleting is ignored.
     */
    private fun cleanPendingFiles() {
        try {
            val matches = File(App.getInstance().getCacheDirPath()).listFiles { file ->
                file.isFile && file.name.endsWith(".pending.mp4")
            }
            matches?.forEach { it.delete() }
        } catch (_: Exception) {
        }
    }

    private fun getFrameRateSetting(): Int {
        return sp.getInt(prefKeyForCamera("key_record_frame_rate"), 30)
    }

    private fun getQualitySetting(): String {
        return sp.getValue(prefKeyForCamera("key_record_quality"), "1080P")
    }

    private fun isPerformanceModeOn(): Boolean {
        return sp.getInt(prefKeyForCamera("key_record_performance_mode"), 1) == 1
    }

    private fun isMotionModeOn(): Boolean {
        return sp.getInt("key_record_motion_mode", 0) == 1
    }

    // Seeds the per-camera keys from the shared (camera-independent) values the first time.
    private fun refreshRecordPrefs() {
        val quality = sp.getValue("key_record_quality", "1080P")
        ensurePrefString("key_record_quality", quality)
        ensurePrefInt("key_record_frame_rate", sp.getInt("key_record_frame_rate", 30))
        ensurePrefInt("key_record_performance_mode", sp.getInt("key_record_performance_mode", 1))
        // The motion mode setting is a single key shared by both cameras, unlike quality, frame
        // rate and performance mode.
        if (!sp.contains("key_record_motion_mode")) {
            sp.putInt("key_record_motion_mode", 0)
        }
    }

    private fun ensurePrefString(baseKey: String, value: String) {
        val key = prefKeyForCamera(baseKey)
        if (!sp.contains(key)) {
            sp.putString(key, value)
        }
    }

    private fun ensurePrefInt(baseKey: String, value: Int) {
        val key = prefKeyForCamera(baseKey)
        if (!sp.contains(key)) {
            sp.putInt(key, value)
        }
    }

    /**
     * Picks the key for the current camera, for example key_record_quality becomes
     * key_record_quality_back when engine.isBackCamera() is true.
     */
    private fun prefKeyForCamera(baseKey: String): String {
        val suffix = if (engine.isBackCamera()) "back" else "front"
        return "${baseKey}_$suffix"
    }

    /**
     * Starts from the stored duration each time, so a clamp from an earlier config does not carry
     * over. It also resets the one-time warning.
     */
    private fun computePreTime(width: Int, height: Int, fps: Int) {
        val base = getPreRecordDurationMs()
        val adjusted = clampPreTime(width, height, fps, base)
        isPreTimeClamped = adjusted < base
        preTimeWarned = false
        
        preRecordDurationMs = adjusted
    }

    private fun computePreTime(config: RecordConfig) {
        computePreTime(config.width, config.height, config.fps)
    }

    private fun getPreRecordDurationMs(): Long {
        val seconds = sp.getInt("key_record_pre_time", 15)
        // The setting is in seconds, and the default 15 becomes 15000 ms.
        return seconds * 1000L
    }

    /**
     * Reads the stored quality, frame rate, motion mode and performance mode for the current
     * camera, builds a RecordConfig and pushes it to the engine and the preview. It returns
     * whether the engine's config before differs from the new one (by !=), which
     * preloadVideoOptions uses to decide on a restart.
     */
    internal fun refreshRecordSettings(): Boolean {
        refreshRecordPrefs()
        val beforeConfig = engine.getConfig()
        val qualities = engine.getQualityOptions()
        val storedQuality = getQualitySetting()
        // Tries the stored label, then 1080P, then the first option. The engine must return at
        // least one quality, because first() throws on an empty list.
        val selectedQuality = qualities.firstOrNull { it.label == storedQuality }
            ?: qualities.firstOrNull { it.label == "1080P" }
            ?: qualities.first()
        val frameRates = engine.getFrameRates(selectedQuality)
        val requestedFps = getFrameRateSetting()
        val motionMode = isMotionModeOn()
        val targetFps = chooseFrameRate(frameRates, requestedFps, motionMode)
        // Counts as high resolution when either dimension is above 1920x1080. Only this case shows
        // the motion-mode warning, once per screen.
        val highRes = selectedQuality.width > 1920 || selectedQuality.height > 1080
        val performanceOn = isPerformanceModeOn()
        if (motionMode && !isMotionQualityWarned && highRes) {
            Toast.makeText(
                this,
                "运动模式下高画质可能发热或掉帧",
                Toast.LENGTH_SHORT
            ).show()
            isMotionQualityWarned = true
        }
        computePreTime(selectedQuality.width, selectedQuality.height, targetFps)
        val recordConfig = RecordConfig(
            selectedQuality.width,
            selectedQuality.height,
            targetFps,
            computeBitrate(selectedQuality, targetFps, performanceOn, motionMode),
            performanceOn,
            motionMode
        )
        currentConfig = recordConfig
        isQualityDowngraded = false
        engine.setConfig(recordConfig)
        applyConfig(recordConfig)
        return beforeConfig != recordConfig
    }

    /**
     * Motion mode prefers 60, then 30, then the first rate. For example, [24, 30] gives 30 and
     * [24, 25] gives 24. Without motion mode, the preferred rate is used if listed, otherwise the
     * first; an empty list counts as [30].
     */
    private fun chooseFrameRate(options: List<Int>, preferred: Int, motionMode: Boolean): Int {
        val rates = if (options.isEmpty()) listOf(30) else options
        if (motionMode) {
            return when {
                rates.contains(60) -> 60
                !rates.contains(30) -> rates.first()
                else -> 30
            }
        }
        return if (rates.contains(preferred)) preferred else rates.first()
    }

    /**
     * The bitrate is pixels per second times a factor, but never below a floor. For example,
     * 1920x1080 at 30 fps with performance mode gives 62208000*0.19 = 11819520 bps, raised to
     * quality.bitrate if that is higher. Without either mode the factor is 0.13 and the floor is
     * 70% of quality.bitrate.
     */
    private fun computeBitrate(
        quality: VideoQualityOption,
        fps: Int,
        performanceOn: Boolean,
        motionMode: Boolean
    ): Int {
        val factor = when {
            motionMode -> 0.22f
            performanceOn -> 0.19f
            else -> 0.13f
        }
        val minBitrate = when {
            performanceOn -> quality.bitrate
            motionMode -> quality.bitrate
            else -> (quality.bitrate * 0.7f).toInt()
        }
        return (quality.width * quality.height * fps * factor).toInt().coerceAtLeast(minBitrate)
    }

    private fun applyConfig(config: RecordConfig) {
        // The size is kept at least 1 so the preview transform never divides by zero.
        previewWidth = config.width.coerceAtLeast(1)
        previewHeight = config.height.coerceAtLeast(1)
        applyBufferSize()
        applyPreviewTransform()
    }

    private fun applyBufferSize() {
        val textureView = findViewCached(R.id.previewView) as TextureView
        val texture = textureView.surfaceTexture ?: return
        applyBufferSize(texture)
    }

    /**
     * Clears every timing and request flag. The caller calls updateStatus afterwards to hide the
     * label.
     */
    private fun resetRecordState() {
        preRecordStartMs = 0L
        recordStartMs = 0L
        recordElapsedMs = 0L
        recordingRequested = false
        pendingPreRecordStart = false
        reRecordPending = false
    }

    /**
     * While the screen is dimmed, every touch is swallowed and only a touch-down wakes it and
     * re-arms the timer. Otherwise each touch restarts the dimming countdown, feeds the pinch
     * detector, and a single-finger lift after no pinch focuses at that point.
     */
    private fun setupGestures() {
        scaleGestureDetector = ScaleGestureDetector(this, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
            override fun onScale(detector: ScaleGestureDetector): Boolean {
                // The product is kept within 1..8 first, then the engine may narrow it further for
                // the current camera.
                zoomLevel = engine.clampZoom((zoomLevel * detector.scaleFactor).coerceIn(1f, 8f))
                updateZoomIndicator()
                return true
            }

            override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
                isPinching = true
                return true
            }
        })
        findViewCached(R.id.preview_container)?.setOnTouchListener { view, event ->
            if (isPowerSaveOn) {
                if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    exitPowerSave(true)
                    schedulePowerSave()
                }
                return@setOnTouchListener true
            }
            resetPowerSaveTimer()
            scaleGestureDetector.onTouchEvent(event)
            when (event.actionMasked) {
                MotionEvent.ACTION_POINTER_DOWN -> isPinching = true
                MotionEvent.ACTION_UP -> {
                    // A finger-up only counts as a tap when no scale gesture is running and
                    // isPinching was not set during this touch sequence.
                    if (event.pointerCount == 1 && !scaleGestureDetector.isInProgress && !isPinching) {
                        val upX = event.x
                        val upY = event.y
                        showFocusMarker(upX, upY)
                        engine.focusAt(upX, upY, view.width, view.height)
                    }
                    isPinching = false
                }
                MotionEvent.ACTION_CANCEL -> isPinching = false
            }
            true
        }
        findViewCached(R.id.power_save_overlay)?.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                exitPowerSave(true)
                schedulePowerSave()
            }
            true
        }
    }

    
    
    /**
     * Dims only while the screen is resumed and the engine is pre-recording or recording. It saves
     * the window brightness and the measured system brightness so exitPowerSave can restore them.
     */
    private fun enterPowerSave() {
        if (isPowerSaveOn || !isResumed) return
        if (engine.state != PreRecordState.PRE_RECORDING && engine.state != PreRecordState.RECORDING) return
        mainHandler.removeCallbacks(brightnessRestoreRunnable)
        savedBrightness = window.attributes.screenBrightness
        measuredBrightness = getScreenBrightness()
        setScreenBrightness(0.01f)
        findViewCached(R.id.power_save_overlay)?.visibility = View.VISIBLE
        isPowerSaveOn = true
    }

    private fun exitPowerSave(immediate: Boolean = false) {
        // Goes on if either the flag or the visible overlay shows power save is active, so a
        // leftover overlay is still hidden.
        if (!isPowerSaveOn && findViewCached(R.id.power_save_overlay)?.visibility != View.VISIBLE) return
        mainHandler.removeCallbacks(brightnessRestoreRunnable)
        // A touch wake-up from the default brightness (-1f) first sets the measured level, then
        // 120 ms later brightnessRestoreRunnable puts back -1f.
        if (immediate && savedBrightness == -1f) {
            setScreenBrightness(measuredBrightness)
            mainHandler.postDelayed(brightnessRestoreRunnable, 120)
        } else {
            setScreenBrightness(savedBrightness)
        }
        findViewCached(R.id.power_save_overlay)?.visibility = View.GONE
        isPowerSaveOn = false
    }

    /**
     * Does nothing while dimmed, so touches that pass through do not re-arm the timer behind the
     * overlay.
     */
    internal fun resetPowerSaveTimer() {
        if (isPowerSaveOn) return
        schedulePowerSave()
    }

    /**
     * Also clears keep-screen-on. Every path that stops capturing or shows a dialog calls this.
     */
    internal fun cancelPowerSaveTimer() {
        mainHandler.removeCallbacks(powerSaveRunnable)
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Any earlier countdown is cancelled first. Arming continues only while resumed, not saving,
     * with no loading view or dialog showing, and while the engine is capturing.
     */
    private fun schedulePowerSave() {
        mainHandler.removeCallbacks(powerSaveRunnable)
        if (!isResumed) return
        if (isSaving) return
        if (findViewCached(R.id.loadingView)?.visibility == View.VISIBLE) return
        if (progressDialog?.isShowing == true) return
        if (engine.state != PreRecordState.PRE_RECORDING && engine.state != PreRecordState.RECORDING) return
        // The screen is kept on while the camera captures, with or without a countdown.
        // cancelPowerSaveTimer clears the flag again.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // The delay is in seconds, so 30 dims after 30000 ms without a touch. 0 or less turns
        // dimming off and wakes the screen.
        val delaySec = sp.getInt("key_record_power_save_time", 0)
        if (delaySec <= 0) {
            exitPowerSave(false)
            return
        }
        mainHandler.postDelayed(powerSaveRunnable, delaySec * 1000L)
    }

    /**
     * Uses the saved window value if there is one. Otherwise it turns the system 0..255 setting
     * into a fraction, so 153 becomes 0.6, kept in 0.01..1. Any error while reading gives 0.6.
     */
    private fun getScreenBrightness(): Float {
        if (savedBrightness != -1f) return savedBrightness.coerceIn(0f, 1f)
        return try {
            val current = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS) / 255f
            current.coerceIn(0.01f, 1f)
        } catch (_: Exception) {
            0.6f
        }
    }

    private fun setScreenBrightness(value: Float) {
        val lp = window.attributes
        lp.screenBrightness = value
        window.attributes = lp
    }

    /**
     * Back is blocked during a save. During recording a dialog must confirm before leaving.
     */
    override fun doOnBackPressed() {
        if (isSaving) {
            Toast.makeText(this, "正在保存中", Toast.LENGTH_SHORT).show()
            return
        }
        if (engine.isRecording()) {
            RecordExitDialog(
                mContext,
                onConfirm = {
                    super.doOnBackPressed()
                },
                onCancel = {}
            ).show()
        } else {
            super.doOnBackPressed()
        }
    }

    /**
     * Clears every pending runnable and UI flag. The camera and Surface are released only when no
     * save is running; otherwise releaseIfPaused does it when the save ends.
     */
    override fun onPause() {
        isResumed = false
        isTransformPending = false
        isAutoStartPending = false
        hasWindowFocus = false
        mainHandler.removeCallbacks(restartPreviewRunnable)
        mainHandler.removeCallbacks(pendingErrorRunnable)
        pendingErrorMessage = null
        mainHandler.removeCallbacks(refreshStatusRunnable)
        mainHandler.removeCallbacks(hideZoomRunnable)
        cancelPowerSaveTimer()
        exitPowerSave(false)
        findViewCached(R.id.zoom_indicator)?.visibility = View.GONE
        findViewCached(R.id.ic_swich_camera)?.isEnabled = false
        isCapturing = false
        // During a save the engine keeps running in the background so the file can finish, and
        // the camera and Surface are released when the save ends. Otherwise they are released now.
        if (!isSaving) {
            engine.cancel()
            engine.stop()
            releasePreviewSurface()
        }
        super.onPause()
    }

    /**
     * Settings are re-read on every resume, so changes made on another screen apply to the next
     * preview start.
     */
    override fun onResume() {
        super.onResume()
        isResumed = true
        NoticeSoundStore.revalidateSelection()
        preRecordDurationMs = getPreRecordDurationMs()
        refreshRecordSettings()
        ResumeHelper.onResume(this)
        if (hasPermissions()) {
            if ((findViewCached(R.id.previewView) as TextureView).isAvailable && hasPreviewSurface()) {
                schedulePreviewStart()
            }
        }
    }

    /**
     * Focus is the last condition startPreview waits for, so gaining it retries a start that was
     * waiting.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        hasWindowFocus = hasFocus
        if (hasFocus && isAutoStartPending) {
            schedulePreviewStart()
        }
    }

    /**
     * Besides the cleanup in onPause, this stops the engine even during a save, releases the
     * wake-up engine and dismisses the dialog.
     */
    override fun onDestroy() {
        isTransformPending = false
        isAutoStartPending = false
        mainHandler.removeCallbacks(restartPreviewRunnable)
        mainHandler.removeCallbacks(pendingErrorRunnable)
        pendingErrorMessage = null
        mainHandler.removeCallbacks(refreshStatusRunnable)
        mainHandler.removeCallbacks(hideZoomRunnable)
        cancelPowerSaveTimer()
        exitPowerSave(false)
        engine.stop()
        wakeup?.release()
        dismissProgressDialog()
        super.onDestroy()
    }

    /**
     * Checks every precondition once more, then resets zoom and the flash icon and lays out the
     * buffer. The engine gets a lambda that reads the previewSurface field, so it always sees the
     * current Surface.
     */
    private fun startPreview() {
        if (!isResumed) return
        if (!hasPermissions()) return
        if (!(findViewCached(R.id.previewView) as TextureView).isAvailable) return
        if (!hasWindowFocus) return
        if (!hasPreviewSurface()) return
        zoomLevel = 1f
        findViewCached(R.id.icon_flash)?.isSelected = false
        findViewCached(R.id.zoom_indicator)?.visibility = View.GONE
        applyBufferSize()
        applyPreviewTransform()
        engine.setPreviewSurfaceProvider {
            previewSurface
        }
    }

    /**
     * Stops the engine and clears timing, then schedules a new start when possible.
     * preloadVideoOptions uses this as a restart with the new config.
     */
    internal fun stopPreview() {
        mainHandler.removeCallbacks(refreshStatusRunnable)
        engine.stop()
        resetRecordState()
        updateStatus()
        if (hasPermissions() && (findViewCached(R.id.previewView) as TextureView).isAvailable && hasPreviewSurface()) {
            schedulePreviewStart()
        }
    }

    private fun updateDialogProgress(percent: Int) {
        // Values outside 0..100 are ignored and leave the bar unchanged.
        if (percent !in 0..100) return
        progressDialog?.findViewById<ProgressBar?>(R.id.tb)?.progress = percent
    }

    private fun startWakeup() {
        val params = LinkedHashMap<String, Any>()
        // The keyword model is loaded from the bundled asset. If initWakeup has not run, wakeup is
        // null and nothing starts.
        params["kws-file"] = "assets:///WakeUp.bin"
        wakeup?.start(params)
    }

    private fun initWakeup() {
        wakeup = MyWakeup(this, object : SimpleWakeupListener() {
            override fun onError(errorCode: Int, errorMessage: String?, result: WakeUpResult?) {
                super.onError(errorCode, errorMessage, result)
                // Both callbacks do nothing while paused or when key_yy_switch is 0. Errors are
                // only logged.
                if (!isResumed) return
                if (sp.getInt("key_yy_switch", 1) == 0) return
                runOnUiThread {
                    val detail = result?.desc?.takeIf { it.isNotEmpty() }
                        ?: errorMessage?.takeIf { it.isNotEmpty() }
                        ?: "请检查语音服务配置"
                    Log.d("testXX", "语音控制启动失败：${errorCode}, $detail")
                }
            }

            override fun onSuccess(word: String?, result: WakeUpResult?) {
                super.onSuccess(word, result)
                if (!isResumed) return
                if (sp.getInt("key_yy_switch", 1) == 0) return
                // With key_notice_switch on, the notice sound plays before the action.
                if (sp.getInt("key_notice_switch", 1) == 1) {
                    playNoticeSound()
                }
                // Maps the three recognized words to a formal recording start, a save of the
                // formal recording, and a voice-triggered pre-record start. Any other word is
                // ignored.
                when (word) {
                    "开始录像" -> {
                        startRecordingFlow()
                    }

                    "停止录像" -> {
                        stopRecordingToFile()
                    }

                    "开始预录" -> {
                        if (engine.state == PreRecordState.RECORDING) {
                            Toast.makeText(this@CameraV2Activity, "请结束当前录制", Toast.LENGTH_SHORT).show()
                        } else {
                            // The pre-record limit is recomputed from the engine's current config
                            // before startRecording(true), which bypasses the record switch.
                            computePreTime(engine.getConfig())
                            startRecording(true)
                        }
                    }
                }
            }
        })
    }

    /**
     * A new MediaPlayer is created for each call. It is released, and the raw-resource descriptor
     * closed, on completion, on a playback error, or if setup throws.
     */
    private fun playNoticeSound() {
        val mediaPlayer = MediaPlayer()
        var afd: AssetFileDescriptor? = null
        try {
            mediaPlayer.reset()
            // A blank selection falls back to the bundled raw sound, opened as an
            // AssetFileDescriptor.
            val selected = NoticeSoundStore.getSelectedSoundPath()
            if (selected.isNullOrBlank()) {
                afd = resources.openRawResourceFd(R.raw.yy)
                mediaPlayer.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
            } else {
                mediaPlayer.setDataSource(selected)
            }
            mediaPlayer.setOnCompletionListener {
                it.release()
                try {
                    afd?.close()
                } catch (_: Exception) {
                }
            }
            mediaPlayer.setOnErrorListener { player, _, _ ->
                player.release()
                try {
                    afd?.close()
                } catch (_: Exception) {
                }
                true
            }
            mediaPlayer.prepare()
            mediaPlayer.start()
        } catch (_: Exception) {
            mediaPlayer.release()
            try {
                afd?.close()
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Checks camera, audio recording and external storage write access. All three must be granted.
     */
    private fun hasPermissions(): Boolean {
        return XXPermissions.isGranted(
            mContext,
            "android.permission.CAMERA",
            "android.permission.RECORD_AUDIO",
            "android.permission.WRITE_EXTERNAL_STORAGE"
        )
    }

}
