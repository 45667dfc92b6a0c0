/*
 * Adds no behaviour over this package's ResponseCallback; only the ContentLayout is passed up for
 * the empty and error layers.
 */
package com.base.ib.callback;

import com.base.ib.MapBean;
import com.base.ib.view.ContentLayout;

/**
 * A {@link ResponseCallback} for MapBean answers, under the name some callers use.
 */
public abstract class ViewCallback extends ResponseCallback {

    public ViewCallback() {
    }

    public ViewCallback(ContentLayout contentLayout) {
        super(contentLayout);
    }
}
