/*
 * Top-level weather snapshot that WeatherResp exposes as result: scalar conditions as
 * empty-defaulted strings, an optional WeatherNetAqi, and lists of index, daily and hourly
 * entries.
 */
package com.caldalix.jckl.entity

import com.caldalix.jckl.util.ThisUtils

class WeatherNetModel {
    var cityid: Int = 0
    var city: String = ""
    var citycode: String = ""
    var date: String = ""
    var week: String = ""
    var weather: String = ""
    var temp: String = ""
    var temphigh: String = ""
    var templow: String = ""
    var img: String = ""
    var humidity: String = ""
    var pressure: String = ""
    var windspeed: String = ""
    var winddirect: String = ""
    var windpower: String = ""
    var updatetime: String = ""

    var aqi: WeatherNetAqi? = null
    /**
     * The three lists start empty rather than null, so they can be iterated before anything is
     * added.
     */
    var index: MutableList<WeatherNetIndex> = ArrayList()
    var daily: MutableList<WeatherNetDaily> = ArrayList()
    var hourly: MutableList<WeatherNetHourly> = ArrayList()

    val icon: Int
        get() = ThisUtils.getWeatherIconRes(img)
}
