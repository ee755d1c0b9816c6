// Stand-in for the Coocaa TV payment SDK (CcApi), which cannot be had here: only its purchase callback is used.
package com.coocaa.ccapi;

public class CcApi {
    /** The purchase result: status 0 is paid. */
    public interface PurchaseCallBack {
        void pBack(int resultStatus, String tradeId, String userLevel, String resultMsg, double balance,
                   String purchWay, String orderAddress);
    }
}
