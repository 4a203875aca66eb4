package com.caldalix.jckl.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A text view whose content the weather screen sets as a whole (the hour). */
class MultipleTextView(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    fun setContentText(content: String) {
        text = content
    }
}
