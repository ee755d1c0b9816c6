// Stand-in for the Xiaomi TV payment SDK's callback, which cannot be had here.
package com.xiaomi.mitv.osspay.sdk.proxy;

import com.xiaomi.mitv.osspay.sdk.data.PayOrder;

public interface PayCallback {
    void onSuccess(PayOrder payOrder);

    void onError(int errorCode, String errorMessage);
}
