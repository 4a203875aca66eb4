/*
 * Binds each MediaModel video to an item_video_file row, showing its name and its last-modified
 * time.
 */
package app.ui.adapter

import com.caldalix.jckl.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.doris.media.picker.model.MediaModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** A recorded video's row: name, time and its settings button. */
class MediaAdapter : BaseQuickAdapter<MediaModel, BaseViewHolder>(R.layout.item_video_file) {
    override fun convert(holder: BaseViewHolder, item: MediaModel) {
        // lastModifed is read as milliseconds and shown as yyyy-MM-dd HH:mm. A new formatter is
        // built for each row.
        holder.setText(R.id.tv_name, item.name)
            .setText(R.id.tv_time, SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date(item.lastModifed)))
    }
}
