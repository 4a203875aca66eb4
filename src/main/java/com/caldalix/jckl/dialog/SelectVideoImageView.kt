/*
 * Shows a bottom sheet with two choices. Tapping one dismisses the sheet first, then reports 1 for
 * the to_vid row or 0 for the to_im row to the registered callback. The close icon only dismisses.
 * addOnCallBack returns this, so it can be chained right after construction.
 */
package com.caldalix.jckl.dialog

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import com.caldalix.jckl.util.click.throttleClick
import com.caldalix.jckl.R
import com.lxj.xpopup.core.BottomPopupView

class SelectVideoImageView(context: Context) : BottomPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.layout_select_vid_im
    }
    /**
     * While this is null, tapping either choice just closes the sheet and reports nothing.
     */
    var onCallBack: OnCallBack? = null

    interface OnCallBack {
        fun select(type: Int)
    }

    fun addOnCallBack(onCallBack: OnCallBack): SelectVideoImageView {
        this.onCallBack = onCallBack
        return this
    }
    override fun onCreate() {
        findViewById<ImageView>(R.id.close_pop).throttleClick { dismiss() }
        findViewById<LinearLayout>(R.id.to_vid).throttleClick {
            dismiss()
            onCallBack?.select(1) }
        findViewById<LinearLayout>(R.id.to_im).throttleClick {
            dismiss()
            onCallBack?.select(0) }
    }
}
