package com.caldalix.jckl.loginAndVip.model

/** What the VIP centre shows: the plans, the user's coupons and a running sale, if any. */
class VipData {
    var goodsList: MutableList<VipGoodsModel> = mutableListOf()
    /**
     * Null when the backend sends none; readers use safe calls.
     */
    var couponList: List<CouponModel>? = null
    /**
     * Has a default, so a reply with no sale reads downTimeMills 0.
     */
    var activityInfo: ActivityInfo = ActivityInfo()
}

/** A sale: a countdown of downTimeMills (0: none), its pictures and name; type 3 lets the banner buy. */
class ActivityInfo {
    var downTimeMills: Long = 0
    var saleBanner: String = ""
    var backgroundUrl: String = ""
    var imageUrl: String = ""
    var activeName: String = ""
    var activeType: Int = 0
}

/** The backend's reply with the VIP data (also after a coupon is claimed). */
class VipDataReply {
    var code: Int = 0
    var msg: String = ""
    /**
     * Check code and null before reading obj.
     */
    var obj: VipData? = null
}

/** The backend's reply to a new order. */
class PayOrderReply {
    var code: Int = 0
    var msg: String = ""
    var obj: PayOrder? = null
}

/** An order the backend created; payInfo is what the payment service is handed. */
class PayOrder {
    var orderNo: String = ""
    var payInfo: String = ""
}
