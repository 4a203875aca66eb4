/*
 * Draws a floating text window and a bottom settings panel over other apps through WindowManager,
 * driven by events from SuspendUtils.eventBus(). A non-zero showType stores the model and shows
 * the window with its content, while zero removes every view. The window is dragged and resized by
 * touch, and its list button opens the panel. The panel's radio group starts auto-scrolling
 * through a main-looper handler, and its seek bars change text size and scroll delay. Shared
 * fields carry these settings between panel, handler and window, so a re-shown window keeps its
 * last size and text size.
 */
package com.caldalix.jckl.suspension

import widget.ext.text.applyTextColor

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.PixelFormat
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
import android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
import android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
import android.view.WindowManager.LayoutParams.TYPE_PHONE
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.TextView

import androidx.lifecycle.LifecycleService
import androidx.recyclerview.widget.RecyclerView

import com.caldalix.jckl.R
import com.caldalix.jckl.entity.SuspendData
import com.caldalix.jckl.entity.TaibenModel

import kotlin.math.max

import base.ui.common.util.dp
import base.ui.common.util.screenHeight
import base.ui.common.util.screenWidth
import base.ui.common.util.statusBarHeight
import base.core.common.util.SuspendUtils

@SuppressLint("ClickableViewAccessibility", "SetTextI18n")
class SuspendwindowService : LifecycleService() {

    /**
     * Assigned in showFloatView and showPanel before any addView. The hide methods only read it
     * after a view has a window token, so by then it is set.
     */
    private lateinit var windowManager: WindowManager
    /**
     * Each of these views is null when not shown. It is reset to null once it is removed.
     */
    private var floatView: View? = null
    private var bottomView: View? = null
    private var panelView: View? = null

    private var contentText: TextView? = null
    private var scrollView: ScrollView? = null
    private var arrowView: ImageView? = null
    private var doneView: View? = null
    private var moreView: ImageView? = null
    private var iconView: ImageView? = null

    /**
     * Set true when the scroll option is picked, and cleared by hideBottomPanel or when the
     * content ends. The handler stops scheduling steps as soon as it sees false.
     */
    private var scrolling = false

    /**
     * Start position in pixels. Dragging changes only the layout params and not these fields, so
     * each new window opens here again.
     */
    private var startX = 16.dp
    private var startY = 70.dp
    /**
     * These hold dp until initDimensions converts them to pixels. A second conversion would scale
     * them twice.
     */
    private var minWidth = 260
    private var minHeight = 240
    private var panelHeight = 330

    /**
     * Read as sp by TextView.textSize. The size seek bar maps it as progress + 7, so the default
     * 17 is progress 10.
     */
    private var textSize = 17f
    private var textColor = Color.WHITE
    /**
     * Milliseconds between one-pixel scroll steps. The default 45 matches speed 2 on the speed
     * seek bar.
     */
    private var scrollDelay = 45L

    /**
     * Replaced by each show event. Its content is appended to the window's text.
     */
    private var model = TaibenModel()
    private var windowWidth = 260
    private var windowHeight = 240

    override fun onCreate() {
        super.onCreate()
        initDimensions()
    }

    /**
     * 将 dp 尺寸转换为像素，并监听悬浮窗的显示/关闭事件
     */
    fun initDimensions() {
        minWidth = minWidth.dp
        minHeight = minHeight.dp
        panelHeight = panelHeight.dp
        windowWidth = windowWidth.dp
        windowHeight = windowHeight.dp
        // Observing with the service as owner ties the subscription to the service's lifecycle.
        SuspendUtils.eventBus().observe(this) { data ->
            if (data.showType != 0) {
                model = data.model
                // Clearing the bottom panel first also clears scrolling, so a scroll left running
                // on old content stops at its next step.
                hideBottomPanel()
                showFloatView()
            } else {
                hideFloatView()
                hideBottomPanel()
                hidePanel()
            }
        }
    }

