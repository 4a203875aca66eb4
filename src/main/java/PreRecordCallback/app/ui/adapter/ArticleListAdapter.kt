/*
 * Binds each DataModel article to an item_article row, setting its title and description and
 * loading its picture with Glide.
 */
package PreRecordCallback.app.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.caldalix.jckl.R
import com.caldalix.jckl.entity.DataModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** An article row: picture, title and description. */
class ArticleListAdapter : BaseQuickAdapter<DataModel, BaseViewHolder>(R.layout.item_article) {
    override fun convert(holder: BaseViewHolder, item: DataModel) {
        // A null description becomes an empty string before it is set.
        holder.setText(R.id.tv_title, item.title).setText(R.id.tv_describe, item.describe ?: "")
        // The same placeholder shows while the picture loads and when the load fails.
        Glide.with(holder.itemView).load(item.img).placeholder(R.mipmap.img_placeholder)
            .error(R.mipmap.img_placeholder).into(holder.getView<ImageView>(R.id.iv_img))
    }
}
