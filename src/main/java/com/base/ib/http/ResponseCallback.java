/*
 * Goes through ResultCallback, which adds nothing, so it behaves as com.base.ib.ResponseCallback
 * with T fixed to MapBean.
 */
package com.base.ib.http;

import com.base.ib.MapBean;
import com.base.ib.view.ContentLayout;

/**
 * A {@link com.base.ib.ResultCallback} for MapBean answers, under the name some callers use.
 */
public abstract class ResponseCallback extends com.base.ib.ResultCallback<MapBean> {

    public ResponseCallback() {
    }

    public ResponseCallback(ContentLayout contentLayout) {
        super(contentLayout);
    }
}
