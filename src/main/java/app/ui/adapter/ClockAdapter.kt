/*
 * Adapts a list of ClockBean alarms to a BaseAdapter. It inflates item_clock only when no
 * convertView is given to reuse.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.caldalix.jckl.R
import com.caldalix.jckl.entity.ClockBean

/** The alarm rows: time, repeat and vibration, on or off. */
class ClockAdapter(private val context: Context, private val clocks: List<ClockBean>) : BaseAdapter() {
    override fun getCount(): Int = clocks.size

    override fun getItem(position: Int): ClockBean = clocks[position]

    /**
     * Uses the alarm's own id as the row id.
     */
    override fun getItemId(position: Int): Long = clocks[position].id.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_clock, parent, false)
        val clock = clocks[position]
        view.findViewById<TextView>(R.id.tv_time).text = clock.time
        // The repeat text gets " · 振动" appended only when ifVibrate is exactly 是, so 每天 with 是
        // shows 每天 · 振动.
        view.findViewById<TextView>(R.id.tv_repeat).text = clock.repeat + (if (clock.ifVibrate == "是") " · 振动" else "")
        // Only isSwitchOn equal to 1 counts as on; any other value shows 已关闭.
        view.findViewById<TextView>(R.id.tv_switch).text = if (clock.isSwitchOn == 1) "已开启" else "已关闭"
        return view
    }
}
