package com.caldalix.jckl.util

import android.content.Context
import com.caldalix.jckl.App

/** The free-use rules: the first items of a list are free, and each use of a feature is counted. */
object FuncSwitchUtils {
    private val prefs get() = App.getContext().getSharedPreferences("func_use", Context.MODE_PRIVATE)

    /** Whether the item at position is among the first limit free ones. */
    @JvmStatic
    fun isWithinLimit(position: Int, limit: Int): Boolean = position < limit

    /**
     * Counts per name, and the first use stores 1. apply writes in the background.
     */
    @JvmStatic
    fun recordFuncUse(name: String) = prefs.edit().putInt(name, prefs.getInt(name, 0) + 1).apply()
}
