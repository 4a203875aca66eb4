/*
 * A full-screen camera screen: the camera preview is built only once the CAMERA permission is
 * present, and a sticker layer is drawn over it. Toolbar clicks all go through onClick, which
 * changes the shared state: the ratio mode, the countdown seconds, the filter index and the flash
 * and watermark selection. EventBus handlers fill the sticker layer from the memorandum and
 * template tabs. A capture merges the sticker layer into the photo when it is shown, saves the
 * bitmap and opens PicEditorActivity with the saved path.
 */
package tai.mengzhu.circle.activty

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.view.MotionEvent
import android.view.View

import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.contract.MediaPickerContract
import com.caldalix.jckl.R
import com.hjq.permissions.XXPermissions
import com.qmuiteam.qmui.e.h
import com.qmuiteam.qmui.g.e_2
import com.qmuiteam.qmui.g.f_2
import com.qmuiteam.qmui.g.m
import com.qmuiteam.qmui.widget.popup.QMUIQuickAction
import com.qmuiteam.qmui.widget.popup.c_2
import com.zero.magicshow.core.widget.MagicCameraView2

import d.w.d_2

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

import tai.mengzhu.circle.ad.AdActivity
import tai.mengzhu.circle.adapter.FilterAdapter
import tai.mengzhu.circle.adapter.FragmentAdapter
import tai.mengzhu.circle.base.BaseFragment
import tai.mengzhu.circle.entity.event.MemorandumColorEvent
import tai.mengzhu.circle.entity.event.MemorandumEvent
import tai.mengzhu.circle.entity.event.ModelEvent
import tai.mengzhu.circle.fragment.MemorandumFragment
import tai.mengzhu.circle.fragment.ModelFragment
import tai.mengzhu.circle.util.ImageUtils

class MainActivity : AdActivity(), View.OnClickListener {
    /**
     * Stays null until setupCamera runs with CAMERA granted; every camera call below goes through
     * ?. so taps made before that point do nothing.
     */
    private var cameraView: MagicCameraView2? = null
    private var mediaPickerLauncher: ActivityResultLauncher<MediaPickerParameter>? = null
    private lateinit var filterAdapter: FilterAdapter
    /**
     * Only 0, 5 or 10 are set, from the countdown menu. With 0, a shutter tap calls
     * cameraEngine2.t() at once; otherwise countdown_view gets the seconds and its listener makes
     * that same call later.
     */
    private var countdownSeconds = 0
    /**
     * 1 is 9:16, 2 is 4:3 and 3 is 1:1, matching the three entries in showRatioMenu; each entry
     * uses it to skip a choice that is already active.
     */
    private var ratioMode = 1
    /**
     * Kept even when the selection is deferred, so that applyFilterIndex can apply the last tapped
     * position later.
     */
    private var filterIndex = 0

    override fun getLayoutId() = R.layout.activity_main

    override fun useTitleBar() = false

