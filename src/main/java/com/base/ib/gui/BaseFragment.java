package com.base.ib.gui;

import android.support.v4.app.Fragment;

/**
 * The support Fragment every page fragment of the app derives from; pagers hold their pages under
 * this type. {@link com.base.ib.rxHelper.RxFragment} adds the lifecycle events and page time.
 */
public class BaseFragment extends Fragment {
}
