/*
 * Uses the wrapped comparator first and, on a tie, orders by the track enum's ordinal, so samples
 * sharing a timestamp still get a fixed order.
 */
package com.caldalix.jckl.prerecord

import com.caldalix.jckl.prerecord.CodecPreRecordEngine.CachedSample

internal class TrackTieBreakComparator(private val comparator: Comparator<CachedSample>) : Comparator<CachedSample> {
    override fun compare(a: CachedSample, b: CachedSample): Int {
        val result = comparator.compare(a, b)
        return if (result != 0) result else a.track.ordinal.compareTo(b.track.ordinal)
    }

}
