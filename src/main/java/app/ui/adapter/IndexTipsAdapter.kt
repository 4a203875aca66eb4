/*
 * Binds each WeatherNetIndex to an item_index_tips row, putting iname in the name view and ivalue
 * in the value view.
 */
package app.ui.adapter

import com.caldalix.jckl.R
import com.caldalix.jckl.entity.WeatherNetIndex
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** The life indexes: name and value. */
class IndexTipsAdapter : BaseQuickAdapter<WeatherNetIndex, BaseViewHolder>(R.layout.item_index_tips) {
    override fun convert(holder: BaseViewHolder, item: WeatherNetIndex) {
        holder.setText(R.id.tv_name, item.iname).setText(R.id.tv_value, item.ivalue)
    }
}
