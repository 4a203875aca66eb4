/*
 * A Serializable location with a nullable city id, coordinates and address; index1 to index3 start
 * at -1.
 */
package com.caldalix.jckl.entity

import java.io.Serializable

class LocationModel : Serializable {

    var cityId: Long? = null
    var longitude: Double? = null
    var latitude: Double? = null
    var address: String? = null
    var index1: Int = -1
    var index2: Int = -1
    var index3: Int = -1

}
