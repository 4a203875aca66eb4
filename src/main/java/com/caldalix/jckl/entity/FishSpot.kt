package com.caldalix.jckl.entity

/**
 * Immutable spot record that stores latitude and longitude as Doubles, unlike FishPointModel,
 * which stores them as strings.
 */
data class FishSpot(
    val cityId: Int,
    val id: Long,
    val latitude: Double,
    val longitude: Double,
    val name: String,
    val type: Int
)
