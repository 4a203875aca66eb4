package app.common.ui.network

import java.util.Locale

/**
 * Always uses a dot for decimals. For example, format(1536.0, 1024.0, 2) gives "1.50".
 */
object NumberFormatter {
    /** value divided by unit, with the given number of decimals. */
    @JvmStatic
    fun format(value: Double, unit: Double, decimals: Int): String =
        String.format(Locale.US, "%.${decimals}f", value / unit)
}
