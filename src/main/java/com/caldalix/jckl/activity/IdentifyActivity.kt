/*
 * Runs a camera screen that checks camera and storage permission, builds a MagicCameraView2 inside
 * fl_camera once layout has sized it, and wires the flash, lens switch, back, shutter and
 * countdown controls. Settings stored under spName supply the lens, filter and countdown seconds.
 * A finished shot reaches the take-photo listener, which saves a JPG to a folder chosen by the
 * intent's type extra. It then either scans the file and shows a toast, or opens
 * Recognition1Activity, and finishes this screen in both cases. The shutter is disabled on press
 * and re-enabled only inside that listener.
 */
package com.caldalix.jckl.activity

import android.graphics.Color
import android.view.MotionEvent
import android.widget.Button
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.caldalix.jckl.App
import com.caldalix.jckl.R
import com.caldalix.jckl.ad.AdActivity
import com.caldalix.jckl.util.FuncSwitchUtils
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.zero.magicshow.core.widget.MagicCameraView2
import com.doris.media.picker.utils.MediaUtils
import app.common.core.base.permission.util.PermissionHelper
import app.ui.network.ImageUtils
import com.caldalix.jckl.util.SpHelper
import android.view.View
import android.widget.FrameLayout
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.zero.magicshow.core.widget.CameraFocusView
import com.zero.magicshow.widget.CountdownView

class IdentifyActivity : AdActivity() {

    /**
     * Read from the intent extra "type" at the end of init. Zero leads to Recognition1Activity;
     * any other value saves the photo to the gallery path.
     */
    var type: Int = 0
    var cameraView: MagicCameraView2? = null
    lateinit var mSpUtils: SpHelper
    /**
     * Zero means the shutter fires at once; a positive value runs count_down first.
     */
    var countDownSeconds = 0
    val spName = "sp_camear"
    val keyCameraBack = "camera_is_back"
    val keyFilter = "camera_filter"
    val keyCountDown = "camera_count_down"

    /**
     * Each of these getters calls findViewById on every access; nothing is cached.
     */
    private val empty_view: QMUIEmptyView get() = findViewById(R.id.empty_view)
    private val fl_camera_container: View get() = findViewById(R.id.fl_camera_container)
    private val fl_camera: FrameLayout get() = findViewById(R.id.fl_camera)
    private val count_down: CountdownView get() = findViewById(R.id.count_down)
    private val camera_focus_view: CameraFocusView get() = findViewById(R.id.camera_focus_view)
    private val qib_flash: QMUIAlphaImageButton get() = findViewById(R.id.qib_flash)
    private val qib_switch: QMUIAlphaImageButton get() = findViewById(R.id.qib_switch)
    private val qib_back: QMUIAlphaImageButton get() = findViewById(R.id.qib_back)
    private val qib_take_photo: QMUIAlphaImageButton get() = findViewById(R.id.qib_take_photo)

    override fun getLayoutId() = R.layout.activity_identify

    fun setupCamera() {
        findViewById<QMUIEmptyView>(R.id.empty_view).hide()

        // Posting waits until the container is laid out, so fl_camera has a nonzero height and
        // width when createCameraView computes the ratio.
        fl_camera_container.post {
            createCameraView()
        }
    }

