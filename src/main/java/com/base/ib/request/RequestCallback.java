/*
 * Fixes the base callback's answer type to MapBean, so subclasses receive MapBean answers; both
 * constructors forward straight to the base.
 */
package com.base.ib.request;

import com.base.ib.MapBean;
import com.base.ib.view.ContentLayout;

/**
 * A {@link com.base.ib.RequestCallback} for MapBean answers, under the name some callers use.
 */
public abstract class RequestCallback extends com.base.ib.RequestCallback<MapBean> {

    public RequestCallback() {
    }

    public RequestCallback(ContentLayout contentLayout) {
        super(contentLayout);
    }
}
