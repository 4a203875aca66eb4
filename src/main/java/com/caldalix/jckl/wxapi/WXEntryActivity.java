/*
 * Passes the launching intent to the WeChat API, which calls back onReq or onResp on this
 * activity, and then finishes at once. Responses go to the shared login helper.
 */
package com.caldalix.jckl.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.caldalix.jckl.helper.WechatLoginHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** The WeChat SDK delivers sign-in results to this class name; it hands them to WechatLoginHelper. */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID").handleIntent(getIntent(), this);
        finish();
    }

    /**
     * Requests from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // The helper singleton decides what the response means.
        WechatLoginHelper.getInstance().onResp(resp);
    }
}
