/*
 * Shows an options dialog for one media item: the title is the item's name, the share and delete
 * labels come from the constructor, and the rename, share and delete buttons each run their
 * callback and then close the dialog, while the close icon only dismisses it.
 */
package com.caldalix.jckl.dialog

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.doris.media.picker.model.MediaModel
import com.caldalix.jckl.R
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import common.core.ui.dialog.BaseDialog
import com.caldalix.jckl.util.click.throttleClick

class VideoSettingDialog(
    mContext: Context,
    val model: MediaModel,
    val onRename: () -> Unit,
    val onShare: () -> Unit,
    val onDelete: () -> Unit,
    private val shareText: String = "分享视频",
    private val deleteText: String = "删除视频"

) : BaseDialog(mContext) {

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = model.name.toString()
        findViewById<QMUIAlphaTextView>(R.id.btn_share).text = shareText
        findViewById<QMUIAlphaTextView>(R.id.btn_delete).text = deleteText


        findViewById<QMUIAlphaTextView>(R.id.btn_rename).throttleClick {
            // The callback runs before dismiss(), so it fires while the dialog is still showing.
            onRename()
            dismiss()
        }
        findViewById<QMUIAlphaTextView>(R.id.btn_share).throttleClick {
            onShare()
            dismiss()
        }
        findViewById<QMUIAlphaTextView>(R.id.btn_delete).throttleClick {
            onDelete()
            dismiss()
        }
        findViewById<ImageView>(R.id.icon_close).throttleClick {
            dismiss()
        }
    }

    override fun getContentViewId(): Int {
        // This layout must contain every view ID looked up in initView.
        return R.layout.dialog_setting_video
    }
}