    /**
     * The posted block runs on the next pass of the main looper, after the super call has
     * finished.
     */
    override fun applyPendingFilter() {
        super.applyPendingFilter()
        countdown_view.post {
            applyFilterIndex()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doMemorandumColorEvent(event: MemorandumColorEvent) {
        // All three sticker handlers drop events whose isCamera is false and do nothing while the
        // sticker layer is hidden by the watermark toggle.
        if (!event.isCamera) {
            return
        }
        if (stickerView.visibility != View.VISIBLE) {
            return
        }
        // Only a current sticker of type e_2 takes a colour; any other current sticker, or none,
        // leaves the event with no effect.
        if (stickerView.currentSticker is com.zero.magicshow.stickers.e_2) {
            val text = stickerView.currentSticker as com.zero.magicshow.stickers.e_2
            text.C(event.color)
            text.z()
            stickerView.v(text)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doMemorandumEvent(event: MemorandumEvent) {
        if (!event.isCamera) {
            return
        }
        if (stickerView.visibility != View.VISIBLE) {
            return
        }
        com.zero.magicshow.stickers.d_2.a(stickerView, event.content, event.color)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doModelEvent(event: ModelEvent) {
        if (!event.isCamera) {
            return
        }
        if (stickerView.visibility != View.VISIBLE) {
            return
        }
        stickerView.a(com.zero.magicshow.stickers.b_2(event.drawable))
    }

    override fun init() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        setupViews()
        // The check covers CAMERA plus MANAGE_EXTERNAL_STORAGE. When it fails here, the camera is
        // first built from onStartCheck or from the permission request started by the shutter
        // button.
        if (hasCameraPermissions()) {
            setupCamera()
        }
    }

    private fun setupViews() {
        topShow.setOnClickListener(this)
        flash.setOnClickListener(this)
        countDown.setOnClickListener(this)
        switchScreen.setOnClickListener(this)
        gallery.setOnClickListener(this)
        albums.setOnClickListener(this)
        watermark.setOnClickListener(this)
        bottomHide.setOnClickListener(this)
        bottomShow.setOnClickListener(this)
        setting.setOnClickListener(this)
        options.setOnClickListener(this)
        
        // This listener is where a non-zero countdown ends up: it makes the same engine call as an
        // immediate shutter tap.
        countdown_view.setListener {
            cameraView?.cameraEngine2?.t()
        }

        val effectTypes = com.zero.magicshow.a.b.a.a
        val effectList = d_2.b(effectTypes)
        filterAdapter = FilterAdapter(effectList)
        // The index is stored before branching. For example, tapping position 2 selects it and
        // sets the filter at once, while position 5 only records 5 and calls showAd().
        filterAdapter.Y { _, _, index ->
            filterIndex = index
            // Filters after the fourth are applied once the ad flow finishes
            if (index > 3) {
                showAd()
            } else {
                filterAdapter.setSelectedPosition(index)
                cameraView?.setFilter(filterAdapter.getItem(filterIndex))
            }
        }
        filterView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        filterView.adapter = filterAdapter
        (filterView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        viewPager.setSwipeable(false)
        val fragments = arrayListOf<BaseFragment>(
            MemorandumFragment.newInstance(true),
            ModelFragment.newInstance(true)
        )
        // The titles are matched to the fragments by position, so the first tab shows
        // MemorandumFragment.
        val titles = arrayListOf("备忘录", "模板")
        val adapter = FragmentAdapter(supportFragmentManager, fragments, titles)
        viewPager.adapter = adapter
        tabLayout.setupWithViewPager(viewPager)

        // registerForActivityResult has to be called before the activity reaches STARTED, so it is
        // done during setup and the gallery click only calls launch.
        mediaPickerLauncher = registerForActivityResult(MediaPickerContract()) { result ->
            if (result.isPicker) {
                startActivity<PicEditorActivity>("path" to result.firstPath)
            }
        }
    }

    override fun onStartCheck() {
        super.onStartCheck()
        if (hasCameraPermissions()) {
            setupCamera()
        }
    }

    private fun hasCameraPermissions(): Boolean {
        return XXPermissions.isGranted(mActivity, android.Manifest.permission.CAMERA, android.Manifest.permission.MANAGE_EXTERNAL_STORAGE)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupCamera() {
        // Only CAMERA is checked here, not the storage permission. The null check lets init,
        // onStartCheck and the permission callback each call this without building a second
        // preview.
        if (!XXPermissions.isGranted(this, android.Manifest.permission.CAMERA)) return
        if (cameraView != null) return

        // Clears the container so that the new MagicCameraView2 is its only child.
        cameraContainer.removeAllViews()
        cameraView = MagicCameraView2(this).apply {
            setZOrderOnTop(false)
            setTakePhotoListener {
                processCapturedBitmap(it)
            }
        }
        cameraContainer.addView(cameraView)

        // Every ACTION_DOWN closes the top panel. The focus calls, which pass the touch
        // coordinates, run only when no sticker is currently selected, so a tap on a sticker does
        // not reach the camera.
        stickerView.setMyOnTouchListener {
            if (it.action == MotionEvent.ACTION_DOWN) {
                hideTopPanel()
                if (stickerView.currentSticker == null){
                    focusView.l(it.x, it.y)
                    cameraView?.cameraEngine2?.g(it.x, it.y) {
                        focusView.g()
                    }
                }
            }
        }
    }

    private fun processCapturedBitmap(bitmap: Bitmap) {
        // UI changes are posted with runOnUiThread, so the merge and save below can run on
        // whatever thread the take-photo listener calls from.
        runOnUiThread { resetFlashAfterCapture() }
        // The merge happens only when r() returns false and the layer is not GONE. With the
        // watermark toggle selected, the layer is GONE, so the raw camera bitmap is saved.
        val sourceBitmap = if (!stickerView.r() && stickerView.visibility != View.GONE) {
            ImageUtils.mergeBitmap(bitmap, stickerView.k())
        } else {
            bitmap
        }
        val path = ImageUtils.saveBitmap(this, sourceBitmap)
        runOnUiThread { openPicEditor(path) }
    }

    private fun resetFlashAfterCapture() {
        flash.isSelected = false
        flash.setImageResource(R.mipmap.ic_main_flash_off)
        // The layer stays locked from the moment of capture until openPicEditor unlocks it.
        stickerView.setLocked(true)
    }

    private fun openPicEditor(path: String) {
        // Re-enables the shutter button, which was made unclickable when the capture started.
        bottomShow.isClickable = true
        stickerView.apply {
            setLocked(false)
            t()
        }
        startActivity<PicEditorActivity>("path" to path)
    }

    // Back only leaves once both panels are hidden
    override fun handleBackPress() {
        // && short-circuits, so if the top panel was open, this press only hides it. A second
        // press hides the bottom panel, and only a press that finds both already hidden reaches
        // super.
        if (hideTopPanel() && hideBottomPanel()) {
            super.handleBackPress()
        }
    }

    override fun onClick(v: View) {
        when {
            v == topShow -> showRatioMenu()
            v == flash -> toggleFlash()
            v == countDown -> showCountdownMenu()
            v == switchScreen -> {
                // When the flash is on, performClick sends the tap through toggleFlash, which also
                // hides the top panel; either branch therefore closes that panel before o() is
                // called.
                if (flash.isSelected) {
                    flash.performClick()
                } else {
                    hideTopPanel()
                }
                cameraView?.o()
            }
            v == gallery -> mediaPickerLauncher?.launch(MediaPickerParameter())
            v == albums -> {
                m.i(
                    bottomView, 200, null, true, e_2.BOTTOM_TO_TOP
                )
            }
            v == setting -> {
                m.i(topView, 200, null, true, e_2.BOTTOM_TO_TOP)
            }
            v == watermark -> {
                // Being selected means the watermark is hidden: the label switches and the sticker
                // layer becomes GONE, which also keeps it out of saved photos.
                watermark.isSelected = !watermark.isSelected
                if (watermark.isSelected) {
                    watermark.text = "显示水印"
                    stickerView.setVisibility(View.GONE)
                } else {
                    watermark.text = "隐藏水印"
                    stickerView.setVisibility(View.VISIBLE)
                }
            }
            v == options -> startActivity<MineActivity>()
            v == bottomShow -> {
                if (hasCameraPermissions()) {
                    // Turned off before capture so that repeated taps cannot start another shot;
                    // openPicEditor turns it back on after the photo is saved.
                    bottomShow.isClickable = false
                    if (countdownSeconds == 0) {
                        cameraView?.cameraEngine2?.t()
                    } else {
                        countdown_view.m(countdownSeconds)
                    }
                } else {
                    requestCameraPermissions()
                }
            }
            v == bottomHide -> hideBottomPanel()
        }
    }

    private fun requestCameraPermissions() {
        // The b() override calls setupCamera, which checks CAMERA again before building the
        // preview.
        com.doris.media.picker.a.e.e_2.b(
            this,
            "需申请相机，以及存储权限，用以存储拍摄内容",
            object : com.doris.media.picker.a.e.e_2.a {
                override fun b() {
                    setupCamera()
                }
            },
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.MANAGE_EXTERNAL_STORAGE
        )
    }

    // Returns true when the panel was already hidden
    private fun hideTopPanel(): Boolean {
        // Returns true only when nothing had to be hidden; handleBackPress depends on this.
        if (topView.visibility != View.VISIBLE) {
            return true
        }
        m.j(
            topView, 200, null, true, e_2.TOP_TO_BOTTOM
        )
        return false
    }

    // Returns true when the panel was already hidden
    private fun hideBottomPanel(): Boolean {
        // Follows the same return rule as hideTopPanel, for bottomView.
        if (bottomView.visibility != View.VISIBLE) {
            return true
        }
        m.j(
            bottomView, 200, null, true, e_2.TOP_TO_BOTTOM
        )
        return false
    }

    private fun showRatioMenu() {
        hideTopPanel()
        val builder = c_2.a(this,
            f_2.a(this, 50),
            f_2.a(this, 70)
        )
            .F(Color.parseColor("#80000000"))
            .E(Color.parseColor("#80000000"))
            .P(f_2.a(this, 5))
            .j(h.h(this))
            .J(f_2.a(this, 10))
            .D(false)
            .R(false)

        // In this mode setRatio gets 16/9 while the frame ratio is written as "9:16". Setting
        // bottomToBottom to -1 (UNSET) pins the frame only to the parent top (0 is PARENT_ID).
        builder.Z(QMUIQuickAction.c_2().a(R.mipmap.ic_main_size1).c("9:16").b { dialog, _, _ ->
            dialog.b()
            if (ratioMode == 1) return@b
            ratioMode = 1
            topShow.setImageResource(R.mipmap.ic_main_size1)
            cameraView?.setRatio(16f / 9f)
            val cameraLayoutParams = previewFrame.layoutParams as ConstraintLayout.LayoutParams
            cameraLayoutParams.dimensionRatio = "9:16"
            cameraLayoutParams.topToTop = 0
            cameraLayoutParams.bottomToBottom = -1
            previewFrame.layoutParams = cameraLayoutParams
        })

        // Here the frame is written as "3:4" while the camera gets 4/3. Constraining both top and
        // bottom to the parent centres the frame vertically, unlike the 9:16 case.
        builder.Z(QMUIQuickAction.c_2().a(R.mipmap.ic_main_size2).c("4:3").b { dialog, _, _ ->
            dialog.b()
            if (ratioMode == 2) return@b
            ratioMode = 2
            topShow.setImageResource(R.mipmap.ic_main_size2)
            cameraView?.setRatio(4f / 3f)
            val cameraLayoutParams = previewFrame.layoutParams as ConstraintLayout.LayoutParams
            cameraLayoutParams.dimensionRatio = "3:4"
            cameraLayoutParams.topToTop = 0
            cameraLayoutParams.bottomToBottom = 0
            previewFrame.layoutParams = cameraLayoutParams
        })

        // The square mode keeps both constraints to the parent, like 4:3.
        builder.Z(QMUIQuickAction.c_2().a(R.mipmap.ic_main_size3).c("1:1").b { dialog, _, _ ->
            dialog.b()
            if (ratioMode == 3) return@b
            ratioMode = 3
            topShow.setImageResource(R.mipmap.ic_main_size3)
            cameraView?.setRatio(1f)
            val cameraLayoutParams = previewFrame.layoutParams as ConstraintLayout.LayoutParams
            cameraLayoutParams.dimensionRatio = "1:1"
            cameraLayoutParams.topToTop = 0
            cameraLayoutParams.bottomToBottom = 0
            previewFrame.layoutParams = cameraLayoutParams
        })

        builder.d0(topShow)
    }

    /**
     * Uses the index stored by the filter click, so a deferred choice above 3 is applied here once
     * applyPendingFilter posts it.
     */
    private fun applyFilterIndex() {
        filterAdapter.setSelectedPosition(filterIndex)
        cameraView?.setFilter(filterAdapter.getItem(filterIndex))
    }

    private fun toggleFlash() {
        hideTopPanel()
        // The button shows whatever s() returns, not the requested state. With no camera view, the
        // elvis operator leaves the flash deselected.
        flash.isSelected = cameraView?.cameraEngine2?.s(!flash.isSelected) ?: false
        if (flash.isSelected) {
            flash.setImageResource(R.mipmap.ic_main_flash)
        } else {
            flash.setImageResource(R.mipmap.ic_main_flash_off)
        }
    }

    private fun showCountdownMenu() {
        hideTopPanel()
        val builder = c_2.a(this,
            f_2.a(this, 50),
            f_2.a(this, 70)
        )
            .F(Color.parseColor("#80000000"))
            .E(Color.parseColor("#80000000"))
            .P(f_2.a(this, 5))
            .j(h.h(this))
            .D(false)
            .R(false)

        builder.Z(QMUIQuickAction.c_2().a(R.mipmap.ic_main_countdown1).c("off").b { dialog, _, _ ->
            dialog.b()
            // Each entry returns early when its value is already set, so choosing the current
            // entry only closes the popup; otherwise the icon and countdownSeconds change
            // together.
            if (countdownSeconds == 0) return@b
            countDown.setImageResource(R.mipmap.ic_main_countdown1)
            countdownSeconds = 0
        })

        builder.Z(QMUIQuickAction.c_2().a(R.mipmap.ic_main_countdown2).c("5s").b { dialog, _, _ ->
            dialog.b()
            if (countdownSeconds == 5) return@b
            countDown.setImageResource(R.mipmap.ic_main_countdown2)
            countdownSeconds = 5
        })

        builder.Z(QMUIQuickAction.c_2().a(R.mipmap.ic_main_countdown3).c("10s").b { dialog, _, _ ->
            dialog.b()
            if (countdownSeconds == 10) return@b
            countDown.setImageResource(R.mipmap.ic_main_countdown3)
            countdownSeconds = 10
        })

        builder.d0(countDown)
    }

}
