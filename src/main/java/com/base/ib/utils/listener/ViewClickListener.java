package com.base.ib.utils.listener;

/** The click listener under another name: the same {@link BaseClickListener}. */
public abstract class ViewClickListener extends BaseClickListener {
}
