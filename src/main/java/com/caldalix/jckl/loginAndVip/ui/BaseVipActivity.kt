package com.caldalix.jckl.loginAndVip.ui

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import com.caldalix.jckl.account.AccountManager
import com.caldalix.jckl.loginAndVip.model.ActivityInfo
import com.caldalix.jckl.loginAndVip.model.CouponModel
import com.caldalix.jckl.loginAndVip.model.VipData
import com.caldalix.jckl.loginAndVip.model.VipDataReply
import com.caldalix.jckl.loginAndVip.model.VipGoodsModel
import com.rxjava.rxlife.RxLife
import io.reactivex.rxjava3.functions.Consumer
import rxhttp.wrapper.param.RxHttp
import java.math.BigDecimal

/**
 * The VIP data behind a purchase page: plans, the user's coupon and a running sale, loaded from the
 * backend. Events: 10002 the plans, 10001 the sale (onDataEvent when there is one, else onStatusEvent).
 */
abstract class BaseVipActivity : BasePayActivity() {
    private var vipData = VipData()
    private var loadedAt = 0L
    private var selectedGoods: VipGoodsModel? = null

    abstract fun onDataEvent(event: Int)

    abstract fun onStatusEvent(event: Int)

    abstract fun updateCouponView(couponData: CouponModel?)

    open fun initViews() {}

    override fun init() {
        initViews()
        refreshVipData()
    }

    fun getVipData(): VipData = vipData

    fun getVipGoodsList(): MutableList<VipGoodsModel> = vipData.goodsList

    /** The sale; not getActivityInfo, which the platform's Activity holds as a final method. */
    fun getSaleInfo(): ActivityInfo = vipData.activityInfo

    fun getSelectedGoods(): VipGoodsModel? = selectedGoods

    fun setSelectedGoods(goods: VipGoodsModel) {
        selectedGoods = goods
    }

    fun getSelectedProductPrice(): String? = selectedGoods?.productPrice

    fun getCoupon(): CouponModel? = vipData.couponList?.firstOrNull()

    /** A claimed coupon that has time left. */
    fun isCouponEnabled(): Boolean {
        val coupon = getCoupon() ?: return false
        return coupon.couponStartTime > 0 && getRemainderTime(coupon.downTimeMills, 2, coupon.couponStartTime) > 0
    }

    /** Time left of a countdown of downTimeMills; type 1 (the sale) counts from when the data came. */
    fun getRemainderTime(downTimeMills: Long, type: Int): Long = getRemainderTime(downTimeMills, type, loadedAt)

    fun getRemainderTime(downTimeMills: Long, type: Int, startTime: Long): Long =
        maxOf(0L, startTime + downTimeMills - System.currentTimeMillis())

    fun getDiscountedPrice(price: String): String {
        val coupon = getCoupon() ?: return price
        val discounted = BigDecimal(price).subtract(BigDecimal(coupon.price)).max(BigDecimal.ZERO)
        return discounted.stripTrailingZeros().toPlainString()
    }

    fun buildPriceSpan(price: String): CharSequence =
        SpannableStringBuilder("¥").append(price, RelativeSizeSpan(1.6f), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

    fun onVipListLoaded() = updateCouponView(getCoupon())

    fun onActivityTimeExpired() = refreshVipData()

    override fun payCouponId(): Int = if (isCouponEnabled()) getCoupon()!!.id else 0

    fun refreshVipData() = request("api/vip/info") { data ->
        vipData = data
        loadedAt = System.currentTimeMillis()
        selectedGoods = data.goodsList.lastOrNull { it.isSelect == 1 } ?: data.goodsList.firstOrNull()
        onDataEvent(10002)
        if (data.activityInfo.downTimeMills > 0) onDataEvent(10001) else onStatusEvent(10001)
        onVipListLoaded()
    }

    fun refreshCouponData() = request("api/vip/info") { data ->
        vipData.couponList = data.couponList
        updateCouponView(getCoupon())
    }

    fun receiveCoupon() = request("api/vip/receiveCoupon") { data ->
        vipData.couponList = data.couponList
        updateCouponView(getCoupon())
    }

    private fun request(path: String, onData: (VipData) -> Unit) {
        RxHttp.postForm(path)
            .add("username", AccountManager.getInstance().user?.username ?: "")
            .add("couponId", getCoupon()?.id ?: 0)
            .asClass(VipDataReply::class.java)
            .to(RxLife.toMain(this))
            .subscribe(Consumer { reply ->
                val data = reply.obj
                if (reply.code == 200 && data != null) onData(data) else showErrorMessage(reply.msg)
            }, Consumer {
                showErrorMessage("会员数据加载失败")
            })
    }

    override fun doOnBackPressed() = onExitRequested()

    open fun onExitRequested() = finish()
}
