/*
 * Shows a QMUI message dialog before payment: cancel only dismisses it, while agreeing dismisses
 * it and then calls the listener's doBuy.
 */
package com.caldalix.jckl.dialog

import android.content.Context
import com.qmuiteam.qmui.widget.dialog.QMUIDialog

/** Asks to agree to the purchase agreement before paying. */
object BuyProtocolTipDialog {
    interface TipListener {
        fun doBuy()
    }

    @JvmStatic
    fun showDialog(context: Context, listener: TipListener) {
        QMUIDialog.MessageDialogBuilder(context)
            .setTitle("购买协议")
            .setMessage("请阅读并同意《购买协议》后再支付")
            .addAction("取消") { dialog, _ -> dialog.dismiss() }
            .addAction("同意并支付") { dialog, _ ->
                dialog.dismiss()
                listener.doBuy()
            }
            .show()
    }
}
