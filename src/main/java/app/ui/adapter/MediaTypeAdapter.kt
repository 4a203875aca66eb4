package app.ui.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caldalix.jckl.entity.MediaTypeModel
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import app.image.core.ImageLoader

/**
 * desc   : 媒体类型列表
 */
class MediaTypeAdapter : SingleSelectAdapter<MediaTypeModel, BaseViewHolder>(2131493025) {
    override fun convert(holder: BaseViewHolder, item: MediaTypeModel) {
        val ivDel = holder.getView<QMUIAlphaImageButton>(2131296873)
        // Type 1 loads a local resource and hides delete. Types 2 and 3 load the URL and show
        // delete. Any other type loads the URL but hides delete.
        if (item.type == 1) {
            ImageLoader.with(context).load(item.imgRes).into(holder.getView<ImageView>(2131296811))
            ivDel.visibility = View.GONE
        } else if (item.type == 2) {
            ImageLoader.with(context).loadUrl(item.imgUrl)
                .placeholder(2131623979)
                .into(holder.getView<ImageView>(2131296811))
            ivDel.visibility = View.VISIBLE
        } else if (item.type == 3) {
            ImageLoader.with(context).loadUrl(item.imgUrl)
                .placeholder(2131623979)
                .into(holder.getView<ImageView>(2131296811))
            ivDel.visibility = View.VISIBLE
        } else {
            ImageLoader.with(context).loadUrl(item.imgUrl)
                .placeholder(2131623979)
                .into(holder.getView<ImageView>(2131296811))
            ivDel.visibility = View.GONE
        }
    }
}
