/*
 * Parses one price entry of a product from JSON; ProductItemData.parse creates one for each
 * element of price_list. Every value is read once in parse and then only exposed through getters.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import org.json.JSONObject;

/**
 * One price of a product: period in days, old and new price, their signing (monthly contract) prices, texts.
 */
public class ProductPriceData extends CommonEntity {
    private String id;
    private String itemPeriod;
    private double oldPrice;
    private double newPrice;
    private double oldPriceSign;
    private double newPriceSign;
    private String label;
    private String saleDesc;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        id = JsonData.getString(json, "id", null);
        // item_period is kept as text, and is "0" when absent.
        itemPeriod = JsonData.getString(json, "item_period", "0");
        oldPrice = JsonData.getDouble(json, "old_price", 0);
        newPrice = JsonData.getDouble(json, "new_price", 0);
        // The signed prices fall back to the plain prices read just before, so oldPrice and
        // newPrice must be parsed first. Example: old_price 30 with no old_price_sign gives
        // oldPriceSign 30.
        oldPriceSign = JsonData.getDouble(json, "old_price_sign", oldPrice);
        newPriceSign = JsonData.getDouble(json, "new_price_sign", newPrice);
        label = JsonData.getString(json, "label", "");
        saleDesc = JsonData.getString(json, "sale_desc", "");
    }

    /** The id of the product this price belongs to. */
    public String getId() {
        return id;
    }

    public String getItemPeriod() {
        return itemPeriod;
    }

    public double getOldPrice() {
        return oldPrice;
    }

    public double getNewPrice() {
        return newPrice;
    }

    public double getOldPriceSign() {
        return oldPriceSign;
    }

    public double getNewPriceSign() {
        return newPriceSign;
    }

    public String getLabel() {
        return label;
    }

    public String getSaleDesc() {
        return saleDesc;
    }
}
