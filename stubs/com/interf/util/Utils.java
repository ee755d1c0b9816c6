// Stand-in for the pay interface library's Utils, which cannot be had here: fromJson hands on to Gson.
package com.interf.util;

import com.google.gson.Gson;

public class Utils {
    /** The object read from json, or null where json is missing or bad. */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return new Gson().fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
