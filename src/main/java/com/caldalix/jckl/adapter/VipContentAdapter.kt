/*
 * Adapter whose items are drawable resource ids, each set as the image of one item_vip_content
 * row.
 */
package com.caldalix.jckl.adapter

import com.caldalix.jckl.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** The pictures of what VIP brings. */
class VipContentAdapter : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_vip_content) {
    override fun convert(holder: BaseViewHolder, item: Int) {
        holder.setImageResource(R.id.iv_content, item)
    }
}
