// Stand-in for the DangBei splash ad, which cannot be had here: there is no ad to serve, so open() reports failure.
package com.dangbei.ad.type;

import android.content.Context;

import com.dangbei.ad.listener.AdListener;

public class SplashAd {
    private AdListener mListener;

    public SplashAd(Context context) {
    }

    public void setmListener(AdListener listener) {
        mListener = listener;
    }

    public void open(boolean arg) {
        if (mListener != null) {
            mListener.onAdOpened(false);
        }
    }
}
