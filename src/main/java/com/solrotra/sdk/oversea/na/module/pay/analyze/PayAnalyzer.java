package com.solrotra.sdk.oversea.na.module.pay.analyze;

import com.solrotra.sdk.oversea.na.module.pay.entity.PayInfo;
import com.solrotra.sdk.oversea.na.track.EventTracker;

import java.util.HashMap;

/**
 * Pay analytics: who logged in, and how each order ended.
 */
public class PayAnalyzer {

    private static final PayAnalyzer INSTANCE = new PayAnalyzer();

    public static PayAnalyzer getInstance() {
        return INSTANCE;
    }

    public void reportLogin() {
        EventTracker.getInstance().track("pay_user_login", null);
    }

    /**
     * @param resultCode the answer the game got for the order (5001, 5002, 5003)
     */
    public void reportPay(PayInfo payInfo, int resultCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("order_id", payInfo.getOrderId());
        params.put("money", payInfo.getMoney());
        params.put("currency", payInfo.getCurrency());
        params.put("result", String.valueOf(resultCode));
        EventTracker.getInstance().trackImmediate("pay_result", params);
    }
}
