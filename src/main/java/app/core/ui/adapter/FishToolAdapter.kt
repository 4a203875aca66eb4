/*
 * Binds each FishTool to an item_fish_tool row, showing its name, its count after the 数量： label,
 * and its picture loaded through ImageLoader.
 */
package app.core.ui.adapter

import android.widget.ImageView
import app.image.core.ImageLoader
import com.caldalix.jckl.R
import com.caldalix.jckl.entity.FishTool
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** A piece of gear: picture, name and count. */
class FishToolAdapter : BaseQuickAdapter<FishTool, BaseViewHolder>(R.layout.item_fish_tool) {
    override fun convert(holder: BaseViewHolder, item: FishTool) {
        holder.setText(R.id.tv_name, item.name).setText(R.id.tv_count, "数量：" + item.count)
        // Loads with the adapter's context rather than the row view, and shows a placeholder while
        // the picture loads.
        ImageLoader.with(context).load(item.imgPath).placeholder(R.mipmap.ic_image_placeholder)
            .into(holder.getView<ImageView>(R.id.iv_image))
    }
}
