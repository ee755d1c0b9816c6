/*
 * One news entry, with only the "content" string read after the base return fields.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import org.json.JSONObject;

/**
 * One news item: its content (a video URL).
 */
public class FreshExpressItemData extends CommonEntity {
    private String content;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        // Null when the key is absent.
        content = JsonData.getString(json, "content", null);
    }

    public String getContent() {
        return content;
    }
}
