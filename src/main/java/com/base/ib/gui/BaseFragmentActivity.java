package com.base.ib.gui;

import com.base.ib.rxHelper.RxActivity;

/**
 * A fragment-hosting screen with the page time of {@link RxActivity}.
 */
public class BaseFragmentActivity extends RxActivity {
}
