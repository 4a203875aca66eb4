package com.common.base.util

import android.content.Context

/** dp in pixels on this context's screen. */
fun Context.dp2px(dp: Int): Float = dp * resources.displayMetrics.density
