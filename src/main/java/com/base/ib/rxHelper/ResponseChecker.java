/*
 * Four static pass-throughs to RxResultHelper with the same results and side effects; the boolean
 * ones return true when the caller should stop.
 */
package com.base.ib.rxHelper;

import com.base.ib.MapBean;
import com.base.ib.view.ContentLayout;

/**
 * The result checks of {@link RxResultHelper} under the names the search pages use.
 */
public class ResponseChecker {

    public static boolean isHttpFailed(ContentLayout contentLayout, int httpCode) {
        return RxResultHelper.isHttpFailed(contentLayout, httpCode);
    }

    /**
     * The name differs: this forwards to isHttpFailedToast, the toast check.
     */
    public static boolean isHttpFailedWithTip(String tip, int httpCode) {
        return RxResultHelper.isHttpFailedToast(tip, httpCode);
    }

    public static boolean isEmptyData(ContentLayout contentLayout, String msg, Object data) {
        return RxResultHelper.isEmptyData(contentLayout, msg, data);
    }

    public static void handleErrorCode(ContentLayout contentLayout, MapBean mapBean) {
        RxResultHelper.handleErrorCode(contentLayout, mapBean);
    }
}
