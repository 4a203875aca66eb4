/*
 * Formats dates in the default locale and names their weekday in Chinese.
 */
package app.ui.network

import java.util.Calendar
import java.util.Date
import java.text.SimpleDateFormat
import java.util.Locale

object DateUtils {
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, since Sunday is 1 there; Sunday maps to 星期日 at
     * index 0.
     */
    private val WEEK = arrayOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")

    /** The weekday of the date. */
    @JvmStatic
    fun getWeekday(date: Date): String =
        WEEK[Calendar.getInstance().apply { time = date }.get(Calendar.DAY_OF_WEEK) - 1]

    /** The date in the pattern. */
    @JvmStatic
    fun format(date: Date, pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(date)
}
