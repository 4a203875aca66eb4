/*
 * Runs a camera screen that starts a video take as soon as the camera opens and counts it as
 * pre-roll, while voice wake-up words or buttons turn that take into a formal recording or stop
 * it. Wake-up results arrive in the MyWakeup listener set up in init, which reads configStore
 * preferences and calls tryStartRecording, startRecording or stopRecording. CameraView listener
 * callbacks then set isPreRecording and start or end the 100 ms updateRunnable loop. recordState
 * (0 idle, 1 pre-roll, 2 recording), recordingDuration and the two start timestamps are shared by
 * these paths and read by updateRecordTitle to draw the timer. Nothing starts unless isResumed is
 * true, so onResume sets it before reopening the camera, and onPause ends any running take and
 * closes the camera.
 */
package com.caldalix.jckl.activity

import android.Manifest
import android.app.Dialog
import android.content.res.AssetFileDescriptor
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.doris.media.picker.widget.LoadingView
import com.caldalix.jckl.App
import com.caldalix.jckl.R
import com.caldalix.jckl.ad.AdActivity
import com.caldalix.jckl.dialog.RecordExitDialog
import com.caldalix.jckl.entity.wakeup.IStatus
import com.caldalix.jckl.entity.wakeup.MyWakeup
import com.caldalix.jckl.entity.wakeup.WakeUpResult
import com.caldalix.jckl.entity.wakeup.listener.SimpleWakeupListener
import com.caldalix.jckl.util.FuncSwitchUtils
import com.caldalix.jckl.view.FourCornersFocusMarker
import com.hjq.permissions.XXPermissions
import com.lxj.xpopup.core.BasePopupView
import com.otaliastudios.cameraview.CameraException
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.controls.Facing
import com.otaliastudios.cameraview.controls.Flash
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import io.microshow.rxffmpeg.RxFFmpegInvoke
import java.io.File
import kotlin.concurrent.thread
import com.otaliastudios.cameraview.VideoResult
import com.otaliastudios.cameraview.CameraOptions
import com.otaliastudios.cameraview.CameraListener
import com.caldalix.jckl.util.SpHelper
import com.caldalix.jckl.util.click.throttleClick
import app.ui.network.util.ClickThrottle
import app.common.core.base.permission.util.PermissionHelper

class CameraActivity : AdActivity(), IStatus {
    /**
     * Holds at most one blocking progress dialog; showProgressDialog replaces it and
     * dismissProgressDialog sets it back to null.
     */
    private var progressDialog: Dialog? = null

    /**
     * 0 is idle, 1 is pre-roll set by startRecording(true), and 2 is formal recording set by the
     * "开始录像" word. It is written from worker threads too, so the pre-roll and record paths change
     * it under a lock on the activity.
     */
    private var recordState = 0
    /**
     * Milliseconds counted from the pre-roll start. updateRunnable fills it from the clock until
     * the value turns positive, then adds 100 per tick.
     */
    private var recordingDuration: Long = 0
    /**
     * Gates wake-up words and tryStartRecording, so nothing starts while the screen is paused.
     */
    private var isResumed = false//标志是否在前台

    lateinit var myWakeup: MyWakeup

    /**
     * Its gap to preRecordStartTimeMillis is the pre-roll length that updateRecordTitle uses in
     * state 2.
     */
    private var recordStartTimeMillis: Long = 0 // 记录开始的时间
    /**
     * File of the latest take, replaced by every startRecording call.
     */
    private var recordFile: File? = null
    /**
     * Only read by tryStartRecording, which refuses to start while this popup is showing.
     */
    private var popupView: BasePopupView? = null
    private var isStopPending = false
    /**
     * True from onVideoRecordingStart until onVideoTaken or a camera error. It keeps
     * updateRunnable reposting and makes back press ask for confirmation.
     */
    private var isPreRecording = false // 是否正在预录制
    /**
     * Set in onVideoRecordingStart to the clock plus 100 ms, so the first timer tick reads a small
     * negative elapsed time.
     */
    private var preRecordStartTimeMillis: Long = 0 // 预录制开始的时间


    /**
     * Preferences are read again on each wake-up word and start attempt, so switch changes apply
     * without reopening the screen.
     */
    val configStore = SpHelper(App.getInstance(), "sp_name_constant")

