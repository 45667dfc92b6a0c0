/*
 * Same as ResponseCallback under another name: the generic callback fixed to MapBean, with
 * constructors that only pass on to the parent.
 */
package com.base.ib.net;

import com.base.ib.MapBean;
import com.base.ib.view.ContentLayout;

/**
 * A {@link com.base.ib.ResponseCallback} for MapBean answers, under the name some callers use.
 */
public abstract class ResponseHandler extends com.base.ib.ResponseCallback<MapBean> {

    public ResponseHandler() {
    }

    public ResponseHandler(ContentLayout contentLayout) {
        super(contentLayout);
    }
}
