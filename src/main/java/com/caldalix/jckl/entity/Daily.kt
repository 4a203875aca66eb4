/*
 * Immutable record for one date that combines a Day and a Night with its sunrise, sunset and week
 * strings.
 */
package com.caldalix.jckl.entity

data class Daily(
    val date: String,
    val day: Day,
    val night: Night,
    val sunrise: String,
    val sunset: String,
    val week: String
)
