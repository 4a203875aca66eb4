/*
 * One WeatherNetModel.hourly element; icon is derived again from img through
 * ThisUtils.getWeatherIconRes each time it is read.
 */
package com.caldalix.jckl.entity

import com.caldalix.jckl.util.ThisUtils

class WeatherNetHourly {
    var time: String = ""
    var weather: String = ""
    var temp: String = ""
    var img: String = ""

    val icon: Int
        get() = ThisUtils.getWeatherIconRes(img)
}
