// Stand-in for the DangBei ad SDK's listener, which cannot be had here: the calls a splash ad reports.
package com.dangbei.ad.listener;

public interface AdListener {
    void onAdOpened(boolean isSuccess);

    void onAdError(int errorCode, String msg);

    void onAdCloseed();

    void onAdBackPressed();

    void onAdOkPressed(String params);
}
