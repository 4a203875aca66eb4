package com.caldalix.jckl.loginAndVip.ui

import android.view.View
import android.widget.RadioButton
import com.alipay.sdk.app.PayTask
import com.caldalix.jckl.account.AccountManager
import com.caldalix.jckl.base.BaseActivity
import com.caldalix.jckl.loginAndVip.model.OrderStatusModel
import com.caldalix.jckl.loginAndVip.model.PayOrder
import com.caldalix.jckl.loginAndVip.model.PayOrderReply
import com.caldalix.jckl.loginAndVip.model.VipGoodsModel
import com.caldalix.jckl.loginAndVip.wechatpay.WechatPay
import com.rxjava.rxlife.RxLife
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import rxhttp.wrapper.param.RxHttp

/**
 * Pays for a plan: the backend creates the order, WeChat Pay or Alipay takes it, and the backend's
 * order status says whether it was paid.
 */
abstract class BasePayActivity : BaseActivity() {

    enum class PageTypeEnum(val type: Int) {
        /**
         * The type number is what getPageType sends as pageType.
         */
        PAGE_TYPE_VIP(1)
    }

    abstract fun getPageType(): Int

    abstract fun getTopBar(): View

    /** The claimed coupon the order uses, 0 for none. */
    protected open fun payCouponId(): Int = 0

    /** Makes the two choices exclusive; neither is chosen at first. */
    fun updatePayOptions(wechat: RadioButton, alipay: RadioButton) {
        wechat.setOnCheckedChangeListener { _, checked -> if (checked) alipay.isChecked = false }
        alipay.setOnCheckedChangeListener { _, checked -> if (checked) wechat.isChecked = false }
    }

    fun startPay(isWechat: Boolean, goods: VipGoodsModel?) {
        // With no signed-in user or no plan, this returns before the loading dialog shows, so
        // there is nothing to dismiss.
        val user = AccountManager.getInstance().user ?: return
        if (goods == null) return
        // The loading dialog stays up through payment until checkOrder answers or an error hides
        // it.
        showLoading("正在创建订单")
        RxHttp.postForm("api/vip/createOrder")
            .add("username", user.username)
            .add("goodsId", goods.id)
            .add("couponId", payCouponId())
            .add("payType", if (isWechat) "wechat" else "alipay")
            .add("pageType", getPageType())
            .asClass(PayOrderReply::class.java)
            .to(RxLife.toMain(this))
            .subscribe(Consumer { reply ->
                val order = reply.obj
                // Any code but 200, or a reply with no order, ends here with the backend's own
                // message.
                if (reply.code != 200 || order == null) {
                    hideLoading()
                    showTip(getTopBar(), reply.msg)
                } else if (isWechat) {
                    // The order status is checked once WechatPay calls back.
                    WechatPay.getInstance().pay(this, order) { checkOrder(order) }
                } else {
                    // payV2 blocks, so it runs on an io thread. The result comes back on the main
                    // thread and is dropped if the screen is gone.
                    Observable.fromCallable { PayTask(this).payV2(order.payInfo, true) }
                        .subscribeOn(Schedulers.io())
                        .to(RxLife.toMain(this))
                        .subscribe(Consumer { checkOrder(order) }, Consumer { checkOrder(order) })
                }
            }, Consumer {
                // Reached when the request fails, before any order exists.
                hideLoading()
                showTip(getTopBar(), "网络异常，请重试！")
            })
    }

    /** Whatever the payment service answered, the backend's order status decides. */
    private fun checkOrder(order: PayOrder) {
        RxHttp.postForm("api/vip/orderStatus")
            .add("orderNo", order.orderNo)
            .asClass(OrderStatusModel::class.java)
            .to(RxLife.toMain(this))
            .subscribe(Consumer { status ->
                hideLoading()
                // Only data 1 counts as paid.
                if (status.code == 200 && status.data == 1) {
                    // Reloads the account so the new VIP state shows.
                    AccountManager.getInstance().refresh()
                    showSuccess(getTopBar(), "开通成功")
                } else {
                    showErrorMessage("支付未完成")
                }
            }, Consumer {
                hideLoading()
                showErrorMessage("支付未完成")
            })
    }
}
