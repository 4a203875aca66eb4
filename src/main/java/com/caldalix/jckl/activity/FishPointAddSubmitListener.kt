package com.caldalix.jckl.activity

/**
 * The upload's callback: hands the uploaded file addresses on, with the place and species that the
 * submit checked.
 */
class FishPointAddSubmitListener(
    private val activity: FishPointAddActivity,
    private val longitude: String?,
    private val latitude: String?,
    private val address: String?,
    private val types: List<String>
) : Function1<ArrayList<String>, Unit> {
    override fun invoke(it: ArrayList<String>) {
        activity.saveFishPoint(longitude, latitude, address, types, it)
    }
}
