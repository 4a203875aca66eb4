/*
 * Shows the image whose path arrives in the intent, lets the user apply filters and add text or
 * drawable stickers over it, and saves the merged result to the album. init checks the path and
 * builds the top bar, then calls loadImage, which decodes the bitmap, sizes the image and sticker
 * views after layout, and wires the filter list and the sticker panel through setupTabs. Sticker
 * content and colors arrive as EventBus events handled on the main thread. Picking a filter past
 * index 3 is finished later by onFilterReady. Every view lookup goes through findCachedView.
 */
package com.caldalix.jckl.activity

import android.Manifest
import app.common.core.base.permission.util.PermissionHelper
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.google.android.material.tabs.TabLayout
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIDirection
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.QMUIViewPager
import com.zero.magicshow.common.base.MagicBaseView
import com.zero.magicshow.core.widget.MagicImageView
import com.zero.magicshow.filter.helper.FilterTypeHelper
import com.zero.magicshow.stickers.DrawableSticker
import com.zero.magicshow.stickers.StickerHelper
import com.zero.magicshow.stickers.StickerView
import com.zero.magicshow.stickers.TextSticker

import java.io.File

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import app.ui.network.ImageUtils
import com.caldalix.jckl.R
import com.caldalix.jckl.ad.AdActivity
import com.caldalix.jckl.adapter.FilterAdapter
import com.caldalix.jckl.adapter.FragmentAdapter
import com.caldalix.jckl.base.BaseFragment
import com.caldalix.jckl.entity.event.MemorandumColorEvent
import com.caldalix.jckl.entity.event.MemorandumEvent
import com.caldalix.jckl.entity.event.ModelEvent
import com.caldalix.jckl.fragment.MemorandumFragment
import com.caldalix.jckl.fragment.ModelFragment

class PicEditorActivity : AdActivity() {

    /**
     * Maps a view id to its view. Only found views are stored, so an id that findViewById cannot
     * resolve is looked up again on every call.
     */
    val viewCache = mutableMapOf<Int, View>()

    // Looks up a view by id once and keeps it for later calls
    fun findCachedView(viewId: Int): View? {
        var view = viewCache[viewId]
        if (view == null) {
            view = findViewById(viewId)
            if (view != null) {
                viewCache[viewId] = view
            }
        }
        return view
    }

