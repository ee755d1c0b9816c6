// Stand-in for the Konka TV pay SDK, which cannot be had here: pay() starts nothing, keeps the order and leaves it
// unpaid. Its result comes back through onActivityResult, so a test pays it by handing the Intent from
// KKPayClient.payLast() to the activity: shadowOf(activity).callOnActivityResult(0, Activity.RESULT_OK, data).
package com.konka.tvpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.konka.tvpay.data.builder.KonkaPayOrderBuilder;

public class KKPayClient {
    public static KonkaPayOrderBuilder lastOrder;

    public KKPayClient(Context context) {
    }

    public void pay(Activity activity, KonkaPayOrderBuilder order) {
        lastOrder = order;
    }

    /** Test only: the result data that reports the last order paid. */
    public static Intent payLast() {
        return new Intent().putExtra("orderNumber", lastOrder.cpOrderId).putExtra("payPrice", lastOrder.price)
                .putExtra("payResult", 0);
    }

    /** Reads a pay result (extras orderNumber, payPrice, payResult 0 = paid) and calls the matching method. */
    public abstract static class KKPayResult {
        public KKPayResult(int requestCode, int resultCode, Intent data) {
            String order = data == null ? null : data.getStringExtra("orderNumber");
            String price = data == null ? null : data.getStringExtra("payPrice");
            if (resultCode != Activity.RESULT_OK || data == null) {
                onPayCancel(order, price);
            } else if (data.getIntExtra("payResult", -1) == 0) {
                onPaySucceed(order, price);
            } else {
                onPayFailure(order, price);
            }
        }

        public abstract void onPaySucceed(String orderNumber, String payPrice);

        public abstract void onPayFailure(String orderNumber, String payPrice);

        public abstract void onPayCancel(String orderNumber, String payPrice);
    }
}
