/*
 * One element of WeatherNetModel.daily: date strings, a flag defaulting to false, and nullable day
 * and night WeatherNetDailyBean parts.
 */
package com.caldalix.jckl.entity

class WeatherNetDaily {
    var date: String = ""
    var week: String = ""
    var sunrise: String = ""
    var sunset: String = ""
    var isFirst: Boolean = false

    var day: WeatherNetDailyBean? = null
    var night: WeatherNetDailyBean? = null
}