    override fun getLayoutId(): Int = R.layout.activity_camera


    // 获取文件的时长
    fun getVideoDuration(filePath: String): Long {
        // Returns the container duration in milliseconds, or 0 when the metadata is absent or the
        // file can't be read. The retriever is released on every path.
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(filePath)
            val durationStr =
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            durationStr?.toLong() ?: 0
        } catch (e: Exception) {
            e.printStackTrace()
            0
        } finally {
            retriever.release()
        }
    }

    // 定时更新录制时间的Runnable
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Pre-roll cap in milliseconds. init and the "开始预录" word reload it from key_record_pre_time,
     * stored in seconds, where the default 15 gives 15000.
     */
    private var maxRecordDuration: Long = 15 * 1000
    /**
     * Runs on the main looper. Because preRecordStartTimeMillis lies 100 ms ahead, the first tick
     * computes about -100 and later ticks keep rereading the clock. Once a tick yields a positive
     * value, every later tick adds 100 without rereading the clock.
     */
    private val updateRunnable = object : Runnable {
        override fun run() {
            if (recordingDuration <= 0) {
                recordingDuration = System.currentTimeMillis() - preRecordStartTimeMillis
                Log.d(
                    "腾",
                    "preRecordStartTimeMillis: ${preRecordStartTimeMillis}    recordStartTimeMillis: ${recordStartTimeMillis}    recordingDuration:${recordingDuration}"
                )
            } else
                recordingDuration += 100
            updateRecordTitle()
            // Reposting stops once onVideoTaken or onCameraError clears isPreRecording; onPause
            // removes the pending tick instead.
            if (isPreRecording)
                handler.postDelayed(this, 100) // 每100毫秒更新一次
        }
    }

    private val recordDir: String = App.getInstance().getRecordDir()

    /**
     * While a take is running, back asks for confirmation first. Cancel leaves the take running,
     * and confirm falls through to the normal back handling.
     */
    override fun doOnBackPressed() {
        if (isPreRecording) {
            RecordExitDialog(mContext, onConfirm = {
                super.doOnBackPressed()
            }, onCancel = {


            }).show()
        } else {
            super.doOnBackPressed()
        }
    }

    override fun isSwipeBackEnabled(): Boolean {
        return false
    }

    override fun init() {
        myWakeup = MyWakeup(this, object : SimpleWakeupListener() {
            override fun onSuccess(word: String?, result: WakeUpResult) {
                super.onSuccess(word, result)
                // Words are ignored while paused or when key_yy_switch is 0. The notice sound
                // plays first whenever key_notice_switch is 1, and both preferences default to 1.
                if (!isResumed)
                    return
                if (configStore.getInt("key_yy_switch", 1) == 0)
                    return
                if (configStore.getInt("key_notice_switch", 1) == 1)
                    playNotice()
                when (word) {
                    "开始预录" -> {
                        // A pre-roll request during a formal recording is refused with a toast.
                        // Otherwise the cap is reloaded, and force bypasses the key_record_switch
                        // check in tryStartRecording.
                        if (recordState == 2) {
                            Toast.makeText(this@CameraActivity, "请结束当前录制", Toast.LENGTH_SHORT).show()
                            return
                        }
                        maxRecordDuration = configStore.getInt("key_record_pre_time", 15) * 1000L
                        tryStartRecording(force = true)
                    }

                    "开始录像" -> {
                        // Formal recording needs an opened camera. If a pre-roll take is already
                        // running it is kept and only relabelled as state 2, so the saved file
                        // still begins at the pre-roll start.
                        if (!findViewById<CameraView>(R.id.cameraView).isOpened())
                            return
                        if (!findViewById<CameraView>(R.id.cameraView).isTakingVideo())
                            startRecording(false)
                        synchronized(this@CameraActivity) { recordState = 2 }
                        recordStartTimeMillis = System.currentTimeMillis()

                        // The title is redrawn here only when key_record_switch is 1; after that,
                        // updateRunnable keeps redrawing it only while isPreRecording is true.
                        if (configStore.getInt("key_record_switch", 1) == 1) {
                            updateRecordTitle()
                        }

                        updateRecordButtons(true)
                    }

                    "停止录像" -> {
                        // Stop only acts on a running take; isPreRecording covers both plain
                        // pre-roll and a take promoted to state 2.
                        if (isPreRecording) {
                            isStopPending = true
                            stopRecording()
                            updateRecordButtons(false)
                        }
                    }

                }
            }
        })
        FuncSwitchUtils.recordFuncUse("PreCamera")

        // The cap is loaded before the camera can open, because onCameraOpened starts a pre-roll
        // straight away.
        maxRecordDuration = configStore.getInt("key_record_pre_time", 15) * 1000L
        checkPermissionsAndInit()
        setClickListeners()
    }

    private fun playNotice() {
        // A new player is created on every notice and released when it ends.
        val mediaPlayer = MediaPlayer()
        Log.e("playNotice", "playNotice");
        //本地资源文件
        val afd: AssetFileDescriptor?

        afd = this.resources.openRawResourceFd(R.raw.tts_res);
        try {
            mediaPlayer.reset()
            mediaPlayer.setDataSource(
                afd!!.fileDescriptor, afd.startOffset, afd.length
            )
            // Releasing on completion frees each one-shot player; the catch path releases it when
            // setup or start fails.
            mediaPlayer.setOnCompletionListener { it.release() }
            mediaPlayer.prepare()
            mediaPlayer.start()
        } catch (e: Exception) {
            Log.e("playNotice", "playNotice error" + e.message);
            mediaPlayer.release()
        } finally {
            // The descriptor is closed on both paths once the player has been set up.
            afd?.close()
        }
    }

    private fun checkPermissionsAndInit() {
        val permissions = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )

        // When permissions are already granted, the camera is only configured here and onResume
        // opens it. The granted callback below opens it itself instead of waiting for onResume.
        if (XXPermissions.isGranted(mContext, *permissions)) {
            findViewById<LoadingView>(R.id.loadingView).hide()
            initCamera()
            startWakeup()
        } else {
            findViewById<LoadingView>(R.id.loadingView).apply {
                // Until permissions are given, the loading view shows a prompt button, and
                // ClickThrottle drops rapid repeated taps on it.
                showTipBtn("暂未授予相机、录音、存储权限", "去授权")
                setTipColor(Color.WHITE)
                setPermissionBtnColor(Color.WHITE)
                setPermissionBtnBorderColor(Color.WHITE)
                setBtnClickListener {
                    if (ClickThrottle.isFastClick()) return@setBtnClickListener
                    PermissionHelper.requestPermission(
                        mActivity,
                        "需要相机、录音、存储权限，用于拍摄视频并保存",
                        object : PermissionHelper.PermissionCallback {
                            override fun onGranted() {
                                findViewById<LoadingView>(R.id.loadingView).hide()
                                initCamera()
                                openCamera()
                                startWakeup()
                            }

                            // On denial the prompt simply stays visible.
                            override fun onDenied() {
                            }
                        },
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                }
            }
        }
    }

    private fun setClickListeners() {
        // Each button ignores taps that come within 200 ms of the last one.
        findViewById<QMUIAlphaImageButton>(R.id.icon_back).throttleClick(200L) {
            onBackPressed()
        }//返回键

        findViewById<QMUIAlphaImageButton>(R.id.icon_flash).throttleClick(200L) {
            // The icon's selected state mirrors the flash, so each tap toggles it.
            setFlashOn(!it.isSelected)
        }//闪光灯

        findViewById<QMUIAlphaImageButton>(R.id.icon_record).throttleClick(200L) {
            tryStartRecording()
        }//开始录制
        findViewById<QMUIAlphaImageButton>(R.id.icon_stop).throttleClick(200L) {
            stopRecording()
        }//停止录制

        findViewById<QMUIAlphaImageButton>(R.id.ic_swich_camera).throttleClick(200L) {
            // Reopens the current camera view through openCamera; no facing is set here.
            openCamera()
        }//切换

        findViewById<QMUIAlphaImageButton>(R.id.icon_setting).throttleClick(200L) {
            // Turns the torch off and closes the camera.
            stopCamera()
        }
    }

    /**
     * Guards run in order: the screen is resumed, no progress dialog or popup is showing, the
     * recording switch is on unless forced, and no take is running. The start is then posted 100
     * ms later on the camera view. The defaults start a pre-roll, as onCameraOpened and the record
     * button do.
     */
    private fun tryStartRecording(isPreRecord: Boolean = true, force: Boolean = false) {
        if (!isResumed) return
        if (progressDialog?.isShowing == true) return
        if (popupView?.isShow == true) return
        if (configStore.getInt("key_record_switch", 1) == 0 && !force) return
        if (findViewById<CameraView>(R.id.cameraView).isTakingVideo()) return
        findViewById<CameraView>(R.id.cameraView).postDelayed({
            startRecording(isPreRecord)
        }, 100)
    }

    private fun showProgressDialog(progressText: String = "", progress: Int = 0) {
        // Any current dialog is dismissed before a new one is built, so the field holds only one.
        // Back or outside taps can't cancel it, so it closes only through dismissProgressDialog.
        if (progressDialog?.isShowing == true)
            progressDialog?.dismiss()
        progressDialog = null
        progressDialog = Dialog(mContext, R.style.transparent_dialog_Theme).apply {
            setContentView(R.layout.dialog_loading_progress)
            if (progressText.isNotEmpty()) {
                findViewById<TextView>(R.id.textView)?.text = progressText
            }
            findViewById<ProgressBar>(R.id.progressBar)?.apply {
                this.progress = progress
            }
            setCanceledOnTouchOutside(false)
            setCancelable(false)
            show()
        }
    }

    // 更新进度对话框中的进度
    private fun updateProgress(progress: Int) {
        // Values outside 0..100, or calls made with no visible dialog, are ignored.
        if (progress in 0..100 && progressDialog?.isShowing == true) {
            progressDialog?.findViewById<ProgressBar>(R.id.progressBar)?.progress = progress
        }
    }

    private fun dismissProgressDialog() {
        if (progressDialog?.isShowing == true)
            progressDialog?.dismiss()
        progressDialog = null
    }

    // 切换录制按钮视图状态
    private fun updateRecordButtons(isRecording: Boolean) {
        if (isRecording) {
            findViewById<QMUIAlphaImageButton>(R.id.icon_record).visibility = View.GONE
            findViewById<QMUIAlphaImageButton>(R.id.icon_stop).visibility = View.VISIBLE
        } else {
            findViewById<QMUIAlphaImageButton>(R.id.icon_record).visibility = View.VISIBLE
            findViewById<QMUIAlphaImageButton>(R.id.icon_stop).visibility = View.GONE
        }
    }

    /**
     * Draws the title and the blinking dot from recordState; state 0 hides both.
     */
    private fun updateRecordTitle() {
        when (recordState) {
            0 -> {
                findViewById<TextView>(R.id.tv_title).visibility = View.GONE
                findViewById<QMUIRadiusImageView2>(R.id.icon_indicator).apply {
                    visibility = View.GONE
                    this.isSelected = false
                }
            }

            1 -> {

                findViewById<QMUIRadiusImageView2>(R.id.icon_indicator).apply {
                    this.isSelected = false
                    // The dot shows on even seconds and hides on odd ones, e.g. shown at 4.5 s and
                    // hidden at 5.2 s.
                    if ((recordingDuration / 1000).toInt() % 2 == 1) {
                        this.visibility = View.GONE
                    } else
                        this.visibility = View.VISIBLE
                }
                var duration = (recordingDuration / 1000).toInt()

                // Pre-roll time is shown capped at the limit, e.g. with a 15 s cap, 40 s of
                // pre-roll still reads 00:15.
                if (duration >= maxRecordDuration / 1000) {
                    duration = (maxRecordDuration / 1000).toInt()
                }
                val minutes = duration / 60
                val seconds = duration % 60
                findViewById<TextView>(R.id.tv_title).apply {
                    this.setTextColor(Color.parseColor("#FFFFFF"))
                    // Shown as minutes and seconds, e.g. 75 s gives 01:15.
                    this.text = "预录中：" + String.format("%02d:%02d", minutes, seconds)
                }
            }

            2 -> {
                // In state 2 the dot is selected for the recording look and blinks on seconds
                // since the record word, not since the pre-roll start.
                findViewById<QMUIRadiusImageView2>(R.id.icon_indicator).apply {
                    this.isSelected = true
                    if ((((System.currentTimeMillis()) - recordStartTimeMillis) / 1000).toInt() % 2 == 1) {
                        this.visibility = View.GONE
                    } else
                        this.visibility = View.VISIBLE
                }

                // When the pre-roll before the record word is within the cap, the whole time since
                // the pre-roll start is shown, e.g. a record word at 10 s with 13 s elapsed reads
                // 00:13.
                var duration = (recordingDuration / 1000).toInt()
                val preRollSeconds =
                    ((recordStartTimeMillis - preRecordStartTimeMillis) / 1000).toInt()

                if (preRollSeconds > maxRecordDuration / 1000) {
                    // If the counter lags behind the pre-roll length, it is raised to that length,
                    // so the shifted time below starts exactly at the cap.
                    if (duration < preRollSeconds) {

                        recordingDuration = (recordStartTimeMillis - preRecordStartTimeMillis)
                    }


                    // When the pre-roll before the record command is longer than the cap, the
                    // shown time is shifted so the kept pre-roll counts as exactly
                    // maxRecordDuration. Example: cap 15 s, record issued 40 s into pre-roll
                    // (preRollSeconds = 40), 43 s elapsed → 43 - 40 + 15 = 18 s.
                    duration = ((recordingDuration / 1000).toInt() - preRollSeconds +
                            (maxRecordDuration / 1000).toInt())
                    Log.d(
                        "腾", "updateDurationText: ${recordingDuration}-${(recordingDuration / 1000).toInt()}   ${recordStartTimeMillis}-${preRecordStartTimeMillis}-${recordStartTimeMillis - preRecordStartTimeMillis}-" +
                                "${(recordStartTimeMillis - preRecordStartTimeMillis) / 1000}-${preRollSeconds}      ${duration}    ${(System.currentTimeMillis() - preRecordStartTimeMillis)}" +
                                "-${(System.currentTimeMillis() - preRecordStartTimeMillis) / 1000}-${((System.currentTimeMillis() - preRecordStartTimeMillis) / 1000).toInt()}"
                    )
                }
                val minutes = duration / 60
                val seconds = duration % 60
                findViewById<TextView>(R.id.tv_title).apply {
                    this.setTextColor(Color.parseColor("#F24C4C"))
                    this.text = "录制中：" + String.format("%02d:%02d", minutes, seconds)
                }
            }
        }
        // Both active states make the title visible after its text is set.
        if (recordState != 0)
            findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
    }

    private fun initCamera() {
        findViewById<CameraView>(R.id.cameraView).apply {
            // Binding to the activity lifecycle lets the view follow resume and pause on its own,
            // alongside the explicit open and close calls.
            setLifecycleOwner(this@CameraActivity)
            setAutoFocusMarker(FourCornersFocusMarker(this@CameraActivity))
            this.flash = Flash.OFF
            this.setPlaySounds(true)


            addCameraListener(object : CameraListener() {

                override fun onCameraOpened(options: CameraOptions) {
                    super.onCameraOpened(options)
                    // Every camera open tries to start a pre-roll, so reopening the camera after
                    // onResume resumes pre-recording.
                    tryStartRecording()
                }

                override fun onVideoRecordingStart() {
                    super.onVideoRecordingStart()
                    // The shared timer state is reset and the tick loop started on the main
                    // thread, where updateRunnable also runs.
                    runOnUiThread {
                        isPreRecording = true
                        recordingDuration = 0
                        preRecordStartTimeMillis = System.currentTimeMillis() + 100
                        Log.d(
                            "腾",
                            "preRecordStartTimeMillis: ${preRecordStartTimeMillis}    recordStartTimeMillis: ${recordStartTimeMillis}"
                        )
                        updateRecordTitle()
                        handler.post(updateRunnable)
                    }
                }


                override fun onVideoRecordingEnd() {
                    super.onVideoRecordingEnd()
                }

                override fun onVideoTaken(videoFile: VideoResult) {
                    super.onVideoTaken(videoFile)
                    Log.d(
                        "腾",
                        "onVideoTaken: ${getVideoDuration(videoFile.file.absolutePath)}      ${
                            getVideoDuration(videoFile.file.absolutePath) / 1000
                        }" +
                                "       ${(recordStartTimeMillis - preRecordStartTimeMillis)}"
                    )
                    // Clearing the flag ends the tick loop; recordState returns to 0 on a worker
                    // thread.
                    isPreRecording = false
                    updateRecordTitle()
                    thread {
                        recordState = 0
                    }
                }

                override fun onCameraError(exception: CameraException) {
                    super.onCameraError(exception)
                    // An error resets all recording state and the buttons, so a later camera open
                    // can start afresh.
                    isPreRecording = false
                    recordingDuration = 0
                    recordState = 0
                    updateRecordButtons(false)
                    updateRecordTitle()
                    thread {
                        recordState = 0
                    }
                }
            })
        }
    }

    private fun openCamera() {
        // Open and close failures are only logged.
        try {
            findViewById<CameraView>(R.id.cameraView).open()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun stopCamera() {
        try {
            setFlashOn(false)
            findViewById<CameraView>(R.id.cameraView).close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun setFlashOn(on: Boolean) {
        // Flash is refused with a toast on the front camera. TORCH keeps the light on continuously
        // while filming.
        if (findViewById<CameraView>(R.id.cameraView).facing == Facing.FRONT) {
            Toast.makeText(this, "闪光灯只支持后置摄像头", Toast.LENGTH_SHORT).show()
            return
        }
        if (on) {
            findViewById<CameraView>(R.id.cameraView).flash = Flash.TORCH
            findViewById<QMUIAlphaImageButton>(R.id.icon_flash).apply {
                this.isSelected = true
            }

        } else {
            findViewById<CameraView>(R.id.cameraView).flash = Flash.OFF
            findViewById<QMUIAlphaImageButton>(R.id.icon_flash).apply {
                this.isSelected = false
            }

        }
    }

    private fun startRecording(isPreRecord: Boolean) {
        // Runs off the main thread. Each take gets a new file in the record directory, named from
        // the current millisecond.
        thread {
            val videoName = "video_${System.currentTimeMillis()}.mp4"
            recordFile = File(App.getInstance().getRecordDir(), videoName)
            try {
                findViewById<CameraView>(R.id.cameraView).takeVideo(recordFile!!)
                if (isPreRecord)
                    // recordState becomes 1 only for pre-roll. The "开始录像" path sets 2 itself,
                    // and a 2 set before this line runs stays.
                    synchronized(this@CameraActivity) { if (recordState == 0) recordState = 1 }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }


    private fun stopRecording() {
        // recordState is cleared before stopVideo so the title stops showing a recording, and the
        // buttons are reset on the main thread. The saved file arrives later through onVideoTaken.
        thread {
            try {
                recordState = 0
                findViewById<CameraView>(R.id.cameraView).stopVideo()
                runOnUiThread {
                    updateRecordButtons(isRecording = false)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    private fun startWakeup() {
        // MyWakeup is started with a single option that points kws-file at an app asset.
        val conf = LinkedHashMap<String, Any>()
        conf["kws-file"] = "assets:///WakeUp.bin"
        myWakeup.start(conf)
    }


    // 确保在合适的地方释放资源，如Activity的onDestroy方法中
    override fun onDestroy() {
        // The cache is cleared before the base teardown. Afterwards any FFmpeg job is stopped, the
        // camera view is destroyed and the wake-up engine is released.
        App.getInstance().clearCache()
        super.onDestroy()
        RxFFmpegInvoke.getInstance().exit()
        // 移除待执行的计时回调
        handler.removeCallbacks(updateRunnable)
        findViewById<CameraView>(R.id.cameraView).destroy()
        myWakeup.release()
    }

    override fun onPause() {
        super.onPause()
        // Clearing isResumed first makes wake-up words and restarts on camera open ignored. A
        // running take has its timer stopped and is ended, and the camera and torch are closed
        // every time.
        isResumed = false
        if (isPreRecording) {
            isStopPending = false
            try {
                handler.removeCallbacks(updateRunnable)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            stopRecording()
        }
        stopCamera()
    }

    override fun onResume() {
        super.onResume()
        isResumed = true
        // Only CAMERA and RECORD_AUDIO are checked here. isResumed is set beforehand because
        // opening triggers onCameraOpened, whose tryStartRecording returns early while the screen
        // is not resumed.
        if (findViewById<CameraView>(R.id.cameraView).visibility == View.VISIBLE && XXPermissions.isGranted(
                mContext,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
            )
        )
            openCamera()

    }

    override fun onStop() {
        super.onStop()
    }

}
