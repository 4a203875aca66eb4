/*
 * A text view that shows a millisecond countdown. setDownTime stores the start value and shows it.
 * startDownTimer then runs a CountDownTimer from that value, ticking each second, and currentMills
 * follows every value shown.
 */
package com.caldalix.jckl.view.countdowntime

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** Counts down as HH:MM:SS and calls the listener when it reaches zero. */
class CountDownTimerView(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    private var downTime = 0L
    private var listener: (() -> Unit)? = null
    private var timer: CountDownTimer? = null

    /** The time left, in ms. */
    var currentMills = 0L
        private set

    fun setDownTime(mills: Long) {
        downTime = mills
        show(mills)
    }

    fun setDownTimerListener(listener: () -> Unit) {
        this.listener = listener
    }

    fun startDownTimer() {
        // Cancelling first keeps a restart from leaving two timers writing the text.
        cancelDownTimer()
        timer = object : CountDownTimer(downTime, 1000) {
            override fun onTick(millisUntilFinished: Long) = show(millisUntilFinished)

            override fun onFinish() {
                show(0)
                listener?.invoke()
            }
        }.start()
    }

    fun cancelDownTimer() {
        timer?.cancel()
        timer = null
    }

    private fun show(mills: Long) {
        currentMills = mills
        val seconds = mills / 1000
        // Whole seconds are split into hours, minutes and seconds: 3725000 ms is 3725 s, shown as
        // 01:02:05. Hours do not wrap, so 100 hours shows 100.
        text = String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
    }
}
