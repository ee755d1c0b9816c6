/*
 * Order entry with the product's item id and sale text, read after the base return fields.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import org.json.JSONObject;

/**
 * A paid order: the product it bought and its sale text.
 */
public class OrderItemData extends CommonEntity {
    private String itemID;
    private String salesDesc;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        // Defaults to "" rather than null, so equals can be called on it without a null check.
        itemID = JsonData.getString(json, "item_id", "");
        salesDesc = JsonData.getString(json, "sales_desc", null);
    }

    public String getItemID() {
        return itemID;
    }

    public String getSalesDesc() {
        return salesDesc;
    }
}
