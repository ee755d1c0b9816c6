// Stand-in for the BesTV app pay SDK, which cannot be had here: keeps the trade number and reports the pay screen
// ready; the order stays unpaid until the backend stand-in is told so (BackendServer.payOrder), which the app polls.
package com.bestv.ott.pay.apppay;

import android.content.Context;

import com.bestv.ott.pay.apppay.core.PayTask;

public class BestvAppPayManager {
    private static final BestvAppPayManager INSTANCE = new BestvAppPayManager();

    public static String lastTradeNo;

    public static BestvAppPayManager getInstance(Context context) {
        return INSTANCE;
    }

    public PayTask payTask(String tradeNo, String price, String name, String period, BestvAppPayListener listener) {
        lastTradeNo = tradeNo;
        listener.onAppPayReady();
        return new PayTask();
    }

    public interface BestvAppPayListener {
        void onAppPayReady();

        void onAppPayError(String message);

        void onAppPayStart();
    }
}
