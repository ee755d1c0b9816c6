/*
 * News list answer: parse reads each element of "fresh_list" into a FreshExpressItemData after the
 * base return fields.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The news (fresh express) list.
 */
public class FreshExpressData extends CommonEntity {
    private ArrayList<FreshExpressItemData> freshList = new ArrayList<FreshExpressItemData>();

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        JSONArray list = JsonData.getArray(json, "fresh_list");
        // Items are appended to a list the object already holds, so each answer needs a fresh
        // object, or a second parse doubles the entries.
        for (int i = 0; i < list.length(); i++) {
            FreshExpressItemData item = new FreshExpressItemData();
            item.parse(list.optJSONObject(i));
            freshList.add(item);
        }
    }

    public ArrayList<FreshExpressItemData> getFreshList() {
        return freshList;
    }
}