    private lateinit var filterAdapter: FilterAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_pic_editor
    }

    override fun shouldShowAd(): Boolean {
        return false
    }

    /**
     * Index into filterAdapter that is set on every filter click, including clicks that go to
     * showAd. It stays 0 until the first click.
     */
    private var selectedFilterIndex = 0

    /**
     * Marks the stored index as checked and applies that filter to the image. With no click yet,
     * this is the filter at index 0.
     */
    override fun onFilterReady() {
        super.onFilterReady()
        filterAdapter.setCheckPosition(selectedFilterIndex)
        (findCachedView(R.id.magic_image_view) as MagicImageView).setFilter(filterAdapter.getItem(selectedFilterIndex))
    }

    /**
     * Same contract as hideStickerPanel: true means the filter panel was already not visible, and
     * false means a 200 ms slide-out toward the bottom was started.
     */
    private fun hideFilterPanel(): Boolean {
        if (findCachedView(R.id.ll_filter)!!.visibility != View.VISIBLE)
            return true
        QMUIViewHelper.slideOut(
            findCachedView(R.id.ll_filter) as LinearLayout,
            200,
            null,
            true,
            QMUIDirection.TOP_TO_BOTTOM
        )

        return false
    }

    /**
     * Returns true when the sticker panel was already hidden, and false when this call started
     * hiding it.
     */
    private fun hideStickerPanel(): Boolean {
        if (findCachedView(R.id.ll_sticker)!!.visibility != View.VISIBLE)
            return true
        QMUIViewHelper.slideOut(
            findCachedView(R.id.ll_sticker) as LinearLayout,
            200,
            null,
            true,
            QMUIDirection.TOP_TO_BOTTOM
        )

        return false
    }

    /**
     * Wires the sticker panel: its open and close buttons, the watermark switch, and a two-page
     * pager bound to the tab strip.
     */
    private fun setupTabs() {
        (findCachedView(R.id.ib_stickers) as QMUIAlphaImageButton).setOnClickListener {
            QMUIViewHelper.slideIn(
                findCachedView(R.id.ll_sticker) as LinearLayout,
                200,
                null,
                true,
                QMUIDirection.BOTTOM_TO_TOP
            )
        }

        (findCachedView(R.id.ib_stickers_switch) as QMUIAlphaTextView).setOnClickListener {
            // isSelected starts false, so the first click hides the sticker view and sets it to
            // true, and the next click shows the view again. Because the event handlers return
            // early while the view is not visible, hiding it also makes new sticker events be
            // ignored.
            val selected = (findCachedView(R.id.ib_stickers_switch) as QMUIAlphaTextView).isSelected
            if (selected) {
                (findCachedView(R.id.ib_stickers_switch) as QMUIAlphaTextView).text = "隐藏水印"
                (findCachedView(R.id.sticker_view) as StickerView).visibility = View.VISIBLE
            } else {
                (findCachedView(R.id.ib_stickers_switch) as QMUIAlphaTextView).text = "显示水印"
                (findCachedView(R.id.sticker_view) as StickerView).visibility = View.GONE
            }
            (findCachedView(R.id.ib_stickers_switch) as QMUIAlphaTextView).isSelected = selected.not()
        }

        (findCachedView(R.id.ib_stickers_close) as QMUIAlphaImageButton).setOnClickListener { hideStickerPanel() }

        (findCachedView(R.id.vp_stickers) as QMUIViewPager).setSwipeable(false)
        (findCachedView(R.id.vp_stickers) as QMUIViewPager).adapter = FragmentAdapter(
            supportFragmentManager, arrayListOf<BaseFragment>(
                MemorandumFragment.newInstance(false),
                ModelFragment.newInstance(false)
            ), arrayListOf("备忘录", "模板")
        )

        (findCachedView(R.id.tl_stickers) as TabLayout).setupWithViewPager(findCachedView(R.id.vp_stickers) as QMUIViewPager)
    }

    /**
     * Needs picPath to be set, so it runs only from the success branch of init.
     */
    private fun loadImage() {
        (findCachedView(R.id.magic_image_view) as MagicImageView).setGLScaleType(MagicBaseView.ScaleType.FIT_XY)
        // Both decode bounds are 640 dp converted to pixels for this screen.
        val bitmap = ImageUtils.decodeBitmap(
            picPath,
            QMUIDisplayHelper.dp2px(this, 640),
            QMUIDisplayHelper.dp2px(this, 640)
        )
        (findCachedView(R.id.magic_image_view) as MagicImageView).setImageBitmap(bitmap)
        (findCachedView(R.id.magic_image_view) as MagicImageView).setZOrderOnTop(false)

        (findCachedView(R.id.fl_main_container) as FrameLayout).post {
            // Runs inside post so the container has been laid out and its width and height can be
            // read. Reading them earlier could give zero, and dividing by that height gives an
            // infinite or NaN ratio.
            val layoutParams = (findCachedView(R.id.magic_image_view) as MagicImageView).layoutParams
            val imageRatio = bitmap.width.toFloat() / bitmap.height.toFloat()
            val containerRatio = (findCachedView(R.id.fl_main_container) as FrameLayout).width
                .toFloat() / (findCachedView(R.id.fl_main_container) as FrameLayout).height.toFloat()


            // The image is fitted inside the container with its aspect ratio kept. For example, a
            // 1200x800 bitmap (ratio 1.5) in a 1080x1620 container (ratio about 0.667) gets width
            // 1080 and height 720. A 600x1200 bitmap (ratio 0.5) gets height 1620 and width 810.
            if (imageRatio > containerRatio) {
                layoutParams.width = (findCachedView(R.id.fl_main_container) as FrameLayout).width
                layoutParams.height =
                    ((findCachedView(R.id.fl_main_container) as FrameLayout).width / imageRatio).toInt()
            } else {
                layoutParams.width = ((findCachedView(R.id.fl_main_container) as FrameLayout).height * imageRatio).toInt()
                layoutParams.height = (findCachedView(R.id.fl_main_container) as FrameLayout).height
            }

            (findCachedView(R.id.magic_image_view) as MagicImageView).layoutParams = layoutParams
            (findCachedView(R.id.sticker_view) as StickerView).layoutParams = (findCachedView(R.id.sticker_view) as StickerView).layoutParams.apply {
                // The sticker view gets the same size as the image view, so the sticker layer
                // covers the same area as the picture.
                width = layoutParams.width
                height = layoutParams.height
            }
        }

        setupTabs()

        (findCachedView(R.id.ib_filter) as QMUIAlphaImageButton).setOnClickListener {
            QMUIViewHelper.slideIn(
                findCachedView(R.id.ll_filter) as LinearLayout,
                200,
                null,
                true,
                QMUIDirection.BOTTOM_TO_TOP
            )
        }

        // The list built from these types fixes the positions that selectedFilterIndex and the
        // index-3 threshold refer to.
        val filterTypes = FilterTypeHelper.FILTER_TYPES
        // The adapter is created here and read by onFilterReady, so onFilterReady relies on
        // loadImage having run first.
        filterAdapter = FilterAdapter(filterTypes.toList())
        filterAdapter.setOnItemClickListener { _, _, position ->
            selectedFilterIndex = position
            // Picking a filter past index 3 records the index and calls showAd without applying
            // the filter; onFilterReady applies the stored index later.
            if (position > 3) {
                showAd()
            } else {
                filterAdapter.setCheckPosition(position)
                (findCachedView(R.id.magic_image_view) as MagicImageView).setFilter(filterAdapter.getItem(selectedFilterIndex))
            }
        }
        (findCachedView(R.id.recycler_filter) as RecyclerView).layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        (findCachedView(R.id.recycler_filter) as RecyclerView).adapter = filterAdapter
        ((findCachedView(R.id.recycler_filter) as RecyclerView).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }

    /**
     * Locks the sticker view, shows loading, and does the capture, merge and album save on a new
     * thread. Only then does it return to the UI thread to unlock, show the toast and close the
     * screen.
     */
    private fun saveImage() {
        (findCachedView(R.id.sticker_view) as StickerView).locked = true
        showLoading("")
        Thread {
            (findCachedView(R.id.magic_image_view) as MagicImageView).capture()
            // The merge reads the image view's bitmap only after a fixed 2000 ms pause that
            // follows capture.
            Thread.sleep(2000)
            ImageUtils
                .saveToAlbum(
                    this, ImageUtils.merge(
                        (findCachedView(R.id.magic_image_view) as MagicImageView).bitmap,
                        (findCachedView(R.id.sticker_view) as StickerView).createBitmap()
                    )
                )
            runOnUiThread {
                (findCachedView(R.id.sticker_view) as StickerView).locked = false
                Toast.makeText(this, "图片保存成功~", Toast.LENGTH_SHORT).show()
                finish()
            }
        }.start()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doMemorandumColorEvent(event: MemorandumColorEvent) {
        // All three handlers ignore events whose isCamera is true, and they do nothing while the
        // sticker view is not visible.
        if (event.isCamera) return
        if ((findCachedView(R.id.sticker_view) as StickerView).visibility != View.VISIBLE) return
        // Only a selected TextSticker is recolored. If no sticker is selected, or the selected one
        // is a drawable, the event has no effect.
        if ((findCachedView(R.id.sticker_view) as StickerView).currentSticker is TextSticker) {
            ((findCachedView(R.id.sticker_view) as StickerView).currentSticker as TextSticker).apply {
                // The text is re-measured with resizeText and put back through replace so the view
                // redraws the changed sticker.
                setTextColor(event.color)
                resizeText()
                (findCachedView(R.id.sticker_view) as StickerView).replace(this)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doMemorandumEvent(event: MemorandumEvent) {
        if (event.isCamera) return
        if ((findCachedView(R.id.sticker_view) as StickerView).visibility != View.VISIBLE) return
        // Each event adds a new text sticker with the event's content and color. Repeated events
        // add repeated stickers.
        StickerHelper.addTextSticker(
            findCachedView(R.id.sticker_view) as StickerView,
            event.content,
            event.color
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doModelEvent(event: ModelEvent) {
        if (event.isCamera) return
        if ((findCachedView(R.id.sticker_view) as StickerView).visibility != View.VISIBLE) return
        (findCachedView(R.id.sticker_view) as StickerView).addSticker(DrawableSticker(event.drawable))
    }

    /**
     * Assigned only when the intent path names an existing file. On the failure path it stays
     * unset, and loadImage is not called.
     */
    private lateinit var picPath: String

    /**
     * Makes the top bar transparent with a white title and a back button that closes the screen.
     * It then either rejects the path or adds the save button and loads the image.
     */
    override fun init() {
        (findCachedView(R.id.top_bar) as QMUITopBarLayout).setBackgroundAlpha(0)
        (findCachedView(R.id.top_bar) as QMUITopBarLayout).setTitle("图片编辑").setTextColor(Color.WHITE)
        (findCachedView(R.id.top_bar) as QMUITopBarLayout).addLeftBackImageButton().apply {
            setColorFilter(Color.WHITE)
            setOnClickListener {
                finish()
            }
        }
        val path = intent.getStringExtra("path")
        // A null, empty or missing path shows a toast and finishes. In that case loadImage never
        // runs, so neither picPath nor filterAdapter is initialized.
        if (path.isNullOrEmpty() || !File(path).exists()) {
            Toast.makeText(this, "图片有误或不存在！", Toast.LENGTH_SHORT).show()
            finish()
        } else {
            picPath = path
            (findCachedView(R.id.top_bar) as QMUITopBarLayout).addRightImageButton(
                R.mipmap.ic_pic_editor_save,
                R.id.top_bar_right_image
            ).apply {
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                setOnClickListener {
                    // The filter panel is hidden before saving so it is not on screen while the
                    // image is captured.
                    hideFilterPanel()
                    // Only onGranted is overridden here, so saveImage runs only once the storage
                    // permission is granted.
                    PermissionHelper.requestPermission(this@PicEditorActivity, "用户保存图片", object :
                        PermissionHelper.PermissionCallback {
                        override fun onGranted() {
                            saveImage()
                        }

                    }, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                }
            }
            loadImage()
        }
    }

    /**
     * One back press closes at most one panel, the sticker panel first. The screen is left only
     * when both panels were already hidden.
     */
    override fun doOnBackPressed() {
        // When both panels are visible, the first press slides out the sticker panel, the second
        // slides out the filter panel, and the third leaves the screen.
        if (hideStickerPanel()) {
            if (hideFilterPanel())
                super.doOnBackPressed()
        }

    }
}
