// Stand-in for the LeTV TV pay SDK's listener, which cannot be had here.
package com.letv.tvos.intermodal.pay.listener;

public interface OnLePayListener {
    void onLePaySuccess();

    void onLePayFailure(int code, String message);
}
