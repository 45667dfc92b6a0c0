/*
 * Adds no behaviour; both constructors pass straight to ResponseCallback, with or without a
 * ContentLayout for the empty and error layers.
 */
package com.base.ib;

import com.base.ib.view.ContentLayout;

/**
 * A {@link ResponseCallback} under the name some callers use.
 */
public abstract class ResultCallback<T extends MapBean> extends ResponseCallback<T> {

    public ResultCallback() {
    }

    public ResultCallback(ContentLayout contentLayout) {
        super(contentLayout);
    }
}
