/*
 * Opens a species picker popup anchored to the tv_type field when tapped, debounced against the
 * view given to the constructor; the field's tag passes the current index into the popup, and
 * FishPointAddTypeSelectListener writes the choice back.
 */
package com.caldalix.jckl.activity

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.caldalix.jckl.util.click.ViewClickTimeTag
import com.caldalix.jckl.R
import com.caldalix.jckl.dialog.FishTypePopupView
import com.lxj.xpopup.XPopup

class FishPointAddTypeClickListener(
    private val view: View,
    private val interval: Long,
    private val activity: FishPointAddActivity
) : View.OnClickListener {
    override fun onClick(view: View) {
        val nowTime = System.currentTimeMillis()
        // With an interval of 500, a stamp of 1000 and a tap at 1400, the gap of 400 fails the
        // check, so the tap is dropped.
        val lastClickTime = ViewClickTimeTag.getLastClickTime(this.view)
        // Ignore repeated clicks within the interval, checkable views always pass
        if (nowTime - lastClickTime > interval || this.view is Checkable) {
            ViewClickTimeTag.setLastClickTime(this.view, nowTime)
            // A missing or non-Int tag on tv_type falls back to index 0.
            XPopup.Builder(activity.mContext)
                .atView(activity.findViewById(R.id.tv_type))
                .offsetY(-100)
                .hasShadowBg(false)
                .asCustom(
                    FishTypePopupView(
                        activity.mContext,
                        activity.findViewById<TextView>(R.id.tv_type).width,
                        (activity.findViewById<TextView>(R.id.tv_type).tag as? Int) ?: 0,
                        FishPointAddTypeSelectListener(activity)
                    )
                )
                .show()
        }
    }

}
