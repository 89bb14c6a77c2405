// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask): the payment service answers at once
// with a result map (resultStatus, result, memo). By default the order stays unpaid: resultStatus
// "6001" (cancelled by the user). Only tests set resultStatus to "9000" (paid).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** resultStatus of every answer. Only tests set it, to "9000", to have orders paid. */
    public static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** Blocks until the payment flow ends; call off the main thread. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        String status = resultStatus;
        result.put("resultStatus", status);
        result.put("result", "9000".equals(status) ? orderInfo : "");
        result.put("memo", "9000".equals(status) ? "" : "用户取消");
        return result;
    }
}
