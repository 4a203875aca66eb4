/*
 * A confirmation dialog that shows a title and a message. An accepted right-button click calls
 * onConfirm and then closes the dialog, while an accepted left-button click only closes it. Each
 * button drops repeat taps by keeping its last accepted click time through ViewClickTimeTag.
 */
package com.caldalix.jckl.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.caldalix.jckl.util.click.ViewClickTimeTag
import com.caldalix.jckl.R

/**
 * The title falls back to a fixed default string, while the caller must supply content and
 * onConfirm.
 */
class DeleteDialog(
    mContext: Context,
    val title: String = "提示",
    val content: String,
    val onConfirm: () -> Unit,
) : Dialog(mContext, R.style.DeleteDialogStyle) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_delete)
        this.findViewById<TextView>(R.id.tvTitle).text = title
        this.findViewById<TextView>(R.id.tv_content).text = content
        this.findViewById<TextView>(R.id.btn_right)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val nowTime = System.currentTimeMillis()
                    findViewById<TextView?>(R.id.btn_right)?.apply {
                        // Ignore clicks that follow the last one within 200 ms
                        if (nowTime - ViewClickTimeTag.getLastClickTime(this) > 200 || this is Checkable) {
                            ViewClickTimeTag.setLastClickTime(this, nowTime)
                            // The callback runs before dismiss, so it executes while the dialog is
                            // still showing.
                            onConfirm.invoke()
                            dismiss()
                        }
                    }
                }
            })
        this.findViewById<TextView>(R.id.btn_left)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val nowTime = System.currentTimeMillis()
                    findViewById<TextView>(R.id.btn_left).apply {
                        // This is the same 200 ms rule, checked against the left button's own
                        // stored time.
                        if (nowTime - ViewClickTimeTag.getLastClickTime(this) > 200 || this is Checkable) {
                            ViewClickTimeTag.setLastClickTime(this, nowTime)
                            dismiss()
                        }
                    }
                }
            })
    }
}
