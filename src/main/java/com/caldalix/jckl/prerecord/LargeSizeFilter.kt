/*
 * Accepts a size when either dimension reaches 1280, so 1280x720 passes.
 */
package com.caldalix.jckl.prerecord

import android.util.Size

internal class LargeSizeFilter : (Size) -> Boolean {
    override fun invoke(size: Size): Boolean = size.width >= 1280 || size.height >= 1280

}
