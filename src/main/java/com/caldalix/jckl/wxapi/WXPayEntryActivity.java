/*
 * Receives results from the WeChat SDK. The intent this activity gets is handed to the SDK's
 * IWXAPI, which calls back onReq or onResp on this activity. A response's error code goes to
 * WechatPay.getInstance(), is logged, and the activity then closes.
 */
package com.caldalix.jckl.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.caldalix.jckl.R;
import com.caldalix.jckl.loginAndVip.wechatpay.WechatPay;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login_activity_wechatpay);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Handing the launch intent to the SDK here is what leads to the onResp callback for a
        // result.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest delivery. The api created in onCreate
        // must exist before this runs.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        WechatPay.getInstance().onResp(resp.errCode);
        Log.e("onPayFinish", "errCode = " + resp.errCode);
        // The activity closes as soon as the result has been passed on.
        finish();
    }

}
