/*
 * Runs the main camera screen: it shows a live preview with filters, aspect ratios, flash, a
 * shooting countdown and a sticker overlay, saves each shot, and opens the editor on the saved
 * file. The preview view is created only once camera permission is granted, either at start, after
 * a permission prompt or after an ad closes. Every button routes through a single click handler
 * that dispatches by view identity. The filter strip and the two sliding panels share the
 * back-press logic, and sticker content arrives from the sticker fragments as EventBus events. A
 * shot saves either the raw bitmap or the bitmap merged with the visible stickers.
 */
package com.caldalix.jckl.activity

import android.Manifest
import app.common.core.base.permission.util.PermissionHelper
import android.annotation.SuppressLint
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.caldalix.jckl.R
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.contract.MediaPickerContract
import com.caldalix.jckl.R as AppR
import com.caldalix.jckl.account.AccountManager
import com.caldalix.jckl.manager.AdManager
import com.caldalix.jckl.ad.AdActivity
import com.caldalix.jckl.adapter.FilterAdapter
import com.caldalix.jckl.adapter.FragmentAdapter
import com.caldalix.jckl.base.BaseFragment
import com.caldalix.jckl.entity.event.MemorandumColorEvent
import com.caldalix.jckl.entity.event.MemorandumEvent
import com.caldalix.jckl.entity.event.ModelEvent
import com.caldalix.jckl.fragment.MemorandumFragment
import com.caldalix.jckl.fragment.ModelFragment
import com.caldalix.jckl.loginAndVip.ui.MineActivity
import com.caldalix.jckl.util.CheckVersionUtils
import com.caldalix.jckl.util.DebugLog
import com.google.android.material.tabs.TabLayout
import app.ui.network.ImageUtils
import com.hjq.permissions.XXPermissions
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.util.QMUIDirection
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUIViewPager
import com.qmuiteam.qmui.widget.popup.QMUIQuickAction
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import com.zero.magicshow.core.widget.CameraFocusView
import com.zero.magicshow.core.widget.MagicCameraView2
import com.zero.magicshow.filter.helper.FilterTypeHelper
import com.zero.magicshow.stickers.DrawableSticker
import com.zero.magicshow.stickers.StickerHelper
import com.zero.magicshow.stickers.StickerView
import com.zero.magicshow.stickers.TextSticker
import com.zero.magicshow.widget.CountdownView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/**
 * Activity that owns the camera preview and its controls; it also listens for clicks on all of its
 * buttons itself.
 */
class MainActivity : AdActivity(), View.OnClickListener {

    /**
     * Stays null until startCamera builds the preview, and a non-null value makes any later
     * startCamera call return early.
     */
    private var cameraView: MagicCameraView2? = null
    /**
     * Delay before a shot in seconds: 0 shoots at once, while 5 and 10 start the countdown view
     * first.
     */
    private var countdownSeconds = 0
    /**
     * Current aspect ratio choice: 1 is 9:16, 2 is 4:3, 3 is 1:1; the ratio menu compares against
     * it to skip reapplying the same choice.
     */
    private var ratioMode = 1
    /**
     * Last tapped filter position, stored even when the tap only opens an ad, so onFilterReady can
     * apply it later.
     */
    private var filterIndex: Int = 0
    private lateinit var filterAdapter: FilterAdapter
    /**
     * Stays null until initView registers it; the album button launches it.
     */
    private var mediaPickerLauncher: ActivityResultLauncher<MediaPickerParameter>? = null

    override fun getLayoutId(): Int = AppR.layout.activity_main

    override fun init() {
        // Both animation resources are applied to this activity's opening transition.
        overridePendingTransition(AppR.anim.fade_in, AppR.anim.fade_out)
        initView()
        AccountManager.getInstance().refresh()
        DebugLog.init()
        CheckVersionUtils.check()
        // Both camera and storage must be granted to start the preview here; otherwise the empty
        // view is shown with a button that asks for them.
        if (hasCameraPermissions()) {
            startCamera()
        } else {
            findViewById<QMUIEmptyView>(R.id.empty_view).show(
                false,
                "未授予相机权限，无法使用拍照功能",
                "",
                "去授权"
            ) {
                PermissionHelper.requestPermission(
                    mActivity,
                    "相机权限用于拍照功能,存储权限用于保存照片",
                    object : PermissionHelper.PermissionCallback {
                        override fun onGranted() {
                            // After the grant the placeholder is hidden before the preview is
                            // built, so the new camera view is not covered by it.
                            findViewById<QMUIEmptyView>(R.id.empty_view).hide()
                            startCamera()
                        }
                    },
                    Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE
                )
            }
        }
    }

