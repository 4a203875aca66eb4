package com.caldalix.jckl.entity

import android.content.Context
import android.webkit.JavascriptInterface
import com.caldalix.jckl.dialog.ProgressLoadingDialog
import com.caldalix.jckl.loginAndVip.ui.H5PayActivity
import org.jetbrains.anko.runOnUiThread

class WebAppInterface(val context: Context) {

    private var progressLoadingDialog: ProgressLoadingDialog? = null

    /**
     * 显示加载提示
     */
    private fun showLoadingDialog(tipMessage: String = "加载中", isCancelable: Boolean = false) {
        // The dialog is built and shown on the UI thread because this method can be reached from a
        // JavaScript bridge thread; each call dismisses the stored dialog before replacing it.
        context.runOnUiThread {
            progressLoadingDialog?.dismiss()
            progressLoadingDialog = ProgressLoadingDialog(context, tipMessage, isCancelable)
            progressLoadingDialog?.show()
        }
    }

    /**
     * 关闭加载提示
     */
    fun hideLoadingDialog() {
        // Dismisses only the most recently created dialog; does nothing if none was shown.
        context.runOnUiThread {
            progressLoadingDialog?.dismiss()
        }
    }

    /**
     * 显示加载圈
     */
    @JavascriptInterface
    fun showH5Loading() {
        // Both the local dialog and the activity's loading state are turned on together.
        showLoadingDialog()
        H5PayActivity.showLoading(true)
    }
}
