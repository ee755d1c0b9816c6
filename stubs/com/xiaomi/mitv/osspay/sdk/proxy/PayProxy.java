// Stand-in for the Xiaomi TV payment proxy, which cannot be had here: keeps the last order it is given and leaves
// it unpaid; a test pays it with PayProxy.payLast().
package com.xiaomi.mitv.osspay.sdk.proxy;

import com.xiaomi.mitv.osspay.sdk.data.PayOrder;

public class PayProxy {
    public static String lastOrderId;
    public static PayCallback lastCallback;

    public void createOrderAndPay(Long appId, String customerOrderId, String title, long price, String description,
                                  String extra, PayCallback callback) {
        lastOrderId = customerOrderId;
        lastCallback = callback;
    }

    /** Test only: the last order is paid (Mi order id "mi-" + order id), on the caller's thread. */
    public static void payLast() {
        lastCallback.onSuccess(new PayOrder(lastOrderId, "mi-" + lastOrderId));
    }
}
