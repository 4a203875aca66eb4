/*
 * Binds each FishPointTypeModel to an item_fish_chip row, with its name as text and its isSelect
 * flag as the view's selected state.
 */
package app.ui.base.adapter

import com.caldalix.jckl.R
import com.caldalix.jckl.entity.FishPointTypeModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** The species chips; a tapped chip toggles. */
class FishTypeAdapter : BaseQuickAdapter<FishPointTypeModel, BaseViewHolder>(R.layout.item_fish_chip) {
    override fun convert(holder: BaseViewHolder, item: FishPointTypeModel) {
        holder.setText(R.id.tv_name, item.name)
        // The view copies isSelect on each bind, so a row changes only when it is bound again.
        holder.getView<android.view.View>(R.id.tv_name).isSelected = item.isSelect
    }
}
