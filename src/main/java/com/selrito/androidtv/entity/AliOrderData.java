/*
 * Answer to order creation: parse reads the order id, notify URL, product id, sign content and
 * server time after the base return fields. Getters only.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import org.json.JSONObject;

/**
 * A created order: its id, notify URL, product id, the platform's sign content (a JSON string) and server time.
 */
public class AliOrderData extends CommonEntity {
    private String orderID;
    private String notifyURL;
    private String productId;
    private String signContent;
    private String systemTime;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        orderID = JsonData.getString(json, "order_id", null);
        notifyURL = JsonData.getString(json, "notify_url", null);
        productId = JsonData.getString(json, "product_id", null);
        // Kept as the raw string. Any JSON inside it is not parsed here.
        signContent = JsonData.getString(json, "sign_content", null);
        systemTime = JsonData.getString(json, "system_time", null);
    }

    public String getOrderID() {
        return orderID;
    }

    public String getNotifyURL() {
        return notifyURL;
    }

    public String getProductId() {
        return productId;
    }

    public String getSignContent() {
        return signContent;
    }

    public String getSystemTime() {
        return systemTime;
    }
}
