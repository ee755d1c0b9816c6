/*
 * Holds one product parsed from a JSON object: its id, name, description, signed flag and its
 * prices, each price parsed by ProductPriceData. parse fills these fields after the common fields
 * that CommonEntity reads. selectConsecutiveMonthly is never read from JSON and changes only
 * through its setter.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A product (column package or the all-network product "2") with its prices.
 */
public class ProductItemData extends CommonEntity {
    private String productID;
    private String productName;
    private String description;
    private boolean sign;
    private boolean selectConsecutiveMonthly;
    /**
     * parse only appends to this list, so each call adds its entries to those already held; a
     * missing or non-array price_list adds none, since getArray then returns an empty array.
     */
    private ArrayList<ProductPriceData> priceList = new ArrayList<ProductPriceData>();

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        productID = JsonData.getString(json, "product_id", "");
        productName = JsonData.getString(json, "product_name", "");
        description = JsonData.getString(json, "description", "");
        sign = JsonData.getBoolean(json, "is_sign", false);
        JSONArray list = JsonData.getArray(json, "price_list");
        for (int i = 0; i < list.length(); i++) {
            ProductPriceData price = new ProductPriceData();
            // optJSONObject yields null for an element that is not an object; that price is still
            // added, and JsonData's readers return their defaults for a null object.
            price.parse(list.optJSONObject(i));
            priceList.add(price);
        }
    }

    public String getProductID() {
        return productID;
    }

    public String getProductName() {
        return productName;
    }

    public String getDescription() {
        return description;
    }

    /** True when the user already signed the monthly contract for it. */
    public boolean isSign() {
        return sign;
    }

    public boolean isSelectConsecutiveMonthly() {
        return selectConsecutiveMonthly;
    }

    /**
     * parse does not touch this flag; the value lives only in this object.
     */
    public void setSelectConsecutiveMonthly(boolean select) {
        selectConsecutiveMonthly = select;
    }

    public ArrayList<ProductPriceData> getPriceList() {
        return priceList;
    }
}
