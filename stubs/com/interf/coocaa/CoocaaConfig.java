// Stand-in for the Coocaa TV payment set-up, which cannot be had here: keeps the last order it is given and
// leaves it unpaid; a test pays it with CoocaaConfig.payLast().
package com.interf.coocaa;

import com.coocaa.ccapi.CcApi;

public class CoocaaConfig {
    public static final String PRODUCT_TYPE = "virtual";
    public static final String COOCAA_SERVER_URL = "https://coocaa.example/notify";
    private static final CoocaaConfig INSTANCE = new CoocaaConfig();

    public static String lastOrderId;
    public static double lastPrice;
    public static CcApi.PurchaseCallBack lastCallBack;

    public static CoocaaConfig getInstance() {
        return INSTANCE;
    }

    public static String getAppCode() {
        return "fhome";
    }

    public void setPatamasDate(String appCode, String orderId, String productName, String description,
                               String productType, String special, double price, CcApi.PurchaseCallBack callBack) {
        lastOrderId = orderId;
        lastPrice = price;
        lastCallBack = callBack;
    }

    /** Test only: the last order is paid (status 0, trade id "coocaa-" + order id), on the caller's thread. */
    public static void payLast() {
        lastCallBack.pBack(0, "coocaa-" + lastOrderId, "", "", lastPrice, "", "");
    }
}
