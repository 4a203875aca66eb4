/*
 * Four empty-defaulted string fields, attached to a WeatherNetAqi through its nullable aqiinfo
 * field.
 */
package com.caldalix.jckl.entity

class WeatherNetAqiInfo {
    var level: String = ""
    var color: String = ""
    var affect: String = ""
    var measure: String = ""
}