    /**
     * Tries to bring up the preview after an ad closes; if cameraView already exists, startCamera
     * returns without doing anything.
     */
    override fun onAdClosed() {
        super.onAdClosed()
        if (hasCameraPermissions()) {
            startCamera()
        }
    }

    private fun initView() {
        val ibMore = findViewById<QMUIAlphaImageButton>(R.id.ib_more)
        // Ad preloading is delayed by 500 ms and queued on the button's handler, so it starts
        // after the first layout pass.
        ibMore.postDelayed({
            AdManager.getInstance().preload()
        }, 500)
        findViewById<QMUIAlphaImageButton>(R.id.ib_size).setOnClickListener(this)
        findViewById<QMUIAlphaImageButton>(R.id.ib_flash).setOnClickListener(this)
        findViewById<QMUIAlphaImageButton>(R.id.ib_countdown).setOnClickListener(this)
        findViewById<QMUIAlphaImageButton>(R.id.ib_switch).setOnClickListener(this)
        findViewById<QMUIAlphaImageButton>(R.id.ib_album).setOnClickListener(this)
        findViewById<QMUIAlphaImageButton>(R.id.ib_stickers).setOnClickListener(this)
        findViewById<QMUIAlphaTextView>(R.id.ib_stickers_switch).setOnClickListener(this)
        findViewById<QMUIAlphaImageButton>(R.id.ib_stickers_close).setOnClickListener(this)
        findViewById<QMUIAlphaImageButton>(R.id.ib_take_photo).setOnClickListener(this)
        findViewById<QMUIAlphaImageButton>(R.id.ib_filter).setOnClickListener(this)
        ibMore.setOnClickListener(this)

        // When the countdown finishes it fires the shutter, so the delayed and immediate paths end
        // in the same takePicture call.
        findViewById<CountdownView>(R.id.tv_countdown).setListener {
            cameraView?.cameraEngine2?.takePicture()
        }

        filterAdapter = FilterAdapter(FilterTypeHelper.FILTER_TYPES.toList()).apply {
            setOnItemClickListener { _, _, position ->
                filterIndex = position
                // Positions 0 to 3 apply at once; any higher position first shows a video ad and
                // leaves the check mark and filter unchanged, so filterIndex is applied later by
                // onFilterReady.
                if (position > 3) {
                    showVideoAd()
                } else {
                    filterAdapter.setCheckPosition(position)
                    cameraView?.setFilter(filterAdapter.getItem(position))
                }
            }
        }
        // Horizontal filter strip; change animations are turned off so moving the check mark
        // redraws items without the default cross-fade.
        findViewById<RecyclerView>(R.id.recycler_filter).apply {
            layoutManager = LinearLayoutManager(this@MainActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = filterAdapter
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
        // Swiping is disabled, so pages change only through the tab bar linked just below.
        val viewPager = findViewById<QMUIViewPager>(R.id.vp_stickers).apply {
            setSwipeable(false)
            setAdapter(
                FragmentAdapter(
                    supportFragmentManager,
                    arrayListOf<BaseFragment>(
                        MemorandumFragment.newInstance(true),
                        ModelFragment.newInstance(true)
                    ),
                    arrayListOf("备忘录", "模板")
                )
            )
        }
        findViewById<TabLayout>(R.id.tl_stickers).setupWithViewPager(viewPager)
        // The Activity Result API needs the launcher registered before the activity reaches
        // STARTED, so it is set up here and not in the click handler. A cancelled pick does
        // nothing; a successful one opens the editor with the first picked path.
        mediaPickerLauncher =
            registerForActivityResult(MediaPickerContract()) { mediaPickerResult ->
                if (mediaPickerResult.isPicker) {
                    startActivity<PicEditorActivity>("path" to mediaPickerResult.firstPath)
                }
            }
    }

    override fun onResume() {
        super.onResume()
        // Each time the screen resumes, any banner views are removed for VIP accounts; non-VIP
        // accounts keep the banner.
        if (AccountManager.getInstance().isVip()) {
            val rlBanner = findViewById<FrameLayout>(R.id.bannerView)
            if (rlBanner.childCount > 0) {
                rlBanner.removeAllViews()
            }
        }
    }

    override fun onFilterReady() {
        super.onFilterReady()
        // Posting defers the update to the main thread's queue, then checks the stored filterIndex
        // and applies it to the preview; for example, after tapping position 5 and finishing the
        // ad, filter 5 becomes active.
        findViewById<CountdownView>(R.id.tv_countdown).post {
            filterAdapter.setCheckPosition(filterIndex)
            cameraView?.setFilter(filterAdapter.getItem(filterIndex))
        }
    }

    override fun doOnBackPressed() {
        // The && stops at the first open panel, so each back press closes one panel. For example,
        // with both panels open, the first press closes the filter panel, the second closes the
        // sticker panel, and only the third reaches the base handler.
        if (hideFilterPanel() && hideStickerPanel()) {
            super.doOnBackPressed()
        }
    }

    /**
     * Each branch compares v by identity with a fresh findViewById lookup, so only views that were
     * given this listener in initView match.
     */
    override fun onClick(v: View) {
        if (v == findViewById<QMUIAlphaImageButton>(R.id.ib_size)) {
            showRatioMenu()

        } else if (v == findViewById<QMUIAlphaImageButton>(R.id.ib_flash)) {
            toggleFlash()

        } else if (v == findViewById<QMUIAlphaImageButton>(R.id.ib_countdown)) {
            showCountdownMenu()

        } else if (v == findViewById<QMUIAlphaImageButton>(R.id.ib_switch)) {
            val ibFlash = findViewById<QMUIAlphaImageButton>(R.id.ib_flash)
            // Turning flash off before switching goes through performClick, which reaches
            // toggleFlash and that also hides the filter panel; without flash on, the panel is
            // hidden directly.
            if (ibFlash.isSelected) {
                ibFlash.performClick()
            } else {
                hideFilterPanel()
            }
            cameraView?.switchCamera()

        } else if (v == findViewById<QMUIAlphaImageButton>(R.id.ib_album)) {
            mediaPickerLauncher?.launch(MediaPickerParameter())

        } else if (v == findViewById<QMUIAlphaImageButton>(R.id.ib_stickers)) {
            QMUIViewHelper.slideIn(
                findViewById<LinearLayout>(R.id.ll_sticker),
                200,
                null,
                true,
                QMUIDirection.BOTTOM_TO_TOP
            )

        } else if (v == findViewById<QMUIAlphaTextView>(R.id.ib_stickers_switch)) {
            // The selected state means the watermark is hidden. From the unselected start, the
            // first click hides the sticker view and selects the button, and the next click shows
            // it again and clears the selection.
            val qmuiAlphaTextView = v as QMUIAlphaTextView
            var isHide = true
            if (qmuiAlphaTextView.isSelected) {
                qmuiAlphaTextView.text = "隐藏水印"
                findViewById<StickerView>(R.id.sticker_view).visibility = View.VISIBLE
                isHide = false
            } else {
                qmuiAlphaTextView.text = "显示水印"
                findViewById<StickerView>(R.id.sticker_view).visibility = View.GONE
            }
            qmuiAlphaTextView.isSelected = isHide

        } else if (v == findViewById<QMUIAlphaImageButton>(R.id.ib_stickers_close)) {
            hideStickerPanel()

        } else if (v == findViewById<QMUIAlphaImageButton>(R.id.ib_filter)) {
            QMUIViewHelper.slideIn(
                findViewById<LinearLayout>(R.id.ll_filter),
                200,
                null,
                true,
                QMUIDirection.BOTTOM_TO_TOP
            )

        } else if (v == findViewById<QMUIAlphaImageButton>(R.id.ib_more)) {
            startActivity<MineActivity>()

        } else if (v == findViewById<QMUIAlphaImageButton>(R.id.ib_take_photo)) {
            // The shutter stays unclickable from here until the photo listener has saved the file
            // and re-enabled it, which blocks a second shot while one is in progress.
            if (hasCameraPermissions()) {
                findViewById<QMUIAlphaImageButton>(R.id.ib_take_photo).isClickable = false
                // A delay of zero shoots at once; otherwise the countdown view runs and its
                // listener fires the shutter when it ends.
                if (countdownSeconds == 0) {
                    cameraView?.cameraEngine2?.takePicture()
                } else {
                    findViewById<CountdownView>(R.id.tv_countdown).start(countdownSeconds)
                }
            } else {
                requestCameraPermission()
            }
        }
    }

    /**
     * 申请相机和存储权限
     */
    private fun requestCameraPermission() {
        // Asks for the same pair of permissions as the empty-view prompt; on grant it only starts
        // the preview, and startCamera itself checks just the camera permission.
        PermissionHelper.requestPermission(
            this,
            "需申请相机，以及存储权限，用以存储拍摄内容",
            object : PermissionHelper.PermissionCallback {
                override fun onGranted() {
                    startCamera()
                }
            },
            Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE
        )
    }

    /**
     * Shows a popup anchored on the size button with three ratio actions; each action dismisses
     * the popup first, so choosing the current ratio still closes it.
     */
    private fun showRatioMenu() {
        // The filter panel is closed first so it does not stay visible under the popup.
        hideFilterPanel()
        QMUIPopups.quickAction(
            this,
            QMUIDisplayHelper.dp2px(this, 50),
            QMUIDisplayHelper.dp2px(this, 70)
        ).apply {
            bgColor(Color.parseColor("#80000000"))
            borderColor(Color.parseColor("#80000000"))
            radius(QMUIDisplayHelper.dp2px(this@MainActivity, 5))
            skinManager(QMUISkinManager.defaultInstance(this@MainActivity))
            edgeProtection(QMUIDisplayHelper.dp2px(this@MainActivity, 10))
            shadow(false)
            arrow(false)
            addAction(
                QMUIQuickAction.Action().apply {
                    icon(AppR.mipmap.ic_main_size1)
                    text("9:16")
                    onClick { quickAction, item, position ->
                        quickAction.dismiss()
                        if (ratioMode == 1) {
                            return@onClick
                        }
                        ratioMode = 1
                        findViewById<QMUIAlphaImageButton>(R.id.ib_size).setImageResource(AppR.mipmap.ic_main_size1)
                        // The camera ratio is given as long side over short side (16/9 ≈ 1.78),
                        // while the container's dimensionRatio string is width:height, which gives
                        // "9:16" for the same shape.
                        cameraView?.setRatio(16f / 9)
                        findViewById<FrameLayout>(R.id.fl_main_container).apply {
                            val lp = layoutParams as ConstraintLayout.LayoutParams
                            lp.dimensionRatio = "9:16"
                            lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                            // For 9:16 only the top is constrained, so the tall frame hangs from
                            // the top of the parent instead of being centred.
                            lp.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                            setLayoutParams(lp)
                        }
                    }
                }
            )
            addAction(
                QMUIQuickAction.Action().apply {
                    icon(AppR.mipmap.ic_main_size2)
                    text("4:3")
                    onClick { quickAction, item, position ->
                        quickAction.dismiss()
                        if (ratioMode == 2) {
                            return@onClick
                        }
                        ratioMode = 2
                        findViewById<QMUIAlphaImageButton>(R.id.ib_size).setImageResource(AppR.mipmap.ic_main_size2)
                        // 4/3 ≈ 1.33 is passed for a container laid out as "3:4" width to height.
                        cameraView?.setRatio(4f / 3)
                        findViewById<FrameLayout>(R.id.fl_main_container).apply {
                            val lp = layoutParams as ConstraintLayout.LayoutParams
                            lp.dimensionRatio = "3:4"
                            lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                            // Constraining both top and bottom to the parent centres the shorter
                            // 3:4 frame vertically; the 1:1 choice does the same.
                            lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                            setLayoutParams(lp)
                        }
                    }
                }
            )
            addAction(
                QMUIQuickAction.Action().apply {
                    icon(AppR.mipmap.ic_main_size3)
                    text("1:1")
                    onClick { quickAction, item, position ->
                        quickAction.dismiss()
                        if (ratioMode == 3) {
                            return@onClick
                        }
                        ratioMode = 3
                        findViewById<QMUIAlphaImageButton>(R.id.ib_size).setImageResource(AppR.mipmap.ic_main_size3)
                        cameraView?.setRatio(1f)
                        findViewById<FrameLayout>(R.id.fl_main_container).apply {
                            val lp = layoutParams as ConstraintLayout.LayoutParams
                            lp.dimensionRatio = "1:1"
                            lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                            lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                            setLayoutParams(lp)
                        }
                    }
                }
            )
        }.show(findViewById<QMUIAlphaImageButton>(R.id.ib_size))
    }

    /**
     * Same popup layout as the ratio menu, except that edge protection is not set; the off, 5s and
     * 10s entries set countdownSeconds to 0, 5 or 10 and swap the button icon.
     */
    private fun showCountdownMenu() {
        hideFilterPanel()
        QMUIPopups.quickAction(
            this,
            QMUIDisplayHelper.dp2px(this, 50),
            QMUIDisplayHelper.dp2px(this, 70)
        ).apply {
            bgColor(Color.parseColor("#80000000"))
            borderColor(Color.parseColor("#80000000"))
            radius(QMUIDisplayHelper.dp2px(this@MainActivity, 5))
            skinManager(QMUISkinManager.defaultInstance(this@MainActivity))
            shadow(false)
            arrow(false)

            // 关闭
            addAction(
                QMUIQuickAction.Action().apply {
                    icon(AppR.mipmap.ic_main_countdown1)
                    text("off")
                    onClick { quickAction, item, position ->
                        quickAction.dismiss()
                        // Picking the delay that is already active only dismisses the popup.
                        if (countdownSeconds == 0) {
                            return@onClick
                        }
                        findViewById<QMUIAlphaImageButton>(R.id.ib_countdown).setImageResource(AppR.mipmap.ic_main_countdown1)
                        countdownSeconds = 0
                    }
                }
            )

            // 5秒
            addAction(
                QMUIQuickAction.Action().apply {
                    icon(AppR.mipmap.ic_main_countdown2)
                    text("5s")
                    onClick { quickAction, item, position ->
                        quickAction.dismiss()
                        if (countdownSeconds == 5) {
                            return@onClick
                        }
                        findViewById<QMUIAlphaImageButton>(R.id.ib_countdown).setImageResource(AppR.mipmap.ic_main_countdown2)
                        countdownSeconds = 5
                    }
                }
            )

            // 10秒
            addAction(
                QMUIQuickAction.Action().apply {
                    icon(AppR.mipmap.ic_main_countdown3)
                    text("10s")
                    onClick { quickAction, item, position ->
                        quickAction.dismiss()
                        if (countdownSeconds == 10) {
                            return@onClick
                        }
                        findViewById<QMUIAlphaImageButton>(R.id.ib_countdown).setImageResource(AppR.mipmap.ic_main_countdown3)
                        countdownSeconds = 10
                    }
                }
            )
        }.show(findViewById<QMUIAlphaImageButton>(R.id.ib_countdown))
    }

    private fun toggleFlash() {
        hideFilterPanel()
        findViewById<QMUIAlphaImageButton>(R.id.ib_flash).apply {
            // The selected state takes the engine's return value, not the requested value; if the
            // view or engine is null it falls back to false, so the icon only shows flash on when
            // the engine reports it enabled.
            isSelected = cameraView?.cameraEngine2?.setFlashEnabled(!isSelected) ?: false
            if (isSelected) {
                setImageResource(AppR.mipmap.ic_main_flash)
            } else {
                setImageResource(AppR.mipmap.ic_main_flash_off)
            }
        }
    }

    /**
     * Both the camera and the storage permission must be granted for this to return true.
     */
    private fun hasCameraPermissions(): Boolean {
        return XXPermissions.isGranted(
            mContext,
            Manifest.permission.CAMERA,
            Manifest.permission.MANAGE_EXTERNAL_STORAGE
        )
    }

    /**
     * 启动相机预览
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun startCamera() {
        // Only the camera permission is needed to build the preview; storage is checked separately
        // by callers before they start it.
        if (!XXPermissions.isGranted(this, Manifest.permission.CAMERA)) {
            return
        }
        // 防止重复操作
        if (cameraView != null) {
            return
        }
        findViewById<FrameLayout>(R.id.fl_main).apply {
            // The container is cleared so that only the newly created preview view is inside it.
            removeAllViews()
            cameraView = MagicCameraView2(this@MainActivity).apply {
                setZOrderOnTop(false)
                // UI changes inside this listener are wrapped in runOnUiThread, while the bitmap
                // is saved directly on the thread that calls the listener.
                setTakePhotoListener { bitmap ->
                    runOnUiThread {
                        this@MainActivity.findViewById<QMUIAlphaImageButton>(R.id.ib_flash).apply {
                            // Each shot turns the flash icon off and clears its selected state.
                            setImageResource(AppR.mipmap.ic_main_flash_off)
                            isSelected = false
                        }
                        this@MainActivity.findViewById<StickerView>(R.id.sticker_view).apply {
                            // Stickers are locked so they cannot be moved while the shot is being
                            // saved.
                            setLocked(true)
                        }
                    }
                    // The raw bitmap is saved when there are no stickers or the watermark is
                    // hidden; otherwise the sticker layer is rendered and merged onto the photo
                    // before saving.
                    val filePath: String =
                        if (this@MainActivity.findViewById<StickerView>(R.id.sticker_view).isStickerEmpty() || this@MainActivity.findViewById<StickerView>(
                                R.id.sticker_view
                            ).visibility == View.GONE
                        ) {
                        ImageUtils.saveBitmap(this@MainActivity, bitmap)
                    } else  {
                        ImageUtils.saveBitmap(
                            this@MainActivity,
                            ImageUtils.merge(bitmap, this@MainActivity.findViewById<StickerView>(R.id.sticker_view).createBitmap())
                        )
                    }
                    // After saving, the shutter is re-enabled, the stickers are unlocked and
                    // refreshed, and the editor is opened with the saved path.
                    runOnUiThread {
                        this@MainActivity.findViewById<QMUIAlphaImageButton>(R.id.ib_take_photo).isClickable = true
                        this@MainActivity.findViewById<StickerView>(R.id.sticker_view).apply {
                            setLocked(false)
                            refresh()
                        }
                        startActivity<PicEditorActivity>("path" to filePath)
                    }
                }
            }.also {
                addView(it)
            }
        }
        findViewById<StickerView>(R.id.sticker_view).apply {
            // A touch down always closes the filter panel; when no sticker is selected, it also
            // focuses the camera at the touch point and clears the focus marker when focusing
            // completes.
            setMyOnTouchListener {
                if (it.action == MotionEvent.ACTION_DOWN) {
                    hideFilterPanel()
                    if (currentSticker == null) {
                        val cfv = this@MainActivity.findViewById<CameraFocusView>(R.id.camera_focus_view)
                        cfv.showAt(it.x, it.y)
                        cameraView?.cameraEngine2?.focusAt(it.x, it.y) {
                            cfv.reset()
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true when the filter panel is already not visible. Otherwise it starts the slide-out
     * and returns false, which doOnBackPressed uses to stop after one panel.
     */
    private fun hideFilterPanel(): Boolean {
        val llFilter = findViewById<LinearLayout>(R.id.ll_filter)
        if (llFilter.visibility != View.VISIBLE) {
            return true
        }
        QMUIViewHelper.slideOut(llFilter, 200, null, true, QMUIDirection.TOP_TO_BOTTOM)
        return false
    }

    /**
     * Same contract as hideFilterPanel: true means the sticker panel was already not visible,
     * false means it has just started sliding out.
     */
    private fun hideStickerPanel(): Boolean {
        val llSticker = findViewById<LinearLayout>(R.id.ll_sticker)
        if (llSticker.visibility != View.VISIBLE) {
            return true
        }
        QMUIViewHelper.slideOut(llSticker, 200, null, true, QMUIDirection.TOP_TO_BOTTOM)
        return false
    }

    /**
     * All three event handlers run on the main thread and ignore events whose isCamera is false,
     * as well as any event that arrives while the watermark layer is hidden.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doMemorandumColorEvent(memorandumColorEvent: MemorandumColorEvent) {
        if (!memorandumColorEvent.isCamera) {
            return
        }
        findViewById<StickerView>(R.id.sticker_view).apply {
            if (visibility != View.VISIBLE) {
                return
            }
            // Only a selected text sticker is recoloured; it is resized for the new colour and
            // then swapped back in with replace.
            if (currentSticker is TextSticker) {
                val textSticker = currentSticker as TextSticker
                textSticker.setTextColor(memorandumColorEvent.color)
                textSticker.resizeText()
                replace(textSticker)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doMemorandumEvent(memorandumEvent: MemorandumEvent) {
        if (!memorandumEvent.isCamera) {
            return
        }
        findViewById<StickerView>(R.id.sticker_view).apply {
            if (visibility != View.VISIBLE) {
                return
            }
            // Adds a new text sticker with the given content and colour; the current sticker is
            // not changed.
            StickerHelper.addTextSticker(this, memorandumEvent.content, memorandumEvent.color)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doModelEvent(modelEvent: ModelEvent) {
        if (!modelEvent.isCamera) {
            return
        }
        findViewById<StickerView>(R.id.sticker_view).apply {
            if (visibility != View.VISIBLE) {
                return
            }
            // Wraps the drawable from the event in a new sticker and adds it on top of the
            // existing ones.
            addSticker(DrawableSticker(modelEvent.drawable))
        }
    }
}
