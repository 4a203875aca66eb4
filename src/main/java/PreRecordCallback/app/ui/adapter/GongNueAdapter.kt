/*
 * Binds each GongNueModel guide to the item_article layout the article list also uses, setting its
 * title and text and loading its picture with Glide.
 */
package PreRecordCallback.app.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.caldalix.jckl.R
import com.caldalix.jckl.entity.GongNueModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** A guide row: picture, title and headline. */
class GongNueAdapter : BaseQuickAdapter<GongNueModel, BaseViewHolder>(R.layout.item_article) {
    override fun convert(holder: BaseViewHolder, item: GongNueModel) {
        holder.setText(R.id.tv_title, item.title).setText(R.id.tv_describe, item.text)
        // The placeholder shows while the picture loads and again if the load fails.
        Glide.with(holder.itemView).load(item.img).placeholder(R.mipmap.img_placeholder)
            .error(R.mipmap.img_placeholder).into(holder.getView<ImageView>(R.id.iv_img))
    }
}
