/*
 * Static checks run on a request's result before its data is used. Each public name forwards to
 * one of four private workers. layoutHttpFailed and toastHttpFailed test the HTTP code,
 * layoutEmpty tests the data through isEmpty, and layoutServerError shows a server message. The
 * boolean ones return true when the caller should stop and change the page only in that case.
 * getHttpCodeState and getDataState give the same answers as ints, with no effect on the UI.
 */
package com.base.ib.rxHelper;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.ib.MapBean;
import com.base.ib.utils.ToastUtil;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.R;

import java.util.Collection;
import java.util.Map;

/**
 * Checks of a request's result, showing the outcome on the page's {@link ContentLayout} (layer 2
 * empty, layer 3 error) or as a toast. The app's pages call each check under several names; each
 * name below is one of four checks:
 * <ul>
 * <li>(ContentLayout, httpCode): true when the request failed (not HTTP 2xx); shows layer 3.</li>
 * <li>(tip, httpCode): true when the request failed; toasts the tip.</li>
 * <li>(ContentLayout, msg, data): true when the data is missing or empty; shows layer 2 with msg.</li>
 * <li>(ContentLayout, MapBean): the server answered with an error code; shows layer 3 with its message.</li>
 * </ul>
 */
public class RxResultHelper {

    /** getHttpCodeState: the request reached the server and was answered (HTTP 2xx). */
    public static final int HTTP_OK = 1;
    /** getHttpCodeState: the request failed. */
    public static final int HTTP_FAILED = 0;

    /** getDataState: no data. */
    public static final int DATA_NONE = 0;
    /** getDataState: data present. */
    public static final int DATA_PRESENT = 1;
    /** getDataState: an empty list, map, array or text. */
    public static final int DATA_EMPTY = 2;

    /**
     * The context is not read; only the range decides. Example: 204 gives HTTP_OK, while 304 and
     * -1 give HTTP_FAILED.
     */
    public static int getHttpCodeState(Context context, int httpCode) {
        return isHttpOk(httpCode) ? HTTP_OK : HTTP_FAILED;
    }

    /**
     * null gives DATA_NONE before isEmpty is asked, so DATA_EMPTY means a non-null empty value. An
     * empty ArrayList gives 2 and "abc" gives 1; an Integer 0 also gives 1, since only the types
     * isEmpty knows can be empty.
     */
    public static int getDataState(Object data) {
        if (data == null) {
            return DATA_NONE;
        }
        return isEmpty(data) ? DATA_EMPTY : DATA_PRESENT;
    }

    private static boolean isHttpOk(int httpCode) {
        // The upper bound is exclusive: 299 passes and 300 fails; 0 or a negative code counts as
        // failed.
        return httpCode >= 200 && httpCode < 300;
    }

    private static boolean isEmpty(Object data) {
        if (data == null) {
            return true;
        }
        // Types are tested in this order; anything else counts as present, including a primitive
        // array such as an empty int[], which is not an Object[].
        if (data instanceof Collection) {
            return ((Collection<?>) data).isEmpty();
        }
        if (data instanceof Map) {
            return ((Map<?, ?>) data).isEmpty();
        }
        if (data instanceof Object[]) {
            return ((Object[]) data).length == 0;
        }
        if (data instanceof CharSequence) {
            return ((CharSequence) data).length() == 0;
        }
        return false;
    }

    private static boolean layoutHttpFailed(ContentLayout contentLayout, int httpCode) {
        if (isHttpOk(httpCode)) {
            return false;
        }
        // The layout may be null: the code still counts as failed and true is returned, so the
        // caller stops either way.
        if (contentLayout != null) {
            contentLayout.setViewLayer(3);
        }
        return true;
    }

    private static boolean toastHttpFailed(String tip, int httpCode) {
        if (isHttpOk(httpCode)) {
            return false;
        }
        // An empty tip shows no toast, but the result is still true.
        if (!TextUtils.isEmpty(tip)) {
            ToastUtil.showToast(tip);
        }
        return true;
    }

