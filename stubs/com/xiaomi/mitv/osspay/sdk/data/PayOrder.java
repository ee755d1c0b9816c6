// Stand-in for the Xiaomi TV payment SDK's paid order, which cannot be had here.
package com.xiaomi.mitv.osspay.sdk.data;

public class PayOrder {
    private final String customerOrderId;
    private final String miOrderId;

    public PayOrder(String customerOrderId, String miOrderId) {
        this.customerOrderId = customerOrderId;
        this.miOrderId = miOrderId;
    }

    public String getCustomerOrderId() {
        return customerOrderId;
    }

    public String getMiOrderId() {
        return miOrderId;
    }
}
