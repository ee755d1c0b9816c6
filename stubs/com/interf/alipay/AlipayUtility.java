// Stand-in for the Alipay QR-code gateway client, which cannot be had here: answers on a worker thread with the
// gateway's response shape, whose QR link is built from the order's sign content. Nothing is paid by it: an order
// is paid only when the backend stand-in is told so (BackendServer.payOrder).
package com.interf.alipay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrito.androidtv.entity.SignInfo;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class AlipayUtility {

    public void getAliQRCImage(Handler handler, int what, SignInfo signInfo, int idx) {
        getAliQRCImage(handler, what, 0, signInfo, idx);
    }

    public void getAliQRCImage(final Handler handler, final int what, int deviceID, final SignInfo signInfo, final int idx) {
        new Thread() {
            @Override
            public void run() {
                String content = signInfo == null || signInfo.getContent() == null ? "" : signInfo.getContent();
                String query = URLEncoder.encode(content, StandardCharsets.UTF_8);
                String response = "<alipay><is_success>T</is_success><response>"
                        + "<qrcode>https://qr.alipay.example/pay?content=" + query + "</qrcode>"
                        + "<qrcode_img_url>https://qr.alipay.example/img?content=" + query + "</qrcode_img_url>"
                        + "</response></alipay>";
                Bundle data = new Bundle();
                data.putString("RESPONSE", response);
                data.putInt("idx", idx);
                Message msg = Message.obtain(handler, what);
                msg.setData(data);
                msg.sendToTarget();
            }
        }.start();
    }
}
