package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Orders created for QR payment: one SignInfo per pay type (or per price), and the first pay type.
 */
public class CreateMultipleOrderInfo extends CommonEntity {
    private int type;
    private ArrayList<SignInfo> mList = new ArrayList<SignInfo>();

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        type = JsonData.getInt(json, "type", 0);
        JSONArray list = JsonData.getArray(json, "sign_list");
        for (int i = 0; i < list.length(); i++) {
            SignInfo sign = new SignInfo();
            sign.parse(list.optJSONObject(i));
            mList.add(sign);
        }
    }

    public int getType() {
        return type;
    }

    public ArrayList<SignInfo> getmList() {
        return mList;
    }
}
