/*
 * Holds province, city and county names plus an area data identifier.
 */
package com.caldalix.jckl.entity

data class GeoInfo(
        val areaDataId: String,
        val city: String,
        val county: String,
        val prov: String
)
