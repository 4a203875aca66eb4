/*
 * Lists strings in item_type_select rows. The row at the inherited selectedPosition is coloured
 * blue and every other row dark grey.
 */
package app.ui.adapter

import android.graphics.Color
import com.caldalix.jckl.R
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** A list of words, one of them chosen. */
open class TypeSelectAdapter(layoutResId: Int = R.layout.item_type_select) : SingleSelectAdapter<String, BaseViewHolder>(layoutResId) {

    /**
     * Sets the position directly, without the selectPosition call that setSelectedPosition makes.
     */
    fun setDefaultPosition(position: Int) {
        selectedPosition = position
    }

    fun setSelectedPosition(position: Int) {
        selectPosition(position)
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_name, item)
            .setTextColor(R.id.tv_name, if (holder.layoutPosition == selectedPosition) Color.parseColor("#FF1678FF") else Color.DKGRAY)
    }
}
