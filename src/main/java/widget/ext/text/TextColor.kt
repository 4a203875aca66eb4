/*
 * Adds a TextView extension that sets the text colour from a colour int.
 */
package widget.ext.text

import android.widget.TextView

fun TextView.applyTextColor(color: Int) = setTextColor(color)
