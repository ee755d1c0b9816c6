/*
 * Wraps org.json reads so callers can pass a null object and get their default back instead of a
 * NullPointerException. The entities' parse methods read all their fields through these helpers.
 */
package com.selrito.androidtv.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Null-safe reads of org.json values.
 */
public class JsonData {

    /**
     * Returns null for null or malformed text, which post and sendGatewayRequest treat as a
     * network failure.
     */
    public static JSONObject toJSONObject(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getString(JSONObject json, String key, String defValue) {
        // isNull is checked first because optString would turn a JSON null into the text "null";
        // isNull is also true for a missing key.
        return json == null || json.isNull(key) ? defValue : json.optString(key, defValue);
    }

    public static int getInt(JSONObject json, String key, int defValue) {
        // optInt also converts numeric strings and truncates doubles: "5" gives 5 and 5.9 gives 5.
        return json == null ? defValue : json.optInt(key, defValue);
    }

    public static double getDouble(JSONObject json, String key, double defValue) {
        return json == null ? defValue : json.optDouble(key, defValue);
    }

    public static boolean getBoolean(JSONObject json, String key, boolean defValue) {
        return json == null ? defValue : json.optBoolean(key, defValue);
    }

    public static JSONObject getObject(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }

    /** The array under key, empty when missing. */
    public static JSONArray getArray(JSONObject json, String key) {
        JSONArray array = json == null ? null : json.optJSONArray(key);
        // The result is never null, so callers can loop over it without checks.
        return array == null ? new JSONArray() : array;
    }
}
