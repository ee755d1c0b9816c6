// Stand-in for the YunOS app pay SDK's error, which cannot be had here.
package com.yunos.tv.apppaysdk.business.bean;

public class BusinessError {
    public String errorMsg;
}
