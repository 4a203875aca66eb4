package com.caldalix.jckl.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A text view whose content is set as a whole: the weather screen's hour and the home page's weather figures. */
class MultipleTextView(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    fun setContentText(content: String) {
        // Replaces the whole text at once.
        text = content
    }
}