    /**
     * 自动滚动内容，滚动结束后显示底部按钮
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        // Each message scrolls one pixel, then compares the child's height with scrollY plus the
        // viewport height. For example, with 900 px of content in a 600 px view, it keeps going
        // until scrollY reaches 300.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            try {
                // Scroll by 1 pixel
                scrollView?.scrollBy(0, 1)
                val scrollDistance = scrollView?.getChildAt(0)?.measuredHeight ?: 0
                val scrollPosition = (scrollView?.scrollY ?: 0) + (scrollView?.height ?: 0)
                if (scrolling && scrollDistance > scrollPosition) {
                    // If there is more content to scroll schedule for another scroll
                    postDelayed({ scheduleScroll() }, scrollDelay)
                } else {
                    // Reached at the end of the content or once scrolling is cleared. It shows the
                    // controls and jumps back to the top.
                    scrolling = false
                    doneView?.visibility = View.VISIBLE
                    moreView?.visibility = View.VISIBLE
                    arrowView?.visibility = View.VISIBLE
                    iconView?.setImageResource(R.drawable.ic_scroller)
                    scrollView?.scrollTo(0, 0)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Sends message 0, which runs handleMessage on the main looper.
        fun scheduleScroll() {
            sendEmptyMessage(0)
        }
    }


    /**
     * 显示悬浮窗
     */
    fun showFloatView() {
        // A window already shown is removed first, so a second show replaces it.
        hideFloatView()
        windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        val params = WindowManager.LayoutParams().apply {
            // Overlay types need the draw-over-other-apps permission. TYPE_PHONE is the pre-API-26
            // form.
            type = if (Build.VERSION.SDK_INT >= 26) TYPE_APPLICATION_OVERLAY else
                TYPE_PHONE
            format = PixelFormat.RGBA_8888
            // NOT_TOUCH_MODAL passes touches outside the window to whatever lies behind it.
            // NOT_FOCUSABLE keeps key input with other windows.
            flags = FLAG_NOT_TOUCH_MODAL or FLAG_NOT_FOCUSABLE
            width = windowWidth
            height = windowHeight
            // With START|TOP, x and y are offsets from the top-left corner, which the drag
            // listener changes.
            gravity = Gravity.START or Gravity.TOP
            x = startX
            y = startY
        }

        floatView = LayoutInflater.from(this).inflate(R.layout.dialog_suspend_menu, null)
        // The listeners get this same params object and change it in place before each
        // updateViewLayout.
        setupFloatListeners(params)

        scrollView = floatView?.findViewById(R.id.suspend_scroll)
        contentText = floatView?.findViewById(R.id.suspend_content)
        contentText?.let {
            it.textSize = textSize
            it.applyTextColor(textColor)
            // The text view is newly inflated on each show, so content is not appended twice.
            it.append("\n")
            it.append(model.content)
        }
        windowManager.addView(floatView, params)
    }

    /**
     * Removes the view only while it is attached, shown by its non-null window token. Otherwise
     * the reference is kept.
     */
    fun hideFloatView() {
        if (!SuspendUtils.isNull(floatView)) {
            if (!SuspendUtils.isNull(floatView?.windowToken)) {
                if (!SuspendUtils.isNull(windowManager)) {
                    windowManager.removeView(floatView)
                    floatView = null
                }
            }
        }
    }

    /**
     * Clears the scrolling flag whether or not a view is attached.
     */
    fun hideBottomPanel() {
        scrolling = false
        if (!SuspendUtils.isNull(bottomView)) {
            if (!SuspendUtils.isNull(bottomView?.windowToken)) {
                if (!SuspendUtils.isNull(windowManager)) {
                    windowManager.removeView(bottomView)
                    bottomView = null
                }
            }
        }
    }

    fun hidePanel() {
        if (!SuspendUtils.isNull(panelView)) {
            if (!SuspendUtils.isNull(panelView?.windowToken)) {
                if (!SuspendUtils.isNull(windowManager)) {
                    windowManager.removeView(panelView)
                    panelView = null
                }
            }
        }
    }

    fun setupFloatListeners(params: WindowManager.LayoutParams) {
        // Local state captured by the touch lambdas, so each inflated window tracks its own
        // gesture.
        var x = 0
        var y = 0
        var resizeX = 0f
        var resizeY = 0f

        floatView?.findViewById<ImageView>(R.id.suspend_move)?.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    x = event.rawX.toInt()
                    y = event.rawY.toInt()
                }

