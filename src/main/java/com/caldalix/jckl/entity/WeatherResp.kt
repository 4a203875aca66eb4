package com.caldalix.jckl.entity

/**
 * Response envelope; result starts as an empty WeatherNetModel, which a parsed result replaces.
 */
class WeatherResp {
    var status: Int = 0
    var msg: String = ""

    var result: WeatherNetModel = WeatherNetModel()
}
