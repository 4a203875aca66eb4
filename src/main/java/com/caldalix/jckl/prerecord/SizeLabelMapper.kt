package com.caldalix.jckl.prerecord

import android.util.Size

/**
 * Formats a size as "widthxheight", for example "1920x1080".
 */
private class SizeLabelMapper : (Size) -> String {
    override fun invoke(size: Size): String = "${size.width}x${size.height}"

}
