/*
 * A Parcelable holder whose id and url are read-only and never assigned, so both stay null.
 * Parceling writes and reads nothing, so a restored copy matches a fresh instance.
 */
package com.caldalix.jckl.entity

import android.os.Parcel
import android.os.Parcelable

class ImageInfo() : Parcelable {
    val id : Int? = null
    val url : String? = null

    constructor(parcel: Parcel) : this() {

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ImageInfo> {
        override fun createFromParcel(parcel: Parcel): ImageInfo {
            return ImageInfo(parcel)
        }

        override fun newArray(size: Int): Array<ImageInfo?> {
            return arrayOfNulls(size)
        }
    }
}