    private static boolean layoutEmpty(ContentLayout contentLayout, String msg, Object data) {
        // null data counts as empty here, unlike getDataState, which tells it apart.
        if (!isEmpty(data)) {
            return false;
        }
        if (contentLayout != null) {
            // The message replaces the empty view's text only when that view is a TextView and msg
            // is non-empty; otherwise the view keeps whatever text it had.
            View tips = contentLayout.getEmptyTipsView();
            if (tips instanceof TextView && !TextUtils.isEmpty(msg)) {
                ((TextView) tips).setText(msg);
            }
            // The text is set before the layer switch, so the layer shows the new message.
            contentLayout.setViewLayer(2);
        }
        return true;
    }

    /**
     * No code is tested here: the caller has decided the result is an error, and this always shows
     * layer 3 when a layout is given.
     */
    private static void layoutServerError(ContentLayout contentLayout, MapBean mapBean) {
        if (contentLayout == null) {
            // Without a layout the message goes to a toast instead; a null bean or an empty
            // message shows nothing.
            if (mapBean != null && !TextUtils.isEmpty(mapBean.getMsg())) {
                ToastUtil.showToast(mapBean.getMsg());
            }
            return;
        }
        View errorView = contentLayout.getLayerView(3);
        if (errorView != null && mapBean != null && !TextUtils.isEmpty(mapBean.getMsg())) {
            // The error layer's text is found by R.id.errorText; a layer without that view keeps
            // its own text but is still shown.
            TextView errorText = (TextView) errorView.findViewById(R.id.errorText);
            if (errorText != null) {
                errorText.setText(mapBean.getMsg());
            }
        }
        // Layer 3 is shown even when the bean is null or its message is empty.
        contentLayout.setViewLayer(3);
    }

    // ---- (ContentLayout, httpCode): failed request shown as layer 3 ----

    public static boolean checkError(ContentLayout contentLayout, int httpCode) {
        // Every name in this group is the same call: checkError(layout, 500) shows layer 3 and
        // returns true, while checkError(layout, 200) returns false and leaves the layout alone.
        return layoutHttpFailed(contentLayout, httpCode);
    }

    public static boolean checkHttpCode(ContentLayout contentLayout, int httpCode) {
        return layoutHttpFailed(contentLayout, httpCode);
    }

    public static boolean checkHttpError(ContentLayout contentLayout, int httpCode) {
        // checkHttpError, checkNetError, handleHttpError and isHttpError also exist with a String
        // first argument. Java picks the overload by the argument's static type, and a literal
        // null there fits both, which does not compile.
        return layoutHttpFailed(contentLayout, httpCode);
    }

    public static boolean checkNetError(ContentLayout contentLayout, int httpCode) {
        return layoutHttpFailed(contentLayout, httpCode);
    }

    public static boolean handleHttpError(ContentLayout contentLayout, int httpCode) {
        return layoutHttpFailed(contentLayout, httpCode);
    }

    public static boolean isHttpError(ContentLayout contentLayout, int httpCode) {
        return layoutHttpFailed(contentLayout, httpCode);
    }

    public static boolean isHttpErrorForLayout(ContentLayout contentLayout, int httpCode) {
        return layoutHttpFailed(contentLayout, httpCode);
    }

    /**
     * ResponseChecker.isHttpFailed forwards here.
     */
    public static boolean isHttpFailed(ContentLayout contentLayout, int httpCode) {
        return layoutHttpFailed(contentLayout, httpCode);
    }

    public static boolean isNetError(ContentLayout contentLayout, int httpCode) {
        return layoutHttpFailed(contentLayout, httpCode);
    }

    public static boolean isNetworkError(ContentLayout contentLayout, int httpCode) {
        return layoutHttpFailed(contentLayout, httpCode);
    }

    public static boolean showHttpErrorLayer(ContentLayout contentLayout, int httpCode) {
        return layoutHttpFailed(contentLayout, httpCode);
    }