                // Moves by the change since the last event. A down at (100,200) and a move to
                // (130,190) shift the window by +30 and -10.
                MotionEvent.ACTION_MOVE -> {
                    val rawX = event.rawX
                    val rawY = event.rawY
                    val deltaX = rawX.toInt() - x
                    val deltaY = rawY.toInt() - y
                    x = rawX.toInt()
                    y = rawY.toInt()
                    params.x += deltaX
                    params.y += deltaY
                    windowManager.updateViewLayout(floatView, params)
                }
            }
            true
        }

        floatView?.findViewById<ImageView>(R.id.suspend_left_icon)?.setOnClickListener {
            // Posts a default SuspendData to the same bus this service observes.
            SuspendUtils.eventBus().post(SuspendData())
        }

        floatView?.findViewById<ImageView>(R.id.suspend_list)?.setOnClickListener { showPanel() }
        floatView?.findViewById<ImageView>(R.id.suspend_rightarrow)?.setOnClickListener {
            // The observer in initDimensions treats showType 2 as a show, so this re-creates the
            // window with the same model.
            SuspendUtils.eventBus().post(SuspendData(2, model))
        }

        // 调整大小
        floatView?.findViewById<ImageView>(R.id.suspend_resize)?.setOnTouchListener { _, e ->
            when (e.action) {
                MotionEvent.ACTION_DOWN -> {
                    resizeX = e.rawX
                    resizeY = e.rawY
                }

                MotionEvent.ACTION_MOVE -> {
                    val rawX = e.rawX
                    val rawY = e.rawY
                    val deltaX = rawX - resizeX
                    val deltaY = rawY - resizeY
                    resizeX = rawX
                    resizeY = rawY
                    // Each float delta is cut to an int before it is added, so fractions of a
                    // pixel are lost per event.
                    var newWidth = params.width + deltaX.toInt()
                    var newHeight = params.height + deltaY.toInt()
                    // Clamped to at least minWidth, then capped at the screen width minus x minus
                    // 32dp. The cap wins if the two conflict. For example, with a 1080 px screen,
                    // x at 48 and 32dp at 96 px, the width stops at 936.
                    newWidth = max(newWidth, minWidth).coerceAtMost(
                        screenWidth(this) - params.x -
                                32.dp
                    )
                    newHeight = max(newHeight, minHeight).coerceAtMost(
                        screenHeight(this) - statusBarHeight(this) -
                                params.y - 32.dp
                    )
                    params.width = newWidth
                    params.height = newHeight
                    // Saved so the next showFloatView opens at this size.
                    windowWidth = newWidth
                    windowHeight = newHeight
                    windowManager.updateViewLayout(floatView, params)
                }
            }
            true
        }
    }

    /**
     * 显示设置弹窗
     */
    fun showPanel() {
        // A panel already shown is removed first, so a second tap replaces it.
        hidePanel()
        windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        val params = WindowManager.LayoutParams().apply {
            type = if (Build.VERSION.SDK_INT >= 26) TYPE_APPLICATION_OVERLAY else
                TYPE_PHONE
            format = PixelFormat.RGBA_8888
            flags = FLAG_NOT_TOUCH_MODAL or FLAG_NOT_FOCUSABLE
            // Spans the screen width at the bottom, with the pixel height converted in
            // initDimensions.
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = this@SuspendwindowService.panelHeight
            gravity = Gravity.BOTTOM
        }
        panelView = LayoutInflater.from(this).inflate(R.layout.dialog_suspend_panel, null)
        setupPanelListeners()
        windowManager.addView(panelView, params)
    }

    fun setupPanelListeners() {
        panelView?.findViewById<ImageView>(R.id.suspend_left_icon)?.setOnClickListener { hidePanel() }
        val scrollConfigLayout: View? = panelView?.findViewById(R.id.suspend_config_scroll)
        val textConfigLayout: RecyclerView? = panelView?.findViewById(R.id.dialog_suspend_panel_rv)
        // Picking scroll sets the flag and sends the first step. Picking text only swaps which
        // layout is visible.
        panelView?.findViewById<RadioGroup>(R.id.suspend_config_group)?.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.suspend_button_scroll -> {
                    scrollConfigLayout?.visibility = View.VISIBLE
                    textConfigLayout?.visibility = View.GONE
                    scrolling = true
                    handler.scheduleScroll()
                }

                R.id.suspend_button_text -> {
                    scrollConfigLayout?.visibility = View.GONE
                    textConfigLayout?.visibility = View.VISIBLE
                }
            }
        }

        val sizeSeekBar: SeekBar? = panelView?.findViewById(R.id.suspend_size_seek)
        val sizeValue: TextView? = panelView?.findViewById(R.id.suspend_size_value)
        sizeSeekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Progress 0 gives 7sp. The size is applied at once to the window's text if it is
                // shown.
                textSize = (progress + 7).toFloat()
                sizeValue?.text = (progress + 7).toString()
                contentText?.textSize = textSize
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
        // Sets the bar from the current textSize, so 17 becomes progress 10.
        sizeSeekBar?.progress = (textSize - 7).toInt()

        val speedSeekBar: SeekBar? = panelView?.findViewById(R.id.suspend_speed_seek)
        val speedValue: TextView? = panelView?.findViewById(R.id.suspend_speed_value)
        speedSeekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Progress 0 gives 50 ms and progress 5 gives 25 ms, so higher speeds step more
                // often.
                scrollDelay = (55 - 5 * (progress + 1)).toLong()
                speedValue?.text = "${progress + 1}"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

    }
}
