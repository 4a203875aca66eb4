package com.caldalix.jckl.loginAndVip.model

/** A VIP plan; isSelect 1 marks the plan picked at first. */
class VipGoodsModel {
    var id: Int = 0
    var accName: String = ""
    /**
     * Prices are strings, shown after "¥" as given; no sums are made with them.
     */
    var productPrice: String = ""
    var productOriginalPrice: String? = null
    var isSelect: Int = 0
}