    public static boolean handleLayoutError(ContentLayout contentLayout, int httpCode) {
        return layoutHttpFailed(contentLayout, httpCode);
    }

    // ---- (tip, httpCode): failed request shown as a toast ----

    public static boolean checkHttpCodeWithMessage(String tip, int httpCode) {
        // Every name in this group is the same call: (tip, 404) toasts the tip and returns true,
        // (null, 404) returns true silently, and (tip, 200) returns false.
        return toastHttpFailed(tip, httpCode);
    }

    public static boolean checkHttpCodeWithMsg(String tip, int httpCode) {
        return toastHttpFailed(tip, httpCode);
    }

    public static boolean checkHttpCodeWithToast(String tip, int httpCode) {
        return toastHttpFailed(tip, httpCode);
    }

    public static boolean checkHttpError(String tip, int httpCode) {
        return toastHttpFailed(tip, httpCode);
    }

    public static boolean checkHttpErrorToast(String tip, int httpCode) {
        return toastHttpFailed(tip, httpCode);
    }

    public static boolean checkHttpErrorWithToast(String tip, int httpCode) {
        return toastHttpFailed(tip, httpCode);
    }

    public static boolean checkNetError(String tip, int httpCode) {
        return toastHttpFailed(tip, httpCode);
    }

    public static boolean checkNetErrorWithToast(String tip, int httpCode) {
        return toastHttpFailed(tip, httpCode);
    }

    public static boolean handleError(String tip, int httpCode) {
        return toastHttpFailed(tip, httpCode);
    }

    public static boolean handleHttpError(String tip, int httpCode) {
        return toastHttpFailed(tip, httpCode);
    }

    public static boolean handleHttpErrorToast(String tip, int httpCode) {
        return toastHttpFailed(tip, httpCode);
    }

    public static boolean handleHttpErrorWithMessage(String tip, int httpCode) {
        return toastHttpFailed(tip, httpCode);
    }

    public static boolean handleHttpErrorWithToast(String tip, int httpCode) {
        return toastHttpFailed(tip, httpCode);
    }

    public static boolean hasHttpError(String tip, int httpCode) {
        return toastHttpFailed(tip, httpCode);
    }

    public static boolean isError(String tip, int httpCode) {
        return toastHttpFailed(tip, httpCode);
    }

    public static boolean isHttpError(String tip, int httpCode) {
        return toastHttpFailed(tip, httpCode);
    }

    public static boolean isHttpErrorToast(String tip, int httpCode) {
        return toastHttpFailed(tip, httpCode);
    }

    public static boolean isHttpErrorWithMessage(String tip, int httpCode) {
        return toastHttpFailed(tip, httpCode);
    }

    public static boolean isHttpErrorWithToast(String tip, int httpCode) {
        return toastHttpFailed(tip, httpCode);
    }

    /**
     * ResponseChecker.isHttpFailedWithTip forwards here.
     */
    public static boolean isHttpFailedToast(String tip, int httpCode) {
        return toastHttpFailed(tip, httpCode);
    }

    public static boolean showHttpError(String tip, int httpCode) {
        return toastHttpFailed(tip, httpCode);
    }

    public static boolean toastHttpError(String tip, int httpCode) {
        return toastHttpFailed(tip, httpCode);
    }

    // ---- (ContentLayout, msg, data): missing or empty data shown as layer 2 ----

    public static boolean checkData(ContentLayout contentLayout, String msg, Object data) {
        // Every name in this group is the same call: (layout, msg, an empty list) shows layer 2
        // and returns true, while a list of one item returns false and leaves the layout alone.
        return layoutEmpty(contentLayout, msg, data);
    }

    public static boolean checkEmpty(ContentLayout contentLayout, String msg, Object data) {
        return layoutEmpty(contentLayout, msg, data);
    }

