package com.caldalix.jckl.loginAndVip.model

/** A coupon for a plan: it runs downTimeMills from couponStartTime, which is 0 until it is claimed. */
class CouponModel {
    var id: Int = 0
    var vipValueByValue: String = ""
    var price: String = ""
    var retContent: String? = null
    /**
     * A positive value marks a claimed coupon.
     */
    var couponStartTime: Long = 0
    var downTimeMills: Long = 0
}
