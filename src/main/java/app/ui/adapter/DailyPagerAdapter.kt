/*
 * Splits the daily forecast into pages of three. Each page is a RecyclerView with a three-column
 * grid, and its own FutureWeatherAdapter gets that page's slice of days.
 */
package app.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.caldalix.jckl.entity.WeatherNetDaily

/** The daily forecast in pages of three days, each a row of FutureWeatherAdapter items. */
class DailyPagerAdapter(private val days: List<WeatherNetDaily>) : RecyclerView.Adapter<DailyPagerAdapter.PageHolder>() {

    class PageHolder(val list: RecyclerView) : RecyclerView.ViewHolder(list)

    /**
     * Rounds up: 7 days give (7+2)/3 = 3 pages, with one day on the last page. No days give zero
     * pages.
     */
    override fun getItemCount(): Int = (days.size + 2) / 3

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
        val list = RecyclerView(parent.context)
        list.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        list.layoutManager = GridLayoutManager(parent.context, 3)
        return PageHolder(list)
    }

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        holder.list.adapter = FutureWeatherAdapter().apply {
            // minOf keeps the last slice inside the list; for 7 days, page 2 takes subList(6, 7).
            setNewInstance(days.subList(position * 3, minOf(days.size, position * 3 + 3)).toMutableList())
        }
    }
}
