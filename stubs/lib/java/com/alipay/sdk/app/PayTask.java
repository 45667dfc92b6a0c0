// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask): a billing service that cannot be reached here, so every
// payment answers as cancelled by the user (resultStatus 6001), in the SDK's result string form. Nothing is paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /** resultStatus of a payment the user cancelled. */
    public static final String RESULT_CANCELED = "6001";

    private final Activity mActivity;

    public PayTask(Activity activity) {
        mActivity = activity;
    }

    /** Runs the payment of orderInfo and returns "resultStatus={..};memo={..};result={..}"; call it off the main thread. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        // Returns at once, ignoring both arguments; the SDK blocks while the user pays.
        return "resultStatus={" + RESULT_CANCELED + "};memo={用户取消};result={}";
    }
}
