/*
 * Builds a two-button QMUI message dialog from the first coupon in VipData and the time left, and
 * reports the user's choice to the listener after dismissing.
 */
package com.caldalix.jckl.dialog

import android.content.Context
import com.caldalix.jckl.loginAndVip.model.VipData
import com.qmuiteam.qmui.widget.dialog.QMUIDialog

/** Offers a user leaving the VIP centre the coupon, with the time the sale has left. */
object BuyExitCouponTipsDialog {
    interface VipTipListener {
        fun doBuy()
        fun doClose()
    }

    @JvmStatic
    fun showDialog(context: Context, vipData: VipData, remainMills: Long, listener: VipTipListener) {
        // Only the first coupon of the list is offered.
        val coupon = vipData.couponList?.firstOrNull()
        // Whole minutes by integer division, so 150000 ms gives 2; the countdown text is added
        // only while remainMills is above 0.
        val minutes = remainMills / 60000
        QMUIDialog.MessageDialogBuilder(context)
            .setTitle("送您一张优惠券")
            .setMessage("${coupon?.vipValueByValue}立减${coupon?.price}" + if (remainMills > 0) "，活动还剩${minutes}分钟" else "")
            .addAction("离开") { dialog, _ ->
                dialog.dismiss()
                // Leaving calls doClose and claiming calls doBuy, each after the dialog is
                // dismissed.
                listener.doClose()
            }
            .addAction("领取") { dialog, _ ->
                dialog.dismiss()
                listener.doBuy()
            }
            .show()
    }
}
