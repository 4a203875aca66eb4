/*
 * Binds VipGoodsModel plans to rows showing name, price and a struck-through original price, and
 * marks one row as selected by its position.
 */
package com.caldalix.jckl.adapter

import android.graphics.Paint
import android.widget.TextView
import com.caldalix.jckl.R
import com.caldalix.jckl.loginAndVip.model.VipGoodsModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** The VIP plans; the checked one is highlighted. */
class VipPriceConfigAdapter : BaseQuickAdapter<VipGoodsModel, BaseViewHolder>(R.layout.item_vip_price) {
    /**
     * The first plan is checked until setCheckedPosition changes it.
     */
    private var checkedPosition = 0

    fun setCheckedPosition(position: Int) {
        checkedPosition = position
        // Rebinds every row, so both the old and the new choice redraw.
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: VipGoodsModel) {
        // Prices get a ¥ prefix; a null original price leaves that field empty.
        holder.setText(R.id.tv_name, item.accName)
            .setText(R.id.tv_price, "¥" + item.productPrice)
            .setText(R.id.tv_origin_price, item.productOriginalPrice?.let { "¥$it" } ?: "")
        holder.getView<TextView>(R.id.tv_origin_price).paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
        // Only the row whose layout position equals checkedPosition is marked selected.
        holder.itemView.isSelected = holder.layoutPosition == checkedPosition
    }
}
