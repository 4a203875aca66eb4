/*
 * Base for bottom sheet dialogs. Subclasses supply a layout and setup through abstract hooks, and
 * adjust dragging, fixed height, peek height and cancelling through open ones. onCreate sets the
 * content view and then calls initView. onStart, which runs after the view exists, applies a
 * positive peek height to the sheet behavior. It then places the window at the bottom at full
 * width.
 */
package app.ui.core.dialog

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.m7.imkfsdk.R

abstract class BaseBottomSheetDialog constructor(context: Context)
    : BottomSheetDialog(context, 2131886752) {

    /**
     * 可拖拽关闭
     */
    open fun isDraggable(): Boolean {
        return false
    }

    /**
     * 固定高度，默认固定
     */
    open fun isFixHeight(): Boolean {
        return true
    }

    /**
     * 可取消
     */
    open fun isCancelable(): Boolean {
        return false
    }

    /**
     * 布局id
     * @return
     */
    abstract fun getContentViewId(): Int


    /**
     * 初始化
     */
    abstract fun initView()

    /**
     * 高度
     */
    open fun getPeekHeight(): Int {
        return -1
    }

    private fun changePeekHeight() {
        val peekHeight = getPeekHeight()
        // Zero or negative values, including the default -1, leave the sheet behavior and its
        // layout untouched.
        if (peekHeight <= 0) {
            return
        }
        val bottomSheet = findViewById<View?>(R.id.design_bottom_sheet)

        if (bottomSheet != null) {
            val behavior = BottomSheetBehavior.from(bottomSheet)
            behavior.isDraggable = isDraggable()
            behavior.peekHeight = peekHeight
            // Limits the sheet width to the device's screen width in pixels.
            behavior.maxWidth = Resources.getSystem().displayMetrics.widthPixels
            val layoutParams = bottomSheet.layoutParams

            // When false, only the peek height changes and the sheet keeps its own layout height.
            if (isFixHeight()) {
                layoutParams.height = peekHeight
            }

            bottomSheet.layoutParams = layoutParams
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentViewId())
        initView()
    }

    override fun onStart() {
        super.onStart()

        changePeekHeight()

        val window = window
        if (window != null) {
            // The height is the raw getPeekHeight value, so the default -1 goes to setLayout as
            // is.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, getPeekHeight())
            window.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            setCanceledOnTouchOutside(isCancelable())
            setCancelable(isCancelable())
        }
    }
}
