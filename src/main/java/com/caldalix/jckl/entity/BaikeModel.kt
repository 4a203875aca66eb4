/*
 * Mutable record that is Serializable, so it can go through Java serialization; every field
 * defaults to an empty string.
 */
package com.caldalix.jckl.entity

import java.io.Serializable

class BaikeModel : Serializable{
    var dataId = ""
    var name = ""
    var academicName = ""
    var plantType = ""
    var url = ""
    var type = ""
    var heat = ""
}
