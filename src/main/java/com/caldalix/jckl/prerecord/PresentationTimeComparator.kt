package com.caldalix.jckl.prerecord

import com.caldalix.jckl.prerecord.CodecPreRecordEngine.CachedSample

/**
 * Orders cached samples by presentation time in microseconds, earliest first.
 */
private class PresentationTimeComparator : Comparator<CachedSample> {
    override fun compare(a: CachedSample, b: CachedSample): Int =
        a.presentationTimeUs.compareTo(b.presentationTimeUs)

}
