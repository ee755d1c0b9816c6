// Stand-in for the Xiaomi TV payment set-up, which cannot be had here: gives the app id and the pay proxy.
package com.interf.xiaomi;

import android.content.Context;

import com.xiaomi.mitv.osspay.sdk.proxy.PayProxy;

public class XiaomiConfig {
    private static final PayProxy PROXY = new PayProxy();

    public static Long getAppId(Context context) {
        return 2882303761517000000L;
    }

    public static PayProxy getMiPayProxy(Context context) {
        return PROXY;
    }
}
