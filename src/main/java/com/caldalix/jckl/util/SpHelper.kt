/*
 * Wraps one private SharedPreferences file, opened once at construction. Reads fall back to the
 * caller's default. Each write opens its own editor and saves asynchronously with apply.
 */
package com.caldalix.jckl.util

import android.content.Context
import android.widget.Toast

/** The app's settings in the SharedPreferences file name. */
class SpHelper(private val context: Context, name: String) {
    private val prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun getInt(key: String, default: Int): Int = prefs.getInt(key, default)

    fun getBoolean(key: String, default: Boolean): Boolean = prefs.getBoolean(key, default)

    /**
     * getString can return null when the key holds null, so the elvis operator hands back the
     * default instead. getValue is this same read.
     */
    fun getString(key: String, default: String): String = prefs.getString(key, default) ?: default

    fun getValue(key: String, default: String): String = getString(key, default)

    fun contains(key: String): Boolean = prefs.contains(key)

    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    fun putString(key: String, value: String) = prefs.edit().putString(key, value).apply()

    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    /** Stores an Int, Long, Float, Boolean or text. */
    fun put(key: String, value: Any) = prefs.edit().apply {
        // The type is checked in this order, and any other value is stored as its toString text,
        // so a Double 2.5 is saved as the string "2.5".
        when (value) {
            is Int -> putInt(key, value)
            is Long -> putLong(key, value)
            is Float -> putFloat(key, value)
            is Boolean -> putBoolean(key, value)
            else -> putString(key, value.toString())
        }
    }.apply()

    /** Tells the user the free uses are used up. */
    fun showLimit() = Toast.makeText(context, "免费次数已用完", Toast.LENGTH_SHORT).show()
}
