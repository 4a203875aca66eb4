/*
 * Plain stand-in of the Alipay SDK's PayTask (billing is not rebuilt here): it answers as a
 * payment that did not go through (resultStatus 4000), so no order is ever paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /**
     * Ignores orderInfo, which the real SDK pays.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("memo", "订单支付失败");
        return result;
    }
}
