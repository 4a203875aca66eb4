/*
 * Shows a modal dialog with a title, a description and two buttons, and each button runs its
 * callback and then closes the dialog. The back key and taps outside are disabled, so only the
 * buttons can close it.
 */
package com.caldalix.jckl.dialog

import android.content.Context
import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import com.caldalix.jckl.util.click.throttleClick
import com.caldalix.jckl.R

class RecordExitDialog(
    mContext: Context,
    val title: String = "",
    val desc: String = "",
    val onCancel: () -> Unit,
    val onConfirm: () -> Unit,
) : Dialog(mContext, R.style.NopDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.dialog_exit)
        // An empty string keeps the layout's own text. For example, constructing the dialog with
        // only the two callbacks shows the title and description from dialog_exit.
        if (title.isNotEmpty()) {
            findViewById<TextView>(R.id.tv_title).text = title
        }
        if (desc.isNotEmpty()) {
            findViewById<TextView>(R.id.tv_desc).text = desc
        }
        // Callback runs before dismiss; throttleClick guards against repeated taps.
        findViewById<TextView>(R.id.btn_left).throttleClick {
            onCancel()
            dismiss()
        }
        findViewById<TextView>(R.id.btn_right).throttleClick {
            onConfirm()
            dismiss()
        }
    }
}
