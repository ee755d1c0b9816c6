// Stand-in for the LeTV TV pay SDK's order parameter, which cannot be had here.
package com.letv.tvos.intermodal.pay.http.parameter;

public class CpCreateOrderParameter {
    public final String productId, productName, price, orderId, sign;
    public int number;

    public CpCreateOrderParameter(String productId, String productName, String price, String orderId, String sign) {
        this.productId = productId;
        this.productName = productName;
        this.price = price;
        this.orderId = orderId;
        this.sign = sign;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
