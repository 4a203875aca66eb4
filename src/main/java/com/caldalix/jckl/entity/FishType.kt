/*
 * A mutable fish-type record that Android can pass between components as a Parcelable.
 * writeToParcel writes five fields, and the Parcel constructor, which CREATOR calls, reads them
 * back in the same order.
 */
package com.caldalix.jckl.entity

import android.os.Parcel
import android.os.Parcelable

class FishType() : Parcelable {
    var createTime: String? = null
    var description: String? = null
    var image: Any? = null
    var id: Int? = null
    var name: String? = null
    var updateTime: String? = null
    var select : Boolean = false
    constructor(parcel: Parcel) : this() {
        createTime = parcel.readString()
        description = parcel.readString()
        // id goes through writeValue and readValue so that a null id survives the round trip;
        // image and select are not parceled, so restored copies hold null and false.
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        name = parcel.readString()
        updateTime = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(createTime)
        parcel.writeString(description)
        parcel.writeValue(id)
        parcel.writeString(name)
        parcel.writeString(updateTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FishType> {
        override fun createFromParcel(parcel: Parcel): FishType {
            return FishType(parcel)
        }

        override fun newArray(size: Int): Array<FishType?> {
            return arrayOfNulls(size)
        }
    }
}
