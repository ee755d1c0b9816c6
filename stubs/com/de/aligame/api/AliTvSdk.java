// Stand-in for the Alibaba TV (YunOS) game/pay SDK, which cannot be had here: keeps the last order it is given and
// leaves it unpaid; a test pays it with AliTvSdk.payLast(). No Taobao account is signed in on this TV.
package com.de.aligame.api;

import com.de.aligame.core.api.Listeners;

public class AliTvSdk {
    public static String lastOrderId;
    public static String lastPrice;
    public static Listeners.IPayListener lastListener;

    public static void payFromServer(String title, String price, String orderId, String notifyUrl,
                                     Listeners.IPayListener listener) {
        lastOrderId = orderId;
        lastPrice = price;
        lastListener = listener;
    }

    /** Test only: the last order is paid, on the caller's thread. */
    public static void payLast() {
        lastListener.onSuccess("9000", 0);
    }

    public static class Account {
        public static void getUserInfo(Listeners.IGetUserinfoListener listener) {
            listener.onError(-1);
        }
    }
}
