/*
 * Holds one record's fields as nullable mutable properties, each null until assigned, so every
 * reader must null-check each value.
 */
package com.caldalix.jckl.entity

import java.util.ArrayList

class YdResult {
    var id: Int? = null
    var name: String? = null
    var spotType: Int? = null
    var longitude: Double? = null
    var latitude: Double? = null
    var roadCondition: String? = null
    var images: String? = null
    var fishImages: ArrayList<ImageInfo>? = null
    var address: String? = null
    var suitableMonths: String? = null
    var cityId: Int? = null
    var description: String? = null
    /**
     * Typed Any?, so the value's shape is unchecked here and callers must cast it before use.
     */
    var suitableMonthList: Any? = null
    var fishSpecies: ArrayList<FishType>? = null
    var fishSpeciesIds: String? = null
    var imageList: Any? = null
    var fishSpeciesIdList: Any? = null
    var createTime: String? = null
    var updateTime: String? = null
}
