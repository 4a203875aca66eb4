/*
 * Weather strings for one half of a WeatherNetDaily; icon is computed from img by
 * ThisUtils.getWeatherIconRes on every read and never stored.
 */
package com.caldalix.jckl.entity

import com.caldalix.jckl.util.ThisUtils

class WeatherNetDailyBean {
    var weather: String = ""
    var templow: String = ""
    var temphigh: String = ""
    var img: String = ""
    var winddirect: String = ""
    var windpower: String = ""

    val icon: Int
        get() = ThisUtils.getWeatherIconRes(img)
}
