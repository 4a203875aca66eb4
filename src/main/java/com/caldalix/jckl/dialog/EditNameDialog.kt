/*
 * Collects a new name from a text field and passes it to onConfirm, adding the extension when the
 * name lacks it. The right button, after a 200 ms repeat-tap check, reads the field, shows a toast
 * for blank input, and otherwise calls onConfirm and then dismisses. The left button only
 * dismisses, under the same check.
 */
package com.caldalix.jckl.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Checkable
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.caldalix.jckl.util.click.ViewClickTimeTag
import com.doris.media.picker.model.MediaModel
import com.caldalix.jckl.R

/**
 * The extension is appended exactly as given, so any leading dot must be part of it.
 */
class EditNameDialog(
    mContext: Context,
    val model: MediaModel,
    private val extension: String = ".mp4",
    val onConfirm: (String) -> Unit,
) : Dialog(mContext, R.style.DeleteDialogStyle) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_edit_name)
        findViewById<TextView>(R.id.btn_right).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                val nowTime = System.currentTimeMillis()
                findViewById<TextView>(R.id.btn_right).apply {
                    // Ignore clicks that follow the last one within 200 ms
                    if (nowTime - ViewClickTimeTag.getLastClickTime(this) > 200 || this is Checkable) {
                        ViewClickTimeTag.setLastClickTime(this, nowTime)
                        val content = this@EditNameDialog.findViewById<EditText>(R.id.etName).text.toString()
                        // This first test only catches a field with no characters at all;
                        // whitespace or slashes get past it and are caught after filtering.
                        if (content.isEmpty()) {
                            Toast.makeText(this@EditNameDialog.context, "输入不能为空", Toast.LENGTH_SHORT).show()
                        } else {
                            // Trimming and removing every "/" keeps path separators out of the
                            // name; input such as " / " passes the first test but becomes empty
                            // here and shows the same toast.
                            val contentFilter = this@EditNameDialog.findViewById<EditText>(R.id.etName).text.toString()
                                .trim()
                                .replace("/", "")
                            if (contentFilter.isEmpty()) {
                                Toast.makeText(this@EditNameDialog.context, "输入不能为空", Toast.LENGTH_SHORT).show()
                            } else {
                                // The suffix test ignores case, so "Movie.MP4" is kept as it is,
                                // while " clip/a " becomes "clipa.mp4" with the default extension.
                                val value = if (!contentFilter.endsWith(extension, true)) {
                                    "$contentFilter$extension"
                                } else {
                                    contentFilter
                                }
                                onConfirm.invoke(value)
                                dismiss()
                            }
                        }
                    }
                }
            }
        })
        findViewById<TextView>(R.id.btn_left).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                val nowTime = System.currentTimeMillis()
                findViewById<TextView>(R.id.btn_left).apply {
                    // Cancelling needs no input check and is limited only by the left button's own
                    // stored click time.
                    if (nowTime - ViewClickTimeTag.getLastClickTime(this) > 200 || this is Checkable) {
                        ViewClickTimeTag.setLastClickTime(this, nowTime)
                        dismiss()
                    }
                }
            }
        })
    }
}
