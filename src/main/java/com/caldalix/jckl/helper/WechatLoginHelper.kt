package com.caldalix.jckl.helper

import android.app.Activity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * WeChat sign-in through the OpenSDK: asks the WeChat app for an auth code; the answer comes back
 * through wxapi.WXEntryActivity to [onResp].
 */
class WechatLoginHelper private constructor(private val api: IWXAPI) {

    interface Callback {
        fun onSuccess(code: String)
        fun onFailure()
        fun onCancel()
    }

    private var callback: Callback? = null

    fun login(callback: Callback) {
        // Stored before sending so onResp can reach it. A later login replaces it, so only the
        // newest caller hears the answer. It is not cleared after an answer.
        this.callback = callback
        // When WeChat is not installed, sendReq is never called, and the failure is reported at
        // once, as when sending fails.
        if (!api.isWXAppInstalled || !api.sendReq(SendAuth.Req().apply { scope = "snsapi_userinfo"; state = "login" })) {
            callback.onFailure()
        }
    }

    fun onResp(resp: BaseResp) {
        // An answer with no login started is dropped.
        val callback = callback ?: return
        when (resp.errCode) {
            // An ERR_OK answer here is treated as an auth response.
            BaseResp.ErrCode.ERR_OK -> callback.onSuccess((resp as SendAuth.Resp).code)
            BaseResp.ErrCode.ERR_USER_CANCEL -> callback.onCancel()
            else -> callback.onFailure()
        }
    }

    companion object {
        private var instance: WechatLoginHelper? = null

        @JvmStatic
        fun init(activity: Activity, appId: String) {
            // Built on the application context, so the activity is not held.
            instance = WechatLoginHelper(WXAPIFactory.createWXAPI(activity.applicationContext, appId, false))
        }

        @JvmStatic
        fun getInstance(): WechatLoginHelper = instance!!
    }
}
