// Stand-in for the Funshion TV pay module, which cannot be had here: not set up (isIsFunshionInited() false) unless
// a test sets FunshionPay.funshionInited; keeps the last order it is given, with no callback (the app has none),
// and leaves it unpaid.
package com.selrito.androidtv.funshion;

import android.content.Context;

public class FunshionPay {
    /** Test only: whether the Funshion pay module is ready. */
    public static volatile boolean funshionInited;
    public static String lastOrderId;
    public static String lastProductId;

    public static boolean isIsFunshionInited() {
        return funshionInited;
    }

    public static void startFunshionPay(Context context, String name, String productId, String price, String orderId) {
        lastOrderId = orderId;
        lastProductId = productId;
    }
}
