// Stand-in for com.app.res.drawable.AppResources: the app's icon resources, used for the large and the small icon of
// notifications; both are the launcher icon here.
package com.app.res.drawable;

import net.dravoza.app.R;

public final class AppResources {
    public static final int app_icon = R.mipmap.ic_launcher;
    public static final int app_icon_small = R.mipmap.ic_launcher;

    private AppResources() {
    }
}
