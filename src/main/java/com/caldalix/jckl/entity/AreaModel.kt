/*
 * Immutable envelope pairing an integer status code and a message with a list of ProvinceModel
 * entries.
 */
package com.caldalix.jckl.entity

data class AreaModel(
    val code: Int,
    val msg: String,
    val `object`: List<ProvinceModel>
)
