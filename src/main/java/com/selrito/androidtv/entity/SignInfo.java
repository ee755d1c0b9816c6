package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import org.json.JSONObject;

/**
 * The signed content of one order for one pay type (0 Alipay, 1 WeChat).
 */
public class SignInfo extends CommonEntity {
    private int type;
    private String content;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        type = JsonData.getInt(json, "type", -1);
        content = JsonData.getString(json, "content", null);
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
