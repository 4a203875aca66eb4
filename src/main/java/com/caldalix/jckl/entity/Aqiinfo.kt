/*
 * Immutable value object holding four text fields, with equality and copy provided by the data
 * class.
 */
package com.caldalix.jckl.entity

data class Aqiinfo(
    val affect: String,
    val color: String,
    val level: String,
    val measure: String
)
