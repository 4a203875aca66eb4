/*
 * Shows a two-button QMUI message dialog: leaving dismisses it and calls the listener's doClose,
 * while continuing only dismisses it, so the caller stays where it is.
 */
package com.caldalix.jckl.dialog

import android.content.Context
import com.qmuiteam.qmui.widget.dialog.QMUIDialog

/** Asks a user leaving the VIP centre to stay. */
object BuyExitTipsDialog {
    interface VipTipListener {
        fun doClose()
    }

    @JvmStatic
    fun showVipDialog(context: Context, listener: VipTipListener) {
        QMUIDialog.MessageDialogBuilder(context)
            .setTitle("确定离开吗？")
            .setMessage("开通会员，尊享全部特权")
            .addAction("离开") { dialog, _ ->
                dialog.dismiss()
                listener.doClose()
            }
            .addAction("继续开通") { dialog, _ -> dialog.dismiss() }
            .show()
    }
}
