package com.base.ib.utils.listener;

import android.view.View;

/** A view click listener (see {@link BaseClickListener} for the one to extend). */
public interface ClickListener extends View.OnClickListener {
}
