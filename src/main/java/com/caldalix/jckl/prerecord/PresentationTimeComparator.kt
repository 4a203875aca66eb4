/*
 * Orders cached samples by ascending presentationTimeUs; equal timestamps compare as zero and
 * leave the tie to a wrapping comparator.
 */
package com.caldalix.jckl.prerecord

import com.caldalix.jckl.prerecord.CodecPreRecordEngine.CachedSample

internal class PresentationTimeComparator : Comparator<CachedSample> {
    override fun compare(a: CachedSample, b: CachedSample): Int =
        a.presentationTimeUs.compareTo(b.presentationTimeUs)

}
