/*
 * Accepts only sizes whose width and height are both above zero.
 */
package com.caldalix.jckl.prerecord

import android.util.Size

internal class PositiveSizeFilter : (Size) -> Boolean {
    override fun invoke(size: Size): Boolean = size.width > 0 && size.height > 0

}
