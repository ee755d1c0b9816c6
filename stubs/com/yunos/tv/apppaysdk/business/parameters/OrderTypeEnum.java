// Stand-in for the YunOS app pay SDK's order types, which cannot be had here.
package com.yunos.tv.apppaysdk.business.parameters;

public enum OrderTypeEnum {
    DEFAULT_ORDER, MONTHLY_ORDER
}
