/*
 * Recent-orders answer: parse adds each "order_list" element as an OrderItemData after the base
 * return fields.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Recent paid orders not yet cleared.
 */
public class OrderRecordData extends CommonEntity {
    private ArrayList<OrderItemData> orderList = new ArrayList<OrderItemData>();

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        JSONArray list = JsonData.getArray(json, "order_list");
        // Appends, so use a fresh object for each answer.
        for (int i = 0; i < list.length(); i++) {
            OrderItemData item = new OrderItemData();
            item.parse(list.optJSONObject(i));
            orderList.add(item);
        }
    }

    public ArrayList<OrderItemData> getOrderList() {
        return orderList;
    }
}
