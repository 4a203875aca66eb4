/*
 * Accumulates text in one builder, with start marking where the latest append began, so each style
 * covers only that piece. After "ab" then "cd", a colour covers offsets 2 to 4.
 */
package com.caldalix.jckl.util

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan

/** Builds styled text: each style applies to the text appended last. */
class SpanUtils {
    private val builder = SpannableStringBuilder()
    private var start = 0

    fun append(text: CharSequence): SpanUtils {
        start = builder.length
        builder.append(text)
        return this
    }

    fun setClickSpan(span: ClickableSpan): SpanUtils = span(span)

    fun setForegroundColor(color: Int): SpanUtils = span(ForegroundColorSpan(color))

    private fun span(span: Any): SpanUtils {
        // Exclusive bounds keep text appended later from taking this span.
        builder.setSpan(span, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }
}
