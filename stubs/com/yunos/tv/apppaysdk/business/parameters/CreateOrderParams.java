// Stand-in for the YunOS app pay SDK's order parameters, which cannot be had here.
package com.yunos.tv.apppaysdk.business.parameters;

public class CreateOrderParams {
    public String buyer;
    public String orderNo;
    public String productId;
    public String productName;
    public String price;
    public String callbackUrl;
    public OrderTypeEnum orderType;

    public void setBuyer(String buyer) {
        this.buyer = buyer;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setOrderType(OrderTypeEnum orderType) {
        this.orderType = orderType;
    }
}
