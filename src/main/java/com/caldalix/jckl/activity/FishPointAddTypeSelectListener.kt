/*
 * Writes the picked species into tv_type and stores its index in the tag, which
 * FishPointAddTypeClickListener reads when it next opens the popup.
 */
package com.caldalix.jckl.activity

import android.widget.TextView
import com.caldalix.jckl.R

class FishPointAddTypeSelectListener(
    private val activity: FishPointAddActivity
) : Function2<Int, String, Unit> {
    override fun invoke(
        index: Int,
        value: String
    ) {
        activity.findViewById<TextView>(R.id.tv_type).tag = index
        activity.findViewById<TextView>(R.id.tv_type).text = value
    }
}
