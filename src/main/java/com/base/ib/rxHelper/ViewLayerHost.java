package com.base.ib.rxHelper;

import com.base.ib.view.ContentLayout;

/**
 * A screen that is its own {@link RxView}: it hands its lifecycle host and content layout and sets
 * the shown layer.
 */
public interface ViewLayerHost extends RxView<RxActivity, ContentLayout> {
}
