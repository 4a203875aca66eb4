/*
 * Dialog on the delete-dialog layout and style, with a fixed tip title and the caller's content.
 * Its left button only dismisses; its right button takes the caller's text and colour, dismisses,
 * then calls the listener. showDialog constructs and shows it in one call and returns the
 * instance.
 */
package com.caldalix.jckl.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.caldalix.jckl.R

/** A tip with a cancel button and a right button whose text and colour the caller gives. */
class CommonTipsDialog(
    context: Context,
    private val content: String,
    private val rightText: String,
    private val rightColor: Int,
    private val listener: TipListener,
) : Dialog(context, R.style.DeleteDialogStyle) {

    interface TipListener {
        fun doRightEvent(dialog: CommonTipsDialog)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Views are looked up in onCreate, which runs on the first show, so the constructor's
        // values appear then.
        setContentView(R.layout.dialog_delete)
        findViewById<TextView>(R.id.tvTitle).text = "提示"
        findViewById<TextView>(R.id.tv_content).text = content
        findViewById<TextView>(R.id.btn_right).apply {
            text = rightText
            // rightColor has to be a colour resource id, since it is resolved through
            // ContextCompat.getColor.
            setTextColor(ContextCompat.getColor(context, rightColor))
            setOnClickListener {
                dismiss()
                // Dismisses first, then passes this dialog to the listener, so the callback gets a
                // dialog that is already closed.
                listener.doRightEvent(this@CommonTipsDialog)
            }
        }
        findViewById<TextView>(R.id.btn_left).setOnClickListener { dismiss() }
    }

    companion object {
        @JvmStatic
        fun showDialog(context: Context, content: String, rightText: String, rightColor: Int, listener: TipListener) = CommonTipsDialog(context, content, rightText, rightColor, listener).apply { show() }
    }
}
