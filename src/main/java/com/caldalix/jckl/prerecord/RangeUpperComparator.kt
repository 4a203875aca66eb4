/*
 * Uses the wrapped comparator first and falls back to the upper bound on a tie; with width ties,
 * [15,30] sorts after [10,25].
 */
package com.caldalix.jckl.prerecord

import android.util.Range

internal class RangeUpperComparator(private val comparator: Comparator<Range<Int>>) : Comparator<Range<Int>> {
    override fun compare(a: Range<Int>, b: Range<Int>): Int {
        val result = comparator.compare(a, b)
        return if (result != 0) result else a.upper.compareTo(b.upper)
    }

}
