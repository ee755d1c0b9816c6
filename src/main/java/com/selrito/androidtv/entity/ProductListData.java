/*
 * Parses the answer to a product-package request: the product list, with each entry parsed by
 * ProductItemData, plus the user's balance, points, device id, last pay type, user id and token.
 * HttpUtility.getProductPackageData passes a new instance to sendRequest, which fills it through
 * parse on a worker thread and hands it to the handler.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Product packages on offer, with the user's wallet balance and points.
 */
public class ProductListData extends CommonEntity {
    /**
     * Only appended to, in parse; a missing product_list adds nothing.
     */
    private ArrayList<ProductItemData> productList = new ArrayList<ProductItemData>();
    private double userBalance;
    private int userMemScore;
    private int deviceID;
    private int lastPayType;
    private String userID;
    private String token;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        JSONArray list = JsonData.getArray(json, "product_list");
        for (int i = 0; i < list.length(); i++) {
            ProductItemData item = new ProductItemData();
            item.parse(list.optJSONObject(i));
            productList.add(item);
        }
        userBalance = JsonData.getDouble(json, "user_balance", 0);
        userMemScore = JsonData.getInt(json, "user_mem_score", 0);
        deviceID = JsonData.getInt(json, "device_id", 0);
        // Defaults to -1 rather than 0 when absent, so an absent value stays distinct from a pay
        // type of 0.
        lastPayType = JsonData.getInt(json, "last_pay_type", -1);
        // user_id and token default to null, not ""; a JSON null also gives null, because
        // getString checks isNull.
        userID = JsonData.getString(json, "user_id", null);
        token = JsonData.getString(json, "token", null);
    }

    public ArrayList<ProductItemData> getProductList() {
        return productList;
    }

    public double getUserBalance() {
        return userBalance;
    }

    public int getUserMemScore() {
        return userMemScore;
    }

    public int getDeviceID() {
        return deviceID;
    }

    public int getLastPayType() {
        return lastPayType;
    }

    public String getUserID() {
        return userID;
    }

    public String getToken() {
        return token;
    }
}
