/*
 * Binds each MediaModel photo to an item_photo_file row, with its name as text and its file path
 * loaded into the image by Glide.
 */
package app.ui.core.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.caldalix.jckl.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.doris.media.picker.model.MediaModel

/** A saved photo's row: the picture, its name and its settings button. */
class PhotoAdapter : BaseQuickAdapter<MediaModel, BaseViewHolder>(R.layout.item_photo_file) {
    override fun convert(holder: BaseViewHolder, item: MediaModel) {
        holder.setText(R.id.tv_name, item.name)
        // No placeholder or error image is set here.
        Glide.with(holder.itemView).load(item.path).into(holder.getView<ImageView>(R.id.iv_img))
    }
}
