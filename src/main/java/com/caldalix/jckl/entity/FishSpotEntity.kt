/*
 * Pairs an integer code and message with a list of FishSpot values.
 */
package com.caldalix.jckl.entity

import java.util.List

data class FishSpotEntity(
        val code : Int,
        val msg : String,
        val `object` : List<FishSpot>
)
