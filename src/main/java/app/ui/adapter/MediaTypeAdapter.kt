/*
 * Binds media entries to image rows. The entry's type field decides where the image is loaded
 * from, whether a placeholder is used, and whether the clear button is shown.
 */
package app.ui.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caldalix.jckl.R
import com.caldalix.jckl.entity.MediaTypeModel
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import app.image.core.ImageLoader

/**
 * desc   : 媒体类型列表
 */
class MediaTypeAdapter : SingleSelectAdapter<MediaTypeModel, BaseViewHolder>(R.layout.item_media) {
    override fun convert(holder: BaseViewHolder, item: MediaTypeModel) {
        val ivDel = holder.getView<QMUIAlphaImageButton>(R.id.iv_clear)
        // Type 1 loads a local resource with no placeholder and hides the clear button.
        if (item.type == 1) {
            ImageLoader.with(context).load(item.imgRes).into(holder.getView<ImageView>(R.id.iv_image))
            ivDel.visibility = View.GONE
        } else if (item.type == 2) {
            ImageLoader.with(context).load(item.imgUrl)
                .placeholder(R.mipmap.ic_image_placeholder)
                .into(holder.getView<ImageView>(R.id.iv_image))
            ivDel.visibility = View.VISIBLE
        } else if (item.type == 3) {
            ImageLoader.with(context).load(item.imgUrl)
                .placeholder(R.mipmap.ic_image_placeholder)
                .into(holder.getView<ImageView>(R.id.iv_image))
            ivDel.visibility = View.VISIBLE
        } else {
            ImageLoader.with(context).load(item.imgUrl)
                .placeholder(R.mipmap.ic_image_placeholder)
                .into(holder.getView<ImageView>(R.id.iv_image))
            ivDel.visibility = View.GONE
        }
    }
}
