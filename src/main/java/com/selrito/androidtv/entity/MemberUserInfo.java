/*
 * Member info answer: parse reads the wallet amount and each "wallet_list" element into a
 * WalletItemData after the base return fields.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Member info: the wallet amount and its entries.
 */
public class MemberUserInfo extends CommonEntity {
    private double userWalletAmount;
    private ArrayList<WalletItemData> walletItemDatas = new ArrayList<WalletItemData>();

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        // 0 when absent.
        userWalletAmount = JsonData.getDouble(json, "wallet_amount", 0);
        JSONArray list = JsonData.getArray(json, "wallet_list");
        // Appends to the held list, so parsing twice into the same object repeats the entries.
        for (int i = 0; i < list.length(); i++) {
            WalletItemData item = new WalletItemData();
            item.parse(list.optJSONObject(i));
            walletItemDatas.add(item);
        }
    }

    public double getUserWalletAmount() {
        return userWalletAmount;
    }

    public ArrayList<WalletItemData> getWalletItemDatas() {
        return walletItemDatas;
    }
}
