/*
 * Binds com.base.ib.ResponseCallback to MapBean, so subclasses implement handleResponse(String,
 * MapBean) without naming a type argument.
 */
package com.base.ib.callback;

import com.base.ib.MapBean;
import com.base.ib.view.ContentLayout;

/**
 * A {@link com.base.ib.ResponseCallback} for MapBean answers, under the name some callers use.
 */
public abstract class ResponseCallback extends com.base.ib.ResponseCallback<MapBean> {

    public ResponseCallback() {
    }

    public ResponseCallback(ContentLayout contentLayout) {
        super(contentLayout);
    }
}
