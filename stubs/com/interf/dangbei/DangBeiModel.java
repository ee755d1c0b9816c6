// Stand-in for the DangBei pay interface's order model, which cannot be had here: filled by Gson from the order's
// sign content (JSON keys as the field names).
package com.interf.dangbei;

public class DangBeiModel {
    private String productId, productName, productPrice, description, productChannel, orderId, extra, isContract;

    public String getProductId() { return productId; }

    public String getProductName() { return productName; }

    public String getProductPrice() { return productPrice; }

    public String getDescription() { return description; }

    public String getProductChannel() { return productChannel; }

    public String getOrderId() { return orderId; }

    public String getExtra() { return extra; }

    public String getIsContract() { return isContract; }
}
