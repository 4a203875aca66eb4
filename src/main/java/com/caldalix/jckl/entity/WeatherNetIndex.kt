/*
 * Name, value and detail strings for one element of WeatherNetModel.index, each empty by default.
 */
package com.caldalix.jckl.entity

class WeatherNetIndex {
    var iname: String = ""
    var ivalue: String = ""
    var detail: String = ""
}
