/*
 * MyAsyncTask calls onPreExecute, which only sets the loading flag. Later it calls onPostExecute,
 * which replaces a null result with an empty MapBean, stores it and its code in mResponse and
 * mCode, and then calls handleResponse. Subclasses decide there what the code means and call the
 * helpers. The helpers read mResponse, so they give meaningful answers only from handleResponse
 * onward.
 */
package com.base.ib;

import android.text.TextUtils;

import com.base.ib.utils.ToastUtil;
import com.base.ib.view.ContentLayout;

/**
 * Callback of a request task: {@link #handleResponse} gets the answer's code and the whole
 * {@link MapBean} on the main thread. The helpers show the usual states on the page's
 * ContentLayout (layer 1 content, 2 empty, 3 error).
 * <p>
 * The other callback names of the code (callback.ResponseCallback, http.ResponseCallback,
 * net.ResponseCallback, net.ResponseHandler, RequestCallback, ResultCallback, ...) are this class.
 */
public abstract class ResponseCallback<T extends MapBean> extends TaskCallback<T> {

    public static final int LAYER_EMPTY = 2;
    public static final int LAYER_ERROR = 3;

    protected ContentLayout contentLayout;
    /** The answer being handled. */
    protected MapBean mResponse;
    /** Its code. */
    protected String mCode;
    /**
     * onPostExecute does not clear this flag; only setLoading and the helpers that show a failure
     * or empty state set it false.
     */
    private boolean loading;

    public ResponseCallback() {
    }

    public ResponseCallback(ContentLayout contentLayout) {
        this.contentLayout = contentLayout;
    }

    @Override
    public void onPreExecute() {
        loading = true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onPostExecute(T result) {
        if (result == null) {
            // An empty MapBean has httpCode 0, so a null result always counts as an HTTP error in
            // isHttpError.
            result = (T) new MapBean();
        }
        mResponse = result;
        mCode = result.getCode();
        handleResponse(mCode, result);
    }

    public abstract void handleResponse(String code, T data);

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /** True when the request got no HTTP 2xx answer. */
    public boolean isHttpError() {
        int httpCode = mResponse == null ? 0 : mResponse.getHttpCode();
        // Only 200 to 299 pass. 0 (no answer, or no result handled yet) and codes such as 404 or
        // 500 count as errors.
        return httpCode < 200 || httpCode >= 300;
    }

    /** True when the request failed at the HTTP level; the caller tells the user. */
    public boolean handle() {
        if (isHttpError()) {
            setLoading(false);
            return true;
        }
        return false;
    }

    /** Like {@link #handle()}, and shows the error layer of the page when it failed. */
    public boolean handleCode() {
        if (handle()) {
            showError();
            return true;
        }
        return false;
    }

    /** An HTTP failure shows the error layer, any other failure the server message. */
    public void handleError() {
        // Example: httpCode 500 shows the error layer without a toast, while httpCode 200 with a
        // server msg toasts that msg and leaves the layer as it was.
        if (!handleCode()) {
            showMsg();
        }
    }

    public void showEmpty() {
        setLoading(false);
        if (contentLayout != null) {
            contentLayout.setViewLayer(LAYER_EMPTY);
        }
    }

    public void showError() {
        setLoading(false);
        if (contentLayout != null) {
            contentLayout.setViewLayer(LAYER_ERROR);
        }
    }

    /** The server message, and the error layer of the page. */
    public void showFailure() {
        // The toast comes first, then the error layer; both run whatever the HTTP status.
        showMsg();
        showError();
    }

    /** Toasts the server message, if there is one. */
    public void showMsg() {
        String msg = mResponse == null ? null : mResponse.getMsg();
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.showToast(msg);
        }
    }
}
