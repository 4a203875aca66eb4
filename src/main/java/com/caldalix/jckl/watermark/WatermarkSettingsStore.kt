/*
 * Keeps a WatermarkSettings object as one JSON string under a single key. update reads the
 * settings, transforms them and writes them back.
 */
package com.caldalix.jckl.watermark

import com.caldalix.jckl.App
import com.caldalix.jckl.util.SpHelper
import com.google.gson.Gson
import com.recorder.core.watermark.WatermarkSettings

/** The watermark switches, kept as JSON in the camera settings. */
object WatermarkSettingsStore {
    private const val KEY = "key_watermark_settings"
    private val gson = Gson()
    private val prefs by lazy { SpHelper(App.getContext(), "sp_name_constant") }

    /**
     * Gson parses an empty string to null, so a missing key yields default settings.
     */
    fun getSettings(): WatermarkSettings =
        gson.fromJson(prefs.getString(KEY, ""), WatermarkSettings::class.java) ?: WatermarkSettings()

    fun update(change: (WatermarkSettings) -> WatermarkSettings) = prefs.putString(KEY, gson.toJson(change(getSettings())))
}
