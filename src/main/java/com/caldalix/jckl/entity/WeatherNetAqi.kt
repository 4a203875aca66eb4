/*
 * Holds air-quality readings as plain mutable strings, each starting empty rather than null, plus
 * an optional nested WeatherNetAqiInfo; WeatherNetModel carries one instance in its aqi field.
 */
package com.caldalix.jckl.entity

class WeatherNetAqi {
    var so2: String = ""
    var so224: String = ""
    var no2: String = ""
    var no224: String = ""
    var co: String = ""
    var co24: String = ""
    var o3: String = ""
    var o38: String = ""
    var o324: String = ""
    var pm10: String = ""
    var pm1024: String = ""
    var pm2_5: String = ""
    var pm2_524: String = ""
    var iso2: String = ""
    var ino2: String = ""
    var ico: String = ""
    var io3: String = ""
    var io38: String = ""
    var ipm10: String = ""
    var ipm2_5: String = ""
    var aqi: String = ""
    var primarypollutant: String = ""
    var quality: String = ""
    var timepoint: String = ""
    /**
     * Stays null until assigned, so readers must null-check it.
     */
    var aqiinfo: WeatherNetAqiInfo? = null


}
