// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): makes the header of every new SmartRefreshLayout
// (set once with SmartRefreshLayout.setDefaultRefreshHeaderCreator); it may also set the layout's defaults.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;
import android.support.annotation.NonNull;

public interface DefaultRefreshHeaderCreator {
    @NonNull
    RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull RefreshLayout layout);
}
