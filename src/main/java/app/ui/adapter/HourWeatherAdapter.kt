/*
 * Binds each WeatherNetHourly to an item_hour_weather row, showing its time, its icon as an image
 * resource and its temperature.
 */
package app.ui.adapter

import com.caldalix.jckl.R
import com.caldalix.jckl.entity.WeatherNetHourly
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** The hourly forecast: time, icon, temperature. */
class HourWeatherAdapter : BaseQuickAdapter<WeatherNetHourly, BaseViewHolder>(R.layout.item_hour_weather) {
    override fun convert(holder: BaseViewHolder, item: WeatherNetHourly) {
        // The temperature gets a degree sign appended, so 23 shows as 23°.
        holder.setText(R.id.tv_time, item.time).setImageResource(R.id.icon, item.icon).setText(R.id.tv_temp, item.temp + "°")
    }
}
