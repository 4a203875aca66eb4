/*
 * Binds each FishModel to an item_fish row, filling its text fields and loading one picture
 * through ImageLoader.
 */
package com.app.ui.adapter

import android.widget.ImageView
import app.image.core.ImageLoader
import com.caldalix.jckl.R
import com.caldalix.jckl.entity.FishModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** A catch: its first picture, name, count, place and time, and a delete button. */
class FishAdapter : BaseQuickAdapter<FishModel, BaseViewHolder>(R.layout.item_fish) {
    override fun convert(holder: BaseViewHolder, item: FishModel) {
        // The name line joins name and count, as in "Carp ×3"; a null address shows blank, and
        // timeMillis is formatted to the minute.
        holder.setText(R.id.tv_name, item.name + " ×" + item.count)
            .setText(R.id.tv_address, item.address ?: "")
            .setText(R.id.tv_time, SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date(item.timeMillis)))
        // imgPath holds comma-separated paths and only the first is loaded, so "a.jpg,b.jpg" shows
        // a.jpg; a null imgPath passes null to load.
        ImageLoader.with(context).load(item.imgPath?.split(",")?.firstOrNull()).placeholder(R.mipmap.ic_image_placeholder)
            .into(holder.getView<ImageView>(R.id.iv_image))
    }
}
