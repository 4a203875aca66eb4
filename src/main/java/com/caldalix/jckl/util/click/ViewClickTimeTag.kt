package com.caldalix.jckl.util.click

import android.view.View
import android.widget.Checkable
import com.caldalix.jckl.R

/** The time of a view's last accepted click, kept in the view's tag. */
object ViewClickTimeTag {
    /**
     * Before any click, or when the tag holds a non-Long, this reads 0, so the first click passes.
     */
    @JvmStatic
    fun getLastClickTime(view: View): Long = view.getTag(R.id.last_click_time) as? Long ?: 0L

    @JvmStatic
    fun setLastClickTime(view: View, time: Long) = view.setTag(R.id.last_click_time, time)
}

/** A click listener that drops clicks within interval ms of the last accepted one. */
fun <T : View> T.throttleClick(interval: Long = 200L, block: (T) -> Unit) = setOnClickListener {
    val time = System.currentTimeMillis()
    // Checkable views take every click so their state follows each tap; the time is still
    // recorded.
    if (time - ViewClickTimeTag.getLastClickTime(this) > interval || this is Checkable) {
        ViewClickTimeTag.setLastClickTime(this, time)
        block(this)
    }
}

/** The view's last accepted click time, as a property. */
var View.lastClickTime: Long
    get() = ViewClickTimeTag.getLastClickTime(this)
    set(value) = ViewClickTimeTag.setLastClickTime(this, value)
