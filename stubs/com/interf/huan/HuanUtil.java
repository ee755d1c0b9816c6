// Stand-in for the Huan (huan.tv) pay interface, which cannot be had here: keeps the last order it is given and
// leaves it unpaid; a test pays it with HuanUtil.payLast().
package com.interf.huan;

import android.content.Context;

import com.interf.util.PayCallback;

public class HuanUtil {
    public static HuanModel lastModel;
    public static PayCallback lastCallback;

    public static void start(Context context, HuanModel model, PayCallback callback) {
        lastModel = model;
        lastCallback = callback;
    }

    /** Test only: the last order is paid, on the caller's thread. */
    public static void payLast() {
        lastCallback.paySuccess();
    }
}
