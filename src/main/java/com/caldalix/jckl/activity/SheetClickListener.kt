/*
 * Opens a top sheet dialog from the camera screen after a per-view click debounce. When
 * getPopupView returns null, it builds a TopSheetDialog with PopupBuilder: top position,
 * scroll-alpha animation, shadow background and dismissal on an outside touch. It then hands the
 * dialog to the activity. While the record state is 2, the sheet is not shown and a toast appears
 * instead.
 */
package com.caldalix.jckl.activity

import android.view.View
import android.widget.Checkable
import android.widget.Toast
import app.ui.network.util.ClickUtils
import app.widget.popup.PopupBuilder
import com.caldalix.jckl.dialog.TopSheetDialog
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.enums.PopupPosition

class SheetClickListener(val view: View, private val interval: Long, val activity: CameraActivity) : View.OnClickListener {

    override fun onClick(v: View) {


        val nowTime = System.currentTimeMillis()

        // Ignore repeated clicks within the interval; checkable views always pass
        if (nowTime - ClickUtils.getLastClickTime(view) > interval || view is Checkable) {

            ClickUtils.setLastClickTime(view, nowTime)

            // This build step runs before the record-state check, so the dialog is created even
            // when an ongoing recording blocks showing it.
            if (activity.getPopupView() == null) {
                val builder: PopupBuilder.Builder = PopupBuilder.Builder(activity.mContext)
                builder.popupPosition(PopupPosition.Top)
                builder.popupAnimation(PopupAnimation.ScrollAlphaFromTop)
                builder.dismissOnTouchOutside(true)
                builder.hasShadowBg(true)
                val dialog = TopSheetDialog(activity.mContext,
                        TopSheetListener1(activity), TopSheetListener2(activity))
                builder.asCustom(dialog)
                activity.setTopSheetDialog(dialog)
            }

            if (activity.getRecordState() == 2) {
                Toast.makeText(activity, "请先结束当前录制", Toast.LENGTH_SHORT).show()
            } else {
                activity.getPopupView()?.show()

            }
        }

    }

}
