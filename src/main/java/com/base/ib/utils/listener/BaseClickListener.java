/*
 * Adapter: onClick forwards every click unchanged to the abstract onViewClick, with no filtering.
 */
package com.base.ib.utils.listener;

import android.view.View;

/** View click listener whose clicks arrive in {@link #onViewClick(View)}. */
public abstract class BaseClickListener implements ClickListener {

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    public abstract void onViewClick(View v);
}
