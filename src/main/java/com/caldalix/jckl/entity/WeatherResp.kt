package com.caldalix.jckl.entity

/**
 * Response envelope; result stays null unless the payload supplies it.
 */
class WeatherResp {
    var status: Int = 0
    var msg: String = ""

    var result: WeatherNetModel = WeatherNetModel()
}
