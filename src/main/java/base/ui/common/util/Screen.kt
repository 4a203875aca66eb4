/*
 * Converts dp to pixels with the system display density, and reads screen size and status-bar
 * height from a context's resources.
 */
package base.ui.common.util

import android.content.Context
import android.content.res.Resources

/** This many dp, in pixels. */
val Int.dp: Int get() = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

fun screenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

fun screenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

fun statusBarHeight(context: Context): Int {
    // The platform status-bar dimension is looked up by name; when it is missing the id is 0 and
    // the height falls back to 0.
    val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
}
