package com.caldalix.jckl.activity

import kotlin.jvm.internal.Ref

/**
 * The Ref holders are read only at submit time, so values set after construction are still sent.
 */
class FishPointAddSubmitListener(
    private val activity: FishPointAddActivity,
    private val longitude: Ref.ObjectRef<String?>,
    private val latitude: Ref.ObjectRef<String?>,
    private val address: Ref.ObjectRef<String?>,
    private val types: List<String>
) : Function1<ArrayList<String>, Unit> {
    override fun invoke(it: ArrayList<String>) {
        activity.saveFishPoint(longitude.element, latitude.element, address.element, types, it)
    }
}
