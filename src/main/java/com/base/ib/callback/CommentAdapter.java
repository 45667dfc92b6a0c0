/*
 * Fixes the type parameter to MapBean, so subclasses write handleResponse(String, MapBean); the
 * constructors only pass the optional ContentLayout on.
 */
package com.base.ib.callback;

import com.base.ib.MapBean;
import com.base.ib.view.ContentLayout;

/**
 * A {@link com.base.ib.RequestCallback} for MapBean answers, under the name some callers use.
 */
public abstract class CommentAdapter extends com.base.ib.RequestCallback<MapBean> {

    public CommentAdapter() {
    }

    public CommentAdapter(ContentLayout contentLayout) {
        super(contentLayout);
    }
}
