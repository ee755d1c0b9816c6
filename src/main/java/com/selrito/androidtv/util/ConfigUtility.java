/*
 * Stores and reads the current account and a first-start flag in one private SharedPreferences
 * file. saveCurrentUserAccount and readCurrentUserAccount use the same three keys, so reading
 * returns null until a save has happened.
 */
package com.selrito.androidtv.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.selrito.androidtv.entity.AccountData;

/**
 * Saved settings: the current account and the first-start flag.
 */
public class ConfigUtility {
    private static final String PREFS = "fhome_config";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveCurrentUserAccount(Context context, AccountData account) {
        // commit writes synchronously and blocks the calling thread until the file is written.
        prefs(context).edit()
                .putString("user_name", account.getUserName())
                .putString("password", account.getPassword())
                .putBoolean("auto_login", account.isAutoLogin())
                .commit();
    }

    /** The saved account, or null when none was saved. */
    public static AccountData readCurrentUserAccount(Context context) {
        SharedPreferences sp = prefs(context);
        // Only the user_name key decides whether an account exists; password and auto_login fall
        // back to their defaults if they are missing.
        if (!sp.contains("user_name")) {
            return null;
        }
        AccountData account = new AccountData();
        account.setUserName(sp.getString("user_name", null));
        account.setPassword(sp.getString("password", null));
        account.setAutoLogin(sp.getBoolean("auto_login", false));
        return account;
    }

    /** True only on the first start; remembers that it was asked. */
    public static boolean checkFirstStart(Context context) {
        SharedPreferences sp = prefs(context);
        // A missing key reads as true; the first call writes false, so the second call returns
        // false.
        boolean first = sp.getBoolean("first_start", true);
        if (first) {
            sp.edit().putBoolean("first_start", false).commit();
        }
        return first;
    }
}
