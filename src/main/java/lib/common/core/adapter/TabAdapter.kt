package lib.common.core.adapter

import android.graphics.Color
import app.ui.adapter.SingleSelectAdapter
import com.caldalix.jckl.R
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** A row of tab words, the selected one highlighted. */
class TabAdapter : SingleSelectAdapter<String, BaseViewHolder>(R.layout.item_tab) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_name, item)
            .setTextColor(R.id.tv_name, if (holder.layoutPosition == selectedPosition) Color.parseColor("#FF1678FF") else Color.DKGRAY)
    }
}
