// Stand-in for the YunOS app pay SDK, which cannot be had here: creates the order (its own number "yunos-" + order
// number), keeps it and leaves it unpaid; a test pays it with AppPaySDK.payLast().
package com.yunos.tv.apppaysdk.business;

import com.yunos.tv.apppaysdk.business.bean.OrderPayStatus;
import com.yunos.tv.apppaysdk.business.listener.CreateOrderCallBack;
import com.yunos.tv.apppaysdk.business.parameters.CreateOrderParams;

public class AppPaySDK {
    private static final AppPaySDK INSTANCE = new AppPaySDK();

    public static CreateOrderParams lastParams;
    public static CreateOrderCallBack lastCallBack;

    public static AppPaySDK getInstance() {
        return INSTANCE;
    }

    public void createOrder(CreateOrderParams params, CreateOrderCallBack callBack) {
        lastParams = params;
        lastCallBack = callBack;
        callBack.createOrderSuccess("yunos-" + params.orderNo);
    }

    /** Test only: the last order is paid (status "PAID"), on the caller's thread. */
    public static void payLast() {
        OrderPayStatus status = new OrderPayStatus();
        status.orderStatus = "PAID";
        lastCallBack.orderPayStatus(status);
    }
}
