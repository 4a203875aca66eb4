/*
 * Pairs an integer code and message with a list of FishType entries.
 */
package com.caldalix.jckl.entity

import java.util.ArrayList

data class FishTypeModel(
        val code : Int,
        val msg : String,
        val `object` : ArrayList<FishType>
)
