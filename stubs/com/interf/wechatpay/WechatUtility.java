// Stand-in for the WeChat Pay QR-code (unified order) client, which cannot be had here: answers on a worker thread
// with the gateway's response shape, whose code_url is built from the order's sign content. Nothing is paid by it:
// an order is paid only when the backend stand-in is told so (BackendServer.payOrder).
package com.interf.wechatpay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class WechatUtility {

    public void getWeChatQrc(final Handler handler, final int what, final String content, final int idx) {
        new Thread() {
            @Override
            public void run() {
                String query = URLEncoder.encode(content == null ? "" : content, StandardCharsets.UTF_8);
                String response = "<xml><return_code><![CDATA[SUCCESS]]></return_code>"
                        + "<code_url><![CDATA[weixin://wxpay/bizpayurl?pr=" + query + "]]></code_url></xml>";
                Bundle data = new Bundle();
                data.putString("RESPONSE", response);
                data.putInt("idx", idx);
                data.putInt("error_code", 0);
                Message msg = Message.obtain(handler, what);
                msg.setData(data);
                msg.sendToTarget();
            }
        }.start();
    }
}
