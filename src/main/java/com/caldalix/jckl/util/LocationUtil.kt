/*
 * Gets one position and turns it into an address. requestLocation tries the cached GPS fix, then
 * the cached network fix, and otherwise falls back to enqueueLocationRequest, which asks the first
 * enabled provider for one new fix. Every fix goes through deliver, which geocodes it, overwrites
 * the ThisUtils fields and then calls the callback. reverseGeocode only geocodes and touches no
 * shared state.
 */
package com.caldalix.jckl.util

import android.annotation.SuppressLint
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import com.caldalix.jckl.App
import java.io.IOException
import java.util.Locale

/**
 * One location fix (the last known one, else a new one), reverse-geocoded; it fills ThisUtils:
 * latitude, longitude, province, city, district, the address line in address and the coordinates
 * as text in fallbackLocation.
 */
class LocationUtil private constructor() {

    /**
     * Both arguments are null when no provider is enabled; addresses alone is null when geocoding
     * failed.
     */
    fun interface LocationCallback {
        fun onResult(location: Location?, addresses: List<Address>?)
    }

    fun interface AddressResultCallback {
        fun onAddressResult(addresses: List<Address>?)
    }

    /** The addresses the geocoder gives for the place (null when it can't tell). */
    fun reverseGeocode(location: Location, callback: AddressResultCallback) {
        // getFromLocation blocks, so the callback runs on the caller's thread before this method
        // returns.
        callback.onAddressResult(
            try {
                geocoder.getFromLocation(location.latitude, location.longitude, 1)
            } catch (e: IOException) {
                null
            }
        )
    }

    /** The one geocoder the app asks. */
    val geocoder: Geocoder by lazy { Geocoder(App.getContext(), Locale.CHINA) }

    /**
     * Both fields are overwritten by each requestLocation with the providers' cached fixes, and
     * are null when a provider has none.
     */
    var lastNetworkLocation: Location? = null
    var lastGpsLocation: Location? = null

    @SuppressLint("MissingPermission")
    fun requestLocation(context: Context, callback: LocationCallback) {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        lastGpsLocation = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
        lastNetworkLocation = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
        // GPS wins whenever it has a cached fix, even one older than the network's.
        val known = lastGpsLocation ?: lastNetworkLocation
        if (known != null) deliver(known, callback) else enqueueLocationRequest(context, false, callback)
    }

    /** With useLastKnown, as requestLocation; else it waits for a new fix. */
    @SuppressLint("MissingPermission")
    fun enqueueLocationRequest(context: Context, useLastKnown: Boolean, callback: LocationCallback) {
        // requestLocation only comes back here with false, so the two methods cannot call each
        // other in a loop.
        if (useLastKnown) return requestLocation(context, callback)
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val provider = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
            .firstOrNull { manager.isProviderEnabled(it) } ?: return callback.onResult(null, null)
        // The fix arrives on the main looper, so deliver and its geocoding run on the main thread.
        manager.requestSingleUpdate(provider, { deliver(it, callback) }, Looper.getMainLooper())
    }

    private fun deliver(location: Location, callback: LocationCallback) {
        val addresses = try {
            geocoder.getFromLocation(location.latitude, location.longitude, 1)
        } catch (e: IOException) {
            null
        }
        // A null or empty list leaves address null, and every text field below then becomes empty.
        val address = addresses?.firstOrNull()
        ThisUtils.latitude = location.latitude.toString()
        ThisUtils.longitude = location.longitude.toString()
        ThisUtils.province = address?.adminArea ?: ""
        ThisUtils.city = address?.locality ?: ""
        ThisUtils.district = address?.subLocality ?: ""
        ThisUtils.address = address?.getAddressLine(0) ?: ""
        // Locale.US keeps a dot as the decimal mark; 31.23041, 121.47370 becomes "31.2304,
        // 121.4737".
        ThisUtils.fallbackLocation = String.format(Locale.US, "%.4f, %.4f", location.latitude, location.longitude)
        // Called only after ThisUtils is filled, so the callback can read the new values.
        callback.onResult(location, addresses)
    }

    companion object {
        /**
         * getInstance returns this same object for Java callers.
         */
        @JvmField
        val instance = LocationUtil()

        @JvmStatic
        fun getInstance() = instance
    }
}
