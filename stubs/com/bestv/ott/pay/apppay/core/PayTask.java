// Stand-in for the BesTV app pay SDK's pay task, which cannot be had here: there is no BesTV app to tell the result.
package com.bestv.ott.pay.apppay.core;

public class PayTask {
    public void notifyStatus(String status, String tradeNo, String payType) {
    }
}
