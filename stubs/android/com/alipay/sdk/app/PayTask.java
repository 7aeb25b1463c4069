// Billing stand-in for the unserved Alipay SDK (com.alipay.sdk.app.PayTask): payment is not rebuilt,
// so it always answers unpaid (resultStatus "6001", never "9000"); nothing can make it answer paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Ignores orderInfo, unlike the real SDK, which pays that order.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "本版本不支持支付宝支付");
        result.put("result", "");
        return result;
    }
}
