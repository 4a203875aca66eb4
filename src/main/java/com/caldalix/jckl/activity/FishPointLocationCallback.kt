/*
 * Builds a map of latitude, longitude and address once a location result arrives and stores it as
 * the location text view's tag, where SubmitClickListener later reads it. It then refreshes the
 * location view.
 */
package com.caldalix.jckl.activity

import android.location.Address
import android.location.Location
import com.caldalix.jckl.util.LocationUtil
import com.caldalix.jckl.util.ThisUtils

class FishPointLocationCallback(private val activity: FishPointAddActivity) :
    LocationUtil.LocationCallback {
    override fun onResult(location: Location?, address: List<Address>?) {
        // Posting to the top bar runs the tag update and the refresh on that view's UI thread.
        activity.topBar.post {
            // If either coordinate is null or empty, the previous tag stays unchanged, but
            // updateLocationView still runs.
            if (!ThisUtils.longitude.isNullOrEmpty()
                && !ThisUtils.latitude.isNullOrEmpty()
            ) {
                val map: MutableMap<String, String?> = HashMap()
                map["latitude"] = ThisUtils.latitude
                map["longitude"] = ThisUtils.longitude
                // The address joins province, city and district in that order, with no
                // separator.
                map["address"] =
                    ThisUtils.province + ThisUtils.city + ThisUtils.district
                activity.tv_location.tag = map
            }
            activity.updateLocationView()
        }
    }
}