    public static boolean checkEmptyData(ContentLayout contentLayout, String msg, Object data) {
        return layoutEmpty(contentLayout, msg, data);
    }

    public static boolean checkEmptyList(ContentLayout contentLayout, String msg, Object data) {
        return layoutEmpty(contentLayout, msg, data);
    }

    /**
     * With three arguments checkError tests the data, not the HTTP code; the int and MapBean
     * overloads of checkError do the other two checks.
     */
    public static boolean checkError(ContentLayout contentLayout, String msg, Object data) {
        return layoutEmpty(contentLayout, msg, data);
    }

    public static boolean handleDataError(ContentLayout contentLayout, String msg, Object data) {
        return layoutEmpty(contentLayout, msg, data);
    }

    public static boolean handleEmptyData(ContentLayout contentLayout, String msg, Object data) {
        return layoutEmpty(contentLayout, msg, data);
    }

    public static boolean handleEmptyList(ContentLayout contentLayout, String msg, Object data) {
        return layoutEmpty(contentLayout, msg, data);
    }

    public static boolean isDataEmpty(ContentLayout contentLayout, String msg, Object data) {
        return layoutEmpty(contentLayout, msg, data);
    }

    public static boolean isDataError(ContentLayout contentLayout, String msg, Object data) {
        return layoutEmpty(contentLayout, msg, data);
    }

    /**
     * ResponseChecker.isEmptyData forwards here.
     */
    public static boolean isEmptyData(ContentLayout contentLayout, String msg, Object data) {
        return layoutEmpty(contentLayout, msg, data);
    }

    public static boolean showEmptyLayer(ContentLayout contentLayout, String msg, Object data) {
        return layoutEmpty(contentLayout, msg, data);
    }

    // ---- (ContentLayout, MapBean): server error code shown as layer 3 with its message ----

    public static void checkError(ContentLayout contentLayout, MapBean mapBean) {
        // Every name in this group is the same call and returns nothing, so the caller must end
        // its own handling after it.
        layoutServerError(contentLayout, mapBean);
    }

    public static void handleCodeError(ContentLayout contentLayout, MapBean mapBean) {
        layoutServerError(contentLayout, mapBean);
    }

    /**
     * handleError with a ContentLayout shows the message on a layer; handleError with a String tip
     * is the toast check above.
     */
    public static void handleError(ContentLayout contentLayout, MapBean mapBean) {
        layoutServerError(contentLayout, mapBean);
    }

    /**
     * ResponseChecker.handleErrorCode forwards here.
     */
    public static void handleErrorCode(ContentLayout contentLayout, MapBean mapBean) {
        layoutServerError(contentLayout, mapBean);
    }

    public static void handleFailedResult(ContentLayout contentLayout, MapBean mapBean) {
        layoutServerError(contentLayout, mapBean);
    }

    public static void handleFailure(ContentLayout contentLayout, MapBean mapBean) {
        layoutServerError(contentLayout, mapBean);
    }

    public static void handleResultCode(ContentLayout contentLayout, MapBean mapBean) {
        layoutServerError(contentLayout, mapBean);
    }

    public static void handleResultError(ContentLayout contentLayout, MapBean mapBean) {
        layoutServerError(contentLayout, mapBean);
    }

    public static void handleServerError(ContentLayout contentLayout, MapBean mapBean) {
        layoutServerError(contentLayout, mapBean);
    }

    public static void showCodeError(ContentLayout contentLayout, MapBean mapBean) {
        layoutServerError(contentLayout, mapBean);
    }

    public static void showError(ContentLayout contentLayout, MapBean mapBean) {
        layoutServerError(contentLayout, mapBean);
    }

    public static void showErrorCode(ContentLayout contentLayout, MapBean mapBean) {
        layoutServerError(contentLayout, mapBean);
    }

    public static void showServerError(ContentLayout contentLayout, MapBean mapBean) {
        // Like the rest of the group, it reads only getMsg from the bean.
        layoutServerError(contentLayout, mapBean);
    }
}
