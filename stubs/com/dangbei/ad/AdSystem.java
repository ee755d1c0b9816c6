// Stand-in for the DangBei ad SDK, which cannot be had here: there is no ad to serve, so nothing to launch.
package com.dangbei.ad;

import android.content.Context;

public class AdSystem {
    /** Would launch the target an ad's OK key names; with no ads there is none. */
    public static void launchApp(Context context, String params) {
    }
}
