// Stand-in for the Huawei pay interface, which cannot be had here: keeps the last order it is given and leaves it
// unpaid; a test pays it with HuaWeiPayUtil.payLast().
package com.interf.huawei;

import android.content.Context;

import com.interf.util.PayCallback;

public class HuaWeiPayUtil {
    public static HuaWeiPayModel lastModel;
    public static PayCallback lastCallback;

    public static void start(Context context, HuaWeiPayModel model, PayCallback callback) {
        lastModel = model;
        lastCallback = callback;
    }

    /** Test only: the last order is paid, on the caller's thread. */
    public static void payLast() {
        lastCallback.paySuccess();
    }
}
