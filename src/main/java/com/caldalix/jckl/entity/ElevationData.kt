/*
 * Envelope of three nullable strings; unlike BaseModel, its code is a String rather than an Int.
 */
package com.caldalix.jckl.entity

class ElevationData {
    var code: String? = null
    var data: String? = null
    var msg: String? = null
}
