package com.caldalix.jckl.loginAndVip.wechatpay

import android.content.Context
import com.caldalix.jckl.loginAndVip.model.PayOrder
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/** WeChat Pay through the OpenSDK; WeChat answers through wxapi.WXPayEntryActivity to [onResp]. */
class WechatPay private constructor() {
    private var callback: ((Boolean) -> Unit)? = null

    fun pay(context: Context, order: PayOrder, callback: (paid: Boolean) -> Unit) {
        this.callback = callback
        val api = WXAPIFactory.createWXAPI(context.applicationContext, APP_ID, false)
        val request = PayReq().apply {
            appId = APP_ID
            prepayId = order.orderNo
            packageValue = "Sign=WXPay"
            nonceStr = order.orderNo
            timeStamp = (System.currentTimeMillis() / 1000).toString()
            sign = order.payInfo
        }
        if (!api.isWXAppInstalled || !api.sendReq(request)) onResp(BaseResp.ErrCode.ERR_COMM)
    }

    fun onResp(errCode: Int) {
        callback?.invoke(errCode == BaseResp.ErrCode.ERR_OK)
        callback = null
    }

    companion object {
        private const val APP_ID = "YOUR_WECHAT_APP_ID"
        private val instance = WechatPay()

        @JvmStatic
        fun getInstance() = instance
    }
}
