/*
 * Immutable night-time weather values; data class gives value-based equality and copy.
 */
package com.caldalix.jckl.entity

data class Night(val img: String, val templow: String, val weather: String, val winddirect: String, val windpower:String)
