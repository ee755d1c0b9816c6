// Stand-in for the LeTV (Letv) TV pay SDK, which cannot be had here: keeps the last order it is given and leaves it
// unpaid; a test pays it with LeIntermodalSdk.payLast().
package com.letv.tvos.intermodal;

import android.content.Context;

import com.letv.tvos.intermodal.pay.http.parameter.CpCreateOrderParameter;
import com.letv.tvos.intermodal.pay.listener.OnLePayListener;

public class LeIntermodalSdk {
    private static final LeIntermodalSdk INSTANCE = new LeIntermodalSdk();

    public static CpCreateOrderParameter lastOrder;
    public static OnLePayListener lastListener;

    public static LeIntermodalSdk getInstance() {
        return INSTANCE;
    }

    public void payCp(Context context, CpCreateOrderParameter order, OnLePayListener listener) {
        lastOrder = order;
        lastListener = listener;
    }

    /** Test only: the last order is paid, on the caller's thread. */
    public static void payLast() {
        lastListener.onLePaySuccess();
    }
}
