/*
 * Lists Item sound choices in item_notice_sound rows. The item whose id equals selectedId is
 * coloured blue, the rest dark grey, and only custom items show the delete icon.
 */
package app.ui.network.adapter

import android.graphics.Color
import com.caldalix.jckl.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** The notice sound choices: the default, the upload row and each imported sound (deletable). */
class NoticeSoundAdapter : BaseQuickAdapter<NoticeSoundAdapter.Item, BaseViewHolder>(R.layout.item_notice_sound) {
    data class Item(val id: String, val name: String, val type: String, val path: String = "")

    /**
     * Empty until setSelectedId is called. A new id shows only once rows are bound again, because
     * setting it does not refresh the list.
     */
    private var selectedId = ""

    fun setSelectedId(id: String) {
        selectedId = id
    }

    override fun convert(holder: BaseViewHolder, item: Item) {
        holder.setText(R.id.tv_name, item.name)
            .setTextColor(R.id.tv_name, if (item.id == selectedId) Color.parseColor("#FF1678FF") else Color.DKGRAY)
            .setGone(R.id.ivDelete, item.type != "custom")
    }
}
