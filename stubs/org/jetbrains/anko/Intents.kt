/* Replacement of Anko's startActivity (org.jetbrains.anko, not served here); the app passes String extras only. */
package org.jetbrains.anko

import android.content.Context
import android.content.Intent

/**
 * Unlike Anko, only String extras.
 */
inline fun <reified T : Any> Context.startActivity(vararg params: Pair<String, String?>) {
    val intent = Intent(this, T::class.java)
    for ((key, value) in params) intent.putExtra(key, value)
    startActivity(intent)
}
