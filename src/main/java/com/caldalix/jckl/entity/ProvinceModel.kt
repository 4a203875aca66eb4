/*
 * Mutable region entry for pickers built on IPickerViewData, which display whatever
 * getPickerViewText returns.
 */
package com.caldalix.jckl.entity

import com.contrarywind.interfaces.IPickerViewData

class ProvinceModel : IPickerViewData {
    var id = 0L

    var parentId = 0L

    var provinceId : Int? = null

    var name: String = ""

    var latitude : Double? = null

    var longitude : Double? = null

    var level: Int? = null

    var updatedAt : String? = null

    var createdAt : String? = null

    var cityId : Long? = null

    var select : Boolean = false

    /**
     * Returns name unchanged, so an empty name shows a blank entry.
     */
    override fun getPickerViewText(): String {
        return name
    }


}