    fun initCountdownAndTouch() {
        // mSpUtils must be assigned here before createCameraView reads it; init calls this method
        // first for that reason.
        mSpUtils = SpHelper(this,spName)
        countDownSeconds = mSpUtils.getInt(keyCountDown,countDownSeconds)
        // The label is set here only for 3. Any other stored positive value still drives takePhoto
        // and is shown again after a capture.
        if (countDownSeconds == 3){
            count_down.setSecond(countDownSeconds.toString())
        }

        // Returning false leaves the event unconsumed. Focus is requested only on ACTION_DOWN and
        // only once a camera view exists.
        fl_camera.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN && cameraView != null) {
                camera_focus_view.showAt(event.x, event.y)
                cameraView?.cameraEngine2?.focusAt(event.x, event.y) {
                    camera_focus_view.reset()
                }
            }
            false
        }
    }

    fun styleEmptyViewButton() {
        val button = findViewById<QMUIEmptyView>(R.id.empty_view).findViewById<Button>(R.id.fl_content)
        if (button != null) {
            button.setTextColor(ContextCompat.getColor(this, R.color.white))
            button.setBackgroundResource(R.drawable.bt_view_ripple)
        }
    }

    override fun init() {
        initCountdownAndTouch()
        bindListeners()

        // With both permissions granted, the camera is built at once. Otherwise the empty view
        // offers a button, and its grant callback shows a loading state before building the
        // camera.
        if (XXPermissions.isGranted(this, Permission.CAMERA, Permission.WRITE_EXTERNAL_STORAGE)) {
            setupCamera()
            bindListeners()
        } else {
            empty_view.setDetailColor(Color.WHITE)
            empty_view.setTitleColor(Color.WHITE)
            styleEmptyViewButton()
            empty_view.show(false, "未授予相机权限，无法使用拍照功能", "", "去授权") {
                PermissionHelper.requestPermission(
                    mActivity,
                    "相机权限用于拍照功能,存储权限用于保存照片",
                    object : PermissionHelper.PermissionCallback {
                        override fun onGranted() {
                            findViewById<QMUIEmptyView>(R.id.empty_view).show(true, "正在加载...", null, null, null)
                            setupCamera()
                            bindListeners()
                        }
                    },
                    Permission.CAMERA,
                    Permission.WRITE_EXTERNAL_STORAGE
                )
            }
        }

        type = intent.getIntExtra("type",0)
    }

    fun bindListeners() {
        // The countdown finishing is what triggers the capture that takePhoto deferred.
        count_down.setListener {
            cameraView?.cameraEngine2?.takePicture()
        }


        qib_flash.setOnClickListener {
            toggleFlash()
        }

        qib_switch.setOnClickListener {
            switchCamera()
        }

        qib_back.setOnClickListener {
            exitPage()
        }

        qib_take_photo.setOnClickListener {
            takePhoto()
        }
    }

    private fun createCameraView() {
        // Clearing first means a rebuild after a late grant replaces any earlier view instead of
        // stacking a second one.
        fl_camera.removeAllViews()

        cameraView = MagicCameraView2(this)

        cameraView?.setZOrderOnTop(false)

        // Example: a 1600 px high by 900 px wide frame gives a ratio of about 1.78.
        cameraView?.setRatio(fl_camera.height.toFloat() / fl_camera.width.toFloat())
        cameraView?.setIsBackCamera(mSpUtils.getBoolean(keyCameraBack,true))
        // Supplies the stored filter index, or -1 when none was saved.
        cameraView?.setInitFilterListener{
            mSpUtils.getInt(keyFilter,-1)
        }

        // View updates are posted through runOnUiThread, while the bitmap is saved on whatever
        // thread delivers the callback.
        cameraView?.setTakePhotoListener {
            //拍照完成后，闪光灯按钮取消选中
            runOnUiThread {
                qib_flash.isSelected = false
                qib_flash.setImageResource(R.mipmap.ico_camera_flash_off)
            }
            var savePath = ""
            // A nonzero type saves into the app image path and ends with a media scan and a toast;
            // zero saves to the cache path and opens the result screen instead.
            if(type != 0){
                savePath = ImageUtils.saveBitmapJPG(this@IdentifyActivity, it, App.getContext().imgPath)
            }else{
                savePath = ImageUtils.saveBitmapJPG(this@IdentifyActivity, it, App.getContext().cachePath)
            }
            runOnUiThread {
                qib_take_photo.isClickable = true
                // Restores the label that the countdown run consumed, so the next shot shows the
                // full count.
                if (countDownSeconds > 0){
                    count_down.setSecond(countDownSeconds.toString())
                }
                if(type != 0){
                    MediaUtils.scanFile(mContext, savePath)
                    Toast.makeText(this@IdentifyActivity,"保存成功~",Toast.LENGTH_SHORT).show()
                    finish()
                }else{
                    FuncSwitchUtils.recordFuncUse("Identify")
                    Recognition1Activity.start(mActivity, savePath,1)
                    finish()
                }
            }
        }


        fl_camera.addView(cameraView)
    }

    fun takePhoto() {
        // Blocks repeat presses until the photo callback makes the button clickable again.
        qib_take_photo.isClickable = false
        if (countDownSeconds > 0) {
            count_down.start(countDownSeconds)
        } else {
            cameraView?.cameraEngine2?.takePicture()
        }
    }

    fun switchCamera() {
        // Turning the flash off goes through performClick, which runs toggleFlash, so the engine
        // and the icon both update.
        if (qib_flash.isSelected){
            qib_flash.performClick()
        }
        // Stores the opposite of the current lens; with no camera view this stores true, meaning
        // the back camera. Only createCameraView reads this value; a running view switches now.
        mSpUtils.putBoolean(keyCameraBack,!(cameraView?.isBackCamera ?: false))
        cameraView?.switchCamera()
    }

    fun toggleFlash() {
        // The selected state follows what the engine returns, and it falls back to false when
        // there is no camera view, so the icon shows off.
        qib_flash.isSelected = cameraView?.cameraEngine2?.setFlashEnabled(!qib_flash.isSelected) ?: false
        if (qib_flash.isSelected){
            qib_flash.setImageResource(R.mipmap.ico_camera_flash_on)
        }else{
            qib_flash.setImageResource(R.mipmap.ico_camera_flash_off)
        }
    }



}
