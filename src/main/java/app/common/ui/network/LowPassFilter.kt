package app.common.ui.network

import kotlin.math.abs
import kotlin.math.sign

/**
 * Smooths compass angles (0-360): the first value passes, later ones move the result towards the new
 * value the short way round, ignoring changes below threshold and by at most maxStep degrees a time.
 */
class LowPassFilter(private val threshold: Float, private val maxStep: Float) {
    /**
     * Null until the first value arrives.
     */
    private var last: Float? = null

    fun filter(value: Float): Float {
        val previous = last ?: return value.also { last = it }
        // This is the signed shortest turn, in -180..180. For example, previous 350 and value 10
        // give (10-350+540)%360-180 = 20.
        val delta = ((value - previous + 540f) % 360f) - 180f
        if (abs(delta) < threshold) return previous
        // The +360 keeps the result non-negative: previous 5 with a step of -3 gives 362 % 360 =
        // 2.
        val next = (previous + sign(delta) * minOf(abs(delta), maxStep) + 360f) % 360f
        last = next
        return next
    }
}
