/*
 * One time slot's temperature, weather text and image string, all kept as strings.
 */
package com.caldalix.jckl.entity

data class Hourly(
        val img: String,
        val temp: String,
        val time: String,
        val weather: String
)
