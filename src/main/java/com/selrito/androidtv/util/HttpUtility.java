/*
 * Sends form-encoded POST requests to the server and turns the JSON answers into entities or plain
 * JSONObjects. postForm adds token, user id, device id and channel id from AppContext to every
 * request, writes the body and reads the answer as UTF-8 text. post parses that text into an
 * entity, and sendRequest and sendGatewayRequest run the work on a new thread and report through a
 * Handler message whose what is the return code. An IOException or a non-JSON answer becomes
 * return code -1 with NETWORK_ERROR instead of being thrown.
 */
package com.selrito.androidtv.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.entity.CommonEntity;
import com.selrito.androidtv.entity.ProductListData;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Form POSTs to the app's server (HttpURL.SERVER_URL); answers are JSON.
 */
public class HttpUtility {
    private static final String TAG = "HttpUtility";
    public static final String NETWORK_ERROR = "网络不给力哦，请检查您的网络";

    /** POSTs on a worker thread, fills entity, then sends what = return code, obj = entity. */
    public static void sendRequest(final Handler handler, final String path, final Map<String, String> params,
                                   final CommonEntity entity) {
        new Thread() {
            @Override
            public void run() {
                // A null entity is replaced by a plain CommonEntity, so the handler always
                // receives an object with a return code.
                CommonEntity result = post(path, params, entity != null ? entity : new CommonEntity());
                if (handler != null) {
                    // what carries the return code and obj the entity; the handling then runs on
                    // the handler's thread, not on this worker.
                    handler.sendMessage(Message.obtain(handler, result.getReturnCode(), result));
                }
            }
        }.start();
    }

    /** POSTs to the gateway on a worker thread; obj is the JSONObject answer (holds "system_time"). */
    public static void sendGatewayRequest(final Handler handler, final Map<String, String> params) {
        new Thread() {
            @Override
            public void run() {
                JSONObject json = null;
                try {
                    // Sends the same form body as post, but the answer stays a JSONObject instead
                    // of filling an entity.
                    json = JsonData.toJSONObject(postForm(HttpURL.GATEWAY_URL, params));
                } catch (IOException e) {
                    Log.w(TAG, "gateway: " + e);
                }
                // Covers both an IOException and an answer that is not JSON, since toJSONObject
                // turns the latter into null.
                if (json == null) {
                    json = new JSONObject();
                    try {
                        json.put("return_code", -1).put("return_msg", NETWORK_ERROR);
                    } catch (Exception ignored) {
                    }
                }
                if (handler != null) {
                    handler.sendMessage(Message.obtain(handler, JsonData.getInt(json, "return_code", -1), json));
                }
            }
        }.start();
    }

    /** The server page a phone opens to log in or register on this device. */
    public static String getQrUrl(int type, long time) {
        // Built as a GET query in which only device_id is URL-encoded, since type and time are
        // numbers. Example: type 1 and time 1000 give SERVER_URL +
        // "qr?type=1&time=1000&device_id=" followed by the encoded id.
        return HttpURL.SERVER_URL + HttpURL.QR_URL + "?type=" + type + "&time=" + time + "&device_id="
                + encode(AppContext.getDeviceID());
    }

    public static void getProductPackageData(Handler handler, String typeId, String subTypeId, String productId,
                                             boolean useOtt, boolean autoSelect) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type_id", typeId);
        params.put("sub_type_id", subTypeId);
        params.put("product_id", productId);
        // Booleans are sent as "1" or "0".
        params.put("use_ott", useOtt ? "1" : "0");
        params.put("auto_select", autoSelect ? "1" : "0");
        // Passes a fresh ProductListData on each call, because its parse only appends to its
        // product list.
        sendRequest(handler, HttpURL.PRODUCT_PACKAGE_URL, params, new ProductListData());
    }

    /** Synchronous POST; a network or format failure gives code -1 and the network message. */
    public static <T extends CommonEntity> T post(String path, Map<String, String> params, T entity) {
        JSONObject json = null;
        try {
            json = JsonData.toJSONObject(postForm(path, params));
        } catch (IOException e) {
            Log.w(TAG, path + ": " + e);
        }
        if (entity != null) {
            if (json != null) {
                entity.parse(json);
            } else {
                entity.setReturnCode(-1);
                entity.setReturnMsg(NETWORK_ERROR);
            }
        }
        return entity;
    }

    private static String postForm(String path, Map<String, String> params) throws IOException {
        // The defaults go in first and params after them, so a caller's key replaces a default of
        // the same name; for example, a token in params overrides AppContext's token.
        Map<String, String> all = new HashMap<String, String>();
        all.put("token", AppContext.getsToken());
        all.put("user_id", AppContext.getsUserID());
        all.put("device_id", AppContext.getDeviceID());
        all.put("channel_id", String.valueOf(AppContext.getChannelID()));
        if (params != null) {
            all.putAll(params);
        }
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : all.entrySet()) {
            // Pairs with a null value are left out of the body instead of being sent as "null".
            if (e.getValue() != null) {
                // Keys and values are URL-encoded and joined with &; a HashMap gives no fixed
                // order of the pairs.
                body.append(body.length() > 0 ? "&" : "").append(encode(e.getKey())).append('=').append(encode(e.getValue()));
            }
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(HttpURL.SERVER_URL + path).openConnection();
        try {
            // Allows 10 s to connect and 15 s per read; exceeding either throws a
            // SocketTimeoutException, an IOException, which the callers turn into -1.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // getInputStream throws an IOException for HTTP error statuses, so a 4xx or 5xx answer
            // also ends as -1.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            // read returns -1 at the end of the stream; the > 0 test also stops on a read of 0
            // bytes.
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            in.close();
            return buf.toString("UTF-8");
        } finally {
            // Runs on both success and failure, so the connection is released either way.
            conn.disconnect();
        }
    }

    private static String encode(String s) {
        try {
            // On any failure, including a null s, returns s unencoded.
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
