/*
 * Orders Int ranges by width (upper minus lower), so [15,30] (15) sorts before [10,30] (20).
 */
package com.caldalix.jckl.prerecord

import android.util.Range

internal class RangeWidthComparator : Comparator<Range<Int>> {
    override fun compare(a: Range<Int>, b: Range<Int>): Int =
        (a.upper - a.lower).compareTo(b.upper - b.lower)

}
