/*
 * Binds each daily forecast to one row. It loads the day icon with a placeholder, rewrites the
 * date from year-month-day to month/day, and shows the night low and day high as the temperature
 * range. It also hides the divider line on the last row.
 */
package app.ui.adapter

import android.widget.ImageView
import com.caldalix.jckl.R
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caldalix.jckl.entity.WeatherNetDaily
import app.image.core.ImageLoader
import java.text.SimpleDateFormat

/**
 * desc   : 未来天气
 */
class FutureWeatherAdapter : SingleSelectAdapter<WeatherNetDaily, BaseViewHolder>(R.layout.item_future_weather) {
    val dateFormat = SimpleDateFormat("yyyy-MM-dd")
    var monthDayFormat = SimpleDateFormat("MM/dd")

    override fun convert(holder: BaseViewHolder, item: WeatherNetDaily) {
        ImageLoader.with(context)
            .load(item.day?.icon)
            .placeholder(R.mipmap.weather_placeholder)
            .into(holder.getView<ImageView>(R.id.icon))
        // A date that fails to parse does not break the row; it shows "--/--" instead.
        try {
            val date = dateFormat.parse(item.date)
            holder.setText(R.id.tv_date, monthDayFormat.format(date))
        } catch (e: Exception) {
            e.printStackTrace()
            holder.setText(R.id.tv_date, "--/--")
        }

        holder.setText(R.id.tv_temp, "${item.night?.templow}°/${item.day?.temphigh}°")
        // getItemPosition looks the item up in data. Both branches set the line's visibility
        // because holders are reused.
        if (getItemPosition(item) == data.size - 1) {
            holder.setGone(R.id.line, true)
        } else {
            holder.setVisible(R.id.line, true)
        }
    }
}
