package com.caldalix.jckl.ad

import android.content.Context
import ad.banner.AdConfig
import com.caldalix.jckl.App

/** The personalised-ads switch, kept in SharedPreferences. */
object AdPreferences {
    /**
     * Read from the application context on each access, so no screen is needed.
     */
    private val prefs get() = App.getContext().getSharedPreferences("ad", Context.MODE_PRIVATE)

    /** The switch is offered while the app shows ads. */
    @JvmStatic
    fun isSwitchOffered(): Boolean = AdConfig.adEnabled

    /**
     * Defaults to true: personalised ads stay on until the user turns them off.
     */
    @JvmStatic
    fun isPersonalized(): Boolean = prefs.getBoolean("personalized", true)

    /**
     * apply writes in the background, but the new value reads back at once.
     */
    @JvmStatic
    fun setPersonalized(personalized: Boolean) = prefs.edit().putBoolean("personalized", personalized).apply()
}
