// Stand-in for the YunOS app pay SDK's pay status, which cannot be had here: orderStatus "PAID" when paid.
package com.yunos.tv.apppaysdk.business.bean;

public class OrderPayStatus {
    public String orderStatus;
}
