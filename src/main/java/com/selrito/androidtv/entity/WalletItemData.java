/*
 * Parses one wallet entry from JSON into a name, an amount and a description, which
 * AutoButtonWalletView.bindData shows.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import org.json.JSONObject;

/**
 * One wallet entry: name, amount and description.
 */
public class WalletItemData extends CommonEntity {
    private String name;
    private double amount;
    private String description;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        name = JsonData.getString(json, "name", "");
        // An absent amount gives 0, which the tile shows as "￥0" after the ".0" is stripped.
        amount = JsonData.getDouble(json, "amount", 0);
        description = JsonData.getString(json, "description", "");
    }

    public String getName() {
        return name;
    }

    public double getAmount() {
        return amount;
    }

    public String getDescription() {
        return description;
    }
}
